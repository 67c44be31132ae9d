/*
 * Shows a yes/no confirmation built from fragment arguments: optional "Title" (default is the
 * localized attention text), "Text", and optional "labelButtonPositive"/"labelButtonNegative"
 * (defaults are localized yes/no). Both buttons go through onButtonClick, which hands the original
 * arguments Bundle back with true for the positive button and false otherwise. The dialog ignores
 * back presses and outside taps, so a button is the only way to close it. After dismissal it calls
 * PushHelper.showPushListIfNeeded for the host activity, and on start it equalizes the button
 * weights. Arguments must be set, since onCreateDialog reads them without a null check.
 */
package com.valritix.mbcphone.dialogs;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.media.StringHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.PushHelper;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;

import app.callbacks.ConfirmDialogListener;

public class ConfirmFragment extends DialogFragment {
//region fields

    public static final String TAG = StringHelpers.tag(ConfirmFragment.class, new StringBuilder(), "_TAG");
    private ConfirmDialogListener listener;
    /**
     * Kept so that onStart can reach the buttons once the dialog exists.
     */
    private AlertDialog dialog;

//endregion

//region callbacks click

    void onButtonClick(DialogInterface dialog, int which) {
        Bundle data = this.getArguments();
        // Only BUTTON_POSITIVE yields true; the negative button yields false.
        boolean buttonClick = (which == DialogInterface.BUTTON_POSITIVE);
        // After recreation the listener is not restored, so the answer then only closes the dialog.
        if (listener != null) listener.onConfirmDialogResult(data, buttonClick);
    }

//endregion

//region DialogFragment

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Because this checks containsKey instead of passing a default, a stored "Title" is used
        // as is, even if it is empty.
        String title = this.getArguments().containsKey("Title") ?
                this.getArguments().getString("Title") :
                LocalizationUtils.getLocalizedString(getContext(), StringIds.attention);

        String text = this.getArguments().getString("Text", "");

        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view = inflater.inflate(LayoutIds.dialog_alert, null);

        TextView messageTextView = (TextView) view.findViewById(ResourceIds.messageText);
        messageTextView.setText(text);

        StyledAlertDialog.Builder alertDialogBuilder = new StyledAlertDialog.Builder(getContext(), StyleRes.BasicAlertDialog);

        alertDialogBuilder.setTitle(title);

        alertDialogBuilder.setView(view);


        // One method reference serves both buttons; the which argument tells them apart.
        DialogInterface.OnClickListener clickDispatcher = this::onButtonClick;

        // Defaults are localized through the builder's themed context.
        String positiveButtonText = this.getArguments().getString("labelButtonPositive",
                LocalizationUtils.getLocalizedString(alertDialogBuilder.getContext(), StringIds.yes));
        String negativeButtonText = this.getArguments().getString("labelButtonNegative",
                LocalizationUtils.getLocalizedString(alertDialogBuilder.getContext(), StringIds.no));

        alertDialogBuilder.setPositiveButton(positiveButtonText, clickDispatcher);
        alertDialogBuilder.setNegativeButton(negativeButtonText, clickDispatcher);

        dialog = alertDialogBuilder.create();
        // Together with setCancelable(false) below, this leaves the two buttons as the only exits.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The null check covers a dismissal after the fragment has detached; the cast requires an
        // AppCompatActivity host.
        if (getActivity() != null) PushHelper.showPushListIfNeeded((AppCompatActivity) getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, which shows the dialog, so the buttons exist by the time their
        // weights are adjusted.
        DialogHelper.equalizeButtonWeights(dialog);
    }

//endregion

//region setters

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

//endregion
}
