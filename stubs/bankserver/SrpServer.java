// Replaces the bank server's side of the password sign-in (SRP-6a): the counterpart of srp.SrpClient,
// on the same library and group (RFC 5054 2048-bit, SHA-256, x = H(s | H(P)), M1 = H(A | B | S)).
package bankserver;

import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6Exception;
import com.nimbusds.srp6.SRP6ServerSession;
import com.nimbusds.srp6.SRP6VerifierGenerator;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Server side of the SRP-6a sign-in: the pre-login step opens a challenge (salt and B) under a new
 * id, the sign-in step checks the client's A and M1 against it. A login the bank does not know gets
 * a challenge that looks the same and never verifies.
 */
final class SrpServer {

    private static final SRP6CryptoParams PARAMS = SRP6CryptoParams.getInstance(2048, "SHA-256");

    private final Map<String, Challenge> challenges = new HashMap<>();

    /** Secret of this server run, from which the salts of unknown logins are made. */
    private final byte[] secret = new byte[16];

    SrpServer() {
        new SecureRandom().nextBytes(secret);
    }

    /** An open pre-login: the login it was made for, its salt and the server's public value B. */
    static final class Challenge {
        final String id;
        final String login;
        final BigInteger salt;
        final BigInteger publicValue;
        private final SRP6ServerSession session;

        private Challenge(String id, String login, BigInteger salt, BigInteger publicValue, SRP6ServerSession session) {
            this.id = id;
            this.login = login;
            this.salt = salt;
            this.publicValue = publicValue;
            this.session = session;
        }
    }

    /**
     * Opens a challenge for a login; salt and verifier are null for a login the bank does not know.
     */
    Challenge open(String login, BigInteger salt, BigInteger verifier) {
        SRP6ServerSession session = new SRP6ServerSession(PARAMS);
        BigInteger publicValue;
        if (verifier != null) {
            publicValue = session.step1(login, salt, verifier);
        } else {
            // An unknown login gets a salt and a verifier of no password; step 2 always fails on it.
            salt = fakeSalt(login);
            publicValue = session.mockStep1(login, salt, PARAMS.g.modPow(salt, PARAMS.N));
        }
        Challenge challenge = new Challenge(UUID.randomUUID().toString(), login, salt, publicValue, session);
        challenges.put(challenge.id, challenge);
        return challenge;
    }

    /**
     * Checks the client's public value and evidence (hexadecimal) against the challenge of the id;
     * returns the login it was made for, or null when the id is unknown or the evidence is wrong.
     * A challenge is used once.
     */
    String verify(String id, String clientPublicValue, String clientEvidence) {
        Challenge challenge = challenges.remove(id);
        if (challenge == null || challenge.session.getState() != SRP6ServerSession.State.STEP_1) {
            return null;
        }
        try {
            challenge.session.step2(new BigInteger(clientPublicValue, 16), new BigInteger(clientEvidence, 16));
            return challenge.login;
        } catch (SRP6Exception | NumberFormatException e) {
            return null;
        }
    }

    /** The verifier of a password under the salt, as the data file keeps it. */
    static BigInteger verifier(BigInteger salt, String password) {
        return new SRP6VerifierGenerator(PARAMS).generateVerifier(salt, password);
    }

    /** The same salt every time for the same unknown login. */
    private BigInteger fakeSalt(String login) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(secret);
            digest.update(login.getBytes(StandardCharsets.UTF_8));
            byte[] salt = new byte[16];
            System.arraycopy(digest.digest(), 0, salt, 0, salt.length);
            return new BigInteger(1, salt);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hexadecimal, as srp.SrpClient reads it. */
    static String hex(BigInteger value) {
        return value.toString(16);
    }
}
