package app.callbacks;

import android.os.Bundle;
import android.view.View;

/**
 * callback для обработки нажатий на кнопки сброса/действия в элементе списка
 * */
public interface ButtonClickListener {

    /**
     * Нажатие на кнопку сброса в элементе списка
     *
     * @param deleteButton кнопка сброса
     * @param position позиция элемента в списке
     */
    void onDeleteButtonClick(View deleteButton, int position, Bundle returnData);

    /**
     * Нажатие на кнопку действия в элементе списка
     *
     * @param actionButton кнопка действия
     * @param position позиция элемента в списке
     */
    void onActionButtonClick(View actionButton, int position, Bundle returnData);

    /**
     * Overloads without returnData; implementers must provide both forms of each click.
     */
    void onDeleteButtonClick(View deleteButton, int position);

    void onActionButtonClick(View actionButton, int position);

}
