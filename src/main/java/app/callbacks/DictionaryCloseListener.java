package app.callbacks;

import android.os.Bundle;

/**
 * Distinguishes a dictionary screen that was closed from one that was dismissed; both pass the
 * dictionary data.
 */
public interface DictionaryCloseListener {

    /**
     * Вызов события закрытия фрагмента, отображающего содержимое справочника
     *
     * @param dictionaryData данные справочника
     */
    void onDictionaryClosed( Bundle dictionaryData );

    /**
     * Вызов события скрытия фрагмента, отображающего содержимое справочника
     *
     * @param dictionaryData данные справочника
     */
    void onDictionaryDismissed( Bundle dictionaryData );

}
