/*
 * Routes dialog button clicks by kind to one of four handlers. Receiver and payload are untyped
 * and are cast according to kind, so a mismatched pair fails with a ClassCastException only when a
 * button is pressed. Kind 0 turns the pressed button into a yes or no result, and kind 1 forwards
 * a bundle. Kind 2 and every other kind pass the click on to static methods of CSPSelectReader and
 * ErrorMessageDialog.
 */
package com.valritix.mbcphone.toolset.utils;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;

import app.callbacks.AlertDialogResultListener;
import app.callbacks.ConfirmDialogListener;
import ru.ZalteVio.JCSP.tools.common.window.CSPSelectReader;
import ru.cprocsp.ACSP.tools.common.ErrorMessageDialog;

public final  class DialogClickListener implements DialogInterface.OnClickListener
{
    public final int kind;
    public final Object receiver;
    public final Object payload;

    public DialogClickListener(int kind, Object receiver, Object payload)
    {
        this.kind = kind;
        this.receiver = receiver;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int button)
    {
        switch (kind)
        {
            case 0:
            {
                // Only the positive button counts as confirm, so both the negative and the neutral
                // button report false.
                boolean confirmResult = (button == DialogInterface.BUTTON_POSITIVE);
                ConfirmDialogListener listener = (ConfirmDialogListener)receiver;
                Bundle params = (Bundle)payload;
                listener.onConfirmDialogResult(params, confirmResult);
                break;
            }
            case 1:
            {
                AlertDialogResultListener listener = (AlertDialogResultListener)receiver;
                Bundle params = (Bundle)payload;
                // Unlike kind 0, this kind accepts a null receiver and simply ignores the click.
                if(listener != null) listener.onAlertDialogResult(params);
                break;
            }
            case 2:
            {
                CSPSelectReader selectReader = (CSPSelectReader)receiver;
                TextInputLayout textInputLayout = (TextInputLayout)payload;
                // The dialog and the pressed button code are passed on unchanged.
                CSPSelectReader.c(selectReader, textInputLayout, dialogInterface, button);
                break;
            }
            // Any kind outside 0 to 2 lands here, so an unexpected kind is cast as an
            // ErrorMessageDialog.
            default:
            {
                ErrorMessageDialog dialog = (ErrorMessageDialog)receiver;
                FragmentActivity activity = (FragmentActivity)payload;
                ErrorMessageDialog.a(dialog, activity, dialogInterface, button);
                break;
            }
        }
    }
}
