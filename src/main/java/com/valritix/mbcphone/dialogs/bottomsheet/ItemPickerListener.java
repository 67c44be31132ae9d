/*
 * Reports a picked item of any type T; handling dismissal is optional through an empty default.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

public interface ItemPickerListener<T> {
    void onItemClick(T item);

    default void onDismiss() {
    }
}
