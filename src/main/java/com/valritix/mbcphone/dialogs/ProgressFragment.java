/*
 * Shows a progress dialog that the user cannot cancel, with an optional title, message and cancel
 * button, read from the "Title", "Text" and "SHOW_CANCEL_BUTTON" arguments. When there is no
 * cancel button and both texts are empty, a smaller dialog style is chosen. Cancel dismisses the
 * dialog and passes the arguments to the listener. Each dismissal then asks the host activity to
 * show the push list if needed.
 */
package com.valritix.mbcphone.dialogs;

import app.callbacks.AlertDialogResultListener;
import com.valritix.mbcphone.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.PushHelper;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;

public class ProgressFragment extends DialogFragment {

    /**
     * Evaluates to "ProgressFragment_TAG".
     */
    public static final String TAG = ProgressFragment.class.getSimpleName() + "_TAG";

    private AlertDialog dialog;
    private AlertDialogResultListener listener;
    /**
     * Set in onCreateDialog and read again in onStart; it stays false when there are no arguments.
     */
    private boolean showCancelButton;

    public ProgressFragment() {
        super();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = null;
        String message = null;

        // With no arguments, both texts stay null, so both views are hidden and the small style is
        // used.
        if (getArguments() != null) {
            title = getArguments().getString("Title", null);
            message = getArguments().getString("Text", null);

            showCancelButton = getArguments().getBoolean("SHOW_CANCEL_BUTTON", false);
        }

        @LayoutRes int layout = R.layout.dialog_progress;
        View view = LayoutInflater.from(getContext()).inflate(layout, null);
        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvMessage = view.findViewById(R.id.messageText);

        /*
         * в случае отсутствия заголовка и строки текста
         * немного уменьшить размер диалога
         */
        boolean smallProgressDialog = !showCancelButton;

        // Each &= keeps the flag true only while every step is true; e.g. no cancel button, title
        // "Loading" and an empty message give false at this line, so the normal style is used.
        smallProgressDialog &= setVisibility(tvTitle, title);
        smallProgressDialog &= setVisibility(tvMessage, message);

        @StyleRes int smallStyle = R.style.BasicAlertDialog_SmallSize;
        @StyleRes int style = R.style.BasicAlertDialog;
        StyledAlertDialog.Builder alertDialogBuilder = new StyledAlertDialog.Builder(getContext(), smallProgressDialog ? smallStyle : style);
        alertDialogBuilder.setView(view);

        if (showCancelButton) {
            DialogInterface.OnClickListener dlgClick = this::onNegativeClick;
            alertDialogBuilder.setNegativeButton(LocalizationUtils.getLocalizedString(getContext(), R.string.cancel), dlgClick);
        }

        dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }

    /**
     * Hides the view when the text is empty, otherwise shows the text in it.
     *
     * @param view view
     * @param text text
     * @return whether the text was empty
     */
    private boolean setVisibility(@NonNull TextView view, String text) {
        // TextUtils.isEmpty is true for both null and "", so either hides the view.
        boolean isEmpty = TextUtils.isEmpty(text);
        if (isEmpty) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
        return isEmpty;
    }

    void onNegativeClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            // Passes the fragment's own arguments Bundle, which may be null.
            listener.onAlertDialogResult(getArguments());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (showCancelButton) {
            // Without the cancel button the dialog has no builder buttons, so there is nothing to
            // equalize.
            DialogHelper.equalizeButtonWeights(dialog);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) {
            // Runs on every dismissal, including the one from the cancel button, and assumes the
            // host is an AppCompatActivity.
            PushHelper.showPushListIfNeeded((AppCompatActivity) getActivity());
        }
    }

    public void setListener(AlertDialogResultListener listener) {
        this.listener = listener;
    }
}
