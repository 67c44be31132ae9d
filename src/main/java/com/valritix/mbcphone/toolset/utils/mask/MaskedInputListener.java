/*
 * Ties a mask and a notation list to one EditText through the base MaskedTextChangedListener.
 * Focus changes go to an optional EditTextListener after the base handler runs, and autocomplete
 * is narrowed around each text change.
 */
package com.valritix.mbcphone.toolset.utils.mask;

import android.view.View;
import android.widget.EditText;

import com.redmadrobot.inputmask.MaskedTextChangedListener;

import app.mask.MaskChangeListener;

import f2.MatchMode;

import g2.MaskNotation;

import java.util.List;

import v2.MaskDefaults;

public final class MaskedInputListener extends MaskedTextChangedListener {

    private EditTextListener editTextListener;

    public interface EditTextListener extends MaskChangeListener, View.OnFocusChangeListener {

        @Override
        void onTextChanged(boolean maskFilled, String value, String maskedValue);
    }

    public MaskedInputListener(String mask,
                               List<MaskNotation> customNotations,
                               EditText field,
                               EditTextListener listener
    ) {

        super(mask, MaskDefaults.EMPTY, customNotations, MatchMode.WHOLE_STRING, true, true,
                field,
                null,
                listener, false);

        editTextListener = listener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        // The listener may be null; the base focus handling still runs.
        if(editTextListener!=null){
            editTextListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Autocomplete is on for the base pass only when the text is not empty, and it is set back
        // to true afterwards, so it stays on between changes.
        setAutocomplete(s.length()>0);
        super.onTextChanged(s, start, before, count);
        setAutocomplete(true);
    }
}
