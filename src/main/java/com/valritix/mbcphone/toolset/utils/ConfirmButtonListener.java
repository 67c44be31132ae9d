/*
 * Handles clicks on the two buttons of a confirm dialog. Kind 0 is the confirm button and any
 * other kind is cancel. Confirm asks the listener to check the bundle first. If the check fails,
 * the dialog stays open and nothing is reported.
 */
package com.valritix.mbcphone.toolset.utils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.valritix.mbcphone.interfaces.ICheckConfirmResultListener;

public final class ConfirmButtonListener implements View.OnClickListener
{
    public final int kind;
    public final ICheckConfirmResultListener listener;
    public final Bundle bundle;
    public final DialogInterface dialogInterface;

    public ConfirmButtonListener(ICheckConfirmResultListener listener, Bundle bundle, DialogInterface dialogInterface, int kind)
    {
        this.kind = kind;
        this.listener = listener;
        this.bundle = bundle;
        this.dialogInterface = dialogInterface;
    }

    @Override
    public final void onClick(View view)
    {
        switch (kind)
        {
            case 0:
            {
                // Only a true result from the check leads to the report and the dismiss. On false
                // the click has no visible effect.
                boolean confirmResult = listener.checkConfirmDialogResult(bundle);
                if(confirmResult)
                {
                    listener.onConfirmDialogResult(bundle, true);
                    dialogInterface.dismiss();
                }
                break;
            }
            default:
                // Cancel never runs the check: it reports false and then dismisses.
                listener.onConfirmDialogResult(bundle, false);
                dialogInterface.dismiss();

        }
    }
}
