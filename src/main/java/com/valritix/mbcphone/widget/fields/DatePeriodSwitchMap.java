/*
 * Holds a lookup array indexed by SelectDatePreset ordinal that gives each of seven presets a case
 * number from 1 to 7. Values are assigned by constant name, so the numbers stay the same even if
 * the enum's constants are reordered.
 */
package com.valritix.mbcphone.widget.fields;

import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;

// Maps DatePeriod ordinals to switch case labels.
public abstract class DatePeriodSwitchMap {
    /**
     * The array is sized by values().length, so every ordinal is a valid index; a constant not
     * listed below reads as 0.
     */
    public static final int[] $SwitchMap$com$valritix$mbcphone$widget$fields$model$DatePeriod = new int[SelectDatePreset.values().length];

    static {
        // Each assignment sits in its own try. If a constant is missing from SelectDatePreset at
        // run time, the NoSuchFieldError skips only that entry and the rest still load.
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$DatePeriod[SelectDatePreset.PERIOD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$DatePeriod[SelectDatePreset.DAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$DatePeriod[SelectDatePreset.TODAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$DatePeriod[SelectDatePreset.THREE_DAYS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$DatePeriod[SelectDatePreset.WEEK.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$DatePeriod[SelectDatePreset.MONTH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$DatePeriod[SelectDatePreset.NOT_SET.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
