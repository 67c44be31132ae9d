/*
 * Replaces com.redmadrobot.inputmask.MaskedTextChangedListener (the input-mask library, not
 * served by any registry): a small text watcher written from the application's callers that
 * keeps a field formatted by a mask and reports the extracted value.
 */
package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.mask.MaskAffinity;
import app.mask.MaskChangeListener;

import com.redmadrobot.inputmask.helper.Mask;

import f2.MatchMode;

import g2.MaskNotation;

import java.util.ArrayList;
import java.util.List;

/**
 * Formats the field's text by the primary mask (or the affine mask that fits the text best)
 * after every change, and hands the value on to the value listener.
 */
public class MaskedTextChangedListener implements TextWatcher, View.OnFocusChangeListener {

    private final Mask primaryMask;
    private final List<Mask> affineMasks = new ArrayList<>();
    private final MatchMode matchMode;
    private boolean autocomplete;
    private final boolean autoskip;
    private final EditText field;
    private final TextWatcher listener;
    private final MaskChangeListener valueListener;

    private String afterText = "";
    private int caretPosition;
    private boolean deletion;
    private boolean editing;

    public MaskedTextChangedListener(String primaryFormat,
                                     List<String> affineFormats,
                                     List<MaskNotation> customNotations,
                                     MatchMode matchMode,
                                     boolean autocomplete,
                                     boolean autoskip,
                                     EditText field,
                                     TextWatcher listener,
                                     MaskChangeListener valueListener,
                                     boolean rightToLeft) {
        this.primaryMask = new Mask(primaryFormat, customNotations, rightToLeft);
        for (String format : affineFormats) {
            affineMasks.add(new Mask(format, customNotations, rightToLeft));
        }
        this.matchMode = matchMode;
        this.autocomplete = autocomplete;
        this.autoskip = autoskip;
        this.field = field;
        this.listener = listener;
        this.valueListener = valueListener;
    }

    public void setAutocomplete(boolean autocomplete) {
        this.autocomplete = autocomplete;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!editing && listener != null) {
            listener.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editing) {
            return;
        }
        deletion = before > 0 && count == 0;
        caretPosition = deletion ? start : start + count;
        afterText = s.toString();
        if (listener != null) {
            listener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable edit) {
        if (editing) {
            return;
        }
        // A deletion is never autocompleted, so the removed shown characters are not put back;
        // with autoskip the shown characters left before the caret go too.
        boolean useAutocomplete = !deletion && autocomplete;
        boolean useAutoskip = deletion && autoskip;
        Mask.Result result = pickMask(afterText, caretPosition, useAutocomplete)
                .apply(afterText, caretPosition, useAutocomplete, useAutoskip);

        editing = true;
        edit.replace(0, edit.length(), result.formattedText);
        field.setSelection(Math.min(result.caretPosition, edit.length()));
        editing = false;

        if (listener != null) {
            listener.afterTextChanged(edit);
        }
        if (valueListener != null) {
            valueListener.onTextChanged(result.complete, result.extractedValue, result.formattedText);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // An empty field gets the mask's leading shown characters when it takes the focus.
        if (autocomplete && hasFocus && field.getText().length() == 0) {
            Mask.Result result = pickMask("", 0, true).apply("", 0, true);
            editing = true;
            field.setText(result.formattedText);
            field.setSelection(result.caretPosition);
            editing = false;
            if (valueListener != null) {
                valueListener.onTextChanged(result.complete, result.extractedValue, result.formattedText);
            }
        }
    }

    private Mask pickMask(String text, int caret, boolean autocomplete) {
        if (affineMasks.isEmpty()) {
            return primaryMask;
        }
        MaskAffinity best = new MaskAffinity(primaryMask, affinityOf(primaryMask, text, caret, autocomplete));
        for (Mask mask : affineMasks) {
            MaskAffinity candidate = new MaskAffinity(mask, affinityOf(mask, text, caret, autocomplete));
            if (candidate.affinity > best.affinity) {
                best = candidate;
            }
        }
        return best.mask;
    }

    private int affinityOf(Mask mask, String text, int caret, boolean autocomplete) {
        switch (matchMode) {
            case WHOLE_STRING:
            default:
                return mask.apply(text, caret, autocomplete).affinity;
        }
    }
}
