package app.picker;

/**
 * Слушатель размера списка выбранных элементов.
 */
public interface OnSelectionSizeListener {
    /**
     * Вызывается при изменении размера списка выбранных элементов.
     * @param selectionSize размер списка выбранных элементов
     * @param selectionIsEmpty признак пустого списка выбранных элементов
     */
    void onSelectionSizeChanged(int selectionSize, boolean selectionIsEmpty);
}
