/*
 * Maps each WidgetType constant to a fixed small integer so that a switch can branch on that
 * integer instead of on the enum itself. The static initializer runs once, when the class is first
 * loaded, and fills an array indexed by ordinal. Callers read it as table[type.ordinal()] and
 * switch over the result, so the case labels they use must match the numbers assigned here.
 */
package com.valritix.mbcphone.toolset.utils;

import com.valritix.mbcphone.widget.fields.model.WidgetType;

// Ordinal lookup table for switches over FieldType
public abstract class FieldTypeSwitchMap {
    /**
     * The array is sized from WidgetType.values() at class load, so every ordinal has a slot.
     * Slots for constants not assigned below keep the Java default 0, which matches no label from
     * 1 to 29, so a switch sends them to its default branch.
     */
    public static final int[] $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType = new int[WidgetType.values().length];

    static {
        // Each assignment sits in its own try, so a constant missing from the WidgetType loaded at
        // run time raises NoSuchFieldError for that line only. Its slot stays 0 and the remaining
        // entries are still filled.
        try {
            // TEXT gets label 1. For example, if TEXT had ordinal 0, table[0] becomes 1, and a
            // switch reading table[WidgetType.TEXT.ordinal()] takes its case 1.
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.TEXT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.EDIT_TEXT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.SWITCH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.DICTIONARY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.SELECT_DATE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.EDIT_TEXT_WITH_BUTTON.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.EDIT_TEXT_WITH_ICON.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.HIDDEN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.PERIOD.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.ATTACHMENTS_LIST.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.TRAFFIC_LIGHT_REPORT.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.INVOICE_GOODS.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            // Labels follow the order of these statements, not ordinal order. Reordering the enum
            // therefore changes which slot is written but not the label a constant receives.
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.VALUES_LIST.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.SELECT_ACCOUNT.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.TOGGLE_GROUP.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.DROPDOWN_LIST.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.TEXT_LIST.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.LABEL.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.RATES_LIST.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.CHECKBOX.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.CORP_CARD_LIMITS.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.BUTTON.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.FILTER_CHIPS.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.CREDIT_DOCS_LIST.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.DOCS_BLOCKS_LIST.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.TEXT_WITH_LINK.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.TARIFF.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.ACCOUNT_LIST.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            // IMAGE takes the highest label, 29. A new constant needs its own unused number here
            // and a matching case in the switch that reads the table; otherwise it falls through
            // to default.
            $SwitchMap$com$valritix$mbcphone$widget$fields$model$FieldType[WidgetType.IMAGE.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
    }
}
