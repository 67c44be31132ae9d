package srp;

/**
 * What a password sign-in sends: clientProof is the client's public SRP value A and serverProof
 * the evidence M1 the server checks, both from the client without the login in x. The values of
 * the client with the login in x, and the evidences made from the hashed password, are kept for
 * the same purpose but not sent.
 */
public final class SrpProof {
    public final String clientProof;
    public final String serverProof;
    public final String altPublicValue;
    public final String altClientProof;
    public final String hashedPasswordProof;
    public final String saltedPasswordProof;

    public SrpProof(String publicValue, String altPublicValue, String proof, String altProof,
                    String hashedPasswordProof, String saltedPasswordProof) {
        this.clientProof = publicValue;
        this.serverProof = proof;
        this.altPublicValue = altPublicValue;
        this.altClientProof = altProof;
        this.hashedPasswordProof = hashedPasswordProof;
        this.saltedPasswordProof = saltedPasswordProof;
    }
}
