/*
 * Extends OperationApiV5 with the version 6 requests: credential salt, transaction status,
 * credential setup, key activation and credential authorization. Each method builds a Bundle of
 * parameters and passes it, with an ApiTask naming the request method, to executeRequest over
 * POST, wrapping the caller's handler. The three crypto methods share one scheme: the salt or user
 * id is joined with the Base64-decoded recovery code and passed through getRenewedKey. That result
 * is then joined with the current time in byte form and either processed again or used to sign.
 * When a step returns an error in data, the handler gets it through PCSDK.runCallback and no
 * request is sent.
 */
package tech.brisavik.sdk.core;

import android.os.Bundle;
import android.util.Base64;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;
import com.google.firebase.messaging.MultiRoleBinding;

import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKey;

/**
 * Операции V6: получение соли ключа, статус транзакции,
 * установка учётных данных, активация, авторизация.
 */
public class ProtocolV6 extends OperationApiV5 {

    /**
     * Возвращает версию API для данного протокола.
     *
     * @return версия API (6)
     */
    @Override
    public int getApiVersion() {
        return 6;
    }

    /**
     * Запрашивает соль для деривации ключа учётных данных.
     *
     * @param responseHandler обработчик результата
     */
    @Override
    public final void completeWithResult(PcUser pcUser, ResponseHandler responseHandler) {

        // The salt request sends an empty Bundle plus device info and user, and wraps
        // responseHandler in MultiRoleBinding kind 27.
        Bundle parameters = new Bundle();
        executeRequest(new ApiTask(RequestMethod.METHOD_KEY_CREDENTIALS_GET_SALT_V6, 9), HttpMethod.POST, parameters,
                PCSDK.getInstance().deviceInfo, pcUser, new MultiRoleBinding(responseHandler, 27));
    }

    /**
     * Возвращает версию схемы протокола.
     *
     * @return версия схемы (3)
     */
    @Override
    public final int getSchemaVersion() {
        return 3;
    }

    /**
     * Запрашивает статус транзакции по её идентификатору.
     *
     * @param transactionId      идентификатор транзакции
     * @param transactionHandler обработчик результата
     */
    @Override
    public final void deliverStatus(PcUser pcUser, String transactionId, LicenseSync transactionHandler) {

        Bundle parameters = new Bundle();
        // The transaction id goes in the ApiTask's argument array rather than the Bundle, which
        // stays empty.
        executeRequest(new ApiTask(9, RequestMethod.METHOD_GET_TRANSACTION_STATUS_V6, new String[]{transactionId}),
                HttpMethod.POST, parameters, PCSDK.getInstance().deviceInfo, pcUser, new CallbackAdapter2(transactionHandler, 0));
    }

    /**
     * Сохраняет учётные данные на сервере.
     *
     * @param salt     строка, из которой вместе с кодом восстановления выводится ключ
     * @param listener обработчик результата
     */
    @Override
    public final void deliverRecord(PcUser pcUser, String salt, CallbackRelay listener) {

        Bundle task = new Bundle();

        try {
            String recoveryCode = pcUser.recoveryCode;
            char[] alphabet = ByteEncoding.ALPHABET;
            // Decodes the recovery code with NO_WRAP. A value that is not valid Base64 makes
            // Base64.decode throw IllegalArgumentException, which the catch below reports as
            // client error 2.
            byte[] activationKeyBytes = Base64.decode(recoveryCode, Base64.NO_WRAP);
            byte[] saltBytes = salt.getBytes(StandardCharsets.UTF_8);

            // The key material is the salt bytes followed by the recovery-code bytes, the same
            // order deliverTask and deliverKey use with the user id.
            ApiTask wrappedKey = pcUser.getKeyCrypto().getRenewedKey(CryptoBase.concatBytes(saltBytes, activationKeyBytes));

            // An ApiTask reports failure through a non-null data and success through target, so
            // each step checks data before casting target.
            if (wrappedKey.data != null) {
                PCSDK.runCallback(new ResponseRunnable(listener, wrappedKey, 1));
                return;
            }

            byte[] wrappedKeyData = (byte[]) wrappedKey.target;
            // The timestamp is read once, so the value put in the Bundle matches the bytes
            // appended to responseKey.
            long timestamp = PaymentCryptoCore.totpClock.currentTimeMillis();

            byte[] responseKey = CryptoBase.concatBytes(wrappedKeyData, ByteEncoding.locateLibrary(timestamp));
            // Decrypts the stored auth key with the hardware cipher, which returns null on any
            // failure. That case is reported as ClientTask code 3.
            byte[] licensePayload = pcUser.getHardwareCipher().decrypt(pcUser.getAuthKeyBytes());

            if (licensePayload == null) {
                PCSDK.runCallback(new ClientTask(listener, 3));
                return;
            }

            // Derives a key from the cached entry for the auth key hash and the user id bytes. A
            // failure here is reported through CallbackDispatcher kind 8.
            ApiTask fetchResponseCode = pcUser.getCryptoHelper().processKeyedPair(ResponseCache.loadEntry(pcUser.authKeyHash), pcUser.userId.getBytes());
            if (fetchResponseCode.data != null) {
                PCSDK.runCallback(new CallbackDispatcher(8, listener, fetchResponseCode));
                return;
            }

            ApiTask responseCodeCipher = pcUser.encryptWithKey((SecretKey) fetchResponseCode.target, licensePayload, 1);

            if (responseCodeCipher.data != null) {
                PCSDK.runCallback(new ResponseRunnable(listener, responseCodeCipher, 2));
                return;
            }

            // responseKey, which is the wrapped key followed by the time bytes, is the signing
            // key. The signature becomes confirm_code, and the wrapped key itself becomes
            // check_value.
            ApiTask signedResponse = pcUser.signWithKey(1, new PlainKeyCipher(responseKey));

            if (signedResponse.data != null) {
                PCSDK.runCallback(new ResponseRunnable(listener, signedResponse, 0));
                return;
            }

            task.putLong("timestamp", timestamp);
            task.putString("check_value", ByteEncoding.distillBase64(wrappedKeyData));
            task.putString("confirm_code", ByteEncoding.distillBase64((byte[]) signedResponse.target));

            executeRequest(new ApiTask(RequestMethod.METHOD_KEY_CREDENTIALS_SET_V6, 9), HttpMethod.POST, task,
                    PCSDK.getInstance().deviceInfo, pcUser, new MultiRoleBinding(listener, 28));

        } catch (Exception e) {
            // Any exception, including one from a null salt, ends as client error 2.
            PCSDK.runCallback(new ClientTask(listener, 2));
        }
    }

    /**
     * Активирует ключ.
     *
     * @param userId   строка, из которой вместе с кодом восстановления выводится ключ
     * @param taskInfo обработчик результата
     */
    @Override
    public final void deliverTask(PcUser pcUser, String userId, ApiTask taskInfo) {

        Bundle activationTask = new Bundle();

        try {
            byte[] userIdBytes = userId.getBytes(StandardCharsets.UTF_8);
            String recoveryCode = pcUser.recoveryCode;
            char[] alphabet = ByteEncoding.ALPHABET;
            // This is only the user id followed by the recovery code; it becomes key material
            // after getRenewedKey.
            byte[] derivedKey = CryptoBase.concatBytes(userIdBytes, Base64.decode(recoveryCode, Base64.NO_WRAP));

            ApiTask wrappedKey = pcUser.getKeyCrypto().getRenewedKey(derivedKey);
            if (wrappedKey.data != null) {
                PCSDK.runCallback(new ResultDispatcher(taskInfo, wrappedKey, 0));
                return;
            }

            byte[] wrappedKeyData = (byte[]) wrappedKey.target;
            long timestamp = PaymentCryptoCore.totpClock.currentTimeMillis();
            // The first getRenewedKey result is followed by the time bytes from locateLibrary and
            // fed into getRenewedKey again, so the activation value depends on both the user id
            // and the current time.
            byte[] combinedPayload = CryptoBase.concatBytes(wrappedKeyData, ByteEncoding.locateLibrary(timestamp));

            ApiTask wrappedTimeKey = pcUser.getKeyCrypto().getRenewedKey(combinedPayload);
            if (wrappedTimeKey.data != null) {
                PCSDK.runCallback(new ResultDispatcher(taskInfo, wrappedTimeKey, 1));
                return;
            }

            activationTask.putString("activation", ByteEncoding.distillBase64((byte[]) wrappedTimeKey.target));
            activationTask.putLong("timestamp", timestamp);
            // is_delayed carries pcUser.locked. Unlike the other requests, activation passes null
            // device info to executeRequest.
            activationTask.putBoolean("is_delayed", pcUser.locked);

            executeRequest(new ApiTask(RequestMethod.METHOD_KEY_ACTIVATE_V6, 9), HttpMethod.POST, activationTask,
                    null, pcUser, new MultiRoleBinding(taskInfo, 26));

        } catch (Exception e) {
            // Failures in activation are reported through StepTask with code 2.
            PCSDK.runCallback(new StepTask(taskInfo, 2));
        }
    }

    /**
     * Выполняет авторизацию по учётным данным.
     *
     * @param userId   строка, из которой вместе с кодом восстановления выводится ключ
     * @param listener обработчик результата
     */
    @Override
    public final void deliverKey(PcUser pcUser, String userId, ResultLatchHandler listener) {

        Bundle authTask = new Bundle();

        try {
            String recoveryCode = pcUser.recoveryCode;
            char[] alphabet = ByteEncoding.ALPHABET;
            byte[] activationKeyBytes = Base64.decode(recoveryCode, Base64.NO_WRAP);
            byte[] userIdBytes = userId.getBytes(StandardCharsets.UTF_8);
            byte[] derivedKey = CryptoBase.concatBytes(userIdBytes, activationKeyBytes);

            ApiTask wrappedKey = pcUser.getKeyCrypto().getRenewedKey(derivedKey);
            if (wrappedKey.data != null) {
                PCSDK.runCallback(new ResultRunnable(listener, wrappedKey, 0));
                return;
            }

            // Repeats deliverTask's two-round derivation, but sends the second result as
            // auth_value and includes device info.
            long timestamp = PaymentCryptoCore.totpClock.currentTimeMillis();
            byte[] timestampBytes = ByteEncoding.locateLibrary(timestamp);
            byte[] wrappedKeyData = (byte[]) wrappedKey.target;
            byte[] combinedPayload = CryptoBase.concatBytes(wrappedKeyData, timestampBytes);

            ApiTask authKey = pcUser.getKeyCrypto().getRenewedKey(combinedPayload);
            if (authKey.data != null) {
                PCSDK.runCallback(new ResultRunnable(listener, authKey, 1));
                return;
            }

            authTask.putLong("timestamp", timestamp);
            authTask.putString("auth_value", ByteEncoding.distillBase64((byte[]) authKey.target));

            executeRequest(new ApiTask(RequestMethod.METHOD_KEY_CREDENTIALS_AUTH_V6, 9), HttpMethod.POST, authTask,
                    PCSDK.getInstance().deviceInfo, pcUser, new MultiRoleBinding(listener, 29));

        } catch (Exception e) {
            // Any exception is reported through CompletionTask with code 2.
            PCSDK.runCallback(new CompletionTask(listener, 2));
        }
    }

    public ProtocolV6(int kind, Object first, Object second) {
        super(kind, first, second);
    }
}
