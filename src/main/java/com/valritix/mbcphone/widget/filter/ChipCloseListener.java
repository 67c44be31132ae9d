package com.valritix.mbcphone.widget.filter;

/**
 * Слушатель на закрытие (очищение) поля формы фильтра
 */
public interface ChipCloseListener {

    /**
     * The key is the field name the chip was created with.
     */
    void onChipClose(String key);
}
