/*
 * Forwards a switch's checked-state change to one of two ExportFormController handlers, chosen by
 * the mode fixed at construction.
 */
package com.valritix.mbcphone.widget.forms;

import android.widget.CompoundButton;

public final class ExportFormCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    public final int mode;
    public final ExportFormController controller;
    public ExportFormCheckedListener(ExportFormController controller, int mode) {
        super();
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isSet) {
        // Mode 0 goes to onOneCSwitchChanged. Any other mode goes to onFormatSwitchChanged.
        switch (mode) {
            case 0: ExportFormController.onOneCSwitchChanged(controller, compoundButton, isSet); return;
            default: ExportFormController.onFormatSwitchChanged(controller, compoundButton, isSet); return;
        }
    }
}
