// Replaces the bank's check of a signature made with a one-time code (a token's code): the key pair
// the app makes of the code (its private key the code's SHA-256 in the RFC 5114 2048-bit group with a
// 256-bit subgroup, DSA), the certificate of that key (ExportRecord) and the signature block made with
// it (record type, kind, owner, signed string, time, hash algorithm, r, s, certificate), read as the
// app writes them: numbers little-endian, strings ended by a zero byte, UTF-16LE ones by two.
package bankserver;

import org.spongycastle.crypto.agreement.DHStandardGroups;
import org.spongycastle.crypto.params.DHParameters;
import org.spongycastle.crypto.params.DSAParameters;
import org.spongycastle.crypto.params.DSAPublicKeyParameters;
import org.spongycastle.crypto.signers.DSASigner;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

final class CodeSignature {

    private static final DHParameters GROUP = DHStandardGroups.rfc5114_2048_256;

    private CodeSignature() {
    }

    /** The public key the app makes of the code. */
    static BigInteger publicKey(String code) {
        try {
            BigInteger privateKey = new BigInteger(1, MessageDigest.getInstance("SHA-256")
                    .digest(code.getBytes(StandardCharsets.UTF_8))).mod(GROUP.getQ());
            return GROUP.getG().modPow(privateKey.signum() == 0 ? BigInteger.ONE : privateKey, GROUP.getP());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key of a certificate (base64) made out to the owner, or null (someone else's, or no certificate). */
    static BigInteger certifiedKey(String certificate, String owner) {
        try {
            return certifiedKey(new Block(Base64.getDecoder().decode(certificate)), owner);
        } catch (RuntimeException notACertificate) {
            return null;
        }
    }

    private static BigInteger certifiedKey(Block certificate, String owner) {
        certificate.bytes.getInt();
        if (!owner.equals(certificate.wideText())) {
            return null;
        }
        certificate.text();
        certificate.take(8);
        return new BigInteger(1, certificate.take(certificate.bytes.remaining() - 1));
    }

    /**
     * Whether a signature block (base64) is the owner's signature, by the key, of the data with the
     * signed string: its certificate that of the key, its (r, s) verified on the SHA-256 of the data,
     * owner, string and time it names.
     */
    static boolean verifies(String signature, byte[] data, String owner, String signedString, BigInteger key) {
        try {
            Block block = new Block(Base64.getDecoder().decode(signature));
            block.bytes.getInt();
            block.text();
            String profile = block.wideText();
            String string = block.wideText();
            byte[] time = block.take(8);
            block.text();
            BigInteger r = new BigInteger(1, block.take(block.bytes.getInt()));
            BigInteger s = new BigInteger(1, block.take(block.bytes.getInt()));
            if (!profile.equals(owner) || !string.equals(signedString) || !key.equals(certifiedKey(block, owner))) {
                return false;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(data);
            digest.update(profile.getBytes(StandardCharsets.UTF_16LE));
            digest.update(string.getBytes(StandardCharsets.UTF_16LE));
            digest.update(time);
            DSASigner signer = new DSASigner();
            signer.init(false, new DSAPublicKeyParameters(key, new DSAParameters(GROUP.getP(), GROUP.getQ(), GROUP.getG())));
            return signer.verifySignature(digest.digest(), r, s);
        } catch (Exception notASignature) {
            return false;
        }
    }

    /** A block of the app's bytes read in order. */
    private static final class Block {
        final ByteBuffer bytes;

        Block(byte[] bytes) {
            this.bytes = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        }

        byte[] take(int count) {
            byte[] taken = new byte[count];
            bytes.get(taken);
            return taken;
        }

        /** An ASCII string ended by a zero byte. */
        String text() {
            int start = bytes.position();
            while (bytes.get() != 0) {
                continue;
            }
            return new String(bytes.array(), start, bytes.position() - 1 - start, StandardCharsets.US_ASCII);
        }

        /** A UTF-16LE string ended by two zero bytes. */
        String wideText() {
            int start = bytes.position();
            while (bytes.getShort() != 0) {
                continue;
            }
            return new String(bytes.array(), start, bytes.position() - 2 - start, StandardCharsets.UTF_16LE);
        }
    }
}
