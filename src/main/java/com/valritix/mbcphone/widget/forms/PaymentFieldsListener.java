package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.ZHKUPaymentFormActivity;
import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.CorrAccount;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.CustomerAddress;
import com.valritix.mbcphone.structures.FilterStatement;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.NDSCalculationType;
import com.valritix.mbcphone.structures.PaySendType;
import com.valritix.mbcphone.structures.ServiceFeature;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.validation.FormFieldValidator;

import R.AccountAccessChecker;
import app.callbacks.ConfirmDialogListener;
import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.format.DateUtils;
import app.format.DocumentHelper;
import handlers.HandlerInvoker;
import app.resources.StringIds;
import app.validation.ValidationSeverity;
import parsing.ValueParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentFieldsListener implements IFieldAdvancedListener, ConfirmDialogListener, IDocumentFormFieldsListener, DictionaryCloseListener {

    /**
     * Resolves account IDs to accounts, context relations and branches, and finds the current
     * customer whose short name, KPP and addresses fill the payer fields.
     */
    private BankDataIndex bankData;
    private RecyclerView recyclerView;
    /**
     * Passed on to fillAccountField only when the payment type is 1; for every other payment type
     * the dictionary callback passes false instead.
     */
    private boolean areDifferentBICsAvailable;
    /**
     * Last template name the code recorded through saveTemplateName. It starts as null, and
     * onTemplateNameLostFocus calls equals on it, so setupTemplateName or onReceiverNameChange has
     * to run before that handler.
     */
    private String savedTemplateName;
    /**
     * Receiver INN as of the last contractor check. It starts as null, so the first non-empty or
     * empty INN compared in isReceiverINNChanged counts as a change.
     */
    private String savedReceiverINN;
    /**
     * Both start at 0 and are refreshed by saveNDS at the end of every calcNDSAndFillFields run,
     * so the lost-focus handlers compare the typed value against the last calculated one.
     */
    private double savedNDS;
    private double savedNDSPercent;
    /**
     * Read once in the constructor and used later for the law start dates, the glued-bank-name
     * switch and the notification and ENP setting lists.
     */
    private final FunctionalitySettings functionalitySettings;
    /**
     * Set from the contractor notification method setting; they decide whether the e-mail and
     * phone fields can be shown, required and checked.
     */
    private boolean isContractorEmailAvailable;
    private boolean isContractorPhoneAvailable;

    // Исходный ИНН плательщика
    private String originalPayerINN;
    /**
     * Looked up once by send type code "4" (urgent) and "1" (default); either may be null, in
     * which case onIsUrgentChange writes an empty code or description.
     */
    private PaySendType urgentlySendTypeDictItem;
    private PaySendType defaultSendTypeDictItem;
    /**
     * Rate written into the NDS percent field when the NDS rule is 6.
     */
    private double ndsPercentFromSetting;

    /**
     * True from showTooBigNDSAlert until onTooBigNDSAlertClosed runs, so callers can tell through
     * isNDSMessageDialogShowing that the alert is still open.
     */
    private boolean isNDSMessageDialogShowing;

    /**
     * Account prefixes that mark a payment as non-resident when either the payer or the receiver
     * account starts with one of them.
     */
    private Set<String> nonResidentsPrefixes;
    /**
     * Receiver account prefixes that, together with an amount above the configured threshold, make
     * the payer name editable and allow the add-address button.
     */
    private Set<String> masksAccountsBanksNonResidents;
    /**
     * Payer account prefixes that mark the payer as an individual entrepreneur; isPayerIE and
     * findPayerAddress both test them.
     */
    private Set<String> masksAccountsIE;
    /**
     * Payer account prefixes for which the payer name becomes editable regardless of payment type,
     * except payment type 1.
     */
    private Set<String> masksAccountsPayerBankCorresp;
    /**
     * Receiver account prefixes used for budget payments. When this set is empty, an IE payer is
     * treated as if any receiver matched.
     */
    private Set<String> masksAccountsBudgetPayments;
    /**
     * Stat1256 values that make the payer name editable for payment type 3.
     */
    private Set<String> statusIndicators;
    /**
     * Stat1256 values that unlock the payer INN and show the payer KPP for an IE payer in payment
     * type 3.
     */
    private Set<String> taxPayerStatuses;
    /**
     * Address type names in priority order; findPayerAddress takes the first type the customer
     * has, so the list order decides which address wins.
     */
    private List<String> jurTypeAddresses;
    private List<String> ieTypeAddresses;
    /**
     * CBC codes for which setup58nLawGround may replace an empty Ground with the ENP tag.
     */
    private List<String> enpCbcCodes;

    /**
     * Fixed at construction; it switches the tax pay type selector, the customs office code label
     * and format, and several visibility rules.
     */
    private boolean isTimeFor58nLaw;

    /**
     * Keys into the adapter's fields map. A name missing from the form yields null from the map
     * and a NullPointerException at the first getValue call.
     */
    private static final String OPER_CODE_FIELD_NAME = "OperCode";
    private static final String PAYMENT_TYPE_FIELD_NAME = "PaymentType";
    private static final String PAYMENT_URGENT_FIELD_NAME = "PaymentUrgent";
    private static final String PAYER_ACCOUNT_FIELD_NAME = "PayerAccount";
    private static final String PAYER_ACCOUNT_ID_FIELD_NAME = "PayerAccountId";
    private static final String PAYER_CORR_ACCOUNT_FIELD_NAME = "PayerCorrAccount";
    private static final String PAYER_BANK_TYPE_FIELD_NAME = "PayerBankType";
    private static final String PAYER_BANK_NAME_FIELD_NAME = "PayerBankName";
    private static final String PAYER_PLACE_TYPE_FIELD_NAME = "PayerPlaceType";
    private static final String PAYER_PLACE_FIELD_NAME = "PayerPlace";
    private static final String PAYER_BIC_FIELD_NAME = "PayerBIC";
    private static final String BRANCH_ID_FIELD_NAME = "Branch_ID";
    private static final String BRANCH_BANK_RECORD_ID_FIELD_NAME = "BranchBankRecordID";
    private static final String PAYER_NAME_FIELD_NAME = "Payer";
    private static final String PAYER_KPP_FIELD_NAME = "PayerKPP";
    private static final String PAYER_INN_FIELD_NAME = "PayerINN";
    private static final String PAYER_INN_FROM_QR_FIELD_NAME = "PayerINNFromQR";
    private static final String RECEIVER_CORR_ACCOUNT_FIELD_NAME = "ReceiverCorrAccount";
    private static final String RECEIVER_BANK_TYPE_FIELD_NAME = "ReceiverBankType";
    private static final String RECEIVER_BANK_NAME_FIELD_NAME = "ReceiverBankName";
    private static final String RECEIVER_PLACE_TYPE_FIELD_NAME = "ReceiverPlaceType";
    private static final String RECEIVER_PLACE_FIELD_NAME = "ReceiverPlace";
    private static final String RECEIVER_BIC_FIELD_NAME = "ReceiverBIC";
    private static final String RECEIVER_ACCOUNT_FIELD_NAME = "ReceiverAccount";
    private static final String RECEIVER_ACCOUNT_ID_FIELD_NAME = "ReceiverAccountId";
    private static final String RECEIVER_INN_FIELD_NAME = "ReceiverINN";
    private static final String RECEIVER_KPP_FIELD_NAME = "ReceiverKPP";
    private static final String RECEIVER_FIELD_NAME = "Receiver";
    private static final String DOCUMENT_NUMBER_FIELD_NAME = "DocumentNumber";
    private static final String DOCUMENT_DATE_FIELD_NAME = "DocumentDate";
    private static final String TEMPLATE_NAME_FIELD_NAME = "TemplateName";
    private static final String TAX_PAY_TYPE_FIELD_NAME = "TaxPayType";
    private static final String TAX_PERIOD_CODE_FIELD_NAME = "TaxPeriodCode";
    private static final String TAX_PERIOD_PARAM1_FIELD_NAME = "TaxPeriodParam1";
    private static final String TAX_PERIOD_PARAM2_FIELD_NAME = "TaxPeriodParam2";
    private static final String TAX_PERIOD_PARAM3_FIELD_NAME = "TaxPeriodParam3";
    private static final String TAX_PERIOD_PARAM_DICT_FIELD_NAME = "TaxPeriodParamDict";
    private static final String TAX_PERIOD_YEAR_FIELD_NAME = "TaxPeriodYear";
    private static final String TAX_PERIOD_HALF_YEAR_FIELD_NAME = "TaxPeriodHalfYear";
    private static final String TAX_PERIOD_QUARTER_FIELD_NAME = "TaxPeriodQuarter";
    private static final String TAX_PERIOD_MONTH_FIELD_NAME = "TaxPeriodMonth";
    private static final String TAX_PERIOD_DATE_FIELD_NAME = "TaxPeriodDate";
    private static final String AMOUNT_FIELD_NAME = "Amount";
    private static final String NDS_FIELD_NAME = "NDS";
    private static final String NDS_PERCENT_FIELD_NAME = "NDSPercent";
    private static final String NDS_RULE_FIELD_NAME = "NDSRule";
    private static final String NDS_CALCULATION_TYPE_FIELD_NAME = "NDSCalculationType";
    private static final String NDS_TEMPLATE_FIELD_NAME = "NDSTemplate";
    private static final String NDS_SYSTEM_NAME_FIELD_NAME = "NDSSystemName";
    private static final String CUSTOMS_OFFICE_CODE_FIELD_NAME = "CustomsOfficeCode";
    private static final String CBC_CODE_FIELD_NAME = "CBCcode";
    private static final String PAY_TYPE_PARAM_FIELD_NAME = "PayTypeParam";
    private static final String PAY_GRND_PARAM_FIELD_NAME = "PayGrndParam";
    private static final String STAT1256_FIELD_NAME = "Stat1256";
    private static final String SEND_TYPE_CODE_FIELD_NAME = "SendTypeCode";
    private static final String SEND_TYPE_FIELD_NAME = "SendType";
    private static final String RESERV_23_FIELD_NAME = "Reserv23";
    private static final String DOC_DATE_PARAM1_FIELD_NAME = "DocDateParam1";
    private static final String DOC_DATE_PARAM2_FIELD_NAME = "DocDateParam2";
    private static final String DOC_DATE_PARAM3_FIELD_NAME = "DocDateParam3";
    private static final String DOC_DATE_PARAM_FIELD_NAME = "DocDateParam";
    private static final String DO_NOTIFY_CONTRACTOR_FIELD_NAME = "DoNotifyContractor";
    private static final String CONTRACTOR_EMAIL_FIELD_NAME = "Email";
    private static final String CONTRACTOR_PHONE_FIELD_NAME = "Phone";
    private static final String ADD_AS_TEMPLATE_FIELD_NAME = "SaveTemplate";
    private static final String TRAFFIC_LIGHT_REPORT_FIELD_NAME = "TrafficLightReport";
    private static final String GROUND_FIELD_NAME = "Ground";
    private static final String IS_URGENT_FIELD_NAME = "IsUrgent";
    private static final String INCOME_TYPE_CODE_FIELD_NAME = "IncomeTypeCode";

    /**
     * Matches a phrase that starts with "в том" or "В том", optionally after a line break, and
     * runs through "НДС" to the end of that line, since the dot does not cross line breaks;
     * buildGround uses it to find an existing VAT phrase in the Ground text.
     */
    private static final String NDS_STRING_REGEX = "(\\n([Вв])\\sтом\\s|([Вв])\\sтом\\s).*НДС(.*р\\.|.*%|.*)";
    /**
     * Matches the phrase "НДС не облагается" preceded by a line break, a whitespace character or
     * nothing; buildGround picks it when the Ground already holds the localized without-VAT text.
     */
    private static final String NDSALT_STRING_REGEX = "(\\nНДС|\\sНДС|НДС) не облагается";
    /**
     * Written into an empty Ground by setup58nLawGround for ENP CBC codes.
     */
    private static final String GROUND_ENP_TAG = "ЕНП";
    /**
     * Under the 58n rule, a chosen CBC code that does not start with this prefix resets the
     * customs office code to "0".
     */
    private static final String CBC_58N_CODE = "153";
    /**
     * Oper code written for payment type 1 when the accounts are non-resident; in that case the
     * field stays hidden.
     */
    private static final String SELF_NON_RESIDENT_DEFAULT_OPER_CODE = "60070";

    /**
     * Payer KPP written for an IE payer when the status does not keep the entered KPP: "0" for
     * payment type 3, an empty string otherwise.
     */
    public static final String PAYER_KPP_IE_BUDGET_DEFAULT_VALUE = "0";
    public static final String PAYER_KPP_IE_CONTRACTOR_DEFAULT_VALUE = "";


    /**
     * Builds the listener for one form; it holds the RecyclerView and reads the fields map through
     * the adapter on every call rather than keeping a copy of it.
     */
    public PaymentFieldsListener(RecyclerView recyclerView, BankDataIndex bankData, boolean areDifferentBICsAvailable) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
        this.areDifferentBICsAvailable = areDifferentBICsAvailable;
        // Must be assigned before the init calls below, because initEnpCbcCodes reads it.
        functionalitySettings = androidx.mediarouter.media.CommonCalls.functionalitySettings();

        initNonResidentPrefixes();
        initMasksAccountsBanksNonResidents();
        initMasksAccountsIE();
        initMasksAccountsPayerBankCorresp();
        initMasksAccountsBudgetPayments();
        initStatusIndicators();
        initJurTypeAddresses();
        initIETypeAddresses();
        initEnpCbcCodes();
        initTaxPayerStatus();

        // The setting is tested only by substring, so a value such as "email;phone" enables both
        // channels and a null setting disables both.
        String notifyMethod = functionalitySettings.getSettingValue(
                "PaymentOrder", SettingKey.PAYMENT_ORDER_CONTRACTOR_NOTIFICATION_METHOD.toString());
        isContractorEmailAvailable  = notifyMethod != null && notifyMethod.contains("email");
        isContractorPhoneAvailable  = notifyMethod != null && notifyMethod.contains("phone");

        // Both send types are resolved once here, so onIsUrgentChange only swaps cached values.
        urgentlySendTypeDictItem = MBSClient.getAppContext().getMainDataManager()
                .getPaySendTypeByCode("4");
        defaultSendTypeDictItem = DocumentHelper.getDefaultPaySendType("1");

        // The default rate and the 58n flag are read once; later setting changes are not seen by
        // this listener.
        ndsPercentFromSetting = DocumentHelper.getDefaultNdsRate();
        isTimeFor58nLaw = DocumentHelper.isLaw58nActive();
    }

    /**
     * Splits the setting on ";" into a set, so "a;b" gives two prefixes. An empty or null setting
     * gives the immutable empty set, which the callers check with isEmpty before looking at the
     * fields. An empty entry, as in "a;;b", becomes an empty prefix that startsWith matches for
     * every account.
     */
    private void initNonResidentPrefixes() {
        String prefixes = MBSClient.getAppContext().getSettings().getSettingsData().getNonResidentPrefixes();

        if (!TextUtils.isEmpty(prefixes)) {
            String[] keys = prefixes.split(";");
            nonResidentsPrefixes = new HashSet<>(keys.length);
            Collections.addAll(nonResidentsPrefixes, keys);
        } else {
            nonResidentsPrefixes = Collections.emptySet();
        }
    }

    /**
     * Same ";"-split as the prefix sets; an empty or null setting leaves an empty set, so
     * isStat1256RequirePayerEditing then returns false.
     */
    private void initStatusIndicators() {
        String indicators = MBSClient.getAppContext().getSettings().getSettingsData().getListStatusIndicators();

        if (!TextUtils.isEmpty(indicators)) {
            String[] keys = indicators.split(";");
            statusIndicators = new HashSet<>(keys.length);
            Collections.addAll(statusIndicators, keys);
        } else {
            statusIndicators = Collections.emptySet();
        }
    }

    /**
     * Uses a List, not a Set, because findPayerAddress tries the address types in the order the
     * setting lists them; with an empty setting the list stays empty and no legal-entity address
     * is found.
     */
    private void initJurTypeAddresses() {
        String value = MBSClient.getAppContext().getSettings().getSettingsData().getTypeAddressJur();

        jurTypeAddresses = new ArrayList<>();

        if (!TextUtils.isEmpty(value)) {
            String[] keys = value.split(";");
            Collections.addAll(jurTypeAddresses, keys);
        }
    }

    /**
     * Same as the legal-entity list but for IE payers, again order-preserving.
     */
    private void initIETypeAddresses() {
        String value = MBSClient.getAppContext().getSettings().getSettingsData().getTypeAddressIE();

        ieTypeAddresses = new ArrayList<>();

        if (!TextUtils.isEmpty(value)) {
            String[] keys = value.split(";");
            Collections.addAll(ieTypeAddresses, keys);
        }
    }

    /**
     * Unlike the other lists this one comes from the functionality settings, not from the settings
     * data, so the constructor must set functionalitySettings first.
     */
    private void initEnpCbcCodes() {
        String value = functionalitySettings.getSettingValue("PaymentOrder", SettingKey.PAYMENT_ORDER_CBC_ENP.toString());

        enpCbcCodes = new ArrayList<>();

        if (!TextUtils.isEmpty(value)) {
            String[] keys = value.split(";");
            Collections.addAll(enpCbcCodes, keys);
        }
    }

    /**
     * Same ";"-split; an empty setting makes checkStat1256ForInnOrKpp return false for every
     * status.
     */
    private void initTaxPayerStatus() {
        String indicators = MBSClient.getAppContext().getSettings().getSettingsData().getStat1256ForPayerInnOrKpp();

        if (!TextUtils.isEmpty(indicators)) {
            String[] keys = indicators.split(";");
            taxPayerStatuses = new HashSet<>(keys.length);
            Collections.addAll(taxPayerStatuses, keys);
        } else {
            taxPayerStatuses = Collections.emptySet();
        }
    }

    /**
     * An empty setting makes isReceiverNonResidentAndAmountEnough return false without reading the
     * amount.
     */
    private void initMasksAccountsBanksNonResidents() {
        String masks = MBSClient.getAppContext().getSettings()
                .getSettingsData().getListMasksAccountsBanksNonResidents();

        if (!TextUtils.isEmpty(masks)) {
            String[] masksArray = masks.split(";");
            masksAccountsBanksNonResidents = new HashSet<>(masksArray.length);
            Collections.addAll(masksAccountsBanksNonResidents, masksArray);
        } else {
            masksAccountsBanksNonResidents = Collections.emptySet();
        }
    }

    /**
     * An empty setting means no payer is ever treated as IE and findPayerAddress returns an empty
     * address.
     */
    private void initMasksAccountsIE() {
        String masks = MBSClient.getAppContext().getSettings()
                .getSettingsData().getListMasksAccountsIE();

        if (!TextUtils.isEmpty(masks)) {
            String[] masksArray = masks.split(";");
            masksAccountsIE = new HashSet<>(masksArray.length);
            Collections.addAll(masksAccountsIE, masksArray);
        } else {
            masksAccountsIE = Collections.emptySet();
        }
    }

    /**
     * An empty setting makes isPayerCorrespondentBank return false.
     */
    private void initMasksAccountsPayerBankCorresp() {
        String masks = MBSClient.getAppContext().getSettings()
                .getSettingsData().getListMasksAccountsPayerBankCorresp();

        if (!TextUtils.isEmpty(masks)) {
            String[] masksArray = masks.split(";");
            masksAccountsPayerBankCorresp = new HashSet<>(masksArray.length);
            Collections.addAll(masksAccountsPayerBankCorresp, masksArray);
        } else {
            masksAccountsPayerBankCorresp = Collections.emptySet();
        }
    }

    /**
     * An empty setting changes the IE rule in setupPayerNameEditability and
     * setupAddAddressBtnVisibility: the IE payer then qualifies for any receiver.
     */
    private void initMasksAccountsBudgetPayments() {
        String masks = MBSClient.getAppContext().getSettings()
                .getSettingsData().getListMasksAccountsBudgetPayments();

        if (!TextUtils.isEmpty(masks)) {
            String[] masksArray = masks.split(";");
            masksAccountsBudgetPayments = new HashSet<>(masksArray.length);
            Collections.addAll(masksAccountsBudgetPayments, masksArray);
        } else {
            masksAccountsBudgetPayments = Collections.emptySet();
        }
    }

    // обработчики окончания редактирования полей
    public void onNDSPercentLostFocus() {
        // Reacts only when the rate differs from the one saved by the last calculation. It
        // switches the calculation type to 0 and recalculates with isPriority false, so NDS
        // follows the rate: amount 120 and rate 20 give 120*20/120 = 20.
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField ndsPercentField = (FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME);
        // An empty or unparsable rate counts as 0 here.
        Double percent = ValueParser.parseDouble(ndsPercentField.getValue(), 0D);
        if (percent.compareTo(savedNDSPercent) != 0) {
            FormField ndsTypeField = (FormField) fieldsMap.get(NDS_CALCULATION_TYPE_FIELD_NAME);
            ndsTypeField.setValue(String.valueOf(0));
            // Refreshes the NDS template and system name for type 0 before calcNDSAndFillFields
            // reads the template.
            onChangeNDSType();
            calcNDSAndFillFields(false, true);
        }
    }

    /**
     * Reacts only when the typed NDS differs from the saved value; the calculation type is
     * switched to 0 first so the typed NDS is what counts.
     */
    public void onNDSLostFocus() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField ndsField = (FormField) fieldsMap.get(NDS_FIELD_NAME);
        Double nds = ValueParser.parseDouble(ndsField.getValue(), 0D);
        if (nds.compareTo(savedNDS) != 0) {
            FormField ndsTypeField = (FormField) fieldsMap.get(NDS_CALCULATION_TYPE_FIELD_NAME);
            ndsTypeField.setValue(String.valueOf(0));
            onChangeNDSType();

            FormField amountField = (FormField) fieldsMap.get(AMOUNT_FIELD_NAME);
            Double amount = ValueParser.parseDouble(amountField.getValue(), 0D);
            // An NDS equal to or above the amount opens the alert and skips recalculation; closing
            // the alert resets NDS. Otherwise the typed NDS is kept and the rate is derived from
            // it: amount 120 and NDS 20 give 100*20/(120-20) = 20.
            if (nds.compareTo(amount) >=0) {
                showTooBigNDSAlert();
            } else {
                calcNDSAndFillFields(true, true);
            }
        }
    }

    /**
     * The amount feeds the non-resident threshold test, so the payer name editability and the
     * address button are re-evaluated without forcing the KPP.
     */
    public void onAmountLostFocus() {
        setupPayer(false);
    }

    /**
     * The tax period date is stored as epoch milliseconds in text; splitDateParts turns it into
     * three parts for params 1 to 3, and an empty value passes null.
     */
    public void onTaxPeriodDateChange() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField dateField = (FormField) fieldsMap.get(TAX_PERIOD_DATE_FIELD_NAME);
        String dateString = dateField.getValue();
        // A non-empty value that is not a number makes Long.valueOf throw.
        Long date = !TextUtils.isEmpty(dateString) ? Long.valueOf(dateString) : null;
        String[] dateParts = DocumentHelper.splitDateParts(date);
        FormField param1Field = (FormField) fieldsMap.get(TAX_PERIOD_PARAM1_FIELD_NAME);
        param1Field.setValue(dateParts[0]);
        FormField param2Field = (FormField) fieldsMap.get(TAX_PERIOD_PARAM2_FIELD_NAME);
        param2Field.setValue(dateParts[1]);
        FormField param3Field = (FormField) fieldsMap.get(TAX_PERIOD_PARAM3_FIELD_NAME);
        param3Field.setValue(dateParts[2]);
    }

    /**
     * Month, half-year and quarter selectors all write param2; only the year selector writes
     * param3.
     */
    public void onTaxPeriodMonthChange() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField monthField = (FormField) fieldsMap.get(TAX_PERIOD_MONTH_FIELD_NAME);
        FormField param2Field = (FormField) fieldsMap.get(TAX_PERIOD_PARAM2_FIELD_NAME);
        param2Field.setValue(monthField.getValue());
    }

    public void onTaxPeriodHalfYearChange() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField halfYearField = (FormField) fieldsMap.get(TAX_PERIOD_HALF_YEAR_FIELD_NAME);
        FormField param2Field = (FormField) fieldsMap.get(TAX_PERIOD_PARAM2_FIELD_NAME);
        param2Field.setValue(halfYearField.getValue());
    }

    public void onTaxPeriodQuarterChange() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField quarterField = (FormField) fieldsMap.get(TAX_PERIOD_QUARTER_FIELD_NAME);
        FormField param2Field = (FormField) fieldsMap.get(TAX_PERIOD_PARAM2_FIELD_NAME);
        param2Field.setValue(quarterField.getValue());
    }

    public void onTaxPeriodYearChange() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField yearField = (FormField) fieldsMap.get(TAX_PERIOD_YEAR_FIELD_NAME);
        FormField param3Field = (FormField) fieldsMap.get(TAX_PERIOD_PARAM3_FIELD_NAME);
        param3Field.setValue(yearField.getValue());
    }

    /**
     * For tax pay type "1" the period code becomes "0" and its dictionary description is shown, or
     * an empty text if none is found. For any other type the code and param1 are emptied instead.
     * Params 2 and 3 are always cleared, so a previous period never leaks into the new type.
     */
    public void onChangeTaxType() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String taxPayType = ((FormField) fieldsMap.get(TAX_PAY_TYPE_FIELD_NAME)).getValue();
        boolean isFirstTaxPayType = "1".equals(taxPayType);
        String periodCode = "0";
        if (isFirstTaxPayType) {
            String periodDescription = DocumentHelper.getTaxPeriodParamDescription("0");
            ((FormField) fieldsMap.get(TAX_PERIOD_CODE_FIELD_NAME)).setValue("0");
            ((FormField) fieldsMap.get(TAX_PERIOD_PARAM_DICT_FIELD_NAME)).setValue(periodDescription == null ? "" : periodDescription);
        }
        // Overrides the default "0" so that a non-"1" type leaves an empty period code and param1.
        if (!"1".equals(taxPayType)) {
            periodCode = "";
        }
        ((FormField) fieldsMap.get(TAX_PERIOD_PARAM1_FIELD_NAME)).setValue(periodCode);
        ((FormField) fieldsMap.get(TAX_PERIOD_PARAM2_FIELD_NAME)).setValue("");
        ((FormField) fieldsMap.get(TAX_PERIOD_PARAM3_FIELD_NAME)).setValue("");
        ((FormField) fieldsMap.get(TAX_PERIOD_CODE_FIELD_NAME)).setValue(periodCode);
        // setupTax reworks which tax rows are visible; the full redraw follows because several
        // rows can change at once.
        setupTax();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Makes e-mail required only when notification is on, the phone is empty and the e-mail
     * channel is enabled, so at least one contact stays mandatory. Example: notify "1", phone ""
     * and e-mail enabled make e-mail required; typing a phone clears that again.
     */
    public void onContractorPhoneChange() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField notifyField = (FormField) fieldsMap.get(DO_NOTIFY_CONTRACTOR_FIELD_NAME);
        boolean isNotify = "1".equals(notifyField.getValue());
        FormField phoneField = (FormField) fieldsMap.get(CONTRACTOR_PHONE_FIELD_NAME);
        boolean requirePhone = isNotify && TextUtils.isEmpty(phoneField.getValue());
        FormField emailField = (FormField) fieldsMap.get(CONTRACTOR_EMAIL_FIELD_NAME);
        requirePhone = requirePhone && isContractorEmailAvailable;
        emailField.setRequired(requirePhone);
        emailField.validate();
        emailField.setLiteUpdate(true);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(emailField);
    }

    /**
     * Mirror of onContractorPhoneChange: an empty e-mail with notification on makes the phone
     * required, but only when the phone channel is enabled.
     */
    public void onContractorEmailChange() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField notifyField = (FormField) fieldsMap.get(DO_NOTIFY_CONTRACTOR_FIELD_NAME);
        boolean isNotify = "1".equals(notifyField.getValue());
        FormField emailField = (FormField) fieldsMap.get(CONTRACTOR_EMAIL_FIELD_NAME);
        boolean requiredEmail = isNotify && TextUtils.isEmpty(emailField.getValue());
        FormField phoneField = (FormField) fieldsMap.get(CONTRACTOR_PHONE_FIELD_NAME);
        requiredEmail = requiredEmail && isContractorPhoneAvailable;
        phoneField.setRequired(requiredEmail);
        phoneField.validate();
        phoneField.setLiteUpdate(true);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(phoneField);
    }

    /**
     * Takes the Ground text returned by the utility-payment form under the "GROUND" key; a missing
     * key writes an empty Ground.
     */
    public void onZHKUInputResult(Bundle params) {
        String ground = params.getString("GROUND", "");
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField groundField = (FormField) fieldsMap.get(GROUND_FIELD_NAME);
        groundField.setValue(ground);
        groundField.validate();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(groundField);
    }

    /**
     * Does nothing for an empty or valid value. An invalid value raises a warning, and the field
     * is cleared only after the user closes it, through resetDocDateParam.
     */
    public void onDocDateParamLostFocus() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField docDateParamField = (FormField) fieldsMap.get(DOC_DATE_PARAM_FIELD_NAME);
        String docDateParamFieldValue = docDateParamField.getValue();
        if (TextUtils.isEmpty(docDateParamFieldValue) || DocumentHelper.isValidPhoneOrNumber(docDateParamFieldValue)) {
            return;
        }
        String warningMessage = LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.docDateParamIsInvalid);
        DialogHelper.showWarningWithListener(
                (AppCompatActivity) recyclerView.getContext(), warningMessage,
                bundle -> resetDocDateParam(docDateParamField));
    }

    /**
     * Clears the value and then reruns onDocDateParamChange so params 1 to 3 follow the cleared
     * field.
     */
    private void resetDocDateParam(FormField docDateParamField) {
        // некорректная дата сбрасывается
        docDateParamField.setValue("");
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(docDateParamField);
        onDocDateParamChange();
    }

    /**
     * Splits the document date back into its three param fields. A valid value that matches
     * zeroPrefixPattern goes whole into param1 with the other two empty; other valid values split
     * on dots, so "a.b.c" gives "a", "b" and "c". An invalid value empties all three.
     */
    public void onDocDateParamChange() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField docDateParamField = (FormField) fieldsMap.get(DOC_DATE_PARAM_FIELD_NAME);
        String docDateParamFieldValue = docDateParamField.getValue();
        String[] dateParts;
        if (DocumentHelper.isValidPhoneOrNumber(docDateParamFieldValue)) {
            if (DocumentHelper.zeroPrefixPattern.matcher(docDateParamFieldValue).matches()) {
                dateParts = new String[]{ docDateParamFieldValue, "", "" };
            } else {
                // Assumes a valid value of this kind holds at least two dots; a split shorter than
                // three parts would index past the array below.
                dateParts = docDateParamFieldValue.split("\\.");
            }
        } else {
            dateParts = new String[] { "", "", "" };
        }
        FormField param1Field = (FormField) fieldsMap.get(DOC_DATE_PARAM1_FIELD_NAME);
        param1Field.setValue(dateParts[0]);
        FormField param2Field = (FormField) fieldsMap.get(DOC_DATE_PARAM2_FIELD_NAME);
        param2Field.setValue(dateParts[1]);
        FormField param3Field = (FormField) fieldsMap.get(DOC_DATE_PARAM3_FIELD_NAME);
        param3Field.setValue(dateParts[2]);
    }

    /**
     * A non-empty BIC starts an asynchronous bank lookup through the controller; an empty BIC only
     * re-checks the correspondent account against the dictionary.
     */
    public void onReceiverBicChange() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField receiverBicField = (FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME);
        String bic = receiverBicField.getValue();
        if (!TextUtils.isEmpty(bic)) {
            PaymentEditFormController controller = ((PaymentEditFormController) ((IDocumentForm) recyclerView.getContext()).getFormController());
            controller.requestBankRuDataByBIC(bic, true);
        } else {
            checkCurrentCorrAccount();
        }
    }

    /**
     * A null bank clears every receiver bank field to an empty string. The glued name is used only
     * when the 732P law setting is "1" and the bank actually carries a non-empty GluedName.
     */
    public void onReceiverBankLoaded(ContentValues bank) {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        boolean isUseGluedName = androidx.mediarouter.media.CommonCalls.settingEquals(
                SettingKey.LAW_732P, functionalitySettings, "Law", "1")
                && bank != null && !TextUtils.isEmpty(bank.getAsString("GluedName"));
        FormField receiverCorrAccountField = ((FormField) fieldsMap.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME));
        receiverCorrAccountField.setValue(bank!=null ? bank.getAsString("CorrAccount") : "");
        String bankName;
        FormField receiverBankTypeField = ((FormField) fieldsMap.get(RECEIVER_BANK_TYPE_FIELD_NAME));
        receiverBankTypeField.setValue(bank!=null ? bank.getAsString("Type") : "");
        bankName = (bank!=null ? bank.getAsString(isUseGluedName ? "GluedName" : "Name") : "");
        FormField receiverBankNameField = ((FormField) fieldsMap.get(RECEIVER_BANK_NAME_FIELD_NAME));
        receiverBankNameField.setValue(bankName);
        FormField receiverBicField = ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME));
        // The BIC field shows the bank name as its hint, so the name stays visible next to the
        // code.
        receiverBicField.setHint(bankName);
        FormField receiverPlaceTypeField = ((FormField) fieldsMap.get(RECEIVER_PLACE_TYPE_FIELD_NAME));
        receiverPlaceTypeField.setValue(bank!=null ? bank.getAsString("PlaceType") : "");
        FormField receiverPlaceField = ((FormField) fieldsMap.get(RECEIVER_PLACE_FIELD_NAME));
        receiverPlaceField.setValue(bank!=null ? bank.getAsString("Place") : "");

        recyclerView.getAdapter().notifyDataSetChanged();
        // Runs after the redraw so the correspondent account just taken from the bank can still be
        // replaced by a default or hidden.
        checkCurrentCorrAccount();
    }

    /**
     * Decides whether the oper code is shown and what it holds, then returns true for non-resident
     * accounts. Example: prefixes {"40807"} and a receiver account starting with them make the
     * accounts non-resident; for payment type 2 the field is shown and its value kept, for type 1
     * it is hidden and set to the default code.
     */
    public boolean setupOperCodeVisibility() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        // An empty or unparsable payment type counts as 0.
        int paymentType = androidx.mediarouter.media.CommonCalls.parseIntOr(
                0, ((FormField) fieldsMap.get(PAYMENT_TYPE_FIELD_NAME)).getValue());

        boolean isResidentAccounts = true;

        if (!nonResidentsPrefixes.isEmpty()) {
            String payerAccount = ((FormField) fieldsMap.get(PAYER_ACCOUNT_FIELD_NAME)).getValue();
            String receiverAccount = ((FormField) fieldsMap.get(RECEIVER_ACCOUNT_FIELD_NAME)).getValue();

            for (String nonResidentPrefix : nonResidentsPrefixes) {
                // Both account values must be non-null here; one matching prefix on either side is
                // enough.
                if (payerAccount.startsWith(nonResidentPrefix) || receiverAccount.startsWith(nonResidentPrefix)) {
                    isResidentAccounts = false;
                    break;
                }
            }
        }

        FormField operCodeField = (FormField) fieldsMap.get(OPER_CODE_FIELD_NAME);
        operCodeField.setVisible(!isResidentAccounts && paymentType != 1);

        if (isResidentAccounts) {
            // Resident accounts always lose the oper code, so no stale code stays in Ground after
            // setupNDS138 below.
            operCodeField.setValue("");
        } else if (paymentType == 1) {
            operCodeField.setValue(SELF_NON_RESIDENT_DEFAULT_OPER_CODE);
        }

        // The oper code feeds the "{VO...}" prefix of Ground, so the Ground is rewritten after
        // every oper-code change.
        setupNDS138();
        recyclerView.getAdapter().notifyItemChanged(
                ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).getGroupPosition(operCodeField.getGroup()));

        return !isResidentAccounts;
    }

    /**
     * Besides copying the receiver name into the template name, it records the new name as saved,
     * so a later template-name lost-focus does not treat it as a user edit.
     */
    public void onReceiverNameChange() {
        // Заполняем поле "Наименование шаблона" содержимым поля "Получатель"
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField templateNameField = (FormField) fieldsMap.get(TEMPLATE_NAME_FIELD_NAME);
        FormField receiverField = (FormField) fieldsMap.get(RECEIVER_FIELD_NAME);
        templateNameField.setValue(receiverField.getValue());
        templateNameField.validate();
        saveTemplateName();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(templateNameField);
    }

    public void onReceiverINNLostFocus() {
        checkReceiverINNIfNeeded();
    }

    /**
     * Проверка контрагента по ИНН, если изменено поле "ИНН получателя"
     */
    private void checkReceiverINNIfNeeded() {
        // The contractor check is skipped entirely when the traffic-light service is not allowed
        // for the customer's bank record.
        if (!AccountAccessChecker.getInstance().isTrafficLightAllowed(AccountUtils.getCustomerBankRecordId())) {
            return;
        }
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        // Only a changed INN resets the traffic light: the report is emptied, hidden and disabled,
        // and the INN field is locked until setTrafficLight enables it again.
        if (isReceiverINNChanged()) {
            FormField trafficLightField = ((FormField) fieldsMap.get(TRAFFIC_LIGHT_REPORT_FIELD_NAME));
            trafficLightField.setValueBackgroundColor("");
            trafficLightField.setValue("");
            trafficLightField.setVisible(false);
            trafficLightField.setEnabled(false);

            FormField receiverINNField = ((FormField) fieldsMap.get(RECEIVER_INN_FIELD_NAME));
            receiverINNField.setEnabled(false);

            // Recording the INN before sending means the next focus loss with the same INN does
            // nothing.
            saveReceiverINN();

            // Clearing the INN still resets the traffic light but sends no request. The INN field
            // is then enabled again here, since setTrafficLight is never called.
            if (savedReceiverINN.length() > 0) {
                checkReceiverByINN();
            } else {
                receiverINNField.setEnabled(true);
            }

            ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(trafficLightField);
            ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(receiverINNField);
        }
    }

    /**
     * Собственно проверка при условии, что поле "ИНН получателя" изменено
     */
    private void checkReceiverByINN() {
        // Only INNs of 10 or 12 characters go out; other lengths send no request.
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField receiverINNField = ((FormField) fieldsMap.get(RECEIVER_INN_FIELD_NAME));

        String receiverINN = receiverINNField.getValue();

        if (!TextUtils.isEmpty(receiverINN) && (receiverINN.length() == 10
                || receiverINN.length() == 12)) {

            if (ValueParser.isCounterpartDataEnabled()) {
                // если не включен блок заполнения данных по КА - не выполняем его
                PaymentEditFormController controller = ((PaymentEditFormController) ((IDocumentForm) recyclerView.getContext()).getFormController());
                controller.requestCounterpartData(receiverINN);
            }
            // The contractor check is requested for every accepted INN, whether or not the
            // counterpart-data request above ran.
            PaymentEditFormController controller = ((PaymentEditFormController) ((IDocumentForm) recyclerView.getContext()).getFormController());
            controller.requestCheckContractor(receiverINN);
        }
    }

    /**
     * Same 10-or-12-character rule as the check; other INN lengths make this a no-op.
     */
    public void requestLinkContractor() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String receiverINN = ((FormField) fieldsMap.get(RECEIVER_INN_FIELD_NAME)).getValue();

        if (!TextUtils.isEmpty(receiverINN) && (receiverINN.length() == 10 || receiverINN.length() == 12)) {
            PaymentEditFormController controller = ((PaymentEditFormController) ((IDocumentForm) recyclerView.getContext()).getFormController());
            controller.requestLinkContractor(receiverINN);
        }
    }

    /**
     * Applies the contractor check result: the colour and description come from the bundle, the
     * report row is shown, and it is enabled only when isActiveColor accepts the colour.
     */
    public void setTrafficLight(Bundle bundle) {
        String color = bundle.getString("TRAFFIC_LIGHT_COLOR");
        String description = bundle.getString("TRAFFIC_LIGHT_DESCRIPTION");

        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        ((FormField) fieldsMap.get(RECEIVER_INN_FIELD_NAME)).setEnabled(true);
        ((FormField) fieldsMap.get(TRAFFIC_LIGHT_REPORT_FIELD_NAME)).setValue(description);
        ((FormField) fieldsMap.get(TRAFFIC_LIGHT_REPORT_FIELD_NAME)).setValueBackgroundColor(color);
        ((FormField) fieldsMap.get(TRAFFIC_LIGHT_REPORT_FIELD_NAME)).setVisible(true);
        ((FormField) fieldsMap.get(TRAFFIC_LIGHT_REPORT_FIELD_NAME)).setEnabled(ValueParser.isActiveColor(color));

        // The focused field name is read before the rows are redrawn, because the redraw rebinds
        // the views and would drop the focus.
        String fieldWithFocusName = Keyboard.getFocusedFormFieldName((Activity) recyclerView.getContext());
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(((FormField) fieldsMap.get(TRAFFIC_LIGHT_REPORT_FIELD_NAME)));
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(((FormField) fieldsMap.get(RECEIVER_INN_FIELD_NAME)));

        if (!TextUtils.isEmpty(fieldWithFocusName)) {
            // восстанавливаем фокус после перерисовки
            ((FormField) fieldsMap.get(fieldWithFocusName)).setNeedRequestFocus(true);
            ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(((FormField) fieldsMap.get(fieldWithFocusName)));
        }
    }

    /**
     * Empty receiver name and KPP are filled straight from the bundle. If either differs from the
     * received Name or KPP, a confirm dialog shows INN, name and KPP instead; when both already
     * match, nothing happens. Missing keys count as empty strings.
     */
    public void onContractorDataReceived(Bundle bundle) {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String name = bundle.getString("Name", "");
        String kpp = bundle.getString("KPP", "");
        FormField receiverField = (FormField) fieldsMap.get(RECEIVER_FIELD_NAME);
        FormField receiverKPPField = (FormField) fieldsMap.get(RECEIVER_KPP_FIELD_NAME);
        if (TextUtils.isEmpty(receiverField.getValue()) && TextUtils.isEmpty(receiverKPPField.getValue())) {
            setReceiverData(bundle);
        } else if (!name.equals(receiverField.getValue()) || !kpp.equals(receiverKPPField.getValue())) {

            Object[] messageArgs = new Object[]{
                    ((FormField) fieldsMap.get(RECEIVER_INN_FIELD_NAME)).getValue(),
                    name, kpp};

            String confirmMessage = LocalizationUtils.formatLocalizedString(recyclerView.getContext(),
                    StringIds.changeContractorDataConfirmTextTmpl, messageArgs);

            Bundle bundleForDialog = new Bundle();
            bundleForDialog.putString("Text", confirmMessage);
            // The whole received bundle is copied into the dialog bundle so that the "Name" and
            // "KPP" values travel with the dialog and can reach setReceiverData on confirm.
            bundleForDialog.putAll(bundle);

            DialogHelper.showConfirmDialog((AppCompatActivity) recyclerView.getContext(),
                    null, bundleForDialog, new PaymentFieldsResultListener(this));
        }
    }

    /**
     * A null contractor empties the correspondent account, which checkCurrentCorrAccount then
     * replaces with the default for the BIC if one exists.
     */
    public void onContractorLoaded(Contractor contractor) {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String corrAccount = contractor != null ? contractor.getCorrAccount() : "";
        ((FormField) fieldsMap.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME)).setValue(corrAccount);
        checkCurrentCorrAccount();
    }

    /**
     * With both account and BIC present the contractor is loaded by INN, KPP, account and BIC, and
     * the answer comes back through onContractorLoaded; otherwise only the correspondent account
     * is re-checked.
     */
    private void onReceiverBicChangedByDict() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String bic = ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME)).getValue();
        String account = ((FormField) fieldsMap.get(RECEIVER_ACCOUNT_FIELD_NAME)).getValue();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(bic)) {
            String receiverINN = ((FormField) fieldsMap.get(RECEIVER_INN_FIELD_NAME)).getValue();
            String receiverKPP = ((FormField) fieldsMap.get(RECEIVER_KPP_FIELD_NAME)).getValue();

            PaymentEditFormController controller = ((PaymentEditFormController) ((IDocumentForm) recyclerView.getContext()).getFormController());
            controller.loadContractor(receiverINN, receiverKPP, account, bic);
        } else {
            checkCurrentCorrAccount();
        }
    }

    /**
     * Runs all submit-time checks, marks each failing field and collects the messages into one
     * newline-separated text shown in a single warning. Returns false if any check failed. Payment
     * type 1 skips the NDS, Stat1256 and notification checks; the template-name check applies to
     * every type.
     */
    @Override
    public boolean checkControls() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        StringBuilder errorsMsg = new StringBuilder();

        // Поле "Сумма"
        // не может быть пустым
        String amount = ((FormField) fieldsMap.get(AMOUNT_FIELD_NAME)).getValue();
        // An empty amount is reported here; the later NDS checks parse it as 0 and so skip their
        // amount tests.
        if (TextUtils.isEmpty(amount)) {
            String warningNeedAmount = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                    StringIds.warningNeedAmount);
            errorsMsg.append(warningNeedAmount);
            setValidationError(AMOUNT_FIELD_NAME, warningNeedAmount);
        }

        int paymentType = androidx.mediarouter.media.CommonCalls.parseIntOr(
                0, ((FormField) fieldsMap.get(PAYMENT_TYPE_FIELD_NAME)).getValue());

        if (paymentType != 1) {

            // Поле "Группа НДС" должно быть заполнено
            FormField ndsRuleField = ((FormField) fieldsMap.get(NDS_RULE_FIELD_NAME));

            String ndsRuleValue = ndsRuleField.getValue();
            String ndsRuleDictName = ndsRuleField.getDictionaryName();
            // The NDS rule must be an item of its own dictionary; an empty or unknown value fails.
            if (!DocumentHelper.containsAccountItem(ndsRuleValue, ndsRuleDictName)) {
                String warningNeedNDSRule = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                        StringIds.ndsTypeNotSpecified);
                if (errorsMsg.length() > 0) {
                    errorsMsg.append("\n");
                }
                errorsMsg.append(warningNeedNDSRule);
                setValidationError(NDS_RULE_FIELD_NAME, warningNeedNDSRule);
            }

            // При расчёте НДС в процентах ставка не должна быть нулевой
            Double ndsPercent = ValueParser.parseDouble(((FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME)).getValue(), 0D);
            Double nds = ValueParser.parseDouble(((FormField) fieldsMap.get(NDS_FIELD_NAME)).getValue(), 0D);

            int ndsType = androidx.mediarouter.media.CommonCalls.parseIntOr(
                    0, ((FormField) fieldsMap.get(NDS_CALCULATION_TYPE_FIELD_NAME)).getValue());
            // Calculation type 1 derives NDS from the rate, so a zero rate is rejected.
            if (ndsType == 1
                    && ndsPercent.equals(0D)) {
                String warningPercentNDS = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                        StringIds.messageNoNds);
                if (errorsMsg.length() > 0) {
                    errorsMsg.append("\n");
                }
                errorsMsg.append(warningPercentNDS);
                setValidationError(NDS_PERCENT_FIELD_NAME, warningPercentNDS);
            }

            Double totalAmount = ValueParser.parseDouble(((FormField) fieldsMap.get(AMOUNT_FIELD_NAME)).getValue(), 0D);
            // For type 0 with a positive amount, NDS must be above 0 and below the amount. Both
            // tests can fail at once, and then the second message is the one left on the NDS
            // field. Example: amount 100 and NDS 100 fail only the second test.
            if (ndsType == 0
                    && totalAmount > 0D) {
                if (nds.compareTo(0D) <= 0) {
                    String warningNdsEquals = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                            StringIds.noNDSAmountValue);
                    if (errorsMsg.length() > 0) {
                        errorsMsg.append("\n");
                    }
                    errorsMsg.append(warningNdsEquals);
                    setValidationError(NDS_FIELD_NAME, warningNdsEquals);
                }
                if (totalAmount.compareTo(nds) <= 0) {
                    String warningIncorrectNDSAmount = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                            StringIds.warningNdsGreaterThanAmount);
                    if (errorsMsg.length() > 0) {
                        errorsMsg.append("\n");
                    }
                    errorsMsg.append(warningIncorrectNDSAmount);
                    setValidationError(NDS_FIELD_NAME, warningIncorrectNDSAmount);
                }
            }
            // Payment type 3 also needs a Stat1256 value and a document date that is either empty
            // or valid.
            if (paymentType == 3) {
                // поле "Стат.1256" - не должно быть пустым
                FormField stat1256Field = (FormField) fieldsMap.get(STAT1256_FIELD_NAME);
                // Unlike the other reads here, a missing Stat1256 field is tolerated and counts as
                // empty.
                String stat1256Value = stat1256Field == null ? null : stat1256Field.getValue();

                if (stat1256Value == null || stat1256Value.isEmpty()) {
                    String warningNeedStat1256 = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                            StringIds.stat1256Empty);
                    if (errorsMsg.length() > 0) {
                        errorsMsg.append("\n");
                    }
                    errorsMsg.append(warningNeedStat1256);
                    setValidationError(STAT1256_FIELD_NAME, warningNeedStat1256);
                }

                // Поле "Дата документа основания платежа" - по маске или пустое
                String payTypeParamValue = ((FormField) fieldsMap.get(DOC_DATE_PARAM_FIELD_NAME)).getValue();
                if (!TextUtils.isEmpty(payTypeParamValue) && !DocumentHelper.isValidPhoneOrNumber(payTypeParamValue)) {
                    String warningNeedDocDateParam = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                            StringIds.docDateParamIsInvalid);
                    if (errorsMsg.length() > 0) {
                        errorsMsg.append("\n");
                    }
                    errorsMsg.append(warningNeedDocDateParam);
                    setValidationError(DOC_DATE_PARAM_FIELD_NAME, warningNeedDocDateParam);
                }
            }

            // если выбрано "уведомлять" - разрешённые поля "телефон" и "e-mail" не могут быть пустыми
            String doNotyf = ((FormField) fieldsMap.get(DO_NOTIFY_CONTRACTOR_FIELD_NAME)).getValue();
            boolean isDoNotyf = "1".equals(doNotyf);

            // With both channels enabled only both contacts empty is an error; with a single
            // channel enabled that one contact is required.
            if ((isContractorPhoneAvailable || isContractorEmailAvailable) && isDoNotyf) {

                boolean isEmailAndPhoneEmpty = (isContractorPhoneAvailable && isContractorEmailAvailable
                        && TextUtils.isEmpty(((FormField) fieldsMap.get(CONTRACTOR_EMAIL_FIELD_NAME)).getValue())
                        && TextUtils.isEmpty(((FormField) fieldsMap.get(CONTRACTOR_PHONE_FIELD_NAME)).getValue()));

                boolean isOnlyRequirePhone = (isContractorPhoneAvailable && !isContractorEmailAvailable
                        && TextUtils.isEmpty(((FormField) fieldsMap.get(CONTRACTOR_PHONE_FIELD_NAME)).getValue()));

                boolean isOnlyRequireEmail = (!isContractorPhoneAvailable && isContractorEmailAvailable
                        && TextUtils.isEmpty(((FormField) fieldsMap.get(CONTRACTOR_EMAIL_FIELD_NAME)).getValue()));

                if (isEmailAndPhoneEmpty) {
                    String warningEmailAndPhoneIsEmpty = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                            StringIds.contractorEmailAndPhoneAreEmpty);
                    if (errorsMsg.length() > 0) {
                        errorsMsg.append("\n");
                    }
                    errorsMsg.append(warningEmailAndPhoneIsEmpty);
                    setValidationError(CONTRACTOR_EMAIL_FIELD_NAME, warningEmailAndPhoneIsEmpty);
                    setValidationError(CONTRACTOR_PHONE_FIELD_NAME, warningEmailAndPhoneIsEmpty);
                }
                if (isOnlyRequirePhone) {
                    String warningPhoneIsEmpty = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                            StringIds.contractorPhoneIsEmpty);
                    if (errorsMsg.length() > 0) {
                        errorsMsg.append("\n");
                    }
                    errorsMsg.append(warningPhoneIsEmpty);
                    setValidationError(CONTRACTOR_PHONE_FIELD_NAME, warningPhoneIsEmpty);
                }
                if (isOnlyRequireEmail) {
                    String warningEmailIsEmpty = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                            StringIds.contractorEmailIsEmpty);
                    if (errorsMsg.length() > 0) {
                        errorsMsg.append("\n");
                    }
                    errorsMsg.append(warningEmailIsEmpty);
                    setValidationError(CONTRACTOR_EMAIL_FIELD_NAME, warningEmailIsEmpty);
                }
            }
        }

        // Если "сохранить как шаблон" - поле "наименование шаблона" не может быть пустым
        String saveTemplate = ((FormField) fieldsMap.get(ADD_AS_TEMPLATE_FIELD_NAME)).getValue();
        // Applies to every payment type: saving as a template needs a name.
        boolean isSaveTemplate = "1".equals(saveTemplate);
        String templateName = ((FormField) fieldsMap.get(TEMPLATE_NAME_FIELD_NAME)).getValue();
        boolean isTemplateNameEmpty = TextUtils.isEmpty(templateName);

        if (isSaveTemplate && isTemplateNameEmpty) {
            String warningTemplateNameIsEmpty = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                    StringIds.templateNameIsEmpty);
            if (errorsMsg.length() > 0) {
                errorsMsg.append("\n");
            }
            errorsMsg.append(warningTemplateNameIsEmpty);
            setValidationError(TEMPLATE_NAME_FIELD_NAME, warningTemplateNameIsEmpty);
        }


        // Any message means at least one field is marked, so the form is blocked and the user sees
        // every problem at once.
        if (errorsMsg.length() > 0) {
            DialogHelper.showWarningDialog((AppCompatActivity) recyclerView.getContext(), errorsMsg.toString());
            return false;
        }
        return true;
    }

    /**
     * A non-empty message marks the field with an ERROR-level validation error; a null or empty
     * one clears it. The lite-update flag asks the adapter for a partial redraw of that field.
     */
    private void setValidationError(String fieldName, String errorMsg) {
        FormField field = (FormField) ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap().get(fieldName);

        if (!TextUtils.isEmpty(errorMsg)) {
            field.setValidationError(new FormFieldValidator.ValidationError(errorMsg, ValidationSeverity.ERROR));
        } else {
            field.setValidationError(null);
        }
        field.setLiteUpdate(true);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(field);
    }

    /**
     * Puts the NDS text into Ground. If Ground contains the localized without-VAT text, the
     * alternative pattern is used so that phrase is replaced; otherwise an existing "в том ...
     * НДС" phrase is. Example: Ground "Payment for goods" with no VAT phrase gets the NDS text
     * appended at its end.
     */
    private String buildGround(String ground, String ndsString) {
        String regex;
        if (ground.contains(LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.paymentGroundWithoutNds))) {
            regex = NDSALT_STRING_REGEX;
        } else {
            regex = NDS_STRING_REGEX;
        }
        Matcher matcher = Pattern.compile(regex).matcher(ground);
        String resultGround;
        // основание заканчивается блоком "<...>": строка НДС ставится перед ним
        if (ground.contains("\n<") && ground.endsWith(">")) {
            if (matcher.find()) {
                resultGround = ground.replaceAll(regex, ndsString);
            } else {
                StringBuilder builder = new StringBuilder(ground);
                builder.insert(builder.indexOf("\n<"), ndsString);
                resultGround = builder.toString();
            }
        } else {
            // Otherwise all matches are removed and the NDS text goes where the first match
            // started, or at the end if none matched. The start index stays valid because the text
            // before the first match is untouched by the removal.
            int position = matcher.find() ? matcher.start() : ground.length();
            StringBuilder builder = new StringBuilder(matcher.replaceAll(""));
            builder.insert(position, ndsString);
            resultGround = builder.toString();
        }
        return resultGround;
    }

    /**
     * Recomputes NDS and, in some cases, the rate, writes them into the fields for calculation
     * types 0, 1 and 3, and optionally rewrites Ground. isPriority true keeps the typed NDS for
     * type 0 and derives the rate from it; false derives NDS from the rate. The saved values are
     * refreshed at the end.
     */
    public void calcNDSAndFillFields(boolean isPriority, boolean isNeedFillNDSString) {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String amountStr = ((FormField) fieldsMap.get(AMOUNT_FIELD_NAME)).getValue();
        double amount = ValueParser.parseDouble(amountStr, 0d);
        String ndsPercentStr = ((FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME)).getValue();
        double ndsPercent = ValueParser.parseDouble(ndsPercentStr, 0d);
        int ndsType = androidx.mediarouter.media.CommonCalls.parseIntOr(
                0, ((FormField) fieldsMap.get(NDS_CALCULATION_TYPE_FIELD_NAME)).getValue());
        String ground = ((FormField) fieldsMap.get(GROUND_FIELD_NAME)).getValue();
        String ndsTemplate = ((FormField) fieldsMap.get(NDS_TEMPLATE_FIELD_NAME)).getValue();
        double nds = calcNDS(ndsType, ndsPercent, amount, isPriority);

        // Back-calculates the rate on the net amount: amount 120 and NDS 20 give 100*20/(120-20) =
        // 20. An NDS not below the amount would divide by zero or go negative, so the rate becomes
        // 0 instead.
        if (ndsType == 0 && isPriority) {
            if (Double.compare(nds, amount) < 0) {
                ndsPercent = 100.0 * nds / (amount - nds);
            } else {
                ndsPercent = 0.0;
            }
        } else if (ndsType == 3) {
            ndsPercent = 0;
        }

        // The NDS text uses '.' as decimal separator and has spaces removed, so a formatted "1
        // 234,50" would read "1234.50" when the formatter uses a comma and space grouping; the
        // rate only gets the separator swap.
        String fNDSStr = AmountFormatter.formatAmount(nds, null, -1, -1)
                .replace(AmountFormatter.decimalSeparator, '.').replace(String.valueOf(' '), "");
        String fNDSPercent = AmountFormatter.formatAmount(ndsPercent, null, -1, -1)
                .replace(AmountFormatter.decimalSeparator, '.');

        // The template's first placeholder receives the rate and the second the NDS; the leading
        // line break puts the NDS text on its own line in Ground.
        String newNDSTokenStr = String.format("\n".concat(ndsTemplate), fNDSPercent, fNDSStr);

        String resultGround = ground;
        // Ground is rebuilt only when asked to and when the trimmed NDS text is not already there,
        // so repeated runs with the same values leave Ground unchanged.
        if (isNeedFillNDSString && !ground.contains(newNDSTokenStr.trim())) {
            resultGround = buildGround(ground, newNDSTokenStr);
        }

        // Type 0 writes both values and requires them only for a positive amount; type 1 writes
        // only NDS because the rate is user input; type 3 writes both zeros. Any other type leaves
        // the NDS fields as they are, while Ground below is still updated.
        switch (ndsType) {
            case 0:
                ((FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME)).setRequired(amount > 0.0);
                ((FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME)).setValue(Double.valueOf(ndsPercent).toString());
                ((FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME)).validate();
                ((FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME)).setLiteUpdate(true);
                ((FormField) fieldsMap.get(NDS_FIELD_NAME)).setRequired(amount > 0.0);
                ((FormField) fieldsMap.get(NDS_FIELD_NAME)).setValue(Double.valueOf(nds).toString());
                ((FormField) fieldsMap.get(NDS_FIELD_NAME)).validate();
                ((FormField) fieldsMap.get(NDS_FIELD_NAME)).setLiteUpdate(true);
                ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(
                        (GroupedField) fieldsMap.get(NDS_PERCENT_FIELD_NAME));
                break;
            case 1:
                ((FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME)).setRequired(true);
                ((FormField) fieldsMap.get(NDS_FIELD_NAME)).setRequired(true);
                ((FormField) fieldsMap.get(NDS_FIELD_NAME)).setValue(Double.valueOf(nds).toString());
                ((FormField) fieldsMap.get(NDS_FIELD_NAME)).validate();
                ((FormField) fieldsMap.get(NDS_FIELD_NAME)).setLiteUpdate(true);
                ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(
                        (GroupedField) fieldsMap.get(NDS_FIELD_NAME));
                break;
            case 3:
                ((FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME)).setRequired(true);
                ((FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME)).setValue(Double.valueOf(ndsPercent).toString());
                ((FormField) fieldsMap.get(NDS_FIELD_NAME)).setRequired(true);
                ((FormField) fieldsMap.get(NDS_FIELD_NAME)).setValue(Double.valueOf(nds).toString());
                ((FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME)).setLiteUpdate(true);
                ((FormField) fieldsMap.get(NDS_FIELD_NAME)).setLiteUpdate(true);
                ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(
                        (GroupedField) fieldsMap.get(NDS_PERCENT_FIELD_NAME));
                ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(
                        (GroupedField) fieldsMap.get(NDS_FIELD_NAME));
                break;
        }

        ((FormField) fieldsMap.get(GROUND_FIELD_NAME)).setValue(resultGround);
        ((FormField) fieldsMap.get(GROUND_FIELD_NAME)).validate();
        ((FormField) fieldsMap.get(GROUND_FIELD_NAME)).setLiteUpdate(true);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged((GroupedField) fieldsMap.get(GROUND_FIELD_NAME));

        // Stores the values just written, so the next lost-focus on NDS or rate reacts only to a
        // real edit.
        saveNDS();
    }

    /**
     * Opens the warning with a result listener and raises the flag right after, so
     * isNDSMessageDialogShowing reports the alert as open.
     */
    private void showTooBigNDSAlert() {
        String warnStr = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                StringIds.warningNdsGreaterThanAmount);
        DialogHelper.showWarningWithListener((AppCompatActivity) recyclerView.getContext(), warnStr,
                new PaymentFieldsResultListener(this));
        isNDSMessageDialogShowing = true;
    }

    /**
     * Closing the "NDS too big" alert resets NDS to 0, recalculates from the rate and gives the
     * focus back to the field that had it.
     */
    private void onTooBigNDSAlertClosed() {
        // Remember the focused field
        String inputComponentName = Keyboard.getFocusedFormFieldName((Activity) recyclerView.getContext());
        // The focused field name was read first, since the redraw below would otherwise lose it.
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField ndsField = (FormField) fieldsMap.get(NDS_FIELD_NAME);
        // Reset NDS to zero
        ndsField.setValue("0");
        ndsField.validate();

        // The calculation type was set to 0 by onNDSLostFocus, and isPriority false recomputes NDS
        // from the rate rather than leaving 0: amount 120 and rate 20 give NDS 20.
        calcNDSAndFillFields(false, true);
        // Set focus back to the field
        if (!TextUtils.isEmpty(inputComponentName)) {
            ((FormField) fieldsMap.get(inputComponentName)).setNeedRequestFocus(true);
        }

        // The whole group holding the NDS field is redrawn so the focus request can take effect.
        int groupPosition = ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).getGroupPosition(ndsField.getGroup());
        recyclerView.getAdapter().notifyItemChanged(groupPosition);

        isNDSMessageDialogShowing = false;
    }

    /**
     * Public entry that recalculates NDS from the rate and updates Ground.
     */
    public void calcNDS() {
        calcNDSAndFillFields(false, true);
    }

    /**
     * Type 1, and type 0 without priority, extract the NDS already included in the amount: amount
     * 120 and rate 20 give 120*20/(20+100) = 20. Type 0 with priority returns the typed NDS, or 0
     * if it does not parse. Every other type yields 0.
     */
    private double calcNDS(int ndsType, double ndsPercent, double amount, boolean isPriority) {
        Map fieldsMap;
        switch (ndsType) {
            case 1:
                return amount * ndsPercent / (ndsPercent + 100.0);
            case 0:
                fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
                return isPriority ? androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, ((FormField) fieldsMap.get(NDS_FIELD_NAME)).getValue()) : amount * ndsPercent / (ndsPercent + 100.0);
            default:
                return 0.0;
        }
    }

    /**
     * Default path updates the income type code as well.
     */
    public void onChangeReceiverAccount() {
        onChangeReceiverAccount(true);
    }

    /**
     * Re-evaluates the oper code and payer setup, then fills receiver bank data for payment type 1
     * from the branch of the chosen receiver account. For payment type 2 it refreshes the income
     * type code (when updateIncomeType is true) and the pay type parameter.
     */
    public void onChangeReceiverAccount(boolean updateIncomeType) {
        setupOperCodeVisibility();
        setupPayer(false);
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        // Unlike most handlers this uses Integer.valueOf, so the payment type must hold a number
        // here.
        int paymentType = Integer.valueOf(((FormField) fieldsMap.get(PAYMENT_TYPE_FIELD_NAME)).getValue());
        if (paymentType == 1) {
            // For payment type 1 the receiver account ID must be a number and name an account that
            // bankData knows.
            Account receiverAccount = bankData.findAccountById(Integer.valueOf(((FormField) fieldsMap.get(RECEIVER_ACCOUNT_ID_FIELD_NAME)).getValue()));
            final int contextRelationID = receiverAccount.getContextRelationID();
            Branch branch = bankData.getRelation(contextRelationID).branch;
            // The glued bank name is taken only when the 732P setting is "1" and the branch has
            // one.
            boolean isUseGluedName = androidx.mediarouter.media.CommonCalls.settingEquals(
                    SettingKey.LAW_732P, functionalitySettings, "Law", "1")
                    && !TextUtils.isEmpty(branch.getPaymentGluedName());
            ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME)).setValue(branch.getBIC());
            ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME)).validate();
            ((FormField) fieldsMap.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME)).setValue(branch.getCorrAccount());
            ((FormField) fieldsMap.get(RECEIVER_BANK_TYPE_FIELD_NAME)).setValue(branch.getType());
            String bankName = (isUseGluedName ? branch.getPaymentGluedName() : branch.getPaymentName());
            ((FormField) fieldsMap.get(RECEIVER_BANK_NAME_FIELD_NAME)).setValue(bankName);
            ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME)).setHint(bankName); // Hint для BIC
            ((FormField) fieldsMap.get(RECEIVER_PLACE_FIELD_NAME)).setValue(branch.getPlace());
            ((FormField) fieldsMap.get(RECEIVER_PLACE_TYPE_FIELD_NAME)).setValue(branch.getPlaceType());
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        // Re-read because the setup calls above may redraw the form before the type-2 branch runs.
        paymentType = Integer.valueOf(((FormField) fieldsMap.get(PAYMENT_TYPE_FIELD_NAME)).getValue());
        if (paymentType == 2) {
            if (updateIncomeType) {
                String operDate = ((FormField) fieldsMap.get(DOCUMENT_DATE_FIELD_NAME)).getValue();
                // The document date must be non-empty and hold epoch milliseconds here, or
                // Long.parseLong throws.
                setupIncomeTypeCodeVisibility(Long.parseLong(operDate));
            }
            setupPayTypeParamVisibility();
        }
    }

    /**
     * Clears the named date field, validates it and runs its change handler so dependent fields
     * follow the cleared value; an unknown field name does nothing.
     */
    @Override
    public void onClearDate(Bundle dateParams) {
        String dateFieldName = dateParams.getString("FieldName");
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField field = (FormField) fieldsMap.get(dateFieldName);
        if (field != null) {
            field.setValue(null);
            field.validate();

            String onChangeHandler = field.getOnChangeHandlerName();

            if (!TextUtils.isEmpty(onChangeHandler)) {
                HandlerInvoker.invoke(this, onChangeHandler);
            }

            int paymentType = Integer.parseInt(((FormField) fieldsMap.get(PAYMENT_TYPE_FIELD_NAME)).getValue());
            if (paymentType == 2) {
                if (dateFieldName.equals(DOCUMENT_DATE_FIELD_NAME)) {
                    // A null date makes setupIncomeTypeCodeVisibility use the server's current day
                    // instead.
                    setupIncomeTypeCodeVisibility(null);
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Shows the tax period inputs that match the tax pay type and period code and fills each shown
     * one from params 1 to 3. The tax pay type must be non-null because a switch on a null String
     * throws; types other than "1" and "2" only change the tax pay type visibility.
     */
    public void setupTax() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String taxationType = ((FormField) fieldsMap.get(TAX_PAY_TYPE_FIELD_NAME)).getValue();
        String taxPeriod = ((FormField) fieldsMap.get(TAX_PERIOD_CODE_FIELD_NAME)).getValue();
        String param1 = ((FormField) fieldsMap.get(TAX_PERIOD_PARAM1_FIELD_NAME)).getValue();
        String param2 = ((FormField) fieldsMap.get(TAX_PERIOD_PARAM2_FIELD_NAME)).getValue();
        String param3 = ((FormField) fieldsMap.get(TAX_PERIOD_PARAM3_FIELD_NAME)).getValue();

        switch (taxationType) {
            case "1":
                // For type "1": "МС" shows the month from param2, "ПЛ" the half-year from param2,
                // "КВ" the quarter from param2, and an empty code shows a date built from the
                // three params. The year shows for every code except "" and "0", so it appears
                // next to month, half-year and quarter. Hidden selectors are emptied.
                boolean isMonthlyPeriod = "МС".equals(taxPeriod);
                boolean isAnnualPeriod = !("".equals(taxPeriod)
                        || "0".equals(taxPeriod));
                boolean isHalfYearPeriod = "ПЛ".equals(taxPeriod);
                boolean isKVartal = "КВ".equals(taxPeriod);
                boolean isDniByPeriod = "".equals(taxPeriod);
                ((FormField) fieldsMap.get(TAX_PERIOD_MONTH_FIELD_NAME)).setValue(isMonthlyPeriod ? param2 : "");
                ((FormField) fieldsMap.get(TAX_PERIOD_MONTH_FIELD_NAME)).setVisible(isMonthlyPeriod);

                ((FormField) fieldsMap.get(TAX_PERIOD_YEAR_FIELD_NAME)).setValue(isAnnualPeriod ? param3 : "");
                ((FormField) fieldsMap.get(TAX_PERIOD_YEAR_FIELD_NAME)).setVisible(isAnnualPeriod);

                ((FormField) fieldsMap.get(TAX_PERIOD_HALF_YEAR_FIELD_NAME)).setValue(isHalfYearPeriod ? param2 : "");
                ((FormField) fieldsMap.get(TAX_PERIOD_HALF_YEAR_FIELD_NAME)).setVisible(isHalfYearPeriod);

                ((FormField) fieldsMap.get(TAX_PERIOD_QUARTER_FIELD_NAME)).setValue(isKVartal ? param2 : "");
                ((FormField) fieldsMap.get(TAX_PERIOD_QUARTER_FIELD_NAME)).setVisible(isKVartal);

                // parseDateParts may return null, in which case the date field is left empty.
                Long dateForTax = isDniByPeriod ? DocumentHelper.parseDateParts(param1, param2, param3) : null;
                ((FormField) fieldsMap.get(TAX_PERIOD_DATE_FIELD_NAME)).setValue(dateForTax != null ? dateForTax.toString() : "");
                ((FormField) fieldsMap.get(TAX_PERIOD_DATE_FIELD_NAME)).setVisible(isDniByPeriod);

                ((FormField) fieldsMap.get(TAX_PERIOD_CODE_FIELD_NAME)).getSubgroup().setVisible(!"0".equals(taxPeriod));
                ((FormField) fieldsMap.get(TAX_PERIOD_PARAM_DICT_FIELD_NAME)).setVisible(true);
                ((FormField) fieldsMap.get(CUSTOMS_OFFICE_CODE_FIELD_NAME)).setVisible(false);
                break;
            // For type "2" the period inputs are hidden and the customs office code shows param1;
            // under the 58n rule the field is relabelled and restricted to digits first.
            case "2":
                ((FormField) fieldsMap.get(TAX_PERIOD_CODE_FIELD_NAME)).getSubgroup().setVisible(false);
                ((FormField) fieldsMap.get(TAX_PERIOD_PARAM_DICT_FIELD_NAME)).setVisible(false);
                if (isTimeFor58nLaw) {
                    ((FormField) fieldsMap.get(CUSTOMS_OFFICE_CODE_FIELD_NAME))
                            .setLabel(LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.customsOfficeCode));
                    ((FormField) fieldsMap.get(CUSTOMS_OFFICE_CODE_FIELD_NAME))
                            .setInputFormat(FormatType.DIGITS);
                }

                ((FormField) fieldsMap.get(CUSTOMS_OFFICE_CODE_FIELD_NAME)).setValue(param1);
                ((FormField) fieldsMap.get(CUSTOMS_OFFICE_CODE_FIELD_NAME)).setVisible(true);
                break;
        }

        ((FormField) fieldsMap.get(TAX_PAY_TYPE_FIELD_NAME)).setVisible(!isTimeFor58nLaw);

        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
    }

    /**
     * Checking "save as template" shows the name field and makes it required; unchecking hides it
     * and drops the requirement.
     */
    public void onAddAsTemplateStateChange() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String saveTemplateValue = ((FormField) fieldsMap.get(ADD_AS_TEMPLATE_FIELD_NAME)).getValue();
        boolean needSetTemplateName = "1".equals(saveTemplateValue);

        FormField nameField = ((FormField) fieldsMap.get(TEMPLATE_NAME_FIELD_NAME));
        nameField.setVisible(needSetTemplateName);
        nameField.setRequired(needSetTemplateName);
        nameField.validate();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(nameField);
    }

    /**
     * Runs the editability and button checks first, because the short-name rule below reads their
     * result. The short name is written only when the payer field is neither editable nor has its
     * button, and the payment type is not 1. forced refreshes a non-IE payer's KPP from the
     * customer record.
     */
    public void setupPayer(boolean forced) {
        setupPayerNameEditability();
        setupPayerAccountBtnVisibility();
        setupAddAddressBtnVisibility();

        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField payerNameField = ((FormField) fieldsMap.get(PAYER_NAME_FIELD_NAME));
        FormField payerKppField = ((FormField) fieldsMap.get(PAYER_KPP_FIELD_NAME));
        String payerAccount = ((FormField) fieldsMap.get(PAYER_ACCOUNT_FIELD_NAME)).getValue();
        String paymentTypeStr = ((FormField) fieldsMap.get(PAYMENT_TYPE_FIELD_NAME)).getValue();
        int paymentType = androidx.mediarouter.media.CommonCalls.parseIntOr(0, paymentTypeStr);
        // The current customer must be found whenever its short name or KPP is needed below.
        Customer customer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());

        boolean isCustomer = !payerNameField.isButtonVisible() && !payerNameField.isEditable();
        boolean needToSetShortName = isCustomer && paymentType != 1;

        if (needToSetShortName) {
            // автоподстановка краткого наименования клиента в поле "Плательщик"
            payerNameField.setValue(customer.getNameShort());
            ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(payerNameField);
        }

        // For an IE payer, payment type 3 with a Stat1256 from taxPayerStatuses keeps a non-empty
        // KPP and shows the field; otherwise the KPP becomes "0" for type 3 or "" for other types
        // and is hidden. Example: an IE payer in type 2 gets "" and a hidden KPP.
        boolean isIE = isPayerIE();

        boolean needVisibleKpp = false;
        if (isIE) {
            boolean isStatusIndicate = paymentType == 3 ? checkStat1256ForInnOrKpp() : false;
            final String IP_PAYER_KPP_DEFAULT = paymentType == 3
                    ? PAYER_KPP_IE_BUDGET_DEFAULT_VALUE : PAYER_KPP_IE_CONTRACTOR_DEFAULT_VALUE;

            String ipPayerKpp = !TextUtils.isEmpty(payerKppField.getValue()) && isStatusIndicate ? payerKppField.getValue() : IP_PAYER_KPP_DEFAULT;

            payerKppField.setValue(ipPayerKpp);
            needVisibleKpp = isStatusIndicate;


        } else {
            if (forced) {
                payerKppField.setValue(customer.getKPP());
            }
        }

        // A non-IE payer sees the KPP field as soon as a payer account is chosen.
        boolean isKppVisible = (isIE && needVisibleKpp) || (!isIE && !TextUtils.isEmpty(payerAccount));
        payerKppField.setVisible(isKppVisible);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();

        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(payerKppField);
    }

    /**
     * True only when the current Stat1256 value equals one of the configured statuses; an empty
     * status set gives false.
     */
    private boolean checkStat1256ForInnOrKpp() {
        if (!taxPayerStatuses.isEmpty()) {
            Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
            String stat1256 = ((FormField) fieldsMap.get(STAT1256_FIELD_NAME)).getValue();

            for (String status : taxPayerStatuses) {
                if (status.equals(stat1256)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when the payer account starts with any configured correspondent mask; the account value
     * must be non-null.
     */
    private boolean isPayerCorrespondentBank() {
        if (!masksAccountsPayerBankCorresp.isEmpty()) {
            Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
            String payerAccount = ((FormField) fieldsMap.get(PAYER_ACCOUNT_FIELD_NAME)).getValue();

            for (String mask : masksAccountsPayerBankCorresp) {
                if (payerAccount.startsWith(mask)) return true;
            }
        }
        return false;
    }

    /**
     * True when Stat1256 equals one of the configured indicators; the Stat1256 value must be
     * non-null when the set is not empty.
     */
    private boolean isStat1256RequirePayerEditing() {
        if (!statusIndicators.isEmpty()) {
            Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
            String stat1256 = ((FormField) fieldsMap.get(STAT1256_FIELD_NAME)).getValue();

            for (String indicator : statusIndicators) {
                if (stat1256.equals(indicator)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when the receiver account starts with any budget-payment mask; an empty mask set gives
     * false.
     */
    private boolean isReceiverRequirePayerEditing() {
        if (!masksAccountsBudgetPayments.isEmpty()) {
            Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
            String receiverAccount = ((FormField) fieldsMap.get(RECEIVER_ACCOUNT_FIELD_NAME)).getValue();

            for (String mask : masksAccountsBudgetPayments) {
                if (receiverAccount.startsWith(mask)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when the payer account starts with any IE mask; with no masks configured no payer is
     * IE.
     */
    private boolean isPayerIE() {
        if (!masksAccountsIE.isEmpty()) {
            Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
            String payerAccount = ((FormField) fieldsMap.get(PAYER_ACCOUNT_FIELD_NAME)).getValue();

            for (String mask : masksAccountsIE) {
                if (payerAccount.startsWith(mask)) return true;
            }
        }

        return false;
    }

    /**
     * Parses the ";"-separated prefixes on each call, because the string comes from the caller; an
     * empty or null string gives false for any account.
     */
    private boolean isReceiverAccountHasPrefix(String account, String prefixesString) {
        Set<String> prefixes;

        if (!TextUtils.isEmpty(prefixesString)) {
            String[] keys = prefixesString.split(";");
            prefixes = new HashSet<>(keys.length);
            Collections.addAll(prefixes, keys);
        } else {
            prefixes = Collections.emptySet();
        }

        if (!prefixes.isEmpty()) {
            for (String prefix : prefixes) {
                if (account.startsWith(prefix)) return true;
            }
        }
        return false;
    }

    /**
     * True only when the receiver account starts with a configured mask and the amount is strictly
     * above the configured threshold. Example: threshold 1000 and amount 1000.01 give true, amount
     * 1000 gives false. The loop stops at the first matching mask.
     */
    private boolean isReceiverNonResidentAndAmountEnough() {
        if (!masksAccountsBanksNonResidents.isEmpty()) {
            Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
            double amount = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, ((FormField) fieldsMap.get(AMOUNT_FIELD_NAME)).getValue());
            double criticalAmount = MBSClient.getAppContext().getSettings().getSettingsData().getAmountPaymentNonResidentBank();
            String receiverAccount = ((FormField) fieldsMap.get(RECEIVER_ACCOUNT_FIELD_NAME)).getValue();

            boolean isNonResident = false;

            for (String mask : masksAccountsBanksNonResidents) {
                if (receiverAccount.startsWith(mask) && Double.compare(amount, criticalAmount) > 0) {
                    isNonResident = true;
                } else {
                    isNonResident = false;
                }

                if (isNonResident) {
                    break;
                }
            }

            return isNonResident;
        }

        return false;
    }

    /**
     * Payment type 1 is left untouched. The payer name becomes editable for a correspondent-bank
     * payer or a non-resident receiver above the threshold, and for type 3 with a Stat1256 value
     * when the status is an indicator or, before the 58n rule, when the payer is IE and the
     * receiver is budget or no budget masks exist.
     */
    private void setupPayerNameEditability() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String paymentTypeStr = ((FormField) fieldsMap.get(PAYMENT_TYPE_FIELD_NAME)).getValue();
        int paymentType = androidx.mediarouter.media.CommonCalls.parseIntOr(0, paymentTypeStr);

        if (paymentType == 1) {
            return;
        }

        boolean isMakeEditable = isPayerCorrespondentBank() || isReceiverNonResidentAndAmountEnough();
        boolean isStatus = false;

        if (paymentType == 3 && !TextUtils.isEmpty(((FormField) fieldsMap.get(STAT1256_FIELD_NAME)).getValue())) {
            isStatus = isStat1256RequirePayerEditing()
                    || !isTimeFor58nLaw && (isPayerIE() && isReceiverRequirePayerEditing() || (isPayerIE() && masksAccountsBudgetPayments.isEmpty()));
        }

        FormField field = (FormField) fieldsMap.get(PAYER_NAME_FIELD_NAME);
        field.setEditable(isMakeEditable || isStatus);
        if (!field.isEditable()) {
            // A non-editable name loses everything from the first "//" to the last "//", so
            // "Name//address//" becomes "Name" and no appended address stays behind.
            field.setValue(field.getValue().replaceAll("//.*//", ""));
        }
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(field);
    }

    /**
     * Shows the correspondent account only when the BIC has more than one correspondent account to
     * choose from. If the field is empty and hidden, the account number is looked up by BIC so the
     * hidden field is not left empty when the lookup finds one.
     */
    private void setupReceiverCorrAccount() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField receiverCorrAccountField = (FormField) fieldsMap.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME);
        String receiverCorrAccountValue = ((FormField) fieldsMap.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME)).getValue();
        String receiverBicValue = ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME)).getValue();

        int corrAccountRecordsCount = MBSClient.getAppContext().getDBUtility().getCorrAccountByBicRecordsCount(receiverBicValue);
        boolean visible = corrAccountRecordsCount > 1;
        receiverCorrAccountField.setVisible(visible);
        // корсчёт не задан и выбирать не из чего - берём его по БИК
        if (receiverCorrAccountValue.isEmpty() && !visible) {
            String accountNumber = DocumentHelper.findCorrAccountNumber(receiverBicValue);
            receiverCorrAccountField.setValue(accountNumber);
        }
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged((GroupedField)fieldsMap.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME));
    }

    /**
     * With exactly one suitable payer account the field is disabled, as there is nothing to
     * choose; zero or several accounts leave it enabled.
     */
    private void setupPayerAccountBtnVisibility() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        Bundle accountsCriteria = DocumentHelper.buildAccountsBundle();
        ArrayList suitableAccounts = DocumentHelper.filterAccountsByBundle(bankData, accountsCriteria);
        FormField accountField = (FormField) fieldsMap.get(PAYER_ACCOUNT_FIELD_NAME);
        accountField.setEnabled(suitableAccounts.size() != 1);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged((GroupedField) fieldsMap.get(PAYER_ACCOUNT_FIELD_NAME));
    }

    /**
     * Shows the payer's add-address button when an address exists and either the receiver is
     * non-resident above the threshold or, for payment type 3 with a Stat1256, the payer is IE and
     * the receiver is budget or no budget masks exist. Payment type 1 is left untouched.
     */
    private void setupAddAddressBtnVisibility() {
        DocumentEditFormRVAdapter formRVAdapter = ((DocumentEditFormRVAdapter) recyclerView.getAdapter());
        Map<String, FormField> fieldsMap = formRVAdapter.getFieldsMap();

        String paymentTypeStr = fieldsMap.get(PAYMENT_TYPE_FIELD_NAME).getValue();
        int paymentType = androidx.mediarouter.media.CommonCalls.parseIntOr(0, paymentTypeStr);

        if (paymentType == 1) {
            return;
        }

        String address = findPayerAddress();
        boolean isAddressEmpty = TextUtils.isEmpty(address);
        boolean isNonResident = isReceiverNonResidentAndAmountEnough();
        // False only for payment type 3 under the 58n rule, which hides the button whatever else
        // holds.
        boolean isNotNonBudget = paymentType != 3 || !isTimeFor58nLaw;

        boolean isNonresidentStatus = !isAddressEmpty && isNonResident;
        boolean isBudgetPayerStatus = paymentType == 3
                && !isAddressEmpty && !TextUtils.isEmpty(fieldsMap.get(STAT1256_FIELD_NAME).getValue())
                && ((isPayerIE() && isReceiverRequirePayerEditing())
                || isPayerIE() && masksAccountsBudgetPayments.isEmpty());

        boolean isVisible = isNotNonBudget && (isNonresidentStatus || isBudgetPayerStatus);

        FormField payerField = fieldsMap.get(PAYER_NAME_FIELD_NAME);
        // The group is redrawn only when the visibility really changes, so repeated setupPayer
        // calls cause no extra redraws.
        if (payerField.isButtonVisible() != isVisible) {
            payerField.setButtonVisible(isVisible);
            formRVAdapter.notifyItemChanged(formRVAdapter.getGroupPosition(payerField.getGroup()));
        }
    }

    /**
     * Appends the customer address to the payer name unless it is already present; an empty
     * address counts as present, so nothing changes then. Any earlier "//...//" block is removed
     * first so addresses do not pile up.
     */
    public void addPayerAddress() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String payerValue = ((FormField) fieldsMap.get(PAYER_NAME_FIELD_NAME)).getValue();
        String address = findPayerAddress();
        String newPayerValue;
        if (!payerValue.contains(address)) {
            newPayerValue = org.spongycastle.jcajce.provider.digest.StringJoins.concat(payerValue.replaceAll("//.*//", ""), address);

            // Joining a name that ends with "//" to an address that starts with it would double
            // the separator, so "////" is folded back to "//".
            if (newPayerValue.contains("////")) {
                newPayerValue = newPayerValue.replace("////", "//");
            }

            // A result longer than the field maximum is cut to one character less than that
            // maximum, so a limit of 160 leaves 159 characters.
            if (newPayerValue.length() > ((FormField) fieldsMap.get(PAYER_NAME_FIELD_NAME)).getMaxLength()) {
                newPayerValue = newPayerValue.substring(0, ((FormField) fieldsMap.get(PAYER_NAME_FIELD_NAME)).getMaxLength() - 1);
            }

            ((FormField) fieldsMap.get(PAYER_NAME_FIELD_NAME)).setValue(newPayerValue);
            ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged((GroupedField) fieldsMap.get(PAYER_NAME_FIELD_NAME));
        }
    }

    /**
     * Builds the "//"-framed address of the current customer. A payer account matching an IE mask
     * uses the first IE address type the customer has; otherwise the legal-entity types are tried.
     * Returns "" when no IE masks exist, the payer account is empty or no type matches. The
     * customer must be found.
     */
    private String findPayerAddress() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField payerAccountField = (FormField) fieldsMap.get(PAYER_ACCOUNT_FIELD_NAME);
        String address = "";

        if (!masksAccountsIE.isEmpty() && !TextUtils.isEmpty(payerAccountField.getValue())) {
            String currentCustomerId = AccountUtils.getCurrentCustomerId();
            Customer customer = bankData.findCustomer(currentCustomerId);

            // при совпадении с маской ИП берётся адрес ИП, иначе - адрес ЮЛ
            for (String mask : masksAccountsIE) {
                // Reset for each mask, so when no mask matches the result is the legal-entity
                // address from the last pass.
                address = "";
                if (payerAccountField.getValue().startsWith(mask)) {
                    if (!ieTypeAddresses.isEmpty()) {
                        for (String addressType : ieTypeAddresses) {
                            for (CustomerAddress custAddr : customer.getAddresses()) {
                                if (custAddr.getAddressTypeName().equalsIgnoreCase(addressType)) {
                                    address = org.spongycastle.jcajce.provider.digest.StringJoins.builder(address, "//").append(custAddr.getFullAddress()).append("//").toString();
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(address)) {
                                break;
                            }
                        }
                    }
                    // The first matching IE mask ends the search, whether or not an IE address was
                    // found.
                    break;
                } else {
                    if (!jurTypeAddresses.isEmpty()) {
                        for (String addressType : jurTypeAddresses) {
                            for (CustomerAddress custAddr : customer.getAddresses()) {
                                if (custAddr.getAddressTypeName().equalsIgnoreCase(addressType)) {
                                    address = org.spongycastle.jcajce.provider.digest.StringJoins.builder(address, "//").append(custAddr.getFullAddress()).append("//").toString();
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(address)) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        return address;
    }

    /**
     * Urgent sets send type code "4" with the urgent description; otherwise the default send
     * type's code and description. A missing dictionary item leaves an empty string in place of
     * its code or description.
     */
    public void onIsUrgentChange() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        boolean isUrgent = "1".equals(((FormField) fieldsMap.get(IS_URGENT_FIELD_NAME)).getValue());
        String sendTypeId = isUrgent? "4" : (defaultSendTypeDictItem!=null?defaultSendTypeDictItem.getCode():"");
        String sendTypeName = isUrgent? urgentlySendTypeDictItem!=null?urgentlySendTypeDictItem.getDescription():"":(defaultSendTypeDictItem!=null?defaultSendTypeDictItem.getDescription():"");
        ((FormField) fieldsMap.get(SEND_TYPE_CODE_FIELD_NAME)).setValue(sendTypeId);
        ((FormField) fieldsMap.get(SEND_TYPE_FIELD_NAME)).setValue(sendTypeName);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged((GroupedField) fieldsMap.get(SEND_TYPE_CODE_FIELD_NAME));
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged((GroupedField) fieldsMap.get(SEND_TYPE_FIELD_NAME));
    }

    /**
     * The notify checkbox shows when at least one channel is enabled; the contact fields are then
     * set from its current state.
     */
    public void setupContractorNotification() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        ((FormField) fieldsMap.get(DO_NOTIFY_CONTRACTOR_FIELD_NAME))
                .setVisible(isContractorEmailAvailable || isContractorPhoneAvailable);
        onNotifyContractorStateChange();
    }

    /**
     * Each contact field shows and is required only when its channel is enabled and notification
     * is checked, so unchecking hides both and drops the requirement.
     */
    public void onNotifyContractorStateChange() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        boolean doNotyf = "1".equals(((FormField) fieldsMap.get(DO_NOTIFY_CONTRACTOR_FIELD_NAME)).getValue());
        FormField email = (FormField) fieldsMap.get(CONTRACTOR_EMAIL_FIELD_NAME);
        FormField phone = (FormField) fieldsMap.get(CONTRACTOR_PHONE_FIELD_NAME);


        phone.setVisible(isContractorPhoneAvailable && doNotyf);
        email.setVisible(isContractorEmailAvailable && doNotyf);

        email.setRequired(isContractorEmailAvailable && doNotyf);

        phone.setRequired(isContractorPhoneAvailable && doNotyf);

        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(email);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(phone);
    }

    /**
     * Validates each named field and asks for a partial redraw of it; every name must exist in the
     * map.
     */
    private void validateFields(String... fieldNames) {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        for (int i = 0; i < fieldNames.length; i++) {
            FormField field = (FormField) fieldsMap.get(fieldNames[i]);
            field.validate();
            field.setLiteUpdate(true);
            ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(field);
        }
    }


    /**
     * Keeps the current correspondent account if the CorrAccounts table has it, otherwise takes
     * the number of the first default item found for the BIC, or "" when there is none. With an
     * empty BIC only the default flag filters, so the first default of any BIC is taken.
     */
    private void checkCurrentCorrAccount() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        String currentBic = ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME)).getValue();
        ArrayList filter = new ArrayList();

        if (!TextUtils.isEmpty(currentBic)) {
            FilterStatement.Statement bicFs = new FilterStatement.Statement("BIC", currentBic);
            filter.add(bicFs);
        }

        FilterStatement.Statement defaultFs = new FilterStatement.Statement("IsDefault", "1");
        filter.add(defaultFs);

        List corrAccounts = MBSClient.getAppContext().getMainDataManager().getDictionaryItems("CorrAccounts", filter);
        boolean isListNotEmpty = corrAccounts != null && !corrAccounts.isEmpty();

        String defaultCorrAccount = "";
        if (isListNotEmpty) {
            CorrAccount corrAccount = (CorrAccount) corrAccounts.get(0);
            defaultCorrAccount = corrAccount.getAccountNumber();
        }

        FormField corrAccountField = (FormField) fieldsMap.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME);
        boolean isExistsCurrentAcc = MBSClient.getAppContext().getDBUtility().hasAccount("CorrAccounts", corrAccountField.getValue());
        ((FormField) fieldsMap.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME)).setValue(isExistsCurrentAcc ? corrAccountField.getValue() : defaultCorrAccount);
        // Runs last so that an empty, hidden field can still be filled by BIC.
        setupReceiverCorrAccount();
    }

    /**
     * Открывает форму ввода реквизитов платежа ЖКУ.
     */
    public void openZHKUForm() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String ground = ((FormField) fieldsMap.get(GROUND_FIELD_NAME)).getValue();

        Intent intent = new Intent(recyclerView.getContext(), ZHKUPaymentFormActivity.class);
        intent.putExtra("GROUND", ground);

        ((Activity)recyclerView.getContext()).startActivityForResult(intent, 90);
    }

    /**
     * Acts only when the name differs from the recorded one. Clearing a name that was set unchecks
     * "save as template", which also hides the name field. The new name is then recorded.
     */
    public void onTemplateNameLostFocus() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String name = ((FormField) fieldsMap.get(TEMPLATE_NAME_FIELD_NAME)).getValue();
        if (!savedTemplateName.equals(name)) {
            // Если ранее было имя шаблона, а теперь имя шаблона удалено - убираем галочку "Сохранить как шаблон"
            if (!TextUtils.isEmpty(savedTemplateName) && TextUtils.isEmpty(name)) {
                FormField saveTemplateField = (FormField)fieldsMap.get(ADD_AS_TEMPLATE_FIELD_NAME);
                saveTemplateField.setValue("0");
                ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged((GroupedField) fieldsMap.get(ADD_AS_TEMPLATE_FIELD_NAME));
                onAddAsTemplateStateChange();
            }
            saveTemplateName();
        }
    }

    private void saveTemplateName() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField receiverField = (FormField) fieldsMap.get(TEMPLATE_NAME_FIELD_NAME);
        savedTemplateName = receiverField.getValue();
    }

    /**
     * Unparsable values are stored as 0, matching how the lost-focus handlers parse them.
     */
    public void saveNDS() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        savedNDS = ValueParser.parseDouble(((FormField) fieldsMap.get(NDS_FIELD_NAME)).getValue(), 0D);
        savedNDSPercent = ValueParser.parseDouble(((FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME)).getValue(), 0D);
    }

    public void saveReceiverINN() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField receiverINNField = (FormField) fieldsMap.get(RECEIVER_INN_FIELD_NAME);
        savedReceiverINN = receiverINNField.getValue();
    }

    /**
     * The field value must be non-null; a null saved INN makes any value count as changed.
     */
    private boolean isReceiverINNChanged() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField receiverINNField = (FormField) fieldsMap.get(RECEIVER_INN_FIELD_NAME);
        String receiverINN = receiverINNField.getValue();
        return !receiverINN.equals(savedReceiverINN);
    }

    public void setOriginalPayerINN(String originalPayerINN) {
        this.originalPayerINN = originalPayerINN;
    }

    /**
     * Joins params 1 to 3 with dots and keeps the result only if it is a valid date; otherwise
     * param1 alone is shown. Example: params "0", "" and "" give "0..", which is invalid, so the
     * field shows "0". This is the inverse of onDocDateParamChange.
     */
    public void setupDocDateParam() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String docDateParamValue1 = ((FormField) fieldsMap.get(DOC_DATE_PARAM1_FIELD_NAME)).getValue();
        String docDateParamValue2 = ((FormField) fieldsMap.get(DOC_DATE_PARAM2_FIELD_NAME)).getValue();
        String docDateParamValue3 = ((FormField) fieldsMap.get(DOC_DATE_PARAM3_FIELD_NAME)).getValue();
        FormField docDateParamField = (FormField) fieldsMap.get(DOC_DATE_PARAM_FIELD_NAME);
        String newVal = docDateParamValue1.concat(".").concat(docDateParamValue2).concat(".").concat(docDateParamValue3);
        newVal = DateUtils.isValidDate(newVal) ? newVal : docDateParamValue1;
        docDateParamField.setValue(newVal);
    }

    /**
     * Opens the dictionary for the tapped field with extra criteria per dictionary: account
     * filters plus the other account's ID, a budget-only flag for contractors, a BIC filter for
     * correspondent accounts and a length flag for income types.
     */
    @Override
    public void onCallDictionary(View view) {
        FormField field = ((FormFieldWidget) view).getFormField();
        String dictionaryName = field.getDictionaryName();
        String fieldName = field.getName();

        Bundle dictionaryBundle = androidx.mediarouter.media.CommonCalls.bundleOf(
                "DictionaryName", dictionaryName, "FieldName", fieldName);

        if ("Account".equals(dictionaryName)) {
            // Picking the payer account passes the receiver account ID, and any other account
            // field passes the payer account ID.
            String acctFinRefFieldName = PAYER_ACCOUNT_FIELD_NAME.equals(fieldName) ? RECEIVER_ACCOUNT_ID_FIELD_NAME : PAYER_ACCOUNT_ID_FIELD_NAME;
            Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

            int paymentType = androidx.mediarouter.media.CommonCalls.parseIntOr(0, ((FormField) fieldsMap.get(PAYMENT_TYPE_FIELD_NAME)).getValue());

            dictionaryBundle.putAll(DocumentHelper.buildAccountsBundle());
            FormField acctFinRefField = (FormField) fieldsMap.get(acctFinRefFieldName);
            // For payment type 1 the other ID is passed only when the receiver account is being
            // picked.
            if (acctFinRefField != null && !TextUtils.isEmpty(acctFinRefField.getValue())
                    && (paymentType != 1 || fieldName.equals(RECEIVER_ACCOUNT_FIELD_NAME))) {
                dictionaryBundle.putInt("AccountID", Integer.valueOf(acctFinRefField.getValue()));
            }
        } else if ("Contractors".equals(dictionaryName)) {
            Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
            // Here an unparsable payment type counts as 2, unlike elsewhere; only type 3 restricts
            // the list to budget contractors.
            int paymentType = androidx.mediarouter.media.CommonCalls.parseIntOr(2, ((FormField) fieldsMap.get(PAYMENT_TYPE_FIELD_NAME)).getValue());
            String onlyBudget = paymentType == 3 ? "1" : "0";
            dictionaryBundle.putString("OnlyBudget", onlyBudget);
        } else if ("CorrAccounts".equals(dictionaryName)) {
            Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
            String bic = ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME)).getValue();
            FilterStatement.Statement filterStatement = new FilterStatement.Statement("BIC", bic);
            ArrayList filterStmts = new ArrayList<>(1);
            filterStmts.add(filterStatement);
            dictionaryBundle.putParcelableArrayList("Filter", filterStmts);
        } else if ("IncomeType".equals(dictionaryName)) {
            dictionaryBundle.putBoolean("IS_MAX_LENGTH_LIMIT", true);
        }
        FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(), dictionaryBundle, this, field);
    }

    /**
     * Opens the date picker for the tapped field. TAX_DATE fields hold formatted text instead of
     * milliseconds, so their value is not passed and the picker opens without a preset date.
     */
    @Override
    public void onCallDatePicker(View view) {
        FormField field = ((SelectDateFieldWidget)view).getFormField();
        String fieldName = field.getName();
        String fieldValue = field.getValue();

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(fieldValue) && field.getInputFormat() != FormatType.TAX_DATE) {
            bundle.putLong("Date", Long.valueOf(fieldValue));
        }
        bundle.putString("FieldName", fieldName);


        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setArguments(bundle);
        newFragment.setOnDateSetListener(this);
        newFragment.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    /**
     * Stores the picked date as formatted text for TAX_DATE fields or as milliseconds otherwise,
     * validates it and runs the field's change handler.
     */
    @Override
    public void onSelectDate(Bundle dateParams) {
        String dateFieldName = dateParams.getString("FieldName");
        long date = dateParams.getLong("Date");
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField field = (FormField) fieldsMap.get(dateFieldName);
        if (field != null) {
            String fieldValue = field.getInputFormat() == FormatType.TAX_DATE ? DateUtils.formatDateOrPlaceholder(date)
                    : String.valueOf(date);
            field.setValue(fieldValue);
            field.validate();

            String onChangeHandler = field.getOnChangeHandlerName();

            if (!TextUtils.isEmpty(onChangeHandler)) {
                HandlerInvoker.invoke(this, onChangeHandler);
            }

            ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged((GroupedField) fieldsMap.get(dateFieldName));
        }

        // Runs even when the field name is unknown; the payment type must be a number here.
        int paymentType = Integer.parseInt(((FormField) fieldsMap.get(PAYMENT_TYPE_FIELD_NAME)).getValue());
        if (paymentType == 2) {
            if (dateFieldName.equals(DOCUMENT_DATE_FIELD_NAME)) {
                setupIncomeTypeCodeVisibility(date);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

    }

    /**
     * Shows the income type code only when the receiver account is non-empty, matches one of the
     * 5286U prefixes or is a salary account, and the date compared with the law start date gives a
     * non-negative fieldDifference. A null date means the server's current day; a missing or
     * unparsable start date hides the field. A hidden field is emptied.
     */
    public void setupIncomeTypeCodeVisibility(Long operDateMs) {

        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        Long todayMstag = operDateMs == null ? DateUtils.serverTodayMillis() : operDateMs;
        Long startLawDateValue = ValueParser.parseLong(functionalitySettings.getSettingValue("Law", SettingKey.LAW_5286U.toString()), null);
        boolean dateValidation = startLawDateValue!=null && DateUtils.fieldDifference(todayMstag, startLawDateValue) >= 0;

        String limitPrefixes = functionalitySettings.getSettingValue("Law", SettingKey.LAW_5286UPREFIXES.toString());
        String receiverAccount = ((FormField) fieldsMap.get(RECEIVER_ACCOUNT_FIELD_NAME)).getValue();

        boolean hasPrefix = isReceiverAccountHasPrefix(receiverAccount, limitPrefixes);
        boolean isSalaryAccount = MBSClient.getAppContext().getDBUtility().hasAccount("SalaryAccount", receiverAccount);
        boolean accountValidation = hasPrefix || isSalaryAccount;
        boolean receiverAccountValidation = !TextUtils.isEmpty(receiverAccount) && accountValidation;
        boolean visibleIncomeTypeCode = receiverAccountValidation && dateValidation;
        ((FormField) fieldsMap.get(INCOME_TYPE_CODE_FIELD_NAME)).setVisible(visibleIncomeTypeCode);
        if (!visibleIncomeTypeCode) {
            ((FormField) fieldsMap.get(INCOME_TYPE_CODE_FIELD_NAME)).setValue("");
        }
    }

    /**
     * Shows the pay type parameter for an empty receiver account or one starting with either of
     * the two hard-coded prefixes; a hidden parameter is emptied so no stale value is sent.
     */
    public void setupPayTypeParamVisibility() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String receiverAccount = ((FormField) fieldsMap.get(RECEIVER_ACCOUNT_FIELD_NAME)).getValue();

        boolean visiblePayTypeParam = TextUtils.isEmpty(receiverAccount) || receiverAccount.startsWith("40817") || receiverAccount.startsWith("40820");
        ((FormField) fieldsMap.get(PAY_TYPE_PARAM_FIELD_NAME)).setVisible(visiblePayTypeParam);
        if (!visiblePayTypeParam) {
            ((FormField) fieldsMap.get(PAY_TYPE_PARAM_FIELD_NAME)).setValue("");
        }
    }

    /**
     * Shows Reserv23 only when the 383P start date is set and fieldDifference from the server's
     * current day is non-negative; a hidden field is emptied. Returns the visibility.
     */
    public boolean setupReserv23Visibility() {

        Long startLaw383pDate = ValueParser.parseLong(functionalitySettings.getSettingValue("Law", SettingKey.LAW_383P.toString()), null);
        boolean addData = startLaw383pDate != null && DateUtils.fieldDifference(DateUtils.serverTodayMillis(), startLaw383pDate) >= 0;

        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        ((FormField) fieldsMap.get(RESERV_23_FIELD_NAME)).setVisible(addData);
        if (!addData) {
            ((FormField) fieldsMap.get(RESERV_23_FIELD_NAME)).setValue("");
        }

        return addData;
    }

    /**
     * The access checker is initialised before its object is read. The Ground button shows when
     * the current customer has the utility-payment service; no adapter notification follows, so
     * the change shows when the row is next bound.
     */
    public void setupZHKUBtnVisibility() {

        AccountAccessChecker accessChecker = AccountAccessChecker.getInstance();
        String currentCustomerId = AccountUtils.getCurrentCustomerId();
        accessChecker.ensureInitialized();

        boolean showGroundBtn = ((com.google.android.gms.gcm.MultiRoleHolder) accessChecker.object)
                .hasService(currentCustomerId, ServiceFeature.ZHKU_PAYMENT);

        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField groundField = (FormField) fieldsMap.get(GROUND_FIELD_NAME);
        groundField.setButtonVisible(showGroundBtn);
    }

    /**
     * A picked item goes through dictionaryCallback; free text under "Text" is written as is,
     * clears the hint and runs the field's change handler. Either way the field is validated and
     * redrawn, so "FieldName" must name a field in the map.
     */
    @Override
    public void onDictionaryClosed(Bundle closeParams) {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String fieldName = closeParams.getString("FieldName");
        FormField field = (FormField) fieldsMap.get(fieldName);
        if (closeParams.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(closeParams);
        } else if (closeParams.containsKey("Text") && closeParams.containsKey("FieldName")) {
            field.setValue(closeParams.getString("Text"));
            field.setHint("");
            String onChangeHandlerName = field.getOnChangeHandlerName();
            if (!TextUtils.isEmpty(onChangeHandlerName)) {
                HandlerInvoker.invoke(this, onChangeHandlerName);
            }
        }
        field.validate();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged((GroupedField) fieldsMap.get(fieldName));
    }

    /**
     * Dismissal keeps the old value and only revalidates and redraws the field.
     */
    @Override
    public void onDictionaryDismissed(Bundle closeParams) {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String fieldName = closeParams.getString("FieldName");
        FormField field = (FormField) fieldsMap.get(fieldName);
        field.validate();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged((GroupedField) fieldsMap.get(fieldName));
    }

    /**
     * Unpacks the dictionary name, target field and chosen item so dictionaryCallback can also be
     * called directly, as onChangePayerAccount does.
     */
    private void onDictionaryItemChosen(Bundle closeParams) {
        String dictName = closeParams.getString("DictionaryName");
        String dictFieldName = closeParams.getString("FieldName");
        ContentValues dictItemData = closeParams.getParcelable("DictionaryItemData");

        dictionaryCallback(dictName, dictFieldName, dictItemData);
    }

    /**
     * Writes a chosen dictionary item into the fields for its dictionary and runs the follow-up
     * logic; unknown dictionaries change nothing but still cause the full redraw at the end.
     */
    public void dictionaryCallback(String dictName, String dictFieldName, ContentValues dictItemContentValues) {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        switch (dictName) {
            case "PayOperTypeInt138i":
                ((FormField) fieldsMap.get(OPER_CODE_FIELD_NAME)).setValue(dictItemContentValues.getAsString("Code"));
                // A new oper code changes the "{VO...}" prefix of Ground.
                setupNDS138();
                break;
            case "PayTypeParam":
                ((FormField) fieldsMap.get(PAY_TYPE_PARAM_FIELD_NAME))
                        .setValue(dictItemContentValues.getAsString("PayTypeParam"));
                break;
            // Fills every receiver field from the contractor. The previous BIC is read before it
            // is overwritten, so the bank lookup runs only when the BIC changed or the new one is
            // null.
            case "Contractors": {
                String prevBic = ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME)).getValue();
                String bic = dictItemContentValues.getAsString("BIC");

                String receiverInn = dictItemContentValues.getAsString("INN");
                ((FormField) fieldsMap.get(RECEIVER_INN_FIELD_NAME)).setValue(receiverInn);

                String receiverCorrAccountValue = dictItemContentValues.getAsString("CorrAccount");
                ((FormField) fieldsMap.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME)).setValue(receiverCorrAccountValue);

                String receiverKpp = dictItemContentValues.getAsString("FiscalReasonCode");
                ((FormField) fieldsMap.get(RECEIVER_KPP_FIELD_NAME)).setValue(receiverKpp);

                String contractorName = dictItemContentValues.getAsString("NameShort");
                ((FormField) fieldsMap.get(RECEIVER_FIELD_NAME)).setValue(contractorName);

                String receiverAccountVal = dictItemContentValues.getAsString("Account");
                ((FormField) fieldsMap.get(RECEIVER_ACCOUNT_FIELD_NAME)).setValue(receiverAccountVal);

                String receiverBankType = dictItemContentValues.getAsString("BankType");
                ((FormField) fieldsMap.get(RECEIVER_BANK_TYPE_FIELD_NAME)).setValue(receiverBankType);

                String receiverBankName = dictItemContentValues.getAsString("BankName");
                ((FormField) fieldsMap.get(RECEIVER_BANK_NAME_FIELD_NAME)).setValue(receiverBankName);

                ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME)).setHint(dictItemContentValues.getAsString("BankName"));

                String receiverPlaceType = dictItemContentValues.getAsString("BankPlaceType");
                ((FormField) fieldsMap.get(RECEIVER_PLACE_TYPE_FIELD_NAME)).setValue(receiverPlaceType);

                String receiverPlace = dictItemContentValues.getAsString("BankPlace");
                ((FormField) fieldsMap.get(RECEIVER_PLACE_FIELD_NAME)).setValue(receiverPlace);

                ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME)).setValue(bic);

                String phoneMask = dictItemContentValues.getAsString("Phone");

                // A contractor phone that does not match phonePattern is dropped rather than
                // written.
                String phone = TextUtils.isEmpty(phoneMask)? "" :
                        DocumentHelper.phonePattern.matcher(phoneMask).matches() ? phoneMask : "";

                String email = dictItemContentValues.getAsString("Email");

                ((FormField) fieldsMap.get(CONTRACTOR_PHONE_FIELD_NAME)).setValue(phone);
                ((FormField) fieldsMap.get(CONTRACTOR_EMAIL_FIELD_NAME)).setValue(email);

                validateFields(RECEIVER_INN_FIELD_NAME, RECEIVER_KPP_FIELD_NAME, RECEIVER_ACCOUNT_FIELD_NAME,
                        RECEIVER_BIC_FIELD_NAME, GROUND_FIELD_NAME, CONTRACTOR_PHONE_FIELD_NAME, CONTRACTOR_EMAIL_FIELD_NAME);

                // The template name follows the new receiver name and is recorded as saved.
                onReceiverNameChange();

                if (bic == null || !bic.equals(prevBic)) {
                    // A null new BIC also lands here; onReceiverBicChange then sees it as empty
                    // and only re-checks the correspondent account.
                    onReceiverBicChange();
                }

                // The income type code is recalculated only when the contractor supplied an
                // account.
                onChangeReceiverAccount(!TextUtils.isEmpty(((FormField) fieldsMap.get(RECEIVER_ACCOUNT_FIELD_NAME)).getValue()));
                // Runs last so a new INN from the contractor triggers the traffic-light check.
                checkReceiverINNIfNeeded();
                break;
            }
            case "CorrAccounts":
                ((FormField) fieldsMap.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME)).setValue(dictItemContentValues.getAsString("AccountNumber"));

                break;
            case "CustomerKPP":
                ((FormField) fieldsMap.get(PAYER_KPP_FIELD_NAME)).setValue(dictItemContentValues.getAsString("Code"));
                break;
            case "PayGrndParam":
                ((FormField) fieldsMap.get(PAY_GRND_PARAM_FIELD_NAME)).setValue(dictItemContentValues.getAsString("PayGrndParam"));
                break;
            // "Value" must be a numeric account ID. Different BICs are allowed only for payment
            // type 1, and the chosen item fills either the payer or the receiver account with its
            // own follow-up handler.
            case "Account": {
                int acctFinRefVal = Integer.valueOf(dictItemContentValues.getAsString("Value"));
                int paymentType = androidx.mediarouter.media.CommonCalls.parseIntOr(0,
                        ((FormField) fieldsMap.get(PAYMENT_TYPE_FIELD_NAME)).getValue());
                boolean allowedDifferentBICs = paymentType == 1 ? areDifferentBICsAvailable : false;
                boolean useGluedName = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.LAW_732P, functionalitySettings, "Law", "1");
                if (PAYER_ACCOUNT_FIELD_NAME.equals(dictFieldName)) {
                    ((FormField) fieldsMap.get(PAYER_ACCOUNT_ID_FIELD_NAME)).setValue(String.valueOf(acctFinRefVal));
                    FormUiUtils.fillAccountField((AccountField) fieldsMap.get(PAYER_ACCOUNT_FIELD_NAME), acctFinRefVal, allowedDifferentBICs, useGluedName);
                    onChangePayerAccount();
                } else {
                    ((FormField) fieldsMap.get(RECEIVER_ACCOUNT_ID_FIELD_NAME)).setValue(String.valueOf(acctFinRefVal));
                    FormUiUtils.fillAccountField((AccountField) fieldsMap.get(RECEIVER_ACCOUNT_FIELD_NAME), acctFinRefVal, allowedDifferentBICs, useGluedName);
                    onChangeReceiverAccount();
                }
                break;
            }
            case "IncomeType":
                ((FormField) fieldsMap.get(INCOME_TYPE_CODE_FIELD_NAME)).setValue(dictItemContentValues.getAsString("Code"));
                break;
            // Stores the period code and description, then rebuilds the period params and visible
            // inputs.
            case "TaxPeriodParam":
                ((FormField) fieldsMap.get(TAX_PERIOD_CODE_FIELD_NAME)).setValue(dictItemContentValues.getAsString("Value"));
                ((FormField) fieldsMap.get(TAX_PERIOD_PARAM_DICT_FIELD_NAME)).setValue(dictItemContentValues.getAsString("Description"));
                setTaxParamsByDict();
                break;
            // Under the 58n rule a non-empty CBC code outside the 58n prefix sets the customs
            // office code to "0", clears its error and copies it into param1. The ENP Ground rule
            // runs for every pick.
            case "CBCCodes": {
                String newCbcCode = dictItemContentValues.getAsString("CBCcode");
                ((FormField) fieldsMap.get(CBC_CODE_FIELD_NAME)).setValue(newCbcCode);

                if (isTimeFor58nLaw && !TextUtils.isEmpty(newCbcCode) && !newCbcCode.startsWith(CBC_58N_CODE)) {
                    ((FormField) fieldsMap.get(CUSTOMS_OFFICE_CODE_FIELD_NAME)).setValue("0");
                    setValidationError(CUSTOMS_OFFICE_CODE_FIELD_NAME, null);
                    setTaxParamByCustomsOfficeCode();
                }

                setup58nLawGround();

                break;
            }
            // Both the payer INN and the payer KPP and editability depend on Stat1256, so both are
            // re-run after it changes.
            case "Stat1256":
                ((FormField) fieldsMap.get(STAT1256_FIELD_NAME)).setValue(dictItemContentValues.getAsString("Stat1256"));
                setupPayerINN();
                setupPayer(false);
                break;
            case "PayUrgentType":
                ((FormField) fieldsMap.get(PAYMENT_URGENT_FIELD_NAME)).setValue(dictItemContentValues.getAsString("Code"));
                break;
            // Same bank-field fill as onReceiverBankLoaded, but a changed BIC goes down the
            // contractor load path instead of a new bank lookup. A null item clears the bank
            // fields and leaves the BIC alone.
            case "BankRu": {
                boolean isUseGluedName = androidx.mediarouter.media.CommonCalls.settingEquals(
                        SettingKey.LAW_732P, functionalitySettings, "Law", "1")
                        && dictItemContentValues != null && !TextUtils.isEmpty(dictItemContentValues.getAsString("GluedName"));
                ((FormField) fieldsMap.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME))
                        .setValue(dictItemContentValues != null ? dictItemContentValues.getAsString("CorrAccount") : "");
                ((FormField) fieldsMap.get(RECEIVER_BANK_TYPE_FIELD_NAME))
                        .setValue(dictItemContentValues != null ? dictItemContentValues.getAsString("Type") : "");
                String bankName = dictItemContentValues != null
                        ? dictItemContentValues.getAsString(isUseGluedName ? "GluedName" : "Name") : "";
                ((FormField) fieldsMap.get(RECEIVER_BANK_NAME_FIELD_NAME)).setValue(bankName);
                ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME)).setHint(bankName);
                ((FormField) fieldsMap.get(RECEIVER_PLACE_TYPE_FIELD_NAME))
                        .setValue(dictItemContentValues != null ? dictItemContentValues.getAsString("PlaceType") : "");
                ((FormField) fieldsMap.get(RECEIVER_PLACE_FIELD_NAME))
                        .setValue(dictItemContentValues != null ? dictItemContentValues.getAsString("Place") : "");
                if (dictItemContentValues != null) {
                    String prevBic = ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME)).getValue();
                    String newBic = dictItemContentValues.getAsString("BIC");
                    ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME)).setValue(newBic);
                    if (newBic == null || !newBic.equals(prevBic)) {
                        onReceiverBicChangedByDict();
                    }
                }
                break;
            }
            default:
                break;
        }

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Removes an existing "{VO...}" prefix found by voTemplatePattern together with one following
     * space, then adds "{VO" plus the oper code and a space. Example: code "60070" and Ground "X"
     * give "{VO60070} X". An empty code leaves Ground without prefix.
     */
    public void setupNDS138() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String groundValue = ((FormField) fieldsMap.get(GROUND_FIELD_NAME)).getValue();
        String operCodeValue = ((FormField) fieldsMap.get(OPER_CODE_FIELD_NAME)).getValue();

        Matcher matcher = DocumentHelper.voTemplatePattern.matcher(groundValue);
        String prefixStr = matcher.find() ? matcher.group(1) : null;
        if (prefixStr != null) {
            groundValue = groundValue.substring(prefixStr.length());

            // A Ground reduced to a single space is kept as is instead of becoming empty.
            if (groundValue.length() > 1 && groundValue.charAt(0) == ' ') {
                groundValue = groundValue.substring(1);
            }
        }

        String newGround = TextUtils.isEmpty(operCodeValue) ? groundValue : "{VO".concat(operCodeValue).concat("} ").concat(groundValue);
        ((FormField) fieldsMap.get(GROUND_FIELD_NAME)).setValue(newGround);
        ((FormField) fieldsMap.get(GROUND_FIELD_NAME)).validate();
        ((FormField) fieldsMap.get(GROUND_FIELD_NAME)).setLiteUpdate(true);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged((GroupedField) fieldsMap.get(GROUND_FIELD_NAME));
    }

    /**
     * Runs only under the 58n rule for payment type 3 with a CBC code from the ENP list. The ENP
     * tag replaces Ground only when Ground is empty or is exactly the localized without-VAT text
     * after trimming, so user text is not overwritten.
     */
    private void setup58nLawGround() {
        if (!isTimeFor58nLaw) {
            return;
        }

        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        int paymentTypeValue = androidx.mediarouter.media.CommonCalls.parseIntOr(0, ((FormField) fieldsMap.get(PAYMENT_TYPE_FIELD_NAME)).getValue());

        if(paymentTypeValue == 3) {
            String cbcCode = ((FormField) fieldsMap.get(CBC_CODE_FIELD_NAME)).getValue();

            if (TextUtils.isEmpty(cbcCode) || !enpCbcCodes.contains(cbcCode)) {
                return;
            }

            String oldGround = ((FormField) fieldsMap.get(GROUND_FIELD_NAME)).getValue();

            String ndsWithout = LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.paymentGroundWithoutNds);

            if (oldGround == null || oldGround.isEmpty() || oldGround.trim().equals(ndsWithout)) {
                ((FormField) fieldsMap.get(GROUND_FIELD_NAME)).setValue(GROUND_ENP_TAG);
                ((FormField) fieldsMap.get(GROUND_FIELD_NAME)).validate();
            }
        }
    }


    /**
     * Copies the payer branch's bank details, branch ID and bank record ID into the payer fields;
     * the payer account ID must be a number that bankData resolves. For payment types other than 1
     * it then refreshes the payer with the KPP forced from the customer.
     */
    private void onChangePayerAccount() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        Account payerAccount = bankData.findAccountById(Integer.valueOf(((FormField) fieldsMap.get(PAYER_ACCOUNT_ID_FIELD_NAME)).getValue()));
        final int contextRelationID = payerAccount.getContextRelationID();
        Branch branch = bankData.getRelation(contextRelationID).branch;
        boolean isUseGluedName = androidx.mediarouter.media.CommonCalls.settingEquals(
                SettingKey.LAW_732P, functionalitySettings, "Law", "1")
                && !TextUtils.isEmpty(branch.getPaymentGluedName());

        ((FormField) fieldsMap.get(PAYER_CORR_ACCOUNT_FIELD_NAME)).setValue(branch.getCorrAccount());
        ((FormField) fieldsMap.get(PAYER_BANK_TYPE_FIELD_NAME)).setValue(branch.getType());
        String bankName = (isUseGluedName ? branch.getPaymentGluedName() : branch.getPaymentName());
        ((FormField) fieldsMap.get(PAYER_BANK_NAME_FIELD_NAME)).setValue(bankName);
        ((FormField) fieldsMap.get(PAYER_PLACE_TYPE_FIELD_NAME)).setValue(branch.getPlaceType());
        ((FormField) fieldsMap.get(PAYER_PLACE_FIELD_NAME)).setValue(branch.getPlace());
        ((FormField) fieldsMap.get(PAYER_BIC_FIELD_NAME)).setValue(branch.getBIC());
        ((FormField) fieldsMap.get(BRANCH_ID_FIELD_NAME)).setValue(String.valueOf(branch.getID()));
        ((FormField) fieldsMap.get(BRANCH_BANK_RECORD_ID_FIELD_NAME)).setValue(branch.getBankRecordID());
        setupOperCodeVisibility();

        int paymentType = Integer.valueOf(((FormField) fieldsMap.get(PAYMENT_TYPE_FIELD_NAME)).getValue());
        if (paymentType != 1) {
            setupPayer(true);
        } else {
            FormField payerAccountField = (FormField) fieldsMap.get(PAYER_ACCOUNT_ID_FIELD_NAME);
            FormField receiverAccountField = (FormField) fieldsMap.get(RECEIVER_ACCOUNT_ID_FIELD_NAME);
            AccountField receiverAccountTextField = (AccountField) fieldsMap.get(RECEIVER_ACCOUNT_FIELD_NAME);

            // For payment type 1 the receiver is chosen among the customer's RUR accounts,
            // excluding status values 0 and 5.
            String[] accCurrencies = new String[]{"RUR"};
            int[] statusValuesToExclude = new int[]{0, 5};
            ArrayList receiverAccs = bankData.filterAccounts(AccountUtils.getCurrentCustomerId(), accCurrencies, statusValuesToExclude, null);

            // With exactly two such accounts the receiver is set to the one that is not the payer:
            // accounts 10 and 11 with payer 10 make 11 the receiver. This runs the receiver branch
            // of dictionaryCallback, and through it onChangeReceiverAccount.
            if (receiverAccs.size() == 2 && !TextUtils.isEmpty(payerAccountField.getValue())) {
                boolean isFirstReceiver = String.valueOf(((Account) receiverAccs.get(0)).getID()).equals(payerAccountField.getValue());
                ContentValues values = new ContentValues();
                values.put("Value", String.valueOf(((Account) receiverAccs.get(isFirstReceiver ? 1 : 0)).getID()));
                dictionaryCallback("Account", RECEIVER_ACCOUNT_FIELD_NAME, values);
            } else {
                // Otherwise a receiver equal to the payer is cleared completely, including its
                // hint, name, balance and currency sign.
                if (payerAccountField.getValue() != null && payerAccountField.getValue().equals(receiverAccountField.getValue())) {
                    receiverAccountField.setValue("");
                    receiverAccountTextField.setValue("");
                    receiverAccountTextField.setHint("");
                    receiverAccountTextField.setAccountName("");
                    receiverAccountTextField.setAccountRest("");
                    receiverAccountTextField.setCurrencySignISOCode("");
                }
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Applies the template checkbox state first, then records the current name as the saved one.
     */
    public void setupTemplateName() {
        onAddAsTemplateStateChange();
        saveTemplateName();
    }

    /**
     * An unparsable rule counts as 5. The NDS group is shown when the rule is not a dictionary
     * item or is 5, and NDS and rate are editable only for rule 5. Example: rule "2" as a valid
     * item hides the group.
     */
    public void setupNDS() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        FormField ndsRuleField = (FormField) fieldsMap.get(NDS_RULE_FIELD_NAME);
        int ndsRule = androidx.mediarouter.media.CommonCalls.parseIntOr(5, ndsRuleField.getValue());
        boolean containsAccounItem = DocumentHelper.containsAccountItem(ndsRuleField.getValue(), ndsRuleField.getDictionaryName());
        boolean isVisibleNDSGroup = !containsAccounItem || ndsRule == 5;
        boolean isEditable = ndsRule == 5;

        FormField ndsField = (FormField) fieldsMap.get(NDS_FIELD_NAME);
        FormField ndsRateField = (FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME);

        ndsField.getSubgroup().setVisible(isVisibleNDSGroup);
        ndsField.setEditable(isEditable);
        ndsRateField.setEditable(isEditable);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(ndsField);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(ndsRateField);
    }

    /**
     * Sets the default calculation type for the rule and a fixed rate for rules 2, 1, 4 and 3, or
     * the configured rate for rule 6; other rules keep the current rate. The NDS type must be
     * applied before recalculation because calcNDSAndFillFields reads the NDS template it sets.
     */
    public void onChangeNDSRule() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField ndsRuleField = (FormField) fieldsMap.get(NDS_RULE_FIELD_NAME);
        int ndsRule = androidx.mediarouter.media.CommonCalls.parseIntOr(5, ndsRuleField.getValue());
        int newNdsCalcMethod = NDSCalculationType.getDefaultTypeByRule(ndsRule);
        ((FormField) fieldsMap.get(NDS_CALCULATION_TYPE_FIELD_NAME)).setValue(String.valueOf(newNdsCalcMethod));

        switch (ndsRule) {
            case 2:
                ((FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME)).setValue(String.valueOf(20));
                break;
            case 1:
                ((FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME)).setValue(String.valueOf(18));
                break;
            case 4:
                ((FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME)).setValue(String.valueOf(0));
                break;
            case 3:
                ((FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME)).setValue(String.valueOf(10));
                break;
            case 6:
                ((FormField) fieldsMap.get(NDS_PERCENT_FIELD_NAME)).setValue(String.valueOf(ndsPercentFromSetting));
                break;
        }
        onChangeNDSType();
        calcNDSAndFillFields(false, true);
        // Visibility and editability are applied last, after the values have been recalculated.
        setupNDS();
    }

    /**
     * Sets the NDS template text for the current calculation type and its system name; when no
     * calculation type is found for the code, the VAT code for that number is used as the system
     * name.
     */
    private void onChangeNDSType() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        int ndsCalculationTypeCode = androidx.mediarouter.media.CommonCalls.parseIntOr(0,
                ((FormField) fieldsMap.get(NDS_CALCULATION_TYPE_FIELD_NAME)).getValue());
        NDSCalculationType ndsCalcType = DocumentHelper.findNdsCalculationType(ndsCalculationTypeCode, null);

        ((FormField) fieldsMap.get(NDS_TEMPLATE_FIELD_NAME)).setValue(DocumentHelper.getPaymentGroundText(recyclerView.getContext(), ndsCalculationTypeCode));

        String ndsSystemName = ndsCalcType != null ? ndsCalcType.getSystemName() : DocumentHelper.getVatCode(ndsCalculationTypeCode);
        ((FormField) fieldsMap.get(NDS_SYSTEM_NAME_FIELD_NAME)).setValue(ndsSystemName);
    }

    /**
     * Устанавливает наименование и КПП получателя на основании params,
     * проверяет поля на валидность и оповещает DocumentEditFormRVAdapter о необходимости изменения соответствующих полей.
     *
     * @param params - должны быть гарантированны поля типа String с названиями Name и KPP,
     *                которые представляют Наименование и КПП контрагента соотв-но
     */
    private void setReceiverData(Bundle params) {
        String name = params.getString("Name");
        String kpp = params.getString("KPP");

        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        ((FormField) fieldsMap.get(RECEIVER_FIELD_NAME)).setValue(name);
        ((FormField) fieldsMap.get(RECEIVER_FIELD_NAME)).validate();

        ((FormField) fieldsMap.get(RECEIVER_KPP_FIELD_NAME)).setValue(kpp);
        ((FormField) fieldsMap.get(RECEIVER_KPP_FIELD_NAME)).validate();

        // Read before the two rows are redrawn, because the redraw would drop the focus.
        String inputComponentName = Keyboard.getFocusedFormFieldName((Activity) recyclerView.getContext());

        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(((FormField) fieldsMap.get(RECEIVER_FIELD_NAME)));
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(((FormField) fieldsMap.get(RECEIVER_KPP_FIELD_NAME)));

        if (!TextUtils.isEmpty(inputComponentName)) {
            // восстанавливаем фокус после перерисовки
            ((FormField) fieldsMap.get(inputComponentName)).setNeedRequestFocus(true);
            ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(((FormField) fieldsMap.get(inputComponentName)));
        }
    }

    /**
     * Param1 takes the period code, param2 becomes "00" for the "ГД" code and empty otherwise, and
     * param3 is cleared before setupTax shows the matching inputs.
     */
    private void setTaxParamsByDict() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String value = ((FormField) fieldsMap.get(TAX_PERIOD_CODE_FIELD_NAME)).getValue();
        ((FormField) fieldsMap.get(TAX_PERIOD_PARAM1_FIELD_NAME)).setValue(
                "".equals(value) ? "" : value);
        ((FormField) fieldsMap.get(TAX_PERIOD_PARAM2_FIELD_NAME)).setValue(
                "ГД".equals(value)? "00" : "");
        ((FormField) fieldsMap.get(TAX_PERIOD_PARAM3_FIELD_NAME)).setValue("");
        setupTax();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Only for payment type 3: a Stat1256 in taxPayerStatuses makes the payer INN editable and
     * takes the INN from the QR field when it has one. Otherwise the INN goes back to the value
     * given to setOriginalPayerINN, which is null if that was never called.
     */
    public void setupPayerINN() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        int paymentType = androidx.mediarouter.media.CommonCalls.parseIntOr(0,
                ((FormField) fieldsMap.get(PAYMENT_TYPE_FIELD_NAME)).getValue());

        if (paymentType == 3) {
            FormField payerINNField = ((FormField) fieldsMap.get(PAYER_INN_FIELD_NAME));
            boolean isStatusIndicate = checkStat1256ForInnOrKpp();
            payerINNField.setEditable(isStatusIndicate);

            if (!isStatusIndicate) {
                payerINNField.setValue(originalPayerINN);
            } else {
                FormField payerINNFromQRField = (FormField) fieldsMap.get(PAYER_INN_FROM_QR_FIELD_NAME);
                String payerInnFromQR = payerINNFromQRField.getValue();

                if (!TextUtils.isEmpty(payerInnFromQR)) {
                    payerINNField.setValue(payerInnFromQR);
                }
            }
        }
    }

    /**
     * Shows the bank name as the BIC hint and re-checks the correspondent account only when a BIC
     * is present.
     */
    public void setupReceiverBank() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String subLabel = ((FormField) fieldsMap.get(RECEIVER_BANK_NAME_FIELD_NAME)).getValue();
        ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME)).setHint(subLabel); // Hint для BIC

        String bicValue = ((FormField) fieldsMap.get(RECEIVER_BIC_FIELD_NAME)).getValue();
        if (!TextUtils.isEmpty(bicValue)) {
            checkCurrentCorrAccount();
        }
    }

    /**
     * Copies the customs office code into param1, where the tax period parameters are stored.
     */
    public void setTaxParamByCustomsOfficeCode() {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        ((FormField) fieldsMap.get(TAX_PERIOD_PARAM1_FIELD_NAME)).setValue(
                ((FormField) fieldsMap.get(CUSTOMS_OFFICE_CODE_FIELD_NAME)).getValue());
    }

    /**
     * Writes the number supplied for the document and redraws the whole list.
     */
    @Override
    public void updateDocumentNumber(String number) {
        Map fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        ((FormField) fieldsMap.get(DOCUMENT_NUMBER_FIELD_NAME)).setValue(number);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setupForm() {
    }

    /**
     * Passes this listener and the change handler name stored on the field to HandlerInvoker,
     * which is how per-field handlers such as onChangeTaxType are reached.
     */
    @Override
    public void onChange(View v) {
        String onChangeHandlerName = ((FormFieldWidget) v).getFormField().getOnChangeHandlerName();
        HandlerInvoker.invoke(this, onChangeHandlerName);
    }

    /**
     * Same dispatch for the lost-focus handler name of the field.
     */
    @Override
    public void onLostFocus(View v) {
        String onLostFocusHandlerName = ((FormFieldWidget) v).getFormField().getOnLostFocusHandlerName();
        HandlerInvoker.invoke(this, onLostFocusHandlerName);
    }

    /**
     * Same dispatch for the click handler name of the field.
     */
    @Override
    public void onClick(View v) {
        String onClickHandlerName = ((FormFieldWidget) v).getFormField().getOnClickHandlerName();
        HandlerInvoker.invoke(this, onClickHandlerName);
    }

    /**
     * The dialog bundle carries the handler name under "MethodName"; it is invoked with the dialog
     * answer as an extra argument.
     */
    @Override
    public void onConfirmDialogResult(Bundle confirmParams, boolean isPositive) {
        String methodName = confirmParams.getString("MethodName");
        HandlerInvoker.invoke(this, methodName, isPositive);
    }

    /**
     * Lets the host check whether the too-big NDS alert is still open.
     */
    public boolean isNDSMessageDialogShowing() {
        return isNDSMessageDialogShowing;
    }

    /**
     * Static entry that takes the listener explicitly; on confirm the dialog bundle, which holds
     * the received "Name" and "KPP", becomes the receiver data, and a refusal leaves the fields as
     * they were.
     */
    public static void forwardContractorDataReceived(PaymentFieldsListener listener, Bundle confirmParams, boolean isConfirmed) {
        if (isConfirmed) {
            listener.setReceiverData(confirmParams);
        }
    }

    /**
     * The bundle is not read; closing the alert always runs the NDS reset.
     */
    public static void forwardTooBigNDSAlert(PaymentFieldsListener listener, Bundle bundle) {
        listener.onTooBigNDSAlertClosed();
    }

    /**
     * The bundle is not read; the given field is cleared and its three date params follow.
     */
    public static void forwardDocDateParamLostFocus(PaymentFieldsListener listener, FormField docDateParamField, Bundle bundle) {
        listener.resetDocDateParam(docDateParamField);
    }
}
