/*
 * Maps each server operation to the path suffix used when sending it. getRequestIdForJSON gives
 * the same name without slashes, for use as an identifier inside JSON.
 */
package com.altatro.paycontrol.sdk;

public enum RequestMethod {
    METHOD_REGISTER_FINGERPRINT("reg_fingerprint/"),
    METHOD_REGISTER_PUBLIC_KEY("reg_pubkey/"),
    METHOD_GET_TRANSACTIONS("get_transactions/"),
    METHOD_GET_TRANSACTION_DATA("get_transaction_data/"),
    METHOD_CONFIRM_TRANSACTION("confirm_transaction/"),
    METHOD_REGISTER_DEVICE("reg_device/"),
    METHOD_DECLINE_TRANSACTION("decline_transaction/"),
    METHOD_INVALID_PASSWORD("password_invalid/"),
    METHOD_REG_PUSH_SECURITY_TOKEN("reg_push_security_token/"),
    METHOD_TEST("post.php"),
    METHOD_NONE(""),
    JSON_REQUEST_V1("jsonrequest_v1"),
    JSON_REQUEST_V2("jsonrequest_v2");
    
    /**
     * The path suffix passed in by each constant; it is "" for METHOD_NONE.
     */
    private final String requestId;

    private RequestMethod(String str) {
        this.requestId = str;
    }

    public String getRequestId() {
        return this.requestId;
    }

    /**
     * Removes every slash, so "reg_device/" becomes "reg_device", while "post.php" and
     * "jsonrequest_v1" stay unchanged.
     */
    public String getRequestIdForJSON() {
        return getRequestId().replace("/", "");
    }
}
