// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.tools.common.window;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.valritix.mbcphone.dialogs.KeyListenerDispatcher;
import com.valritix.mbcphone.toolset.utils.DialogShowListener;

/**
 * A message of the CSP with OK and/or Cancel, as the extras allow; OK ends with RESULT_OK, Cancel and
 * Back (when Cancel is allowed) with RESULT_CANCEL.
 */
public class CSPMessage extends CSPDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = args();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
            .setMessage(args.getString(EXTRA_MESSAGE, ""));
        if (args.containsKey(EXTRA_TITLE)) {
            builder.setTitle(args.getString(EXTRA_TITLE));
        }
        if (args.getBoolean(EXTRA_OK_ENABLED, true)) {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        if (args.getBoolean(EXTRA_CANCEL_ENABLED, false)) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        dialog.setOnShowListener(new DialogShowListener(1, this, dialog));
        dialog.setOnKeyListener(new KeyListenerDispatcher(this, 2));
        return dialog;
    }

    /**
     * Back ends the dialog as Cancel when Cancel is allowed; the key is taken either way.
     */
    public static boolean a(CSPMessage message, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && message.args().getBoolean(EXTRA_CANCEL_ENABLED, false)) {
            message.endDialog(RESULT_CANCEL, null);
        }
        return true;
    }

    /**
     * Once shown, the buttons end the dialog themselves, so that it closes through endDialog only.
     */
    public static void c(final CSPMessage message, AlertDialog alertDialog, DialogInterface dialog) {
        View ok = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (ok != null) {
            ok.setOnClickListener(v -> message.endDialog(RESULT_OK, null));
        }
        View cancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancel != null) {
            cancel.setOnClickListener(v -> message.endDialog(RESULT_CANCEL, null));
        }
    }
}
