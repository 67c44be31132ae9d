/*
 * Labels for SDK operations; ThreadWrapper uses them as tags so its thread can be named, and
 * UNDEFINED stands for none.
 */
package tech.brisavik.sdk.core;

public enum OperationCode {
    AUTOSIGNER,
    AUTOSIGNER_CONFIRM_TRANSACTION,
    AUTOSIGNER_GET_TRANSACTIONS,
    LOAD_OPERATION_LIST,
    LOAD_OPERATION,
    PROCESS_OPERATION,
    LOAD_TRANSACTION_LIST,
    LOAD_TRANSACTION,
    PROCESS_TRANSACTION,
    REGISTER_USER,
    RENEW_USER,
    EXTENDED_AUTH,
    UPDATE_USER,
    PKI,
    SYSTEM,
    UNDEFINED;
}
