/*
 * Runs the currency-conversion document form shown in a RecyclerView, keeping the adapter's field
 * map, field visibility and the actions button in step with user input, dictionary picks and deal
 * data returned by the server. Field events arrive through onChange and onLostFocus, which look up
 * a handler name stored on the field and call it on this object through HandlerInvoker. Quotes are
 * requested through the form controller's loadDealInfo, and the results come back to
 * handleDealInfo or onRequestDealInfoFailed. Hash values kept in hidden fields (last sent params,
 * last received params, last received data, last form hash) discard responses for stale parameters
 * and stop duplicate requests. setupForm, or onDealTypeChange, must run before the amount and
 * dictionary handlers, because they all read the cached dealType.
 */
package com.valritix.mbcphone.widget.forms;

import helpers.CurrencyFormatter;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.structures.BankOwnership;
import com.valritix.mbcphone.structures.ExchangeAccount;
import com.valritix.mbcphone.structures.ExchangeDealInfo;
import com.valritix.mbcphone.structures.ExchangeDealParams;
import com.valritix.mbcphone.structures.ExchangeDealType;
import com.valritix.mbcphone.structures.ExchangeRate;
import com.valritix.mbcphone.structures.OperationType;
import com.valritix.mbcphone.structures.RateSource;
import com.valritix.mbcphone.structures.TransferSource;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.RatesField;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import handlers.HandlerInvoker;
import app.format.AmountFormatter;
import app.format.DocumentHelper;
import parsers.ValueParser;
import app.resources.ColorRes;
import app.resources.StringIds;

import java.util.Map;

/**
 * A single instance serves as the per-field listener, the form-level listener and the dictionary
 * close callback for one conversion form, so all three kinds of events share the same cached deal
 * type and the same adapter field map.
 */
public class CurConversionFieldsListener
        implements IFieldAdvancedListener, IDocumentFormFieldsListener, DictionaryCloseListener {

    /**
     * Cached deal type whose rate source, permissions and required-field flags decide most
     * branches below; it is null until setupForm runs, and onDealTypeChange replaces it.
     */
    private ExchangeDealType dealType;
    private RecyclerView recyclerView;
    /**
     * Submit button for the form; setupActionsButton enables it from the field values, and
     * requestDealInfoIfNeeded disables it while a quote request is pending.
     */
    private View actionsButton;

    /**
     * Name of the visible dictionary field for the credit account, which differs from the document
     * field AccountCredit that holds the chosen account number.
     */
    private static final String CREDIT_ACCOUNT_DICT_FIELD_NAME = "AccountCreditDict";
    /**
     * Visible dictionary field for the receiving bank's BIC; it is shown only for transfers to
     * another bank.
     */
    private static final String CREDIT_BIC_DICT_FIELD_NAME = "CreditBankBICDict";
    /**
     * Free-entry receiver account field; it is shown and filled only for transfers to another
     * bank.
     */
    private static final String RECEIVER_ACCOUNT_FIELD_NAME = "ReceiverAccount";

    /**
     * The adapter of rv must implement FieldsMapProvider and be a DocumentEditFormRVAdapter, and
     * its context must be an AppCompatActivity implementing IDocumentForm, because the methods
     * below cast to each of these.
     */
    public CurConversionFieldsListener(RecyclerView rv, View actionsButton) {
        this.recyclerView = rv;
        this.actionsButton = actionsButton;
    }

    /**
     * Reports the form as valid with no checks made here.
     */
    @Override
    public boolean checkControls() {
        return true;
    }

    /**
     * No action is taken for any date picker event on this form.
     */
    @Override
    public void onCallDatePicker(View view) {
    }

    @Override
    public void onClearDate(Bundle bundle) {
    }

    @Override
    public void onSelectDate(Bundle bundle) {
    }

    /**
     * No action is taken when a dictionary is dismissed without a result; results arrive through
     * onDictionaryClosed.
     */
    @Override
    public void onDictionaryDismissed(Bundle text) {

    }

    /**
     * The document number is not shown or stored by this listener.
     */
    @Override
    public void updateDocumentNumber(String number) {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The view must be a FormFieldWidget; the field's change-handler name is resolved on this
     * object, so a name such as the one for onDebitAmountChange must match a method HandlerInvoker
     * can reach here.
     */
    @Override
    public void onChange(View view) {
        FormField field = ((FormFieldWidget) view).getFormField();
        HandlerInvoker.invoke(this, field.getOnChangeHandlerName());
    }

    /**
     * Same dispatch as onChange, using the field's lost-focus handler name instead.
     */
    @Override
    public void onLostFocus(View view) {
        FormField field = ((FormFieldWidget) view).getFormField();
        HandlerInvoker.invoke(this, field.getOnLostFocusHandlerName());
    }

    /**
     * Builds the arguments for the dictionary screen, and for the ExchangeAccounts dictionary
     * narrows the list to the current deal type and account side before opening it with this
     * object as the close callback.
     */
    @Override
    public void onCallDictionary(final View view) {
        FormFieldWidget fieldWidget = (FormFieldWidget) view;
        FormField field = fieldWidget.getFormField();
        String dictionaryName = field.getDictionaryName();
        String fieldName = field.getName();
        // DictionaryName and FieldName are echoed back in the closing bundle, and
        // onDictionaryClosed relies on them to find the field to update.
        Bundle bundle = androidx.mediarouter.media.CommonCalls.bundleOf("DictionaryName", dictionaryName,
                "FieldName", fieldName);
        // Only the account picker receives the extra filters; for other dictionaries such as
        // BankRu the bundle holds just the two names.
        if ("ExchangeAccounts".equals(dictionaryName)) {
            // Every field except AccountDebet is treated as the credit side.
            OperationType exchangeAccountType =
                    "AccountDebet".equals(fieldName) ? OperationType.DEBIT
                            : OperationType.CREDIT;
            Map<String, FormField> fieldsMap =
                    ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
            // The credit list is filtered by the debit account's currency; for the debit side, or
            // when no debit currency is set yet, the empty string means no CURRENCY_CODE is put.
            String currencyCode = !"AccountDebet".equals(fieldName)
                    ? fieldsMap.get("CurrCodeISODebet").getValue() : "";
            bundle.putString("DEAL_TYPE_ID", dealType.getBankRecordID());
            bundle.putSerializable("EXCHANGE_ACCOUNT_TYPE", exchangeAccountType);
            if (!TextUtils.isEmpty(currencyCode)) {
                bundle.putString("CURRENCY_CODE", currencyCode);
            }
            // The "transfer to another bank" entry is offered only on the credit side, and only
            // when the deal type allows external payments.
            bundle.putBoolean("SHOW_ITEM_TRANSFER_TO_ANOTHER_BANK",
                    dealType.isExternalPaymentAllowed()
                            && exchangeAccountType == OperationType.CREDIT);
        }
        // The RecyclerView's context is taken to be the hosting activity.
        AppCompatActivity activity = (AppCompatActivity) recyclerView.getContext();
        FormUiUtils.openDictionary(activity, bundle, this, fieldWidget.getFormField());
    }

    /**
     * Restores the whole form from the field map: the deal type is resolved first because every
     * setup step below reads it, and long polling is switched on only for SMART_FX deals.
     */
    @Override
    public void setupForm() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).
                getFieldsMap();
        String dealTypeID = fieldsMap.get("DealTypeId").getValue();
        // An already cached deal type is kept; onDealTypeChange assigns the new one before calling
        // this method, so DealTypeId is looked up only on the first setup.
        dealType = dealType != null ? dealType
                : DocumentHelper.findExchangeDealType(dealTypeID);
        ((CurConversionEditFormController) ((IDocumentForm)
                recyclerView.getContext()).getFormController())
                .setIsLongPolling(this.dealType.getRateType() == RateSource.SMART_FX);
        // Accounts are set before amounts because setupAmounts enables the amount fields based on
        // the account numbers; the button is set last so it sees every value filled in before it.
        setupAccounts();
        setupAmounts();
        setupTransferToAnotherBankFields();
        setupExecutor();
        setupComment();
        setupRatesFieldHintIfNeeded();
        setupActionsButton();
    }

    /**
     * Applies a server quote to the form. For a normal response (isResponseForm false) the
     * response's params hash must equal LastSentDealParamsHash or it is dropped. For a response
     * form it is dropped only when its form hash equals a non-empty stored form hash, which keeps
     * what the user typed.
     */
    public void handleDealInfo(ExchangeDealInfo dealInfo, boolean isResponseForm) {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        if (!isResponseForm) {
            // Example: a request sent with hash 111 followed by one with hash 222 leaves 222
            // stored, so the late reply for 111 returns here with no change to the form.
            String currentParamsHash = fieldsMap.get("LastSentDealParamsHash").getValue();
            String paramsHashFromResponse = String.valueOf(
                    dealInfo.getDealParams().getHashValue());
            if (!paramsHashFromResponse.equals(currentParamsHash)) {
                // Ответ больше не актуален, можно проигнорировать
                return;
            }
            // Marks the sent request as answered; requestDealInfoIfNeeded compares this value with
            // the sent hash to tell whether a request is still pending.
            fieldsMap.get("LastReceivedDealParamsHash").setValue(paramsHashFromResponse);
        } else {
            String currentParamsHashForm =
                    fieldsMap.get("LastReceivedDealParamsHashForm").getValue();
            String paramsHashFormFromResponse = String.valueOf(dealInfo.getHashForm());
            // An empty stored form hash never matches, so the first response form is always
            // applied.
            if (!currentParamsHashForm.isEmpty()
                    && paramsHashFormFromResponse.equals(currentParamsHashForm)) {
                // Изменений формы нет - не перерисовываем ее и
                // сохраняем введенные данные пользователем
                return;
            }
            // Изменения формы в ответе - сохраняем
            fieldsMap.get("LastReceivedDealParamsHashForm").setValue(paramsHashFormFromResponse);
        }
        Double calculatedDebitAmount = dealInfo.getCalculatedDebitAmount();
        Double calculatedCreditAmount = dealInfo.getCalculatedCreditAmount();
        FormField debitAmountField = fieldsMap.get("AmountDebet");
        FormField creditAmountField = fieldsMap.get("DocSum");
        // The calculation basis tells which side the user typed; only the opposite side is then
        // overwritten so the typed amount stays as it is.
        TransferSource transferSource =
                dealInfo.getDealParams().getCalculationBasis();
        if (transferSource != null) {
            // Despite its name this holds the amount for whichever side is written: with
            // FROM_CREDIT the debit field AmountDebet gets calculatedDebitAmount, and with
            // FROM_DEBIT the credit field DocSum gets calculatedCreditAmount.
            Double debitAmount =
                    transferSource == TransferSource.FROM_CREDIT ?
                            calculatedDebitAmount :
                            calculatedCreditAmount;
            FormField field = transferSource == TransferSource.FROM_CREDIT ?
                    debitAmountField : creditAmountField;
            // A null calculated amount clears the field by setting null rather than an empty
            // string.
            field.setValue(debitAmount != null ? debitAmount.toString() : null);
            // не перерисовываем список для того, чтобы не пропадал курсор при написании был последний в поле ввода
            field.setLiteUpdate(true);
            ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(field);
        } else {
            // With no calculation basis, both amounts are taken from the server.
            debitAmountField.setValue(calculatedDebitAmount != null ?
                    calculatedDebitAmount.toString() : null);
            creditAmountField.setValue(calculatedCreditAmount != null ?
                    calculatedCreditAmount.toString() : null);
            // не перерисовываем список для того, чтобы не пропадал курсор при написании был последний в поле ввода
            debitAmountField.setLiteUpdate(true);
            creditAmountField.setLiteUpdate(true);
            ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(debitAmountField);
            ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(creditAmountField);
        }
        // **************************************************************************
        // Если это сделка Smart FX - сохраняем данные с полученного от сервера курса
        if (dealType.getRateType() == RateSource.SMART_FX) {
            // The SMART_FX rate details are copied only when the response has a rate; otherwise
            // the earlier values stay in the fields.
            ExchangeRate exchangeRate = dealInfo.getDealRate();
            if (exchangeRate != null) {
                fieldsMap.get("RateSource").setValue(exchangeRate.getRateSource());
                fieldsMap.get("Instrument").setValue(dealInfo.getDealRate().getInstrument());
                fieldsMap.get("Tenor").setValue(dealInfo.getDealRate().getTenor());
                fieldsMap.get("CurrFirst").setValue(
                        dealInfo.getDealRate().getCurrFirst());
                fieldsMap.get("CurrSecond").setValue(
                        dealInfo.getDealRate().getCurrSecond());
                fieldsMap.get("CreatedInMobileApp").setValue(
                        dealInfo.getDealRate().getCreatedInMobileApp());
                fieldsMap.get("ExchangeType").setValue(
                        dealInfo.getDealRate().getExchangeType());
            }
        }
        // FromDebit records the calculation basis as the enum ordinal, or "" when there is none;
        // fillFromDebitField writes "1" or "0" into the same field for bank-rate deals.
        FormField lastTransferSourceField = fieldsMap.get("FromDebit");
        String lastTransferSourceOrdinal = transferSource != null ?
                String.valueOf(transferSource.ordinal()) : "";
        lastTransferSourceField.setValue(lastTransferSourceOrdinal);
        fieldsMap.get("CheckDataErrorCode").setValue(dealInfo.getWarningCode());
        // **************************************************************************
        // сохраняем полученные от сервера курсы обеих сторон
        Double rateDebit =
                dealInfo.getDealRate() != null ? dealInfo.getDealRate().getCrossRate() : null;
        Double rateCredit = dealInfo.getDealRate() != null ?
                dealInfo.getDealRate().getRateScale() : null;
        fieldsMap.get("RateDebit").setValue(rateDebit != null ? rateDebit.toString() : null);
        fieldsMap.get("RateCredit").setValue(rateCredit != null ? rateCredit.toString() : null);
        // True when both amounts came back with a known basis, or when the one amount needed for
        // that basis is present. Example: FROM_DEBIT with calculatedCreditAmount 100.0 and a null
        // debit amount gives true through the third clause. A null basis always gives false.
        boolean calculatedAmountsExists =
                (transferSource != null && calculatedDebitAmount != null
                        && calculatedCreditAmount != null)
                        || (transferSource == TransferSource.FROM_CREDIT
                        && calculatedDebitAmount != null)
                        || (transferSource == TransferSource.FROM_DEBIT
                        && calculatedCreditAmount != null);
        boolean ratesExists = rateDebit != null && rateCredit != null;
        RatesField ratesField = (RatesField) fieldsMap.get("Rates");
        ratesField.setRateList(dealInfo.getRateList());
        String tradeTerminalLimitMessage = dealInfo.getTradeTerminalLimitMessage();
        // With amounts and both rates present, the hint is the trade terminal limit message, or ""
        // if there is none; otherwise it is the server's warning text.
        String ratesText = (calculatedAmountsExists && ratesExists) ?
                tradeTerminalLimitMessage != null ? tradeTerminalLimitMessage : "" :
                dealInfo.getWarningText();
        ratesField.setHint(ratesText);
        if (calculatedAmountsExists && ratesExists) {
            // A limit message is shown in orange-yellow, and a plain successful quote in the
            // normal text color.
            ratesField.setTextColor(ThemeResources.resolveTextColor(
                    recyclerView.getContext(),
                    tradeTerminalLimitMessage != null ? ColorRes.orangeYellow : ColorRes.text_color));
        }
        // Fills a computed hint only if the rate list is empty and the hint set above is empty.
        setupRatesFieldHintIfNeeded();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(ratesField);
        // The color is set back to the default after the adapter is notified, so the next change
        // to this field starts from the normal color.
        ratesField.setTextColor(ThemeResources.resolveTextColor(
                recyclerView.getContext(), ColorRes.text_color));
        // **************************************************************************
        // выставляем хеш параметров для полученных данных
        ExchangeDealParams paramsForHashCalc = buildDealParams(null);
        fieldsMap.get("LastReceivedDealDataHash").setValue(
                String.valueOf(paramsForHashCalc.getHashValue()));
        setupActionsButton();
        // Closes any progress dialog opened by requestDealInfoIfNeeded; it is called even when the
        // request ran without a visible progress dialog.
        DialogHelper.hideProgress((AppCompatActivity) recyclerView.getContext());
    }

    /**
     * Handles a failed quote request with the same stale-hash check as handleDealInfo; a null
     * params object is ignored.
     */
    public void onRequestDealInfoFailed(ExchangeDealParams dealParams) {
        if (dealParams == null) {
            return;
        }
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String currentParamsHash = fieldsMap.get("LastSentDealParamsHash").getValue();
        String paramsHashFromResponse = String.valueOf(
                dealParams.getHashValue());
        if (!paramsHashFromResponse.equals(currentParamsHash)) {
            // Ответ больше не актуален, можно проигнорировать
            return;
        }
        // Marks the request as answered so a new one can be sent, and clears the received-data
        // hash so the next requestDealInfoIfNeeded does not treat the form as already quoted.
        fieldsMap.get("LastReceivedDealParamsHash").setValue(paramsHashFromResponse);
        fieldsMap.get("LastReceivedDealDataHash").setValue(null);
        setupRatesFieldHintIfNeeded();
        recyclerView.getAdapter().notifyDataSetChanged();
        setupActionsButton();
        DialogHelper.hideProgress((AppCompatActivity) recyclerView.getContext());
    }

    /**
     * Routes a closed dictionary: a chosen item goes through onDictionaryItemChosen, and typed
     * text is written straight into the named field with its hint cleared. The named field must be
     * a GroupedField because of the cast in the notify call.
     */
    @Override
    public void onDictionaryClosed(Bundle bundle) {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String fieldName = bundle.getString("FieldName");
        // The field is looked up before the branch but used only by the text branch.
        FormField field = fieldsMap.get(fieldName);
        if (bundle.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(bundle);
        } else if (bundle.containsKey("Text")
                && bundle.containsKey("FieldName")) {
            field.setValue(bundle.getString("Text"));
            field.setHint("");
        }
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(
                (GroupedField) fieldsMap.get(fieldName));
    }

    /**
     * A new account or bank makes the previous quote invalid, so the rate info is reset, the
     * controller's form hash is cleared, and both amounts are emptied before the picked values are
     * applied.
     */
    private void onDictionaryItemChosen(Bundle bundle) {
        resetRatesInfoHint();
        ((CurConversionEditFormController) ((IDocumentForm)
                recyclerView.getContext()).getFormController())
                .clearHashForm();
        clearAmountField("DocSum");
        clearAmountField("AmountDebet");
        dictionaryCallback(bundle.getString("DictionaryName"),
                bundle.getString("FieldName"),
                (ContentValues) bundle.getParcelable("DictionaryItemData"));
    }

    /**
     * Reached by name through HandlerInvoker when the debit amount field changes; the methods
     * below follow the same pattern for lost focus and for the credit side.
     */
    public void onDebitAmountChange() {
        onAmountChange(true);
    }

    public void onDebitAmountLostFocus() {
        onAmountLostFocus(true);
    }

    public void onCreditAmountChange() {
        onAmountChange(false);
    }

    public void onCreditAmountLostFocus() {
        onAmountLostFocus(false);
    }

    /**
     * Loads the newly selected deal type, clears both accounts, rates, executor and comment, then
     * rebuilds the form; setupForm keeps the dealType assigned here.
     */
    public void onDealTypeChange() {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        dealType = DocumentHelper.findExchangeDealType(
                fieldsMap.get("DealTypeId").getValue());
        fieldsMap.get("DealTypeName").setValue(dealType.getName());
        // Clears the record of which side the amount was calculated from, since it belonged to the
        // old deal.
        fieldsMap.get("FromDebit").setValue("");
        resetAccount(true);
        // Resetting the credit account also resets the transfer type, which clears the other-bank
        // receiver fields.
        resetAccount(false);
        resetRatesInfo();
        resetExecutor();
        resetComment();
        setupForm();
    }

    /**
     * AddComment holds "1" when checked and any other value when unchecked; unchecking empties
     * AddInfo as well as hiding it.
     */
    public void onAddCommentStateChange() {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        boolean addComment = "1".equals(fieldsMap.get("AddComment").getValue());
        FormField addInfo = fieldsMap.get("AddInfo");
        if (!addComment) {
            addInfo.setValue("");
        }
        addInfo.setVisible(addComment);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(addInfo);
    }

    /**
     * Same rule as the comment toggle, applied to the two executor fields: "1" shows them, and any
     * other value empties and hides both.
     */
    public void onAddExecutorStateChange() {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        boolean addExecutor = "1".equals(fieldsMap.get("AddExecutor").getValue());
        FormField senderOfficials = fieldsMap.get("SenderOfficials");
        FormField phoneOfficials = fieldsMap.get("PhoneOfficials");
        if (!addExecutor) {
            senderOfficials.setValue("");
            phoneOfficials.setValue("");
        }
        senderOfficials.setVisible(addExecutor);
        phoneOfficials.setVisible(addExecutor);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(senderOfficials);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(phoneOfficials);
    }

    /**
     * Collects branch, deal type, both account IDs, both amounts and transfer type into the
     * request object; an amount that ValueParser cannot parse becomes null. A null transferSource
     * is used when the hash should describe the form data alone.
     */
    private ExchangeDealParams buildDealParams(TransferSource transferSource) {

        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String branchID = fieldsMap.get("BranchBankRecordID").getValue();
        String debitRecordID = fieldsMap.get("DebitAccountId").getValue();
        String creditRecordID = fieldsMap.get("CreditAccountId").getValue();
        Double debitSum = ValueParser.parseDouble(fieldsMap.get("AmountDebet").getValue(), null);
        Double creditSum = ValueParser.parseDouble(fieldsMap.get("DocSum").getValue(), null);
        return DocumentHelper.buildExchangeDealParams(branchID, dealType.getBankRecordID(),
                debitRecordID, creditRecordID, debitSum, creditSum, transferSource,
                getCurrentTransferType());

    }

    /**
     * TransferType holds the lowercased enum name written by dictionaryCallback, or "" after a
     * reset; the parsing itself is left to DocumentHelper.
     */
    private BankOwnership getCurrentTransferType() {
        FormField transferTypeField =
                (FormField) ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap().get("TransferType");
        return DocumentHelper.parseTransferType(transferTypeField.getValue());
    }

    /**
     * A request needs a branch and a debit account, plus either a credit account or a transfer to
     * another bank, where the credit account may stay empty.
     */
    private boolean isEnoughDataForDealInfoRequest() {

        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String branchID = fieldsMap.get("BranchBankRecordID").getValue();
        String accountDebet = fieldsMap.get("AccountDebet").getValue();
        String accountCredit = fieldsMap.get("AccountCredit").getValue();
        return !TextUtils.isEmpty(branchID) && !TextUtils.isEmpty(accountDebet)
                && (!TextUtils.isEmpty(accountCredit)
                || getCurrentTransferType() == BankOwnership.OTHER);
    }

    /**
     * For quoted rate types the other side's amount is cleared and a quote is requested on each
     * keystroke without a progress dialog. For BANK_RATE no request is made, and only the
     * FromDebit marker and the button are updated. Other rate types do nothing here.
     */
    private void onAmountChange(boolean isDebitAmount) {

        String affectedAmountFieldName = "AmountDebet";
        // affectedAmountFieldName is always AmountDebet, so typing a credit amount clears the
        // debit amount and typing a debit amount clears DocSum.
        switch (dealType.getRateType()) {
            case RATE_FROM_DICTIONARY:
            case SMART_FX:
                TransferSource transferSource =
                        isDebitAmount ? TransferSource.FROM_DEBIT : TransferSource.FROM_CREDIT;
                // При наборе суммы очищаем поле суммы другой стороны
                // Значение другого поля будет заполнено по ответу сервера
                clearAmountField(isDebitAmount ? "DocSum" : affectedAmountFieldName);
                // Не показываем прогресс-бар при каждом нажатии кнопки
                requestDealInfoIfNeeded(false, transferSource);
                break;
            case BANK_RATE:
                // Если сделка осуществляется по курсу банка,
                // очищаем поле суммы другой стороны,
                // кроме случая, когда в сделке доступны два поля
                if (!dealType.areTwoAmountsAllowed()) {
                    clearAmountField(isDebitAmount ? "DocSum" : affectedAmountFieldName);
                }
                // устанавливаем в специальное поле информацию - с какой стороной производился пересчет суммы
                fillFromDebitField(isDebitAmount);
                setupActionsButton();
                break;
        }
    }

    /**
     * Only dictionary-rate deals request again on leaving an amount field, and this time with a
     * visible progress dialog; SMART_FX deals already request on every change.
     */
    private void onAmountLostFocus(boolean isDebitAmount) {
        if (dealType.getRateType() == RateSource.RATE_FROM_DICTIONARY) {
            // при потере фокуса у поля суммы (для сделок из словаря) запрашиваем данные с показом прогресса
            requestDealInfoIfNeeded(true,
                    isDebitAmount ? TransferSource.FROM_DEBIT : TransferSource.FROM_CREDIT);
        }
    }

    /**
     * The old receiver bank and account are cleared before the fields are shown or hidden for the
     * new transfer type, so stale other-bank data is never kept.
     */
    private void onTransferTypeChanged() {
        clearTransferToAnotherBankFields();
        setupTransferToAnotherBankFields();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Clears only the visible helper fields and the bank name; CreditBankBIC itself is left as it
     * is.
     */
    private void clearTransferToAnotherBankFields() {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        fieldsMap.get("CreditBankName").setValue("");
        fieldsMap.get(RECEIVER_ACCOUNT_FIELD_NAME).setValue("");
        fieldsMap.get(CREDIT_BIC_DICT_FIELD_NAME).setValue("");
    }

    /**
     * Debit first, then credit; the credit side also decides between a normal credit account and
     * the other-bank entry.
     */
    private void setupAccounts() {
        setupAccountField(true);
        setupAccountField(false);
    }

    /**
     * Fills the visible account widget for one side. Any type other than DEBIT writes to the
     * credit dictionary field, and only TRANSFER_TO_ANOTHER_BANK gets a localized account name.
     * The balance and currency are shown only when the global balance setting allows it and an
     * account number is set; a null balance then shows AmountFormatter.defaultValue.
     */
    private void setupAccountField(OperationType accountType, Double accountRest) {
        boolean isDebit = accountType == OperationType.DEBIT;
        String fieldName = isDebit ? "AccountDebet" : CREDIT_ACCOUNT_DICT_FIELD_NAME;
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        AccountField accountField = (AccountField) fieldsMap.get(fieldName);
        String accountName = accountType == OperationType.TRANSFER_TO_ANOTHER_BANK
                ? LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                StringIds.transferToAnotherBank)
                : "";
        String accountNumber =
                fieldsMap.get(getDocFieldName("AccountNumber", isDebit)).getValue();
        String currency = fieldsMap.get(getDocFieldName("CurrCodeISO", isDebit)).getValue();
        boolean isBalanceVisible = FormUiUtils.isAccountBalanceVisible() &&
                !TextUtils.isEmpty(accountNumber);
        accountField.setValue(accountNumber);
        accountField.setAccountName(accountName);
        accountField.setAccountRest(isBalanceVisible ? accountRest != null
                ? accountRest.toString()
                : AmountFormatter.defaultValue : "");
        accountField.setCurrencySignISOCode(isBalanceVisible ? currency : "");

    }

    /**
     * Finds the balance for the account recorded on one side. With no record ID, a debit or credit
     * account gets a null balance without any lookup, while the other-bank case always does the
     * lookup, even with an empty ID.
     */
    private void setupAccountField(boolean isDebit) {

        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String accountRecordID =
                fieldsMap.get(getDocFieldName("BankRecordID", isDebit)).getValue();
        // The credit side becomes TRANSFER_TO_ANOTHER_BANK whenever the stored transfer type
        // parses to OTHER.
        OperationType operationType = isDebit ? OperationType.DEBIT
                : getCurrentTransferType() == BankOwnership.OTHER ?
                OperationType.TRANSFER_TO_ANOTHER_BANK : OperationType.CREDIT;
        if (TextUtils.isEmpty(accountRecordID)
                && operationType != OperationType.TRANSFER_TO_ANOTHER_BANK) {
            setupAccountField(operationType, null);
        } else {
            ExchangeAccount exchangeAccount = DocumentHelper.findExchangeAccount(
                    accountRecordID, "BankRecordID", dealType.getBankRecordID(),
                    operationType);
            Double availableRest = exchangeAccount != null ?
                    exchangeAccount.getAvailableRest() : null;
            setupAccountField(operationType, availableRest);
        }
    }

    /**
     * Shows the BIC and receiver account fields only for transfers to another bank and fills them
     * from the document's CreditBankBIC, CreditBankName and AccountCredit; for other transfer
     * types they are emptied and hidden.
     */
    private void setupTransferToAnotherBankFields() {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        boolean isTransferToAnotherBank = getCurrentTransferType() == BankOwnership.OTHER;
        String creditBankBIC = fieldsMap.get("CreditBankBIC").getValue();
        String creditBankName = fieldsMap.get("CreditBankName").getValue();
        String accountCredit = fieldsMap.get("AccountCredit").getValue();
        fieldsMap.get(CREDIT_BIC_DICT_FIELD_NAME).setValue(
                !isTransferToAnotherBank ? "" : creditBankBIC);
        fieldsMap.get(CREDIT_BIC_DICT_FIELD_NAME).setVisible(isTransferToAnotherBank);
        fieldsMap.get(CREDIT_BIC_DICT_FIELD_NAME).setHint(
                !isTransferToAnotherBank ? "" : creditBankName);
        fieldsMap.get(RECEIVER_ACCOUNT_FIELD_NAME).setVisible(isTransferToAnotherBank);
        fieldsMap.get(RECEIVER_ACCOUNT_FIELD_NAME).setValue(
                !isTransferToAnotherBank ? "" : accountCredit);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
    }

    /**
     * Both amount fields are always visible but become editable only once the debit account and
     * either a credit account or an other-bank transfer are set; each field's description shows
     * its side's currency, or "" while disabled.
     */
    private void setupAmounts() {

        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String accountDebet = fieldsMap.get("AccountDebet").getValue();
        String accountCredit = fieldsMap.get("AccountCredit").getValue();
        String currCodeDebit = fieldsMap.get("CurrCodeISODebet").getValue();
        String currCodeCredit = fieldsMap.get("CurrCodeISO").getValue();
        boolean enabled = !TextUtils.isEmpty(accountDebet)
                && (!TextUtils.isEmpty(accountCredit)
                || getCurrentTransferType() == BankOwnership.OTHER);
        FormField amountDebet = fieldsMap.get("AmountDebet");
        FormField amountCredit = fieldsMap.get("DocSum");
        amountDebet.setVisible(true);
        amountDebet.setEnabled(enabled);
        amountDebet.setEditable(enabled);
        amountCredit.setVisible(true);
        amountCredit.setEnabled(enabled);
        amountCredit.setEditable(enabled);
        amountDebet.setDescription(enabled ? CurrencyFormatter.formatCurrency(currCodeDebit) : "");
        amountCredit.setDescription(enabled ? CurrencyFormatter.formatCurrency(currCodeCredit) : "");
        // обновляем видимость полей формы и перерисовываем список
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Shows the executor toggle only when the deal type requires it, and pre-checks it when
     * contact data is already filled; onAddExecutorStateChange then applies the toggle to the
     * contact fields.
     */
    private void setupExecutor() {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField addExecutor = fieldsMap.get("AddExecutor");
        String senderOfficials = fieldsMap.get("SenderOfficials").getValue();
        String phoneOfficials = fieldsMap.get("PhoneOfficials").getValue();
        boolean isExecutorRequired = dealType.isExecutorRequired();
        boolean isExecutorShown = isExecutorRequired && (!TextUtils.isEmpty(senderOfficials)
                || !TextUtils.isEmpty(phoneOfficials));
        addExecutor.setVisible(isExecutorRequired);
        addExecutor.setValue(isExecutorShown ? "1" : "0");
        onAddExecutorStateChange();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Same pattern for the comment: the toggle is visible only when required and checked only when
     * AddInfo already has text.
     */
    private void setupComment() {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField addComment = fieldsMap.get("AddComment");
        String addInfoText = fieldsMap.get("AddInfo").getValue();
        boolean isCommentRequired = dealType.isCommentRequired();
        boolean isCommentShown = isCommentRequired && !TextUtils.isEmpty(addInfoText);
        addComment.setVisible(isCommentRequired);
        addComment.setValue(isCommentShown ? "1" : "0");
        onAddCommentStateChange();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Sends a quote request only when the parameters are new. It returns early if the new params
     * hash equals the last sent one and that request was answered, or if the form data still
     * matches the last received data. It also disables the button, shows progress if asked, and
     * skips sending when an identical request is still pending.
     */
    private void requestDealInfoIfNeeded(boolean withVisibleProgress,
                                         TransferSource transferSource) {

        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String currentParamsHash = fieldsMap.get("LastSentDealParamsHash").getValue();
        String valueOfResult = fieldsMap.get("LastReceivedDealParamsHash").getValue();
        ExchangeDealParams paramsForHashCalc = buildDealParams(transferSource);
        // Example: last sent 111 and last received 111 with new params 111 means nothing changed
        // and it returns. Last sent 111 and last received 000 means 111 is still pending, so it
        // goes on to the data check below.
        boolean paramsIsChanged = !String.valueOf(paramsForHashCalc.getHashValue())
                .equals(currentParamsHash)
                || !currentParamsHash.equals(valueOfResult);
        if (!paramsIsChanged) {
            return;
        }
        // The basis is left out of this hash so it can be compared with LastReceivedDealDataHash,
        // which handleDealInfo computes the same way.
        ExchangeDealParams receivedParamsForHashCalc = buildDealParams(null);
        String receivedParamsHash = fieldsMap.get("LastReceivedDealDataHash").getValue();
        if (String.valueOf(receivedParamsForHashCalc.getHashValue()).equals(receivedParamsHash)) {
            return;
        }
        // The button is disabled before the pending-request check, so it stays disabled until the
        // pending response reaches handleDealInfo or onRequestDealInfoFailed, which call
        // setupActionsButton.
        actionsButton.setEnabled(false);
        if (withVisibleProgress) {
            DialogHelper.showProgress((AppCompatActivity) recyclerView.getContext());
        }
        String newParamsHashValue = String.valueOf(paramsForHashCalc.getHashValue());
        if (newParamsHashValue.equals(currentParamsHash)) {
            // Запрос с такими параметрами уже отправлен
            return;
        }
        // Сохраняем параметры отправляемого запроса
        fieldsMap.get("FromDebit").setValue("");
        fieldsMap.get("CheckDataErrorCode").setValue("");
        // Stored before loadDealInfo so that the response's params hash can be matched against it
        // in handleDealInfo.
        fieldsMap.get("LastSentDealParamsHash").setValue(newParamsHashValue);
        fieldsMap.get("LastSentDealParamsHashForm").setValue(
                String.valueOf(paramsForHashCalc.getHashForm()));
        ((CurConversionEditFormController) ((IDocumentForm)
                recyclerView.getContext()).getFormController())
                .loadDealInfo(paramsForHashCalc);
    }

    /**
     * Empties one amount field and refreshes only that row, so the amount field being typed in is
     * not rebuilt.
     */
    private void clearAmountField(String fieldName) {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField formField = fieldsMap.get(fieldName);
        formField.setValue("");
        // не перерисовываем список для того, чтобы не пропадал курсор при написании был последний в поле ввода
        formField.setLiteUpdate(true);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(formField);
    }

    /**
     * Writes "1" when the debit amount was typed and "0" for the credit amount; only the bank-rate
     * path sets it this way.
     */
    private void fillFromDebitField(boolean fromDebit) {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        // указатель на то, откуда был пересчет суммы (со стороны Debit или Credit)
        FormField fieldFromDebit = fieldsMap.get("FromDebit");
        fieldFromDebit.setValue(fromDebit ? "1" : "0");
        // оповещение адаптера об изменениях поля
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(fieldFromDebit);
    }

    /**
     * Applies a chosen dictionary row. BankRu fills the receiver bank's BIC and name.
     * ExchangeAccounts fills one side's account data, derives the transfer type, clears the other
     * side or amounts when currencies clash or change, and requests a quote when possible.
     */
    private void dictionaryCallback(String dictionaryName, String dictionaryFieldName,
                                    ContentValues valuesFromField) {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        if (dictionaryName.equals("BankRu")) {
            String bic = valuesFromField.getAsString("BIC");
            String bankName = valuesFromField.getAsString("Name");
            fieldsMap.get("CreditBankBIC").setValue(bic);
            fieldsMap.get("CreditBankName").setValue(bankName);
            fieldsMap.get(CREDIT_BIC_DICT_FIELD_NAME).setValue(bic);
            fieldsMap.get(CREDIT_BIC_DICT_FIELD_NAME).setHint(bankName);
        } else if (dictionaryName.equals("ExchangeAccounts")) {
            // The field name, not the row, decides the side: only AccountDebet is the debit side.
            boolean isDebit = "AccountDebet".equals(dictionaryFieldName);
            OperationType fieldAccountType =
                    OperationType.valueOf(valuesFromField.getAsString("Type"));
            // Read before the new TransferType is written, so it can be compared at the end to see
            // whether the receiver fields need rebuilding.
            BankOwnership lastTransferType = getCurrentTransferType();
            // получаем и сохраняем данные о типе перевода
            BankOwnership currentTransferType =
                    isDebit ? getCurrentTransferType()
                            : fieldAccountType == OperationType.TRANSFER_TO_ANOTHER_BANK
                            ? BankOwnership.OTHER
                            : BankOwnership.OUR;
            // получаем данные о счете (заполненные значения из словаря)
            String bankRecordID = valuesFromField.getAsString("BankRecordID");
            String accountNumber =
                    valuesFromField.getAsString("AccountNumber");
            String currCodeISO = valuesFromField.getAsString("CurrCodeISO");
            String currCode = valuesFromField.getAsString("CurrCode");
            String bic = valuesFromField.getAsString("BIC");
            // The old currency of this side is taken before it is overwritten, so a currency
            // change can be detected below.
            String lastCurrency =
                    fieldsMap.get(getDocFieldName("CurrCodeISO", isDebit)).getValue();
            // заполнение данных выбранного счета в документ
            fieldsMap.get(getDocFieldName("BankRecordID", isDebit)).setValue(bankRecordID);
            fieldsMap.get(getDocFieldName("AccountNumber", isDebit)).setValue(accountNumber);
            fieldsMap.get(getDocFieldName("CurrCodeISO", isDebit)).setValue(currCodeISO);
            fieldsMap.get(getDocFieldName("CurrCode", isDebit)).setValue(currCode);
            fieldsMap.get(getDocFieldName("BIC", isDebit)).setValue(bic);
            // Stored as the lowercased enum name, the form that getCurrentTransferType parses
            // back.
            fieldsMap.get("TransferType").setValue(
                    currentTransferType != null ? currentTransferType.toString().toLowerCase() : "");
            // для счета списания сохраняем идентификатор подразделения банка
            if (isDebit) {
                String branchBankRecordID =
                        valuesFromField.getAsString("BranchBankRecordID");
                // получаем идентификатор банка-филиала
                fieldsMap.get("BranchBankRecordID").setValue(branchBankRecordID);
            }
            // обновление поля выбранного счета
            setupAccountField(fieldAccountType, valuesFromField.getAsDouble("AvailableRest"));
            // если валюта счета совпадает с валютой другой стороны - очищаем другой счет и курсы
            if (currCodeISO.equals(
                    fieldsMap.get(getDocFieldName("CurrCodeISO", !isDebit)).getValue())) {
                resetAccount(!isDebit); // очищаем счет с другой стороны
                resetRatesInfo(); // очищаем курсы
                setupRatesFieldHintIfNeeded(); // выставляем в поле курсов хинт (текст-подсказка)
            }
            // An amount entered in the old currency no longer applies, so this side's amount is
            // cleared when the currency changes.
            if (!currCodeISO.equals(lastCurrency)) {
                // если валюта изменилась - очищаем в этой стороне сумму
                fieldsMap.get(isDebit ? "AmountDebet" : "DocSum").setValue("");
            }
            // доступность полей суммы с обеих сторон, а также индикация валют в них
            setupAmounts();
            // если при изменении счета тип перевода изменился - уточняем поля получателя
            if (lastTransferType != currentTransferType) {
                onTransferTypeChanged();
            }
            // запрос данных сделки у сервера
            if (dealType.getRateType() == RateSource.RATE_FROM_DICTIONARY
                    && isEnoughDataForDealInfoRequest()) {
                requestDealInfoIfNeeded(true,
                        isDebit ? TransferSource.FROM_DEBIT : TransferSource.FROM_CREDIT);
            } else {
                setupRatesFieldHintIfNeeded();
                fieldsMap.get("FromDebit").setValue("");
                fieldsMap.get("CheckDataErrorCode").setValue("");
            }
            setupActionsButton();
        }
        // обновление адаптера представления полей
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Clears both rates and the rate list and leaves an empty hint, so setupRatesFieldHintIfNeeded
     * can later put a computed hint in its place.
     */
    private void resetRatesInfo() {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        // очищаем курсы
        fieldsMap.get("RateDebit").setValue("");
        fieldsMap.get("RateCredit").setValue("");
        RatesField ratesField = (RatesField) fieldsMap.get("Rates");
        ratesField.setRateList(null);
        ratesField.setHint("");
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(ratesField);
    }

    /**
     * Like resetRatesInfo, but sets the fixed localized SmartFX hint; because the hint is then
     * non-empty, setupRatesFieldHintIfNeeded does not replace it.
     */
    public void resetRatesInfoHint() {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        fieldsMap.get("RateDebit").setValue("");
        fieldsMap.get("RateCredit").setValue("");
        RatesField ratesField = (RatesField) fieldsMap.get("Rates");
        ratesField.setRateList(null);
        ratesField.setHint(LocalizationUtils.getLocalizedString(MBSClient.getAppContext(),
                StringIds.exchangeRateHintSmartFX));
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(ratesField);
    }

    /**
     * Unchecks the executor toggle, which also empties and hides the executor contact fields.
     */
    private void resetExecutor() {

        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        fieldsMap.get("AddExecutor").setValue("0");
        onAddExecutorStateChange();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Unchecks the comment toggle, which also empties and hides AddInfo.
     */
    private void resetComment() {

        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        fieldsMap.get("AddComment").setValue("0");
        onAddCommentStateChange();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * An empty transfer type, followed by a rebuild of the receiver fields, which clears and hides
     * the other-bank fields.
     */
    private void resetTransferType() {

        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        fieldsMap.get("TransferType").setValue("");
        onTransferTypeChanged();
    }

    /**
     * Empties all document fields for one side, along with its amount and bank name, then redraws
     * the account widget; the debit side also loses its branch, and the credit side also resets
     * the transfer type.
     */
    private void resetAccount(boolean isDebit) {

        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        fieldsMap.get(getDocFieldName("BankRecordID", isDebit)).setValue("");
        fieldsMap.get(getDocFieldName("AccountNumber", isDebit)).setValue("");
        fieldsMap.get(getDocFieldName("CurrCodeISO", isDebit)).setValue("");
        fieldsMap.get(getDocFieldName("CurrCode", isDebit)).setValue("");
        fieldsMap.get(getDocFieldName("BIC", isDebit)).setValue("");

        if (isDebit) {
            fieldsMap.get("BranchBankRecordID").setValue("");
        }

        String bankName = isDebit ? "DebetBankName" : "CreditBankName";
        String enteredAmount = isDebit ? "AmountDebet" : "DocSum";
        fieldsMap.get(enteredAmount).setValue("");
        fieldsMap.get(bankName).setValue("");
        if (!isDebit) {
            resetTransferType();
        }
        setupAccountField(isDebit);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * A hint is computed only when the rates field has no rates and no hint, so any server text or
     * SmartFX hint already set is kept.
     */
    private void setupRatesFieldHintIfNeeded() {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        RatesField ratesField = (RatesField) fieldsMap.get("Rates");
        if ((ratesField.getRateList() == null || ratesField.getRateList().isEmpty())
                && TextUtils.isEmpty(ratesField.getHint())) {
            String accountDebet = fieldsMap.get("AccountDebet").getValue();
            String accountCredit = fieldsMap.get("AccountCredit").getValue();
            ratesField.setHint(DocumentHelper.getExchangeRateHint(dealType, accountDebet,
                    accountCredit, getCurrentTransferType()));
        }
    }

    /**
     * The button is enabled only when the debit account, the credit account (or an other-bank
     * transfer) and at least one of the two amounts are filled.
     */
    private void setupActionsButton() {

        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        String accountDebet = fieldsMap.get("AccountDebet").getValue();
        String accountCredit = fieldsMap.get("AccountCredit").getValue();
        String debetSum = fieldsMap.get("AmountDebet").getValue();
        String creditSum = fieldsMap.get("DocSum").getValue();
        boolean enabled = !TextUtils.isEmpty(accountDebet) &&
                (!TextUtils.isEmpty(accountCredit)
                        || getCurrentTransferType() == BankOwnership.OTHER) &&
                (!TextUtils.isEmpty(debetSum) || !TextUtils.isEmpty(creditSum));

        actionsButton.setEnabled(enabled);
    }

    /**
     * Maps a side-neutral name to the document field for the debit or credit side; for example,
     * CurrCodeISO maps to CurrCodeISODebet on the debit side and stays CurrCodeISO on the credit
     * side. Unknown names give "".
     */
    private String getDocFieldName(String fieldName, boolean isDebit) {
        switch (fieldName) {
            case "BankRecordID":
                return isDebit ? "DebitAccountId" : "CreditAccountId";
            case "AccountNumber":
                return isDebit ? "AccountDebet" : "AccountCredit";
            case "CurrCodeISO":
                return isDebit ? "CurrCodeISODebet" : "CurrCodeISO";
            case "CurrCode":
                return isDebit ? "CurrCodeDebet" : "DocSumCurrency";
            case "BIC":
                return isDebit ? "DebetBankBIC" : "CreditBankBIC";
            default:
                return "";

        }
    }
}
