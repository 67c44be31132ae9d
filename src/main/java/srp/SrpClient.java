package srp;

import com.nimbusds.srp6.SRP6ClientCredentials;
import com.nimbusds.srp6.SRP6ClientSession;
import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6Exception;
import com.nimbusds.srp6.XRoutineWithUserIdentity;

import java.math.BigInteger;

/**
 * Client side of an SRP-6a sign-in (RFC 5054 2048-bit group, SHA-256), on the SRP-6a library of
 * Nimbus. The server sends the salt s and its public value B (hexadecimal); computeProof gives the
 * client's evidence M1 for a login and password and leaves the client's public value A in
 * publicValue.
 */
public final class SrpClient {

    private static final SRP6CryptoParams PARAMS = SRP6CryptoParams.getInstance(2048, "SHA-256");

    private final BigInteger salt;

    private final BigInteger serverPublicValue;

    private final boolean withUserIdentity;

    /** The client's public value A of the last computeProof. */
    public BigInteger publicValue;

    /**
     * @param withUserIdentity false for x = H(s | H(P)), true for x = H(s | H(I ":" P)), the
     *                         variant of RFC 5054 that includes the login
     */
    public SrpClient(String salt, String serverPublicValue, boolean withUserIdentity) {
        this.salt = new BigInteger(salt, 16);
        this.serverPublicValue = new BigInteger(serverPublicValue, 16);
        this.withUserIdentity = withUserIdentity;
    }

    /**
     * Returns the evidence M1 for the login and password, encoded by encode; every call takes a
     * new random secret, so publicValue changes with it.
     */
    public String computeProof(String login, String password) throws SRP6Exception {
        SRP6ClientSession session = new SRP6ClientSession();
        if (withUserIdentity) {
            session.setXRoutine(new XRoutineWithUserIdentity());
        }
        session.step1(login, password);
        SRP6ClientCredentials credentials = session.step2(PARAMS, salt, serverPublicValue);
        publicValue = credentials.A;
        return encode(this, credentials.M1);
    }

    /**
     * Lower-case hexadecimal of a value, padded with zeros to an even number of digits.
     */
    public static String encode(SrpClient client, BigInteger value) {
        String hex = value.toString(16);
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }
}
