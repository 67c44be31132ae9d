package app.callbacks;

/**
 * callback для получения обработчика событий загрузки содержимого справочника
 * */
public interface DictionaryLoaderProvider {
    /**
     * Returns the listener that receives dictionary load results.
     */
    DictionaryLoadListener getDictionaryLoader();
}
