package com.valritix.mbcphone.widget.filter;

/**
 * Выбранное значение фильтра - чип
 */
public final class FilterChip {

    /**
     * Имя поля фильтра
     */
    public final String key;
    /**
     * Отображаемое значение поля фильтра
     */
    public final String text;
    /**
     * Признак возможности очищения поля
     */
    public final boolean closable;

    /**
     * Closable chips can be removed by the user, which leads to ChipCloseListener.
     */
    public FilterChip(String key, String text, boolean closable) {
        this.key = key;
        this.text = text;
        this.closable = closable;
    }
}
