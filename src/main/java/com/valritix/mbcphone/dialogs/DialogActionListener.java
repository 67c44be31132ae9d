package com.valritix.mbcphone.dialogs;

/**
 * Используется для диалоговых окон, в которых надо обрабатывать клики на определённый пунк меню
 *
 */
public interface DialogActionListener<T> {

    /**
     * Receives the tag of the clicked menu item.
     */
    void onActionClick(T tag);

    default void onDialogCancel() {
    }

}
