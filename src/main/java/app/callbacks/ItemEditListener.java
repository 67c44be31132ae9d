package app.callbacks;

/**
 * Reports the list position of the item being edited.
 */
public interface ItemEditListener {

    /**
     * Обработчик события редактирования объекта в списке.
     *
     * @param position позиция редактируемого элемента
     */
    void onItemEdit(int position);

}
