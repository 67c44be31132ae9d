package app.callbacks;

import android.os.Bundle;

/**
 * Callback для запуска экрана со справочником на передний план
 * */
public interface DictionaryLauncher {
    /**
     * Запуск экрана справочника на передний план
     * @param launchData данные для инициализации
     * */
    void launchDictionaryScreen(Bundle launchData);
}
