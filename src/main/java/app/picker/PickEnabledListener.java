package app.picker;

/**
 * Слушатель изменения выбора.
 */
public interface PickEnabledListener {
    /**
     * Вызывается при изменении выбора.
     */
    void onSelectionChanged();
}
