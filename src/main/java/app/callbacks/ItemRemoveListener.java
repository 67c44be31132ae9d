package app.callbacks;

/**
 * Reports the list position of the removed item.
 */
public interface ItemRemoveListener {

    /**
     * Обработчик события удаления объекта в списке.
     *
     * @param position позиция удаленного элемента
     */
    void onItemRemove(int position);

}
