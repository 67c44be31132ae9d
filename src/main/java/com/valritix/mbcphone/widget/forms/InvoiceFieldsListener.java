/*
 * Abstract listener behind an invoice edit form: it reads and writes the form's field models
 * through the RecyclerView adapter's name-keyed fields map, then tells the adapter to rebind. It
 * covers date picking, dictionary and free-text picks, opening the goods editor, adding, replacing
 * and deleting goods with NDS and total recalculation, payer lookup by INN with a confirm step,
 * keeping the template flag and template name in step, and checks before saving. savedPayerINN and
 * savedTemplateName hold earlier field values so that later focus-loss events can tell whether
 * anything changed. The casts assume the adapter is both a FieldsMapProvider and a
 * DocumentEditFormRVAdapter, and the context is an AppCompatActivity that also implements
 * IDocumentForm for payer lookups.
 */
package com.valritix.mbcphone.widget.forms;

import formatting.CurrencyFormatter;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ButtonClickListener;
import app.callbacks.ChangeItemListener;
import app.callbacks.CounterpartDataListener;
import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import app.format.AmountFormatter;
import handlers.HandlerInvoker;
import parsing.ValueParser;
import resources.AppResources;

import com.valritix.mbcphone.activities.InvoiceGoodsFormActivity;
import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.InvoiceGoods;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.InvoiceGoodsFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.InvoiceGoodsField;
import com.valritix.mbcphone.widget.fields.model.TextListField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One object serves as the field, dictionary, item-change, button and form listener, so every
 * callback works on the same fields map and the same saved state.
 */
public abstract class InvoiceFieldsListener implements IFieldAdvancedListener, DictionaryCloseListener, ChangeItemListener, ButtonClickListener, IDocumentFormFieldsListener {

    protected static final String PAYER_FIELD_NAME = "PayerName";
    protected static final String PAYER_INN_FIELD_NAME = "PayerINN";
    protected static final String PAYER_KPP_FIELD_NAME = "PayerKPP";
    protected static final String PAYER_LEGAL_ADDRESS_FIELD_NAME = "PayerJurAddress";
    protected static final String NDS_SUM_FIELD_NAME = "NdsSum";
    protected static final String INVOICE_GOODS_FIELD_NAME = "Products";
    protected static final String AMOUNT_FIELD_NAME = "DocSum";
    protected static final String DOCUMENT_NUMBER_FIELD_NAME = "DocumentNumber";
    protected static final String ADD_AS_TEMPLATE_FIELD_NAME = "SaveTemplate";
    protected static final String TEMPLATE_NAME_FIELD_NAME = "TemplateName";

    protected BankDataIndex bankData;
    protected RecyclerView recyclerView;
    /**
     * Payer INN value last taken from the form by savePayerINN; it starts null, so the first
     * comparison counts any non-null INN as changed.
     */
    protected String savedPayerINN;
    /**
     * Template name value last taken by saveTemplateName; onTemplateNameLostFocus calls equals on
     * it, so setupTemplateName must run before the first focus-loss event.
     */
    protected String savedTemplateName;

    public InvoiceFieldsListener(final RecyclerView recyclerView, final BankDataIndex bankData) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
    }

    /**
     * Runs after the contractor-change dialog; a "no" leaves the payer fields as they are.
     */
    private void handleContractorConfirmed(Bundle bundle, boolean isYes) {
        if (isYes) {
            setPayerData(bundle);
        }
    }

    /**
     * The view must be an InvoiceGoodsFieldWidget, and position indexes its goods list. After the
     * removal, NDS rows and the document sum are rebuilt so the totals no longer include the
     * deleted item.
     */
    private void handleDeleteConfirmed(final View sourceInvoiceGoodsView, final int position, Bundle bundle, boolean isYes) {
        if (isYes) {
            final InvoiceGoodsField invoiceField = (InvoiceGoodsField) ((InvoiceGoodsFieldWidget) sourceInvoiceGoodsView).getFormField();
            invoiceField.getInvoiceGoodsList().remove(position);
            setupNDS();
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void onCallDatePicker(final View source) {
        SelectDateFieldWidget widget = (SelectDateFieldWidget) source;
        FormField formField = widget.getFormField();
        Bundle data = new Bundle();
        String value = formField.getValue();
        // The field stores the date as milliseconds in decimal text, which is what onSelectDate
        // writes; an empty value opens the picker with no preset date.
        if (!TextUtils.isEmpty(value)) {
            data.putLong("Date", Long.valueOf(value));
        }
        // The field name goes into the arguments so onSelectDate and onClearDate can find the same
        // field in the map again.
        data.putString("FieldName", formField.getName());
        // Hook for subclasses to add picker arguments, such as limits, before the fragment is
        // created.
        setupDatePickerParams(formField, data);
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setArguments(data);
        datePickerFragment.setOnDateSetListener(this);
        // The fragment is shown through the host activity's fragment manager, so the
        // RecyclerView's context must be an AppCompatActivity.
        FragmentManager fragmentManager = ((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager();
        datePickerFragment.show(fragmentManager, "datePicker");
    }

    /**
     * Empty by default, so the picker gets only the date and the field name.
     */
    public void setupDatePickerParams(FormField formField, Bundle data) {
    }

    private void saveTemplateName() {
        Map<String, FormField> formFieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        savedTemplateName = formFieldsMap.get(TEMPLATE_NAME_FIELD_NAME).getValue();
    }

    public void onAddAsTemplateStateChange() {
        Map<String, FormField> formFieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        // The checkbox-style field counts as checked only when its value is the text "1"; null or
        // any other text hides the template name.
        boolean isTemplate = "1".equals(formFieldsMap.get(ADD_AS_TEMPLATE_FIELD_NAME).getValue());
        // Visibility is changed on the model first, then the adapter recomputes which rows are
        // shown, and only then rebinds the name row.
        formFieldsMap.get(TEMPLATE_NAME_FIELD_NAME).setVisible(isTemplate);
        ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).updateDataSetVisibility();
        ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).notifyFieldChanged((GroupedField)formFieldsMap.get(TEMPLATE_NAME_FIELD_NAME));
    }

    public void onTemplateNameLostFocus() {
        Map<String, FormField> formFieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        String currentTemplateName = formFieldsMap.get(TEMPLATE_NAME_FIELD_NAME).getValue();
        // Only an actual edit counts; losing focus with the same text does nothing.
        if (!savedTemplateName.equals(currentTemplateName)) {
            if (!TextUtils.isEmpty(savedTemplateName) && TextUtils.isEmpty(currentTemplateName)) {
                // Следует уважать пожелание пользователя не сохранять документ как шаблон
                // Если ранее назначенное имя шаблона было очищено

                formFieldsMap.get(ADD_AS_TEMPLATE_FIELD_NAME).setValue("0");
                ((DocumentEditFormRVAdapter)recyclerView.getAdapter()).notifyFieldChanged((GroupedField)formFieldsMap.get(ADD_AS_TEMPLATE_FIELD_NAME));
                // Rerunning the flag handler hides the now-unused template name field to match the
                // unchecked flag.
                onAddAsTemplateStateChange();
            }

            // The current name becomes the new baseline, so clearing the name unchecks the flag
            // only once, at the moment it turns empty. Example: saved "Rent", current "" gives the
            // uncheck; a later focus loss compares "" with "" and stops.
            saveTemplateName();
        }
    }

    /**
     * Call once when the form is filled: it matches the name field's visibility to the flag and
     * records the starting name that onTemplateNameLostFocus compares against.
     */
    public void setupTemplateName() {
        onAddAsTemplateStateChange();
        saveTemplateName();
    }

    @Override
    public void onSelectDate(final Bundle data) {
        String fieldName = data.getString("FieldName");
        long dateInMillis = data.getLong("Date");

        Map<String, FormField> formFieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        FormField formField = formFieldsMap.get(fieldName);
        // An unknown field name is ignored instead of failing.
        if (formField != null) {
            // The date is stored back as decimal milliseconds, the format that onCallDatePicker
            // parses.
            formField.setValue(String.valueOf(dateInMillis));
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClearDate(final Bundle data) {
        String fieldName = data.getString("FieldName");

        Map<String, FormField> formFieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        FormField formField = formFieldsMap.get(fieldName);
        if (formField != null) {
            // Clearing stores null instead of an empty string, so the next picker opens without a
            // preset date.
            formField.setValue(null);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCallDictionary(View source) {
        FormFieldWidget widget = (FormFieldWidget) source;
        Bundle data = androidx.mediarouter.media.CommonCalls.bundleOf("DictionaryName",
                widget.getFormField().getDictionaryName(),
                "FieldName", widget.getFormField().getName());
        // The dictionary screen gets this listener, so the user's choice comes back through
        // onDictionaryClosed.
        FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(), data, this, widget.getFormField());
    }

    public void dictionaryCallback(String dictionaryName, ContentValues dictionaryData) {
        Map<String, FormField> formFieldsMap = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();
        // Only the "Contractors" dictionary fills fields; for any other name the method only
        // refreshes the list.
        switch (dictionaryName) {
            case "Contractors": {
                formFieldsMap.get(PAYER_FIELD_NAME).setValue(dictionaryData.getAsString("NameShort"));
                formFieldsMap.get(PAYER_INN_FIELD_NAME).setValue(dictionaryData.getAsString("INN"));
                formFieldsMap.get(PAYER_KPP_FIELD_NAME).setValue(dictionaryData.getAsString("FiscalReasonCode"));

                // The legal address is written only while its field is visible, which
                // setupLegalAddressVisibility decides from the counterpart settings.
                if (formFieldsMap.get(PAYER_LEGAL_ADDRESS_FIELD_NAME).isVisible()) {
                    formFieldsMap.get(PAYER_LEGAL_ADDRESS_FIELD_NAME).setValue(dictionaryData.getAsString("LegalAddress"));
                }

                // The INN has just been replaced from the dictionary row, so a differing INN of 10
                // or 12 characters sets off a counterpart lookup that may then offer further payer
                // data.
                loadPayerDataIfNeeded();
                break;
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDictionaryClosed(Bundle bundle) {

        // The bundle comes in one of two forms: a chosen dictionary row, or free text typed for a
        // named field. A bundle with neither changes nothing.
        if (bundle.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(bundle);
        } else if (bundle.containsKey("Text")
                && bundle.containsKey("FieldName")) {

            Map<String, FormField> formFieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
            String fieldName = bundle.getString("FieldName");
            String fieldValue = bundle.getString("Text");
            formFieldsMap.get(fieldName).setValue(fieldValue);
            // The hint is cleared once the field has been given typed text.
            formFieldsMap.get(fieldName).setHint("");

            ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged((GroupedField) formFieldsMap.get(fieldName));
        }
        
    }

    private void onDictionaryItemChosen(Bundle data) {
        dictionaryCallback(data.getString("DictionaryName"),
                (ContentValues) data.getParcelable("DictionaryItemData"));
    }

    @Override
    public void onDictionaryDismissed(Bundle bundle) {

    }

    @Override
    public void onChange(View source) {
        // onChange, onClick and onLostFocus all work the same way: they take the handler name set
        // on the field model and pass it, with this listener, to HandlerInvoker.
        HandlerInvoker.invoke(this, ((FormFieldWidget) source).getFormField().getOnChangeHandlerName());
    }

    @Override
    public void onClick(View source) {
        HandlerInvoker.invoke(this, ((FormFieldWidget) source).getFormField().getOnClickHandlerName());
    }

    @Override
    public void onLostFocus(View source) {
        HandlerInvoker.invoke(this, ((FormFieldWidget) source).getFormField().getOnLostFocusHandlerName());
    }

    @Override
    public void onActionButtonClick(View source, int position, Bundle bundle) {
        // no-op
    }

    @Override
    public void onActionButtonClick(View source, int position) {
        // The source must be the goods widget; the item at position and its index go to the goods
        // editor, so the edited item can replace the same entry when it comes back.
        InvoiceGoodsField invoiceField = (InvoiceGoodsField) ((InvoiceGoodsFieldWidget) source).getFormField();
        InvoiceGoods invoiceGoods = invoiceField.getInvoiceGoodsList().get(position);
        Intent intent = new Intent(recyclerView.getContext(), InvoiceGoodsFormActivity.class);
        intent.putExtra("Position", position);
        intent.putExtra("DATA", invoiceGoods);
        // The host screen's extras are copied so the editor starts with the same context as the
        // document form.
        Bundle hostExtras = ((Activity) recyclerView.getContext()).getIntent().getExtras();
        if (hostExtras != null) {
            intent.putExtras(hostExtras);
        }
        ((Activity) recyclerView.getContext()).startActivityForResult(intent, 75);
    }

    @Override
    public void onChangeItem(Bundle bundle) {
        // A bundle without "Position" means a new item, which goes at the end of the list; with
        // it, the item at that index is replaced. addInvoiceGoods sends no position, while
        // onActionButtonClick does.
        final boolean IS_ADD = !bundle.containsKey("Position");
        final Map<String, FormField> formFieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        final InvoiceGoodsField invoiceField = (InvoiceGoodsField) formFieldsMap.get(INVOICE_GOODS_FIELD_NAME);

        InvoiceGoods goods = bundle.getParcelable("DATA");
        if (IS_ADD) {
            invoiceField.getInvoiceGoodsList().add(goods);
        } else {
            final int position = bundle.getInt("Position");
            invoiceField.getInvoiceGoodsList().set(position, goods);
        }

        // Totals are rebuilt before the list is rebound, so the NDS rows and the document sum show
        // the changed goods.
        setupNDS();

        recyclerView.getAdapter().notifyDataSetChanged();

    }

    @Override
    public void onDeleteButtonClick(View source, int position, Bundle bundle) {
        // no-op
    }

    @Override
    public void onDeleteButtonClick(View source, int position) {
        Bundle data = new Bundle();
        data.putString("Text",
                LocalizationUtils.getLocalizedString(recyclerView.getContext(), AppResources.deleteGoodsConfirmText));
        // Nothing is removed until the user confirms; the lambda keeps the source view and the
        // position for handleDeleteConfirmed.
        DialogHelper.showConfirmDialog((AppCompatActivity) recyclerView.getContext(), null, data,
                (resultData, isYes) -> handleDeleteConfirmed(source, position, resultData, isYes));
    }

    /**
     * Fills payer name, KPP and, when visible, the address from a bundle keyed "Name", "KPP" and
     * "ADDRESS". The INN field is left unchanged.
     */
    private void setPayerData(Bundle data) {
        String payerName = data.getString("Name");
        String payerKPP = data.getString("KPP");
        String payerAddress = data.getString("ADDRESS");

        Map<String, FormField>  formFieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        formFieldsMap.get(PAYER_FIELD_NAME).setValue(payerName);
        formFieldsMap.get(PAYER_KPP_FIELD_NAME).setValue(payerKPP);
        if (formFieldsMap.get(PAYER_LEGAL_ADDRESS_FIELD_NAME).isVisible()) {
            formFieldsMap.get(PAYER_LEGAL_ADDRESS_FIELD_NAME).setValue(payerAddress);
        }

        // Запоминаем поле с фокусом, чтобы вернуть ему фокус после обновления полей
        String focusedFieldName = Keyboard.getFocusedFormFieldName((Activity) recyclerView.getContext());

        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged((GroupedField) formFieldsMap.get(PAYER_FIELD_NAME));
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged((GroupedField) formFieldsMap.get(PAYER_KPP_FIELD_NAME));
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged((GroupedField) formFieldsMap.get(PAYER_LEGAL_ADDRESS_FIELD_NAME));

        // The focused field is looked up by name in the same map, so it has to be a form field
        // that the map holds.
        if (!TextUtils.isEmpty(focusedFieldName)) {
            formFieldsMap.get(focusedFieldName).setNeedRequestFocus(true);
            ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged((GroupedField) formFieldsMap.get(focusedFieldName));
        }
    }

    public void onPayerINNLostFocus() {
        loadPayerDataIfNeeded();
    }

    public boolean isPayerINNChanged() {
        Map<String, FormField> formFieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        // Calls getValue on the INN field, so that field must hold a non-null value here.
        return !formFieldsMap.get(PAYER_INN_FIELD_NAME).getValue().equals(savedPayerINN);
    }

    public void loadPayerDataIfNeeded() {
        // Nothing happens unless counterpart lookups are turned on.
        if (!ValueParser.isCounterpartDataEnabled()) return;

        if (isPayerINNChanged()) {
            // The new INN is saved before its length is checked, so an INN that is too short is
            // not checked again on the next focus loss. Example: "770" is saved, no request goes
            // out, and leaving the field again with "770" does nothing.
            savePayerINN();
            if (!TextUtils.isEmpty(savedPayerINN) && (savedPayerINN.length() == 10 || savedPayerINN.length() == 12)) {

                // The request goes through the form controller of the host activity, and the reply
                // is expected in onContractorDataReceived.
                CounterpartDataListener listener = (CounterpartDataListener) (((IDocumentForm) recyclerView.getContext()).getFormController());
                listener.requestCounterpartData(savedPayerINN);
            }
        }

    }

    public void onContractorDataReceived(Bundle data) {
        // Missing keys become empty strings, so the comparisons below never get null.
        String contractorName = data.getString("Name", "");
        String contractorKPP = data.getString("KPP", "");

        Map<String, FormField>  formFieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        // If both payer name and KPP are empty, the lookup result is applied without asking.
        if (TextUtils.isEmpty(formFieldsMap.get(PAYER_FIELD_NAME).getValue())
                && TextUtils.isEmpty(formFieldsMap.get(PAYER_KPP_FIELD_NAME).getValue())) {

            setPayerData(data);
        } else if  (!contractorName.equals(formFieldsMap.get(PAYER_FIELD_NAME).getValue())
                || !contractorKPP.equals(formFieldsMap.get(PAYER_KPP_FIELD_NAME).getValue())) {

            Bundle dialogData = new Bundle();
            dialogData.putString("Text", LocalizationUtils.formatLocalizedString(recyclerView.getContext(),
                    AppResources.changeContractorDataConfirmTextTmpl,
                    formFieldsMap.get(PAYER_INN_FIELD_NAME).getValue(),
                    contractorName,
                    contractorKPP));
            // The lookup data is added to the dialog bundle, so the confirm callback gets Name,
            // KPP and ADDRESS back for setPayerData.
            dialogData.putAll(data);
            DialogHelper.showConfirmDialog((AppCompatActivity) recyclerView.getContext(), null, dialogData,
                    (resultData, isYes) -> handleContractorConfirmed(resultData, isYes));
        }
    }

    public void savePayerINN() {
        Map<String, FormField>  formFieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        savedPayerINN = formFieldsMap.get(PAYER_INN_FIELD_NAME).getValue();
    }

    public void setupLegalAddressVisibility() {
        // Скрываем поле Юр.Адрес, если это не требуется по требованиям к контрагенту
        boolean needsToShow = MBSClient.getAppContext().getSettings().getCounterpartSettings()
                .isCounterpartLegalAddressRequired();
        Map<String, FormField>  formFieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        // Only the flag on the field model changes here; callers must rebind or refresh the
        // adapter for the change to show.
        formFieldsMap.get(PAYER_LEGAL_ADDRESS_FIELD_NAME).setVisible(needsToShow);
    }

    public void setupNDS() {
        final Map<String, FormField>  formFieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        final InvoiceGoodsField invoiceField = (InvoiceGoodsField) formFieldsMap.get(INVOICE_GOODS_FIELD_NAME);
        // Each goods item's "Sum" is taken as an amount that already includes NDS. Its NDS share
        // is sum × rate / (100 + rate), added up separately for each rate.
        final List<InvoiceGoods> goodsList = invoiceField.getInvoiceGoodsList();

        // Подсчитываем суммы НДС по ставкам и итоговую сумму по счету
        Double ndsValue;
        Double sumValue;
        Double ndsSum;
        Double docSum = 0D;
        Map<Double, Double> ndsSums = new HashMap<>();
        for (InvoiceGoods goods : goodsList) {
            sumValue = goods.getMetaFieldByName("Sum").getValueAsDouble(0D);
            ndsValue = goods.getMetaFieldByName("Nds").getValueAsDouble(0D);
            // Items with a rate of zero or less add no NDS row, but their sum still counts toward
            // the document total.
            if (ndsValue.compareTo(0d) > 0) {
                // Example: sum 120 at rate 20 gives 120 × 20 / 120 = 20. A second item with sum 60
                // at 20 adds 10, so the rate-20 row shows 30.
                ndsSum = (sumValue * ndsValue) / (100 + ndsValue);
                Double sum = ndsSums.get(ndsValue);
                if (sum != null) {
                    ndsSum += sum;
                }
                // The key is the rate as a Double, so 20 and 20.0 share a row. HashMap order means
                // the rows can come out in any order.
                ndsSums.put(ndsValue, ndsSum);
            }
            docSum += sumValue;
        }
        List<Pair<String, String>> values = new ArrayList<>();

        // Отображаем суммы и ставки НДС
        // Задаем заголовки/значения сумм НДС по ставкам
        // В значении сумма НДС + валюта док-та
        String docCurrency = Currency.NATIONAL.getISOCode();
        // The display name is used when CurrencyFormatter knows the national currency's ISO code;
        // otherwise the code itself is shown.
        String currencyName = CurrencyFormatter.getCurrencyName(docCurrency);
        if (currencyName != null) {
            docCurrency = currencyName;
        }
        for (Map.Entry<Double, Double> sums : ndsSums.entrySet()) {
            final String ndsRateFormatted = AmountFormatter.formatRate(AmountFormatter.formatAmount(sums.getKey(), null, -1, -1));
            final String ndsSumFormatted = AmountFormatter.formatAmount(sums.getValue(), null, -1, -1);
            final String label = LocalizationUtils.formatLocalizedString(recyclerView.getContext(),
                    AppResources.invoiceNdsTmpl,
                    ndsRateFormatted);
            final String value = ndsSumFormatted.concat(" ").concat(docCurrency);
            values.add(new Pair<>(label, value));
        }
        ((TextListField) formFieldsMap.get(NDS_SUM_FIELD_NAME)).setValuesList(values);

        // Отображаем итоговые сумму по счету
        formFieldsMap.get(AMOUNT_FIELD_NAME).setValue(docSum.toString());
    }

    @Override
    public boolean checkControls() {
        final Map<String, FormField>  formFieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        boolean isSavedAsTemplate = "1".equals(formFieldsMap.get(ADD_AS_TEMPLATE_FIELD_NAME).getValue());
        boolean isTemplateNameEmpty = TextUtils.isEmpty(formFieldsMap.get(TEMPLATE_NAME_FIELD_NAME).getValue());
        StringBuilder messageBuilder = new StringBuilder();
        // An empty or unparsable amount counts as 0, so it gets the zero-amount error.
        Double amount = ValueParser.parseDouble(formFieldsMap.get(AMOUNT_FIELD_NAME).getValue(), 0D);
        if (amount.equals(0d)) {
            messageBuilder.append(LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                    AppResources.errorDocumentHasZeroAmount));
        }

        // Если счет сохраняется как шаблон, то обязательно задать имя шаблона
        if (isSavedAsTemplate && isTemplateNameEmpty) {
            // When both errors apply, they go into one warning, separated by a line break.
            if (messageBuilder.length() > 0) {
                messageBuilder.append("\n");
            }
            messageBuilder.append(LocalizationUtils.getLocalizedString(recyclerView.getContext(), AppResources.templateNameIsEmpty));
        }

        // Any message shows the warning and returns false, which tells the caller not to go on
        // with saving.
        if (messageBuilder.length() > 0) {
            DialogHelper.showWarningDialog((AppCompatActivity) recyclerView.getContext(), messageBuilder.toString());
            return false;
        }

        return true;
    }

    @Override
    public void updateDocumentNumber(String docNumber) {
        final Map<String, FormField>  formFieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        // Full rebind, since the document number row may be anywhere in the list.
        formFieldsMap.get(DOCUMENT_NUMBER_FIELD_NAME).setValue(docNumber);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setupForm() {
        // no-op
    }

    /**
     * Opens the goods editor with no position, so the returned item is added, not replaced; the
     * same request code is used for editing.
     */
    public void addInvoiceGoods() {
        Intent intent = new Intent(recyclerView.getContext(), InvoiceGoodsFormActivity.class);
        Bundle hostExtras = ((Activity) recyclerView.getContext()).getIntent().getExtras();
        if (hostExtras != null) {
            intent.putExtras(hostExtras);
        }
        ((Activity) recyclerView.getContext()).startActivityForResult(intent, 75);
    }

    /**
     * Static entry point that lets code outside this class finish the contractor confirm step on a
     * given listener.
     */
    public static void onContractorConfirmed(InvoiceFieldsListener listener, Bundle bundle, boolean confirmed) {
        listener.handleContractorConfirmed(bundle, confirmed);
    }

    /**
     * Static entry point for the delete confirm step; it has the same view, position and list
     * requirements as handleDeleteConfirmed.
     */
    public static void onDeleteConfirmed(InvoiceFieldsListener listener, View view, int position, Bundle bundle, boolean confirmed) {
        listener.handleDeleteConfirmed(view, position, bundle, confirmed);
    }
}
