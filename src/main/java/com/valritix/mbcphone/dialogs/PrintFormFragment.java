/*
 * Shows a print-form image decoded from a File passed as the "DATA" argument, or an attention
 * message with an OK button when no bitmap is available. The bitmap is decoded in onCreate, before
 * onCreateDialog uses whether it is null to pick the layout, the style and the controls. Both
 * close paths dismiss the dialog and send a local "PrintFormClosed" broadcast through the object
 * returned by getLBM(), so other components learn the form was closed.
 */
package com.valritix.mbcphone.dialogs;

import com.valritix.mbcphone.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;

import java.io.File;

public class PrintFormFragment extends DialogFragment {

    private AlertDialog dialog;
    /**
     * Stays null when the arguments or the file are missing, or decoding fails or throws;
     * onCreateDialog treats null as the signal for the fallback message.
     */
    private Bitmap printFormBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decodeBitmap();
    }

    private void decodeBitmap() {
        // Any exception is swallowed and leaves the bitmap null; BitmapFactory.decodeFile also
        // returns null for a file it cannot decode.
        try {
            if (getArguments() == null) {
                return;
            }

            File file = (File) getArguments().getSerializable("DATA");

            if (file == null) {
                return;
            }

            printFormBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception ignored) {
        }
    }

    private void close() {
        dialog.dismiss();
        // The broadcast carries no extras, and it is sent for both the OK button and the image's
        // close button.
        MBSClient.getAppContext().getLBM().sendBroadcast(new Intent("PrintFormClosed"));
    }

    void onPositiveClick(DialogInterface dlgInterface, int btn) {
        close();
    }

    private void onCloseClick(View view) {
        close();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @StyleRes int style;
        @LayoutRes int id_layout;
        // Without a bitmap, the generic alert layout and style are used; otherwise the print-form
        // layout with its own theme.
        if (printFormBitmap == null) {
            id_layout = R.layout.dialog_alert;
            style = R.style.BasicAlertDialog;
        } else {
            id_layout = R.layout.dialog_print_form;
            style = R.style.BasicAlertDialog_PrintFormDialogTheme;
        }

        View dialogView = LayoutInflater.from(getContext()).inflate(id_layout, null);
        StyledAlertDialog.Builder dialogBuilder = new StyledAlertDialog.Builder(getContext(), style);
        dialogBuilder.setView(dialogView);

        if (printFormBitmap == null) {
            dialogBuilder.setTitle(LocalizationUtils.getLocalizedString(getContext(), R.string.attention));
            DialogInterface.OnClickListener dlgClick = this::onPositiveClick;
            ((TextView) dialogView.findViewById(R.id.messageText)).setText(LocalizationUtils.getLocalizedString(getContext(), R.string.documentCannotBeDisplayed));
            dialogBuilder.setPositiveButton(LocalizationUtils.getLocalizedString(getContext(), R.string.dialogOK), dlgClick);
        } else {
            ((ImageView) dialogView.findViewById(R.id.image)).setImageBitmap(printFormBitmap);
            dialogView.findViewById(R.id.close_button).setOnClickListener(this::onCloseClick);
        }

        dialog = dialogBuilder.create();
        // With cancel and outside touch disabled, the dialog closes only through its buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // In the image layout no builder buttons are set, so this only affects the fallback OK
        // button.
        DialogHelper.equalizeButtonWeights(dialog);
    }

    /**
     * Static entry point that forwards a close-button click to the given fragment.
     */
    public static void onCloseClick(PrintFormFragment target, View view) {
        target.onCloseClick(view);
    }
}
