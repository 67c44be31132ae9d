/*
 * Drives a document action scenario step by step. startWork advances the scenario and calls
 * processStep, which either starts a background worker with a bundle from buildDataForWorker or
 * asks the presenter to draw a dialog state chosen by getCurrentUIState and filled by
 * buildDataForUI. Results come back through catchWorkResult, catchUIActionDone and the ActionFix,
 * geolocation and PC key callbacks. Each merges its data into the scenario trace under the current
 * action type's name and then calls proceedWorkOrFinish, which either moves the scenario on
 * (sometimes passing over stages) or calls finish to build the result text and close the flow. The
 * scenario trace is the shared state: later steps read bundles stored by earlier actions such as
 * PUT and SIGN.
 */
package com.valritix.mbcphone.widget.action;

import parsers.ValueParser;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.keys.PCKeyAccessListener;
import com.valritix.mbcphone.paycontrol.keys.PCKeyMigrationManager;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.structures.CryptoKeyInfo;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.action.model.ActionDataType;
import com.valritix.mbcphone.widget.action.model.ActionDialog;
import com.valritix.mbcphone.widget.action.model.ActionResult;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionStage;
import com.valritix.mbcphone.widget.action.model.ActionType;
import com.valritix.mbcphone.widget.action.model.LaunchPoint;
import com.valritix.mbcphone.widget.action.model.ProfileStage;
import com.valritix.mbcphone.widget.action.model.SigningPhase;
import R.AccountAccessChecker;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import geolocation.GeolocationListener;
import app.resources.StringIds;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <h1>Исполнитель сценария.</h1>
 *
 */
public class ActionScenarioExecutor implements ActionFixCallback, GeolocationListener, PCKeyAccessListener {

    /**
     * Every visible outcome goes through this presenter: drawing dialog states, alerts, printing,
     * sharing files, logout and closing the flow.
     */
    private final ActionFixView uiPresenter;

    /**
     * Source of the scenario and the runner of background workers; runDataWorker hands every
     * worker step to it.
     */
    private final ActionManager actionManager;
    /**
     * Taken once from the action manager, so this executor and the manager work on the same
     * scenario object, its current step and its trace bundle.
     */
    private final ActionScenario scenario;

    /**
     * Used only to check that a chosen PayControl key exists before the flow continues with that
     * profile.
     */
    private final PCKeyMigrationManager pcKeyMigrationManager;

    /**
     * Конструктор объекта обработки сценария
     *
     * @param uiView - контрактор UI
     */
    public ActionScenarioExecutor(ActionFixView uiView) {
        // The constructor only wires dependencies and does not move the scenario; startWork must
        // be called to begin.
        this.uiPresenter = uiView;

        this.actionManager = MBSClient.getAppContext().getActionManager();
        this.scenario = actionManager.getActionScenario();

        this.pcKeyMigrationManager = MBSClient.getAppContext().getPcKeyMigrationManager();
    }

    /**
     * Актуализация и передача данных в интерфелс. Зависит от текущего сосотояния сценария.
     *
     * @param currentUIState текущее состояние интерфейса.
     * @return Данные для интерфейса.
     */
    private Bundle buildDataForUI(ActionDialog currentUIState) {
        // The trace bundle of the current action may be absent; the cases below that read it
        // expect the current action to have stored results already.
        final ActionType currentActionType = scenario.getCurrentAction().getType();
        final Bundle scenarioTrace = scenario.getScenarioTrace().getBundle(currentActionType.toString());
        Bundle dataForUI = new Bundle();

        // States with an empty case, and any state not listed here (for example the forward format
        // dialog), are drawn with an empty bundle.
        switch (currentUIState) {
            case PROGRESS:
                break;
            case CONTROLS_CONFIRM:
            case HARD_CONTROLS_ALERT:
                String serverControlsStr = scenarioTrace.getString("ServerControls");
                boolean isCriticalControlErrors = scenarioTrace.getBoolean("IS_CRITICAL_CONTROL_ERRORS");
                dataForUI.putString("ServerControls", serverControlsStr);
                dataForUI.putBoolean("IS_CRITICAL_CONTROL_ERRORS", isCriticalControlErrors);
                break;
            case SBP_EDIT_PREVIEW:
                break;
            case SELECT_SIGN_TYPE_DIALOG:
                // A title exists only for CONFIRM_SIGN and CONFIRM_SEND actions; for other actions
                // no Title key is put.
                String tipText = getSelectSignTypeDialogTipText();
                if (tipText != null) {
                    dataForUI.putString("Title", tipText);
                }

                // Profiles come from the PUT results when signing, otherwise from the current
                // action's results (see getCryptoProfilesList).
                List<CryptoKeyInfo> cryptoKeysList = getCryptoProfilesList();
                // Wrapped in a new ArrayList because putParcelableArrayList takes an ArrayList,
                // not any List.
                dataForUI.putParcelableArrayList("Profiles", new ArrayList<>(cryptoKeysList));
                break;
            case INPUT_NAME_DIALOG:
                dataForUI.putAll(buildInputNameDialogParams());
                break;
            case GEOLOCATION:
                break;
            case PC_KEY_ACCESS:
                break;
            case ACTION_FIX:
                // Three sources are merged in order, and a later putAll overwrites equal keys:
                // trace values override the general scenario data, and ActionFix data overrides
                // both.
                dataForUI.putAll(getScenarioDataForWorker());
                dataForUI.putAll(scenarioTrace);
                dataForUI.putAll(getDataForActionFix()); // Есть коллизии ключей. Для ActionFix данные более приоритетные.
                break;
            case SBP_PAM_CONFIRM:
            case SBP_PAM_ERROR_ALERT:
                // Both SBP states share one builder; isError picks an error text with only a close
                // button instead of the confirmation list with confirm and cancel buttons.
                boolean isError = (currentUIState == ActionDialog.SBP_PAM_ERROR_ALERT);

                String sentPAM = scenarioTrace.getString("PAM", "");
                String sentINN = scenarioTrace.getString("INN", "");
                // A missing DIFF_RESULT reads as 1. In the error branch 3 and 4 choose the INN and
                // the PAM-plus-INN templates; any other value, 1 included, uses the PAM-only
                // template.
                int diffResult = scenarioTrace.getInt("DIFF_RESULT", 1);

                BaseDictionaryData document = scenario.getDocument();

                Context context = MBSClient.getAppContext();
                ArrayList<SimpleDictItem> infoItems;
                String labelButtonPositive;
                String labelButtonNegative;
                String bodyText;

                // The receiver's phone number is read from the ReceiverID field and is shown in
                // both branches.
                String receiverPhone = document.getStringValueByName("ReceiverID");
                if (isError) {
                    String sentName = document.getStringValueByName("ReceiverName");
                    String sentMiddleName = document.getStringValueByName("ReceiverMiddleName");
                    String sentSurname = document.getStringValueByName("ReceiverSurname");

                    // Full name is first name, optional middle name and surname joined by spaces,
                    // e.g. "A", "", "C" gives "A C", while "A", "B", "C" gives "A B C".
                    if (TextUtils.isEmpty(sentMiddleName)) {
                        sentName += " " + sentSurname;
                    } else {
                        sentName += " " + sentMiddleName + " " + sentSurname;
                    }

                    String freshINN = document.getStringValueByName("ReceiverINN");
                    // The sent PAM and INN come from the trace, while the name and INN they are
                    // compared with come from the document fields.
                    String freshName = sentName;

                    switch (diffResult) {
                        case 3: {
                            bodyText = LocalizationUtils.formatLocalizedString(context, StringIds.sbpInnErrorTextTmpl, sentINN, receiverPhone, freshINN);
                            break;
                        }
                        case 4: {
                            bodyText = LocalizationUtils.formatLocalizedString(context, StringIds.sbpPamAndInnErrorTextTmpl, sentPAM, receiverPhone, sentINN, freshName, freshINN);
                            break;
                        }
                        default: {
                            bodyText = LocalizationUtils.formatLocalizedString(context, StringIds.sbpPamErrorTextTmpl, sentPAM, receiverPhone, freshName);
                            break;
                        }
                    }

                    labelButtonPositive = LocalizationUtils.getLocalizedString(context, StringIds.close);
                } else {
                    // An Amount field that does not parse becomes 0.0, so the dialog still shows a
                    // formatted zero.
                    double operationAmount = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, document.getStringValueByName("Amount"));
                    String operationCurrencyCode = document.getStringValueByName("CurrCode");
                    String transferAmountString = AmountFormatter.formatAmount(operationAmount, null, -1, -1);
                    // Currency falls back from the symbol to the raw currency code, and is
                    // appended only when non-empty; a document with no CurrCode shows the bare
                    // formatted amount.
                    String transferCurrencyString = AmountViewFormatter.getCurrencySymbol(operationCurrencyCode);

                    if (transferCurrencyString == null) {
                        transferCurrencyString = operationCurrencyCode;
                    }
                    if (!TextUtils.isEmpty(transferCurrencyString)) {
                        transferAmountString += " " + transferCurrencyString;
                    }

                    // Three rows are shown in fixed order: receiver PAM, phone number, transfer
                    // amount.
                    infoItems = new ArrayList<>(3);
                    infoItems.add(new SimpleDictItem(LocalizationUtils.getLocalizedString(context, StringIds.receiver), sentPAM));
                    infoItems.add(new SimpleDictItem(LocalizationUtils.getLocalizedString(context, StringIds.phoneNumber), receiverPhone));
                    infoItems.add(new SimpleDictItem(LocalizationUtils.getLocalizedString(context, StringIds.transferAmount), transferAmountString));

                    dataForUI.putParcelableArrayList("DICTIONARY_ITEMS", infoItems);

                    labelButtonPositive = LocalizationUtils.getLocalizedString(context, StringIds.docAction_CONFIRM);
                    labelButtonNegative = LocalizationUtils.getLocalizedString(context, StringIds.doCancel);

                    // The negative button label is set only in the confirmation branch, so the
                    // error alert has only the close button.
                    dataForUI.putString("labelButtonNegative", labelButtonNegative);

                    bodyText = LocalizationUtils.getLocalizedString(context, StringIds.sbpPamWarningText);
                }

                // Both SBP states set the operation-dialog flag, a title chosen by isError, the
                // positive label and the body text.
                dataForUI.putBoolean("IS_OPERATION_DIALOG_TYPE", true);
                dataForUI.putString("Title", isError ? LocalizationUtils.getLocalizedString(context, StringIds.sbpPamErrorTitle) :
                        LocalizationUtils.getLocalizedString(context, StringIds.sbpPamWarningTitle));
                dataForUI.putString("labelButtonPositive", labelButtonPositive);
                dataForUI.putString("Text", bodyText);

                break;
            case SBP_COMMISSION_CONFIRM:
                // Commission text defaults to "" when the trace has no Commission value, so the
                // message may start with just the currency.
                String commissionAmount = scenarioTrace.getString("Commission", "");
                String commissionCurrencyCode = scenario.getDocument().getStringValueByName("CurrCode");
                String commissionCurrencySymbol = AmountViewFormatter.getCurrencySymbol(commissionCurrencyCode);

                // Symbol replaces the code when one is known; e.g. commission "15" with a code
                // that has a symbol gives "15 <symbol>", otherwise "15 <code>".
                if (commissionCurrencySymbol != null) {
                    commissionCurrencyCode = commissionCurrencySymbol;
                }

                commissionAmount += " " + commissionCurrencyCode;

                Context ctxt = MBSClient.getAppContext();
                String message = LocalizationUtils.formatLocalizedString(ctxt, StringIds.warningNeedChangeCommissionTmpl, commissionAmount);

                dataForUI.putString("Text", message);
                break;
        }

        return dataForUI;
    }

    /**
     * Текущие данные для передачи воркеру
     *
     * @return данные для воркера
     */
    private Bundle buildDataForWorker() {
        // The current action's trace bundle is optional for most cases here, but the FORWARD case
        // reads it directly and needs a stored bundle.
        final ActionType currentActionType = scenario.getCurrentAction().getType();
        final Bundle scenarioTrace = scenario.getScenarioTrace().getBundle(currentActionType.toString());

        Bundle dataForWorker = new Bundle();
        // Base data is always present: document type, document or selection IDs, edit-form flag,
        // action ID and, for PUT, the PutAction value.
        dataForWorker.putAll(getScenarioDataForWorker());

        if (scenarioTrace != null) {
            // Trace values are added after the base data, so stored results override base keys
            // with the same name.
            dataForWorker.putAll(scenarioTrace);
        }

        // Action types with no case here send only the base data plus the trace.
        switch (currentActionType) {
            case PRINT_FORM:
                dataForWorker.putString("IsPNG", "1");
                break;
            case SEND:
            case SIGN:
            case CONFIRM_SIGN:
            case CONFIRM_SEND:
                // For these actions the ActionFix data is added last, so PUT and SIGN trace values
                // and the confirm fields win over earlier keys.
                dataForWorker.putAll(getDataForActionFix());
                break;
            case REMOVE_SIGN:
                break;
            case SIMPLE:
                // Для отказа от InvestmentDeal по одному документу подставляем PetitionBankRecordId и тип продукта
                if (scenario.getDataType() == ActionDataType.SINGLE_DOCUMENT) {
                    boolean isRefuse = "REFUSE".equals(scenario.getUiAction());
                    boolean isInvDealType = "InvestmentDeal".equals(scenario.getDocument().getDocumentType());

                    if (isRefuse && isInvDealType) {
                        String petitionBankRecordID = scenario.getDocument().getStringValueByName("PetitionBankRecordId");
                        String productType = scenario.getDocument().getStringValueByName("ProductType");
                        dataForWorker.putString("BankRecordID", petitionBankRecordID);
                        dataForWorker.putString("DocumentType", productType);
                    }
                }
                break;
            case SAVE_WITH_NAME:
                // True for every document type other than the two fast-pay QR types; those others
                // get no extra parameters.
                boolean isOtherSaveWithName = (!("SystemFastPayQR".equals(scenario.getDocumentType())
                        || "SystemFastPayB2BQR".equals(scenario.getDocumentType())));
                if (isOtherSaveWithName) {
                    break;
                }

                // QR documents get the customer record id and the document's own record id.
                String customerBankId = getCustomerBankRecordId();
                dataForWorker.putString("CustomerBankRecordId", customerBankId);
                dataForWorker.putString("BankRecordID", scenario.getDocument().getBankRecordID());
                break;
            case DOWNLOAD_AND_SHARE_FILE:
                boolean isShareAction = (!("SystemFastPayQR".equals(scenario.getDocumentType())
                        || "SystemFastPayB2BQR".equals(scenario.getDocumentType())));
                if (isShareAction) {
                    break;
                }

                // Same QR-only rule as the save case; the customerBankId variable declared there
                // is reused here.
                customerBankId = getCustomerBankRecordId();
                dataForWorker.putString("CustomerBankRecordId", customerBankId);
                dataForWorker.putString("BankRecordID", scenario.getDocument().getBankRecordID());

                String mediaType = scenario.getDocument().getStringValueByName("MediaType");
                String fileName = scenario.getDocument().getStringValueByName("QrcName");

                Context ctx = MBSClient.getAppContext();

                // An empty QR name falls back to a localized generic QR name before being passed
                // as the file name.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = LocalizationUtils.getLocalizedString(ctx, StringIds.qr);
                }

                dataForWorker.putString("Name", fileName);
                dataForWorker.putString("TYPE", mediaType);
                break;
            case FORWARD:
                // распаковка данных формата для форварда
                dataForWorker.putAll(ActionFlow.buildFormatBundle(scenarioTrace.getString("Format")));
                // и данных после сохранения при сохранении с пересылкой
                if ("SAVE_AND_FORWARD".equals(scenario.getUiAction())) {
                    // For save-and-forward the PUT results are merged on top of the format data,
                    // so saved record values override format keys with the same name.
                    final Bundle dataAfterPut = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
                    dataForWorker.putAll(dataAfterPut);
                }
                break;
            case SBP_REQUEST_DATA_AND_SHOW_INFO:
                String customerRecordId = getCustomerBankRecordId();
                dataForWorker.putString("CustomerBankRecordId", customerRecordId);
                final Bundle dataAfterPutSbpRequestData = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
                // Prefers the record id returned by PUT, which exists after saving; without a PUT
                // result the document's own id is used, and a PUT bundle lacking the key gives "".
                String recordId = dataAfterPutSbpRequestData != null ? dataAfterPutSbpRequestData.getString("BankRecordID", "") : scenario.getDocument().getBankRecordID();
                dataForWorker.putString("BankRecordID", recordId);
                String url = scenario.getDocument().getStringValueByName("Payload");
                dataForWorker.putString("URL", url);
                break;
            case SBP_GET_PAM_AND_SHOW_INFO:
                customerRecordId = getCustomerBankRecordId();
                dataForWorker.putString("CustomerBankRecordId", customerRecordId);

                Bundle scenarioTraceBundle = scenario.getScenarioTrace();
                // The record id is taken from the SIGN results when the scenario contains a SIGN
                // action, otherwise from the PUT results, falling back to the document id when
                // that bundle is absent.
                String bundleName = (scenario.hasAction(ActionType.SIGN)) ? ActionType.SIGN.toString() : ActionType.PUT.toString();
                final Bundle dataTraceBundle = scenarioTraceBundle.getBundle(bundleName);

                String recordIdForBundleKeyBankRecordID = dataTraceBundle != null ? dataTraceBundle.getString("BankRecordID", "") : scenario.getDocument().getBankRecordID();
                dataForWorker.putString("BankRecordID", recordIdForBundleKeyBankRecordID);
                String documentType = scenario.getDocumentType();
                dataForWorker.putString("DocumentType", documentType);
                break;
            case SBP_GET_COMMISSION_AND_SHOW_INFO:
                customerRecordId = getCustomerBankRecordId();
                dataForWorker.putString("CustomerBankRecordId", customerRecordId);
                final Bundle putActionDataBundle = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
                recordId = putActionDataBundle != null ? putActionDataBundle.getString("BankRecordID", "") : scenario.getDocument().getBankRecordID();
                dataForWorker.putString("BankRecordID", recordId);

                // Параметры для запроса из документа
                String branchBankRecordId = scenario.getDocument().getStringValueByName("BranchBankRecordID");
                dataForWorker.putString("BranchBankRecordId", branchBankRecordId);
                String payerBIC = scenario.getDocument().getStringValueByName("PayerBankBIC");
                dataForWorker.putString("PayerBIC", payerBIC);
                String receiverSbpBankBic = scenario.getDocument().getStringValueByName("ReceiverSbpBankBIC");
                dataForWorker.putString("BIC", receiverSbpBankBic);
                String transferAmount = scenario.getDocument().getStringValueByName("Amount");
                dataForWorker.putString("DocumentAmount", transferAmount);
                String commissionAmount = scenario.getDocument().getStringValueByName("CommissionAmount");
                dataForWorker.putString("Commission", commissionAmount);
                String payerAccount = scenario.getDocument().getStringValueByName("PayerAccount");
                dataForWorker.putString("PayerAccount", payerAccount);

                break;
        }

        return dataForWorker;
    }

    /**
     * Параметры диалога ввода имени, зависят от действия сценария
     *
     * @return параметры диалога
     */
    private Bundle buildInputNameDialogParams() {
        // Any UI action other than the three handled, and RENAME for document types other than QR
        // and InvestmentDeal, yields an empty bundle.
        Bundle dialogParams = new Bundle();
        String uiAction = scenario.getUiAction();

        switch (uiAction) {
            case "DECLINE":
                String declineTitle = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.declineDocument);
                String declineHint = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.reason);
                dialogParams.putString("Title", declineTitle);
                dialogParams.putString("Hint", declineHint);
                dialogParams.putString("labelButtonPositive",
                        LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.docAction_DECLINE));
                // Length limits per dialog: 256 for a decline reason, 32 for a QR name, 100 for a
                // product name, 256 for a template name.
                dialogParams.putInt("MAX_LENGTH", 256);
                break;
            case "RENAME":
                boolean isQrDocument = "SystemFastPayQR".equals(scenario.getDocumentType())
                        || "SystemFastPayB2BQR".equals(scenario.getDocumentType());
                if (isQrDocument) {
                    String renameTitle = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.enterNewName);
                    String renameHint = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.qr);
                    String qrcName = scenario.getDocument().getStringValueByName("QrcName");
                    dialogParams.putString("Title", renameTitle);
                    dialogParams.putString("Hint", renameHint);
                    // The current name is prefilled only when non-empty, otherwise the hint alone
                    // is shown.
                    if (!TextUtils.isEmpty(qrcName)) {
                        dialogParams.putString("Text", qrcName);
                    }
                    dialogParams.putInt("MAX_LENGTH", 32);
                } else if ("InvestmentDeal".equals(scenario.getDocumentType())) {
                    String productTitle = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.enterProductName);
                    String productName = scenario.getDocument().getStringValueByName("ProductName");
                    String productUserName = scenario.getDocument().getStringValueByName("ProductUserName");
                    dialogParams.putString("Title", productTitle);
                    // The product's own name serves as the hint, and the user's custom name, if
                    // any, is prefilled.
                    dialogParams.putString("Hint", productName);
                    if (!TextUtils.isEmpty(productUserName)) {
                        dialogParams.putString("Text", productUserName);
                    }
                    dialogParams.putInt("MAX_LENGTH", 100);
                }
                break;
            case "SAVE_TO_TEMPLATE":
                String templateTitle = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.dialogEnterTemplateName);
                dialogParams.putString("Title", templateTitle);
                // The same localized text is used for title and hint.
                dialogParams.putString("Hint", templateTitle);
                dialogParams.putInt("MAX_LENGTH", 256);
                break;
            default:
                break;
        }
        return dialogParams;
    }

    /**
     * Сообщение результата множественной операции
     *
     * @return текст сообщения
     */
    private String buildSelectionActionDoneText() {
        // Only SEND, SIGN and SIMPLE produce text here; other action types return null, which
        // makes finish close without an alert.
        String message = null;
        ActionType currentActionType = scenario.getCurrentAction().getType();

        Bundle actionResult = scenario.getScenarioTrace().getBundle(currentActionType.toString());

        switch (currentActionType) {
            case PRINT_FORM:
                break;
            case SEND:
                if (isSignSend()) {
                    // В подписать-отправить подписание уже прошло: от действия SIGN нужны SuccessCount и FailCount,
                    // от SEND - SuccessCount и FailCount. Кладем это в pams и создаем строку финального отчета
                    final Bundle dataAfterSend = scenario.getScenarioTrace().getBundle(ActionType.SIGN.toString());
                    // Counts come from the SIGN results and the SEND results and are renamed for
                    // the bulk report: sign 5 ok and 1 failed, send 4 ok and 1 failed gives SIGNED
                    // 5, UNSIGNED 1, SENT 4, UNSENT 1; missing counts read as 0.
                    int successCountSign = dataAfterSend.getInt("SUCCESS_COUNT", 0);
                    int failCountSign = dataAfterSend.getInt("FAIL_COUNT", 0);
                    int successCountSend = actionResult.getInt("SUCCESS_COUNT", 0);
                    int failCountSend = actionResult.getInt("FAIL_COUNT", 0);
                    Bundle pams = new Bundle();
                    pams.putInt("SIGNED_COUNT", successCountSign);
                    pams.putInt("UNSIGNED_COUNT", failCountSign);
                    pams.putInt("SENT_COUNT", successCountSend);
                    pams.putInt("UNSENT_COUNT", failCountSend);
                    message = ActionFlow.buildBulkResultMessage(pams, scenario.getUiAction());
                } else {
                    // Outside sign-and-send flows the SEND result bundle is passed to the report
                    // builder as stored.
                    message = ActionFlow.buildBulkResultMessage(actionResult, scenario.getUiAction());
                }
                break;
            case SIGN:
            case SIMPLE:
                // When group signing in a confirmed sign-and-send flow failed completely, the
                // report is built as for a plain SIGN instead of the composite action.
                String currentUIAction = isMultiSignFailed() && isSignSendWithConfirm() ? "SIGN" : scenario.getUiAction();
                message = ActionFlow.buildBulkResultMessage(actionResult, currentUIAction);
                break;
            case CONFIRM_SEND:
                break;
            case REMOVE_SIGN:
                break;
            case SAVE_WITH_NAME:
                break;
            case DOWNLOAD_AND_SHARE_FILE:
                break;
            case PUT:
                break;
        }
        return message;
    }

    /**
     * Each entry is followed by a newline, the last one included; an empty list gives "".
     */
    private String buildSignListText(List<String> signListText) {
        StringBuilder signStatusListText = new StringBuilder();
        for (String text : signListText) {
            signStatusListText.append(text);
            signStatusListText.append("\n");
        }
        return signStatusListText.toString();
    }

    /**
     * Сообщение результата единичной операции
     *
     * @param isSBPTransfer Для СБП выводится другое сообщение
     * @return текст сообщения
     */
    private String buildSingleDocumentActionDoneText(boolean isSBPTransfer) {
        String message = null;
        ActionType currentActionType = scenario.getCurrentAction().getType();

        switch (currentActionType) {
            case PRINT_FORM:
                break;
            case SEND:
            case SIGN:
            case REMOVE_SIGN:
            case PUT:
                // SBP transfers get a three-line summary instead of a status message, and the
                // method returns right after building it.
                if (isSBPTransfer) {

                    Bundle dataAfterGetPamAndShowInfo = scenario.getScenarioTrace().getBundle(ActionType.SBP_GET_PAM_AND_SHOW_INFO.toString());
                    String pam = null;
                    // The PAM returned by the PAM request step is preferred; if that step did not
                    // run or gave an empty value, the document's ReceiverPAM is used.
                    if (dataAfterGetPamAndShowInfo != null) {
                        pam = dataAfterGetPamAndShowInfo.getString("PAM");
                    }

                    BaseDictionaryData document = scenario.getDocument();
                    String receiverPhoneNumber = document.getStringValueByName("ReceiverID");
                    if (TextUtils.isEmpty(pam)) {
                        pam = document.getStringValueByName("ReceiverPAM");
                    }
                    // Amount formatting follows the same rules as the SBP confirmation dialog:
                    // unparsable amount becomes 0.0, symbol falls back to the code, empty currency
                    // is omitted.
                    double operationAmount = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, document.getStringValueByName("Amount"));
                    String operationCurrencyCode = document.getStringValueByName("CurrCode");
                    String operationCurrencySymbol;

                    String transferAmountString = AmountFormatter.formatAmount(operationAmount, null, -1, -1);
                    String transferCurrencyString = AmountViewFormatter.getCurrencySymbol(operationCurrencyCode);
                    operationCurrencySymbol = transferCurrencyString != null ? transferCurrencyString : operationCurrencyCode;
                    if (!TextUtils.isEmpty(operationCurrencySymbol)) {
                        transferAmountString += " " + operationCurrencySymbol;
                    }

                    String receiverTitle = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.receiver);
                    String phoneNumberTitle = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.phoneNumber);
                    String amountTitle = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.transferAmount);
                    // Produces lines like "Receiver: X", "Phone number: Y", "Amount: 100
                    // <symbol>", each ending in a newline.
                    message = receiverTitle + ": " + pam + "\n" + phoneNumberTitle + ": " + receiverPhoneNumber + "\n" + amountTitle + ": " + transferAmountString + "\n";
                    break;
                }

                final Bundle result = scenario.getScenarioTrace().getBundle(currentActionType.toString());
                // Reads the status of the current action's result; a missing Status reads as 0 and
                // is passed on as is.
                final int status = result.getInt("Status");

                // For SEND_NO_SIGN the message is chosen as for SEND whatever the current action
                // type is.
                if ("SEND_NO_SIGN".equals(scenario.getUiAction())) {
                    message = ActionFlow.buildResultMessage(ActionType.SEND, scenario.getDocumentType(), status);
                } else {
                    message = ActionFlow.buildResultMessage(currentActionType, scenario.getDocumentType(), status);
                }

                if ("DocFromBank".equals(scenario.getDocumentType())) {
                    // Status 43 on a bank document waiting for an act appends the PayControl text
                    // built from the IDKEY attribute value, or from null when the attribute is
                    // missing.
                    if ((43 == status) && ActionFlow.isWaitingForAct((DocFromBank) scenario.getDocument())) {
                        CustomField idKeyAttribute = ((DocFromBank) scenario.getDocument()).getAttributeByCode("IDKEY");
                        String idKey = idKeyAttribute != null ? idKeyAttribute.getValue() : null;
                        message = message.concat("\n").concat(ActionFlow.getPayControlIssueText(idKey));
                    }
                }
                break;
            case SIMPLE:
            case SAVE_WITH_NAME:
                String uiAction = scenario.getUiAction();
                String documentType = scenario.getDocumentType();
                // Other UI actions leave the message null, so finish closes the flow without an
                // alert.
                switch (uiAction) {
                    case "SAVE_TO_TEMPLATE":
                        message = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.saveTemplateResultOk);
                        break;
                    case "REFUSE":
                        // REFUSE shows a product-deleted text for InvestmentDeal and a generic
                        // document-deleted text otherwise.
                        message = "InvestmentDeal".equals(documentType) ?
                                LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.productDeletedSuccessful) : LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.warningDocumentDeleted);
                        break;
                }

                break;
            case DOWNLOAD_AND_SHARE_FILE:
                break;
        }
        return message;
    }

    /**
     * Производим актуализацию текущего состояния сценария. Есть логика для обхода объекта выбора ключа ЭП
     * в случае одного доступного криптопрофиля
     *
     * @return будет ли отрисовка текущего состояния или нет
     */
    private boolean canDrawStep() {
        ActionStage currentStage = scenario.getCurrentStep().getStage();
        final ActionType curActionType = scenario.getCurrentAction().getType();
        // Profiles are fetched only at the crypto profile stage; the short-circuit in the next
        // condition keeps size() from running on the null list of other stages.
        final List<CryptoKeyInfo> cryptoProfiles = currentStage == ActionStage.SELECT_CRYPTO_PROFILE ? getCryptoProfilesList() : null;
        // autoSelect - единственный доступный профиль выбирается автоматически
        boolean autoSelect = curActionType != ActionType.REMOVE_SIGN && currentStage == ActionStage.SELECT_CRYPTO_PROFILE && cryptoProfiles.size() == 1;

        // With exactly one profile, and not for REMOVE_SIGN, the selection runs immediately, e.g.
        // one SMS profile goes straight to the checks without a dialog.
        if (autoSelect) {
            CryptoKeyInfo keyInfo = cryptoProfiles.get(0);
            processCryptoProfileSelection(keyInfo);
        }
        // Returning false tells processStep not to draw the chooser, because the selection call
        // has already moved the flow on or ended it.
        return !autoSelect;
    }

    /**
     * Проверка поддержки типа аутентификации
     *
     * @param cryptoProfileType - тип криптопрофиля
     * @return true - поддержано, иначе false
     */
    private boolean checkAuthTypeSupported(ConfirmationType cryptoProfileType) {
        // On an unsupported type the alert also ends the flow, so the caller must stop when this
        // returns false.
        boolean isAuthTypeSupported = isAuthTypeSupported(cryptoProfileType);

        if (!isAuthTypeSupported) {
            String message = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.authTypeNotSupported);
            uiPresenter.showAlertAndFinish(message, false);
        }
        return isAuthTypeSupported;
    }

    /**
     * Проверка доступной лицензии для введенного значения с шага выбора ключа
     *
     * @param keyInfo - профиль ключа
     * @return true - можно продолжать, false - нет лицензии ПК
     */
    private boolean checkNotAllowedPCOnline(CryptoKeyInfo keyInfo) {
        boolean notAllowedPCOnline = false;
        // Only PayControl profiles are checked; any other type always passes.
        if (keyInfo.getType() == ConfirmationType.PAY_CONTROL) {
            // Blocked only when PayControl runs in internal mode and the current customer has no
            // PayControl licence.
            notAllowedPCOnline = MBSClient.getAppContext().getPayControlManager().isInternalMode()
                    && !AccountAccessChecker.getInstance().hasPayControlLicence(AccountUtils.getCurrentCustomerBankRecordId());
        }

        if (notAllowedPCOnline) {
            // The alert template is filled with the application's name.
            String message = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(),
                    StringIds.pcInternalNoLicenceErrorTmpl, MBSClient.getAppContext().getString(StringIds.app_name));

            uiPresenter.showAlertAndFinish(message, false);
        }

        // Inverted flag: true means the flow may continue, false means the alert has been shown.
        return !notAllowedPCOnline;
    }

    /**
     * Отображение окна результатов
     *
     * @param isScenarioDone результаты
     */
    private void finish(boolean isScenarioDone) {
        boolean isSBPTransfer = false;
        // Условие ожидания сообщения о выполнении перевода для СБП
        if (isScenarioDone && (scenario.getDataType() == ActionDataType.SINGLE_DOCUMENT)) {
            // Counts as an SBP transfer only when the scenario is done for a single fast-pay or
            // fast-pay-back document and either the last action is SEND or the UI action is
            // SIGN_AND_SEND.
            isSBPTransfer = ("SystemFastPay".equals(scenario.getDocumentType()) || "SystemFastPayBack".equals(scenario.getDocumentType())) &&
                    ((scenario.getCurrentAction().getType() == ActionType.SEND) || "SIGN_AND_SEND".equals(scenario.getUiAction()));
        }

        // Archive moves suppress the message only for single documents; selections still build
        // their bulk report.
        boolean skipDoneMessage = "MOVE_TO_ARCHIVE".equals(scenario.getUiAction()) ||
                "RETURN_FROM_ARCHIVE".equals(scenario.getUiAction());

        String doneText = null;
        if (scenario.getDataType() == ActionDataType.SINGLE_DOCUMENT) {
            if (!skipDoneMessage) {
                doneText = buildSingleDocumentActionDoneText(isSBPTransfer);
            }
        } else {
            doneText = buildSelectionActionDoneText();
        }
        // A null text closes the flow directly, passing only the done flag.
        if (doneText != null) {
            if (isSBPTransfer) {
                String title = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.sbpPaymentDoneTitle);
                String negativeButtonLabel = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.close);
                // SBP transfers show their summary in an operation dialog titled as a completed
                // payment, with a close button.
                uiPresenter.showOperationDoneAndFinish(title, doneText, negativeButtonLabel, true, false);
            } else {
                // Сброс ожидания акта для документа из банка
                if ("DocFromBank".equals(scenario.getDocumentType()) && ActionFlow.isWaitingForAct((DocFromBank) scenario.getDocument())) {
                    String idKey = ((DocFromBank) scenario.getDocument()).getAttributeByCode("IDKEY").getValue();
                    MBSClient.getAppContext().getPayControlManager().actWaitingStorage.resetWaitingForAct(idKey);
                }

                // The done flag is passed on as the alert's success flag.
                uiPresenter.showAlertAndFinish(doneText, isScenarioDone);
            }
        } else {
            uiPresenter.finish(isScenarioDone);
        }
    }

    /**
     * Получение типа действия для диалогового окна подписания
     *
     * @return тип действия
     */
    private SigningPhase getConfirmOperationType() {
        // Null for any action other than the two confirmation actions.
        SigningPhase operationType = null;
        ActionType actionType = scenario.getCurrentAction().getType();
        switch (actionType) {
            case CONFIRM_SIGN:
                operationType = SigningPhase.SIGN;
                break;
            case CONFIRM_SEND:
                operationType = SigningPhase.SEND;
                break;
        }
        return operationType;
    }

    /**
     * Возвращает текущую фазу подписания группы для Подписания и отправки в ActionFix
     *
     * @return - фаза (шага)
     */
    private ProfileStage getConfirmStep() {
        ProfileStage stage = null;
        ActionType actionType = scenario.getCurrentAction().getType();
        // Only confirmation actions have a confirm step: MAIN maps to CHECK,
        // CRYPTO_PROFILES_REQUEST to PROFILES_LIST, CONFIRM_START to START; any other stage gives
        // null.
        if ((actionType == ActionType.CONFIRM_SIGN) ||
                (actionType == ActionType.CONFIRM_SEND)) {
            ActionStage scenarioStage = scenario.getCurrentStep().getStage();
            switch (scenarioStage) {
                case MAIN:
                    stage = ProfileStage.CHECK;
                    break;
                case CRYPTO_PROFILES_REQUEST:
                    stage = ProfileStage.PROFILES_LIST;
                    break;
                case CONFIRM_START:
                    stage = ProfileStage.START;
                    break;
            }
        }
        return stage;
    }

    /**
     * Получение объекта для отображения списка профилей для подподеления
     *
     * @return список профилей
     */
    private List<CryptoKeyInfo> getCryptoProfilesList() {
        ActionType actionType = scenario.getCurrentAction().getType();
        // During SIGN the profile list is read from the PUT results, so a PUT action must have
        // stored a Profiles list before signing.
        Bundle actionBundle = actionType == ActionType.SIGN ?
                scenario.getScenarioTrace().getBundle(ActionType.PUT.toString()) : // на подписании используем данные с PUT
                scenario.getScenarioTrace().getBundle(actionType.toString());   // иначе данные текущего действия
        // The selected bundle must exist; a bundle without Profiles yields null.
        return actionBundle.getParcelableArrayList("Profiles");
    }

    /**
     * Получение текущего состояния интерфейса, согласно состоянию сценария
     *
     * @return состояние интерфейса
     */
    private ActionDialog getCurrentUIState() {
        ActionDialog currentUIState;
        final ActionStage currentStage = scenario.getCurrentStep().getStage();
        switch (currentStage) {
            case MAIN:                      // В общем случае, основное состояние сценария для интерфейса - отображение действия
                currentUIState = ActionDialog.ACTION_FIX;
                break;
            case CONTROLS_CONFIRM:
                Bundle scenarioTrace = scenario.getScenarioTrace().getBundle(scenario.getCurrentAction().getType().toString());
                // The hard alert is used only when both flags are set; either flag alone still
                // shows the confirmable controls dialog.
                boolean isHardControlError = scenarioTrace.getBoolean("IS_HARD_CONTROL_ERRORS");
                boolean isCriticalControlErrors = scenarioTrace.getBoolean("IS_CRITICAL_CONTROL_ERRORS");
                currentUIState = isHardControlError && isCriticalControlErrors ?
                        ActionDialog.HARD_CONTROLS_ALERT : ActionDialog.CONTROLS_CONFIRM;
                break;
            case SELECT_CRYPTO_PROFILE:     // Состояние подписания
                currentUIState = ActionDialog.SELECT_SIGN_TYPE_DIALOG;
                break;
            case INPUT_NAME:
                currentUIState = ActionDialog.INPUT_NAME_DIALOG;
                break;
            case REQUEST_LOCATION:
                currentUIState = ActionDialog.GEOLOCATION;
                break;
            case SELECT_FORWARD_FORMAT:
                currentUIState = ActionDialog.SELECT_FORWARD_FORMAT_DIALOG;
                break;
            case OPEN_SBP_EDIT_PREVIEW:
                currentUIState = ActionDialog.SBP_EDIT_PREVIEW;
                break;
            case SBP_CONTROLS:
                scenarioTrace = scenario.getScenarioTrace().getBundle(scenario.getCurrentAction().getType().toString());
                // A missing DIFF_RESULT counts as 1 and shows the error alert; only the value 2
                // shows the confirmation, e.g. 3 or 4 shows the error alert.
                int diffValue = scenarioTrace.containsKey("DIFF_RESULT")? scenarioTrace.getInt("DIFF_RESULT", 2): 1;

                currentUIState = (diffValue == 2)? ActionDialog.SBP_PAM_CONFIRM : ActionDialog.SBP_PAM_ERROR_ALERT;
                break;
            case SBP_COMMISSION_CONTROLS:
                currentUIState = ActionDialog.SBP_COMMISSION_CONFIRM;
                break;
            default:
                // Stages with no dialog of their own fall back to the progress state.
                currentUIState = ActionDialog.PROGRESS;
                break;
        }
        return currentUIState;
    }

    /**
     * Вспомогательная функция для получения ID-клиента
     *
     * @return id клиента
     */
    private String getCustomerBankRecordId() {
        String customerBankRecordId;
        // A single document carries its own customer id; a selection uses the currently chosen
        // customer.
        if (scenario.getDataType() == ActionDataType.SINGLE_DOCUMENT) {
            customerBankRecordId = scenario.getDocument().getCustomerBankRecordID();
        } else {
            customerBankRecordId = AccountUtils.getCurrentCustomerBankRecordId();
        }
        return customerBankRecordId;
    }

    /**
     * Builds the ActionFix input: confirmation actions get the signing phase, confirm step and
     * customer id; SIGN and SEND get the PUT results overlaid by the SIGN results, so SIGN values
     * win on equal keys.
     */
    private Bundle getDataForActionFix() {
        Bundle dataForActionFix = new Bundle();
        ActionType currentActionType = scenario.getCurrentAction().getType();
        switch (currentActionType) {
            case PRINT_FORM:
                break;
            case FORWARD:
                break;
            case CONFIRM_SIGN:
            case CONFIRM_SEND:
                dataForActionFix.putSerializable("OperationType", getConfirmOperationType());
                dataForActionFix.putSerializable("CONFIRM_STEP", getConfirmStep());
                dataForActionFix.putString("CustomerBankRecordId", getCustomerBankRecordId());
                break;
            case SIGN:
            case SEND:
                final Bundle userInputDataBundle = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
                if (userInputDataBundle != null) {
                    dataForActionFix.putAll(userInputDataBundle);     // Перенос данных о пользовательском вводе
                }

                final Bundle processDataBundle = scenario.getScenarioTrace().getBundle(ActionType.SIGN.toString());
                if (processDataBundle != null) {
                    dataForActionFix.putAll(processDataBundle);       // Перенос данных собранных процессом
                }
                break;
        }
        return dataForActionFix;
    }

    /**
     * Формирование информации для доступа скрипта к данным сценария
     *
     * @return сведения о составе и шаге выполнения сценария
     */
    private Bundle getScenarioDataForWorker() {
        Bundle scenarioDataForWorker = new Bundle();
        scenarioDataForWorker.putString("DocumentType", scenario.getDocumentType());
        if (scenario.getDataType() == ActionDataType.SINGLE_DOCUMENT) {
            // A single document is passed whole; a selection passes only its IDs.
            scenarioDataForWorker.putParcelable("Document", scenario.getDocument());
        } else {
            // The selection ID list is cast to Serializable, so its runtime type must be
            // serializable.
            scenarioDataForWorker.putSerializable("SELECTION_IDS", (Serializable) scenario.getSelectionIDs());
        }

        final boolean isEditForm = isEditFormForWorker();
        scenarioDataForWorker.putBoolean("IsEditForm", isEditForm);
        // The action ID is the per-stage action from getUiActionForWorker, so in confirmed
        // sign-and-send flows it is already "SIGN" during PUT.
        String actionID = getUiActionForWorker();
        scenarioDataForWorker.putString("ActionID", actionID);

        // PutAction is set only for PUT: the FORCE stage always sends "FORCE", otherwise the
        // action ID is mapped, e.g. SAVE_GET_PAM gives "SAVE", MAKE_DEAL gives "SIGN_GO", ACCEPT
        // gives "ACCEPTSIGN", and an unlisted ID such as "DECLINE" passes unchanged.
        if (scenario.getCurrentAction().getType() == ActionType.PUT) {
            String putAction = "SIGN";
            if (scenario.getCurrentStep().getStage() == ActionStage.FORCE) {
                putAction = "FORCE";
            } else {
                switch (actionID) {
                    case "SAVE":
                    case "SAVE_AND_FORWARD":
                    case "SAVE_GET_PAM":
                    case "SAVE_REQUEST_DATA":
                        putAction = "SAVE";
                        break;
                    case "MOVE_TO_ARCHIVE":
                        putAction = "MOVE_TO_ARCHIVE";
                        break;
                    case "RETURN_FROM_ARCHIVE":
                        putAction = "RETURN_FROM_ARCHIVE";
                        break;
                    case "SEND_NO_SIGN":
                        putAction = "SEND_NO_SIGN";
                        break;
                    case "MAKE_DEAL":
                    case "SIGN_AND_SEND":
                        putAction = "SIGN_GO";
                        break;
                    case "ACCEPT":
                        putAction = "ACCEPTSIGN";
                        break;
                    case "SIGN_GET_PAM_SEND":
                    case "SIGN":
                        putAction = "SIGN";
                        break;
                    default:
                        putAction = actionID;
                }
            }
            scenarioDataForWorker.putString("PutAction", putAction);
        }

        // In the sign, get PAM and send flow the SEND step also gets PutAction "SEND", although it
        // is not a PUT action.
        if ("SIGN_GET_PAM_SEND".equals(scenario.getUiAction())
                && scenario.getCurrentAction().getType() == ActionType.SEND) {
            scenarioDataForWorker.putString("PutAction", "SEND");
        }

        return scenarioDataForWorker;
    }

    /**
     * Формирование текста подсказки для диалога выбора типа подписи исходя из сценария
     *
     * @return текст для диалогового окна
     */
    private String getSelectSignTypeDialogTipText() {
        ActionType currentActionType = scenario.getCurrentAction().getType();
        String tipText = null;
        switch (currentActionType) {
            case CONFIRM_SIGN:
                tipText = ActionFlow.getConfirmMessage(SigningPhase.SIGN);
                break;
            case CONFIRM_SEND:
                tipText = ActionFlow.getConfirmMessage(SigningPhase.SEND);
                break;
        }
        return tipText;
    }

    /**
     * Формирование действия для отработки скриптом
     *
     * @return скрипт
     */
    private String getUiActionForWorker() {
        String actionID = scenario.getUiAction();
        ActionType stageType = scenario.getCurrentAction().getType();
        switch (scenario.getUiAction()) {
            case "SIGN_AND_SEND":
            case "MAKE_DEAL":
            case "SIGN_GET_PAM_SEND":
                // With confirmation actions present, composite actions report the stage: PUT or
                // SIGN gives "SIGN", SEND gives "SEND", any other action keeps the UI action;
                // without them the UI action is returned unchanged.
                actionID = isSignSendWithConfirm() ?
                        (stageType == ActionType.PUT || stageType == ActionType.SIGN ? "SIGN" :
                                (stageType == ActionType.SEND ? "SEND" : scenario.getUiAction())) :
                        scenario.getUiAction();
                break;
            case "SAVE_AND_FORWARD":
                // Save-and-forward reports "DOCUMENT_FORWARD" only while forwarding; the save part
                // keeps the UI action.
                actionID = stageType == ActionType.FORWARD ? "DOCUMENT_FORWARD" : scenario.getUiAction();
                break;
            default:
                actionID = scenario.getUiAction();
                break;
        }
        return actionID;
    }

    /**
     * Проверка подпоодержки функционала
     *
     * @param profileType - тип
     * @return поддерживается или нет
     */
    private boolean isAuthTypeSupported(ConfirmationType profileType) {
        boolean isAuthTypeSupported;
        // Selections accept SMS and PayControl only; single documents also accept E_TOKEN.
        if (scenario.getDataType() == ActionDataType.SELECTION) {
            isAuthTypeSupported = profileType == ConfirmationType.SMS
                    || profileType == ConfirmationType.PAY_CONTROL;
        } else {
            isAuthTypeSupported = profileType == ConfirmationType.SMS
                    || profileType == ConfirmationType.E_TOKEN
                    || profileType == ConfirmationType.PAY_CONTROL;
        }
        return isAuthTypeSupported;
    }

    /**
     * Нужно ли принудительно выставить флаг редактирования формы для воркера
     *
     * @return со сценарием редактирования формы или нет
     */
    private boolean isEditFormForWorker() {
        // Starts from the launch point, but an SBP transfer signed and sent from the edit form is
        // reported to the worker as not an edit form.
        boolean isEditForm = scenario.getLaunchPoint() == LaunchPoint.EDIT_FORM;
        String documentType = scenario.getDocumentType();

        if (isEditForm && "SIGN_AND_SEND".equals(scenario.getUiAction())
                && ("SystemFastPay".equals(documentType)
                || "SystemFastPayBack".equals(documentType)
        )) {
            isEditForm = false;
        }

        return isEditForm;
    }

    /**
     * Проверяется результат выполнения множественного действия, чтобы принять дальнейшие решения по выполнению сценария
     *
     * @return результат сценария
     */
    private boolean isMultiActionDone() {
        boolean isMultiActionDone = false;

        ActionType type = scenario.getCurrentAction().getType();
        ActionStage stage = scenario.getCurrentStep().getStage();
        Bundle actionResult = scenario.getScenarioTrace().getBundle(type.toString());
        int successCount = actionResult.getInt("SUCCESS_COUNT", 0);
        String uiAction = scenario.getUiAction();

        // UI actions not listed always give false, so a selection scenario with them never counts
        // as done.
        switch (uiAction) {
            case "SIGN_AND_SEND":
                int signedCount = actionResult.getInt("SIGNED_COUNT", 0);
                int sentCount = actionResult.getInt("SENT_COUNT", 0);

                if (isSignSendWithConfirm()) {
                    // With confirmation, sign-and-send is done only at the SEND action's MAIN
                    // stage with at least one success; without it, the SIGN action counts when
                    // anything was signed or sent, e.g. SIGNED_COUNT 0 and SENT_COUNT 2 counts as
                    // done.
                    isMultiActionDone = (type == ActionType.SEND) && (stage == ActionStage.MAIN) && (successCount > 0);
                } else {
                    isMultiActionDone = (type == ActionType.SIGN) && (stage == ActionStage.MAIN) && (signedCount > 0 || sentCount > 0);
                }
                break;
            case "SIGN_GET_PAM_SEND":
                sentCount = actionResult.getInt("SENT_COUNT", 0);
                isMultiActionDone = (type == ActionType.SEND) && (stage == ActionStage.MAIN) && (successCount > 0 || sentCount > 0);
                break;
            case "ACCEPT":
            case "SIGN":
                isMultiActionDone = (type == ActionType.SIGN) && (stage == ActionStage.MAIN) && (successCount > 0);
                break;
            case "COMPLETE":
            case "SEND":
            case "REFUSE":
                // These actions only need the MAIN stage and at least one success, whatever the
                // action type.
                isMultiActionDone = (stage == ActionStage.MAIN) && (successCount > 0);
                break;
        }

        return isMultiActionDone;
    }

    /**
     * На определенных этапах необходимо вывести сообщение о неблагоприятности исхода операции, для чего полезно уметь проверять
     * не удалось ли подписание группы
     *
     * @return подписание группы не удалось
     */
    private boolean isMultiSignFailed() {
        ActionType type = scenario.getCurrentAction().getType();
        ActionStage stage = scenario.getCurrentStep().getStage();
        Bundle actionResult = scenario.getScenarioTrace().getBundle(type.toString());
        int successCount = actionResult.getInt("SUCCESS_COUNT", 0);
        int signedCount = actionResult.getInt("SIGNED_COUNT", 0);

        // True only for a selection at the SIGN action's MAIN stage where neither SUCCESS_COUNT
        // nor SIGNED_COUNT is above zero; missing counts read as 0.
        return (scenario.getDataType() == ActionDataType.SELECTION) && (type == ActionType.SIGN)
                && (stage == ActionStage.MAIN) && (successCount == 0) && (signedCount == 0);
    }

    /**
     * Проверка для определенных случаев, когда необходимо определять был ли запущен режим офлайн Pay-Control для операции подписания (не отправки)
     *
     * @return true  - если запущен офлайн режим, иначе false
     */
    private boolean isPCOfflineSignStarted() {
        ActionType type = scenario.getCurrentAction().getType();
        ActionStage stage = scenario.getCurrentStep().getStage();

        Bundle actionResult = scenario.getScenarioTrace().getBundle(type.toString());
        String pcKeyId = actionResult.getString("PC_KEY_ID");

        // Offline signing means a SIGN action at the DATA_FOR_SIGN stage, with PayControl as the
        // stored auth type and a key that does not require PayControl access.
        return (type == ActionType.SIGN) && (stage == ActionStage.DATA_FOR_SIGN) &&
                (actionResult.getSerializable("AuthType") == ConfirmationType.PAY_CONTROL)
                && (!ActionFlow.isPayControlRequired(pcKeyId));
    }

    /**
     * Проверка случая - документ подписан не полностью
     *
     * @return так ли это
     */
    private boolean isPartiallySigned() {
        ActionType type = scenario.getCurrentAction().getType();
        ActionStage stage = scenario.getCurrentStep().getStage();

        Bundle actionResult = scenario.getScenarioTrace().getBundle(type.toString());
        int status = actionResult.getInt("Status");

        // Any status other than 6, including a missing status read as 0, counts as partially
        // signed for a single document at the SIGN action's MAIN stage.
        return scenario.getDataType() == ActionDataType.SINGLE_DOCUMENT
                && (type == ActionType.SIGN)
                && (stage == ActionStage.MAIN)
                && (status != 6);
    }

    /**
     * Конец сценария?
     *
     * @return - сценарий завершен или нет
     */
    private boolean isScenarioDone() {
        //Если не последний шаг, то явно сценарий не окончен
        boolean isScenarioDone = scenario.isLastStep();

        // Если последний шаг и действие с групповой сущностью - проверка - выполнено ли действие
        if (isScenarioDone) {
            // A single document that reaches the last step is always done; a selection must also
            // pass isMultiActionDone.
            if (scenario.getDataType() == ActionDataType.SELECTION) {
                isScenarioDone = isMultiActionDone();
            } else {
                isScenarioDone = true;
            }
        }
        return isScenarioDone;
    }

    private boolean isSignSend() {
        // Recognises the three composite sign-and-send UI actions, with or without confirmation
        // actions in the scenario.
        return "SIGN_AND_SEND".equals(scenario.getUiAction())
                || "MAKE_DEAL".equals(scenario.getUiAction())
                || "SIGN_GET_PAM_SEND".equals(scenario.getUiAction());
    }

    /**
     * Проверка составного действия - подписание, в котором на этапе подписания после получения данных подписания, будет запущено диалоговое окно подтверждения
     *
     * @return true - да
     */
    private boolean isSignSendWithConfirm() {
        // Same UI actions as isSignSend, but only when the scenario also contains a confirmation
        // action.
        return (scenario.hasAction(ActionType.CONFIRM_SIGN) || scenario.hasAction(ActionType.CONFIRM_SEND))
                && ("SIGN_AND_SEND".equals(scenario.getUiAction())
                || "MAKE_DEAL".equals(scenario.getUiAction())
                || "SIGN_GET_PAM_SEND".equals(scenario.getUiAction()));
    }

    /**
     * Реализация основной логики сценария - в зависимости от шага и состоявшихся результатов происходит обработка в соответствии с планом сценария
     */
    private void proceedWorkOrFinish() {
        //Цепочка обязанностей по обработке результата действия на текущем шаге
        // * если не последний шаг - приводится результат к формату шага и передается далее
        // * если окончание сценария - определяем выполнено или нет и показываем результат
        if (!scenario.isLastStep()) {
            // Results are read from the current action's trace bundle, which the callbacks have
            // just updated.
            ActionType type = scenario.getCurrentAction().getType();
            ActionStage stage = scenario.getCurrentStep().getStage();
            final Bundle actionResult = scenario.getScenarioTrace().getBundle(type.toString());

            switch (type) {
                case PUT:
                    processPutActionStageResult(stage, actionResult);
                    break;
                case SIGN:
                    // The checks run in order and only the first match applies: offline
                    // PayControl, failed group signing, partial signing, the PAM flow, then a
                    // plain move.
                    if (isPCOfflineSignStarted()) {
                        // В случае запуска офлайн режима ПК - нам не нужно переходить дальше
                        String messageText;
                        if (scenario.getDataType() == ActionDataType.SINGLE_DOCUMENT) {
                            messageText = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(),
                                    StringIds.payControlMessageSign);
                        } else {
                            messageText = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(),
                                    StringIds.payControlMessageGroupSign);
                        }

                        // Offline PayControl ends the flow with a success alert instead of moving
                        // on; single documents and groups get different texts.
                        uiPresenter.showAlertAndFinish(messageText, true);
                    } else {
                        if (isSignSendWithConfirm() && isMultiSignFailed()) {
                            // В случае если подписание не удалось, то действие подписи и отправки в группе документов не состоялось,
                            // сценарий должен завершиться.
                            finish(false);
                        } else if (isSignSendWithConfirm() && (isPartiallySigned())) {
                            // так же, в случае когда документ не подписан выводим только успех подписания
                            // сценарий должен завершиться.
                            finish(true);
                        } else if ("SIGN_GET_PAM_SEND".equals(scenario.getUiAction()) &&
                                (scenario.getDataType() == ActionDataType.SINGLE_DOCUMENT) &&
                                (stage == ActionStage.MAIN)) {
                            // Спец обработка для подписать - получить ПАМ - отправить
                            // Получили статус после SIGN
                            int status = actionResult.getInt("Status");

                            // При статусе 6 переходим к следующему шагу, иначе завершаем сценарий
                            if (status == 6) {
                                scenario.move();
                                processStep();
                            } else {
                                finish(true);
                            }
                        } else {
                            scenario.move();
                            processStep();
                        }
                    }
                    break;
                case LOCATION_CHECK:
                    processLocationCheckActionStageResult(stage, actionResult);
                    break;
                case SBP_GET_PAM_AND_SHOW_INFO:
                    // A difference result of 0 skips the SBP controls stage that may come next
                    // (move(X) passes over stage X). Any other value, including the default 1 used
                    // when the key is missing, moves on to the next step, which shows the controls
                    // where the flow has them.
                    int diffResult = actionResult.getInt("DIFF_RESULT", 1);
                    if (diffResult == 0) {
                        scenario.move(ActionStage.SBP_CONTROLS);
                    } else {
                        scenario.move();
                    }
                    processStep();
                    break;
                case SBP_GET_COMMISSION_AND_SHOW_INFO:
                    // В результате выполнения действия SBP_GET_COMMISSION_AND_SHOW_INFO приходит значение комиссии
                    Double receivedCommission = ValueParser.parseDouble(actionResult.getString("Commission"), null);
                    Double actualCommission = ValueParser.parseDouble(scenario.getDocument().getStringValueByName("CommissionAmount"), null);
                    // если полученная комиссия совпадает с исходной, то шаг подтверждения комиссии пропускается,
                    // в противном случае переходим на следующий шаг, где её подтверждают
                    if (receivedCommission != null && actualCommission != null && Double.compare(receivedCommission, actualCommission) == 0) {
                        scenario.move(ActionStage.SBP_COMMISSION_CONTROLS);
                    } else {
                        scenario.move();
                        // Сохраняем полученную комиссию в документе
                        if (receivedCommission != null) {
                            // The new commission is written after move but before processStep, so
                            // the confirmation step and later workers see the received value.
                            scenario.getDocument().setValueByFieldName("CommissionAmount", actionResult.getString("Commission"));
                        }
                    }
                    processStep();
                    break;
                default:
                    // Other action types simply advance one step.
                    scenario.move();
                    processStep();
                    break;
            }
        } else {
            // On the last step the result decides between a success and a failure finish.
            final boolean isScenarioDone = isScenarioDone();
            finish(isScenarioDone);
        }
    }

    /**
     * Обработка выбора профиля ключа.
     * <p>
     * 1. Проверка поддержки выбранного типа профиля
     * методом checkAuthTypeSupported(profileType).
     * <p>
     * 2. Лицензия (если это pc-профиль).
     * <p>
     * 3. Проверка миграции ключа ПК.
     *
     * @param keyInfo - профиль выбранного ключа для передачи в воркер для последующей аутентификации
     */
    private void processCryptoProfileSelection(CryptoKeyInfo keyInfo) {
        // Checks run in order: auth type support, PayControl licence, then the asynchronous key
        // check; each failing check has already shown its alert or closed the flow, so the method
        // just returns.
        if (!checkAuthTypeSupported(keyInfo.getType())) {
            return;
        }

        // Для ПК онлайн нет лицензии - завершаем сценарий
        if (!checkNotAllowedPCOnline(keyInfo)) {
            return;
        }

        // The flow continues only inside this callback, so nothing may run after this call on the
        // same path.
        pcKeyMigrationManager.checkKeyExists(keyInfo.getPCKeyId(), hasError -> {
            if (hasError) {
                String message = ActionFlow.getPayControlUsedWarning();
                // An empty warning closes the flow without an alert.
                if (!TextUtils.isEmpty(message)) {
                    uiPresenter.showAlertAndFinish(message, false);
                } else {
                    uiPresenter.finish(false);
                }
            } else {
                processCryptoProfileAndProceed(keyInfo);
            }
        });
    }

    /**
     * Обработка результата завершения работы UI-части проверки местоположения
     *
     * @param stage        - в какой фазе получен
     * @param actionResult - результат
     */
    private void processLocationCheckActionStageResult(ActionStage stage, Bundle actionResult) {
        switch (stage) {
            case MAIN:
                // Обработка результата проверки входных или выходных параметров местоположения
                boolean isAllowOperation = actionResult.getBoolean("IsAllowOperation");
                if (isAllowOperation) {
                    scenario.move();
                    processStep();
                } else {
                    // The denial text comes from the Law functionality settings under
                    // LAW_CHECKGEO_ERROR2.
                    String message = androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("Law", SettingKey.LAW_CHECKGEO_ERROR2.toString());

                    uiPresenter.showAlertAndFinish(message, false);
                }
                break;

            case REQUEST_LOCATION:
                // Обработка результата получения и проверки местоположения
                scenario.move();
                processStep();
                break;

            default:
                // Other stages leave the scenario where it is and draw nothing.
                break;
        }
    }

    /**
     * Обработка фазы PUT
     *
     * @param stageProcessed - в какой фазе получен
     * @param actionResult   - результат
     */
    private void processPutActionStageResult(ActionStage stageProcessed, Bundle actionResult) {
        // Стадии различаются по порядковому номеру
        switch (stageProcessed.ordinal()) {
            case 0:
                // Обработка результата проверки контролей
                String serverControl = actionResult.getString("ServerControls");
                // No server controls means nothing to confirm, so move passes over the
                // CONTROLS_CONFIRM and FORCE stages; this can land on the last step, which then
                // finishes instead of processing.
                if (TextUtils.isEmpty(serverControl)) {
                    scenario.move(ActionStage.CONTROLS_CONFIRM, ActionStage.FORCE);
                    if (scenario.isLastStep()) {
                        boolean isScenarioDone = isScenarioDone();
                        finish(isScenarioDone);
                    } else {
                        processStep();
                    }
                } else {
                    // Non-empty controls move on normally, so the next step can show them.
                    scenario.move();
                    processStep();
                }
                break;

            case 1:
            case 10:
            case 11:
                scenario.move();
                processStep();
                break;

            case 2:
                int resultStatus = actionResult.getInt("Status");
                // Status 39 ends the scenario as a success; any other status, including a missing
                // one read as 0, moves on.
                if (resultStatus == 39) {
                    finish(true);
                } else {
                    scenario.move();
                    processStep();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Сохраняется выбранный профиль ключа в данных текущего действия.
     * <p>
     * Если для ключа ПК нужен доступ - отображается запрос доступа к ключу,
     * иначе сценарий продолжается.
     *
     * @param profileInfo - Информация по ключу
     */
    private void processCryptoProfileAndProceed(CryptoKeyInfo profileInfo) {
        ActionType currentActionType = scenario.getCurrentAction().getType();

        // Ключи для дальнейшей передачи данных между пользователем и обработчиком
        Bundle dataActionOptionsBundle;
        // The selection is merged into the existing bundle so earlier keys such as Profiles
        // survive; putBundle below stores a newly created bundle in the trace.
        if (scenario.getScenarioTrace().containsKey(currentActionType.toString())) {
            dataActionOptionsBundle = scenario.getScenarioTrace().getBundle(currentActionType.toString());
        } else {
            dataActionOptionsBundle = new Bundle();
        }
        dataActionOptionsBundle.putString("AuthProfileUID", profileInfo.getUID());
        dataActionOptionsBundle.putSerializable("AuthType", profileInfo.getType());

        // The key id is stored only for PayControl profiles, where the worker and
        // isPCOfflineSignStarted read it.
        if (profileInfo.getType() == ConfirmationType.PAY_CONTROL) {
            dataActionOptionsBundle.putString("PC_KEY_ID", profileInfo.getPCKeyId());
        }

        scenario.getScenarioTrace().putBundle(currentActionType.toString(), dataActionOptionsBundle);

        // Key access is requested for PayControl keys that need it, except when removing a
        // signature; onPCKeyAccessed then resumes with the profile already in the trace.
        boolean isPCKeyRequired = currentActionType != ActionType.REMOVE_SIGN
                && profileInfo.getType() == ConfirmationType.PAY_CONTROL
                && ActionFlow.isPayControlRequired(profileInfo.getPCKeyId());

        if (isPCKeyRequired) {
            Bundle bundlePCKey = new Bundle();
            bundlePCKey.putString("PC_KEY_ID", profileInfo.getPCKeyId());
            uiPresenter.drawActionState(ActionDialog.PC_KEY_ACCESS, bundlePCKey);
        } else {
            proceedWorkOrFinish();
        }
    }

    /**
     * Состояние - начало или продолжение выполнения. Процесс выполнения связан с многими дополнительными этапами
     */
    private void processStep() {
        // A step with a worker prefix runs a background worker: the progress state is drawn with
        // the same data the worker gets, and its result returns through catchWorkResult.
        if (scenario.getCurrentStep().getWorkerIdPrefix() != null) {
            Bundle dataForWorker = buildDataForWorker();
            uiPresenter.drawActionState(ActionDialog.PROGRESS, dataForWorker);
            runDataWorker(dataForWorker);
        } else {
            // canDrawStep may already have moved the flow on by auto-selecting a single profile,
            // in which case nothing is drawn.
            if (canDrawStep()) {
                ActionDialog currentUIState = getCurrentUIState();
                Bundle dataForUI = buildDataForUI(currentUIState);
                uiPresenter.drawActionState(currentUIState, dataForUI);
            }
        }
    }

    /**
     * Запуск работы воркера
     *
     * @param dataForWorker - данные для работы воркера
     */
    private void runDataWorker(Bundle dataForWorker) {
        // Worker data type and id prefix both come from the current step, so this must run before
        // the scenario moves again.
        int type = scenario.getCurrentStep().getWorkerDataType();
        String idPrefix = scenario.getCurrentStep().getWorkerIdPrefix();

        // The worker's outcome comes back to catchWorkResult.
        actionManager.runActionWorker(type, idPrefix, dataForWorker);
    }

    /**
     * Обработка результатов работы UI-части после взаимодействия с пользователем
     *
     * @param actionResult - результаты работы с интерфейсом
     */
    public void catchUIActionDone(Bundle actionResult) {
        ActionStage currentStage = scenario.getCurrentStep().getStage();

        // At the profile stage the result is not merged; it goes through the selection checks,
        // which store the profile themselves.
        if (currentStage == ActionStage.SELECT_CRYPTO_PROFILE) {
            CryptoKeyInfo profileInfo = actionResult.getParcelable("CRYPTO_PROFILE");
            processCryptoProfileSelection(profileInfo);
        } else {
            // Any other result is merged into the current action's trace before proceeding; a null
            // result proceeds with the trace unchanged.
            if (actionResult != null) {
                String currentActionType = scenario.getCurrentAction().getType().toString();

                Bundle dataActionOptionsBundle;
                if (scenario.getScenarioTrace().containsKey(currentActionType)) {
                    dataActionOptionsBundle = scenario.getScenarioTrace().getBundle(currentActionType);
                } else {
                    dataActionOptionsBundle = new Bundle();
                }

                dataActionOptionsBundle.putAll(actionResult);
                scenario.getScenarioTrace().putBundle(currentActionType, dataActionOptionsBundle);
            }
            proceedWorkOrFinish();
        }
    }

    /**
     * Обработка результатов работы воркера
     *
     * @param result - результаты работы воркера
     */
    public void catchWorkResult(ActionResult result) {
        if (result.success) {
            // Действия различаются по порядковому номеру
            switch (scenario.getCurrentAction().getType().ordinal()) {
                case 3: // печатная форма
                    uiPresenter.showPrintForm(((File) result.payload));
                    break;
                case 2:
                case 16: // файл для отправки
                    uiPresenter.shareFile(((File) result.payload));
                    break;
                case 9: // список подписей
                    // The payload must be a list of strings; they are joined one per line and
                    // shown as a success alert.
                    List<String> signListText = (List<String>) result.payload;
                    String signStatusListText = buildSignListText(signListText);
                    uiPresenter.showAlertAndFinish(signStatusListText, true);
                    break;
                default:
                    // A payload here must be a Bundle; a null payload proceeds with the trace
                    // unchanged.
                    if (result.payload != null) {
                        String currentActionType = scenario.getCurrentAction().getType().toString();

                        Bundle dataActionOptionsBundle;
                        if (scenario.getScenarioTrace().containsKey(currentActionType)) {
                            dataActionOptionsBundle = scenario.getScenarioTrace().getBundle(currentActionType);
                        } else {
                            dataActionOptionsBundle = new Bundle();
                        }

                        dataActionOptionsBundle.putAll((Bundle) result.payload);
                        scenario.getScenarioTrace().putBundle(currentActionType, dataActionOptionsBundle);
                    }

                    proceedWorkOrFinish();
                    break;
            }
        } else {
            // On failure the worker's Errors text is shown; for printing and sending it follows a
            // localized headline on a new line.
            String errors = result.extras.getString("Errors");
            switch (scenario.getCurrentAction().getType()) {
                case PRINT_FORM:
                    String message = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.errorDocumentPrint);
                    message = message.concat("\n").concat(errors);
                    uiPresenter.showErrorToastAndFinish(message);
                    break;
                case FORWARD:
                case DOWNLOAD_AND_SHARE_FILE:
                    message = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.errorDocumentSend);
                    message = message.concat("\n").concat(errors);
                    uiPresenter.showErrorToastAndFinish(message);
                    break;

                case SBP_REQUEST_DATA_AND_SHOW_INFO:
                    String title = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.attention);
                    String negativeButtonLabel = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.close);
                    // Errors from the SBP data request are shown in an operation dialog titled as
                    // a warning rather than a plain alert.
                    uiPresenter.showOperationDoneAndFinish(title, errors, negativeButtonLabel, false, true);
                    break;

                default:
                    uiPresenter.showAlertAndFinish(errors, false);
                    break;
            }
        }
    }

	/*-----------------------------------------------------------------------------------------------------------------
    Интерфейс ActionFixCallback
	-----------------------------------------------------------------------------------------------------------------*/

    @Override
    public void onActionFixDone(Bundle actionFixResult) {
        // ActionFix results are merged into the current action's trace, overriding equal keys, and
        // the flow continues.
        String currentActionType = scenario.getCurrentAction().getType().toString();

        Bundle dataActionOptionsBundle;
        if (scenario.getScenarioTrace().containsKey(currentActionType)) {
            dataActionOptionsBundle = scenario.getScenarioTrace().getBundle(currentActionType);
        } else {
            dataActionOptionsBundle = new Bundle();
        }

        dataActionOptionsBundle.putAll(actionFixResult);
        scenario.getScenarioTrace().putBundle(currentActionType, dataActionOptionsBundle);

        proceedWorkOrFinish();
    }

    @Override
    public void onActionFixFailed(boolean backToMainScreen) {
        // True closes the flow as unsuccessful; false logs the user out instead.
        if (backToMainScreen) {
            uiPresenter.finish(false);
        } else {
            uiPresenter.logout();
        }
    }

	/*-----------------------------------------------------------------------------------------------------------------
    Интерфейс GeolocationListener
	-----------------------------------------------------------------------------------------------------------------*/

    @Override
    public void onGeolocationFailed() {
        // Geolocation failure and denied permissions both show the LAW_CHECKGEO_ERROR1 text from
        // the Law settings and end the flow.
        String message = androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("Law", SettingKey.LAW_CHECKGEO_ERROR1.toString());

        uiPresenter.showAlertAndFinish(message, false);
    }

    @Override
    public void onGeolocationSucceeded(Location location) {
        String currentActionType = scenario.getCurrentAction().getType().toString();

        Bundle dataActionOptionsBundle;
        if (scenario.getScenarioTrace().containsKey(currentActionType)) {
            dataActionOptionsBundle = scenario.getScenarioTrace().getBundle(currentActionType);
        } else {
            dataActionOptionsBundle = new Bundle();
        }

        // Coordinates are stored in the current action's trace, where the next step can read them,
        // before the flow continues.
        dataActionOptionsBundle.putDouble("LATITUDE", location.getLatitude());
        dataActionOptionsBundle.putDouble("LONGITUDE", location.getLongitude());
        scenario.getScenarioTrace().putBundle(currentActionType, dataActionOptionsBundle);

        proceedWorkOrFinish();
    }

    @Override
    public void onLocationPermissionsDenied() {
        String message = androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("Law", SettingKey.LAW_CHECKGEO_ERROR1.toString());

        uiPresenter.showAlertAndFinish(message, false);
    }

    /**
     * Granting permission starts nothing here; the flow waits for the geolocation success or
     * failure callback.
     */
    @Override
    public void onLocationPermissionsGranted() {
    }

	/*-----------------------------------------------------------------------------------------------------------------
    Интерфейс PCKeyAccessListener
	-----------------------------------------------------------------------------------------------------------------*/

    @Override
    public void onPCKeyAccessed() {
        // Resumes after key access with the selected profile already stored in the trace.
        proceedWorkOrFinish();
    }

    @Override
    public void onPCKeyAccessError(String errorMessage) {
        // An empty error message closes the flow without an alert.
        if (!TextUtils.isEmpty(errorMessage)) {
            uiPresenter.showAlertAndFinish(errorMessage, false);
        } else {
            uiPresenter.finish(false);
        }
    }

    /**
     * Устанавливается признак, что мы дошли или не до конца сценария.
     *
     * @param isScenarioDone - дошли или нет
     */
    public void setScenarioFinished(boolean isScenarioDone) {
        // Only marks the scenario's success and finished state; it draws nothing and does not move
        // the scenario.
        scenario.setSucceeded(isScenarioDone);
        scenario.setFinished(true);
    }

    /**
     * Точка входа в сценарий, он же его первый этап.
     */
    public void startWork() {
        // The first move brings the scenario to its first step, which processStep then runs or
        // draws.
        scenario.move();
        processStep();
    }
}
