/*
 * Runs the edit form for a corporate card issue petition. It reacts to field events from the
 * form's RecyclerView adapter, opens date pickers, dictionaries, confirm dialogs and sub-forms,
 * and writes the results back into the map of FormField objects that the adapter exposes. Feature
 * settings and transliteration rules are read once in the constructor and kept in final fields.
 * setupForm derives the visibility, enabled state and display text of dependent fields from the
 * loaded values. Each dictionary result goes through dictionaryCallback, which sets the linked
 * fields and then re-runs the matching setup methods so that account, currency, main card,
 * delivery and holder data stay consistent.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.CommonCalls;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.screen.model.docs.bank.Office;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FilterStatement.Statement;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.RequisiteDetails;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.Transliterator;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.AttachmentsField;
import com.valritix.mbcphone.widget.fields.model.CorpCardLimitsField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import R.AccountAccessChecker;
import app.callbacks.ButtonClickListener;
import app.callbacks.ChangeItemListener;
import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import app.callbacks.ConfirmDialogListener;
import handlers.HandlerInvoker;
import app.resources.ArrayRes;
import app.resources.StringIds;
import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one form and implements five listener interfaces, so the adapter, date
 * picker, dictionary screen and limit sub-form all report back to the same object. Methods look
 * fields up by name in the adapter's map on each call instead of caching them, so they always see
 * values written by other handlers.
 */
public class IssueCorpCardPetitionFieldsListener implements IFieldAdvancedListener,
                                                            IDocumentFormFieldsListener,
                                                            DictionaryCloseListener,
                                                            ButtonClickListener,
                                                            ChangeItemListener {

    /**
     * These three names are keys into the adapter's subgroups map, not into the fields map; a
     * missing subgroup would make the setup methods fail on a null reference.
     */
    private static final String EMPLOYEE_RESIDENCE_ADDRESS_SUBGROUP_NAME = "employee_residence_address";
    private static final String EMPLOYEE_MIGRATION_CARD_SUBGROUP_NAME = "employee_migration_card";
    private static final String EMPLOYEE_MIGRATION_DOC_SUBGROUP_NAME = "employee_migration_doc";
    /**
     * DeliveryPlace has two roles: a free-text address editor when IsDeliveryAddressRequired is
     * "1", or a branch dictionary otherwise, as set in setupDeliveryPlace.
     */
    private static final String DELIVERY_PLACE_FIELD_NAME = "DeliveryPlace";

    private final RecyclerView recyclerView;
    private final BankDataIndex bankData;
    /**
     * Copied once from client data; when true and corpCardsShowDelivery is false,
     * setupDeliveryPlace keeps the delivery group hidden whatever the card category.
     */
    private final boolean isNewIC;
    private final String deleteAttachmentConfirmText;
    private final String deleteCardLimitConfirmText;
    /**
     * Raw setting value; "1" makes the delivery place open BranchesMapViewMode, and any other
     * value, including null, makes it open Branches.
     */
    private final String corpCardDep;
    /**
     * Both attachment limits fall back to zero when the setting is absent or does not parse, and
     * are passed to the picker unchanged.
     */
    private final int attachmentMaxCount;
    private final double attachmentsMaxTotalSizeInKb;
    /**
     * Lowercased, comma-separated account type names; an empty array means the Account dictionary
     * gets no type filter at all.
     */
    private final String[] allowedAccountTypesNames;
    private final boolean isAdditionalCardAllowed;
    /**
     * Status values used as-is (not lowercased) to limit which main cards are offered for an
     * additional card.
     */
    private final String[] allowedStatusesForAdditionalKind;
    private final boolean isUrgentAllowed;
    private final boolean useCardTypeFlagIssueAvailable;
    private final boolean corpCardsShowDelivery;
    private final String agreementAcceptedLabel;
    /**
     * Shared by every instance through Transliterator.instance, so the rule map is built only by
     * the first listener created.
     */
    private final Transliterator transliterator;

    /**
     * recyclerView supplies the context for localized strings here; its adapter is cast to
     * FieldsMapProvider and DocumentEditFormRVAdapter by every later method, so it must implement
     * both. The context must also be an AppCompatActivity for dialogs and dictionaries.
     */
    public IssueCorpCardPetitionFieldsListener(RecyclerView recyclerView, BankDataIndex bankData) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
        this.isNewIC = MBSClient.getAppContext().getMainDataManager().clientData.isNewIC();
        this.deleteAttachmentConfirmText = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                StringIds.deleteAttachmentConfirmText);
        this.deleteCardLimitConfirmText = LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                StringIds.deleteCardLimitConfirmText);

          // Все настроечные параметры читаются один раз при создании редактора.

        FunctionalitySettings fs = CommonCalls.functionalitySettings();

        this.corpCardDep = fs.getSettingValue("CorpCard", "CorpCardDep");

        // parseIntOr returns the first argument when the setting cannot be parsed, so a missing
        // value means a limit of zero rather than an exception.
        this.attachmentMaxCount = CommonCalls.parseIntOr(0,
                fs.getSettingValue("CorpCard",
                                   SettingKey.CORP_CARD_ATTACHMENT_MAX_COUNT.toString()));

        this.attachmentsMaxTotalSizeInKb = CommonCalls.parseDoubleOr(0.0d,
                fs.getSettingValue("CorpCard",
                                   SettingKey.CORP_CARD_ATTACHMENTS_MAX_TOTAL_SIZE_KB.toString()));

        // Type names come from a comma-separated setting; the names are compared in lowercase, so
        // the string is lowered before splitting.
        String allowedTypes = fs.getSettingValue("CorpCard",
                                                     SettingKey.CORP_CARD_NEW_ACCOUNT_TYPES_NAMES.toString());
        // Null is turned into an empty string so the split below never runs on null. Example:
        // "A,B" becomes ["a","b"]; there is no trimming, so "a, b" keeps the leading space in "
        // b".
        allowedTypes = (allowedTypes == null) ? "" : allowedTypes.toLowerCase();
        this.allowedAccountTypesNames = TextUtils.isEmpty(allowedTypes) ? new String[] {} : allowedTypes.split(",");

        // settingEquals yields true only for the value "1"; any other value, or no value, leaves
        // additional cards disabled.
        this.isAdditionalCardAllowed = CommonCalls.settingEquals(SettingKey.CORP_CARD_NEW_ADDITIONAL, fs,
                                                           "CorpCard", "1");

        String allowedStatusesForKind = fs.getSettingValue("CorpCard",
                                                               SettingKey.CORP_CARD_ADDITIONAL.toString());
        // Unlike the account type names, these statuses keep their case; an empty or null setting
        // gives an empty array and no status filter.
        this.allowedStatusesForAdditionalKind = TextUtils.isEmpty(allowedStatusesForKind) ? new String[] {} :
                                                                                          allowedStatusesForKind.split(",");

        this.isUrgentAllowed = CommonCalls.settingEquals(SettingKey.CORP_CARD_NEW_URGENTLY,
                                                   fs, "CorpCard", "1");

        this.useCardTypeFlagIssueAvailable = CommonCalls.settingEquals(SettingKey.CORP_CARD_NEW_USE_AVAILABLE,
                                                                 fs, "CorpCard",
                                                                 "1");

        this.corpCardsShowDelivery = CommonCalls.settingEquals(SettingKey.CORP_CARDS_SHOW_DELIVERY,
                                                         fs, "CorpCard", "1");

        this.agreementAcceptedLabel = fs.getSettingValue("CorpCard",
                                                             SettingKey.CORP_CARD_NEW_AGREEMENT_TEXT.toString());

        // Правила транслитерации загружаются один раз и используются всеми экземплярами
        if (Transliterator.instance == null) {
            // Only the first instance builds the rule map; later instances reuse the published one
            // at the last line of this block.
            Transliterator newTransliterator = new Transliterator();
            String[] rules = MBSClient.getAppContext().getResources().getStringArray(ArrayRes.transliteration_rules);
            newTransliterator.charMap = new HashMap<>(rules.length);
            // The map is sized by the number of rules, though malformed rules are dropped and take
            // no entry.
            for (String rule : rules) {
                // Правило имеет вид "символ|замена"
                String[] parts = rule.split("[|]");
                if (parts.length == 2 && parts[0].length() == 1) {
                    newTransliterator.charMap.put(parts[0].charAt(0), parts[1]);
                }
            }
            // The instance is assigned only after its map is complete, so readers never see a
            // half-filled rule table.
            Transliterator.instance = newTransliterator;
        }
        this.transliterator = Transliterator.instance;
    }

    @Override
    public void updateDocumentNumber(String newNumber) {
        // Номер документа не используется в форме
    }

    /**
     * Order matters: setupCardAccountField runs before setupCurrency because currency visibility
     * reads the Account value, which the former may blank out. setupCardKind runs before
     * setupMainCard so a forced main-card kind is seen when the main card field is set up.
     * Delivery place comes after the card kind and card fields.
     */
    @Override
    public void setupForm() {
        setupResidenceAddress(false);
        setupEmployeeDocs();
        setupCountry("HolderNationalityText");
        setupCountry("RegistrationCountryText");
        setupCountry("ResidenceCountryText");
        setupCardAccountField();
        setupCurrency();
        setupCardKind();
        setupMainCard();
        setupUrgent();
        setupAgreementAcceptedField();
        setupDeliveryPlace();
        setupBranch();
    }

    /**
     * With clear set to false, as in setupForm, existing residence values survive;
     * onRegistrationIsResidenceStateChange passes true so switching to "same address" wipes the
     * residence subgroup.
     */
    private void setupResidenceAddress(boolean clear) {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField formRegistrationDate = fieldsMap.get("RegistrationLivingDate");
        // Only the exact value "1" counts as a match; null or any other value shows the residence
        // subgroup and its date.
        boolean showAddress = "1".equals(fieldsMap.get("HolderAddressMatch").getValue());
        SubgroupField residenceAddressSubgroup = ((DocumentEditFormRVAdapter) recyclerView.getAdapter())
                .getSubgroupsMap().get(EMPLOYEE_RESIDENCE_ADDRESS_SUBGROUP_NAME);
        FormField formResidenceDate = fieldsMap.get("ResidenceLivingDate");
        residenceAddressSubgroup.setVisible(!showAddress);
        formResidenceDate.setVisible(!showAddress);
        formRegistrationDate.setVisible(showAddress);
        // The residence date always takes the registration date, whichever one is visible, so both
        // fields carry the same value after setup.
        formResidenceDate.setValue(formRegistrationDate.getValue());
        // Clearing happens only when addresses match and the caller asked for it, so values typed
        // while the subgroup was visible are dropped only on a user toggle.
        if (showAddress && clear) {
            FormUiUtils.clearSubgroupValues(residenceAddressSubgroup);
        }
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
    }

    private void setupEmployeeDocs() {
        Map<String, FormField> formFieldMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        // The nationality code is read from the code field that dictionaryCallback fills, not from
        // the display text.
        String nationalityCode = formFieldMap.get("HolderNationalityCode").getValue();
        boolean isRussia = "643".equals(nationalityCode);
        // An empty code counts as not foreign. Example: "" gives isForeigner false; "643" gives
        // false; any other non-empty code gives true.
        boolean isForeigner = (!TextUtils.isEmpty(nationalityCode)) && !isRussia;
        Map<String, SubgroupField> subgroupsMap = ((DocumentEditFormRVAdapter)  recyclerView.getAdapter()).getSubgroupsMap();
        SubgroupField formMigrationCardSubgroup = subgroupsMap.get(EMPLOYEE_MIGRATION_CARD_SUBGROUP_NAME);
        SubgroupField formMigrationDocSubgroup = subgroupsMap.get(EMPLOYEE_MIGRATION_DOC_SUBGROUP_NAME);
        formMigrationCardSubgroup.setVisible(isForeigner);
        formMigrationDocSubgroup.setVisible(isForeigner);
        // Hidden migration subgroups are also emptied, so stale migration data is not kept after
        // the nationality changes to one that does not need it.
        if (!isForeigner) {
            FormUiUtils.clearSubgroupValues(formMigrationCardSubgroup);
            FormUiUtils.clearSubgroupValues(formMigrationDocSubgroup);
        }
    }

    /**
     * Dates are stored in the field as a string of epoch milliseconds; that string is parsed back
     * into the "Date" argument so the picker opens on the current value. The field name travels in
     * the arguments and comes back in onSelectDate and onClearDate to find the field again.
     */
    @Override
    public void onCallDatePicker(View widget) {
        SelectDateFieldWidget dateFieldWidget = (SelectDateFieldWidget) widget;
        FormField dateFormField = dateFieldWidget.getFormField();
        String fieldName = dateFormField.getName();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(dateFormField.getValue())) {
            // Long.valueOf requires the stored value to be a plain number; empty values skip this
            // step and leave the picker without a start date.
            args.putLong("Date", Long.valueOf(dateFormField.getValue()));
        }
        // Only the birth date gets an upper bound, today's millis from DateUtils, so it cannot be
        // set in the future.
        if ("HolderBirthDate".equals(fieldName)) {
            args.putLong("MaxDate", DateUtils.todayMillis());
        }
        args.putString("FieldName", fieldName);
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setArguments(args);
        // Registering this object routes both the set and the clear results back to onSelectDate
        // and onClearDate.
        datePickerFragment.setOnDateSetListener(this);
        datePickerFragment.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    /**
     * An unknown field name is ignored, since the null check stops both the write and the redraw.
     */
    @Override
    public void onSelectDate(Bundle info) {
        String fieldName = info.getString("FieldName");
        long date = info.getLong("Date");
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField field = fieldsMap.get(fieldName);
        if (field != null) {
            // The date is stored as its millisecond string, the same form that onCallDatePicker
            // parses.
            field.setValue(String.valueOf(date));
            // Editing either date copies the value to the other one, which keeps the link made in
            // setupResidenceAddress.
            if ("ResidenceLivingDate".equals(fieldName)) {
                fieldsMap.get("RegistrationLivingDate").setValue(field.getValue());
            } else if ("RegistrationLivingDate".equals(fieldName)) {
                fieldsMap.get("ResidenceLivingDate").setValue(field.getValue());
            }
            // A full data set refresh is needed because up to two fields may have changed.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Clearing sets the value to null rather than an empty string. Clearing ResidenceLivingDate
     * also clears RegistrationLivingDate, while clearing RegistrationLivingDate changes only that
     * field.
     */
    @Override
    public void onClearDate(Bundle info) {
        String fieldName = info.getString("FieldName");
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField field = fieldsMap.get(fieldName);
        if (field != null) {
            field.setValue(null);
            if ("ResidenceLivingDate".equals(fieldName)) {
                fieldsMap.get("RegistrationLivingDate").setValue(null);
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Public entry point for the address match toggle; it calls setupResidenceAddress with clear
     * set to true and then redraws the whole list.
     */
    public void onRegistrationIsResidenceStateChange() {
        setupResidenceAddress(true);
        ((DocumentEditFormRVAdapter)  recyclerView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onCallDictionary(View widget) {
        FormFieldWidget formFieldWidget = (FormFieldWidget) widget;
        FormField dictionaryField = formFieldWidget.getFormField();
        String dictionaryName = dictionaryField.getDictionaryName();

        // The card type dictionary is not opened when hasCardTypes finds nothing to offer; the
        // user gets a warning instead and the method returns before any parameters are built.
        if ("CCCardType".equals(dictionaryName) && (!hasCardTypes())) {
            String warningMsg = LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.noAvailableCardTypesMessage);
            DialogHelper.showWarningDialog((AppCompatActivity) recyclerView.getContext(), warningMsg);
            return;
        }

        Bundle params = new Bundle();
        // The activity's intent extras are copied first so the dictionary screen gets the same
        // context as the form; DictionaryName is put afterwards so it overrides any key of that
        // name in the extras.
        params.putAll(((AppCompatActivity) recyclerView.getContext()).getIntent().getExtras());
        params.putString("DictionaryName", dictionaryName);

        Map<String, FormField> fieldsMap = ((FieldsMapProvider)  recyclerView.getAdapter()).getFieldsMap();

        switch (dictionaryName) {
            case "Country": {
                // The widget's own field is a country text field; its matching name field supplies
                // the initial search string, e.g. HolderNationalityText searches by
                // HolderNationality.
                params.putString("Search",
                        fieldsMap.get(getCountryNameFieldName(formFieldWidget.getFormField().getName())).getValue());
                break;
            }
            case "BranchesMapViewMode":
                // The map-based branch picker is told which office type to show through the TYPE
                // key.
                params.putInt("TYPE", Office.TYPE_ISSUE_COR_CARD);
                break;
            case "CCCardType": {
                // Фильтры по признаку цифровой карты и доступности выпуска, если они заданы
                ArrayList<Statement> filterStatements = getFilterForCardTypeDictionary();
                // A null filter means neither the digital-card nor the issue-available condition
                // applies, so no Filter key is sent.
                if (filterStatements != null) {
                    params.putParcelableArrayList("Filter", filterStatements);
                }
                break;
            }
            case "CorpCard": {
                // Справочник корп. карт для выбора основной карты
                // при оформлении дополнительной.

                if (allowedStatusesForAdditionalKind.length > 0) {
                    // Настроечный параметр ограничивает список статусов основных карт.
                    params.putStringArray("SYSTEM_STATUSES",
                                          allowedStatusesForAdditionalKind);
                }

                  // Если указан тип карты, показываем только карты этого типа.

                String mainCardTypeId = fieldsMap.get("CardTypeId").getValue();
                // If a card type is already chosen, main cards are limited to that type, since an
                // additional card shares the main card's type.
                if (!TextUtils.isEmpty(mainCardTypeId)) {
                    params.putStringArray("CORP_CARD_TYPES_IDS",
                                          new String[]{mainCardTypeId});
                }

                // Только карты по счетам, допустимым для основной карты
                int[] accountsIds = getAllowedAccountsIdsForMainCard();
                // An empty id array adds no AccountsIds key, so the dictionary applies no account
                // restriction in that case.
                if (accountsIds.length > 0) {
                    params.putIntArray("AccountsIds", accountsIds);
                }
                break;
            }
            case "Branches": {
                // Для поля подразделения показываем только подразделения с лицензией на корп. карты.
                if ("BranchName".equals(dictionaryField.getName())) {
                    // Only the BranchName field gets the license filters; the same dictionary
                    // opened from a delivery field is left unfiltered.
                    params.putBoolean("OnlyBranchesWithLicenseAdvanced", true);
                    params.putBoolean("ONLY_WITH_CORP_CARDS_LICENSE", true);
                }
                break;
            }
            case "Account": {
                // Account selection offers a "not specified" row, whose id 0 is handled in
                // dictionaryCallback as clearing the account.
                params.putBoolean("SHOW_ITEM_NOT_SPECIFIED", true);
                params.putBoolean("ONLY_WITH_CORP_CARDS_LICENSE", true);

                if (allowedAccountTypesNames.length > 0) {
                    params.putStringArray("ACCOUNTS_TYPES_NAMES",
                                          allowedAccountTypesNames);
                }

                // Если подразделение указано, ограничиваем счета этим подразделением.
                String branchId = fieldsMap.get("BranchBankRecordID").getValue();
                // Accounts are limited to the chosen branch only when a branch id is set; with
                // none, all license-holding branches are offered.
                if (!TextUtils.isEmpty(branchId)) {
                    params.putStringArray("BRANCHES_IDS",
                                          new String[]{branchId});
                }

                break;
            }
            case "Currency": {
                // Currency search starts from the current ISO code, which may be empty.
                params.putString("Search",
                                 fieldsMap.get("CardCurrencyIsoCode").getValue());
                break;
            }
            default:
                break;
        }

        // This object is passed as the close listener, so the chosen row comes back through
        // onDictionaryClosed and then dictionaryCallback.
        FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(), params, this, formFieldWidget.getFormField());
    }

    @Override
    public void onDictionaryClosed(Bundle info) {
        String dictionaryName = info.getString("DictionaryName");
        String fieldName = info.getString("FieldName");
        // The selected row arrives as ContentValues; its keys differ per dictionary and are read
        // by name in dictionaryCallback.
        ContentValues dictionaryItemData = info.getParcelable("DictionaryItemData");

        dictionaryCallback(dictionaryName, fieldName, dictionaryItemData);
    }

    @Override
    public void onDictionaryDismissed(Bundle info) {
        // Действие при закрытии справочника не требуется
    }

    /**
     * Lost focus, change and click events are routed by the handler name stored on each field, so
     * which logic runs is set by the form description, not by this class.
     */
    @Override
    public void onLostFocus(View widget) {
        FormField formField = ((FormFieldWidget) widget).getFormField();
        HandlerInvoker.invoke(this, formField.getOnLostFocusHandlerName());
    }

    @Override
    public void onChange(View widget) {
        FormField formField = ((FormFieldWidget) widget).getFormField();
        HandlerInvoker.invoke(this, formField.getOnChangeHandlerName());
    }

    @Override
    public void onClick(View widget) {
        FormField formField = ((FormFieldWidget) widget).getFormField();
        HandlerInvoker.invoke(this, formField.getOnClickHandlerName());
    }

    @Override
    public void onActionButtonClick(View widget, int position, Bundle arguments) {
        // Нажатие на кнопку действия не используется
    }

    /**
     * Action buttons act on the list item at position: an attachment is shared through the form
     * controller, and a limit is opened in the limit form for editing.
     */
    @Override
    public void onActionButtonClick(View widget, int position) {
        FormField formField = ((FormFieldWidget) widget).getFormField();
        switch (formField.getWidgetType()) {
            case ATTACHMENTS_LIST:
                DocumentAttachment attachment = ((AttachmentsField) formField).getAttachmentsList().get(position);
                // The activity must implement IDocumentForm and its controller must be an
                // IssueCorpCardPetitionEditFormController, or these casts throw.
                IssueCorpCardPetitionEditFormController controller =
                        (IssueCorpCardPetitionEditFormController) ((IDocumentForm) recyclerView.getContext()).getFormController();
                controller.shareAttachment(attachment);
                break;
            case CORP_CARD_LIMITS:
                List<CorpCardLimit> limitList = ((CorpCardLimitsField) formField).getLimitList();
                CorpCardLimit limit = limitList.get(position);
                // Passing the existing limit opens the form in edit mode; onAddCardLimitClick
                // passes null for a new one. The result comes back through onChangeItem.
                FormUiUtils.openCorpCardLimitForm((AppCompatActivity) recyclerView.getContext(), limitList, limit);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeleteButtonClick(View widget, int position, Bundle arguments) {
        // Нажатие на кнопку удаления не используется
    }

    /**
     * Deleting asks for confirmation first; each anonymous listener captures position and calls
     * the matching remove method only when the user confirms. Other widget types do nothing.
     */
    @Override
    public void onDeleteButtonClick(View widget, int position) {
        FormField formField = ((FormFieldWidget) widget).getFormField();
        ConfirmDialogListener confirmListener;
        switch (formField.getWidgetType()) {
            case ATTACHMENTS_LIST:
                confirmListener = new ConfirmDialogListener() {
                    @Override
                    public void onConfirmDialogResult(Bundle arguments, boolean confirmed) {
                        removeAttachmentIfConfirmed(position, arguments, confirmed);
                    }
                };
                DialogHelper.showConfirmDialog((AppCompatActivity) recyclerView.getContext(),
                                               deleteAttachmentConfirmText, null, confirmListener);
                break;
            case CORP_CARD_LIMITS:
                confirmListener = new ConfirmDialogListener() {
                    @Override
                    public void onConfirmDialogResult(Bundle arguments, boolean confirmed) {
                        removeCardLimitIfConfirmed(position, arguments, confirmed);
                    }
                };
                DialogHelper.showConfirmDialog((AppCompatActivity) recyclerView.getContext(),
                                               deleteCardLimitConfirmText, null, confirmListener);
                break;
            default:
                break;
        }
    }

    /**
     * The limit form marks an edit by sending "Position"; without it the limit is appended.
     * Example: no Position key appends to the end; Position 2 replaces the third item.
     */
    @Override
    public void onChangeItem(Bundle params) {
        boolean newRecord = !params.containsKey("Position");
        CorpCardLimitsField limitsField = (CorpCardLimitsField) ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap().get("Limits");
        CorpCardLimit limit = params.getParcelable("DATA");
        if (newRecord) {
            limitsField.getLimitList().add(limit);
        } else {
            int position = params.getInt("Position");
            // The index must still be valid in the current list, since set throws on an
            // out-of-range position.
            limitsField.getLimitList().set(position, limit);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Always returns true, so this listener never blocks saving by itself.
     */
    @Override
    public boolean checkControls() {
        // Здесь не используется

        return true;
    }

    /**
     * Each case copies columns of the chosen row into the linked fields and then re-runs the setup
     * methods that depend on them; the final notify redraws the whole list.
     */
    private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues dictionaryItemData) {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        switch (dictionaryName) {
            case "Country": {
                String countryCode = dictionaryItemData.getAsString("ISONumericCode");
                String countryIsoCode = dictionaryItemData.getAsString("ISOAlpha3Code");
                String countryName = dictionaryItemData.getAsString("Name");
                // The old nationality code is read before the code fields are written below;
                // reading it later would always match the new code and the migration subgroups
                // would never refresh.
                String prevNationalityCode = fieldsMap.get("HolderNationalityCode").getValue();
                String countryCodeFieldName = getCountryCodeFieldName(fieldName);
                String countryIsoCodeFieldName = getCountryIsoCodeFieldName(fieldName);
                String countryNameFieldName = getCountryNameFieldName(fieldName);
                fieldsMap.get(countryCodeFieldName).setValue(countryCode);
                fieldsMap.get(countryIsoCodeFieldName).setValue(countryIsoCode);
                fieldsMap.get(countryNameFieldName).setValue(countryName);
                // fieldName here is the country text field that opened the dictionary, so the
                // code, ISO code and name are written to the three fields mapped from it and then
                // merged into its display text.
                setupCountry(fieldName);
                // The migration subgroups depend only on nationality, so registration and
                // residence country choices skip this step.
                if ("HolderNationalityCode".equals(countryCodeFieldName)
                        && !countryCode.equals(prevNationalityCode)) {
                    // Изменился код страны гражданства - обновляем подгруппы миграционных документов
                    setupEmployeeDocs();
                }
                break;
            }
            case "Gender": {
                String genderValue = dictionaryItemData.getAsString("Value");
                String genderDesc = dictionaryItemData.getAsString("Description");
                fieldsMap.get("CardHolderSGender").setValue(genderValue);
                fieldsMap.get("CardHolderSGenderDesc").setValue(genderDesc);
                break;
            }
            case "DocIdentityProof":  {
                String typeId = dictionaryItemData.getAsString("BankRecordID");
                String typeName = dictionaryItemData.getAsString("Name");
                fieldsMap.get("PersonalDocTypeId").setValue(typeId);
                fieldsMap.get("PersonalDocTypeName").setValue(typeName);
                break;
            }
            case "DocResidenceProof":  {
                String typeId = dictionaryItemData.getAsString("BankRecordID");
                String typeName = dictionaryItemData.getAsString("Name");
                fieldsMap.get("DocStayRFId").setValue(typeId);
                fieldsMap.get("DocStayRFName").setValue(typeName);
                break;
            }
            case "CorpCard": {
                String mainCardId = dictionaryItemData.getAsString("BankRecordID");
                String mainCardTypeName = dictionaryItemData.getAsString("Type");
                String mainCardTypeId = dictionaryItemData.getAsString("TypeId");
                String mainCardNumberMasked = dictionaryItemData.getAsString("CardNumberMasked");
                String mainCardNumberEnc = dictionaryItemData.getAsString("CardNumberEncoded");
                String mainCardCurrCode = dictionaryItemData.getAsString("CurrCode");
                String mainCardCurrIsoCode = dictionaryItemData.getAsString("CurrISOCode");
                // IsDigital is read as an integer and only the value 1 counts as digital.
                boolean mainCardDigital = dictionaryItemData.getAsInteger("IsDigital") == 1;

                // Текущий признак цифровой карты из поля на форме
                String currDigital = fieldsMap.get("DigitalCard").getValue();
                // Boolean.compare is non-zero when the form's flag and the main card's flag
                // differ. Example: the form holds "0" and the main card is digital, so
                // digitalChanged is true and holder and delivery data are reset.
                boolean digitalChanged = (Boolean.compare("1".equals(currDigital), mainCardDigital) != 0);
                String accountNumber = dictionaryItemData.getAsString("AccountNumber");

                // Находим подразделение, к которому привязан счет основной карты.
                final Account account = bankData.getAccountByNumber(accountNumber,
                        fieldsMap.get("CustomerBankRecordID").getValue());
                // The branch comes from the relation of the main card's account, looked up by
                // account number and customer id, so choosing a main card also moves the form to
                // that card's branch.
                Branch branch = bankData.getRelation(account.getContextRelationID()).branch;

                // Привязываем данные к полям номера карты
                fieldsMap.get("MainCard").setValue(mainCardNumberMasked);
                // The main card field shows the masked number, with the card type name as its
                // hint.
                fieldsMap.get("MainCard").setHint(mainCardTypeName);
                fieldsMap.get("MainCardId").setValue(mainCardId);
                fieldsMap.get("MainCardNumber").setValue(mainCardNumberEnc);
                fieldsMap.get("MainCardTypeName").setValue(mainCardTypeName);
                fieldsMap.get("MainCardNumberMasked").setValue(mainCardNumberMasked);

                // Привязываем данные к полям типа карты (основная и дополнительная принадлежат одному типу)
                fieldsMap.get("CardTypeId").setValue(mainCardTypeId);
                // Card type is copied from the main card because an additional card must share its
                // type.
                fieldsMap.get("CardTypeName").setValue(mainCardTypeName);

                // Признак цифровой карты берем из выбранной основной карты.
                fieldsMap.get("DigitalCard").setValue(mainCardDigital ? "1" : "0");
                // DigitalCard is written just above because onCardCategorySpecified reads it from
                // the field map.
                onCardCategorySpecified(digitalChanged);

                // Валюта карты - валюта основной карты
                fieldsMap.get("CardCurrencyCode").setValue(mainCardCurrCode);
                // Currency follows the main card; setupCurrency then rebuilds the display text and
                // passes the ISO code to the limits field.
                fieldsMap.get("CardCurrencyIsoCode").setValue(mainCardCurrIsoCode);
                setupCurrency();

                fieldsMap.get("BranchName").setValue(branch.getNameShort());
                fieldsMap.get("BranchBankRecordID").setValue(branch.getBankRecordID());

                break;
            }
            case "Branches": {
                // Delivery branch choices come from DeliveryBranchName or DeliveryPlace; every
                // other field using this dictionary sets the issuing branch.
                if ("DeliveryBranchName".equals(fieldName) || DELIVERY_PLACE_FIELD_NAME.equals(fieldName)) {
                    // Rows of this dictionary carry the branch id as Value and its name as
                    // Description.
                    fieldsMap.get("DeliveryBranchId").setValue(dictionaryItemData.getAsString("Value"));
                    // The name goes both to DeliveryBranchName and to DeliveryPlace, which shows
                    // it when it works as a dictionary.
                    fieldsMap.get("DeliveryBranchName").setValue(dictionaryItemData.getAsString("Description"));
                    fieldsMap.get(DELIVERY_PLACE_FIELD_NAME).setValue(dictionaryItemData.getAsString("Description"));
                } else {
                    // Issuing branch path: the field that opened the dictionary gets the
                    // description, and BranchBankRecordID gets the value.
                    String newBranchCode = dictionaryItemData.getAsString("Value");
                    String newBranchDesc = dictionaryItemData.getAsString("Description");
                    String currBranchCode = fieldsMap.get("BranchBankRecordID").getValue();
                    // Dependent data is reset only when a branch was already set and the new one
                    // differs; a first choice, where the old id is null, keeps the account and
                    // card data.
                    if (currBranchCode != null && !currBranchCode.equals(newBranchCode)) {
                        // При изменении подразделения сбрасываем значения счета и данных карты
                        fieldsMap.get("Account").setValue("");
                        // Account, currency, main card and card type all belong to the old branch,
                        // so they are cleared and DigitalCard falls back to "0".
                        setupCardAccountField();
                        fieldsMap.get("CardCurrencyCode").setValue("");
                        fieldsMap.get("CardCurrencyIsoCode").setValue("");
                        setupCurrency();
                        fieldsMap.get("MainCard").setValue("");
                        fieldsMap.get("MainCard").setHint("");
                        fieldsMap.get("MainCardId").setValue("");
                        fieldsMap.get("MainCardNumber").setValue("");
                        fieldsMap.get("MainCardTypeName").setValue("");
                        fieldsMap.get("MainCardNumberMasked").setValue("");
                        fieldsMap.get("CardTypeName").setValue("");
                        fieldsMap.get("CardTypeId").setValue("");
                        fieldsMap.get("DigitalCard").setValue("0");
                    }
                    fieldsMap.get(fieldName).setValue(newBranchDesc);
                    fieldsMap.get("BranchBankRecordID").setValue(newBranchCode);
                    // DigitalCard is read after the possible reset above. A physical card takes
                    // the issuing branch as its delivery branch; a digital card gets empty
                    // delivery values.
                    boolean isDigital = "1".equals(fieldsMap.get("DigitalCard").getValue());
                    fieldsMap.get("DeliveryBranchId").setValue(isDigital ? "" : newBranchCode);
                    fieldsMap.get("DeliveryBranchName").setValue(isDigital ? "" : newBranchDesc);
                }
                break;
            }
            case "BranchesMapViewMode": {
                // Подразделение доставки карты
                String newCode = dictionaryItemData.getAsString("BankRecordID");
                // The map view returns BankRecordID and Name columns rather than Value and
                // Description, so this case differs from Branches.
                String newName = dictionaryItemData.getAsString("Name");
                fieldsMap.get("DeliveryBranchId").setValue(newCode);
                fieldsMap.get("DeliveryBranchName").setValue(newName);
                fieldsMap.get(DELIVERY_PLACE_FIELD_NAME).setValue(newName);
                break;
            }
            case "Account": {
                // Идентификатор выбранного счета
                String accountNumber = dictionaryItemData.getAsString("Value");
                // Despite its name, accountNumber first holds the account id from the Value
                // column; it must parse as an int.
                String curISOCode, curNumCode;
                final Account account;
                // Id 0 is the "not specified" row added by SHOW_ITEM_NOT_SPECIFIED, and it clears
                // the account and currency.
                int ID = Integer.parseInt(accountNumber);
                if (ID == 0) {
                    // Выбрано "Значение отсутствует"
                    account = null;
                } else {
                    account = bankData.getAccountById(ID);
                }
                if (account != null) {
                    // Найти подразделение, с которым данный счет привязан
                    accountNumber = account.getAccountNumber();
                    // A chosen account sets the card currency and moves the issuing branch to the
                    // account's branch.
                    curNumCode = account.getCurrency().getNumericCode();
                    curISOCode = account.getCurrency().getISOCode();
                    Branch branch = bankData.getRelation(account.getContextRelationID()).branch;
                    fieldsMap.get("BranchName").setValue(branch.getNameShort());
                    fieldsMap.get("BranchBankRecordID").setValue(branch.getBankRecordID());
                } else {
                    // Выбрано "Значение отсутствует"
                    accountNumber = "";
                    curNumCode = "";
                    curISOCode = "";
                }
                // The account field stores the account number, not the id, because
                // setupCardAccountField looks the account up by number and customer id.
                fieldsMap.get("Account").setValue(accountNumber);
                // setupCardAccountField runs before setupCurrency, since currency visibility
                // depends on whether Account is empty.
                setupCardAccountField();
                // Меняем данные о валюте на значения, которые относятся к счету
                fieldsMap.get("CardCurrencyCode").setValue(curNumCode);
                fieldsMap.get("CardCurrencyIsoCode").setValue(curISOCode);
                setupCurrency();
                break;
            }
            case "Currency": {
                String currencyCode = dictionaryItemData.getAsString("NumericCode");
                String currencyIsoCode = dictionaryItemData.getAsString("IsoCode");
                fieldsMap.get("CardCurrencyCode").setValue(currencyCode);
                fieldsMap.get("CardCurrencyIsoCode").setValue(currencyIsoCode);
                setupCurrency();
                break;
            }
            case "CorpCardKind": {
                // Текущий вид корп. карты из поля на форме
                String currKind = fieldsMap.get("Additional").getValue();
                // Returning early when the kind is unchanged skips both the reset and the final
                // redraw.
                String newKind = dictionaryItemData.getAsString("Value");
                // newKind is dereferenced, so the row must carry a Value.
                if (newKind.equals(currKind)) {
                    // Выбран тот же самый вид
                    return;
                }
                String newKindDesc = dictionaryItemData.getAsString("Description");
                fieldsMap.get("Additional").setValue(newKind);
                fieldsMap.get("CardKindName").setValue(newKindDesc);
                // A reset happens whenever "1" is on either side, i.e. switching between main and
                // additional. Example: "0" to "1" clears the account, hides or shows the main card
                // via setupMainCard, and clears the currency; null to "0" does no reset.
                if ("1".equals(newKind) || "1".equals(currKind)) {
                    // Сменился вид карты (основная - дополнительная) - сбрасываем счет.
                    fieldsMap.get("Account").setValue("");
                    // setupCardAccountField also hides the account field for an additional card,
                    // and setupCurrency hides the currency field the same way.
                    setupCardAccountField();
                    // Обновляем поле основной карты
                    setupMainCard();
                    // Сбрасываем данные о валюте карты
                    fieldsMap.get("CardCurrencyCode").setValue("");
                    fieldsMap.get("CardCurrencyIsoCode").setValue("");
                    setupCurrency();
                }
                break;
            }
            case "CCCardType": {
                // Информация о характеристиках выбранного типа карты
                String cardTypeDescription = dictionaryItemData.getAsString("Type");
                // The card type name from the Type column and its id are stored before the
                // category check.
                String cardTypeId = dictionaryItemData.getAsString("BankRecordID");
                fieldsMap.get("CardTypeName").setValue(cardTypeDescription);
                fieldsMap.get("CardTypeId").setValue(cardTypeId);

                // Текущий признак цифровой карты из поля на форме
                String currDigital = fieldsMap.get("DigitalCard").getValue();

                // Признак цифровой карты из выбранного в справочнике типа
                boolean digitalCard = dictionaryItemData.getAsBoolean("IsDigital");

                // Признак изменения категории карты
                boolean categoryChanged = (Boolean.compare("1".equals(currDigital), digitalCard) != 0);
                // The new flag is stored before onCardCategorySpecified, which reads it back from
                // the field.
                fieldsMap.get("DigitalCard").setValue(digitalCard ? "1" : "0");
                onCardCategorySpecified(categoryChanged);

                // Если выбран тип, отличный от типа основной карты, сбрасываем основную карту.
                if (!cardTypeDescription.equals(fieldsMap.get("MainCardTypeName").getValue())) {
                    // The main card is compared by type name, not id; a different name clears
                    // every main card field, since an additional card must match its main card's
                    // type.
                    fieldsMap.get("MainCardId").setValue("");
                    fieldsMap.get("MainCardNumber").setValue("");
                    fieldsMap.get("MainCardTypeName").setValue("");
                    fieldsMap.get("MainCardNumberMasked").setValue("");
                    fieldsMap.get("MainCard").setValue("");
                    fieldsMap.get("MainCard").setHint("");
                }
                break;
            }
            case "CCDeliveryType": {
                String newDeliveryId = dictionaryItemData.getAsString("BankRecordID");
                String newDeliveryName = dictionaryItemData.getAsString("Name");
                // The row's IsAddressRequired flag is stored as "1" or "0" for setupDeliveryPlace
                // to read.
                boolean requireAddress = dictionaryItemData.getAsBoolean("IsAddressRequired");
                fieldsMap.get("DeliveryId").setValue(newDeliveryId);
                fieldsMap.get("Delivery").setValue(newDeliveryName);
                fieldsMap.get("IsDeliveryAddressRequired").setValue(requireAddress ? "1" : "0");
                // onDeliveryTypeChanged clears the old branch id, address and place first;
                // setupDeliveryPlace then switches DeliveryPlace between address entry and branch
                // dictionary.
                onDeliveryTypeChanged();
                setupDeliveryPlace();
                break;
            }
            default:
                break;
        }
        // Unknown dictionary names still reach this redraw, which does nothing harmful.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    // Идентификаторы счетов, карты по которым можно выбрать в качестве основной
    private int[] getAllowedAccountsIdsForMainCard() {
        // Builds the AccountsIds filter for the main card dictionary from all accounts of the
        // form's customer.
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String customerBankRecordId = fieldsMap.get("CustomerBankRecordID").getValue();
        String branchBankRecordId = fieldsMap.get("BranchBankRecordID").getValue();
        List<Account> accounts = bankData.getAccounts(customerBankRecordId, null, null, null);
        List<Integer> ids = new ArrayList<>(accounts.size());
        for (Account account : accounts) {
            // Без выбранного подразделения - счета подразделений с доступом к корп. картам,
            // иначе - только счета выбранного подразделения
            boolean allowed = TextUtils.isEmpty(branchBankRecordId)
                    ? AccountAccessChecker.getInstance().isCorpCardAllowed(account.getCustomerBankRecordId(),
                            account.getBranchBankRecordId())
                    : branchBankRecordId.equals(account.getBranchBankRecordId());
            // With no branch chosen, an account qualifies if the access checker allows corporate
            // cards for its own customer and branch; with a branch chosen, only accounts of that
            // branch qualify.
            if (allowed) {
                ids.add(account.getID());
            }
        }
        // The boxed list is copied into a primitive array because the bundle takes int[]; no
        // matches give a zero-length array.
        int[] result = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /**
     * Expects DigitalCard to be already updated. A digital card always drops delivery data; holder
     * data and delivery place are rebuilt only when the category actually changed.
     */
    private void onCardCategorySpecified(boolean categoryChanged) {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        boolean isDigital = "1".equals(fieldsMap.get("DigitalCard").getValue());
        if (isDigital) {
            // Удаляем данные для доставки
            clearDeliveryData();
        }
        if (categoryChanged) {
            setupCardHolderData();
            setupDeliveryPlace();
        }
    }

    // Обработка выбора типа доставки - сбрасываем подразделение, адрес и место доставки.
    private void onDeliveryTypeChanged() {
        // DeliveryBranchName is not cleared here; the other three fields are, so a new delivery
        // type starts with no place or address.
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        fieldsMap.get("DeliveryBranchId").setValue("");
        fieldsMap.get("DeliveryAddressFull").setValue("");
        fieldsMap.get(DELIVERY_PLACE_FIELD_NAME).setValue("");
    }

    // Очищает данные, относящиеся к доставке - тип, подразделение и адресные данные
    private void clearDeliveryData() {
        // Unlike onDeliveryTypeChanged, this also clears the delivery type and branch name.
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();

        FormField formFieldDelivery = fieldsMap.get("Delivery");
        FormField formFieldDeliveryBrId = fieldsMap.get("DeliveryBranchId");
        FormField formFieldDeliveryBrName = fieldsMap.get("DeliveryBranchName");
        FormField formFieldIsAddrReq = fieldsMap.get("IsDeliveryAddressRequired");
        FormField formFieldAddrFull = fieldsMap.get("DeliveryAddressFull");
        FormField formFieldDeliveryPlace = fieldsMap.get(DELIVERY_PLACE_FIELD_NAME);

        // Сбрасываем значение во всех полях
        formFieldDelivery.setValue("");
        formFieldDeliveryBrId.setValue("");
        formFieldDeliveryBrName.setValue("");
        // The address flag is set to "0" rather than emptied, so setupDeliveryPlace treats the
        // place as not needing an address.
        formFieldIsAddrReq.setValue("0");
        formFieldAddrFull.setValue("");
        formFieldDeliveryPlace.setValue("");

        // Явно заставляем адаптер обновить отображение их значений.
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(formFieldDelivery);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(formFieldDeliveryBrId);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(formFieldDeliveryBrName);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(formFieldIsAddrReq);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(formFieldAddrFull);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(formFieldDeliveryPlace);
    }

    /**
     * Builds the display text as code, space, name. Example: code "C" and name "N" give "C N"; an
     * empty code gives an empty text even if a name is stored.
     */
    private void setupCountry(String fieldName) {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        String countryCode = fieldsMap.get(getCountryCodeFieldName(fieldName)).getValue();
        String countryName = fieldsMap.get(getCountryNameFieldName(fieldName)).getValue();
        String value = (!TextUtils.isEmpty(countryCode)) ? countryCode + " " + countryName : "";
        fieldsMap.get(fieldName).setValue(value);
    }

    /**
     * Any name other than the first two, including ResidenceCountryText, maps to the residence
     * fields; the two sibling methods follow the same rule.
     */
    private String getCountryCodeFieldName(String textFieldName) {
        switch (textFieldName) {
            case "HolderNationalityText":
                return "HolderNationalityCode";
            case "RegistrationCountryText":
                return "RegistrationCountryCode";
            default:
                return "ResidenceCountryCode";
        }
    }

    private String getCountryIsoCodeFieldName(String textFieldName) {
        switch (textFieldName) {
            case "HolderNationalityText":
                return "HolderNationalityIsoCode";
            case "RegistrationCountryText":
                return "RegistrationCountryIsoCode";
            default:
                return "ResidenceCountryIsoCode";
        }
    }

    private String getCountryNameFieldName(String textFieldName) {
        switch (textFieldName) {
            case "HolderNationalityText":
                return "HolderNationality";
            case "RegistrationCountryText":
                return "RegistrationCountry";
            default:
                return "ResidenceCountry";
        }
    }

    // Определяет доступность выпуска корп. карты клиенту
    // (в выбранном подразделении, если оно указано).
    private boolean isCorpCardAllowed() {
        // With a branch set, the access check is for that branch; without one it is for the
        // customer as a whole.
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        String customerBankRecordId = fieldsMap.get("CustomerBankRecordID").getValue();
        String branchBankRecordId = fieldsMap.get("BranchBankRecordID").getValue();
        AccountAccessChecker checker = AccountAccessChecker.getInstance();
        if (!TextUtils.isEmpty(branchBankRecordId)) {
            return checker.isCorpCardAllowed(customerBankRecordId, branchBankRecordId);
        } else {
            return checker.isCorpCardAllowed(customerBankRecordId);
        }
    }

    // Определяет доступность выпуска цифровой карты клиенту
    // (в выбранном подразделении, если оно указано).
    private boolean isDigitalCardAllowed() {
        // Same branch-or-customer rule as isCorpCardAllowed, but for digital cards.
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        String customerBankRecordId = fieldsMap.get("CustomerBankRecordID").getValue();
        String branchBankRecordId = fieldsMap.get("BranchBankRecordID").getValue();
        AccountAccessChecker checker = AccountAccessChecker.getInstance();
        if (!TextUtils.isEmpty(branchBankRecordId)) {
            return checker.isDigitalCardAllowed(customerBankRecordId, branchBankRecordId);
        } else {
            return checker.isDigitalCardAllowed(customerBankRecordId);
        }
    }

    // Формирует фильтр справочника типов карт по признаку цифровой карты
    // и по признаку доступности выпуска. Возвращает null, если фильтр не нужен.
    private ArrayList<Statement> getFilterForCardTypeDictionary() {
        // Доступность физических и цифровых карт клиенту.
        boolean isCorpCardsAllowed = isCorpCardAllowed();
        // CorpCardNew chooses the category: "1" physical only, "2" digital only, "0" either. With
        // "0", the IsDigital filter is set only when one category is allowed. Example: "0",
        // physical allowed, digital not, so onlyCorpCards is true and IsDigital must be "0". An
        // empty setting sets no IsDigital filter.
        boolean isDigitalCardsAllowed = isDigitalCardAllowed();

        // Категория карт для выпуска из настроек.
        String cardCategoryString = StatusUtils.getSettingValue("CorpCardNew");

        // Доступны только цифровые карты.
        boolean onlyDigitalCards = isDigitalCardsAllowed &&
                ("2".equals(cardCategoryString) ||
                        "0".equals(cardCategoryString) && !isCorpCardsAllowed);

        // Доступны только физические карты.
        boolean onlyCorpCards = isCorpCardsAllowed &&
                ("1".equals(cardCategoryString) ||
                        "0".equals(cardCategoryString) && !isDigitalCardsAllowed);

        // В остальных случаях фильтр по признаку цифровой карты не накладывается.
        String isDigitalAllowedValue = (onlyDigitalCards) ? "1" :
                ((onlyCorpCards) ? "0" : null);

        // Фильтр по признаку цифровой карты
        Statement isDigitalStatement = (!TextUtils.isEmpty(isDigitalAllowedValue)) ?
                new Statement("IsDigital", isDigitalAllowedValue) : null;

        // Фильтр по признаку доступности выпуска - только если он включен настройкой.
        Statement useAvailableStatement = (useCardTypeFlagIssueAvailable) ?
                new Statement("IssueAvailable", "1") : null;

        // Null, not an empty list, means no filter, which lets callers skip the Filter parameter.
        if (isDigitalStatement == null && useAvailableStatement == null) {
            return null;
        }

        // Список с условиями для отбора списка типов карт.
        ArrayList<Statement> statements = new ArrayList<>(2);

        // Добавляем фильтры в список с условиями, если они были созданы
        if (isDigitalStatement != null) {
            // At most two conditions, IsDigital and IssueAvailable, in that order.
            statements.add(isDigitalStatement);
        }
        if (useAvailableStatement != null) {
            statements.add(useAvailableStatement);
        }

        return statements;
    }

    // Определяет наличие типов корп. карт, доступных для выпуска
    private boolean hasCardTypes() {
        // Если не разрешена ни цифровая, ни физическая категория, то выпуск карт недоступен
        if (!isCardCategoryAllowed()) {
            // The category check runs first so a blocked category fails before any database count.
            return false;
        }
        ArrayList<Statement> filterStatements = getFilterForCardTypeDictionary();
        // Counts card type rows under the same filter the dictionary would get, so the warning in
        // onCallDictionary matches what the dictionary would show.
        int types = MBSClient.getAppContext().getDBUtility().getRecordsCount("CCCardType", filterStatements);
        return types > 0;
    }

    // Определяет, разрешен ли выпуск карт клиенту
    // согласно настройке категории карт и доступности физических и цифровых карт.
    private boolean isCardCategoryAllowed() {
        // Both checks follow the current branch field, so the answer can change once a branch is
        // chosen.
        boolean corpCardsAllowed = isCorpCardAllowed();
        boolean digitalCardsAllowed = isDigitalCardAllowed();
        // Категория карт для выпуска из настроек.
        String cardCategoryString = StatusUtils.getSettingValue("CorpCardNew");
        // An empty setting allows issuing; "0" needs either category, "1" physical, "2" digital.
        // Example: "1" with physical not allowed returns false. Any other value also returns
        // false.
        return TextUtils.isEmpty(cardCategoryString) ||
                ("0".equals(cardCategoryString) && (corpCardsAllowed || digitalCardsAllowed)) ||
                ("1".equals(cardCategoryString) && corpCardsAllowed) ||
                ("2".equals(cardCategoryString) && digitalCardsAllowed);
    }

    /**
     * The checkbox label comes from a setting; a missing setting passes null to setLabel.
     */
    private void setupAgreementAcceptedField() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        fieldsMap.get("AgreementAccepted").setLabel(agreementAcceptedLabel);
    }

    // Поле подразделения недоступно, если доступно единственное подразделение и оно уже выбрано
    private void setupBranch() {
        // Uses the same license filters as the BranchName dictionary.
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String branchBankRecordId = fieldsMap.get("BranchBankRecordID").getValue();
        FormField branchField = fieldsMap.get("BranchName");
        Bundle filter = new Bundle(2);
        filter.putBoolean("OnlyBranchesWithLicenseAdvanced", true);
        filter.putBoolean("ONLY_WITH_CORP_CARDS_LICENSE", true);
        List<Branch> branches = DocumentHelper.getBranches(bankData, filter);
        // The branch field is disabled only when exactly one branch qualifies and it is already
        // the selected one; with zero or several branches it stays enabled.
        branchField.setEnabled(!(branches.size() == 1
                && branches.get(0).getBankRecordID().equals(branchBankRecordId)));
    }

    private void setupDeliveryPlace() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        boolean isDigital = "1".equals(fieldsMap.get("DigitalCard").getValue());
        // The whole delivery group is hidden for a digital card, or when isNewIC is set and the
        // delivery setting is off.
        if ((isNewIC && !corpCardsShowDelivery) || isDigital) {
            // Для цифровой карты или при отключенной доставке раздел "Доставка" скрыт.
            fieldsMap.get("Delivery").getGroup().visible = false;
        } else {
            // Раздел доставки отображается
            fieldsMap.get("Delivery").getGroup().visible = true;

            // Признак выбора способа доставки
            boolean isDeliverySelected = !TextUtils.isEmpty(fieldsMap.get("DeliveryId").getValue()) // установлен код типа доставки
                    || "Отделение банка".equals(                                                   // доставка в отделение банка
                    fieldsMap.get("Delivery").getValue());

            // Признак обязательности заполнения адреса доставки
            boolean requireAddress = "1".equals(fieldsMap.get("IsDeliveryAddressRequired").getValue());

            // Поле с местом доставки
            FormField formFieldDeliveryPlace = fieldsMap.get(DELIVERY_PLACE_FIELD_NAME);
            // DeliveryPlace shows once a delivery type id is set, or when the Delivery text equals
            // one fixed literal.
            formFieldDeliveryPlace.setVisible(isDeliverySelected);
            // With an address required, the place becomes an editable text field; otherwise a
            // read-only dictionary field.
            formFieldDeliveryPlace.setWidgetType(requireAddress ? WidgetType.EDIT_TEXT : WidgetType.DICTIONARY);
            // Editability follows requireAddress so the branch name chosen from a dictionary
            // cannot be typed over.
            formFieldDeliveryPlace.setEditable(requireAddress);
            // The edited text is saved back to DeliveryAddressFull by onDeliveryPlaceLostFocus, so
            // the two fields stay in step.
            if (requireAddress) {
                // Заполняем его адресом доставки, т.к. в этом поле редактор для ввода адреса
                formFieldDeliveryPlace.setValue(fieldsMap.get("DeliveryAddressFull").getValue());
            } else {
                // Справочник подразделений выбирается по настройке CorpCardDep.
                formFieldDeliveryPlace.setDictionaryName(("1".equals(corpCardDep)) ?
                                                         "BranchesMapViewMode" :
                                                         "Branches");
            }
        }
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
    }

    private void setupCardKind() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        // The kind is forced to main before the label is chosen, so a hidden field never shows
        // "additional".
        if (!isAdditionalCardAllowed) {
            // Дополнительные карты запрещены настройкой - принудительно выбираем основную карту.
            fieldsMap.get("Additional").setValue("0");
        }
        // Only "1" means additional; an empty or null kind shows the main card label.
        String cardKind = "1".equals(fieldsMap.get("Additional").getValue()) ?
                LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.additionalCard) :
                LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.mainCard);
        // The kind field is shown only when additional cards are allowed.
        fieldsMap.get("CardKindName").setVisible(isAdditionalCardAllowed);
        fieldsMap.get("CardKindName").setValue(cardKind);
    }

    private void setupUrgent() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        // Urgency is reset and hidden when not allowed, so a stored "1" cannot be submitted.
        if (!isUrgentAllowed) {
            // "Срочно" запрещено - значение принудительно устанавливается в "нет"
            fieldsMap.get("IsUrgently").setValue("0");
        }
        fieldsMap.get("IsUrgently").setVisible(isUrgentAllowed);
    }

    /**
     * For an additional card the visible MainCard field is rebuilt from the stored masked number
     * and type name. For a main card all four hidden main card fields are cleared and MainCard is
     * hidden.
     */
    private void setupMainCard() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        boolean isAdditional = "1".equals(fieldsMap.get("Additional").getValue());
        String value;
        String hint;
        if (isAdditional) {
            value = fieldsMap.get("MainCardNumberMasked").getValue();
            hint = fieldsMap.get("MainCardTypeName").getValue();
        } else {
            fieldsMap.get("MainCardId").setValue("");
            fieldsMap.get("MainCardNumber").setValue("");
            fieldsMap.get("MainCardNumberMasked").setValue("");
            fieldsMap.get("MainCardTypeName").setValue("");
            value = "";
            hint = "";
        }
        fieldsMap.get("MainCard").setValue(value);
        fieldsMap.get("MainCard").setHint(hint);
        fieldsMap.get("MainCard").setVisible(isAdditional);
    }

    /**
     * Called only when the card category changes. A digital card is filled from the first
     * requisite-details entry of the form's customer and locked; a physical card gets empty,
     * editable fields.
     */
    private void setupCardHolderData() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        // Код клиента
        String customerBankRecordId = fieldsMap.get("CustomerBankRecordID").getValue();

        // Признак цифровой или физической карты.
        boolean isDigitalCard = "1".equals(fieldsMap.get("DigitalCard").getValue());

        // Данные держателя подставляются только для цифровой карты.
        List<RequisiteDetails> requisiteDetailsList = (isDigitalCard) ?
                MBSClient.getAppContext().getMainDataManager().clientData
                        .requisiteDetails.get(customerBankRecordId) : null;
        // No list, or an empty one, leaves rd null and every holder field set to an empty string.
        RequisiteDetails rd = ((requisiteDetailsList != null) && (!requisiteDetailsList.isEmpty())) ?
                requisiteDetailsList.get(0) : null;

        // Поля формы с данными держателя
        FormField personClientId = fieldsMap.get("PersonClientId");
        FormField cardHolderSurnamePD = fieldsMap.get("CardHolderSurname");
        FormField cardHolderNamePD = fieldsMap.get("CardHolderName");
        FormField cardHolderMiddleNamePD = fieldsMap.get("CardHolderMiddleName");
        FormField holderEmail = fieldsMap.get("HolderEmail");
        FormField holderPhone = fieldsMap.get("HolderPhone");

        // Заполняем данными требуемые поля
        personClientId.setValue((rd != null) ? rd.name : "");
        // Each field is filled from a named member of the requisite-details entry.
        cardHolderSurnamePD.setValue((rd != null) ? rd.bic : "");
        cardHolderNamePD.setValue((rd != null) ? rd.account : "");
        cardHolderMiddleNamePD.setValue((rd != null) ? rd.inn : "");
        holderEmail.setValue((rd != null) ? rd.kpp : "");
        holderPhone.setValue((rd != null) ? rd.address : "");

        // Для цифровой карты данные держателя недоступны для редактирования.
        boolean editable = !isDigitalCard;
        // PersonClientId is filled but its editability is left unchanged.
        cardHolderSurnamePD.setEditable(editable);
        cardHolderNamePD.setEditable(editable);
        cardHolderMiddleNamePD.setEditable(editable);
        holderEmail.setEditable(editable);
        holderPhone.setEditable(editable);

        //Явно заставляем адаптер обновить отображение их значений
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(cardHolderSurnamePD);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(cardHolderNamePD);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(cardHolderMiddleNamePD);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(holderEmail);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(holderPhone);

        // Транслитерация имени и фамилии для данных о наименовании на лицевой стороне карты
        transliterate();
    }

    /**
     * The account is looked up by number and customer id. Found: the field is filled through
     * FormUiUtils. Not found or empty: the field is blanked and shows the empty-selection text.
     * Either way it is hidden for an additional card.
     */
    private void setupCardAccountField() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        AccountField accountField = (AccountField) fieldsMap.get("Account");
        String accountNumber = accountField.getValue();
        // Код клиента - владельца
        String customerCode = fieldsMap.get("CustomerBankRecordID").getValue();
        final Account account;
        if (TextUtils.isEmpty(accountNumber)) {
            account = null;
        } else {
            // A number that no longer matches an account of this customer is treated the same as
            // no account and cleared.
            account = bankData.getAccountByNumber(accountNumber, customerCode);
        }
        if (account != null) {
            int accountID = account.getID();

            // Заполняем данные формы значениями выбранного счета
            FormUiUtils.fillAccountField(accountField, accountID, false, false);
        } else {
            // Счет не выбран - сбрасываем данные о счете на форме
            accountField.setValue("");
            accountField.setAccountName(DocumentHelper.getEmptySelectionText("Account"));
            accountField.setAccountRest("");
            accountField.setCurrencySignISOCode("");
        }
        // Only "1" hides the field; for an additional card the account comes from the main card.
        accountField.setVisible(!"1".equals(fieldsMap.get("Additional").getValue())); // Для дополнительной карты поле счета скрыто
    }

    private void setupCurrency() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        String currencyNumericCode = fieldsMap.get("CardCurrencyCode").getValue();
        String currencyIsoCode = fieldsMap.get("CardCurrencyIsoCode").getValue();
        // getMergedCode combines the numeric and ISO codes into the display text.
        String currencyText = Currency.getMergedCode(currencyNumericCode, currencyIsoCode);
        fieldsMap.get("CurrencyText").setValue(currencyText);
        // The currency field shows only for a main card with no account; with an account the
        // currency comes from that account.
        boolean visible = (!"1".equals(fieldsMap.get("Additional").getValue())) && //Для дополнительной карты поле валюты скрыто
                TextUtils.isEmpty(fieldsMap.get("Account").getValue());              // Если счет выбран, валюта берется из счета
        fieldsMap.get("CurrencyText").setVisible(visible);

        // Передаем код ISO валюты в поле лимитов.
        CorpCardLimitsField limitsField = (CorpCardLimitsField) fieldsMap.get("Limits");
        // The limits field gets the ISO code, even when empty, so limit entries use the card's
        // current currency.
        limitsField.setSystemValue(currencyIsoCode);
    }

    /**
     * Passing null as the limit opens the limit form for a new entry, which comes back through
     * onChangeItem without a Position.
     */
    public void onAddCardLimitClick() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        CorpCardLimitsField limitsField = (CorpCardLimitsField) fieldsMap.get("Limits");
        FormUiUtils.openCorpCardLimitForm((AppCompatActivity) recyclerView.getContext(), limitsField.getLimitList(), null);
    }

    public void onAddAttachmentClick() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        AttachmentsField attachmentsField = ((AttachmentsField) fieldsMap.get("Attachments"));
        // A null list counts as zero attachments; the current total size comes from
        // DocumentHelper.sumAttachmentSizes.
        int currentAttachmentsCount = (attachmentsField.getAttachmentsList() != null) ?
                                      attachmentsField.getAttachmentsList().size() :
                                      0;
        // The picker gets current and maximum count and size so it can check the limits; the
        // maximums are zero when unset.
        double currentAttachmentsTotalSize = DocumentHelper.sumAttachmentSizes(attachmentsField.getAttachmentsList());
        FormUiUtils.openAttachmentPicker((AppCompatActivity) recyclerView.getContext(),
                                         currentAttachmentsCount, currentAttachmentsTotalSize,
                                         attachmentMaxCount, attachmentsMaxTotalSizeInKb);
    }

    /**
     * Copies the typed place into DeliveryAddressFull, the field that setupDeliveryPlace reloads
     * into DeliveryPlace when an address is required.
     */
    public void onDeliveryPlaceLostFocus() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        // Введенное место доставки сохраняется как полный адрес доставки
        fieldsMap.get("DeliveryAddressFull").setValue(fieldsMap.get(DELIVERY_PLACE_FIELD_NAME).getValue());
    }

    public void addAttachment(String name, String path, double size, String tempId) {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        AttachmentsField attachmentsField = ((AttachmentsField) fieldsMap.get("Attachments"));
        DocumentAttachment attachment = new DocumentAttachment();
        // Name, size, path and a temporary id are stored as named meta fields on the new
        // attachment.
        attachment.setValueByFieldName("FileName", name);
        attachment.setValueByFieldName("FileSize", size);
        attachment.setValueByFieldName("FilePath", path);          // путь к файлу
        attachment.setValueByFieldName("AttachmentTempID", tempId); // временный идентификатор вложения
        // The attachment list must already exist here, unlike in onAddAttachmentClick, which
        // allows null.
        attachmentsField.getAttachmentsList().add(attachment);

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The params bundle is not used; only the confirmed flag decides.
     */
    private void removeAttachmentIfConfirmed(int position, Bundle params, boolean confirmed) {
        if (confirmed) {
            removeAttachment(position);
        }
    }

    private void removeAttachment(int position) {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        AttachmentsField attachmentsField = ((AttachmentsField) fieldsMap.get("Attachments"));

        DocumentAttachment attachment = attachmentsField.getAttachmentsList().get(position);
        // A missing path reads as an empty string, which skips the file deletion.
        String mask = attachment.getMetaFieldByName("FilePath").getValueAsString("");
        if (!TextUtils.isEmpty(mask)) {
            com.google.android.gms.dynamite.FileUtils.deleteFile(mask);
        }

        // Deletion by index, so position must still match the list as it was when the delete was
        // confirmed.
        attachmentsField.getAttachmentsList().remove(position);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void removeCardLimitIfConfirmed(int position, Bundle params, boolean confirmed) {
        if (confirmed) {
            removeCardLimit(position);
        }
    }

    private void removeCardLimit(int position) {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        CorpCardLimitsField limitsField = (CorpCardLimitsField) fieldsMap.get("Limits");
        // Removes by index in the live list that the limits field holds, then redraws.
        limitsField.getLimitList().remove(position);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    // Транслитерирует имя и фамилию держателя в поле имени на лицевой стороне карты.
    public void transliterate() {
        // Builds the embossed name from the transliterated name and surname, using the shared rule
        // map.
        Map<String, FormField> fieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        FormField nameField = fieldsMap.get("CardHolderName");
        FormField surNameField = fieldsMap.get("CardHolderSurname");

        String embossedName = transliterator.transliterate(nameField.getValue());
        String embossedSurName = transliterator.transliterate(surNameField.getValue());
        FormField embossedField = fieldsMap.get("CardEmbossedName");
        // The surname is added with one space only when not empty. Example: name "AB" and surname
        // "CD" give "AB CD"; an empty surname gives just "AB".
        embossedName = embossedName.concat(!(TextUtils.isEmpty(embossedSurName) ) ? " ".concat(embossedSurName) : embossedSurName);
        // The embossed field is rewritten on each call, so manual edits to it are replaced
        // whenever transliterate runs.
        embossedField.setValue(embossedName);

        //Явно заставляем адаптер обновить отображение значения embossedField
        ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).notifyFieldChanged(embossedField);
    }

    /**
     * Static bridges to the private confirm handlers, for callers that hold a listener reference;
     * the remove happens only when confirmed is true.
     */
    public static void removeAttachmentAfterConfirm(IssueCorpCardPetitionFieldsListener listener, int position, Bundle params, boolean confirmed) {
        listener.removeAttachmentIfConfirmed(position, params, confirmed);
    }

    /**
     * Same bridge for card limits; position is an index into the Limits field's list.
     */
    public static void removeCardLimitAfterConfirm(IssueCorpCardPetitionFieldsListener listener, int position, Bundle params, boolean confirmed) {
        listener.removeCardLimitIfConfirmed(position, params, confirmed);
    }
}
