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
     * Готовит аппаратный ключ к работе: создаёт его, если его ещё нет; см. {@link #isAvailable()}.
     */
    public void prepare() {
        isAvailable();
    }

    /**
     * Шифрует переданные данные аппаратным ключом.
     *
     * @param data Данные для шифрования.
     * @return Зашифрованные данные с набивкой, если всё прошло успешно, иначе - null.
     */
    public abstract byte[] encrypt(byte[] data);

    /**
     * Переводит файл ключа в вид для хранения на устройстве (первый запуск синхронизации ключей):
     * шифрует его аппаратным ключом. Обратное преобразование - {@link #base64Encode(byte[])}.
     *
     * @param data Содержимое файла ключа.
     * @return Содержимое для записи, если всё прошло успешно, иначе - null.
     */
    public byte[] toHex(byte[] data) {
        return encrypt(data);
    }

    /**
     * Возвращает файл ключа, записанный {@link #toHex(byte[])}, к исходному виду (последующие
     * запуски синхронизации ключей): дешифрует его аппаратным ключом.
     *
     * @param data Содержимое файла ключа в виде для хранения.
     * @return Исходное содержимое файла ключа, если всё прошло успешно, иначе - null.
     */
    public byte[] base64Encode(byte[] data) {
        return decrypt(data);
    }

    /**
     * See {@link #decrypt(byte[])}.
     */
    public byte[] derive(byte[] data) {
        return decrypt(data);
    }

    /**
     * See {@link #decrypt(byte[])}.
     */
    public byte[] unwrap(byte[] data) {
        return decrypt(data);
    }

    /**
     * See {@link #decrypt(byte[])}.
     */
    public byte[] unwrapKey(byte[] data) {
        return decrypt(data);
    }
}
