/*
 * Runs when a dialog is shown, which is the earliest point at which AlertDialog.getButton returns
 * the buttons. Kind 0 replaces the click handlers of the positive and negative buttons with
 * ConfirmButtonListener instances. This lets the positive button keep the dialog open when the
 * check fails, instead of closing it automatically. Any other kind hands the dialog to
 * CSPMessage.c.
 */
package com.valritix.mbcphone.toolset.utils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.valritix.mbcphone.interfaces.ICheckConfirmResultListener;

import ru.ZalteVio.JCSP.tools.common.window.CSPMessage;

public final class DialogShowListener implements DialogInterface.OnShowListener
{
    public final int kind;
    public final Object target;
    public final Object extra;

    public DialogShowListener(int kind, Object target, Object extra)
    {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface)
    {
        switch (kind)
        {
            case 0:
            {
                // For kind 0, the shown dialog must be an androidx AlertDialog, and it must have
                // both a positive and a negative button.
                AlertDialog alertDialog = (AlertDialog)dialogInterface;
                ICheckConfirmResultListener listener = (ICheckConfirmResultListener)target;
                Bundle params = (Bundle)extra;
                Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // Both handlers share the same bundle and dialog. The handler built with kind 0
                // runs the check, and the one built with kind 1 cancels.
                ConfirmButtonListener confirmListener = new ConfirmButtonListener(listener, params, dialogInterface, 0);
                positiveButton.setOnClickListener(confirmListener);
                Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                ConfirmButtonListener cancelListener = new ConfirmButtonListener(listener, params, dialogInterface, 1);
                negativeButton.setOnClickListener(cancelListener);
                return;
            }
            default:
            {
                CSPMessage dialog = (CSPMessage)target;
                AlertDialog alertDialog = (AlertDialog)extra;
                // Here target is a CSPMessage and extra is an AlertDialog, and the shown dialog is
                // passed along as well.
                CSPMessage.c(dialog, alertDialog, dialogInterface);
            }
        }
    }
}
