/*
 * Shows a waiting dialog with a title, a message and one negative button, read from the "Title",
 * "Text" and "BUTTON_TITLE" arguments, with localized defaults for the title and the button.
 * Pressing the button or the back key dismisses the dialog and reports a null result to the
 * listener given to setListener.
 */
package com.valritix.mbcphone.dialogs;

import app.callbacks.AlertDialogResultListener;
import com.valritix.mbcphone.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;

public class PCWaitingFragment extends DialogFragment {

    private AlertDialog dialog;
    private AlertDialogResultListener listener;

    public PCWaitingFragment() {
        super();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @StyleRes int style = R.style.BasicAlertDialog;
        DialogInterface.OnClickListener listener = this::onNegativeClick;
        DialogInterface.OnKeyListener dismissListener = this::onKeyDismiss;

        // Uses containsKey rather than a default value, so a "Title" key that is present but holds
        // null yields a null title instead of the localized one.
        String title = getArguments().containsKey("Title")
            ? getArguments().getString("Title")
            : LocalizationUtils.getLocalizedString(getContext(), R.string.payControlTitle);
        String message = getArguments().getString("Text", ""); // обязательно иначе null

        String output = getArguments().containsKey("BUTTON_TITLE")
            ? getArguments().getString("BUTTON_TITLE")
            : LocalizationUtils.getLocalizedString(getContext(), R.string.cancel);

        @LayoutRes int layoutid = R.layout.dialog_alert;
        View view = LayoutInflater.from(getContext()).inflate(layoutid, null);
        ((TextView) view.findViewById(R.id.messageText)).setText(message);

        StyledAlertDialog.Builder dBuilder = new StyledAlertDialog.Builder(getContext(), style);
        dBuilder.setTitle(title);
        dBuilder.setView(view);
        dBuilder.setNegativeButton(output, listener);

        // The key listener takes over the back key, which otherwise would be the dialog's own
        // cancel path.
        dBuilder.setOnKeyListener(dismissListener);
        dialog = dBuilder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because DialogFragment shows the dialog there, so its buttons exist by
        // this point.
        DialogHelper.equalizeButtonWeights(dialog);
    }

    void onNegativeClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onAlertDialogResult(null);
        }
    }

    private boolean onKeyDismiss(DialogInterface dialog, int keyCode, KeyEvent event) {
        final int pressedKey = keyCode;
        // Back is handled like the negative button; the BUTTON_POSITIVE passed in is not read by
        // onNegativeClick.
        if (pressedKey == KeyEvent.KEYCODE_BACK) {
            onNegativeClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        // Returning true for every key consumes all key events, not only back.
        return true;
    }

    public void setListener(AlertDialogResultListener listener) {
        this.listener = listener;
    }

    /**
     * Static entry point that forwards key events to the private handler of the given fragment.
     */
    public static boolean onKeyDismiss(PCWaitingFragment target, DialogInterface dialog, int keyCode, KeyEvent event) {
        return target.onKeyDismiss(dialog, keyCode, event);
    }
}
