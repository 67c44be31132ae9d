package com.valritix.mbcphone.toolset;

import android.os.Bundle;
import android.util.Base64;
import android.util.Pair;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.apache.http.util.ByteArrayBuffer;
import org.spongycastle.crypto.agreement.DHStandardGroups;
import org.spongycastle.crypto.params.DHParameters;
import org.spongycastle.crypto.params.DSAParameters;
import org.spongycastle.crypto.params.DSAPrivateKeyParameters;
import org.spongycastle.crypto.params.ParametersWithRandom;
import org.spongycastle.crypto.signers.DSASigner;

/**
 * Подпись одноразовым кодом (SMS, eToken): ключевая пара DSA выводится из введённого кода, открытый
 * ключ уходит на сервер в сертификате {@link ExportRecord}, подписью служит пара (r, s). Группа -
 * стандартная группа RFC 5114 (2048 бит, подгруппа 256 бит).
 */
public final class CryptoUtils {

    private static final DHParameters GROUP = DHStandardGroups.rfc5114_2048_256;

    /**
     * Модуль группы, в которой вычисляются открытые ключи.
     */
    public static final BigInteger modulus = GROUP.getP();

    private CryptoUtils() {
    }

    /**
     * Ключевая пара из пароля (кода): first - закрытый ключ, second - открытый. Один и тот же код
     * всегда даёт одну и ту же пару.
     */
    public static Pair<BigInteger, BigInteger> generateKeyPair(String password) {
        BigInteger order = GROUP.getQ();
        BigInteger privateKey = new BigInteger(1, sha256(password.getBytes(StandardCharsets.UTF_8))).mod(order);
        if (privateKey.signum() == 0) {
            privateKey = BigInteger.ONE;
        }
        BigInteger publicKey = GROUP.getG().modPow(privateKey, modulus);
        return new Pair<>(privateKey, publicKey);
    }

    /**
     * Хэш подписываемых данных вместе с профилем подписи, строкой подписи и временем подписи.
     */
    public static byte[] computeSignHash(byte[] data, String profileUID, String strToSign, double signTime) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            if (data != null) {
                digest.update(data);
            }
            digest.update(profileUID.getBytes(StandardCharsets.UTF_16LE));
            digest.update(strToSign.getBytes(StandardCharsets.UTF_16LE));
            digest.update(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(signTime).array());
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Подпись DSA хэша закрытым ключом: first - r, second - s.
     */
    public static Pair<BigInteger, BigInteger> sign(BigInteger privateKey, byte[] hash) {
        DSAParameters parameters = new DSAParameters(modulus, GROUP.getQ(), GROUP.getG());
        DSASigner signer = new DSASigner();
        signer.init(true, new ParametersWithRandom(new DSAPrivateKeyParameters(privateKey, parameters), new SecureRandom()));
        BigInteger[] signature = signer.generateSignature(hash);
        return new Pair<>(signature[0], signature[1]);
    }

    /**
     * Блок подписи: версия, вид подписи, профиль, подписанная строка, время, алгоритм хэша, r, s и
     * сертификат открытого ключа. Числа - little-endian, строки завершаются нулём, как в
     * {@link ExportRecord}.
     */
    public static byte[] buildSignature(int signVersion, String signType, String profileUID, String strToSign,
                                        double signTime, String hashAlgName, BigInteger r, BigInteger s,
                                        ExportRecord certificate) {
        ByteArrayBuffer array = new ByteArrayBuffer(1000);
        appendBytes(array, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(signVersion).array());
        appendBytes(array, signType.getBytes(StandardCharsets.US_ASCII));
        array.append(0);
        appendBytes(array, profileUID.getBytes(StandardCharsets.UTF_16LE));
        array.append(0);
        array.append(0);
        appendBytes(array, strToSign.getBytes(StandardCharsets.UTF_16LE));
        array.append(0);
        array.append(0);
        appendBytes(array, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(signTime).array());
        appendBytes(array, (hashAlgName == null ? "" : hashAlgName).getBytes(StandardCharsets.US_ASCII));
        array.append(0);
        appendNumber(array, r);
        appendNumber(array, s);
        appendBytes(array, certificate.toBytes());
        return array.toByteArray();
    }

    /**
     * Код подтверждения, подписанный ключом из этого же кода: данные подписи - ключ сессии.
     * Параметры подписи - из SIGN_PARAMS ответа сервера. Результат - блок подписи в Base64.
     */
    public static String signCode(Bundle signParams, String code, String sessionKey) {
        int signVersion = signParams.getInt("SIGN_VERSION");
        String profileUID = signParams.getString("UID", "");
        String eTokenNumber = signParams.getString("ETOKEN_NUMBER");
        String signType;
        String strToSign;
        if (eTokenNumber != null) {
            signType = "ETOKEN";
            strToSign = eTokenNumber.concat("|");
        } else {
            signType = "SMS";
            strToSign = signParams.getString("TELEPHONE", "").concat("|").concat(signParams.getString("CODE_ID", ""));
        }
        Pair<BigInteger, BigInteger> keyPair = generateKeyPair(code);
        ExportRecord certificate = new ExportRecord(signVersion, profileUID, keyPair.second,
                signParams.getString("PUBKEY_ALGORITHM", ""), signParams.getLong("TIME_START"), signParams.getLong("TIME_END"));
        // Days since 1899-12-30, as for document signatures
        double signTime = System.currentTimeMillis() / 86400000.0 + 25569.0;
        byte[] data = sessionKey == null ? new byte[0] : sessionKey.getBytes(StandardCharsets.UTF_8);
        byte[] hash = computeSignHash(data, profileUID, strToSign, signTime);
        Pair<BigInteger, BigInteger> signature = sign(keyPair.first, hash);
        byte[] signed = buildSignature(signVersion, signType, profileUID, strToSign, signTime,
                signParams.getString("HASH_ALGORITHM"), signature.first, signature.second, certificate);
        return Base64.encodeToString(signed, Base64.NO_WRAP);
    }

    /**
     * Беззнаковое значение числа, старший байт первым, без ведущих нулей.
     */
    public static byte[] toBytes(BigInteger value) {
        byte[] bytes = value.toByteArray();
        if (bytes.length > 1 && bytes[0] == 0) {
            byte[] unsigned = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, unsigned, 0, unsigned.length);
            return unsigned;
        }
        return bytes;
    }

    private static void appendNumber(ByteArrayBuffer array, BigInteger value) {
        byte[] bytes = toBytes(value);
        appendBytes(array, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(bytes.length).array());
        appendBytes(array, bytes);
    }

    private static void appendBytes(ByteArrayBuffer array, byte[] bytes) {
        array.append(bytes, 0, bytes.length);
    }

    private static byte[] sha256(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * See {@link #signCode(Bundle, String, String)}.
     */
    public static String signConfirmCode(Bundle signParams, String code, String sessionKey) {
        return signCode(signParams, code, sessionKey);
    }
}
