// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.tools.common.window;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.valritix.mbcphone.dialogs.KeyListenerDispatcher;

/**
 * Asks for the PIN (password) of a key container. OK or Enter ends with RESULT_OK and the PIN as a
 * char[]; Cancel or Back with RESULT_CANCEL.
 */
public class CSPPin extends CSPDialog {

    private EditText pinField;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = args();
        pinField = new EditText(requireContext());
        pinField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pinField.setSingleLine(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
            .setView(pinField)
            .setPositiveButton(android.R.string.ok, (d, which) -> submit());
        if (args.containsKey(EXTRA_TITLE)) {
            builder.setTitle(args.getString(EXTRA_TITLE));
        }
        if (args.containsKey(EXTRA_MESSAGE)) {
            builder.setMessage(args.getString(EXTRA_MESSAGE));
        }
        if (args.getBoolean(EXTRA_CANCEL_ENABLED, true)) {
            builder.setNegativeButton(android.R.string.cancel, (d, which) -> endDialog(RESULT_CANCEL, null));
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new KeyListenerDispatcher(this, 3));
        return dialog;
    }

    private void submit() {
        CharSequence text = pinField.getText();
        char[] pin = new char[text.length()];
        for (int i = 0; i < pin.length; i++) {
            pin[i] = text.charAt(i);
        }
        pinField.setText("");
        endDialog(RESULT_OK, pin);
    }

    /**
     * Enter submits the PIN, Back cancels.
     */
    public static boolean c(CSPPin pin, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            pin.submit();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pin.endDialog(RESULT_CANCEL, null);
            return true;
        }
        return false;
    }
}
