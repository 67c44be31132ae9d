package com.altatro.paycontrol.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import tech.brisavik.sdk.core.KeyStoreCrypto;
import tech.brisavik.sdk.core.RootDetector;

/**
 * SDK-wide helpers: the log settings, the hashes that codes and signatures are built from, the
 * password encryption of key material, the device protection of stored key values, and lenient
 * reads of stored JSON fields.
 *
 * <p>The single instance holds the device protection chosen for this installation; see
 * {@link #initialize(Context)}.
 */
public final class SdkHelper {

    /**
     * Set by PayControl.setLogging with PC_LOG_DEBUG; turns on the SDK's debug output.
     */
    public static boolean debugLogging;

    /**
     * Set by PayControl.setLogging with PC_LOG_KEY_VALUES; key material may then be written to the
     * debug output.
     */
    public static boolean keyValuesLogging;

    /**
     * Root management apps that DeviceInfoCollector looks for; see RootDetector.
     */
    public static final String[] ROOT_PACKAGES = RootDetector.ROOT_MANAGEMENT_PACKAGES;

    /**
     * Further packages DeviceInfoCollector looks for; see RootDetector.
     */
    public static final String[] ROOT_PACKAGES_EXTRA = RootDetector.DANGEROUS_PACKAGES;

    /**
     * Directories that DeviceInfoCollector looks in for su; see RootDetector.
     */
    public static final String[] SU_PREFIXES = RootDetector.rootPaths;

    /**
     * Preferences shared with PayControl and KeyStorage.
     */
    private static final String PREFS_NAME = "com.altatro.paycontrol.sdk";

    /**
     * Which device protection the stored key values use: one of the PROTECTION_ values.
     */
    private static final String PREF_PROTECTION = "key_protection";

    private static final int PROTECTION_NONE = 0;
    private static final int PROTECTION_AES = 1;
    private static final int PROTECTION_RSA = 2;

    /**
     * Pad byte appended by AesKeystoreCipher before encryption and stripped again by
     * {@link #removePadding(byte[])}.
     */
    private static final byte PAD_BYTE = 11;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static SdkHelper instance;

    /**
     * The protection in use; NoOpCipher until initialize or load has chosen one.
     */
    private CryptoProvider cipher = new NoOpCipher();

    private SdkHelper() {
    }

    public static synchronized SdkHelper getInstance() {
        if (instance == null) {
            instance = new SdkHelper();
        }

        return instance;
    }

    /**
     * First launch of the SDK: a hardware key left in the key store by an earlier installation is
     * dropped and a new one is made. When the device key store cannot be used, stored key values
     * are kept as they are (they are still encrypted with the key password). The choice is stored
     * so later launches use the same protection.
     */
    public synchronized void initialize(Context context) {
        int protection = PROTECTION_NONE;
        CryptoProvider hardware = createHardwareCipher(context);

        // isAvailable removes the old key entry; isReady then creates a fresh key.
        if (hardware != null && hardware.isAvailable() && hardware.isReady()) {
            protection = hardware instanceof AesKeystoreCipher ? PROTECTION_AES : PROTECTION_RSA;
        }

        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(PREF_PROTECTION, protection).apply();
        cipher = createCipher(context, protection);
    }

    /**
     * Every launch: restores the protection chosen by initialize. Without a stored choice the
     * hardware key store is used when it works, keeping any key it already holds.
     */
    public synchronized void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int protection;

        if (prefs.contains(PREF_PROTECTION)) {
            protection = prefs.getInt(PREF_PROTECTION, PROTECTION_NONE);
        } else {
            CryptoProvider hardware = createHardwareCipher(context);
            protection = PROTECTION_NONE;
            if (hardware != null && hardware.isReady()) {
                protection = hardware instanceof AesKeystoreCipher ? PROTECTION_AES : PROTECTION_RSA;
            }
            prefs.edit().putInt(PREF_PROTECTION, protection).apply();
        }

        cipher = createCipher(context, protection);
    }

    /**
     * Protects a key value for storage with the device protection. The providers' method names
     * are swapped: their decrypt is the protecting direction (see RsaKeystoreCipher.encrypt).
     *
     * @return the protected bytes, or null when the input is null or the key store fails
     */
    public byte[] encrypt(byte[] data) {
        return cipher.decrypt(data);
    }

    /**
     * Reverses {@link #encrypt(byte[])}, giving back the stored key value.
     *
     * @return the key value, or null when the input is null or the key store fails
     */
    public byte[] decrypt(byte[] data) {
        return cipher.encrypt(data);
    }

    /**
     * The device protection of stored key values: the single instance.
     */
    public static SdkHelper getCipher() {
        return getInstance();
    }

    /**
     * Protects a key value before it is stored; see {@link #encrypt(byte[])}.
     */
    public static byte[] protectBytes(byte[] data) {
        return getInstance().encrypt(data);
    }

    /**
     * Strips the trailing pad bytes (value 11) that AesKeystoreCipher appends before encryption.
     */
    public static byte[] removePadding(byte[] data) {
        if (data == null) {
            return null;
        }

        int length = data.length;
        while (length > 0 && data[length - 1] == PAD_BYTE) {
            length--;
        }

        return Arrays.copyOf(data, length);
    }

    private static CryptoProvider createHardwareCipher(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new AesKeystoreCipher();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return new RsaKeystoreCipher(context);
        }

        return null;
    }

    private static CryptoProvider createCipher(Context context, int protection) {
        switch (protection) {
            case PROTECTION_AES:
                return new AesKeystoreCipher();
            case PROTECTION_RSA:
                return new RsaKeystoreCipher(context);
            default:
                return new NoOpCipher();
        }
    }

    /**
     * SHA-256 of the data.
     *
     * @throws NullPointerException when data is null
     */
    public static byte[] hash(byte[] data) {
        return sha256().digest(data);
    }

    /**
     * SHA-256 of the data; see {@link #hash(byte[])}.
     */
    public static byte[] computeChecksum(byte[] data) {
        return hash(data);
    }

    /**
     * SHA-256 of the data; see {@link #hash(byte[])}.
     */
    public static byte[] digest(byte[] data) {
        return hash(data);
    }

    /**
     * SHA-256 of the one-byte type tag followed by the data. The tag keeps hashes of different
     * fields apart, so equal texts in, say, a system id (22) and a push token (24) hash
     * differently.
     */
    public static byte[] hashWithType(byte type, byte[] data) {
        MessageDigest digest = sha256();
        digest.update(type);
        digest.update(data);
        return digest.digest();
    }

    /**
     * Left-pads with zero bytes to the 8 bytes of a long, undoing the trimming of
     * ByteUtils.longToBytes. Longer input is returned unchanged.
     */
    public static byte[] padBytes(byte[] data) {
        if (data.length >= 8) {
            return data;
        }

        byte[] result = new byte[8];
        System.arraycopy(data, 0, result, 8 - data.length, data.length);
        return result;
    }

    /**
     * The data a confirmation code or signature is computed over: the hash of the transaction
     * content (tag 17), the hash of the user id held in payload.type, the hash of the comment (tag
     * 19) when there is one, and the 8-byte time interval number. PCKey's decline code uses the
     * same layout with the decline reason appended to the content.
     */
    public static byte[] buildConfirmationData(BinaryPayload payload, String comment, long time) {
        StringBuilder builder = new StringBuilder();

        builder.append(ByteUtils.toHex(hashWithType((byte) 17, payload.getPayloadBytes())));
        builder.append(ByteUtils.toHex(hash(payload.type.getBytes())));

        if (comment != null && !comment.isEmpty()) {
            builder.append(ByteUtils.toHex(hashWithType((byte) 19, comment.getBytes())));
        }

        builder.append(ByteUtils.toHex(padBytes(ByteUtils.longToBytes(time))));

        return ByteUtils.fromHex(builder.toString());
    }

    /**
     * HMAC-SHA256 of the data with the given key bytes.
     */
    public static byte[] computeHmac(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    /**
     * Turns the short code bytes into a decimal confirmation code of codeType digits (6 to 10),
     * with leading zeros. bigEndian tells whether the first byte is the most significant one.
     */
    public static String formatCode(byte[] code, int codeType, boolean bigEndian) {
        byte[] ordered = code.clone();

        if (!bigEndian) {
            for (int i = 0; i < ordered.length / 2; i++) {
                byte b = ordered[i];
                ordered[i] = ordered[ordered.length - i - 1];
                ordered[ordered.length - i - 1] = b;
            }
        }

        BigInteger value = new BigInteger(1, ordered).mod(BigInteger.TEN.pow(codeType));
        StringBuilder result = new StringBuilder(value.toString());
        while (result.length() < codeType) {
            result.insert(0, '0');
        }

        return result.toString();
    }

    /**
     * Encrypts key material with a password, in the form the newer SDK's key import reads: the key
     * PBKDF2-HMAC-SHA256(password, salt, 2000), where salt is the user id, then AES/ECB over the
     * material filled up to 32 bytes with byte 11, followed by the HMAC of the filled material.
     *
     * @return the encrypted bytes, or null when the material is null or encryption fails
     */
    public static byte[] encryptKeyData(String password, byte[] salt, byte[] data) {
        SecretKey key = passwordKey(password, salt, data);
        return key == null ? null : (byte[]) KeyStoreCrypto.getInstance().encryptAuthenticated(key, data, null, null).target;
    }

    /**
     * Reverses {@link #encryptKeyData}.
     *
     * @return the key material, or null for a wrong password (the HMAC differs) or damaged data
     */
    public static byte[] decryptKeyData(String password, byte[] salt, byte[] data) {
        SecretKey key = passwordKey(password, salt, data);
        return key == null ? null : (byte[]) KeyStoreCrypto.getInstance().decryptAuthenticated(key, data, null, null).target;
    }

    private static SecretKey passwordKey(String password, byte[] salt, byte[] data) {
        if (password == null || data == null) {
            return null;
        }
        return (SecretKey) KeyStoreCrypto.getInstance().processKeyedPair(password.getBytes(UTF_8), salt).target;
    }

    /**
     * Text of a JSON field, or null when it is missing, null or unreadable.
     */
    public static String getStringField(JSONObject json, String name) {
        try {
            if (json.has(name) && !json.isNull(name)) {
                return json.getString(name);
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Text of a JSON field; see {@link #getStringField(JSONObject, String)}.
     */
    public static String getString(JSONObject json, String name) {
        return getStringField(json, name);
    }

    /**
     * Number in a JSON field; see {@link #getIntField(JSONObject, String)}.
     */
    public static int getInt(JSONObject json, String name) {
        return getIntField(json, name);
    }

    /**
     * Number in a JSON field, or 0 when it is missing, null or not a number.
     */
    public static int getIntField(JSONObject json, String name) {
        try {
            if (json.has(name) && !json.isNull(name)) {
                return json.getInt(name);
            }
        } catch (Exception ignored) {
        }

        return 0;
    }

    /**
     * Lenient integer parse of a trimmed text: null, empty or non-numeric text gives 0.
     */
    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }

        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Lenient integer parse; see {@link #parseInt(String)}.
     */
    public static int parseIntValue(String value) {
        return parseInt(value);
    }

    private static MessageDigest sha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android platform provides SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
