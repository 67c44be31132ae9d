package app.callbacks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import callbacks.PreviewHolder;

/**
 * Gives access to the screen's root view, its bottom actions container and the main button.
 */
public interface LayoutViews extends PreviewHolder {
    /**
     * Корневой View экрана.
     */
    View getRootView();

    /**
     * Контейнер на экране для включения в него кнопок внизу экрана.
     *
     * @return Экземпляр ViewGroup класса.
     */
    ViewGroup getActionsContainer();

    /**
     * Основная кнопка внизу экрана.
     *
     * @return Экземпляр Button класса.
     */
    Button getMainActionButton();

}
