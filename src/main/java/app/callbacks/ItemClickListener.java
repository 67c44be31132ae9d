package app.callbacks;

/**
 * callback для обработки нажатий на элемент списка
 * */
public interface ItemClickListener {

    /**
     * Нажатие на элемент в списке
     *
     * @param position порядковый номер элемента, на который осуществлено нажатие
     */
    void onItemClick(int position);

}
