// Replaces ErrorMessageDialog of the crypto provider's Android tools (ru.cprocsp.ACSP), which no registry
// serves: the dialog that reports a provider error and closes the screen it was shown on.
package ru.cprocsp.ACSP.tools.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Shows the error text given as the "MESSAGE" argument; OK closes the dialog and finishes its activity.
 */
public class ErrorMessageDialog extends DialogFragment {

    public static final String EXTRA_MESSAGE = "MESSAGE";

    public static ErrorMessageDialog newInstance(String message) {
        ErrorMessageDialog dialog = new ErrorMessageDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = requireActivity();
        Bundle args = getArguments();
        setCancelable(false);
        return new AlertDialog.Builder(activity)
            .setMessage(args != null ? args.getString(EXTRA_MESSAGE, "") : "")
            .setPositiveButton(android.R.string.ok, (d, which) -> a(this, activity, d, which))
            .create();
    }

    /**
     * OK: closes the dialog and finishes the activity.
     */
    public static void a(ErrorMessageDialog dialog, FragmentActivity activity, DialogInterface dialogInterface, int button) {
        dialogInterface.dismiss();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
