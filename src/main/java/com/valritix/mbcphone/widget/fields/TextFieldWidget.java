/*
 * Shows a read-only form field as label, value and hint, formatting the value by the field's input
 * format. The formats cover amounts, dates stored as numbers, HTML with links, and bold text or
 * headers. syncFieldData runs setupLabel, setupValue and setupHint in that order on views bound in
 * onAfterInflate. A tap on the value reaches the listener only when the field names a click
 * handler.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import parsing.ValueParser;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.regex.Pattern;

public class TextFieldWidget extends FormFieldWidget implements View.OnClickListener {

    private TextView label;
    private TextView value;
    private TextView hint;

    public TextFieldWidget(Context context, FormField formField, IFieldViewListener listener) {
        super(context, formField, listener);
    }



    /**
     * A null or empty hint hides the hint view so the row keeps no blank space for it.
     */
    private void setupHint() {
        if (!TextUtils.isEmpty(formField.getHint())) {
            hint.setText(formField.getHint());
            hint.setVisibility(View.VISIBLE);
        }else {
            hint.setVisibility(View.GONE);
        }
    }

    private void setupLabel() {
        // A bold header gets a centred, upper-cased, bold label. setupValue later formats the
        // value for the same format.
        if (formField.getInputFormat() == FormatType.BOLD_HEADER) {
            label.setAllCaps(true);
            label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            value.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(Dimens.small_text_size));
            label.setTypeface(label.getTypeface(), Typeface.BOLD);
        }else if (formField.getInputFormat() == FormatType.BOLD_TEXT) {
            label.setVisibility(GONE);
        }
        label.setText(formField.getLabel());
    }

    private void setupValue() {
        switch (formField.getInputFormat()) {
            case AMOUNT:
                // normalizeAmount returns null for values it cannot use, and the value view then
                // keeps whatever text it already had.
                String amountString = AmountFormatter.normalizeAmount(formField.getValue());
                if (amountString == null) break;
                AmountViewFormatter.setAmountText(value, amountString, formField.getDescription());
                break;
            case AMOUNT_HEADER:
                String valueString = AmountFormatter.normalizeAmount(formField.getValue());
                // The large size is set before the null check, so it applies even when no amount
                // gets shown.
                value.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(Dimens.extra_large_text_size));
                if (valueString == null) break;
                double sum = Double.parseDouble(valueString);
                AmountViewFormatter.setAmountValue(value, sum, null, formField.getDescription());
                break;
            case DATE:
                // The value holds a time as a number. parseLong gives null on missing or bad
                // input, and the formatter then shows its placeholder.
                Long time = ValueParser.parseLong(formField.getValue(), null);
                value.setText(DateUtils.formatDateOrPlaceholder(time));
                break;
            case DATE_MM_YYYY:
                Long time2 = ValueParser.parseLong(formField.getValue(), null);
                Pattern pattern = DateUtils.pattern;
                // Without a parsable time, the fixed month-year placeholder is shown instead of a
                // formatted date.
                value.setText(time2 == null ? "--.----" : DateUtils.partialDate(time2.longValue(), "MM.yyyy"));
                break;
            case DATE_TIME:
                Long time3 = ValueParser.parseLong(formField.getValue(), null);
                value.setText(DateUtils.formatDateTimeOrPlaceholder(time3));
                break;
            case HTML:
                // Only text that isHtml accepts is parsed as HTML. LinkMovementMethod lets its
                // link spans respond to taps, and the link colour is applied only when the view is
                // a StyledAppCompatTextView. Other text is shown as plain text.
                if (AmountViewFormatter.isHtml(formField.getValue())) {
                    value.setText(Html.fromHtml(formField.getValue()));
                    value.setMovementMethod(LinkMovementMethod.getInstance());
                    value.setAutoLinkMask(Linkify.WEB_URLS);
                    if (value instanceof StyledAppCompatTextView) {
                        ((StyledAppCompatTextView) value).updateLinkTextColor(StringIds.key_linkColor, ColorRes.text_link, 0, 0);
                    }
                } else {
                    value.setText(formField.getValue());
                }
                break;
            case BOLD_TEXT:
                value.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(Dimens.medium_plus_text_size));
                value.setText(formField.getValue());
                value.setTypeface(value.getTypeface(), Typeface.BOLD);
                break;
            case BOLD_HEADER:
                value.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                value.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(Dimens.medium_plus_text_size));
                value.setText(formField.getValue());
                break;
            default:
                value.setText(formField.getValue());
                break;
        }
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_text;
    }

    @Override
    public void onAfterInflate() {
        label = (TextView) findViewById(ResourceIds.fieldLabel);
        value = (TextView) findViewById(ResourceIds.fieldValue);
        hint = (TextView) findViewById(ResourceIds.fieldHint);
        syncFieldData();
    }

    @Override
    public void onClick(View v) {
        // Taps count only when a listener exists, the field names a click handler, and the tap
        // came from the value view.
        if (fieldListener != null && !TextUtils.isEmpty(formField.getOnClickHandlerName())) {
            if (v.getId() == ResourceIds.fieldValue) {
                fieldListener.onClick(this);
            }
        }
    }

    @Override
    public void syncFieldData() {
        // The order matters: the label is set up first, then the value overrides text sizes for
        // its format, then the hint, and the click listener is attached last on every sync.
        super.syncFieldData();
        setupLabel();
        setupValue();
        setupHint();
        value.setOnClickListener(this);
    }

}
