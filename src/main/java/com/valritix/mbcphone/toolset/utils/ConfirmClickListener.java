/*
 * Closes an AlertDialog and reports the outcome to an ActionFormController. Kind 0 reports true
 * and any other kind reports false.
 */
package com.valritix.mbcphone.toolset.utils;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.valritix.mbcphone.widget.action.ActionFormController;

public final class ConfirmClickListener implements View.OnClickListener
{
    public final int kind;
    public final AlertDialog dialog;
    public final ActionFormController controller;

    public ConfirmClickListener(AlertDialog dialog, ActionFormController controller, int kind)
    {
        this.kind = kind;
        this.dialog = dialog;
        this.controller = controller;
    }

    @Override
    public final void onClick(View view)
    {
        switch (kind)
        {
            case 0:
            {
                // The dialog is dismissed before the controller is told, so the controller runs
                // with the dialog already closed. It receives null in place of a bundle.
                dialog.dismiss();
                controller.onConfirmDialogResult(null, true);
                break;
            }
            default:
            {
                dialog.dismiss();
                controller.onConfirmDialogResult(null, false);
            }
        }
    }
}
