/*
 * Names each server request the SDK can make and, for each one, the request path fragment and two
 * flags, exposed through getters and a few static helpers. Some fragments contain %s format
 * markers. ANY, the LOQ call and every TEST_ constant set both flags false. METHOD_KEY_UPDATE_V4
 * and METHOD_KEY_ACTIVATE_V6 set only usesPcExternalUrl. Every other constant sets both flags
 * true.
 */
package tech.brisavik.sdk.core;

public enum RequestMethod {
    ANY("%s", false, false),
    METHOD_HEALTH_CHECK("health_check", true, true),
    METHOD_REGISTER_FINGERPRINT("reg_fingerprint/", true, true),
    METHOD_REGISTER_PUBLIC_KEY("reg_pubkey/", true, true),
    METHOD_REGISTER_DEVICE("reg_device/", true, true),
    METHOD_GET_TRANSACTIONS("get_transactions/", true, true),
    METHOD_GET_TRANSACTION_DATA("get_transaction_data/", true, true),
    METHOD_CONFIRM_TRANSACTION("confirm_transaction/", true, true),
    METHOD_DECLINE_TRANSACTION("decline_transaction/", true, true),
    METHOD_INVALID_PASSWORD("password_invalid/", true, true),
    METHOD_KEY_DELETED("key_deleted/", true, true),
    METHOD_ROOT_DETECTED("root_detected/", true, true),
    METHOD_HIGH_RISK_APPS_DETECTED("high_risk_apps_detected/", true, true),
    METHOD_ACTIVATION_CODE_INCORRECT("activation_code_incorrect/", true, true),
    METHOD_REGISTER("", true, true),
    METHOD_REGISTER_AUTOSIGN_PUBLIC_KEY("", true, true),
    METHOD_GET_SCORING_SETTINGS("scoring/android", true, true),
    METHOD_GET_TRANSACTIONS_V3("transactions/get_list", true, true),
    METHOD_GET_AUTOCONFIRM_TRANSACTIONS_V3("transactions/get_autoconfirm_list", true, true),
    METHOD_AUTOCONFIRM_TRANSACTION_V3("transactions/%s/autoconfirm", true, true),
    METHOD_GET_TRANSACTION_DATA_V3("transactions/%s/get_data", true, true),
    METHOD_GET_BINARY_DATA_V3("transactions/%s/get_binary_data", true, true),
    METHOD_CONFIRM_TRANSACTION_V3("transactions/%s/confirm", true, true),
    METHOD_DECLINE_TRANSACTION_V3("transactions/%s/decline", true, true),
    METHOD_REMOTE_TEMPLATES_V3("remote/templates", true, true),
    METHOD_GET_TEMPLATES_V3("templates", true, true),
    METHOD_EVENT_V3("events", true, true),
    METHOD_LOQ_GET_TRANSACTION_ID_V3("%s/client/getTransactionId", false, false),
    METHOD_KEY_UPDATE_V4("update", false, true),
    METHOD_GET_OPERATIONS_V4("operations/get_list", true, true),
    METHOD_GET_OPERATION_DATA_V4("operations/%s/get_data", true, true),
    METHOD_PROCESS_OPERATION_V4("operations/%s/process", true, true),
    METHOD_PKI_GET_CERTIFICATE_STATUS_V4("pki/get_certificate_status", true, true),
    METHOD_KEY_RENEW_CHALLENGE_V4("key/renew/challenge", true, true),
    METHOD_KEY_RENEW_RESPONSE_V4("key/renew/response", true, true),
    METHOD_KEY_RENEW_REGISTER_V4("key/renew/register", true, true),
    METHOD_KEY_ACTIVATE_V6("key/activate", false, true),
    METHOD_KEY_CREDENTIALS_GET_SALT_V6("key/credentials/get_salt", true, true),
    METHOD_KEY_CREDENTIALS_AUTH_V6("key/credentials/auth", true, true),
    METHOD_KEY_CREDENTIALS_SET_V6("key/credentials/set", true, true),
    METHOD_GET_TRANSACTION_STATUS_V6("transactions/%s/status", true, true),
    METHOD_GET_LICENSES_V7("get_licenses", true, true),
    TEST_METHOD_CREATE_USER_V5("%s/%s/users", false, false),
    TEST_METHOD_CREATE_TRANSACTION_V5("%s/%s/users/%s/transactions", false, false),
    TEST_METHOD_CREATE_OPERATION_V5("%s/%s/users/%s/operations", false, false),
    TEST_METHOD_CONFIRM_TRANSACTION_V5("%s/%s/users/%s/transactions/%s/confirm", false, false),
    TEST_METHOD_DECLINE_TRANSACTION_V5("%s/%s/users/%s/transactions/%s/decline", false, false),
    TEST_METHOD_CREATE_LOGIN_SESSION_ID("%s/int/system/loginUser", false, false),
    TEST_METHOD_GET_LOGIN_QR_CODE("%s/ext/site/status", false, false),
    TEST_METHOD_CREATE_CERTIFICATE("%s/%s/users/%s/pki/create_certificate", false, false);

    /**
     * Stored exactly as given to the constructor, slashes and %s markers included, for example
     * "transactions/%s/confirm".
     */
    private final String requestId;
    /**
     * Only the first flag; no constant sets it true while usesPcExternalUrl is false.
     */
    private final boolean requiresAuth;
    private final boolean usesPcExternalUrl;

    /**
     * The first argument is kept unchanged as requestId.
     */
    private RequestMethod(String reducedRequestId, boolean requiresAuth, boolean usesPcExternalUrl) {
        this.requestId = reducedRequestId;
        this.requiresAuth = requiresAuth;
        this.usesPcExternalUrl = usesPcExternalUrl;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean getRequiresAuth() {
        return this.requiresAuth;
    }

    public boolean getUsesPcExternalUrl() {
        return this.usesPcExternalUrl;
    }

    /**
     * Gives the same value as getRequestId, but as a static form that takes the constant as an
     * argument; a null method throws NullPointerException.
     */
    public static String requestIdOf(RequestMethod method) {
        return method.requestId;
    }

    /**
     * Removes every "/", not just a trailing one: "reg_pubkey/" becomes "reg_pubkey", and
     * "transactions/get_list" becomes "transactionsget_list". A null base throws
     * NullPointerException.
     */
    public static String removeSlashes(String base) {
        return base.replace("/", "");
    }

    /**
     * See {@link #removeSlashes(String)}.
     */
    public static String requestTypeOf(String base) {
        return removeSlashes(base);
    }
}
