package app.picker;

/**Слушатель разрешения выбора.*/
public interface DictionaryLauncher {

    /**
     * Вызывается при разрешении/запрете выбора строк в списке.
     *
     * @param selectionAllowed признак разрешения/запрета выбора
     */
    void onPickAllowed(boolean selectionAllowed);
}
