/*
 * Static helpers for the document screens. They decide which document types the current customer
 * may create, based on AccountAccessChecker results and functionality settings, and turn document,
 * status and filing codes into localized titles. They also build Bundle filter criteria that
 * filterAccountsByBundle and filterBranchesByBundle later read back, apply input masks to account
 * numbers, dates and phone numbers, and work out VAT rates from settings and dates. Most methods
 * read global state through MBSClient.getAppContext() and its main DataManager, so their results
 * depend on the bank data and settings that context holds at call time. Bundle keys written by the
 * build methods must match, character for character, the keys the filter methods look up.
 */
package app.format;

import parsing.ValueParser;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import R.AccountAccessChecker;
import app.resources.AppResources;

import com.valritix.mbcphone.application.DataManager;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.docs.settings.LocalizationResponse;
import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BankOwnership;
import com.valritix.mbcphone.structures.BasePayDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorrAccount;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.ExchangeAccount;
import com.valritix.mbcphone.structures.ExchangeDealParams;
import com.valritix.mbcphone.structures.ExchangeDealType;
import com.valritix.mbcphone.structures.FilterStatement;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.NDSCalculationType;
import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.structures.OperationType;
import com.valritix.mbcphone.structures.PaySendType;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.structures.TextRecord;
import com.valritix.mbcphone.structures.TransferSource;
import com.valritix.mbcphone.structures.ValueMatcher;
import com.valritix.mbcphone.toolset.SelectionListFactory;
import com.valritix.mbcphone.toolset.StringResolver;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.fields.model.ValidatedItem;
import com.google.common.reflect.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

/**
 * Holds only static members and constants, so it is never instantiated. Each constant below is
 * followed by a lower-case alias that points to the very same object, which means mutating one of
 * the alias arrays also changes the original.
 */
public abstract class DocumentHelper {
    /**
     * Anchored at the start and case-insensitive. With matches() it accepts a string that begins
     * with "{VO" and ends with "}", and group 1 captures the whole braced text. With find(), the
     * greedy ".*" extends the match to the last closing brace in the input.
     */
    public static final Pattern VO_CODE_PATTERN = Pattern.compile("^(?i)(\\{VO.*\\})");

    /** Same as {@link #VO_CODE_PATTERN}. */
    public static final Pattern voTemplatePattern = VO_CODE_PATTERN;

    /**
     * Eighteen document type codes. Every one of them also has a full title in getDocTitleFull,
     * and several match the codes that getAvailableDocTypes and getDocTypesForGroup can return.
     */
    public static final String[] PETITION_DOC_TYPES = {"CorpCardNew", "CorpCardBlock", "CorpCardUnblock", "CorpCardReissue",
            "CorpCardAbroadOperReq", "NewDepositPetition", "MinBalance", "CreditApplication", "CreditTerms",
            "AdditionalAcc", "DocFromBank", "ServiceConnection", "TariffConnection",
            "SystemFastPayQR", "SystemFastPay", "SystemFastPayBack", "ReferenceRequest", "OneTimeService"};

    /** Same as {@link #PETITION_DOC_TYPES}. */
    public static final String[] petitionTypeCodes = PETITION_DOC_TYPES;

    /**
     * Accepts exactly ten digits, optionally preceded by "+7", for example "1234567890" or
     * "+71234567890". normalizePhone only reformats values that match this pattern.
     */
    public static final Pattern PHONE_DIGITS_PATTERN = Pattern.compile("^(\\+7)?\\d{10}$");

    /**
     * Because alternation binds looser than the anchors, the pattern is "^0" or "00$". Under
     * matches(), that accepts exactly "0" or "00", and formatByMask and isValidPhoneOrNumber both
     * rely on this.
     */
    public static final Pattern EMPTY_TAX_DATE_PATTERN = Pattern.compile("^0|00$");

    /** Same as {@link #EMPTY_TAX_DATE_PATTERN}. */
    public static final Pattern zeroPrefixPattern = EMPTY_TAX_DATE_PATTERN;

    /**
     * Matches the finished PHONE mask, for example "+7 (123) 456-78-90". The groups hold the
     * prefix, the three-digit code and the three digit blocks.
     */
    public static final Pattern FORMATTED_PHONE_PATTERN =
            Pattern.compile("^(\\+7) \\(([0-9]{3})\\) ([0-9]{3})-([0-9]{2})-([0-9]{2})$");

    /** Same as {@link #FORMATTED_PHONE_PATTERN}. */
    public static final Pattern phonePattern = FORMATTED_PHONE_PATTERN;

    /**
     * Only the first branch carries "^" and only the last carries "$". Under matches(), however,
     * each branch must cover the whole input, so the pattern accepts the intermediate states of
     * typing a PHONE value: empty, bare digits, "+", "+7 ", "+7 (" with digits, and so on up to
     * "+7 (123) 456-78-90".
     */
    public static final Pattern PHONE_INPUT_PATTERN =
            Pattern.compile("^|[0-9]{0,10}|7[0-9]{0,10}|\\+7[0-9]{0,10}|\\+{0,1}|\\+7 |\\+7 \\([0-9]{0,10}" +
                    "|\\+7 \\([0-9]{3}\\)[0-9]{0,7}|\\+7 \\([0-9]{3}\\) [0-9]{0,7}|" +
                    "\\+7 \\([0-9]{3}\\) [0-9]{3}-[0-9]{0,4}|\\+7 \\([0-9]{3}\\) [0-9]{3}-[0-9]{2}-[0-9]{0,2}$");

    /** Same as {@link #PHONE_INPUT_PATTERN}. */
    public static final Pattern partialPhonePattern = PHONE_INPUT_PATTERN;

    /**
     * Matches a completed ANY_PHONE mask "+_(___)_______", for example "+1(234)5678901", with one
     * digit, then three, then seven in separate groups.
     */
    public static final Pattern FORMATTED_ANY_PHONE_PATTERN =
            Pattern.compile("^\\+([0-9])\\(([0-9]{3})\\)([0-9]{7})$");

    /** Same as {@link #FORMATTED_ANY_PHONE_PATTERN}. */
    public static final Pattern foreignPhonePattern = FORMATTED_ANY_PHONE_PATTERN;

    /**
     * Partial-input counterpart of FORMATTED_ANY_PHONE_PATTERN. It accepts empty input, up to
     * eleven digits with or without "+", "+d(" followed by digits, and "+d(ddd)" followed by up to
     * seven digits.
     */
    public static final Pattern ANY_PHONE_INPUT_PATTERN =
            Pattern.compile("^|[0-9]{0,11}|\\+[0-9]{0,11}|\\+[0-9]\\([0-9]{0,11}|\\+[0-9]\\([0-9]{3}\\)[0-9]{0,7}$");

    /** Same as {@link #ANY_PHONE_INPUT_PATTERN}. */
    public static final Pattern phoneInputPattern = ANY_PHONE_INPUT_PATTERN;

    /**
     * Builds the list of creatable document codes for the current customer. Each code is added
     * only when its access flag is true and addIfSettingEnabled lets it through. The order of the
     * result follows the order of the if-blocks, not any sorting.
     */
    public static String[] getAvailableDocTypes() {
        BankDataIndex dataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        Customer customer = dataIndex.findCustomer(AccountUtils.getCustomerBankRecordId());

        // The nulls for statuses and account ids mean any RUR account of the customer counts. When
        // the list is empty, PaymentOrder is left out of the result.
        boolean hasNoRurAccounts = dataIndex.filterAccounts(customer.getBankRecordID(), new String[]{"RUR"}, null, null).isEmpty();

        boolean offlineCR = AccountAccessChecker.getInstance().hasCurTransferAccess(customer.getBankRecordID());

        boolean onlineCR = AccountAccessChecker.getInstance().hasOnlineCurConvAccess(customer.getBankRecordID());

        boolean corpCardIssue = AccountAccessChecker.getInstance().hasCorpCardAccess(customer.getBankRecordID());

        boolean bankDeposit = AccountAccessChecker.getInstance().hasNewDepositAccess(customer.getBankRecordID());

        boolean nso = AccountAccessChecker.getInstance().hasMinBalanceAccess(customer.getBankRecordID());

        AccountAccessChecker.getInstance().hasCreditAccess(customer.getBankRecordID());

        boolean accountAdd = AccountAccessChecker.getInstance().hasAdditionalAccountAccess(customer.getBankRecordID());

        AccountAccessChecker checker = AccountAccessChecker.getInstance();
        customer.getBankRecordID();
        checker.ensureLoaded();

        boolean serviceConnect = AccountAccessChecker.getInstance().hasServiceConnectionAccess(customer.getBankRecordID());

        boolean referenceConnect = AccountAccessChecker.getInstance().hasReferenceRequestAccess(customer.getBankRecordID());

        boolean oneTimeService = AccountAccessChecker.getInstance().hasOneTimeServiceAccess(customer.getBankRecordID());

        // The capacity of 3 is only an initial size. The list grows to hold as many codes as pass
        // their checks.
        ArrayList<String> types = new ArrayList<>(3);

        if (!hasNoRurAccounts) {
            addIfSettingEnabled("PaymentOrder", types);
        }

        if (offlineCR) {
            addIfSettingEnabled("CurTransfer", types);
        }

        if (onlineCR) {
            addIfSettingEnabled("OnlineCurConv", types);
        }

        // The five corporate card codes depend on one shared flag. addIfSettingEnabled can still
        // drop any of them individually.
        if (corpCardIssue) {
            addIfSettingEnabled("CorpCardNew", types);
            addIfSettingEnabled("CorpCardBlock", types);
            addIfSettingEnabled("CorpCardUnblock", types);
            addIfSettingEnabled("CorpCardReissue", types);
            addIfSettingEnabled("CorpCardAbroadOperReq", types);
        }

        if (bankDeposit) {
            addIfSettingEnabled("NewDepositPetition", types);
        }
        if (nso) {
            addIfSettingEnabled("MinBalance", types);
        }
        if (accountAdd) {
            addIfSettingEnabled("AdditionalAcc", types);
        }
        if (serviceConnect) {
            addIfSettingEnabled("ServiceConnection", types);
        }
        if (referenceConnect) {
            addIfSettingEnabled("ReferenceRequest", types);
        }
        if (oneTimeService) {
            addIfSettingEnabled("OneTimeService", types);
        }

        // Returns an empty array, not null, when no type passes.
        return types.toArray(new String[0]);
    }

    /**
     * Joins error messages with "\n" between them and no trailing newline. For example, messages
     * "A" and "B" give "A\nB". A null or empty list gives "".
     */
    public static String joinErrorMessages(List<Errors> errorList) {
        StringBuilder errMsg = new StringBuilder();
        if (errorList != null) {
            for (Errors error: errorList) {
                if (errMsg.length() > 0) {
                    errMsg.append("\n");
                }
                errMsg.append(error.getErrorMessage());
            }
        }

        return errMsg.toString();
    }

    /**
     * Looks up the first "OccDealType" dictionary entry matching up to two filters: the current
     * customer's internal ID from buildCustomerFilter, and the branch when one is given. Either
     * filter is skipped when its input is empty or the customer cannot be found, which widens the
     * search.
     */
    public static ExchangeDealType findExchangeDealType(String branchBankRecordID) {

        String bankRecordID = AccountUtils.getCustomerBankRecordId();

        ArrayList<FilterStatement.Statement> filters = new ArrayList<>();
        FilterStatement.Statement customerFilter = buildCustomerFilter(bankRecordID);
        if (customerFilter != null)
            filters.add(customerFilter);

        if (!TextUtils.isEmpty(branchBankRecordID))
            filters.add(new FilterStatement.Statement("BankRecordID", branchBankRecordID));

        return (ExchangeDealType) MBSClient.getAppContext().getMainDataManager().getFirstDictionaryItem("OccDealType", filters);
    }

    /**
     * Chooses a localized hint from the deal's rate type. dealType must not be null, and a null
     * rate type makes the enum switch throw NullPointerException. Rate types not listed in the
     * switch get "".
     */
    public static String getExchangeRateHint(ExchangeDealType dealType, String debetAccount, String creditAccount, BankOwnership transferType) {
        String rateHint;

        switch (dealType.getRateType()) {
            case RATE_FROM_DICTIONARY:
                // For dictionary rates, the user is asked to pick accounts while either account is
                // empty or the transfer goes to another bank (OTHER). Once both are set for a
                // same-bank transfer, the hint says rate data is not available.
                if (TextUtils.isEmpty(debetAccount) || TextUtils.isEmpty(creditAccount) || transferType == BankOwnership.OTHER) {
                    rateHint = StringResolver.getLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.exchangeRateHintSpecifyAccounts);
                } else {
                    rateHint = StringResolver.getLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.exchangeRateHintDataNotAvailable);
                }
                break;
            case BANK_RATE:
                if (dealType.isCommentRequired()) {
                    rateHint = StringResolver.getLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.exchangeRateHintCanSpecifyInComment);
                } else {
                    rateHint = StringResolver.getLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.exchangeRateHintBankOnly);
                }
                break;
            case SMART_FX:
                rateHint = StringResolver.getLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.exchangeRateHintSmartFX);
                break;
            default:
                rateHint = "";
        }
        return rateHint;
    }

    /**
     * Maps a name to a BankOwnership constant without case sensitivity, for example "other" to
     * OTHER. A null value (NullPointerException) or an unknown name (IllegalArgumentException) is
     * caught and turned into null.
     */
    public static BankOwnership parseTransferType(String value) {
        BankOwnership result;
        try {
            result = BankOwnership.valueOf(value.toUpperCase());
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Maps the four CARD codes to description strings. The match is case-sensitive. An empty or
     * unknown code returns "" without touching resources.
     */
    public static String getFilingDescription(Context context, String documentCode) {
        if (TextUtils.isEmpty(documentCode)) {
            return "";
        }

        int titleResId;
        switch (documentCode) {
            case "CARD11":
                titleResId = AppResources.StringIds.filingDesc11;
                break;
            case "CARD2":
                titleResId = AppResources.StringIds.filingDesc2;
                break;
            case "CARD12":
                titleResId = AppResources.StringIds.filingDesc12;
                break;
            case "CARD1":
                titleResId = AppResources.StringIds.filingDesc1;
                break;
            default:
                titleResId = -1;
        }

        // -1 is a local sentinel for "no resource". It is never passed to StringResolver.
        return titleResId != -1 ? StringResolver.getLocalizedString(context, titleResId) : "";
    }

    /**
     * Same code set and sentinel as getFilingDescription, but it resolves the type title strings
     * instead.
     */
    public static String getFilingTypeTitle(Context context, String documentCode) {
        if (TextUtils.isEmpty(documentCode)) {
            return "";
        }

        int titleResId;
        switch (documentCode) {
            case "CARD11":
                titleResId = AppResources.StringIds.filingType11;
                break;
            case "CARD2":
                titleResId = AppResources.StringIds.filingType2;
                break;
            case "CARD12":
                titleResId = AppResources.StringIds.filingType12;
                break;
            case "CARD1":
                titleResId = AppResources.StringIds.filingType1;
                break;
            default:
                titleResId = -1;
        }

        return titleResId != -1 ? StringResolver.getLocalizedString(context, titleResId) : "";
    }

    /**
     * Loads the "CorrAccounts" dictionary filtered by BIC and returns the first entry's account
     * number. When the lookup gives null or no rows, it returns "" instead.
     */
    public static String findCorrAccountNumber(String bic) {
        ArrayList<FilterStatement.Statement> filters = new ArrayList<>();
        filters.add(new FilterStatement.Statement("BIC", bic));
        List dictItems = MBSClient.getAppContext()
            .getMainDataManager()
                .loadDictionaryList("CorrAccounts", filters);
        if (dictItems != null && !dictItems.isEmpty()) {
            return ((CorrAccount) dictItems.get(0)).getAccountNumber();
        } else {
            return "";
        }
    }

    /**
     * Removes every space and then regroups the characters in blocks of four. Null or empty input
     * comes back unchanged. Input shorter than four characters after stripping comes back stripped
     * but ungrouped.
     */
    public static String formatAccountNumber(String accountNumber) {
        if (TextUtils.isEmpty(accountNumber))
            return accountNumber;
        if (accountNumber.contains(" ")) {
            accountNumber = accountNumber.replaceAll(" ", "");

        }
        if (accountNumber.length() < 4) {
            return accountNumber;
        }
        StringBuilder result = new StringBuilder(accountNumber);
        int start = 4;
        // A space goes in only when at least two characters follow the insertion point, so a
        // single trailing character stays on the last group. For example, "1234567890" becomes
        // "1234 5678 90", and "123456789" becomes "1234 56789". The extra start++ steps past the
        // space that was just inserted.
        while (start < result.length()) {
            if (result.length() > start + 1) {
                result.insert(start, " ");
                start++;
            } else {
                break;
            }
            start += 4;
        }

        return result.toString();
    }

    /**
     * Returns the input mask, where "_" marks a position the user fills and every other character
     * is fixed. Format types not listed return null, and isMaskedInputType lists exactly the ten
     * types that get a template here. A null formatType makes the switch throw
     * NullPointerException.
     */
    public static String getMaskTemplate(FormatType formatType) {
        String template = null;
        switch (formatType) {
            case DATE:
            case TAX_DATE:
                template = "__.__.____";
                break;
            case PHONE: {
                template = "+7 (___) ___-__-__";
                break;
            }
            case ACCOUNT: {
                template = "_____ ___ _ ___________";
                break;
            }
            case ACCOUNT_RUR: {
                template = "_____ 810 _ ___________";
                break;
            }
            // Returns directly, where the other cases break. The result is the same either way.
            case ANY_PHONE: {
                return "+_(___)_______";
            }
            case ZHKU_DOCUMENT_ID:
            case ZHKU_ID:
            case ZHKU_ACCOUNT:
            case ZHKU_PLACEMENT_ID:
                // The outer cases group the four ZHKU types, and this inner switch picks the
                // template for each one.
                switch (formatType) {
                    case ZHKU_DOCUMENT_ID:
                        template = "__________-__-____";
                        break;
                    case ZHKU_ID:
                        template = "__________-__";
                        break;
                    case ZHKU_ACCOUNT:
                        template = "__________";
                        break;
                    case ZHKU_PLACEMENT_ID:
                        template = "________-____-____-____-____________";
                        break;
                    default:
                        break;
                }
                break;
        }
        return template;
    }

    /**
     * Values 1 to 11 map to their own month strings. Case 12 shares the default branch, so 0, 13
     * or any other value also resolves to the month12 resource.
     */
    public static String getMonthName(Context context, int month) {
        int monthResId;
        switch (month) {
            case 1:
                monthResId = AppResources.StringIds.month01;
                break;
            case 2:
                monthResId = AppResources.StringIds.month02;
                break;
            case 3:
                monthResId = AppResources.StringIds.month03;
                break;
            case 4:
                monthResId = AppResources.StringIds.month04;
                break;
            case 5:
                monthResId = AppResources.StringIds.month05;
                break;
            case 6:
                monthResId = AppResources.StringIds.month06;
                break;
            case 7:
                monthResId = AppResources.StringIds.month07;
                break;
            case 8:
                monthResId = AppResources.StringIds.month08;
                break;
            case 9:
                monthResId = AppResources.StringIds.month09;
                break;
            case 10:
                monthResId = AppResources.StringIds.month10;
                break;
            case 11:
                monthResId = AppResources.StringIds.month11;
                break;
            case 12:
            default:
                monthResId = AppResources.StringIds.month12;
                break;
        }
        return StringResolver.getLocalizedString(context, monthResId);
    }

    /**
     * Covers only four codes, with short titles. An empty or unknown code gives "".
     * getDocTitleFull handles the larger set.
     */
    public static String getDocTypeTitle(Context context, String docTypeCode) {
        if (TextUtils.isEmpty(docTypeCode)) {
            return "";
        }

        int titleResId;
        switch (docTypeCode) {
            case "PaymentOrder":
                titleResId = AppResources.StringIds.paymentOrder;
                break;
            case "CurTransfer":
                titleResId = AppResources.StringIds.curTransfer;
                break;
            case "OnlineCurConv":
                titleResId = AppResources.StringIds.curConversionTitle;
                break;
            case "CancellationRequest":
                titleResId = AppResources.StringIds.cancelDocument;
                break;
            default:
                return "";
        }

        return StringResolver.getLocalizedString(context, titleResId);
    }

    /**
     * After the fixed changeover day in isAfterRateChangeDate, the configured default rate is used
     * (22.0 when unset). Before it, the rate is 20.0 or 18.0, depending on isNdsTwentyActive.
     */
    public static double getVatRate() {
        if (isAfterRateChangeDate()) {
            return getDefaultNdsRate();
        }
        return isNdsTwentyActive() ? 20.0 : 18.0;
    }

    /**
     * Maps VAT type 0, 1 and 3 to setting codes. Type 2 and any other value give "".
     */
    public static String getVatCode(int vatType) {
        switch (vatType) {
            case 0:
                return "VatManualAll";
            case 1:
                return "Vat1";
            case 3:
                return "VatZero";
            default:
                return "";
        }
    }

    /**
     * Type 3 is the same value that getVatCode maps to "VatZero" and gets the text without VAT.
     * Every other type gets the VAT template text.
     */
    public static String getPaymentGroundText(Context context, int vatType)
    {
        if (vatType == 3) {
            return StringResolver.getLocalizedString(context,
                AppResources.StringIds.paymentGroundWithoutNds);
        } else {
            return StringResolver.getLocalizedString(context,
                AppResources.StringIds.paymentGroundNdsTmpl);
        }
    }

    /**
     * Reads the rate from the "Law" settings group. When ValueParser yields null, for example
     * because the setting is missing or not numeric, 22.0 is returned.
     */
    public static double getDefaultNdsRate() {
        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        String nds = settings.getSettingValue(
                "Law", SettingKey.LAW_CC_NDS.toString());

        final Double tax = ValueParser.parseDouble(nds, null);
        return tax != null ? tax : 22.0;
    }

    /**
     * A non-empty system name takes priority and is matched on "SystemName". Otherwise the numeric
     * type is matched on "Type" as text, so 2 is looked up as "2".
     */
    public static NDSCalculationType findNdsCalculationType(int ndsAmountCalculationType, String calcTypeSystemName) {
        DataManager d = MBSClient.getAppContext().getMainDataManager();
        if (!TextUtils.isEmpty(calcTypeSystemName))
            return (NDSCalculationType) d.getDictionaryItem(
                        "NDSCalculationType", "SystemName", calcTypeSystemName);
        return  (NDSCalculationType) d.getDictionaryItem(
                    "NDSCalculationType", "Type", String.valueOf(ndsAmountCalculationType));
    }
    /**
     * Reads the amount field that belongs to each document type. Other types give 0.0. The cast
     * assumes getDocumentType agrees with the runtime class, so a mismatch throws
     * ClassCastException.
     */
    public static Double getDocumentAmount(BasePayDocument doc) {
        Double res = 0.0;
        switch (doc.getDocumentType()) {
            case "PaymentOrder":
                res = ((PaymentOrder) doc).getAmount();
                break;
            case "CurTransfer":
                res = ((CurTransfer) doc).getDoubleValueByName("AmountTrans");
                break;
            case "OnlineCurConv":
                res = ((CurConversion) doc).getDoubleValueByName("AmountDebet");
                break;
        }
        return res;
    }

    /**
     * Builds the account filter for payment orders. The keys it writes are read back by
     * filterAccountsByBundle.
     */
    public static Bundle buildAccountsBundle()
    {
        Bundle searchCriteria = new Bundle();

        searchCriteria.putIntArray("EXCLUDE_STATUSES", new int[]{0, 5});

        searchCriteria.putStringArray("CurrenciesCodes", new String[] {"RUR"});

        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        String strAccountTypes = settings.getSettingValue(
            "PaymentOrder",
            SettingKey.PAYMENT_ORDER_ACCOUNT_TYPE.toString());

        // The configured names are lowercased because filterAccountsByBundle lowercases each
        // account's type before a binary search. Entries are not trimmed, so "a, b" yields "a" and
        // " b". When the setting is empty, the key is omitted and account type does not restrict
        // the result.
        String[] accountTypes = TextUtils.isEmpty(strAccountTypes) ? null :
            strAccountTypes.toLowerCase().split(",");

        if (accountTypes != null) {

            searchCriteria.putStringArray("ACCOUNTS_TYPES_NAMES", accountTypes);
        }

        return searchCriteria;
    }

    /**
     * When no settings object exists, a null string reaches parseIntOr together with 1, the value
     * supplied for that case.
     */
    public static int getSmsAuthLength() {
        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        String length = (settings != null) ?
            settings.getSettingValue("SMSCrypto",
                                      SettingKey.SMS_AUTH_SMS_LENGTH.toString()) : null;

        return androidx.mediarouter.media.CommonCalls.parseIntOr(1, length);
    }

    /**
     * Same lookup as getSmsAuthLength in the "SMSCrypto" group, but for the time-to-live key, with
     * 0 supplied to parseIntOr.
     */
    public static int getSmsPassTimeToLive() {
        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        String expirationTime = (settings != null) ?
            settings.getSettingValue("SMSCrypto",
                SettingKey.SMS_PASS_TIME_TO_LIVE.toString()) : null;

        return androidx.mediarouter.media.CommonCalls.parseIntOr(0, expirationTime);
    }

    /**
     * Like buildAccountsBundle, but it accepts both RUR and RUB codes and fixes the type to "р/с".
     * That literal is already lower case, so it matches the lowercased names in
     * filterAccountsByBundle.
     */
    public static Bundle buildCurrencyBundle()
    {
        Bundle searchCriteria = new Bundle();

        searchCriteria.putIntArray("EXCLUDE_STATUSES", new int[]{0, 5});

        searchCriteria.putStringArray("CurrenciesCodes", new String[]{"RUR", "RUB"});

        searchCriteria.putStringArray("ACCOUNTS_TYPES_NAMES",
            new String[]{"р/с"});

        return searchCriteria;
    }

    /**
     * An empty type gives "". Any unrecognized non-empty type falls back to the "all" label rather
     * than "".
     */
    public static String getFastPayTypeTitle(Context context, String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }

        int titleResId;
        switch (type) {
            case "SystemFastPayQR":
                titleResId = AppResources.StringIds.qrC2B;
                break;
            case "SystemFastPayBack":
                titleResId = AppResources.StringIds.refundB2C;
                break;
            case "SystemFastB2BPay":
                titleResId = AppResources.StringIds.typeB2B;
                break;
            case "SystemFastPayB2BQR":
                titleResId = AppResources.StringIds.qrB2B;
                break;
            case "SystemFastPay":
                titleResId = AppResources.StringIds.typeB2C;
                break;
            default:
                titleResId = AppResources.StringIds.allLabel;
                break;
        }

        return StringResolver.getLocalizedString(context, titleResId);
    }

    /**
     * Unlike the other title lookups, an unknown category returns null, not "". A null category
     * throws NullPointerException from the string switch.
     */
    public static String getDocCategoryTitle(Context context, String category) {
        int titleResId;
        switch (category) {
            case "CancellationRequest":
                titleResId = AppResources.StringIds.cancellationRequest;
                break;
            case "Correspondent":
                titleResId = AppResources.StringIds.contractors;
                break;
            case "FreeDocToBank":
                titleResId = AppResources.StringIds.freeDocumentToBankTitle;
                break;
            case "FreeDocFromBank":
                titleResId = AppResources.StringIds.freeDocumentFromBankTitle;
                break;
            case "OutgoingInvoice":
                titleResId = AppResources.StringIds.groupBill;
                break;
            case "PaymentOrder":
                titleResId = AppResources.StringIds.paymentOrders;
                break;
            case "CurTransfer":
                titleResId = AppResources.StringIds.curTransfers;
                break;
            case "OnlineCurConv":
                titleResId = AppResources.StringIds.curConversionTitle;
                break;
            case "ActWorkComplete":
                titleResId = AppResources.StringIds.groupActOfAcceptance;
                break;
            case "Goods":
                titleResId = AppResources.StringIds.groupGoods;
                break;
            case "ServiceConnection":
                titleResId = AppResources.StringIds.enableServicePetitionFullTitle;
                break;
            case "TariffConnection":
                titleResId = AppResources.StringIds.enableTariffPetitionFullTitle;
                break;
            case "Template":
                titleResId = AppResources.StringIds.templates;
                break;
            case "StatementOper":
                titleResId = AppResources.StringIds.operations;
                break;
            case "OneTimeService":
                titleResId = AppResources.StringIds.oneTimeServiceTitle;
                break;
            default:
                return null;
        }


        return StringResolver.getLocalizedString(context, titleResId);
    }

    /**
     * PHONE and ANY_PHONE return null here because their masks mix several different fixed
     * characters. formatByMask and isFixedMaskChar read those characters from the template
     * instead.
     */
    public static Character getSeparatorChar(FormatType formatType) {
        Character sepChar = null;
        switch (formatType) {
            case DATE:
            case TAX_DATE:
                sepChar = '.';
                break;
            case ACCOUNT:
            case ACCOUNT_RUR: {
                sepChar = ' ';
                break;
            }
            case ZHKU_DOCUMENT_ID:
            case ZHKU_ID:
            case ZHKU_ACCOUNT:
            case ZHKU_PLACEMENT_ID:
                sepChar = '-';
                break;
        }
        return sepChar;
    }


    /**
     * Keeps only the last four characters behind "*** ", so "12345678" becomes "*** 5678". Null,
     * empty, or values shorter than four characters come back unchanged.
     */
    public static String maskAccountTail(String accountNumber)
    {
        return
            (!TextUtils.isEmpty(accountNumber) && accountNumber.length() >= 4)
            ? org.spongycastle.jcajce.provider.digest.StringJoins.concat("*** ", accountNumber.substring(accountNumber.length() - 4))
            : accountNumber;
    }

    /**
     * Reads the setting named by the document code in the "cancellationRequest" group. A missing
     * setting (null) or "1" adds the code. Any other value, for example "0", leaves the list as it
     * is.
     */
    public static void addIfSettingEnabled(String docCode, ArrayList<String> types) {
        String enabled = MBSClient.getAppContext().getSettings().getFunctionalitySettings()
                .getSettingValue("cancellationRequest", docCode);
        if (enabled == null || "1".equals(enabled)) {
            types.add(docCode);
        }
    }

    /**
     * When isLaw58nActive holds, the result is "2" only if both purposeCode and bikRfText are
     * empty. Otherwise niptText longer than two characters gives "2". None of the arguments that
     * get read may be null.
     */
    public static String getLawCategoryCode(String niptText, String purposeCode, String bikRfText) {
        if (DocumentHelper.isLaw58nActive()) {
            return (purposeCode.isEmpty() && bikRfText.isEmpty()) ? "2" : "1";
        }
        return niptText.length() > 2 ? "2" : "1";
    }

    /**
     * Fills the deal request from the arguments and the current customer id.
     */
    public static ExchangeDealParams buildExchangeDealParams(String branchBankRecordId, String dealTypeId,
                                                             String debitAccountId, String creditAccountId,
                                                             Double debitAmount, Double creditAmount,
                                                             TransferSource calculationBasis, BankOwnership transferType) {
        ExchangeDealParams params = new ExchangeDealParams();
        params.setCustomerBankRecordId(AccountUtils.getCustomerBankRecordId());
        params.setDealTypeId(dealTypeId);
        params.setTransferType(transferType);
        params.setBranchBankRecordId(branchBankRecordId);
        params.setDebitAccountId(debitAccountId);
        params.setCreditAccountId(creditAccountId);
        // calculationBasis decides which amount is sent. FROM_CREDIT drops the debit amount,
        // FROM_DEBIT drops the credit amount, and any other basis keeps both. For example,
        // FROM_DEBIT with 100.0 and 95.0 sends the debit 100.0 and a null credit.
        params.setDebitAmount(calculationBasis == TransferSource.FROM_CREDIT ? null : debitAmount);
        params.setCreditAmount(calculationBasis == TransferSource.FROM_DEBIT ? null : creditAmount);
        params.setCalculationBasis(calculationBasis);
        return params;
    }

    /**
     * Searches the "TaxPeriodParam" choices in order and returns the second element of the first
     * pair whose first element equals period. It returns null when nothing matches.
     */
    public static String getTaxPeriodValue(String period) {
        ArrayList<Pair<String, String>> periods = SelectionListFactory.buildChoices(MBSClient.getAppContext(), "TaxPeriodParam");
        String value = null;
        for (Pair p : periods) {
            if (((String) p.first).equals(period)) {
                value = (String) p.second;
                break;
            }
        }
        return value;
    }

    /**
     * Adds up the "FileSize" metadata of each attachment, passing 0.0 as the fallback for
     * getValueAsDouble. A null or empty list gives 0.0.
     */
    public static double sumAttachmentSizes(List<DocumentAttachment> attachments) {
        double sum = 0.0;
        if (attachments != null && !attachments.isEmpty()) {
            for (DocumentAttachment a : attachments) {
                sum += a.getMetaFieldByName("FileSize").getValueAsDouble(0.0);
            }
        }
        return sum;
    }

    /**
     * True for "0", "00", or any string that DateUtils.isValidDate accepts. Null or empty input is
     * false before either check runs.
     */
    public static boolean isValidPhoneOrNumber(String val) {
        return !TextUtils.isEmpty(val) &&
                (EMPTY_TAX_DATE_PATTERN.matcher(val).matches()
                        ||
                DateUtils.isValidDate(val));
    }

    /**
     * Adds up the fileSize field of each item. A null or empty list gives 0.0.
     */
    public static double sumAmounts(ArrayList<ValidatedItem> list) {
        double sum = 0.0;
        if (list != null && !list.isEmpty()) {
            for (ValidatedItem i : list) {
                sum += i.fileSize;
            }
        }
        return sum;
    }

    /**
     * isNdsTwentyActive reads the same card flag directly to choose its rule.
     */
    public static boolean isDbOx64Mode() {
        return MBSClient.getAppContext().getMainDataManager().bankData.card.isDBOx64();
    }

    /**
     * Produces one flat list in which each totals record is followed by its entries. For example,
     * [A(a1, a2), B(no entries)] gives [A, a1, a2, B]. A null source gives null, and an empty
     * source gives a new empty list.
     */
    public static ArrayList<Object> flattenDocuments(List<AmountTotals> source) {
        ArrayList<Object> result;
        if (source == null) {
            result = null;
        } else if(source.isEmpty()) {
            result = new ArrayList<>(0);
        } else {
            result = new ArrayList<>();
            for (AmountTotals at: source) {
                result.add(at);
                if (at.entries != null) {
                    result.addAll(at.entries);
                }
                // This clears entries on the caller's objects, so the source is changed. A second
                // call on the same list returns only the totals records.
                at.entries = null;
            }
        }
        return result;
    }

    /**
     * Lists exactly the ten types for which getMaskTemplate returns a template. A type added to
     * one method needs to be added to the other.
     */
    public static boolean isMaskedInputType(FormatType type) {
        return type == FormatType.ACCOUNT ||
                type == FormatType.ZHKU_DOCUMENT_ID ||
                type == FormatType.ZHKU_ID ||
                type == FormatType.ZHKU_ACCOUNT ||
                type == FormatType.ZHKU_PLACEMENT_ID ||
                type == FormatType.DATE ||
                type == FormatType.PHONE ||
                type == FormatType.ANY_PHONE ||
                type == FormatType.ACCOUNT_RUR ||
                type == FormatType.TAX_DATE;
    }

    /**
     * An empty branch id gives null. A transfer to another bank never reaches the dictionary and
     * gets a new ExchangeAccount in the national currency. All other types need a non-null
     * accountType because of toString().
     */
    public static ExchangeAccount findExchangeAccount(String branchBankRecordID, String currCodeAttribute,
                                                      String dealTypeId, OperationType accountType ) {
        if (TextUtils.isEmpty(branchBankRecordID))
            return null;

        // для другого банка возвращаем искусственную запись в национальной валюте
        if (accountType == OperationType.TRANSFER_TO_ANOTHER_BANK) {
            ExchangeAccount item = new ExchangeAccount();
            item.setType(OperationType.TRANSFER_TO_ANOTHER_BANK);
            item.setCurrCodeISO(Currency.NATIONAL.getISOCode());
            item.setCurrCode(Currency.NATIONAL.getNumericCode());
            return item;
        }

        // поиск в справочнике доступных счетов КВ посредством комбинации необходимых атрибутов
        ArrayList<FilterStatement.Statement> filters = new ArrayList<>(3);
        // The caller supplies the attribute name, and the branch id is the value it is compared
        // with. The three statements narrow the same lookup together.
        filters.add(new FilterStatement.Statement(currCodeAttribute, branchBankRecordID));
        filters.add(new FilterStatement.Statement("DealTypeID", dealTypeId));
        filters.add(new FilterStatement.Statement("Type", accountType.toString()));

        return (ExchangeAccount) MBSClient.getAppContext().getMainDataManager().getFirstDictionaryItem(
                                                                        "ExchangeAccounts", filters);
    }

    /**
     * The result is the negation of settingEquals with "1" for the DocFromBank key, so the setting
     * value "1" turns manual contract input off.
     */
    public static boolean isContractManualInputAllowed() {
        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();

        boolean manualInput = !androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.DOC_FROM_BANK_CONTRACT_MANUAL_INPUT,
            settings, "DocFromBank", "1");

        return manualInput;
    }

    /**
     * A null choice list gives false. Otherwise the result is true as soon as one item satisfies
     * ValueMatcher built from value and 1.
     */
    public static boolean containsAccountItem(String value, String dictionaryAlias) {
        Collection listItems = SelectionListFactory.buildChoices(MBSClient.getAppContext(), dictionaryAlias);
        if (listItems == null) {
            return false;
        } else {
            return listItems.stream().anyMatch(new ValueMatcher(value, 1));
        }


    }

    /**
     * Checks RUR and RUB accounts, excluding status 5, whose type name is "р/с" in any letter
     * case. It returns true at the first such account whose branch grants any of the four fast-pay
     * accesses. Other account types never set found.
     */
    public static boolean hasAccessibleRurAccount(AccountAccessChecker checker, BankDataIndex dataIndex, String customerId) {
        ArrayList<Account> accounts = dataIndex
                .filterAccounts(customerId, new String[]{"RUR", "RUB"}, new int[]{5}, null);
        for (Account account: accounts) {
            boolean found = false;
            if ("р/с".equalsIgnoreCase(account.getAccountTypeName())) {
                String accountBranch = account.getBranchBankRecordId();
                found = checker.hasFastPayQrBranchAccess(customerId, accountBranch)
                || checker.hasFastPayBranchAccess(customerId, accountBranch)
                || checker.hasFastPayB2BQrBranchAccess(customerId, accountBranch)
                || checker.hasFastPayB2BBranchAccess(customerId, accountBranch);
            }
            if (found) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only values that start with "+7" and match PHONE_DIGITS_PATTERN, meaning "+7" plus ten
     * digits, are passed to the PHONE mask. For example, "+71234567890" becomes "+7 (123)
     * 456-78-90". Null and all other values are returned unchanged.
     */
    public static String normalizePhone(String rawValue) {
        String normalizedValue = rawValue;
        if (rawValue != null && rawValue.startsWith("+7")) {
            if (!TextUtils.isEmpty(normalizedValue) && PHONE_DIGITS_PATTERN.matcher(normalizedValue).matches()) {
                normalizedValue = formatByMask(FormatType.PHONE, normalizedValue);
            }
        }

        return normalizedValue;
    }

    /**
     * For PHONE and ANY_PHONE, a position is fixed when the template has a character other than
     * "_" there. For other types, only positions holding the separator character count. An index
     * at or beyond the template length, or a type without a template or separator, gives false.
     */
    public static boolean isFixedMaskChar(FormatType formatType, int index) {
        String template = getMaskTemplate(formatType);

        Character fixedChar = null;
        switch (formatType) {
            case PHONE:
            case ANY_PHONE:
                // Boxing to Character lets an out-of-range index be reported as null, which then
                // counts as not fixed.
                fixedChar = index < template.length() ? Character.valueOf(template.charAt(index)) : null;
                return fixedChar == null || fixedChar == '_' ? false : true;
            default:
                //separatorChar is always fixed
                fixedChar = getSeparatorChar(formatType);
                return template != null
                        && fixedChar != null
                        && index < template.length()
                        && template.charAt(index) == fixedChar;
        }
    }

    /**
     * Formats a raw value with the mask of the given format type.
     */
    public static String formatByMask(FormatType formatType, String rawValue) {
        // Returns null for empty input, for a non-phone type without a separator, and for any type
        // without a template. Otherwise the result never exceeds the template length.
        Character sepChar = getSeparatorChar(formatType);
        String template = getMaskTemplate(formatType);
        if (TextUtils.isEmpty(rawValue) || (formatType != FormatType.PHONE && formatType != FormatType.ANY_PHONE && sepChar == null) || template == null) {
            return null;
        }

        // значения налоговой даты "0" и "00" не форматируются
        if (formatType == FormatType.TAX_DATE &&
            EMPTY_TAX_DATE_PATTERN.matcher(rawValue).matches()) {
            return rawValue;
        }

        // преобразование текста:
        // для счетов используем только цифры, для остальных преобразование из исходного значения
        StringBuilder value =
            (formatType == FormatType.ACCOUNT
                || formatType == FormatType.ACCOUNT_RUR)
            ? new StringBuilder(rawValue.replaceAll("\\D", ""))
            : new StringBuilder(rawValue);

        template = getMaskTemplate(formatType);
        // Characters only need inserting up to the last fixed position in the mask. For PHONE that
        // is index 15, the second "-"; for ACCOUNT it is the last space, at index 11.
        int lastSeparatorPos = -1;
        switch (formatType) {
            case PHONE:
            case ANY_PHONE:
                for (int i = 0; i < template.length(); i++) {
                    if (isFixedMaskChar(formatType, i)) {
                        lastSeparatorPos = i;
                    }
                }
                break;
            default:
                lastSeparatorPos = template != null && sepChar != null ? template.lastIndexOf(sepChar) : -1;
        }

        // Walks the value and the mask together. Wherever the mask has a fixed character that the
        // value lacks at that index, the character is inserted, which shifts the rest of the input
        // right. Fixed characters the user already typed are left in place. For example, ACCOUNT
        // "12345678901234567890" becomes "12345 678 9 01234567890".
        for (int i=0; i<value.length() && i<lastSeparatorPos+1; i++) {
            // Applies only when the whole raw value is "8". It becomes "7", and the next check
            // then puts "+" in front, giving "+7".
            if (formatType == FormatType.PHONE && rawValue.equals("8") && i == 0) {
                value.deleteCharAt(i);
                value.insert(i, "7");
            }

            boolean isFixedChar = isFixedMaskChar(formatType, i);
            char currentChar =
                formatType == FormatType.PHONE || formatType == FormatType.ANY_PHONE
                ? template.charAt(i)
                : sepChar;
            // For date and ZHKU types, the separator character stands in for the template
            // character. This works because isFixedMaskChar reports only separator positions for
            // them.
            if (isFixedChar && value.charAt(i) != currentChar) {
                value.insert(i, currentChar);
            }
        }
        // Cuts off input that was typed beyond the end of the mask.
        if (value.length() > template.length()) {
            value.delete(template.length(), value.length());
        }

        return value.toString();
    }

    /**
     * The "Law" setting is parsed as a date in milliseconds. The rule is active when
     * DateUtils.fieldDifference between the server's current day and that date is zero or more. A
     * missing or unparsable setting means inactive.
     */
    public static boolean isLaw58nActive() {
        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        Long limit = ValueParser.parseDateMillis(
                settings.getSettingValue("Law", SettingKey.LAW_58N.toString()), null);

        return limit != null && DateUtils.fieldDifference(DateUtils.serverTodayMillis(), limit) >= 0;
    }

    /**
     * Builds the account filter from the parent service type. Its CurrenciesCodes, AccountsIds,
     * EXCLUDE_STATUSES and BRANCHES_IDS keys are the ones filterAccountsByBundle reads.
     */
    public static Bundle buildOneTimeServiceBundle(String branchBankRecordId, int[] accountIds,
                                                   OneTimeServiceType parentServiceType) {
        Bundle filterParams = new Bundle();

        // A null or empty currency list leaves the key out, so accounts of any currency pass.
        String[] currencies = parentServiceType.getAccountListCurrencies() == null || parentServiceType.getAccountListCurrencies().isEmpty() ? null :
                parentServiceType.getAccountListCurrencies().toArray(new String[0]);

        if (currencies != null) {
            filterParams.putStringArray("CurrenciesCodes", currencies);
        }

        if (accountIds != null) {
            filterParams.putIntArray("AccountsIds", accountIds);
        }

        // Status 0 is excluded unless the service type allows inactive accounts.
        if (!parentServiceType.isInactiveAccountAllowed()) {
            filterParams.putIntArray("EXCLUDE_STATUSES", new int[]{0});
        }

        filterParams.putStringArray("BRANCHES_IDS", new String[]{branchBankRecordId});
        return filterParams;
    }

    /**
     * In x64 mode, the rule is active only when the configured rate equals 20.0 exactly. In the
     * other mode, a configured millisecond value is compared against the server's current day, the
     * same way as in isLaw58nActive. A missing setting means inactive in both modes.
     */
    public static boolean isNdsTwentyActive() {
        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        Long limitDbccLong = ValueParser.parseLong(
                settings.getSettingValue("Law", SettingKey.LAW_CC_NDS20.toString()), null);
        Double taxDboc = ValueParser.parseDouble(
                settings.getSettingValue("Law", SettingKey.LAW_X64_NDS20.toString()), null);

        boolean actual;
        if (bankDataIndex.card.isDBOx64()) {
            actual = taxDboc != null && taxDboc.compareTo(Double.valueOf(20.0)) == 0;
        } else {
            actual = limitDbccLong != null && DateUtils.fieldDifference(
                    DateUtils.serverTodayMillis().longValue(), limitDbccLong.longValue()) >= 0;
        }
        return actual;
    }

    /**
     * Same shape as buildOneTimeServiceBundle, but two independent flags decide which statuses are
     * excluded.
     */
    public static Bundle buildReferenceBundle(String branchBankRecordId, int[] accountIds, ReferenceParams parentReferenceType) {
        Bundle filterParams = new Bundle();

        String[] currencies = parentReferenceType.getAccountListCurrencies() == null || parentReferenceType.getAccountListCurrencies().isEmpty() ? null :
                parentReferenceType.getAccountListCurrencies().toArray(new String[0]);

        if (currencies != null) {
            filterParams.putStringArray("CurrenciesCodes", currencies);
        }
        if (accountIds != null) {
            filterParams.putIntArray("AccountsIds", accountIds);
        }
        // Neither flag allowed excludes {0, 2}. Only inactive accounts disallowed excludes {0}.
        // Only the statement flag off excludes {2}. When both are allowed, the key is absent and
        // no status is excluded.
        if (!parentReferenceType.isInactiveAccountAllowed() && !parentReferenceType.isAllowStmt()) {
            filterParams.putIntArray("EXCLUDE_STATUSES", new int[]{0, 2});
        } else if (!parentReferenceType.isInactiveAccountAllowed()) {
            filterParams.putIntArray("EXCLUDE_STATUSES", new int[]{0});
        } else if (!parentReferenceType.isAllowStmt()) {
            filterParams.putIntArray("EXCLUDE_STATUSES", new int[]{2});
        }

        filterParams.putStringArray("BRANCHES_IDS", new String[]{branchBankRecordId});

        return filterParams;
    }

    /**
     * Compares the device clock, not server time as isLaw58nActive does, with a fixed day set in
     * code. The Calendar keeps the current time of day, and only the year, month and day are
     * changed.
     */
    public static boolean isAfterRateChangeDate()
    {
        Calendar rateChangeDate = Calendar.getInstance();
        rateChangeDate.set(Calendar.YEAR, 2026);
        rateChangeDate.set(Calendar.MONTH, 0);
        rateChangeDate.set(Calendar.DAY_OF_MONTH, 1);
        Calendar today = Calendar.getInstance();
        long diff = DateUtils.fieldDifference(
            today.getTimeInMillis(),
            rateChangeDate.getTimeInMillis());
        return diff >= 0;
    }

    /**
     * Only cards whose "IsDigital" value is 1 get the configured category name. Any other value
     * gives null, and the setting itself may also be null.
     */
    public static String getDigitalCardCategoryName(CorpCard card) {
        int isDigital = card.getIntValueByName("IsDigital");

        String categoryName = null;
        if (isDigital == 1) {
            FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
            categoryName = settings.getSettingValue("CorpCard",
                                                    SettingKey.CORP_CARD_CATEGORY_NAME_DIGITAL.toString());
        }

        return categoryName;
    }

    /**
     * Converts each language entry into a TextRecord. The note falls back to the short name when
     * no system name is present.
     */
    public static ArrayList<TextRecord> buildLanguageList(String code, List<LocalizationResponse.Language> codes) {
        ArrayList<TextRecord> newList = new ArrayList<>();
        for (LocalizationResponse.Language item : codes) {
            TextRecord record = new TextRecord();
            record.title = item.languageHash;
            record.code = item.languageId;
            record.label = item.languageName;
            record.hint = item.languageShortName;
            record.note = item.languageSystem != null ? item.languageSystem : item.languageShortName;
            record.reference = item.languageInternationalName;
            // A non-empty code marks the language whose id equals it. Without a code, the entry
            // flagged "1" as default is marked. languageDefault must not be null in that case.
            record.active = !TextUtils.isEmpty(code) ? item.languageId.equals(code) : item.languageDefault.equals("1");
            newList.add(record);
        }
        return newList;
    }

    /**
     * Joins the non-empty parts with single spaces in first, middle, last order. For example,
     * ("Ann", null, "Lee") gives "Ann Lee". All parts empty gives "".
     */
    public static String joinNameParts(String firstName, String middleName, String lastName) {
        String name = "";

        if (!TextUtils.isEmpty(firstName)) {
            name += firstName;
        }
        if (!TextUtils.isEmpty(middleName)) {
            name += !TextUtils.isEmpty(name) ? " " + middleName : middleName;
        }
        if (!TextUtils.isEmpty(lastName)) {
            name += !TextUtils.isEmpty(name) ? " "+lastName : lastName;
        }

        return name;
    }

    /**
     * Parsing string to date
     * @param day day of month
     * @param month month of year
     * @param year year
     * @return date if string is correct, otherwise null
     */
    public static Long parseDateParts(String day, String month, String year) {
        // The parts are joined as "day.month.year". All three must be non-null, or concat throws
        // NullPointerException.
        String buffTimeString = day
            .concat(".")
            .concat(month)
            .concat(".")
            .concat(year);

        // The length must be exactly 10, which in practice means two-digit day and month and a
        // four-digit year. Parts "1", "2" and a four-digit year give 8 characters and return null
        // without parsing.
        return
            buffTimeString.length() == 10
            ? DateUtils.parseServerDate(buffTimeString, "dd.MM.yyyy")
            : null;
    }

    /**
     * The card type code is passed as image data to ImageUtils.base64Drawable, scaled to the icon
     * dimensions. An empty code, or a null result from that call, falls back to the theme's
     * default card icon.
     */
    public static Drawable getCardTypeIcon(Context context, String cardTypeCode) {
        int width = context.getResources()
                .getDimensionPixelSize(AppResources.Dimens.card_type_icon_width);
        int height = context.getResources()
                .getDimensionPixelSize(AppResources.Dimens.card_type_icon_height);

        Drawable result = null;
        if (!TextUtils.isEmpty(cardTypeCode)) {
            result = ImageUtils.base64Drawable(cardTypeCode, width, height, false);
        }

        if (result == null) {
            result = ThemeResources.loadThemeDrawable(context, AppResources.StringIds.key_cardTypeDefaultIcon, AppResources.Drawables.ic_card, false, false);
        }

        return result;
    }

    /**
     * Removes first element from resultPortion if it is an {@link AmountTotals} equal to the last
     * {@link AmountTotals} element in source
     * @param source List of objects with multiple elements of list(including {@link AmountTotals}).
     * @param resultPortion List that need to be cleaned.
     */
    public static void removeLeadingDuplicate(List source, List resultPortion) {
        // Does nothing when either list is null or empty. Only the first element of resultPortion
        // can be removed.
        if (source == null
                || source.isEmpty()
                || resultPortion == null
                || resultPortion.isEmpty()) {
            return;
        }

        Object result = resultPortion.get(0);
        // isAssignableFrom is called on the element's class, so the check passes when that class
        // is AmountTotals or one of its superclasses. A subclass instance of AmountTotals does not
        // pass.
        if (result != null && result.getClass().isAssignableFrom(AmountTotals.class)) {
            Object prevRecord = null;
            // Scans from the end of source to find the most recent totals record. Non-totals rows
            // after it are skipped.
            for (int i = source.size() - 1; i >= 0; i--) {
                Object cur = source.get(i);
                if (cur != null && cur.getClass().isAssignableFrom(AmountTotals.class)) {
                    prevRecord = cur;
                    break;
                }
            }
            // equals decides what counts as a duplicate. When no totals record exists in source,
            // prevRecord stays null and nothing is removed.
            if (result.equals(prevRecord)) {
                resultPortion.remove(0);
            }
        }
    }

    /**
     * See {@link #getDocStatusTitle(Context, String)}.
     */
    public static String getCategoryName(Context context, String categoryKey) {
        return getDocStatusTitle(context, categoryKey);
    }

    /**
     * The key is upper-cased first, so "new" and "NEW" give the same title. An empty or unknown
     * key resolves to the emptyString resource instead of returning a literal.
     */
    public static String getDocStatusTitle(Context context, String categoryKey) {
        int titleId;
        if (TextUtils.isEmpty(categoryKey)) {
            titleId = AppResources.StringIds.emptyString;
        } else {
            switch (categoryKey.toUpperCase()) {
                case "ALL":
                    titleId = AppResources.StringIds.allLabel;
                    break;
                case "NEW":
                    titleId = AppResources.StringIds.documentsCategoryName_NEW;
                    break;
                case "REJECTED":
                    titleId = AppResources.StringIds.documentsCategoryName_REJECTED;
                    break;
                case "COMPLETE":
                    titleId = AppResources.StringIds.documentsCategoryName_COMPLETE;
                    break;
                case "DRAFTS":
                    titleId = AppResources.StringIds.documentsCategoryName_DRAFTS;
                    break;
                case "IN_PROCESS":
                    titleId = AppResources.StringIds.documentsCategoryName_IN_PROCESS;
                    break;
                default:
                    titleId = AppResources.StringIds.emptyString;
                    break;
            }
        }
        return StringResolver.getLocalizedString(context, titleId);
    }

    /**
     * Same joining rule as joinErrorMessages, but it uses each error's complex code.
     */
    public static String joinErrorCodes(List<Errors> errorList) {
        StringBuilder errMsg = new StringBuilder();
        if (errorList != null) {
            for (Errors error: errorList) {
                if (errMsg.length() > 0) {
                    errMsg.append("\n");
                }
                errMsg.append(error.getComplexErrorCode());
            }
        }

        return errMsg.toString();
    }

    /**
     * Asks BankDataIndex for candidate accounts by customer, currencies, excluded statuses and
     * ids, then removes those that fail the access, type and branch checks. A null bundle means
     * the current customer with no further restriction except the license check.
     */
    public static ArrayList<Account> filterAccountsByBundle(BankDataIndex dataIndex, Bundle filterParams) {
        String bankRecordID;
        if (filterParams != null && filterParams.containsKey("CustomerBankRecordId")) {
            // getString with a "" default never returns null, so the current-customer fallback
            // below applies only when the key is absent.
            bankRecordID = filterParams.getString("CustomerBankRecordId", "");
        } else {
            bankRecordID = null;
        }
        bankRecordID = bankRecordID == null ? AccountUtils.getCustomerBankRecordId() : bankRecordID;

        String[] currencies = filterParams != null && filterParams.containsKey("CurrenciesCodes")
                ? filterParams.getStringArray("CurrenciesCodes") : null;

        int[] statuses = filterParams != null && filterParams.containsKey("EXCLUDE_STATUSES")
                ? filterParams.getIntArray("EXCLUDE_STATUSES") : null;

        int[] accountIds;
        if (filterParams != null) {
            // A single AccountID takes priority over the AccountsIds array when both are present.
            if (filterParams.containsKey("AccountID")) {
                int acId = filterParams.getInt("AccountID");
                accountIds = new int[]{acId};
            } else {
                accountIds = filterParams.getIntArray("AccountsIds");
            }
        } else {
            accountIds = null;
        }

        ArrayList<Account> accounts = dataIndex.filterAccounts(bankRecordID, currencies, statuses, accountIds);

        // When NEED_INFO_ACCOUNTS is set, the advanced license check is bypassed for every
        // account.
        boolean onlyMultiBranchAccounts = filterParams != null && filterParams.getBoolean("NEED_INFO_ACCOUNTS", false);
        boolean onlyCorpCards = filterParams != null && filterParams.getBoolean("ONLY_WITH_CORP_CARDS_LICENSE", false);
        String[] accountsTypes = filterParams != null ? filterParams.getStringArray("ACCOUNTS_TYPES_NAMES") : null;
        // Both arrays are sorted because Arrays.binarySearch below needs sorted input. A result of
        // -1 or lower means not found.
        if (accountsTypes != null) {
            Arrays.sort(accountsTypes);
        }
        String[] branchesIds = filterParams != null && filterParams.containsKey("BRANCHES_IDS")
                ? filterParams.getStringArray("BRANCHES_IDS")
                : null;
        if (branchesIds != null) {
            Arrays.sort(branchesIds);
        }

        ListIterator<Account> it = accounts.listIterator();
        while (it.hasNext()) {
            Account a = it.next();

            // Type names are lowercased before the search, so the bundle must hold lowercase
            // names. A null type name becomes "" and only matches an empty entry.
            String accountType = a.getAccountTypeName() != null ? a.getAccountTypeName().toLowerCase() : "";

            boolean isMultibranchAccount = AccountAccessChecker.getInstance()
                    .hasAdvancedLicense(a.getCustomerBankRecordId(), a.getBranchBankRecordId());


            // The corporate card flag can only narrow access that was already granted. It never
            // admits an account the first check refused.
            boolean hasDocumentsAccess = onlyMultiBranchAccounts || isMultibranchAccount;
            if (hasDocumentsAccess && onlyCorpCards) {

                hasDocumentsAccess = AccountAccessChecker.getInstance()
                        .hasCorpCardBranchAccess(a.getCustomerBankRecordId(), a.getBranchBankRecordId())
                        || AccountAccessChecker.getInstance()
                        .hasCorpCardReissueBranchAccess(a.getCustomerBankRecordId(), a.getBranchBankRecordId());


            }

            boolean hasAccountTypeFilterMatch = accountsTypes == null
                    || Arrays.binarySearch(accountsTypes, accountType) > -1;

            boolean hasBranchAccessFilterMatch = branchesIds == null
                    || Arrays.binarySearch(branchesIds, a.getBranchBankRecordId()) > -1;

            // Removing through the iterator avoids ConcurrentModificationException. The list that
            // filterAccounts returned is the one changed and returned.
            if (!hasDocumentsAccess || !hasAccountTypeFilterMatch || !hasBranchAccessFilterMatch) {
                it.remove();
            }
        }

        return accounts;
    }

    /**
     * Starts from the customer's branches and removes every branch that fails any requested
     * license flag or the optional BankRecordIDs list. An unknown customer gives an empty list.
     */
    public static List<Branch> filterBranchesByBundle(BankDataIndex dataIndex, Bundle filterBundle) {
        String bankRecordID;
        if (filterBundle != null && filterBundle.containsKey("CustomerBankRecordId")) {
            bankRecordID = filterBundle.getString("CustomerBankRecordId");
        } else {
            bankRecordID = AccountUtils.getCustomerBankRecordId();
        }
        Customer customer = dataIndex.findCustomer(bankRecordID);

        boolean onlyActiveInstallments = filterBundle != null && filterBundle.getBoolean("OnlyBranchesWithLicenseAdvanced", false);
        boolean onlyLicenseToBank = filterBundle != null && filterBundle.getBoolean("OnlyBranchesWithLicenseToBank", false);
        boolean onlyCorpCards = filterBundle != null && filterBundle.getBoolean("ONLY_WITH_CORP_CARDS_LICENSE", false);
        boolean onlyReferences = filterBundle != null && filterBundle.getBoolean("onlyWithReferencesLicense", false);
        boolean onlyOneTime = filterBundle != null && filterBundle.getBoolean("onlyWithOneTimeServiceLicense", false);
        List<String> branchesIds = filterBundle != null ? filterBundle.getStringArrayList("BankRecordIDs") : null;

        // Removal goes through the iterator of the list that getBranches returned, so the same
        // list is both filtered and returned.
        List<Branch> branches = customer != null ? customer.getBranches() : new ArrayList<>(0);
        ListIterator<Branch> it = branches.listIterator();
        AccountAccessChecker checker = AccountAccessChecker.getInstance();
        while (it.hasNext()) {
            boolean filterAllowed = true;
            Branch b = it.next();
            if (onlyActiveInstallments) {
                filterAllowed = checker.hasAdvancedLicense(bankRecordID, b.getBankRecordID());
            }
            if (filterAllowed && onlyLicenseToBank) {
                // ensureLoaded is called before checker.object is cast and read for the branch
                // license check.
                checker.ensureLoaded();
                filterAllowed = ((com.google.android.gms.gcm.MultiRoleHolder) checker.object).hasBranchLicense(bankRecordID, b.getBankRecordID(),
                        ClientFeature.FREE_DOC_TO_BANK);
            }
            if (filterAllowed && onlyCorpCards) {
                filterAllowed =
                        checker.hasCorpCardBranchAccess(bankRecordID, b.getBankRecordID())
                                ||
                                checker.hasCorpCardReissueBranchAccess(bankRecordID, b.getBankRecordID());

            }
            if (filterAllowed && onlyReferences) {
                filterAllowed = checker.hasReferenceRequestBranchAccess(bankRecordID, b.getBankRecordID());
            }
            if (filterAllowed && onlyOneTime) {
                filterAllowed = checker.hasOneTimeServiceBranchAccess(bankRecordID, b.getBankRecordID());
            }
            if (filterAllowed && branchesIds != null) {
                filterAllowed = branchesIds.contains(b.getBankRecordID());
            }

            if (!filterAllowed) {
                it.remove();
            }
        }

        return branches;
    }

    /**
     * The filter binds to the customer's internal ID under "Customer_ID", not to the bank record
     * id. An empty id or an unknown customer gives null, and callers then skip the filter.
     */
    public static FilterStatement.Statement buildCustomerFilter(String bankRecordID) {
        if (TextUtils.isEmpty(bankRecordID)) {
            return null;
        }

        // примечание: привязка к Customer, не к Branch
        // Customer obtained from BankRecordID
        BaseStructure customer = MBSClient.getAppContext().getMainDataManager().bankData.findCustomer(bankRecordID);
        return (customer != null) ?
                    new FilterStatement.Statement("Customer_ID",
                                String.valueOf(customer.getID()),
                            "=") :
                null;
    }

    /**
     * Returns day, month and year strings from the "dd.MM.yyyy" format, which parseDateParts can
     * join back. A null input gives three empty strings, never null.
     */
    public static String[] splitDateParts(Long datetime) {
        return datetime != null
                ? DateUtils.formatWithOffset(datetime.longValue(), "dd.MM.yyyy").split("\\.")
                : new String[]{"", "", ""};
    }

    /**
     * Returns null unless the app is in logged-in mode. The dictionary entry flagged IsDefault "1"
     * wins, and the code lookup is tried only when that gives null and code is not empty.
     */
    public static PaySendType getDefaultPaySendType (String code) {
        PaySendType pst = null;
        if (MBSClient.getAppContext().isLoggedInMode()) {
            DataManager dm = MBSClient.getAppContext().getMainDataManager();
            if (dm.hasPaySendTypes()) {
                pst = (PaySendType) dm.getDictionaryItem(
                        "PaySendType", "IsDefault", "1");
            }
            if (pst == null  && !TextUtils.isEmpty(code)) {
                pst = MBSClient.getAppContext().getMainDataManager().findPaySendType(code);
            }
        }
        return pst;
    }

    /**
     * Only the exact key "Account" gets the account-specific text. Every other key, null included,
     * gets the generic placeholder.
     */
    public static String getEmptySelectionText(String itemKey) {
        String result;
        if ("Account".equals(itemKey)) {
            result = StringResolver.getLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.accountNotSelected);
        } else {
            result = StringResolver.getLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.dictItemNotSpecified);
        }
        return result;
    }

    /**
     * Uses the configured text when present, otherwise the defResId string, and inserts the result
     * into the sign agreement template.
     */
    public static String buildSignAgreementText(String settingsGroup, SettingKey settingKey, int defResId) {
        String text = androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue(
                settingsGroup, settingKey.toString());
        if (TextUtils.isEmpty(text)) {
            text = StringResolver.getLocalizedString(
                MBSClient.getAppContext(),
                defResId
            );
        }
        return StringResolver.formatLocalizedString(
            MBSClient.getAppContext(),
            AppResources.StringIds.docSignAgreementTextTmpl,
            text
        );
    }

    /**
     * The widest code-to-title mapping, with full titles for the petition, fast-pay and key
     * reissue types. An empty or unknown code gives "".
     */
    public static String getDocTitleFull(Context context, String dt) {
        if (TextUtils.isEmpty(dt)) {
            return "";
        }

        int res_id;
        switch (dt) {
            case "PaymentOrder":
                res_id = AppResources.StringIds.paymentOrder;
                break;
            case "CurTransfer":
                res_id = AppResources.StringIds.curTransfer;
                break;
            case "OnlineCurConv":
                res_id = AppResources.StringIds.curConversionTitle;
                break;
            case "CancellationRequest":
                res_id = AppResources.StringIds.cancellationRequest;
                break;
            case "MinBalance":
                res_id = AppResources.StringIds.issueNSOPetitionFullTitle;
                break;
            case "CreditApplication":
                res_id = AppResources.StringIds.issueCreditPetitionFullTitle;
                break;
            case "CreditTerms":
                res_id = AppResources.StringIds.termsOfCredit;
                break;
            case "AdditionalAcc":
                res_id = AppResources.StringIds.additionalAccountPetition;
                break;
            case "NewDepositPetition":
                res_id = AppResources.StringIds.issueDepositPetitionFullTitle;
                break;
            case "DocFromBank":
                res_id = AppResources.StringIds.docFromBankFullTitle;
                break;
            case "CorpCardAbroadOperReq":
                res_id = AppResources.StringIds.usingAbroadCardPetitionFullTitle;
                break;
            case "CorpCardBlock":
                res_id = AppResources.StringIds.blockCorpCardPetitionFullTitle;
                break;
            case "CorpCardUnblock":
                res_id = AppResources.StringIds.unblockCorpCardPetitionFullTitle;
                break;
            case "CorpCardReissue":
                res_id = AppResources.StringIds.reissueCorpCardPetitionFullTitle;
                break;
            case "CorpCardNew":
                res_id = AppResources.StringIds.issueCorpCardPetitionTitle;
                break;
            case "ServiceConnection":
                res_id = AppResources.StringIds.enableServicePetitionFullTitle;
                break;
            case "TariffConnection":
                res_id = AppResources.StringIds.enableTariffPetitionFullTitle;
                break;
            case "SystemFastPayQR":
                res_id = AppResources.StringIds.applicationForCreationQRFullTitle;
                break;
            case "SystemFastPay":
                res_id = AppResources.StringIds.transferViaSbp;
                break;
            case "SystemFastPayBack":
                res_id = AppResources.StringIds.refundViaSbp;
                break;
            case "SystemFastPayB2BQR":
                res_id = AppResources.StringIds.applicationForCreationQRB2BFullTitle;
                break;
            case "SystemFastB2BPay":
                res_id = AppResources.StringIds.transferViaSbpB2B;
                break;
            case "ReferenceRequest":
                res_id = AppResources.StringIds.referencePetitionTitle;
                break;
            case "OneTimeService":
                res_id = AppResources.StringIds.oneTimeServiceFullTitle;
                break;
            case "RegenReqPcKey":
                res_id = AppResources.StringIds.reissuePCKeyPetitionTitle;
                break;
            default:
                return "";
        }

        return StringResolver.getLocalizedString(context, res_id);
    }

    /**
     * Builds the creation menu from the "MyDocsToBank" group, then removes entries that the menu
     * does not offer or that the customer cannot use.
     */
    public static ArrayList<String> getMenuDocTypes() {
        boolean hasAccounts =
            MBSClient.getAppContext().getMainDataManager().bankData.
                filterRubAccounts(
                    AccountUtils.getCustomerBankRecordId(),
                    new int[]{0, 5}).size() > 0;
        boolean hasDocumentsWithAccess =
            AccountAccessChecker.getInstance().hasDocumentAccess(AccountUtils.getCustomerBankRecordId());
        AccountAccessChecker checker = AccountAccessChecker.getInstance();
        String customerID = AccountUtils.getCustomerBankRecordId();
        checker.ensureLoaded();
        boolean hasReferenceAccess =
            ((com.google.android.gms.gcm.MultiRoleHolder) checker.object).hasCustomerLicense(
                customerID,
                ClientFeature.CANCELLATION_REQUEST);

        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and its
        // remove would throw UnsupportedOperationException.
        ArrayList<String> result = new ArrayList<>(
            Arrays.asList(getDocTypesForGroup("MyDocsToBank")));

        result.remove("CurTransfer");

        if (!hasAccounts) {
            result.remove("PaymentOrder");
        }
        // CancellationRequest stays only when getAvailableDocTypes returns something and both the
        // document access and the customer license hold.
        if (getAvailableDocTypes().length == 0
                || !hasDocumentsWithAccess || !hasReferenceAccess) {
            result.remove("CancellationRequest");
        }
        result.remove("RegenReqPcKey");
        return result;
    }

    /**
     * Computes every access flag first, whatever the category. Only "MyDocsToBank" gets the main
     * list. DocFromBank is appended for any category when offer access holds. A null category
     * throws NullPointerException.
     */
    public static String[] getDocTypesForGroup(String category) {
        String customerID = AccountUtils.getCustomerBankRecordId();
        AccountAccessChecker checker = AccountAccessChecker.getInstance();
        checker.ensureLoaded();
        boolean hasDocumentsWithAccess =
            ((com.google.android.gms.gcm.MultiRoleHolder) checker.object)
                .hasCustomerLicense(customerID, ClientFeature.CANCELLATION_REQUEST);
        boolean hasCurTransfer =
            AccountAccessChecker.getInstance().hasCurTransferAccess(customerID);
        boolean hasCurConversion =
            AccountAccessChecker.getInstance().hasOnlineCurConvAccess(customerID)
                && AccountAccessChecker.getInstance().hasOnlineCurConvLicense(customerID);
        boolean hasCorpCardBLUR =
            AccountAccessChecker.getInstance().hasCorpCardAccess(customerID);
        AccountAccessChecker corpCardChecker = AccountAccessChecker.getInstance();
        boolean hasCorpCardNew =
            corpCardChecker.hasDocumentAccess(customerID)
                && ((com.google.android.gms.gcm.MultiRoleHolder) corpCardChecker.object)
                .hasCustomerLicense(customerID, ClientFeature.CORP_CARDS_CREATE);
        boolean hasCorpCardReissue =
            AccountAccessChecker.getInstance().hasCorpCardReissueAccess(customerID);
        boolean hasNewDeposit =
            AccountAccessChecker.getInstance().hasNewDepositAccess(customerID);
        boolean hasMinBalance =
            AccountAccessChecker.getInstance().hasMinBalanceAccess(customerID);
        AccountAccessChecker.getInstance().hasCreditAccess(customerID);
        boolean hasAdditionalAcc =
            AccountAccessChecker.getInstance().hasAdditionalAccountAccess(customerID);
        AccountAccessChecker offerChecker = AccountAccessChecker.getInstance();
        boolean hasOffer =
            offerChecker.hasDocumentAccess(customerID)
                && ((com.google.android.gms.gcm.MultiRoleHolder) offerChecker.object).hasCustomerLicense(customerID, ClientFeature.OFFER);
        AccountAccessChecker.getInstance().ensureLoaded();
        boolean hasServiceConnection =
            AccountAccessChecker.getInstance().hasServiceConnectionAccess(customerID);
        boolean hasQRTransfer =
            AccountAccessChecker.getInstance().hasFastPayQrAccess(customerID);
        boolean hasFastPayTransfer =
            AccountAccessChecker.getInstance().hasFastPayAccess(customerID);
        boolean hasFastPayReturnTransfer =
            AccountAccessChecker.getInstance().hasFastPayBackAccess(customerID);
        boolean hasReferenceRequest =
            AccountAccessChecker.getInstance().hasReferenceRequestAccess(customerID);
        boolean hasOneTimeService =
            AccountAccessChecker.getInstance().hasOneTimeServiceAccess(customerID);
        AccountAccessChecker pcKeyChecker = AccountAccessChecker.getInstance();
        boolean hasPcKeyReissue =
            pcKeyChecker.hasDocumentAccess(customerID)
                && ((com.google.android.gms.gcm.MultiRoleHolder) pcKeyChecker.object)
                .hasCustomerLicense(customerID, ClientFeature.PC_REISSUE_KEY);
        boolean hasB2BQRTransfer =
            AccountAccessChecker.getInstance().hasFastPayB2BQrAccess(customerID);
        boolean hasB2BFastPayTransfer =
            AccountAccessChecker.getInstance().hasFastPayB2BAccess(customerID);

        // The order of the additions below is the order the menu receives.
        List<String> docs = new ArrayList<>(4);
        if (category.equals("MyDocsToBank")) {
            if (hasDocumentsWithAccess) {
                docs.add("CancellationRequest");
            }
            if (hasCurTransfer) {
                docs.add("CurTransfer");
            }
            if (hasCurConversion) {
                docs.add("OnlineCurConv");
            }
            // The block, unblock, reissue and abroad petitions go in as one group when either the
            // corporate card access or the reissue access holds.
            if (hasCorpCardBLUR || hasCorpCardReissue) {
                docs.add("CorpCardBlock");
                docs.add("CorpCardUnblock");
                docs.add("CorpCardReissue");
                docs.add("CorpCardAbroadOperReq");
            }
            if (hasCorpCardNew) {
                docs.add("CorpCardNew");
            }

            if (hasNewDeposit) {
                docs.add("NewDepositPetition");
            }
            if (hasMinBalance) {
                docs.add("MinBalance");
            }
            if (hasAdditionalAcc) {
                docs.add("AdditionalAcc");
            }
            if (hasServiceConnection) {
                docs.add("ServiceConnection");
            }
            // PaymentOrder is added without a check. getMenuDocTypes removes it later when the
            // customer has no matching RUB account.
            docs.add("PaymentOrder");
            if (hasQRTransfer) {
                docs.add("SystemFastPayQR");
            }
            if (hasB2BQRTransfer) {
                docs.add("SystemFastPayB2BQR");
            }

            if (hasFastPayTransfer) {
                docs.add("SystemFastPay");
            }
            if (hasFastPayReturnTransfer) {
                docs.add("SystemFastPayBack");
            }
            if (hasB2BFastPayTransfer) {
                docs.add("SystemFastB2BPay");
            }
            if (hasReferenceRequest) {
                docs.add("ReferenceRequest");
            }
            if (hasOneTimeService) {
                docs.add("OneTimeService");
            }
            if (hasPcKeyReissue) {
                docs.add("RegenReqPcKey");
            }
        }

        // Applies outside the category check, so DocFromBank can appear in any group.
        if (hasOffer) {
            docs.add("DocFromBank");
        }

        return docs.toArray(new String[1]);
    }

    /**
     * See {@link #hasAccessibleRurAccount(AccountAccessChecker, BankDataIndex, String)}.
     */
    public static boolean hasAccountForForeignPayment(AccountAccessChecker checker, BankDataIndex dataIndex, String customerId) {
        return hasAccessibleRurAccount(checker, dataIndex, customerId);
    }

    /**
     * See {@link #isValidPhoneOrNumber(String)}.
     */
    public static boolean isValidTaxPeriod(String val) {
        return isValidPhoneOrNumber(val);
    }

    /**
     * See {@link #getDocTitleFull(Context, String)}.
     */
    public static String getDocTypeName(Context context, String dt) {
        return getDocTitleFull(context, dt);
    }

    /**
     * See {@link #findCorrAccountNumber(String)}.
     */
    public static String corrAccountFromBic(String bic) {
        return findCorrAccountNumber(bic);
    }

    /**
     * See {@link #filterBranchesByBundle(BankDataIndex, Bundle)}.
     */
    public static List<Branch> getBranches(BankDataIndex dataIndex, Bundle filterBundle) {
        return filterBranchesByBundle(dataIndex, filterBundle);
    }

    /**
     * See {@link #getTaxPeriodValue(String)}.
     */
    public static String getTaxPeriodParamDescription(String period) {
        return getTaxPeriodValue(period);
    }

    /**
     * See {@link #buildAccountsBundle()}.
     */
    public static Bundle createAccountsFilter() {
        return buildAccountsBundle();
    }

    /**
     * See {@link #filterAccountsByBundle(BankDataIndex, Bundle)}.
     */
    public static ArrayList<Account> getAccounts(BankDataIndex dataIndex, Bundle filterParams) {
        return filterAccountsByBundle(dataIndex, filterParams);
    }

    /**
     * See {@link #getDocTitleFull(Context, String)}.
     */
    public static String getDocumentName(Context context, String dt) {
        return getDocTitleFull(context, dt);
    }

    /**
     * See {@link #normalizePhone(String)}.
     */
    public static String formatPhoneNumber(String rawValue) {
        return normalizePhone(rawValue);
    }
}
