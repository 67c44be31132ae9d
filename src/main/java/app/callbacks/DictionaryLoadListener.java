package app.callbacks;

import android.os.Bundle;

/**
 * callback для обработчика событий загрузки содержимого справочника
 * */
public interface DictionaryLoadListener {

    /**
     * Событие загрузки справочника завершено
     *
     * @param dictionaryData данные справочника
     */
    void onLoadDictionariesDone( Bundle dictionaryData );

    /**
     * Ошибка загрузки справочника
     *
     * @param dictionaryData данные справочника
     */
    void onLoadDictionariesFailed( Bundle dictionaryData );

}
