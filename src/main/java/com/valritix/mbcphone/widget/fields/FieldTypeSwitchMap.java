package com.valritix.mbcphone.widget.fields;

import com.valritix.mbcphone.structures.FieldType;

// Maps FieldType ordinals to switch case labels.
public abstract class FieldTypeSwitchMap {
    /**
     * Sized to the enum's constant count at class init, so every ordinal indexes in range;
     * unmapped constants stay 0, which matches no case label.
     */
    public static final int[] $SwitchMap$com$valritix$mbcphone$structures$FieldType = new int[FieldType.values().length];

    static {
        // Each entry is guarded separately so a constant missing from FieldType at run time skips
        // only its own label and the rest still load.
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FieldType.AMOUNT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FieldType.ACCOUNT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FieldType.PHONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FieldType.ANY_PHONE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FieldType.EMAIL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FieldType.PASSWORD_TOGGLE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FieldType.DIGITS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FieldType.DIGITS_PLUS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FieldType.ACCOUNT_RUR.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FieldType.TAX_DATE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        // DATE maps to 11 here but to 2 and 4 in the other FieldType maps; each table numbers its
        // own switch, so labels are not shared.
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FieldType.DATE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
    }
}
