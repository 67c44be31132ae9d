package helpers;

import app.format.AccountUtils;

/**
 * The customer the user works for, under the name the payment documents read it by; see
 * {@link AccountUtils}.
 */
public final class UserSession {

    private UserSession() {
    }

    /**
     * See {@link AccountUtils#getCustomerBankRecordId()}.
     */
    public static String getCustomerId() {
        return AccountUtils.getCustomerBankRecordId();
    }
}
