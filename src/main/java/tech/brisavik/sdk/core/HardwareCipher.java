package tech.brisavik.sdk.core;

import java.util.concurrent.Semaphore;

/**
 * Класс для работы с аппаратным шифрованием
 */
public abstract class HardwareCipher {

    /**
     * Семафор для блокировки аппаратного ключа.
     * Защищает от одновременного обращения к ключу из нескольких потоков.
     */
    public static final Semaphore lock = new Semaphore(1, true);

    /**
     * Дешифрует переданные данные аппаратным ключом.
     *
     * @param data Данные для дешифрации.
     * @return Дешифрованные данные без набивки, если всё прошло успешно, иначе - null.
     */
    public abstract byte[] decrypt(byte[] data);

    /**
     * Проверяет доступность устройства с аппаратным шифрованием.
     *
     * @return Доступность ключа
     */
    public abstract boolean isAvailable();

    /**
     * Шифрует переданные данные аппаратным ключом.
     *
     * @param data Данные для шифрования.
     * @return Зашифрованные данные с набивкой, если всё прошло успешно, иначе - null.
     */
    public abstract byte[] encrypt(byte[] data);
}
