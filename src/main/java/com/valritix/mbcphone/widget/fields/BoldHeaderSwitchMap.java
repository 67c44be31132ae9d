/*
 * Holds a lookup array from FormatType ordinal to a small case number, where BOLD_HEADER gets 1
 * and every other constant stays 0.
 */
package com.valritix.mbcphone.widget.fields;

import com.valritix.mbcphone.structures.FormatType;

// Maps FieldType ordinals to switch case labels.
public abstract class BoldHeaderSwitchMap {
    public static final int[] $SwitchMap$com$valritix$mbcphone$structures$FieldType = new int[FormatType.values().length];

    static {
        try {
            $SwitchMap$com$valritix$mbcphone$structures$FieldType[FormatType.BOLD_HEADER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
