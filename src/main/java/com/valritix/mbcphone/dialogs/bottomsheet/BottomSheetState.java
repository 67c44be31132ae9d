package com.valritix.mbcphone.dialogs.bottomsheet;

/**
 * Height modes the bottom sheet panel can be set to.
 */
public enum BottomSheetState {

    /**
     * Выставить максимальную высоту панели по контенту.
     */
    BY_CONTENT,

    /**
     * Растянуть панель на весь доступный экран.
     */
    EXPANDED,

    /**
     * Свернуть панель в малую высоту.
     */
    COLLAPSED
}
