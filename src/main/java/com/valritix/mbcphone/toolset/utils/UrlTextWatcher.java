/*
 * Checks URL input in a dialog while the user types. It stores the text under "Text" in the bundle
 * and shows the positive button only for text that UrlUtils.isValidUrl accepts. For non-empty text
 * it rejects, it shows a localized warning instead. The dialog must already be shown, and
 * dialogView must contain the warning_text view.
 */
package com.valritix.mbcphone.toolset.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valritix.mbcphone.toolset.LocalizationUtils;

import app.resources.ResourceIds;
import app.resources.StringIds;

class UrlTextWatcher implements TextWatcher
{
    final Bundle params;
    final AlertDialog dialog;
    final View dialogView;
    final Context context;

    public UrlTextWatcher(Bundle params, AlertDialog dialog, View dialogView, Context context)
    {
        this.params = params;
        this.dialog = dialog;
        this.dialogView = dialogView;
        this.context = context;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        params.putString("Text", s.toString());
        boolean isValidUrl = !s.toString().isEmpty() && UrlUtils.isValidUrl(s.toString());
        // INVISIBLE hides the button but keeps its space, so the dialog's button row does not
        // shift.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(isValidUrl ? View.VISIBLE : View.INVISIBLE);
        // Empty text hides the warning as well as the button, so a cleared field shows neither.
        if((s.toString().length() > 0 && !UrlUtils.isValidUrl(s.toString())))
        {
            TextView warningText = dialogView.findViewById(ResourceIds.warning_text);
            warningText.setText(LocalizationUtils.getLocalizedString(context, StringIds.dialogIncorrectURL));
            dialogView.findViewById(ResourceIds.warning_text).setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE removes the warning's space entirely when the input is empty or valid.
            dialogView.findViewById(ResourceIds.warning_text).setVisibility(View.GONE);
        }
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
