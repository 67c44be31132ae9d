/*
 * Lists date-range presets, each holding an order number and the string resource id of its title.
 */
package com.valritix.mbcphone.widget.fields.model;

import app.resources.StringIds;

public enum SelectDatePreset {
    PERIOD(0, StringIds.period),
    DAY(1, StringIds.day),
    TODAY(2, StringIds.today),
    THREE_DAYS(3, StringIds.threeDays),
    WEEK(4, StringIds.week),
    MONTH(5, StringIds.month),
    NOT_SET(6, StringIds.selectDateNotSetTab)
    ;

    int order;
    int titleResId;

    SelectDatePreset(int order, int titleResId) {
        this.order = order;
        this.titleResId = titleResId;
    }

    public int getOrder() {
        return order;
    }

    public int getTitleResId() {
        return titleResId;
    }

    /**
     * Prints the order number rather than the constant name, so TODAY gives "2".
     */
    @Override
    public String toString() {
        return String.valueOf(order);
    }
}
