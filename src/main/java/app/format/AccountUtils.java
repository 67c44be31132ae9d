package app.format;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Customer;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The customer, account and currency the user works with (kept in the application's preferences
 * so that they survive a restart), and the formatting of account numbers. The class cannot be
 * instantiated.
 */
public final class AccountUtils {

    /**
     * Account id standing for no particular account of this bank: all accounts of the customer,
     * or an account in another bank.
     */
    public static final int ALL_ACCOUNTS_ID = 0;

    private static final String KEY_CUSTOMER = "currentCustomerId";
    private static final String KEY_ACCOUNT = "currentAccountId";
    private static final String KEY_CURRENCY = "currentMasterAccountISOCode";

    /** A Russian account number, with or without the dots: "40702.810.1.00000000001". */
    public static final Pattern accountPattern = Pattern.compile("^(\\d{5})\\.?(\\d{3})\\.?(\\d)\\.?(\\d{11})$");

    /** Any beginning of a Russian account number with dots while it is typed. */
    public static final Pattern partialRurAccountPattern = Pattern.compile(
            "^\\d{0,5}$|^\\d{5}\\.\\d{0,3}$|^\\d{5}\\.\\d{3}\\.\\d?$|^\\d{5}\\.\\d{3}\\.\\d\\.\\d{0,11}$");

    private static final AtomicInteger requestCounter = new AtomicInteger();

    private AccountUtils() {
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getCurrentCustomerBankRecordId() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getCustomerId() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getCurrentClientId() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getSelectedCustomerId() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String currentCustomerId() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getCurrentCustomerId() {
        return getCustomerBankRecordId();
    }

    /**
     * BankRecordID of the customer the user works for: the one chosen last if it is still among
     * the customers, else the first customer; null before the bank data is loaded.
     */
    public static String getCustomerBankRecordId() {
        String id = preferences().getString(KEY_CUSTOMER, null);
        BankDataIndex bankData = bankData();
        if (bankData == null) {
            return id;
        }
        if (id != null && bankData.findCustomer(id) != null) {
            return id;
        }
        List customers = bankData.customers;
        return customers == null || customers.isEmpty() ? null : ((Customer) customers.get(0)).getBankRecordID();
    }

    /**
     * Chooses the customer; the account and currency chosen for the previous one are forgotten.
     */
    public static void setCustomerBankRecordId(String customerId) {
        preferences().edit().putString(KEY_CUSTOMER, customerId).remove(KEY_ACCOUNT).remove(KEY_CURRENCY).apply();
    }

    /**
     * Id of the account chosen on the main screen; ALL_ACCOUNTS_ID when all accounts of a currency
     * are shown or none was chosen.
     */
    public static int getCurrentAccountId() {
        return preferences().getInt(KEY_ACCOUNT, ALL_ACCOUNTS_ID);
    }

    public static void setCurrentAccountId(int accountId) {
        preferences().edit().putInt(KEY_ACCOUNT, accountId).apply();
    }

    /**
     * ISO code of the currency whose accounts are shown together; the national currency when none
     * was chosen.
     */
    public static String getCurrentCurrency() {
        return preferences().getString(KEY_CURRENCY, Currency.NATIONAL.getISOCode());
    }

    /**
     * Shows all accounts in the currency: the chosen account becomes ALL_ACCOUNTS_ID.
     */
    public static void setCurrentCurrency(String isoCode) {
        preferences().edit().putString(KEY_CURRENCY, isoCode).putInt(KEY_ACCOUNT, ALL_ACCOUNTS_ID).apply();
    }

    /**
     * Forgets the chosen account when it no longer belongs to the chosen customer.
     */
    public static void validateAccount(BankDataIndex bankData) {
        int accountId = getCurrentAccountId();
        if (isAllAccounts(accountId) || bankData == null) {
            return;
        }
        Account account = bankData.findAccountById(accountId);
        if (account == null || !TextUtils.equals(account.getCustomerBankRecordId(), getCustomerBankRecordId())) {
            preferences().edit().remove(KEY_ACCOUNT).apply();
        }
    }

    public static boolean isAllAccounts(int accountId) {
        return accountId == ALL_ACCOUNTS_ID;
    }

    /**
     * A number for making request ids unique within the run of the application.
     */
    public static int nextRequestId() {
        return requestCounter.incrementAndGet();
    }

    /**
     * ISO code of the currency of an account; for ALL_ACCOUNTS_ID the chosen currency, for an
     * unknown account null.
     */
    public static String getAccountCurrency(int accountId, BankDataIndex bankData) {
        if (isAllAccounts(accountId)) {
            return getCurrentCurrency();
        }
        Account account = bankData != null ? bankData.findAccountById(accountId) : null;
        return account != null && account.getCurrency() != null ? account.getCurrency().getISOCode() : null;
    }

    /**
     * Currency of the account chosen on the main screen.
     */
    public static String getAccountCurrency() {
        return getAccountCurrency(getCurrentAccountId(), bankData());
    }

    /**
     * Whether the account is in the national currency (such accounts make payment orders, the
     * others currency transfers).
     */
    public static boolean isNationalCurrencyAccount(Account account) {
        if (account == null || account.getCurrency() == null) {
            return false;
        }
        String iso = account.getCurrency().getISOCode();
        return Currency.NATIONAL.getISOCode().equals(iso) || "RUB".equals(iso)
                || Currency.NATIONAL.getNumericCode().equals(account.getCurrency().getNumericCode());
    }

    public static boolean isNationalCurrencyAccount(int accountId, BankDataIndex bankData) {
        if (isAllAccounts(accountId)) {
            String iso = getCurrentCurrency();
            return Currency.NATIONAL.getISOCode().equals(iso) || "RUB".equals(iso);
        }
        return bankData != null && isNationalCurrencyAccount(bankData.findAccountById(accountId));
    }

    /**
     * Whether payments can be made from the account: an open account in the national currency.
     */
    public static boolean isPaymentAccount(Account account) {
        return account != null && account.getStatus() != Account.STATUS_CLOSED && isNationalCurrencyAccount(account);
    }

    /**
     * Card "accounts" have no record among the accounts of the bank data.
     */
    public static boolean isCard(int accountId) {
        BankDataIndex bankData = bankData();
        return !isAllAccounts(accountId) && (bankData == null || bankData.findAccountById(accountId) == null);
    }

    /**
     * Whether the seizures block stands for all accounts of the chosen currency (ALL_ACCOUNTS_ID)
     * rather than for one account.
     */
    public static boolean isSeizureAccount(int accountId) {
        return isAllAccounts(accountId);
    }

    /**
     * Corporate and digital cards issued to the account.
     */
    public static int getCorpCardCount(Account account) {
        return account == null ? 0 : account.getCorpCardCount() + account.getDigitalCardCount();
    }

    /**
     * The name the client gave the account, else its formatted number.
     */
    public static String getAccountTitle(Account account) {
        return TextUtils.isEmpty(account.getAccountClientName()) ? getDisplayName(account) : account.getAccountClientName();
    }

    /**
     * The kind of account and its number: "р/с 40702.810.1.00000000001".
     */
    public static String getDisplayName(Account account) {
        String type = account.getAccountTypeName();
        String number = formatAccount(account.getAccountNumber());
        return TextUtils.isEmpty(type) ? number : type + " " + number;
    }

    /**
     * Puts the dots into a Russian account number: "40702810100000000001" gives
     * "40702.810.1.00000000001". Other numbers are returned as they are; null gives "".
     */
    public static String formatAccount(String accountNumber) {
        if (accountNumber == null) {
            return "";
        }
        Matcher matcher = accountPattern.matcher(accountNumber);
        if (!matcher.matches()) {
            return accountNumber;
        }
        return matcher.group(1) + "." + matcher.group(2) + "." + matcher.group(3) + "." + matcher.group(4);
    }

    /**
     * The account number in full (with dots) or short: "*0001", the last four digits, where space
     * is scarce.
     */
    public static String formatAccountNumber(String accountNumber, boolean full) {
        if (full || accountNumber == null) {
            return formatAccount(accountNumber);
        }
        String digits = accountNumber.replace(".", "");
        return digits.length() > 4 ? "*" + digits.substring(digits.length() - 4) : digits;
    }

    private static SharedPreferences preferences() {
        return MBSClient.getAppContext().getSharedPrefs();
    }

    private static BankDataIndex bankData() {
        return MBSClient.getAppContext().getMainDataManager().bankData;
    }

    /**
     * See {@link #getCurrentAccountId()}.
     */
    public static int getSelectedAccountId() {
        return getCurrentAccountId();
    }

    /**
     * See {@link #setCurrentAccountId(int)}.
     */
    public static void setSelectedAccountId(int accountId) {
        setCurrentAccountId(accountId);
    }

    /**
     * See {@link #setCustomerBankRecordId(String)}.
     */
    public static void setSelectedCustomerId(String customerId) {
        setCustomerBankRecordId(customerId);
    }

    /**
     * See {@link #getCorpCardCount(Account)}.
     */
    public static int countCorpCards(Account account) {
        return getCorpCardCount(account);
    }

    /**
     * See {@link #formatAccount(String)}.
     */
    public static String formatNumber(String accountNumber) {
        return formatAccount(accountNumber);
    }

    /**
     * See {@link #formatAccount(String)}.
     */
    public static String formatAccountNumber(String accountNumber) {
        return formatAccount(accountNumber);
    }

    /**
     * See {@link #formatAccount(String)}.
     */
    public static String getAccountDisplayName(String accountNumber) {
        return formatAccount(accountNumber);
    }

    /**
     * See {@link #getAccountCurrency(int, BankDataIndex)}.
     */
    public static String getCurrencyCode(int accountId, BankDataIndex bankData) {
        return getAccountCurrency(accountId, bankData);
    }

    /**
     * See {@link #isNationalCurrencyAccount(int, BankDataIndex)}.
     */
    public static boolean isPaymentOrderAllowed(int accountId, BankDataIndex bankData) {
        return isNationalCurrencyAccount(accountId, bankData);
    }

    /**
     * See {@link #formatAccountNumber(String, boolean)}.
     */
    public static String formatAccount(String accountNumber, boolean full) {
        return formatAccountNumber(accountNumber, full);
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getCurrentLogin() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getSelectedAccount() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getDefaultCustomerBankRecordId() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getCurrentAccount() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #isNationalCurrencyAccount(int, BankDataIndex)}.
     */
    public static boolean isRussianAccount(int accountId, BankDataIndex bankData) {
        return isNationalCurrencyAccount(accountId, bankData);
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getClientId() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCurrentAccountId()}.
     */
    public static int getDefaultAccountId() {
        return getCurrentAccountId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String generateId() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getUserLogin() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getUserId() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #formatAccount(String)}.
     */
    public static String maskAccount(String accountNumber) {
        return formatAccount(accountNumber);
    }

    /**
     * See {@link #formatAccountNumber(String, boolean)}.
     */
    public static String formatAccountLabel(String accountNumber, boolean full) {
        return formatAccountNumber(accountNumber, full);
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getPaymentAccountNumber() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getCurrentAccountNumber() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String checkTagSuffix() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String linkTagSuffix() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getCurrentUserKey() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getCurrentUserId() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCurrentAccountId()}.
     */
    public static int getAccountId() {
        return getCurrentAccountId();
    }

    /**
     * See {@link #nextRequestId()}.
     */
    public static int nextRequestNumber() {
        return nextRequestId();
    }

    /**
     * See {@link #isAllAccounts(int)}.
     */
    public static boolean isAnotherBank(int accountId) {
        return isAllAccounts(accountId);
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getCustomerBankRecordID() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getCurrentCustomerBankRecordID() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getSessionId() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String generateBankRecordId() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #isAllAccounts(int)}.
     */
    public static boolean isAccountFilterSet(int accountId) {
        return isAllAccounts(accountId);
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getAccountKey() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #isAllAccounts(int)}.
     */
    public static boolean isAllAccountsSelected(int accountId) {
        return isAllAccounts(accountId);
    }

    /**
     * See {@link #getCurrentCurrency()}.
     */
    public static String getDefaultCurrencyCode() {
        return getCurrentCurrency();
    }

    /**
     * See {@link #isAllAccounts(int)}.
     */
    public static boolean isAllAccountsItem(int accountId) {
        return isAllAccounts(accountId);
    }

    /**
     * See {@link #isAllAccounts(int)}.
     */
    public static boolean isAllAccountsRequested(int accountId) {
        return isAllAccounts(accountId);
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getCurrentOrgId() {
        return getCustomerBankRecordId();
    }

    /**
     * See {@link #getCustomerBankRecordId()}.
     */
    public static String getAccountFilter() {
        return getCustomerBankRecordId();
    }
}
