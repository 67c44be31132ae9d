/*
 * Maps each constant to a fixed string returned by getField. KEYS_TABLE_NAME holds "keys", and the
 * others hold lowercase underscore names, apart from the one camel-case "encryptingAlgorithm".
 */
package tech.brisavik.sdk.core;

public enum KeyColumn {
    KEYS_TABLE_NAME("keys"),
    KEY_ID("_id"),
    KEY_NAME("key_name"),
    SUGGESTED_USER_NAME("suggested_user_name"),
    USER_ID("user_id"),
    KEY_VALUE("key_value"),
    KEY_HMAC("key_hmac"),
    KEY_AUTH("key_kauth"),
    KEY_TYPE_SYSTEM("key_type_system"),
    KEY_ID_SYSTEM("key_id_system"),
    KEY_NAME_SYSTEM("key_name_system"),
    KEY_FINGERPRINT("key_fingerprint"),
    KEY_FINGERPRINT_SET("key_fingerprint_set"),
    KEY_KEYS_FLAG("key_keys_flag"),
    KEY_DEVICETOKEN("key_devicetoken"),
    KEY_PUSH_SERVICE_TYPE("key_push_service_type"),
    KEY_UUID("key_uuid"),
    KEY_CHECKSUM_KEY_VALUE("key_checksum_key_value"),
    KEY_CHECKSUM_PRIVATE_KEY("key_checksum_private_key"),
    KEY_CHECKSUM_PRIVATE_AUTO_SIGN_KEY("key_checksum_private_autosign_key"),
    KEY_URL_ONLINE("key_url_online"),
    KEY_URL_IS("key_url_is"),
    DATE("date"),
    KEY_VERSION("key_version"),
    KEY_INDEX("key_index"),
    API_VERSION("api_version"),
    ENCRYPTING_ALGORITHM("encryptingAlgorithm"),
    EXT_AUTH_AVAILABLE_METHODS("ext_auth_available_methods"),
    WAS_AUTH_ENCRYPTED("was_auth_encrypted"),
    PUBLIC_KEY("public_key"),
    PRIVATE_KEY("private_key"),
    PUBLIC_AUTOSIGN_KEY("public_autosign_key"),
    PRIVATE_AUTOSIGN_KEY("private_autosign_key"),
    ECDSA_KEY_PAIR_ALIAS("ecdsa_key_pair_alias"),
    ECDSA_AUTOSIGN_KEY_PAIR_ALIAS("ecdsa_autosign_key_pair_alias"),
    KEY_EXTERNAL_ALIAS("key_external_alias"),
    KEY_AUTH_CODE_EXPIRATION_INTERVAL("key_auth_code_expiration_interval"),
    KEY_CONFIRM_CODE_EXPIRATION_INTERVAL("key_confirm_code_expiration_interval"),
    KEY_CREDENTIALS_SALT("key_credentials_salt"),
    IS_DELAYED("is_delayed"),
    CAN_SIGN_HASH("can_sign_hash"),
    TYPE("type")
    ;

    /**
     * No two constants share a string, so a stored string maps back to at most one constant.
     * name() and getField differ, though, so valueOf cannot take the stored text.
     */
    private final String field;

    KeyColumn(final String field){
        this.field = field;
    }

    public String getField() {
        return field;
    }
}
