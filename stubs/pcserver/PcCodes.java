// Replaces the signing server's side of the key and code formats of the app's signing SDK
// (tech.brisavik.sdk.core): the key wrapping a key is issued in, the framing of signed data, the
// request and transaction HMACs and the numeric confirmation code, computed as the SDK computes them.
package pcserver;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.GOST3411_2012_256Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * The SDK's layouts, server side. A key is 64 bytes: the signing key (transaction HMACs) then the
 * shared secret (request HMACs). An issued key is wrapped under a key derived from the activation
 * code and the user id (PBKDF2, HMAC-SHA256, 2000 rounds, one block); signed values are framed as
 * tag byte, 4-byte big-endian length, bytes.
 */
final class PcCodes {

    static final byte TAG_TRANSACTION = 0x11;
    static final byte TAG_USER_ID = 0x12;
    static final byte TAG_FINGERPRINT = 0x13;
    static final byte TAG_TIME = 0x14;
    static final byte TAG_SNIPPET = 0x23;

    private PcCodes() {
    }

    /** The key-encryption key of an activation code: PBKDF2-HMAC-SHA256(code, userId, 2000), 32 bytes. */
    static byte[] activationKey(String code, String userId) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(code.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] block = mac.doFinal(concat(userId.getBytes(StandardCharsets.UTF_8), new byte[]{0, 0, 0, 1}));
        byte[] u = block;
        byte[] result = block.clone();
        for (int i = 2; i <= 2000; i++) {
            u = mac.doFinal(u);
            for (int j = 0; j < result.length; j++) {
                result[j] ^= u[j];
            }
        }
        return result;
    }

    /**
     * Wrapping of the line (QR) format, key format below 6: the key filled up with 0x0B to a multiple
     * of 32 bytes, AES/ECB, followed by the HMAC of the filled key.
     */
    static byte[] wrapEcb(byte[] kek, byte[] key) throws GeneralSecurityException {
        int length = (key.length + 31) / 32 * 32;
        byte[] filled = Arrays.copyOf(key, length);
        Arrays.fill(filled, key.length, length, (byte) 11);
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(kek, "AES"));
        return concat(cipher.doFinal(filled), hmac(kek, filled));
    }

    /** Wrapping of the JSON format, key format 6 and above: AES/CBC/PKCS5 under the IV; the HMAC goes apart. */
    static byte[] wrapCbc(byte[] kek, byte[] iv, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(kek, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(key);
    }

    static byte[] hmac(byte[] key, byte[]... parts) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        for (byte[] part : parts) {
            if (part != null) {
                mac.update(part);
            }
        }
        return mac.doFinal();
    }

    /** The device's signature (SHA256withECDSA, DER) of the data under its registered public key (X.509, hex). */
    static boolean verifyEcdsa(String publicKey, byte[] data, byte[] signature) throws GeneralSecurityException {
        if (publicKey == null) {
            return false;
        }
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(unhex(publicKey))));
        verifier.update(data);
        return verifier.verify(signature);
    }

    static byte[] sha256(byte[] data) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    /**
     * Signature of a request body (the PC-Authorization header): HMAC of the shared secret over the
     * body's hash, SHA-256 for an AES key (type 0), GOST R 34.11-2012 (256 bits) for a GOST key (type 1).
     */
    static String bodySignature(int type, byte[] secret, byte[] body) throws GeneralSecurityException {
        if (type != 1) {
            return hex(hmac(secret, sha256(body)));
        }
        GOST3411_2012_256Digest digest = new GOST3411_2012_256Digest();
        byte[] hash = new byte[digest.getDigestSize()];
        digest.update(body, 0, body.length);
        digest.doFinal(hash, 0);
        HMac mac = new HMac(new GOST3411_2012_256Digest());
        mac.init(new KeyParameter(secret));
        mac.update(hash, 0, hash.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return hex(out);
    }

    /** Tag, 4-byte big-endian length, bytes. */
    static byte[] frame(byte tag, byte[] value) {
        return ByteBuffer.allocate(5 + value.length).put(tag).putInt(value.length).put(value).array();
    }

    /** A time step counter as the SDK frames it: big-endian without leading zero bytes. */
    static byte[] time(long counter) {
        byte[] bytes = BigInteger.valueOf(counter).toByteArray();
        int start = 0;
        while (start < bytes.length && bytes[start] == 0) {
            start++;
        }
        return frame(TAG_TIME, Arrays.copyOfRange(bytes, start, bytes.length));
    }

    /**
     * The data a transaction confirmation signs: 0x11, the length of the text, the text; the snippet
     * (0x23), the user id (0x12), the device fingerprint when the key uses one (0x13), the time step
     * of the confirmation (0x14).
     */
    static byte[] transactionData(String text, String snippet, String userId, String fingerprint, long counter) {
        byte[] textBytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(frame(TAG_TRANSACTION, textBytes));
        if (snippet != null && !snippet.isEmpty()) {
            out.writeBytes(frame(TAG_SNIPPET, snippet.getBytes(StandardCharsets.UTF_8)));
        }
        out.writeBytes(frame(TAG_USER_ID, userId.getBytes(StandardCharsets.UTF_8)));
        if (fingerprint != null && !fingerprint.isEmpty()) {
            out.writeBytes(frame(TAG_FINGERPRINT, fingerprint.getBytes(StandardCharsets.UTF_8)));
        }
        out.writeBytes(time(counter));
        return out.toByteArray();
    }

    /**
     * The numeric confirmation code of a MAC: the MAC folded by XOR into length/3*2 bytes, the first
     * byte cleared when it is 76, read as a non-negative number, its last `length` decimal digits.
     */
    static String confirmationCode(int length, byte[] mac) {
        if (length < 6 || length > 10) {
            return null;
        }
        int keyLength = Math.max(1, length / 3 * 2);
        int run = mac.length / keyLength;
        byte[] folded = new byte[keyLength];
        for (int i = 0; i < keyLength; i++) {
            folded[i] = mac[i * run];
            for (int j = 1; j < run; j++) {
                folded[i] ^= mac[i * run + j];
            }
        }
        if (folded[0] == 76) {
            folded[0] = 0;
        }
        byte[] number = new byte[8];
        System.arraycopy(folded, 0, number, 8 - keyLength, keyLength);
        long value = ByteBuffer.wrap(number).getLong() & Long.MAX_VALUE;
        String digits = String.format("%" + length + "s", value).replace(' ', '0');
        return digits.substring(digits.length() - length);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] joint = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, joint, a.length, b.length);
        return joint;
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b & 0xFF));
        }
        return text.toString();
    }

    static byte[] unhex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
