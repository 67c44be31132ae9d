package helpers;

import app.format.AccountUtils;

/**
 * The account number's form and the current customer under the names the custom dictionary reads them by; each
 * hands on to {@link AccountUtils}.
 */
public final class AccountHelpers {

    private AccountHelpers() {
    }

    public static String formatAccountNumber(String accountNumber, boolean full) {
        return AccountUtils.formatAccountNumber(accountNumber, full);
    }

    public static String getCurrentCustomerBankRecordId() {
        return AccountUtils.getCustomerBankRecordId();
    }
}
