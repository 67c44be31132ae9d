/*
 * Shows a non-cancelable alert with a fingerprint icon, a title, a message and one button, all
 * configured from arguments: "Title" (default is the localized touchId text), "Text",
 * "BUTTON_TITLE" (default is the localized cancel) and "HIDE_ICON". Pressing the button closes the
 * dialog and passes the fragment's arguments, unchanged, to the AlertDialogResultListener. The
 * fragment has no other result path, and back presses and outside taps are ignored.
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
import android.support.v4.media.StringHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;

public class FingerprintFragment extends DialogFragment {

//region fields
    public static final String TAG = StringHelpers.tag(FingerprintFragment.class, new StringBuilder(), "_TAG");

    private AlertDialogResultListener listener;
    /**
     * Kept so that onStart can adjust the button after the dialog is shown.
     */
    private AlertDialog dialog;
//endregion

//region callback's click

    void onButtonClick(DialogInterface dialog, int which) {
        // The dialog closes before the listener runs; with no listener set, the press only closes
        // it.
        dialog.dismiss();
        if (listener != null)
            listener.onAlertDialogResult(getArguments());
    }

//endregion

//region DialogFragment

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Получаем заголовок из локализации или Bundle
        String title = this.getArguments().containsKey("Title")
                ?this.getArguments().getString("Title")
                :LocalizationUtils.getLocalizedString(getContext(), StringIds.touchId);

        // Если в Bundle нет текста, задаем пустую строку
        String text = this.getArguments().getString("Text", "");

        // Если в Bundle нет заголовка для кнопки, то по умолчанию выводим [Отмена]
        String neutralButtonTitle = this.getArguments().getString("BUTTON_TITLE",
                LocalizationUtils.getLocalizedString(getContext(), StringIds.cancel));

        // Скрывать ли иконку отпечатка
        boolean hideIcon = this.getArguments().getBoolean("HIDE_ICON", false);

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // Инфлейтим layout
        final View view = inflater.inflate(LayoutIds.dialog_fingerprint, null);

        // GONE, rather than INVISIBLE, so the hidden icon takes no space.
        view.findViewById(ResourceIds.ico_fingerprint).setVisibility(hideIcon ? View.GONE : View.VISIBLE);

        // Располагаем текст в элементах диалога
        ((TextView) view.findViewById(ResourceIds.title)).setText(title);
        ((TextView) view.findViewById(ResourceIds.messageText)).setText(text);

        final StyledAlertDialog.Builder alertDialogBuilder = new StyledAlertDialog.Builder(getContext(), StyleRes.BasicAlertDialog);

        alertDialogBuilder.setView(view);
        // The single button is attached as the negative button and forwarded to onButtonClick.
        alertDialogBuilder.setNegativeButton(neutralButtonTitle,
                          (dialogInterface, which) -> FingerprintFragment.this.onButtonClick(dialogInterface, which));
        dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must follow super.onStart, which shows the dialog and creates its buttons.
        DialogHelper.equalizeButtonWeights(dialog);
    }

//endregion

//region setters

    public void setListener(AlertDialogResultListener listener) {
        this.listener = listener;
    }

//endregion
}
