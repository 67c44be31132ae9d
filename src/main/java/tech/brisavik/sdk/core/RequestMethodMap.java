/*
 * Builds a static table that turns each RequestMethod constant into a small, fixed case number for
 * switch statements over RequestMethod. Each listed constant gets its number, from 1 through 33 in
 * listing order, and each assignment sits in its own try block. If a listed constant does not
 * exist when this class loads, its lookup throws NoSuchFieldError, and the catch skips it. That
 * leaves the slot at 0, which matches no case, so a switch keyed on the table takes its default
 * branch for that constant.
 */
package tech.brisavik.sdk.core;

// Switch indices for RequestMethod constants
public abstract class RequestMethodMap {
    /**
     * The array is sized from values().length so every ordinal is a valid index, and each slot
     * starts at 0 until it is assigned below.
     */
    public static final int[] $SwitchMap$tech$brisavik$sdk$v5$RequestMethod = new int[RequestMethod.values().length];

    static {
        try {
            // For example, if METHOD_GET_SCORING_SETTINGS has ordinal 4, slot 4 becomes 1; the
            // case number comes from this listing, not from the ordinal.
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_GET_SCORING_SETTINGS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Separate try blocks keep one missing constant from stopping the assignments that
            // follow it.
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_REGISTER_AUTOSIGN_PUBLIC_KEY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_AUTOCONFIRM_TRANSACTION_V3.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_GET_AUTOCONFIRM_TRANSACTIONS_V3.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_GET_OPERATIONS_V4.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_GET_OPERATION_DATA_V4.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_PROCESS_OPERATION_V4.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            // Numbers are consecutive and distinct, so each listed constant maps to its own case;
            // GET_TRANSACTIONS and GET_TRANSACTIONS_V3, for example, get 8 and 9 and are handled
            // as separate cases.
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_GET_TRANSACTIONS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_GET_TRANSACTIONS_V3.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_LOQ_GET_TRANSACTION_ID_V3.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_GET_TRANSACTION_DATA.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_GET_TRANSACTION_DATA_V3.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_GET_BINARY_DATA_V3.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_CONFIRM_TRANSACTION.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_CONFIRM_TRANSACTION_V3.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_DECLINE_TRANSACTION.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_DECLINE_TRANSACTION_V3.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_REGISTER_FINGERPRINT.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_REGISTER_DEVICE.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_REGISTER_PUBLIC_KEY.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_REGISTER.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            // The numbers are literals, so moving these lines does not change them, but giving one
            // number to two constants would send both to the same case.
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_KEY_RENEW_CHALLENGE_V4.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_KEY_RENEW_RESPONSE_V4.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_GET_TEMPLATES_V3.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_REMOTE_TEMPLATES_V3.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_KEY_UPDATE_V4.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_PKI_GET_CERTIFICATE_STATUS_V4.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            // Any RequestMethod constant not listed here keeps 0 and reaches a switch's default.
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_HEALTH_CHECK.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_ACTIVATION_CODE_INCORRECT.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_INVALID_PASSWORD.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_ROOT_DETECTED.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_HIGH_RISK_APPS_DETECTED.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            // 33 is the highest number assigned; a constant that needs its own case must be given
            // a new, unused number here, or code keyed on this table sends it to default.
            $SwitchMap$tech$brisavik$sdk$v5$RequestMethod[RequestMethod.METHOD_EVENT_V3.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
    }
}
