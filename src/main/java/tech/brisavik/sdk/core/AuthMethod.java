package tech.brisavik.sdk.core;

/**
 * Enum representing different authentication methods.
 */
public enum AuthMethod {

    PC_CODEWORD("codeword"),
    PC_OZ_BIOMETRY("oz_biometry");

    private final String value;

    /**
     * Constructor for AuthMethod enum.
     *
     * @param value the string value associated with the authentication method
     */
    AuthMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the AuthMethod enum value corresponding to the given string value.
     *
     * @param value the string value to find the corresponding AuthMethod enum value
     * @return the AuthMethod enum value corresponding to the given string value, or null if not found
     */
    public static AuthMethod fromValue(String value) {
        // Matching ignores case, so "Codeword" gives PC_CODEWORD; a null or unknown value gives
        // null, and callers must handle that.
        for (AuthMethod method : AuthMethod.values()) {
            if (method.getValue().equalsIgnoreCase(value)) {
                return method;
            }
        }
        return null;
    }
}
