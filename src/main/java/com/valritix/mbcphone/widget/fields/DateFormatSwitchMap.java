/*
 * Holds a lookup array indexed by FormatType ordinal: DATE_MM_YYYY maps to 1, DATE to 2, and any
 * other constant keeps the default 0.
 */
package com.valritix.mbcphone.widget.fields;

import com.valritix.mbcphone.structures.FormatType;

// Maps FieldType ordinals to switch case labels.
public abstract class DateFormatSwitchMap {
    public static final int[] $SwitchMap$com$valritix$mbcphone$structures$FieldType = new int[FormatType.values().length];

    static {
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.DATE_MM_YYYY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.DATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
