/*
 * Listens to an amount field in a dialog. Every change stores the field's value under "Text" in
 * the shared bundle. Once setDialog has attached a dialog, each change also enables the positive
 * button only for non-empty text below the optional maximum. The other field callbacks do nothing.
 */
package com.valritix.mbcphone.toolset.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;

class InputAmountFieldListener implements IFieldViewListener
{
    private AlertDialog dialog;
    private final Bundle params;
    private Double maxAmount;
    public InputAmountFieldListener(Bundle params)
    {
        this.params = params;
    }

    @Override
    public void onChange(View view)
    {
        // The view must be a FormFieldWidget.
        String text = ((FormFieldWidget)view).getFormField().getValue();
        params.putString("Text", text);
        // Проверка на наличие подключения диалогового окна, для проведения проверки на введенное значение в поле
        if (dialog != null) {
            double writtenValue = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0, text);

            boolean buttonState = false;
            if (!TextUtils.isEmpty(text)) {
                // The amount must be strictly below the maximum. With maxAmount 500, the text
                // "499.99" enables the button but "500" disables it. A null maximum lets any
                // non-empty text enable the button.
                if (maxAmount == null || Double.compare(maxAmount, writtenValue) > 0)
                    buttonState = true;
            }

            // Включение/отключение кнопки с положительным действием в диалоговом окне
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(buttonState);
        }
    }
    @Override
    public void onCallDatePicker(View view)
    {
    }
    @Override
    public void onClearDate(Bundle bundle)
    {
    }
    @Override
    public void onCallDictionary(View view)
    {
    }
    @Override
    public void onSelectDate(Bundle bundle)
    {
    }
    @Override
    public void onClick(View view)
    {
    }

    /**
     * Until this is called, changes still update the bundle, but the button is left alone.
     */
    public void setDialog(AlertDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Passing null removes the limit.
     */
    public void setMaxAmount(Double maxAmount)
    {
        this.maxAmount = maxAmount;
    }
}
