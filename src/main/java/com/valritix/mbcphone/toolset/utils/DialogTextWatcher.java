/*
 * Keeps the bundle's "Text" entry equal to the current input. The dialog's positive button is
 * enabled only while that input is non-empty. The text must not change before the dialog is shown,
 * because getButton returns null until then.
 */
package com.valritix.mbcphone.toolset.utils;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.app.AlertDialog;

class DialogTextWatcher implements TextWatcher
{
    final Bundle params;
    final AlertDialog dialog;

    public DialogTextWatcher(Bundle params, AlertDialog dialog)
    {
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        params.putString("Text", s.toString());
        // Any character counts as input, so "  " enables the button.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(s.toString().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
