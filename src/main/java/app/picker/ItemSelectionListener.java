package app.picker;

/**Коллбэк обработки выбора.*/
public interface ItemSelectionListener {
    /**
     * Вызывается при разрешении/запрете выбора строк в списке.
     * @param selectionAllowed признак разрешения/запрета выбора
     */
    void onPickEnabled(boolean selectionAllowed);
}
