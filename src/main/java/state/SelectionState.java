package state;

import app.format.AccountUtils;

/**
 * The customer and account the user works with, under the name the main page reads it by; see
 * {@link AccountUtils}.
 */
public final class SelectionState {

    private SelectionState() {
    }

    /**
     * See {@link AccountUtils#getCustomerBankRecordId()}.
     */
    public static String getCustomerId() {
        return AccountUtils.getCustomerBankRecordId();
    }

    /**
     * See {@link AccountUtils#setCustomerBankRecordId(String)}.
     */
    public static void setCustomerId(String customerId) {
        AccountUtils.setCustomerBankRecordId(customerId);
    }

    /**
     * See {@link AccountUtils#getCurrentAccountId()}.
     */
    public static int getAccountId() {
        return AccountUtils.getCurrentAccountId();
    }
}
