/*
 * Shows a non-cancellable alert with one OK button and hands its arguments Bundle back to a
 * listener when OK is pressed. The title comes from the Title argument or a localised default, the
 * message from Text or an empty string. OK reaches dismissAndNotify through DialogClickDispatcher
 * kind 7, and each dismissal then lets PushHelper show pending pushes while an activity is
 * attached.
 */
package com.valritix.mbcphone.dialogs;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.callbacks.AlertDialogResultListener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.PushHelper;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;

public class WarningFragment extends DialogFragment {

    public static final String TAG = WarningFragment.class.getSimpleName() + "_TAG";

    private AlertDialogResultListener listener;
    private AlertDialog dialog;

    public static void handlePositiveClick(WarningFragment fragment, DialogInterface di, int id) {
        fragment.dismissAndNotify(di, id);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // containsKey is checked so that an explicit null Title stays null rather than being
        // replaced by the default.
        final String title = getArguments().containsKey("Title")
                ? getArguments().getString("Title")
                : LocalizationUtils.getLocalizedString(getContext(), StringIds.attention);
        final String message = getArguments().getString("Text", "");
        View dialogLayout = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_alert, null);
        ((TextView) dialogLayout.findViewById(ResourceIds.messageText)).setText(message);
        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(
                getContext(), StyleRes.BasicAlertDialog);
        builder.setTitle(title);
        builder.setView(dialogLayout);
        DialogClickDispatcher dialogClickDispatcher = new DialogClickDispatcher(this, 7);
        builder.setPositiveButton(LocalizationUtils.getLocalizedString(getContext(), StringIds.dialogOK), dialogClickDispatcher);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Together with the outside-touch setting this leaves OK as the only way for the user to
        // close the dialog.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getActivity is null once the fragment is detached, and the cast requires an
        // AppCompatActivity host.
        if (getActivity() != null) {
            PushHelper.showPushListIfNeeded((AppCompatActivity) getActivity());
        }
    }

    private void dismissAndNotify(DialogInterface di, int id) {
        // The dialog is dismissed before the listener runs, and the listener receives the same
        // arguments Bundle the fragment was created with.
        di.dismiss();
        if (listener != null){
            listener.onAlertDialogResult(getArguments());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogHelper.equalizeButtonWeights(dialog);
    }

    public void setListener(AlertDialogResultListener listener) {
        this.listener = listener;
    }

}
