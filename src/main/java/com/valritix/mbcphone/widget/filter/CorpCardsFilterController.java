/*
 * Builds a corporate cards filter form with account, status, card number and owner fields. These
 * are kept in step with a RecordInfo filter whose count, name/type, status and extra fields hold
 * those values. Account and status are dictionary fields that keep a shown value and a separate
 * system value, and account ids are turned into display text through the bank data. setupFields
 * builds the models, the two sync methods copy values between the filter and the live widgets, and
 * onDictionaryClosed writes dictionary picks into the widgets only. Closing a chip clears that
 * part of the filter and reapplies it.
 */
package com.valritix.mbcphone.widget.filter;

import app.filter.RecordInfo;
import app.format.AccountUtils;
import app.resources.StringIds;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;
import com.valritix.mbcphone.widget.fields.model.GroupedField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CorpCardsFilterController extends BaseFilterController {
    /**
     * Taken once from the app's main data manager at construction and used only to look up account
     * numbers by id.
     */
    private final BankDataIndex bankData;
    private final RecordInfo filter;

    private static final String ACCOUNT_FIELD_NAME = "Account";
    private static final String CARD_OWNER_FIELD_NAME = "CardOwner";
    private static final String STATUS_FIELD_NAME = "Status";
    private static final String CARD_NUMBER_FIELD_NAME = "CardNumber";

    public CorpCardsFilterController(Fragment parentFragment, ViewGroup filterFormContainer,
                                     ViewGroup chipsContainer, RecordInfo filter) {
        super(parentFragment, filterFormContainer, chipsContainer);
        this.filter = filter;
        this.bankData = MBSClient.getAppContext().getMainDataManager().bankData;
    }

    @Override
    public List<GroupedField> setupFields() {
        ArrayList<GroupedField> groupedFields = new ArrayList<>();

        // The account field shows text but filters by id: the value is the display string and the
        // system value is filter.count as text. For example, a count of 42 gives the system value
        // "42".
        FormField accountField = CommonCalls.newFormField(ACCOUNT_FIELD_NAME);
        accountField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.account));
        accountField.setInputFormat(FormatType.STRING);
        accountField.setWidgetType(WidgetType.DICTIONARY);
        accountField.setDictionaryName("Account");
        accountField.setButtonVisible(true);
        accountField.setEnabled(true);
        accountField.setEditable(false);
        accountField.setSingleLine(true);
        accountField.setValue(getAccountFieldValue(filter.count));
        accountField.setSystemValue(String.valueOf(filter.count));

        FormField cardStatusField = new FormField();
        cardStatusField.setName(STATUS_FIELD_NAME);
        cardStatusField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.status));
        cardStatusField.setInputFormat(FormatType.STRING);
        cardStatusField.setWidgetType(WidgetType.DICTIONARY);
        // Status also splits its values: filter.name is shown, while filter.type is kept as the
        // system value.
        cardStatusField.setDictionaryName("CCCardStatus");
        cardStatusField.setEnabled(true);
        cardStatusField.setEditable(false);
        cardStatusField.setSingleLine(false);
        cardStatusField.setButtonVisible(true);
        cardStatusField.setSystemValue(filter.type);
        cardStatusField.setValue(filter.name);

        FormField cardNumberField = new FormField();
        cardNumberField.setName(CARD_NUMBER_FIELD_NAME);
        cardNumberField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.cardNumber));
        cardNumberField.setInputFormat(FormatType.STRING);
        cardNumberField.setWidgetType(WidgetType.EDIT_TEXT);
        cardNumberField.setEnabled(true);
        cardNumberField.setEditable(true);
        cardNumberField.setSingleLine(true);
        // The card number text lives in filter.status and the owner name in filter.extra, and
        // setupFields and both sync methods all use this mapping.
        cardNumberField.setValue(filter.status);

        FormField cardOwnerField = new FormField();
        cardOwnerField.setName(CARD_OWNER_FIELD_NAME);
        cardOwnerField.setLabel(LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.labelOwnerName));
        cardOwnerField.setInputFormat(FormatType.STRING);
        cardOwnerField.setWidgetType(WidgetType.EDIT_TEXT);
        cardOwnerField.setEnabled(true);
        cardOwnerField.setEditable(true);
        cardOwnerField.setSingleLine(true);
        cardOwnerField.setValue(filter.extra);

        groupedFields.add(accountField);
        groupedFields.add(cardStatusField);
        groupedFields.add(cardNumberField);
        groupedFields.add(cardOwnerField);

        return groupedFields;
    }

    /**
     * Returns the localized all-accounts text when isAllAccounts matches the id. Otherwise it
     * returns the number of the account that bankData finds for that id.
     */
    private String getAccountFieldValue(int accountId) {
        return AccountUtils.isAllAccounts(accountId)
                ? LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.onAllAccounts)
                : bankData.findAccountById(accountId).getAccountNumber();
    }

    @Override
    public void syncFilterDataWithFields() {
        for (Map.Entry<String, View> widgetEntry : fieldWidgetMap.entrySet()) {
            switch (widgetEntry.getKey()) {
                case CARD_NUMBER_FIELD_NAME:
                    ((FormFieldWidget) widgetEntry.getValue()).getFormField().setValue(filter.status);
                    ((FormFieldWidget) widgetEntry.getValue()).syncFieldData();
                    break;
                case ACCOUNT_FIELD_NAME:
                    FormField sourceAccountField = ((FormFieldWidget) widgetEntry.getValue()).getFormField();
                    // Value and system value are both rebuilt from filter.count, so the shown text
                    // matches the stored id.
                    sourceAccountField.setValue(getAccountFieldValue(filter.count));
                    sourceAccountField.setSystemValue(String.valueOf(filter.count));
                    ((FormFieldWidget) widgetEntry.getValue()).syncFieldData();
                    break;
                case STATUS_FIELD_NAME:
                    FormField cardStatusField = ((FormFieldWidget) widgetEntry.getValue()).getFormField();
                    cardStatusField.setValue(filter.name);
                    cardStatusField.setSystemValue(filter.type);
                    ((FormFieldWidget) widgetEntry.getValue()).syncFieldData();
                    break;
                case CARD_OWNER_FIELD_NAME:
                    ((FormFieldWidget) widgetEntry.getValue()).getFormField().setValue(filter.extra);
                    ((FormFieldWidget) widgetEntry.getValue()).syncFieldData();
                    break;
            }
        }
    }

    @Override
    public List<FilterChip> syncFieldsDataWithFilter() {
        List<FilterChip> filterChips = new ArrayList<>();
        // The status chip is kept aside and put at index 0 after the loop, so it leads the chips
        // whatever the map's iteration order.
        FilterChip cardStatusFilterChip = null;
        for (Map.Entry<String, View> widgetEntry : fieldWidgetMap.entrySet()) {
            String value;
            switch (widgetEntry.getKey()) {
                case STATUS_FIELD_NAME:
                    FormField cardStatusField = ((FormFieldWidget) widgetEntry.getValue()).getFormField();
                    value = cardStatusField.getValue();
                    filter.name = value;
                    filter.type = cardStatusField.getSystemValue();
                    if (!TextUtils.isEmpty(value)) {
                        cardStatusFilterChip = new FilterChip(STATUS_FIELD_NAME, value, true);
                    }
                    break;
                case CARD_NUMBER_FIELD_NAME:
                    value = ((FormFieldWidget) widgetEntry.getValue()).getFormField().getValue();
                    filter.status = value;
                    if (!TextUtils.isEmpty(value)) {
                        filterChips.add(new FilterChip(widgetEntry.getKey(), value, true));
                    }
                    break;
                case ACCOUNT_FIELD_NAME:
                    // The id comes from the system value, not the shown text, with 0 as the
                    // parseIntOr fallback. For example, system value "42" stores count 42 and,
                    // unless isAllAccounts(42) holds, adds a chip with the formatted account
                    // number.
                    final int accountId = CommonCalls.parseIntOr(0,
                            ((FormFieldWidget) widgetEntry.getValue()).getFormField().getSystemValue());
                    filter.count = accountId;
                    // No chip is made when the id counts as all accounts, so that choice never
                    // shows in the chip row.
                    if (!AccountUtils.isAllAccounts(accountId)) {
                        String accountNumber = getAccountFieldValue(accountId);
                        value = AccountUtils.formatAccountNumber(accountNumber, false);
                        filterChips.add(new FilterChip(widgetEntry.getKey(), value, true));
                    }
                    break;
                case CARD_OWNER_FIELD_NAME:
                    value = ((FormFieldWidget) widgetEntry.getValue()).getFormField().getValue();
                    filter.extra = value;
                    if (!TextUtils.isEmpty(value)) {
                        filterChips.add(new FilterChip(widgetEntry.getKey(), value, true));
                    }
                    break;
            }
        }
        if (cardStatusFilterChip != null) {
            filterChips.add(0, cardStatusFilterChip);
        }
        return filterChips;
    }

    @Override
    public boolean validateFields() {
        return true;
    }

    @Override
    public void onChipClose(String chipName) {
        // The status chip clears both the shown and the system value. The account chip sets count
        // to 0, the same value parseIntOr falls back to in syncFieldsDataWithFilter.
        switch (chipName) {
            case CARD_NUMBER_FIELD_NAME:
                filter.status = null;
                break;
            case STATUS_FIELD_NAME:
                filter.name = null;
                filter.type = null;
                break;
            case CARD_OWNER_FIELD_NAME:
                filter.extra = null;
                break;
            case ACCOUNT_FIELD_NAME:
                filter.count = 0;
                break;
        }
        if (applyFilterListener != null) {
            applyFilterListener.onApplyFilter();
        }
    }

    @Override
    public void setupParamsForDictionary(String dictionaryName, String fieldName, Bundle params) {
        // Only the account picker receives these two flags; other dictionaries get no extra params
        // from this controller.
        if (ACCOUNT_FIELD_NAME.equals(fieldName)) {
            params.putBoolean("ONLY_WITH_CORP_CARDS_LICENSE", true);
            params.putBoolean("ShowItemAll", true);
        }
    }

    @Override
    public void onDictionaryClosed(Bundle resultData) {
        final String dictionaryName = resultData.getString("DictionaryName");
        // A result without a dictionary name is ignored.
        if (dictionaryName == null) {
            return;
        }
        ContentValues itemData = resultData.getParcelable("DictionaryItemData");
        switch (dictionaryName) {
            case "CCCardStatus":
                FormFieldWidget cardStatusFieldWidget = (FormFieldWidget) fieldWidgetMap.get(STATUS_FIELD_NAME);
                if (cardStatusFieldWidget != null) {
                    // The status pick stores SystemStatus as the system value and StatusName as
                    // the shown value, and these reach filter.type and filter.name on the next
                    // syncFieldsDataWithFilter.
                    String systemValue = itemData.getAsString("SystemStatus");
                    String value = itemData.getAsString("StatusName");
                    FormField cardStatusField = cardStatusFieldWidget.getFormField();
                    cardStatusField.setSystemValue(systemValue);
                    cardStatusField.setValue(value);
                    cardStatusFieldWidget.syncFieldData();
                }
                break;
            case "Account":
                // An account result without item data leaves the field unchanged. Otherwise the id
                // is parsed from the item's Value entry with 0 as the fallback, and the display
                // text is rebuilt through getAccountFieldValue so text and id stay consistent.
                if (itemData == null) {
                    return;
                }
                int accountId = CommonCalls.parseIntOr(0, itemData.getAsString("Value"));
                String accountIdAsString = String.valueOf(accountId);
                FormFieldWidget accountFieldWidget = (FormFieldWidget) fieldWidgetMap.get(ACCOUNT_FIELD_NAME);
                if (accountFieldWidget != null) {
                    FormField accountField = accountFieldWidget.getFormField();
                    accountField.setSystemValue(accountIdAsString);
                    accountField.setValue(getAccountFieldValue(accountId));
                    accountFieldWidget.syncFieldData();
                }
                break;
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle resultData) {

    }

    @Override
    public void onActionButtonClick(View view, int buttonIndex, Bundle extraData) {

    }

    @Override
    public void onDeleteButtonClick(View view, int buttonIndex, Bundle extraData) {

    }
}
