package com.valritix.mbcphone.dialogs;

/**
 * Используется для диалоговых окон, в которых надо обрабатывать клики на определённый пунк меню
 *
 */
public interface DialogActionListener {

    /**
     * Receives the tag of the clicked menu item.
     */
    void onActionClick(Object tag);

    default void onDialogCancel() {
    }

}
