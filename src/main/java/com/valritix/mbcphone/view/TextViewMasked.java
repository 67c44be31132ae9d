/*
 * Shows a value formatted by its FormatType: amounts through AmountFormatter, accounts masked by
 * AccountUtils, dates through DateUtils. When inflated with attributes, it reads dataType from XML
 * and shows a type-specific placeholder until a value is set. Each setTextMasked overload (String,
 * Long, double) handles its own subset of types.
 */
package com.valritix.mbcphone.view;

import parsing.ValueParser;

import app.resources.StringIds;

import android.content.Context;
import android.util.AttributeSet;

import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.format.DateUtils;

import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * Компонент для отображения замаскированных данных
 */
public class TextViewMasked extends StyledAppCompatTextView {
    /**
     * Namespace of the app's custom XML attributes, used to read dataType.
     */
    private static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";
    protected FormatType dataType;

    /**
     * dataType stays unset here, so setDataType must be called before any setTextMasked.
     */
    public TextViewMasked(Context context) {
        super(context);
    }

    public FormatType getDataType() {
        return dataType;
    }

    public void setDataType(FormatType dataType) {
        this.dataType = dataType;
    }

    /**
     * Функция установки значения в компоненте.
     *
     * @param value значение, которое требуется установить
     */
    public void setTextMasked(String value) {
        // AMOUNT parses with a fallback of 0, so unparsable text such as "abc" shows a formatted
        // zero. Types other than AMOUNT and ACCOUNT show the raw string.
        switch (dataType) {
            case AMOUNT:
                double dvalue = ValueParser.parseDouble(value, 0d);
                setText(AmountFormatter.format(dvalue, null,-1,-1));
                break;
            case ACCOUNT:
                setText(AccountUtils.maskAccount(value));
                break;
            default:
                setText(value);
                break;
        }
    }

    public TextViewMasked(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The dataType attribute value is mapped to a FormatType by name.
        dataType = FormatType.getFormatTypeByName(
            attrs.getAttributeValue(NAMESPACE, "dataType"));

        // Types without a case keep whatever text the XML set.
        switch (dataType) {
            case STRING:
                setText(context.getString(StringIds.noDataDash));
                break;
            case AMOUNT:
                setText(AmountFormatter.placeholder);
                break;
            case ACCOUNT:
                setText("_____ ___ _ ___________");
                break;
            case DATE:
                setText("--.--.----");
                break;
            case DATE_MM_YYYY:
                setText("--.----");
                break;
        }
    }

        /**
         * Функция установки значения в компоненте для числовых полей.
         *
         * @param value значение, которое требуется установить
         */
        public void setTextMasked(Long value) {
            // AMOUNT unboxes the value, so it must be non-null there; DATE leaves null handling to
            // DateUtils. Any other type leaves the text unchanged.
            switch (dataType) {
                case AMOUNT:
                    setText(AmountFormatter.format(value.longValue(), null,-1,-1));
                    break;
                case DATE:
                    setText(DateUtils.formatDateOrPlaceholder(value));
                    break;
                case DATE_MM_YYYY:
                    setText(value == null ? "--.----" : DateUtils.format(value.longValue(), "MM.yyyy"));
                    break;
            }
        }

        /**
         * This constructor does not read dataType, so setDataType is required before setting
         * values.
         */
        public TextViewMasked(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

    /**
     * Функция установки значения в компоненте для числовых полей.
     *
     * @param value значение, которое требуется установить
     */
    public void setTextMasked(double value) {
        // Only AMOUNT is formatted; for any other type the call does nothing.
        if (dataType == FormatType.AMOUNT) {
            setText(AmountFormatter.format(value, null,-1,-1));
        }
    }

}
