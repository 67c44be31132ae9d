/*
 * Operation kinds a Transaction can be tagged with; UNDEFINED is its default.
 */
package tech.brisavik.sdk.core;

public enum OperationType {
    UNDEFINED,
    LOGIN,
    PAYMENT,
    SIGN_DOCUMENT,
    OPERATION,
    CSR,
    CMS,
    PDF,
    WITH_BACKEND_CHECK
}
