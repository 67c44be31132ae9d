package app.callbacks;

import android.os.Bundle;

/**
 * Интерфейс для реализации обработчика события изменения параметра объекта, расположенного в
 * списке.
 * */
public interface ChangeItemListener {
    /**
     * Обработчик события изменения объекта в списке.
     *
     * @param returnData {@link Bundle} с данными для или после обработки события
     */
    void onChangeItem(Bundle returnData);
}
