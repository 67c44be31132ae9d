/*
 * Holds a lookup array indexed by FormatType ordinal that numbers eight display formats 1 to 8,
 * from AMOUNT to DATE_TIME. Other constants, including ACCOUNT and PHONE, stay 0.
 */
package com.valritix.mbcphone.widget.fields;

import com.valritix.mbcphone.structures.FormatType;

// Maps FormatType ordinals to switch case labels.
public abstract class TextFieldTypeSwitchMap {
    public static final int[] $SwitchMap$com$valritix$mbcphone$structures$FieldType = new int[FormatType.values().length];

    static {
        // AMOUNT is 1 here, as in FieldTypeSwitchMap. AMOUNT_HEADER, DATE_MM_YYYY and BOLD_HEADER
        // take numbers unrelated to the other maps.
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.AMOUNT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.AMOUNT_HEADER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.DATE_MM_YYYY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.DATE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.BOLD_HEADER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.HTML.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.BOLD_TEXT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // A new format needs its own try block with the next free number, 9; reusing a number
        // would fold two formats into one case.
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.DATE_TIME.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
