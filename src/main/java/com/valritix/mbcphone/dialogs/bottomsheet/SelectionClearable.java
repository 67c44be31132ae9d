/*
 * Single-method contract for anything that can drop its current selection.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

public interface SelectionClearable {
    void clearSelection();
}
