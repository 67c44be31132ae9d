/*
 * Holds a lookup array indexed by FormatType ordinal that gives eleven constants, from AMOUNT
 * through DATE, case numbers 1 to 11 in the order listed here. The numbering follows this list,
 * not the enum's declaration order.
 */
package com.valritix.mbcphone.widget.fields;

import com.valritix.mbcphone.structures.FormatType;

// Maps FormatType ordinals to switch case labels.
public abstract class FieldTypeSwitchMap {
    /**
     * Every slot starts at 0, so any FormatType not assigned below, such as BOLD_HEADER, reads as
     * 0 and matches none of the numbered cases.
     */
    public static final int[] $SwitchMap$com$valritix$mbcphone$structures$FieldType = new int[FormatType.values().length];

    static {
        // Each entry has its own try, so a NoSuchFieldError for a constant absent at run time
        // skips only that entry and leaves its slot at 0.
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.AMOUNT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.ACCOUNT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.PHONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.ANY_PHONE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.EMAIL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.PASSWORD_TOGGLE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.DIGITS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.DIGITS_PLUS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.ACCOUNT_RUR.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.TAX_DATE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        // DATE gets 11 here, 2 in DateFormatSwitchMap and 4 in TextFieldTypeSwitchMap. Each array
        // numbers its own cases, so values from one map cannot be used with another.
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.DATE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
    }
}
