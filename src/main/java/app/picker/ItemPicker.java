package app.picker;

/**Интерфейс класса для обработки выбора элементов списка.*/
public interface ItemPicker {
    /**Выбрать все элементы.*/
    void selectAll();

    /**Отменить выбор всех элементов.*/
    void deselectAll();

    /**
     * Установить разрешение/запрет выбора строк в списке
     * @param state {@code true} - если выбор разрешен, иначе false.
     */
    void setPickEnabled(boolean state);

    /**
     * Получить признак того, что выбор разрешен
     * @return {@code true} - если выбор разрешен, иначе false.
     */
    boolean isPickAllowed();
}
