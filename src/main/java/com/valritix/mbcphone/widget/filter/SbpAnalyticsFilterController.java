/*
 * Builds the SBP analytics filter form from a SbpAnalyticsFilter and keeps that object and the
 * on-screen field widgets in step. setupFields creates the fields from the filter's current
 * values. syncFilterDataWithFields pushes filter values into the widgets. syncFieldsDataWithFilter
 * reads the widgets back into the filter and returns a chip for each criterion that is set.
 * Dictionary picks arrive in onDictionaryClosed, which writes display text and a system value into
 * the matching field, while setupParamsForDictionary shapes what each dictionary lists; B2C and
 * B2B rights, read once in the constructor, steer the operation-type list and the phone field's
 * contact icon.
 */
package com.valritix.mbcphone.widget.filter;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;

import R.AccountAccessChecker;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SubgroupWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.format.DocumentHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.filter.SbpAnalyticsFilter;
import parsing.ValueParser;
import app.resources.StringIds;

public class SbpAnalyticsFilterController extends BaseFilterController {
    /**
     * Keys of fieldWidgetMap and of the chips. Each must match the name its field gets in
     * setupFields, because onChipClose and the sync methods find widgets only through these names
     * in their switch statements.
     */
    private static final String ACCOUNT_FIELD_NAME = "Account";
    private static final String PHONE_NUMBER_FIELD_NAME = "PhoneNumber";
    private static final String PERIOD_FIELD_NAME = "Period";
    private static final String MIN_AMOUNT_FIELD_NAME = "MinAmount";
    private static final String MAX_AMOUNT_FIELD_NAME = "MaxAmount";
    private static final String AMOUNT_RANGE_FIELD_NAME = "AmountRange";
    private static final String STATUS_FIELD_NAME = "Status";
    private static final String TYPE_OPER_FIELD_NAME = "TypeOper";
    private static final String TSP_FIELD_NAME = "TSP";

   /**
    * The filter being edited is held by reference, so every write in the sync methods and
    * onChipClose changes the caller's object directly.
    */
   private final SbpAnalyticsFilter filter;
   private final BankDataIndex bankData;
   /**
    * Each flag is true when the customer has either the license or the access right for that side.
    * Both are computed once in the constructor, so rights that change later are not seen by this
    * controller.
    */
   private final boolean hasB2CLicense;
   private final boolean hasB2BLicense;

    public SbpAnalyticsFilterController(Fragment fragment, ViewGroup fieldsRoot, ViewGroup actionsRoot, SbpAnalyticsFilter filter) {
        super(fragment, fieldsRoot, actionsRoot);
        this.filter = filter;
        // Account data used by getAccountFieldValue to turn an account id into its number.
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        String userId = AccountUtils.getCustomerBankRecordId();
        hasB2CLicense = AccountAccessChecker.getInstance().hasB2CLicense(userId) || AccountAccessChecker.getInstance().hasB2CAccess(userId);
        hasB2BLicense = AccountAccessChecker.getInstance().hasB2BLicense(userId) || AccountAccessChecker.getInstance().hasB2BAccess(userId);
    }

    @Override
    public void onChipClose(String fieldName) {
        switch (fieldName) {
            case PERIOD_FIELD_NAME:{
                filter.period = SelectDatePreset.PERIOD.toString();
                filter.startDate = "";
                filter.endDate = "";
                break;
            }
            case AMOUNT_RANGE_FIELD_NAME:{
                filter.minAmount = "";
                filter.maxAmount = "";
                break;
            }
            case ACCOUNT_FIELD_NAME:{
                filter.accountId = 0;
                break;
            }
            case STATUS_FIELD_NAME:{
                filter.status = "";
                break;
            }
            case PHONE_NUMBER_FIELD_NAME:{
                filter.phone = null;
                break;
            }
            case TYPE_OPER_FIELD_NAME:{
                filter.typeOper = 0;
                break;
            }
            case TSP_FIELD_NAME:{
                filter.tspId = null;
                filter.tsp = null;
                break;
            }
        }
        // The listener is optional; when it is set, it reapplies the filter with the cleared
        // criterion.
        if(applyFilterListener != null){
            applyFilterListener.onApplyFilter();
        }
    }

    @Override
    public void onActionButtonClick(View view, int index, Bundle params) {

    }

    @Override
    public void onDeleteButtonClick(View view, int index, Bundle params) {

    }

    @Override
    public void onDictionaryClosed(Bundle bundle) {
        String dictionaryName = bundle.getString("DictionaryName");
        // The dictionary name and the picked item must both be present. A result missing either
        // one leaves every field untouched.
        if (dictionaryName == null) {
            return;
        }
        ContentValues contentValues = (ContentValues) bundle.getParcelable("DictionaryItemData");
        if (contentValues == null) {
            return;
        }
        switch (dictionaryName) {
            case "SbpOperationStatuses": {
                String statusDescription = contentValues.getAsString("Description");
                String statusId = contentValues.getAsString("Value");

                // The target widget is looked up by the FieldName carried in the bundle, not by a
                // fixed constant. If no widget has that name, the pick is ignored.
                FormFieldWidget fieldWidget = (FormFieldWidget) fieldWidgetMap.get(bundle.getString("FieldName"));
                if (fieldWidget != null) {
                    FormField formField = fieldWidget.getFormField();
                    formField.setSystemValue(statusId);
                    formField.setValue(statusDescription);
                    fieldWidget.syncFieldData();
                }

                break;
            }
            case "TSP": {
                String tsbId = contentValues.getAsString("BankRecordID");
                String tspName = contentValues.getAsString("CustomName");
                // A TSP without a custom name is shown under its plain Name, while its
                // BankRecordID becomes the system value that later goes into filter.tspId.
                if(TextUtils.isEmpty(tspName)){
                    tspName = contentValues.getAsString("Name");
                }
                FormFieldWidget fieldWidget = (FormFieldWidget) fieldWidgetMap.get(bundle.getString("FieldName"));
                if (fieldWidget != null) {
                    FormField formField = fieldWidget.getFormField();
                    formField.setSystemValue(tsbId);
                    formField.setValue(tspName);
                    fieldWidget.syncFieldData();
                }

                break;
            }
            case "SbpTypeOper": {
                String operationTypeDescription = contentValues.getAsString("Description");
                String operationTypeId = contentValues.getAsString("Value");

                FormFieldWidget fieldWidget = (FormFieldWidget) fieldWidgetMap.get(bundle.getString("FieldName"));
                if (fieldWidget != null) {
                    FormField formField = fieldWidget.getFormField();
                    formField.setSystemValue(operationTypeId);
                    formField.setValue(operationTypeDescription);
                    fieldWidget.syncFieldData();
                }
                // Picking an operation type also retunes the phone field. For type id "1" the icon
                // name becomes a single space; any other id restores ic_phone_select, so picking
                // "2" brings the contact icon back.
                FormFieldWidget phoneField = (FormFieldWidget)fieldWidgetMap.get(PHONE_NUMBER_FIELD_NAME);
                if (phoneField != null) {
                    // B2B operations have no contact picker for the phone number
                    phoneField.getFormField().setSelectButtonIconName(String.valueOf(1).equals(operationTypeId) ? " " : "ic_phone_select");
                    phoneField.syncFieldData();
                }
                break;
            }
            case "Account":{
                // A missing or non-numeric Value parses to 0. The id is stored as its decimal
                // string, so Value "42" becomes system value "42". The text shown in the field
                // comes from getAccountFieldValue.
                int accountId = CommonCalls.parseIntOr(0, contentValues.getAsString("Value"));
                String accountExtId = String.valueOf(accountId);

                FormFieldWidget fieldWidget = (FormFieldWidget)fieldWidgetMap.get(bundle.getString("FieldName"));
                if (fieldWidget != null) {
                    String accNumber = getAccountFieldValue(accountId);
                    FormField formField = fieldWidget.getFormField();
                    formField.setSystemValue(accountExtId);
                    formField.setValue(accNumber);
                    fieldWidget.syncFieldData();
                }
                break;
            }
            case "SystemContacts":{
                String phoneNumber = contentValues.getAsString("PHONE_NUMBER");

                FormFieldWidget fieldWidget = (FormFieldWidget)fieldWidgetMap.get(bundle.getString("FieldName"));
                if (fieldWidget != null) {
                    // Only the display value is set here and the system value is left as it was.
                    // This works because syncFieldsDataWithFilter reads the phone from the display
                    // value.
                    fieldWidget.getFormField().setValue(DocumentHelper.normalizePhone(phoneNumber));
                    fieldWidget.syncFieldData();
                }
                break;
            }
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle bundle) {

    }

    @Override
    public List<GroupedField> setupFields() {
        // Built through CommonCalls.newFormField with TSP_FIELD_NAME, unlike the other fields that call setName; the
        // select button is hidden because this field opens the dictionary on tap.
        FormField tspField = CommonCalls.newFormField(TSP_FIELD_NAME);
        tspField.setLabel(getString(StringIds.tsp));
        tspField.setInputFormat(FormatType.STRING);
        tspField.setWidgetType(WidgetType.DICTIONARY);
        tspField.setDictionaryName("TSP");
        tspField.setButtonVisible(false);
        tspField.setEnabled(true);
        tspField.setEditable(false);
        tspField.setSingleLine(true);
        // TSP keeps its display name and its id separately in the filter, so both can be restored
        // without another dictionary lookup.
        tspField.setValue(filter.tsp);
        tspField.setSystemValue(filter.tspId);
        
        FormField accountField = new FormField();
        accountField.setName(ACCOUNT_FIELD_NAME);
        accountField.setLabel(getString(StringIds.account));
        accountField.setInputFormat(FormatType.STRING);
        accountField.setWidgetType(WidgetType.DICTIONARY);
        accountField.setDictionaryName("Account");
        accountField.setButtonVisible(true);
        accountField.setEnabled(true);
        accountField.setEditable(false);
        accountField.setSingleLine(true);
        // Shows the all-accounts label or the account number. The system value is the id as text,
        // which syncFieldsDataWithFilter parses back into an int.
        accountField.setValue(getAccountFieldValue(filter.accountId));
        accountField.setSystemValue(String.valueOf(filter.accountId));

        FormField phoneField = new FormField();
        phoneField.setName(PHONE_NUMBER_FIELD_NAME);
        phoneField.setLabel(getString(StringIds.contractor));
        phoneField.setInputFormat(FormatType.STRING);
        phoneField.setWidgetType(WidgetType.DICTIONARY);
        phoneField.setDictionaryName("SystemContacts");
        phoneField.setButtonVisible(true);
        phoneField.setEnabled(true);
        // Unlike the other dictionary fields, the phone field is editable, so a number can be
        // typed as well as picked from the contacts dictionary.
        phoneField.setEditable(true);
        phoneField.setSingleLine(true);
        phoneField.setHint(getString(StringIds.contractorHint));
        // The contact icon appears only when B2C rights exist and the current type is not 1;
        // otherwise the icon name is a single space. For example, hasB2CLicense true with typeOper
        // 2 gives ic_phone_select, and typeOper 1 gives the blank icon whatever the license.
        phoneField.setSelectButtonIconName( (hasB2CLicense && (1 != (filter.typeOper))) ? "ic_phone_select" : " ");
        phoneField.setValue(filter.phone);
        
        PeriodField periodField = new PeriodField();
        periodField.setValue(filter.period);
        periodField.setName(PERIOD_FIELD_NAME);
        periodField.setInputFormat(FormatType.DATE);
        periodField.setWidgetType(WidgetType.PERIOD);
        // Offers the PERIOD preset plus today, week and month presets. PERIOD is also the preset
        // onChipClose falls back to.
        periodField.addPeriodType(SelectDatePreset.PERIOD)
                .addPeriodType(SelectDatePreset.TODAY)
                .addPeriodType(SelectDatePreset.WEEK)
                .addPeriodType(SelectDatePreset.MONTH);
        periodField.setEnabled(true);
        periodField.setEditable(false);
        // Start and end dates are child fields of the period field. Their values are stored raw in
        // the filter and turned into the period chip text.
        PeriodField.StartDateField startDateField = new PeriodField.StartDateField("StartDatePeriod");
        startDateField.setValue(filter.startDate);
        PeriodField.EndDateField endDateField = new PeriodField.EndDateField("EndDatePeriod");
        endDateField.setValue(filter.endDate);
        periodField.setStartDate(startDateField);
        periodField.setEndDate(endDateField);

        FormField minAmountField = new FormField();
        minAmountField.setName(MIN_AMOUNT_FIELD_NAME);
        minAmountField.setLabel(getString(StringIds.amountFrom));
        minAmountField.setInputFormat(FormatType.AMOUNT);
        CommonCalls.setWidget(minAmountField, WidgetType.EDIT_TEXT, true, true, false);
        minAmountField.setValue(filter.minAmount);
        
        FormField maxAmountField = new FormField();
        maxAmountField.setName(MAX_AMOUNT_FIELD_NAME);
        maxAmountField.setLabel(getString(StringIds.to));
        maxAmountField.setInputFormat(FormatType.AMOUNT);
        maxAmountField.setWidgetType(WidgetType.EDIT_TEXT);
        maxAmountField.setEnabled(true);
        maxAmountField.setEditable(true);
        maxAmountField.setSingleLine(false);
        maxAmountField.setValue(filter.maxAmount);
        // Min and max sit in one subgroup named AmountRange, so they show as one widget and
        // produce one chip. The sync and validation code read them out of it by their own names.
        SubgroupField subgroupField = new SubgroupField(AMOUNT_RANGE_FIELD_NAME);
        subgroupField.addItem(minAmountField);
        subgroupField.addItem(maxAmountField);

        FormField statusField = CommonCalls.newFormField(STATUS_FIELD_NAME);
        statusField.setLabel(getString(StringIds.status));
        statusField.setInputFormat(FormatType.STRING);
        statusField.setWidgetType(WidgetType.DICTIONARY);
        statusField.setButtonVisible(true);
        statusField.setDictionaryName("SbpOperationStatuses");
        statusField.setEnabled(true);
        statusField.setEditable(false);
        statusField.setSingleLine(false);
        statusField.setLinesCount(1);
        // The label is derived from the status code, so only the code needs to be kept in the
        // filter.
        statusField.setValue(getStatusName(filter.status));
        statusField.setSystemValue(filter.status);

        FormField typeOperField = new FormField();
        typeOperField.setName(TYPE_OPER_FIELD_NAME);
        typeOperField.setLabel(getString(StringIds.typeOper));
        typeOperField.setInputFormat(FormatType.STRING);
        typeOperField.setWidgetType(WidgetType.DICTIONARY);
        typeOperField.setButtonVisible(true);
        typeOperField.setDictionaryName("SbpTypeOper");
        typeOperField.setEnabled(true);
        typeOperField.setEditable(false);
        typeOperField.setSingleLine(false);
        typeOperField.setLinesCount(1);
        // The type is stored as an int. Its text form becomes the system value, and its label
        // comes from getTypeOperName.
        typeOperField.setValue(getTypeOperName(filter.typeOper));
        typeOperField.setSystemValue(String.valueOf(filter.typeOper));
        
        List<GroupedField> fields = new ArrayList<>();
        fields.add(typeOperField);
        fields.add(accountField);
        fields.add(tspField);
        fields.add(phoneField);
        fields.add(statusField);
        fields.add(periodField);
        fields.add(subgroupField);
        
        return fields;
    }

    @Override
    public void setupParamsForDictionary(String fieldName, String dictionaryName, Bundle params) {
        if ("Account".equals(dictionaryName)) {
            // The account list is limited to RUR accounts and includes an all-accounts item, which
            // matches the all-accounts case in getAccountFieldValue.
            params.putStringArray("CurrenciesCodes", new String[]{"RUR"});
            params.putBoolean("ShowItemAll", true);
        } else if ("SbpTypeOper".equals(dictionaryName)) {
            // The all item in the type list appears only with B2C rights. The B2C and B2B items
            // each follow their own flag, so a customer with only B2B rights sees just the B2B
            // item and no all item.
            params.putBoolean("ShowItemAll", hasB2CLicense);
            params.putBoolean("SHOW_ITEM_B2C", hasB2CLicense);
            params.putBoolean("SHOW_ITEM_B2B", hasB2BLicense);
        } else if ("TSP".equals(dictionaryName)) {
            // The TSP list is always asked to show its special item.
            params.putBoolean("SHOW_ITEM_SPECIAL", true);
        }

    }

    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {
        List<FilterChip> filterChips = new ArrayList<>();
        FilterChip periodChip = null;
        for (Map.Entry<String, View> fieldWidgetEntry: fieldWidgetMap.entrySet()) {
            switch (fieldWidgetEntry.getKey()) {
                case PERIOD_FIELD_NAME:{
                    FormField formField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    String startDate = ((PeriodField) formField).getStartDate().getValue();
                    String endDate  = ((PeriodField) formField).getEndDate().getValue();
                    // The raw values go into the filter before any formatting, so the filter keeps
                    // the stored date strings and only the chip gets readable dates.
                    filter.period = formField.getValue();
                    filter.startDate = startDate;
                    filter.endDate = endDate;
                    // A chip is made when at least one end is set, and a missing end shows as
                    // "...". For example, only a start date gives the formatted start, " - " and
                    // "...". With both ends empty, periodChip stays null and no period chip is
                    // added.
                    if(!TextUtils.isEmpty(startDate) || !TextUtils.isEmpty(endDate)) {
                        if(TextUtils.isEmpty(startDate)) {
                            startDate = "...";
                        }else{
                            startDate = CommonCalls.formatDateMillis(startDate);
                        }

                        if(TextUtils.isEmpty(endDate)) {
                            endDate = "...";
                        }else{
                            endDate = CommonCalls.formatDateMillis(endDate);
                        }
                        periodChip = new FilterChip(fieldWidgetEntry.getKey(), org.spongycastle.jcajce.provider.digest.StringJoins.concat(startDate, " - ", endDate), true);
                    }
                    break;
                }
                case AMOUNT_RANGE_FIELD_NAME:{
                    FormField formField = ((SubgroupWidget) fieldWidgetEntry.getValue()).getSubgroupField().getField(MIN_AMOUNT_FIELD_NAME);
                    String minAmount = formField.getValue();
                    formField = ((SubgroupWidget) fieldWidgetEntry.getValue()).getSubgroupField().getField(MAX_AMOUNT_FIELD_NAME);
                    String maxAmount = formField.getValue();
                    filter.minAmount = ((SubgroupWidget) fieldWidgetEntry.getValue()).getSubgroupField().getField(MIN_AMOUNT_FIELD_NAME).getValue();
                    filter.maxAmount = ((SubgroupWidget) fieldWidgetEntry.getValue()).getSubgroupField().getField(MAX_AMOUNT_FIELD_NAME).getValue();
                    // Same rule as the period: min "1000" with an empty max gives a chip of the
                    // formatted 1000, " - " and "...". With both ends empty, no amount chip is
                    // added.
                    if(!TextUtils.isEmpty(minAmount) || !TextUtils.isEmpty(maxAmount)) {
                        if(TextUtils.isEmpty(minAmount)) {
                            minAmount = "...";
                        }else{
                            minAmount = AmountFormatter.format(minAmount);
                        }

                        if(TextUtils.isEmpty(maxAmount)) {
                            maxAmount = "...";
                        }else{
                            maxAmount = AmountFormatter.format(maxAmount);
                        }
                        filterChips.add(new FilterChip(fieldWidgetEntry.getKey(), org.spongycastle.jcajce.provider.digest.StringJoins.concat(minAmount, " - ", maxAmount), true));
                    }

                    break;
                }
                case STATUS_FIELD_NAME:{
                    FormField formField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    // Whether a status chip is made depends on the system value, not the label. An
                    // empty code means all statuses and gives no chip.
                    filter.status = formField.getSystemValue();
                    if(!TextUtils.isEmpty(formField.getSystemValue())){
                        filterChips.add(new FilterChip(fieldWidgetEntry.getKey(), formField.getValue(), true));
                    }
                    break;
                }
                case TYPE_OPER_FIELD_NAME:{
                    FormField formField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    // An empty or non-numeric id parses to 0, the all-types value, which gives no
                    // chip.
                    filter.typeOper = CommonCalls.parseIntOr(0, formField.getSystemValue());
                    if(0 != (filter.typeOper)){
                        filterChips.add(new FilterChip(fieldWidgetEntry.getKey(), formField.getValue(), true));
                    }
                    break;
                }
                case ACCOUNT_FIELD_NAME:{
                    FormField formField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    int accountId = CommonCalls.parseIntOr(0, formField.getSystemValue());
                    filter.accountId = accountId;
                    // No chip is made for the all-accounts id. Otherwise the chip shows the
                    // account number, formatted by AccountUtils.
                    if(!AccountUtils.isAllAccounts(accountId)){
                        String operationTypeDescription = getAccountFieldValue(accountId);
                        operationTypeDescription = AccountUtils.formatAccountNumber(operationTypeDescription, false);
                        filterChips.add(new FilterChip(fieldWidgetEntry.getKey(), operationTypeDescription, true));
                    }
                    break;
                }
                case PHONE_NUMBER_FIELD_NAME:{
                    FormField formField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    // The phone is taken from the display value. Any non-empty text, typed or
                    // picked, becomes both the filter value and the chip text.
                    String phone = formField.getValue();
                    filter.phone = formField.getValue();
                    if(!TextUtils.isEmpty(phone)) {
                        filterChips.add(new FilterChip(fieldWidgetEntry.getKey(), phone, true));
                    }
                    break;
                }
                case TSP_FIELD_NAME:{
                    FormField formField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    filter.tspId = formField.getSystemValue();
                    filter.tsp = formField.getValue();
                    // Like status, the TSP chip depends on the id being set; a name without an id
                    // gives no chip.
                    if(!TextUtils.isEmpty(formField.getSystemValue())){
                        filterChips.add(new FilterChip(fieldWidgetEntry.getKey(), formField.getValue(), true));
                    }
                    break;
                }
            }
        }
        // The period chip always goes first
        if(periodChip != null){
            // Inserted at index 0 after the loop because the map may yield the period field before
            // or after the other fields.
            filterChips.add(0, periodChip);
        }
        return filterChips;
    }

    @Override
    public void syncFilterDataWithFields() {
        for (Map.Entry<String, View> fieldWidgetEntry: fieldWidgetMap.entrySet()) {
            switch (fieldWidgetEntry.getKey()) {
                case PERIOD_FIELD_NAME:{
                    PeriodField formField = (PeriodField) ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    formField.setValue(filter.period);
                    formField.getStartDate().setValue(filter.startDate);
                    formField.getEndDate().setValue(filter.endDate);
                    ((FormFieldWidget) fieldWidgetEntry.getValue()).syncFieldData();
                    break;
                }
                case AMOUNT_RANGE_FIELD_NAME:{
                    SubgroupField subgroupField = ((SubgroupWidget) fieldWidgetEntry.getValue()).getSubgroupField();
                    subgroupField.getField(MIN_AMOUNT_FIELD_NAME).setValue(filter.minAmount);
                    subgroupField.getField(MAX_AMOUNT_FIELD_NAME).setValue(filter.maxAmount);
                    ((SubgroupWidget) fieldWidgetEntry.getValue()).syncFieldData();
                    break;
                }
                case STATUS_FIELD_NAME:{
                    FormField formField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    formField.setValue(getStatusName(filter.status));
                    formField.setSystemValue(filter.status);
                    ((FormFieldWidget) fieldWidgetEntry.getValue()).syncFieldData();
                    break;
                }
                case TYPE_OPER_FIELD_NAME:{
                    FormField formField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    formField.setValue(getTypeOperName(filter.typeOper));
                    formField.setSystemValue(String.valueOf(filter.typeOper));
                    ((FormFieldWidget) fieldWidgetEntry.getValue()).syncFieldData();
                    break;
                }
                case ACCOUNT_FIELD_NAME:{
                    FormField formField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    formField.setValue(getAccountFieldValue(filter.accountId));
                    formField.setSystemValue(String.valueOf(filter.accountId));
                    ((FormFieldWidget) fieldWidgetEntry.getValue()).syncFieldData();
                    break;
                }
                case PHONE_NUMBER_FIELD_NAME:{
                    FormField formField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    formField.setValue(filter.phone);
                    formField.setSystemValue(String.valueOf(filter.phone));
                    // Here the icon depends only on typeOper, without the B2C license check that
                    // setupFields applies.
                    formField.setSelectButtonIconName(1 == (filter.typeOper) ? " " : "ic_phone_select");
                    ((FormFieldWidget) fieldWidgetEntry.getValue()).syncFieldData();
                    break;
                }
                case TSP_FIELD_NAME:{
                    FormField formField = ((FormFieldWidget) fieldWidgetEntry.getValue()).getFormField();
                    formField.setValue(filter.tsp);
                    formField.setSystemValue(filter.tspId);
                    ((FormFieldWidget) fieldWidgetEntry.getValue()).syncFieldData();
                    break;
                }
            }
        }
    }

    @Override
    public boolean validateFields() {
        SubgroupWidget widget = (SubgroupWidget) fieldWidgetMap.get(AMOUNT_RANGE_FIELD_NAME);
        if(widget != null) {
            SubgroupField subgroupField = widget.getSubgroupField();
            FormField formField = subgroupField.getField(MIN_AMOUNT_FIELD_NAME);
            String inputMinAmount = formField.getValue();
            formField = subgroupField.getField(MAX_AMOUNT_FIELD_NAME);
            String inputMaxAmount = formField.getValue();
            if (!TextUtils.isEmpty(inputMinAmount) && !TextUtils.isEmpty(inputMaxAmount)
                    && Double.compare(ValueParser.parseDouble(inputMaxAmount, 0.0), CommonCalls.parseDoubleOr(0.0, inputMinAmount)) < 0) {
                if (fragment.getActivity() != null) {
                    String errorMessage = getString(StringIds.minAmountMustLessThenMaxAmount);
                    DialogHelper.showWarningWithListener(
                            (AppCompatActivity)fragment.getActivity(),
                            errorMessage,
                            params -> resetMinAmountField(subgroupField, widget, params));
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Clears the min amount, marks that field to request focus, and redraws the subgroup widget.
     * It takes the subgroup and the widget as arguments, so the dialog callback works without
     * looking them up in fieldWidgetMap.
     */
    static void resetMinAmountField(SubgroupField subgroupField, SubgroupWidget widget, Bundle params) {
        subgroupField.getField(MIN_AMOUNT_FIELD_NAME).setValue(null);
        subgroupField.getField(MIN_AMOUNT_FIELD_NAME).setNeedRequestFocus(true);
        widget.syncFieldData();
    }

    /**
     * Turns an account id into display text: the all-accounts label for the all-accounts id,
     * otherwise the number of the account that bankData finds by that id.
     */
    private String getAccountFieldValue(int accountId) {
        if (AccountUtils.isAllAccounts(accountId)) {
            return getString(StringIds.onAllAccounts);
        } else {
            return bankData.findAccountById(accountId).getAccountNumber();
        }
    }

    /**
     * Maps a status code to its label: empty means all, RCVD and RJCT each get their own label,
     * and any other code gives an empty string.
     */
    private String getStatusName(String status) {
        if (TextUtils.isEmpty(status)) {
            return getString(StringIds.allLabel);
        } else if (status.equals("RCVD")) {
            return getString(StringIds.sbpOperationStatusExecuted);
        } else if (status.equals("RJCT")) {
            return getString(StringIds.sbpOperationStatusDeniedName);
        }
        return "";
    }

    /**
     * Maps the numeric type to its label: 1 is B2B, 2 is B2C and 3 is cashback. Any other value,
     * including the 0 produced by a failed parse, gets the all label.
     */
    private String getTypeOperName(int typeOper) {
        if(typeOper == 1){
            return getString(StringIds.typeB2B);
        }else if(typeOper == 2){
            return getString(StringIds.typeOperB2C);
        }else if(typeOper == 3){
            return getString(StringIds.typeOperCashback);
        }else{
            return getString(StringIds.allLabel);
        }
    }
}
