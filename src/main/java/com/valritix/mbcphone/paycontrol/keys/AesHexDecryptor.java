/*
 * Decrypts a hex-encoded AES ciphertext into text. The caller must set the public key field first.
 * decrypt then turns each pair of hex digits into one byte, runs AES/ECB/PKCS5Padding decryption
 * over the bytes, and builds a string from the output.
 */
package com.valritix.mbcphone.paycontrol.keys;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AesHexDecryptor {

    public SecretKeySpec key;

    // Decodes a hex string into bytes and decrypts them with the AES key
    public final String decrypt(String hexValue) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (key != null) {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);

            // Halving the length drops an odd trailing digit, so "0a1" yields one byte, 0x0A. A
            // pair that is not valid hex makes parseInt throw NumberFormatException.
            int byteLength = hexValue.length() >> 1;
            byte[] bytes = new byte[byteLength];
            for (int index = 0; index < byteLength; index++) {
                int j = index << 1;
                int hexPair = Integer.parseInt(hexValue.substring(j, j + 2), 16);
                bytes[index] = (byte) hexPair;
            }

            // The plaintext bytes are decoded with the platform default charset.
            return new String(cipher.doFinal(bytes));
        }

        // With no key set, the method reports the same exception type as an unavailable cipher.
        throw new NoSuchAlgorithmException();
    }

}
