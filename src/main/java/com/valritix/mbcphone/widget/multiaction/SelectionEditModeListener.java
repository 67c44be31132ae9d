/*
 * Callback told, after each edit-mode switch, whether edit mode is now on.
 */
package com.valritix.mbcphone.widget.multiaction;

public interface SelectionEditModeListener {

    void OnSelectionEditModeChanged(boolean activated);

}
