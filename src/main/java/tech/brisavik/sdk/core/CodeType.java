package tech.brisavik.sdk.core;

/**
 * Kind of one-time code the SDK produces: signature or authentication.
 */
public enum CodeType {
    PC_CODE_TYPE_SIGN,  // ЭЦП
    PC_CODE_TYPE_AUTH   // однократный код аутентификация
}
