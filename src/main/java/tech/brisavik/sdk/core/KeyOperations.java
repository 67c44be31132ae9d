package tech.brisavik.sdk.core;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;

import app.rennetia.error.BaseError;
import app.rennetia.error.CryptoError;
import api.PasswordCallback;
import app.rennetia.error.ErrorCallback;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;
import com.valritix.mbcphone.paycontrol.keys.RegisterKeyCallbacks;
import com.valritix.mbcphone.paycontrol.keys.RegisterKeyRetryCallback;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All key-store reads and writes in this class use the same record list in preferences. keyLock is
 * a fair semaphore with one permit, so waiting callers get it in arrival order.
 */
public abstract class KeyOperations {

    /** Блокировка для безопасных операций с ключом. */
    public static final Semaphore keyLock = new Semaphore(1, true);

    /** See {@link #keyLock}. */
    public static final Semaphore lock = keyLock;

    /**
     * Обновление сохранённого ключа из объекта {@link PcUser} в хранилище ключей.
     * <p>Находит запись ключа по email (идентификатор сохранённого ключа)
     * и заменяет её текущим состоянием переданного {@code user}.</p>
     *
     * @param user объект ключа с актуальными данными
     * @return код результата: 0 — успех, код ошибки — неудача
     */
    public static int updateStoredKey(PcUser user) {
        // Обновляем существующую запись ключа.
        int result = 11;
        LicenseStore sm = PCSDK.getInstance().storageManager;
        String keyId = user.email;

        // The case-sensitive scan below repeats this lookup, so both must agree on email as the
        // record id.
        if (keyId != null && sm.keyStoreHelper.findKey(keyId) != null)
        {
            com.google.firebase.messaging.KeyRecordStore kh = sm.keyStoreHelper;
            SharedPreferences prefs = kh.prefs;

            if (user.getAuthKeyBytes() != null) {
                try {
                    String data = prefs.getString("PCSDKKeysListV5", "[]");
                    JSONArray keys = new JSONArray(data);
                    int index = -1;
                    for (int i = 0; i < keys.length(); i++) {
                        JSONObject key_data = keys.getJSONObject(i);
                        String key_id = key_data.getString(KeyColumn.KEY_ID.getField());
                        if (key_id.equals(user.email)) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        // The record is replaced at its old index, so the list order stays the
                        // same.
                        keys.put(index, com.google.firebase.messaging.KeyRecordStore.toRecord(user));
                        prefs.edit().putString("PCSDKKeysListV5", keys.toString()).apply();
                        result = 0;
                    }
                    // If no matching record is found, this still returns 11.
                    return result;
                }
                catch (Exception ignored) {
                }
            }
        }
        return result;
    }
    /**
     * В PaycontrolSDK используется 2 типа имен для идентификации ключей:
     * user.name - это локальное имя ключа на устройстве, его можно изменить на другое локальное имя;
     * user.email - это идентификатор сохранённой записи ключа.
     * Эти имена используются в разных методах. */
    public static CryptoError createKey(PcUser user, String localName, byte[] newPasswordData) {

        // Регистрируем новый ключ или обновляем существующий
        if (user.email == null || user.email.isEmpty()) {
            // Регистрация
            if (newPasswordData == null || newPasswordData.length == 0)
                return new CryptoError(4);

            if (localName == null || localName.length() == 0)
                return new CryptoError(3);

            // Проверяем на уникальность
            if (PCSDK.getInstance().storageManager.hasKey(localName)) {
                return new CryptoError(8);
            }

            // The password is set on the user before the limit and the save. A later failure
            // leaves the object with the new password, but nothing is stored.
            CryptoError er = user.changePassword(newPasswordData);
            if (er != null)
                return er;

            LicenseStore sm = PCSDK.getInstance().storageManager;
            int result;
            // Количество сохранённых ключей ограничено
            if (sm.keyStoreHelper.loadKeys().size() >= 64) {
                result = 10;
            }
            else {
                com.google.firebase.messaging.KeyRecordStore kh = sm.keyStoreHelper;
                user.name = localName;
                user.lastError = "AES_ECB_SHA256";
                SharedPreferences prefs = kh.prefs;
                long id;
                if (user.getAuthKeyBytes() != null) {
                    try {
                        String data = prefs.getString("PCSDKKeysListV5", "[]");
                        JSONArray keys = new JSONArray(data);
                        // Новый идентификатор на единицу больше максимального из сохранённых
                        int maxId = 0;
                        for (int i = 0; i < keys.length(); i++) {
                            int storedId = CryptoBase.toInt(keys.getJSONObject(i).getString(KeyColumn.KEY_ID.getField()));
                            if (storedId > maxId) {
                                maxId = storedId;
                            }
                        }
                        maxId++;
                        user.email = "" + maxId;
                        keys.put(com.google.firebase.messaging.KeyRecordStore.toRecord(user));
                        prefs.edit().putString("PCSDKKeysListV5", keys.toString()).apply();
                        id = maxId;
                    }
                    catch (Exception ignored) {
                        // Any parse or write failure maps to result 6.
                        id = -1L;
                    }
                }
                else {
                    id = -1L;
                }

                if (id != -1L) {
                    user.email = android.support.v4.media.StringHelpers.longWithPrefix(id, "");
                    result = 0;
                }
                else {
                    result = 6;
                }
            }

            if (result != 0)
                return new CryptoError(result);
        }
        else {
            // Обновление
            // Если параметр localName определён и отличается от существующего значения, то переименовываем
            if (localName != null && !localName.isEmpty()) {
                // Uniqueness is checked only when the name differs ignoring case, so a case-only
                // rename is always allowed.
                if (!user.name.equalsIgnoreCase(localName)) {
                    // Проверяем на уникальность
                    if (PCSDK.getInstance().storageManager.hasKey(localName)) {
                        return new CryptoError(8);
                    }
                }

                user.name = localName;
            }

            // Если параметр newPasswordData определён, то меняем пароль
            if (newPasswordData != null && newPasswordData.length > 0) {
                CryptoError er = user.changePassword(newPasswordData);
                if (er != null)
                    return er;

                // The PasswordChanged event is sent before the record is saved, so it is sent even
                // if updateStoredKey fails later.
                PCSDK.getInstance().interactionManager.verifyRequest(user, new ApiTask(SecurityEvent.PasswordChanged, 5), new ResponseParser(7));
            }

            // Сохранение ключа
            int result = updateStoredKey(user);
            if (result != 0)
                return new CryptoError(result);
        }

        return null;
    }

    /**
     * Активация ключа по коду пользователя.
     * <p>После успешной активации статус ключа становится {@link InitState#ACTIVATED}.</p>
     *
     * @param user объект ключа для активации
     * @param codeStr код пользователя
     * @return код результата: 0 — успех, иначе код ошибки
     */
    public static int activateKey(PcUser user, String codeStr) {
        // An empty code returns 2 even for a key that is already activated.
        if (codeStr == null || codeStr.length() == 0)
            return 2;

        // Проверяем, активирован ли уже ключ
        if (user.IsActivated())
            return 0;

        // Keys with bit 17 set must go through activateKeyAsync; here they always get 37.
        if (CryptoBase.isBitSeventeenSet(user.flags))
        {
            // Ключи с этим флагом активируются асинхронно
            return 37;
        }

        // Формируем ключевые данные из хранимых частей
        HexUtils.toHex(PcUser.concat2(user.getAuthKeyBytes(), user.sharedSecret));

        int status = 0;
        // The stored auth key bytes and the shared secret are joined and decrypted with the key
        // derived from the code and userId.
        byte[] data = PcUser.concat2(user.getAuthKeyBytes(), user.sharedSecret);

        ApiTask result = user.getCryptoHelper()
                .processKeyedPair(codeStr.getBytes(StandardCharsets.UTF_8), user.userId.getBytes());

        BaseError er;

        if ((SecretKey) result.target == null) {
            er = (CryptoError) result.data;
        }
        else {
            ApiTask decrypt = user.getCryptoHelper()
                    .decryptAuthenticated((SecretKey) result.target, data, user.signatureHint, user.autoSignatureIv);

            er = (CryptoError) decrypt.data;

            if (er == null) {
                er = user.setRawKeys((byte[]) decrypt.target);
            }
        }

        if (er != null) {
            status = er.code;
            // Error code 5 from key derivation or decryption is reported as 12.
            if (status == 5)
                status = 12;
        }
        else {
            // Only the in-memory status changes here; saving it is left to the caller.
            user.status = InitState.ACTIVATED;
        }

        return status;
    }

    /**
     * Асинхронная активация ключа.
     *
     * <p>Если ключ уже активирован, результат {@code 0} возвращается немедленно.
     * Иначе ключ активируется локально методом {@link #activateKey(PcUser, String)}
     * либо через запрос к серверу.</p>
     *
     * @param user     объект ключа для активации
     * @param codeStr  код активации
     * @param callback коллбэк результата
     */
    public static void activateKeyAsync(PcUser user, String codeStr, ErrorCallback callback) {
        int flags = user.flags;

        // The result is always delivered through PCSDK.runCallback, even for an immediate answer.
        if (user.IsActivated()) {
            PCSDK.runCallback(new ActionTask(callback, 0));
            return;
        }

        if (!CryptoBase.isBitSeventeenSet(user.flags)) {
            // Локальная активация по коду
            int result = activateKey(user, codeStr);

            if (result == 0)
                PCSDK.runCallback(new ActionTask(callback, 0));
            else
                PCSDK.runCallback(new DelayedCallback(result, 4, callback));
            return;
        }

        // Server activation needs a recovery code; without one the result is 1 and no request is
        // sent.
        if (user.recoveryCode == null) {
            PCSDK.runCallback(new ActionTask(callback, 1));
            return;
        }

        PaymentProcessor interactionManager = PCSDK.getInstance().interactionManager;

        // Активация через запрос к серверу
        ApiTask task = new ApiTask(8, user, callback);
        String requestUser = user.login;
        // An empty login fails with 1 before any request is made.
        if (requestUser == null || requestUser.isEmpty()) {
            PCSDK.runCallback(new TaskResultRunnable(task, 1));
            return;
        }

        interactionManager.createOperation(user, new RequestCallback(user, codeStr, task, 4));

    }

    /**
     * Проверка пароля ключа.
     * <p>Проверяет целостность ключа и пароль методом
     * {@link PcUser#verifyAndStore}. Результат проверки отправляется событием {@link SecurityEvent}.</p>
     *
     * @param user     объект ключа
     * @param codeData пароль для проверки
     * @return {@code null} если пароль верен; иначе ошибка
     */
    public static CryptoError verifyPassword(PcUser user, byte[] codeData) {
        CryptoError result = null;
        // The lock is held across the checksum, the password check and the event. The early return
        // at 319 still releases it through finally.
        keyLock.acquireUninterruptibly();
        try {
            byte[] digest = user.getHardwareHelper()
                    .derive(user.getAuthKeyBytes());

            byte[] sharedSecretHash = user.getHardwareHelper()
                    .derive(user.sharedSecret);

            byte[] keyBytes = PcUser.concat2(digest, sharedSecretHash);
            // A checksum failure returns 16 before the password is checked, and no password event
            // is sent.
            if (!user.verifyChecksum(user.kAuthChecksum, keyBytes))
            {
                return new CryptoError(16);
            }

            // Exactly one of PasswordIncorrect or PasswordCorrect is sent for each password check.
            result = user.verifyAndStore(digest, codeData);

            if (result != null) {
                PCSDK.getInstance().interactionManager.verifyRequest(user, new ApiTask(SecurityEvent.PasswordIncorrect,
                        5), new ResponseParser(8));
            }
            else {
                PCSDK.getInstance().interactionManager.verifyRequest(user, new ApiTask(SecurityEvent.PasswordCorrect,
                        5), new ResponseParser(9));
            }
        } finally {
            keyLock.release();
        }
        return result;
    }

    /**
     * Удаление ключа и его записи из хранилища ключей.
     * <p>После удаления все данные переданного объекта ключа очищаются.</p>
     *
     * @param user объект удаляемого ключа
     * @return {@code true} — ключ найден и удалён; {@code false} — запись отсутствовала
     */
    public static boolean removeKey(PcUser user) {

        // The override entry keyed "sessionToken_userId" is removed even when no stored record
        // exists.
        PaymentProcessor interactionManager = PCSDK.getInstance().interactionManager;
        String generatedTaskId = user.sessionToken + "_" + user.userId;
        interactionManager.typeOverrides.remove(generatedTaskId);

        boolean result = false;
        LicenseStore lm = PCSDK.getInstance().storageManager;
        String keyId = user.email;
        if (keyId != null && !keyId.isEmpty()) {
            PcUser saved = lm.keyStoreHelper.findKey(keyId);
            if (saved != null) {
                boolean deleted = false;
                SharedPreferences prefs = lm.keyStoreHelper.prefs;
                try {
                    JSONArray keys = new JSONArray(prefs.getString("PCSDKKeysListV5", "[]"));
                    int index = -1;
                    for (int i = 0; i < keys.length(); i++) {
                        // The stored record is matched by the saved copy's email, compared
                        // case-sensitively.
                        if (keys.getJSONObject(i).getString(KeyColumn.KEY_ID.getField()).equals(saved.email)) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        keys.remove(index);
                        prefs.edit().putString("PCSDKKeysListV5", keys.toString()).apply();
                        deleted = true;
                    }
                }
                catch (Exception ignored) {
                }

                if (deleted) {
                    // Сбрасываем автоподтверждение, если оно было настроено для удаляемого ключа
                    PcUser autoSignUser = PCSDK.getInstance().autoSigner.session;
                    // Auto-sign is reset only when its user matches by userId, ignoring case.
                    if (autoSignUser != null && autoSignUser.userId != null && autoSignUser.userId.equalsIgnoreCase(saved.userId))
                    {
                        SharedPreferences.Editor editor = LicenseStore.getPrefsEditor();
                        editor.putString("auto_sign", "{}");
                        editor.apply();
                    }
                    // The KeyDeleted event is sent only when the record was actually removed.
                    interactionManager.verifyRequest(saved, new ApiTask(SecurityEvent.KeyDeleted, 5), new ResponseParser(saved, 16));

                    result = true;
                }
            }
        }

        // Очищаем данные ключа
        user.resetSignature(SignatureType.SIGNATURE);
        user.resetSignature(SignatureType.AUTO_SIGNATURE);
        user.clearCache();
        user.userId = null;
        user.sessionToken = null;
        user.sessionId = null;
        user.expiryDate = null;
        user.login = null;
        user.flags = 0;
        user.email = null;
        user.protocolVersion = 0;
        user.attempts = 0;
        user.activationState = null;
        user.keyChanged = false;
        user.name = null;
        user.displayName = null;
        user.status = null;
        user.encryptedKeyA = null;
        user.sharedSecret = null;
        user.lastError = null;
        user.ready = false;
        user.kAuthChecksum = null;
        user.privateKeyHash = null;
        user.pinHash = null;
        user.userSeed = null;
        user.publicKeyId = null;
        user.keyData = null;
        user.certificates = null;
        user.authTimeouts = null;
        user.recoveryCode = null;

        return result;
    }

    /**
     * Возвращает список сохранённых ключей.
     *
     * @return {@link ArrayList} объектов ключей
     */
    public static ArrayList getKeys() {
        return PCSDK.getInstance().storageManager.keyStoreHelper.loadKeys();
    }

    /**
     * Поиск сохранённого ключа по идентификатору {@link PcUser#userId} без учёта регистра.
     * <p>Если ключ не найден, возвращается {@code null}.</p>
     *
     * @param name идентификатор искомого ключа
     * @return найденный объект {@link PcUser} либо {@code null}
     */
    public static PcUser findKeyByName(String name) {
        // This matches userId, not the local name, ignoring case. A null name gives null.
        PcUser result = null;

        if (!(name == null)) {
            ArrayList keys = getKeys();

            for (int i = 0; i < keys.size(); i++) {
                PcUser key = (PcUser) keys.get(i);
                if (name.equalsIgnoreCase(key.userId)) {
                    result = key;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Вычисляет отпечаток устройства (fingerprint).
     * <p>Для версии 3 отпечаток строится по хешу подписи приложения и ANDROID_ID,
     * для прежних версий — по полям {@code Build} и сохранённой случайной строке.
     * От хеша остаются последние символы: 8 для прежних версий, {@code fingerprint_length} для версии 3
     * (0 — хеш целиком).</p>
     *
     * @return строка отпечатка устройства
     */
    public static String computeFingerprint() {
        // Собираем fingerprint устройства.

        LicenseStore lm = PCSDK.getInstance().storageManager;
        if (lm == null)
            return "";

        // Длина fingerprint-а, то есть кол-во последних символов общего отпечатка
        int deviceId = 0;
        String allParts = "";

        int version = LicenseStore.getPrefs().getInt("fingerprint_version", 0);
        if (version != 3)
        {
            // Прежние версии отпечатка
            deviceId = 8;
            // Fingerprint versions before 3 use Build fields and keep the last 8 hex characters.
            allParts = Build.BRAND
                    +'/'+Build.DEVICE
                    +'/'+Build.MODEL
                    +'/'+Build.SERIAL
                    +'/'+Build.HARDWARE;

            String random = "";

            if (PCSDK.getInstance().storageManager != null)
            {
                version = LicenseStore.getPrefs().getInt("fingerprint_version", 0);

                // The stored random string is appended only for version 2; other versions append
                // nothing.
                if (version == 2)
                    random = LicenseStore.getPrefs().getString("fingerprint_random", "");
            }

            allParts += random;
        }
        else
        {
            // версия отпечатка - версия 3
            deviceId = LicenseStore.getPrefs().getInt("fingerprint_length", 0);

            StringBuilder parts = new StringBuilder();

            //хеш подписи приложения
            try {
                PackageManager pm = PCSDK.getContext().getPackageManager();
                // From Android P on, signing certificates replace the deprecated signatures field.
                PackageInfo pi = pm.getPackageInfo(PCSDK.getContext().getPackageName(),
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)? PackageManager.GET_SIGNING_CERTIFICATES: PackageManager.GET_SIGNATURES);

                Signature[] list = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)?
                            pi.signingInfo.getApkContentsSigners(): pi.signatures;
                if (list.length > 0)
                 {
                     // Only the first signer is hashed.
                     Signature sig = list[0];
                     MessageDigest md = MessageDigest.getInstance("SHA");
                     md.update(sig.toByteArray());
                     String hash = HexUtils.toHex(md.digest());
                     parts.append(hash);
                 }
            }
            catch (Exception ignored) {}

            //ANDROID_ID
            String androidId = Settings.Secure.getString(PCSDK.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            parts.append(androidId);
            allParts += parts.toString();
        }

        KeyStoreCrypto crypto = KeyStoreCrypto.getInstance();
        ApiTask hash = crypto.wrapSessionKey(allParts.getBytes(StandardCharsets.UTF_8));
        String fingerprint = HexUtils.toHex((byte[]) hash.target);
        if (deviceId != 0)
        {
            // This keeps the trailing deviceId characters of the hex hash.
            fingerprint = fingerprint.substring(fingerprint.length() - deviceId);
        }

        return fingerprint;
    }

    // Разбор ключа из строкового представления
    public static PcUser parseKey(String keyStr) {
        ExportFormat format = null;
        PcUser key = null;

        // Format detection order is JSON, then XML, then QR. A null, empty or unrecognised string
        // returns null.
        if (keyStr != null && !keyStr.isEmpty()) {

            if (keyStr.startsWith("{") && keyStr.endsWith("}")) {
                // Any occurrence of the KEY_NAME field name marks the storage format; other JSON
                // is treated as jsonV3.
                if (keyStr.contains(KeyColumn.KEY_NAME.getField())) {
                    format = ExportFormat.storage;
                }
                else {
                    format = ExportFormat.jsonV3;
                }
            }
            else if (keyStr.startsWith("<") && keyStr.endsWith(">")) {
                format = ExportFormat.xml;
            }
            else {
                // A first line exactly 3 characters long marks the QR format. The split limit of 7
                // only bounds the parts.
                String[] parts = keyStr.split("\n", 7);
                if (parts.length > 0 && parts[0].length() == 3)
                    format = ExportFormat.qrValue;
            }
        }

        Objects.toString(format);
        if (format != null) {
            key = format.createFormatter().findTransaction(keyStr);
        }

        return key;
    }

    /**
     * Асинхронный запрос по ключу к серверу Paycontrol.
     * <p>Требует доступной сети и заданного логина ключа.</p>
     *
     * @param user      объект ключа, для которого необходим запрос
     * @param callbacks коллбэки прогресса и результата
     */
    public static void fetchKeyInfo(PcUser user, RegisterKeyCallbacks callbacks) {

        // The network check runs before the null-user check, so with no network a null user still
        // gets result 0.
        if (!CryptoBase.isNetworkAvailable(PCSDK.getContext())) {
            PCSDK.runCallback(new RegisterKeyInfo(callbacks, 0));

            return;
        }

        PaymentProcessor interactionManager = PCSDK.getInstance().interactionManager;
        ResponseParser parser = ResponseParser.getInstance();
        CallbackRelay cb = new CallbackRelay(callbacks, 7);

        if (user == null) {
            PCSDK.runCallback(new RegisterKeyCb(cb, 2));
            return;
        }

        String requestUser = user.login;
        if (requestUser == null || requestUser.isEmpty()) {
            PCSDK.runCallback(new RegisterKeyCb(cb, 3));

            return;
        }

        // The request id is created once and reused on later calls for the same object.
        if (user.pendingCode == null) {
            user.pendingCode = UUID.randomUUID().toString();
        }

        interactionManager.createOperation(user,
                new PaymentTaskHandler(interactionManager, user, parser, cb, 9));
    }

    /**
     * Смена пароля и (или) локального имени ключа.
     *
     * @param user    объект ключа
     * @param codeStr новое локальное имя ключа (может быть {@code null})
     * @param pinStr  новый пароль (может быть {@code null})
     * @return код результата: 0 — успех, иначе код ошибки
     */
    public static int changePassword(PcUser user, String codeStr, String pinStr) {
        // codeStr is the new local name and pinStr the new password; createKey treats null values
        // as "no change".
        int newFlag = 0;
        byte[] newPinData = null;

        if (pinStr != null)
        {
            // Bits 5-6 of flags give the strength level 0..3. For example, flags 0x40 give level
            // 2.
            if (!CryptoBase.validatePasswordStrength((user.flags & 0b1100000) >> 5, pinStr))
            {
                return 17;
            }
        }

        if (pinStr != null)
        {
            newPinData = pinStr.getBytes(StandardCharsets.UTF_8);
        }

        CryptoError er = createKey(user, codeStr, newPinData);
        if (er == null && newPinData != null)
            ResponseCache.store(user.computeSignKeyHash(), newPinData);

        if (er == null)
        {
            newFlag = 0;
        }
        else
        {
            newFlag = er.code;
        }
        return newFlag;
    }

    /**
     * Асинхронная смена пароля ключа.
     * <p>Для ключей с флагом асинхронной активации и непустым новым паролем запрос уходит на сервер.
     * Иначе пароль меняется локально методом {@link #changePassword(PcUser, String, String)}.</p>
     *
     * @param user    объект ключа
     * @param oldPass новое локальное имя ключа (может быть {@code null})
     * @param newPass новый пароль
     * @param callbacks коллбэки прогресса и результата
     */
    public static void changePasswordAsync(PcUser user, String oldPass, String newPass, final RegisterKeyRetryCallback callbacks) {
        // The local path is used when the new password is empty or bit 17 is clear; oldPass is
        // passed on as the local name.
        if (newPass == null || newPass.isEmpty() || !CryptoBase.isBitSeventeenSet(user.flags))
        {
            // Локальная смена пароля
            int errorCode = changePassword(user, oldPass, newPass);

            if (errorCode == 0)
                PCSDK.runCallback(new KeyActionTask(callbacks, 3));
            else
                PCSDK.runCallback(new DelayedCallback(errorCode, 2, callbacks));
        }
        else
        {
            // A key that is not ready to sign reports 0 without contacting the server.
            if (!user.isReadyToSign())
            {
                PCSDK.runCallback(new KeyActionTask(callbacks, 0));
                return;
            }

            // The same strength level as changePassword is used, reported here as 2.
            if (!CryptoBase.validatePasswordStrength((user.flags & 0b1100000) >> 5, newPass))
            {
                PCSDK.runCallback(new KeyActionTask(callbacks, 2));
                return;
            }

            PaymentProcessor interactionManager = PCSDK.getInstance().interactionManager;

            ResponseHandler task = new ResponseHandler(user, newPass, oldPass, callbacks);

            String requestUser = user.login;
            if (requestUser == null || requestUser.isEmpty()) {
                // Имя пользователя не указано
                PCSDK.runCallback(new NotifyTask(task, 1));
                return;
            }

            interactionManager.createOperation(user, new ApiTask(18, user, task));
        }
    }

    /**
     * Асинхронная проверка пароля ключа.
     * <p>Для ключей без флага асинхронной активации пароль проверяется локально методом
     * {@link #verifyPassword(PcUser, byte[])}; иначе выполняется запрос к серверу Paycontrol.</p>
     *
     * @param user    объект ключа
     * @param codeStr пароль для проверки
     * @param callback коллбэк результата
     */
    public static void verifyPasswordAsync(PcUser user, String codeStr, PasswordCallback callback) {
        String name = user.name;
        int status = 0;

        if (!CryptoBase.isBitSeventeenSet(user.flags)) {
            // Локальная проверка пароля
            if (!(codeStr == null || codeStr.length() == 0)) {

                byte[] newPinData = codeStr.getBytes(StandardCharsets.UTF_8);

                CryptoError er = verifyPassword(user, newPinData);
                if (er == null)
                    ResponseCache.store(user.computeSignKeyHash(), newPinData);

                if (er == null)
                    status = 0;
                else
                    status = er.code;
            } else status = 4;

            if (status == 0)
                PCSDK.runCallback(new PasswordResultRunnable(callback, 0));
            else
                PCSDK.runCallback(new DelayedCallback(status, 3, callback));
        }
        else
        {
            // The server check needs a recovery code; without one the result is 1.
            if (user.recoveryCode == null) {
                PCSDK.runCallback(new PasswordResultRunnable(callback, 1));
                return;
            }

            PaymentProcessor interactionManager = PCSDK.getInstance().interactionManager;

            // Проверка через запрос к серверу
            ResultLatchHandler task = new ResultLatchHandler(user, codeStr, callback);
            String requestUser = user.login;
            if (requestUser == null || requestUser.isEmpty()) {
                PCSDK.runCallback(new CompletionTask(task, 1));

                return;
            }

            interactionManager.createOperation(user,
                    new PaymentTaskHandler(interactionManager, user, codeStr, task, 8));
        }
    }

    /**
     * See {@link #computeFingerprint()}.
     */
    public static String getDeviceFingerprint() {
        return computeFingerprint();
    }

    /**
     * See {@link #parseKey(String)}.
     */
    public static PcUser parseUser(String keyStr) {
        return parseKey(keyStr);
    }

    /*
     * The names this class posts its callbacks by. Each one runs the SDK's runnable of the same
     * arguments, named in its comment, and does nothing else.
     */

    /** Runs {@link ResultCallbackTask}. */
    static final class TaskResultRunnable extends PostedRunnable {
        TaskResultRunnable(ApiTask task, int mode) { super(new ResultCallbackTask(task, mode)); }
    }

    /** Runs {@link KeyStatusTask}. */
    static final class RegisterKeyInfo extends PostedRunnable {
        RegisterKeyInfo(RegisterKeyCallbacks callbacks, int mode) { super(new KeyStatusTask(callbacks, mode)); }
    }

    /** Runs {@link KeyStatusRunner}. */
    static final class RegisterKeyCb extends PostedRunnable {
        RegisterKeyCb(CallbackRelay callback, int mode) { super(new KeyStatusRunner(callback, mode)); }
    }

    /** Runs {@link ResultTask}. */
    static final class PasswordResultRunnable extends PostedRunnable {
        PasswordResultRunnable(PasswordCallback callback, int mode) { super(new ResultTask(callback, mode)); }
    }
}
