package tech.brisavik.sdk.core;

/**
 * Push message provider.
 */
public enum PushProvider {
    /** Use Firebase service to receive messages */
    Firebase("Android"),
    /** Use Huawei service to receive messages */
    HMS("Huawei"),
    /** Use Edna to receive messages */
    Edna("Edna");

    /**
     * Text sent for the provider; it differs from the constant name for Firebase and HMS, so
     * renaming a constant does not change what is sent.
     */
    final String value;

    PushProvider(String v) {
        value = v;
    }
}
