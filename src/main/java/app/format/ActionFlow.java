/*
 * Builds and interprets action scenarios for bank documents. A document type plus a UI action
 * string such as "SIGN" or "SEND" is mapped by buildActions or buildSendActions to an ordered
 * LinkedList of CompositeAction objects. Each of those holds Steps that pair an ActionStage with a
 * worker class name and request code. createScenario wraps that list with the document, data type
 * and launch point into an ActionScenario, and isFinalizable and isScenarioVisible later read the
 * scenario's done and succeeded state. getWorkerClassName and getWorkerRequestCode supply the
 * per-type worker for most steps, while selections of many documents swap in a shared multi-action
 * worker with code 132. The other helpers read functionality settings, the current login and the
 * app context to choose optional steps and to build result texts, export formats and confirmation
 * prompts.
 */
package app.format;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.activities.CancellationRequestFormActivity;
import com.valritix.mbcphone.activities.CorpCardPetitionFormActivity;
import com.valritix.mbcphone.activities.CreateQRCodeB2BPetitionFormActivity;
import com.valritix.mbcphone.activities.CreateQRCodePetitionFormActivity;
import com.valritix.mbcphone.activities.CreditPetitionFormActivity;
import com.valritix.mbcphone.activities.CreditTermsFormActivity;
import com.valritix.mbcphone.activities.CurConversionFormActivity;
import com.valritix.mbcphone.activities.DocFromBankFormActivity;
import com.valritix.mbcphone.activities.FreeDocumentFormActivity;
import com.valritix.mbcphone.activities.InvestmentPetitionFormActivity;
import com.valritix.mbcphone.activities.InvoiceFormActivity;
import com.valritix.mbcphone.activities.IssueAdditionalAccountPetitionFormActivity;
import com.valritix.mbcphone.activities.OneTimeServiceFormActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.activities.ReferencePetitionFormActivity;
import com.valritix.mbcphone.activities.ReissuePCKeyPetitionFormActivity;
import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;
import com.valritix.mbcphone.activities.SbpPaymentFormActivity;
import com.valritix.mbcphone.activities.ServicePetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.transactions.PCFilterPredicate;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CaseType;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.action.model.ActionDataType;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionStage;
import com.valritix.mbcphone.widget.action.model.ActionType;
import com.valritix.mbcphone.widget.action.model.CompositeAction;
import com.valritix.mbcphone.widget.action.model.LaunchPoint;
import com.valritix.mbcphone.widget.action.model.SigningPhase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import R.AccountAccessChecker;
import app.resources.AppResources;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.KeyOperations;

/**
 * Holds only static methods and, being abstract, cannot be instantiated directly. No state is kept
 * between calls, so every decision is read fresh from the app context and settings each time.
 */
public abstract class ActionFlow {

    /**
     * Decides whether a scenario has reached an end state. Returns true when a SIGN action is
     * present and done, whatever else happened, or when the scenario succeeded and either contains
     * a PUT or SEND action or its UI action is one of the six listed ones. Example: a succeeded
     * "RENAME" scenario returns true, and the same scenario not yet succeeded returns false unless
     * it also has a finished SIGN.
     */
    public static boolean isFinalizable(ActionScenario scenario) {
        final boolean isRemoveSignUiAction = "REMOVE_SIGN".equals(scenario.getUiAction());
        final boolean isRemoveAllSignsUiAction = "REMOVE_ALL_SIGNS".equals(scenario.getUiAction());
        final boolean isRefuseUiAction = "REFUSE".equals(scenario.getUiAction());
        final boolean isCompleteUiAction = "COMPLETE".equals(scenario.getUiAction());
        final boolean isRenameUiAction = "RENAME".equals(scenario.getUiAction());
        final boolean isDeclineUiAction = "DECLINE".equals(scenario.getUiAction());
        // Checks the composite action types in the list, not the UI action, so a succeeded "SAVE"
        // scenario qualifies through the PUT action that buildSaveAction creates.
        final boolean hasPutOrSendAction = scenario.hasAction(ActionType.PUT) || scenario.hasAction(ActionType.SEND);

        return (scenario.hasAction(ActionType.SIGN) && scenario.isActionDone(ActionType.SIGN))
                || (scenario.isSucceeded() && (hasPutOrSendAction
                || isRemoveSignUiAction
                || isRemoveAllSignsUiAction
                || isRefuseUiAction
                || isCompleteUiAction
                || isRenameUiAction
                || isDeclineUiAction));
    }

    /**
     * Returns true only when all of these hold: settings are loaded, the document's CodeType meta
     * field equals the configured code type, the document carries an IDKEY attribute with a value,
     * and that value is in the stored waiting-for-act set. Any failed check returns false.
     */
    public static boolean isWaitingForAct(DocFromBank document) {

        FunctionalitySettings functionalitySettings = CommonCalls.functionalitySettings();
        if (functionalitySettings == null) {
            return false;
        }

        // The lookup always uses the "DocFromBank" group and this setting key. If the setting is
        // null, it ends up as the argument of equals below and simply fails the match.
        String codeTypeSetting = functionalitySettings.getSettingValue("DocFromBank", SettingKey.PC_KEY_ISSUE_DOC_FROM_BANK_CODE_TYPE.toString());
        String codeType = document.getMetaFieldByName("CodeType").getValueAsString("");
        CustomField attribute = document.getAttributeByCode("IDKEY");
        String idKeyValue = attribute != null ? attribute.getValue() : null;

        if (codeType.equals(codeTypeSetting) && idKeyValue != null) {
            // The set is read from the key manager's storage on each call, and a null set is
            // treated as not waiting.
            Set<String> lockedDocIds = MBSClient.getAppContext().getPayControlManager().storage.getWaitingForActSet();
            if (lockedDocIds != null) {
                return lockedDocIds.contains(idKeyValue);
            }
        }
        return false;
    }

    /**
     * Delegates to the app's key manager for this document type, passing whether the current login
     * is the account owner as reported by AccountAccessChecker.
     */
    public static boolean isPayControlRequired(String docType) {
        boolean isAccountOwner = AccountAccessChecker.getInstance().isAccountOwner(AccountUtils.getCurrentLogin());

        return MBSClient.getAppContext().getPayControlManager().isRequiredForDoc(docType, isAccountOwner);
    }

    /**
     * Both confirmation checks work per login and per document type and are answered by the action
     * manager. buildActions and buildSendActions use them to decide whether to insert CONFIRM_SEND
     * or CONFIRM_SIGN actions.
     */
    public static boolean isSendConfirmRequired(String docType) {
        String login = AccountUtils.getCurrentLogin();
        return MBSClient.getAppContext().getActionManager().isSendConfirmationRequiredForDoc(login, docType);
    }

    /**
     * Consulted ahead of the save and sign actions in every signing branch of buildActions.
     */
    public static boolean isSignConfirmRequired(String docType) {
        String login = AccountUtils.getCurrentLogin();
        return MBSClient.getAppContext().getActionManager().isSignConfirmationRequiredForDoc(login, docType);
    }

    /**
     * Filters the raw list with PCFilterPredicate(6) into a new list. Null input gives null, not
     * an empty list, so callers must null-check the result.
     */
    public static List filterActive(List schemes) {
        List filteredSchemes = null;
        if (schemes != null) {
            filteredSchemes = (List) schemes.stream().filter(new PCFilterPredicate(6)).collect(Collectors.toList());
        }

        return filteredSchemes;
    }

    /**
     * Copies Status, DocumentNumber and BankRecordID from a bank reply into a document that has no
     * bank record ID yet. A document that already has one, or a null document or bundle, is left
     * unchanged. A missing Status key reads as 0 from getInt, and missing strings read as "".
     */
    public static void applyBankResult(BaseDocument document, Bundle result) {
        if (document != null && TextUtils.isEmpty(document.getBankRecordID()) && result != null) {
            document.setValueByFieldName("Status", result.getInt("Status"));
            document.setValueByFieldName("DocumentNumber", result.getString("DocumentNumber", ""));
            document.setValueByFieldName("BankRecordID", result.getString("BankRecordID", ""));
        }
    }

    /**
     * Maps a UI action to the actions to run, where list order is execution order; confirmations
     * and location checks are placed before save and sign. uiAction must not be null, because
     * switching on a null String throws NullPointerException. docType feeds getWorkerClassName and
     * getWorkerRequestCode, which switch on it too, in the branches that call them.
     */
    public static LinkedList buildActions(String docType, String uiAction, ActionDataType type) {
        LinkedList launchActions;
        String workerAction;
        int workerResult;
        switch (uiAction) {
            // Signing branch: optional CONFIRM_SIGN, optional LOCATION_CHECK, then PUT and SIGN.
            // Example: "SIGN" on a PaymentOrder with sign confirmation required and the geo-check
            // setting on yields [CONFIRM_SIGN, LOCATION_CHECK, PUT, SIGN].
            case "SIGN":
            case "CONFIRM":
            case "ACCEPT":
                launchActions = new LinkedList();
                if (isSignConfirmRequired(docType)) {
                    launchActions.add(buildConfirmAction(ActionType.CONFIRM_SIGN));
                }

                if (isLocationCheckRequired(docType, uiAction)) {
                    launchActions.add(buildLocationCheckAction());
                }

                launchActions.add(buildSaveAction(docType, type));
                launchActions.add(buildSignAction());
                break;
            // Starts like the signing branch, then adds a PAM fetch whose second step is
            // SBP_CONTROLS (buildSbpPamAction picks that for this UI action), an optional
            // CONFIRM_SEND, and SEND last.
            case "SIGN_GET_PAM_SEND":
                launchActions = new LinkedList();
                if (isSignConfirmRequired(docType)) {
                    launchActions.add(buildConfirmAction(ActionType.CONFIRM_SIGN));
                }

                if (isLocationCheckRequired(docType, uiAction)) {
                    launchActions.add(buildLocationCheckAction());
                }

                launchActions.add(buildSaveAction(docType, type));
                launchActions.add(buildSignAction());
                launchActions.add(buildSbpPamAction(uiAction));
                if (isSendConfirmRequired(docType)) {
                    launchActions.add(buildConfirmAction(ActionType.CONFIRM_SEND));
                }

                launchActions.add(buildSendAction(docType, type));
                break;
            // Saving and both archive moves share one PUT action. The archive direction is not
            // encoded in the steps, only in the UI action that createScenario keeps on the
            // scenario.
            case "SAVE":
            case "MOVE_TO_ARCHIVE":
            case "RETURN_FROM_ARCHIVE":
                launchActions = wrapAction(buildSaveAction(docType, type));
                break;
            // Name-taking actions build one SAVE_WITH_NAME action. Its first step, INPUT_NAME, has
            // no worker and code 0, and it precedes the MAIN step run by the document's own
            // worker. The data type is not consulted here, so the per-type worker is used for a
            // selection as well.
            case "DECLINE":
            case "RENAME":
            case "SAVE_TO_TEMPLATE":
                workerAction = getWorkerClassName(docType);
                workerResult = getWorkerRequestCode(docType);
                ActionType actionType = ActionType.SAVE_WITH_NAME;
                LinkedList<CompositeAction.Step> stepsList = new LinkedList<>();
                stepsList.add(new CompositeAction.Step(ActionStage.INPUT_NAME, null, 0));
                stepsList.add(new CompositeAction.Step(ActionStage.MAIN, workerAction, workerResult));
                launchActions = wrapAction(new CompositeAction(actionType, stepsList));
                break;
            // Forwarding becomes one FORWARD action that asks for a format before the worker runs;
            // the data type is not consulted.
            case "DOCUMENT_FORWARD":
                launchActions = wrapAction(buildForwardAction(docType));
                break;
            // Both send variants go through buildSendActions with the PAM flag off. createScenario
            // takes its own path for SEND on the two SystemFastPay types so that the flag can be
            // set there.
            case "SEND":
            case "SEND_NO_SIGN":
                launchActions = buildSendActions(docType, uiAction, type, false);
                break;
            // Save first, then the PAM fetch. For this UI action, buildSbpPamAction follows the
            // worker with an OPEN_SBP_EDIT_PREVIEW step.
            case "SAVE_GET_PAM":
                launchActions = new LinkedList();
                launchActions.add(buildSaveAction(docType, type));
                launchActions.add(buildSbpPamAction(uiAction));
                break;
            // One REMOVE_SIGN action in three steps: the per-type worker requests crypto profiles,
            // the user selects one, then the remove-sign worker runs with request code 86.
            case "REMOVE_SIGN":
                LinkedList<CompositeAction.Step> steps = new LinkedList<>();
                launchActions = new LinkedList();
                workerAction = getWorkerClassName(docType);
                workerResult = getWorkerRequestCode(docType);
                steps.add(new CompositeAction.Step(ActionStage.CRYPTO_PROFILES_REQUEST, workerAction, workerResult));
                steps.add(new CompositeAction.Step(ActionStage.SELECT_CRYPTO_PROFILE, null, 0));
                CompositeAction.Step action = new CompositeAction.Step(ActionStage.MAIN, "com.valritix.mbcphone.threads.worker.RemoveSignDataWorker.", 86);
                steps.add(action);
                launchActions.add(new CompositeAction(ActionType.REMOVE_SIGN, steps));
                break;
            // One SIMPLE action. For a selection, the worker and code switch to the multi-action
            // worker and 132, the same rule buildSaveAction and buildSendAction apply.
            case "REFUSE":
            case "COMPLETE":
                ActionType simpleType = ActionType.SIMPLE;
                LinkedList<CompositeAction.Step> simpleSteps = new LinkedList<>();
                String actionNameToProcess = getWorkerClassName(docType);
                int requestCodeToProcess = getWorkerRequestCode(docType);
                if (type == ActionDataType.SELECTION) {
                    actionNameToProcess = "com.valritix.mbcphone.threads.worker.MultiActionsDataWorker.";
                    requestCodeToProcess = 132;
                }

                simpleSteps.add(new CompositeAction.Step(ActionStage.MAIN, actionNameToProcess, requestCodeToProcess));
                launchActions = wrapAction(new CompositeAction(simpleType, simpleSteps));
                break;
            // Print form runs the per-type worker as the only step of a PRINT_FORM action.
            case "PRINT_FORM":

                workerAction = getWorkerClassName(docType);
                workerResult = getWorkerRequestCode(docType);

                LinkedList<CompositeAction.Step> printSteps = new LinkedList<>();
                printSteps.add(new CompositeAction.Step(ActionStage.MAIN, workerAction, workerResult));
                launchActions = wrapAction(new CompositeAction(ActionType.PRINT_FORM, printSteps));
                break;
            // For "SystemFastB2BPay" with "SIGN_AND_SEND" and the SBP_COMMISSION_B2B setting equal
            // to "1", a commission fetch-and-show action goes first. "MAKE_DEAL" and every other
            // document type skip it.
            case "MAKE_DEAL":
            case "SIGN_AND_SEND":
                boolean isShowSbpComission = false;
                launchActions = new LinkedList<>();

                if ("SystemFastB2BPay".equals(docType)) {
                    if ("SIGN_AND_SEND".equals(uiAction)) {
                        FunctionalitySettings functionalitySettings = CommonCalls.functionalitySettings();
                        isShowSbpComission = CommonCalls.settingEquals(SettingKey.SBP_COMMISSION_B2B, functionalitySettings, "systemFastPay", "1");
                    }
                }

                if (isShowSbpComission) {
                    LinkedList<CompositeAction.Step> sbpSteps = new LinkedList<>();
                    sbpSteps.add(new CompositeAction.Step(ActionStage.MAIN, "com.valritix.mbcphone.threads.worker.SbpCommissionGetDataWorker.", 207));
                    sbpSteps.add(new CompositeAction.Step(ActionStage.SBP_COMMISSION_CONTROLS, null, 0));
                    launchActions.add(new CompositeAction(ActionType.SBP_GET_COMMISSION_AND_SHOW_INFO, sbpSteps));
                }

                // Then come the usual optional CONFIRM_SIGN and LOCATION_CHECK, followed by PUT
                // and SIGN, in the same order as the plain signing branch.
                if (isSignConfirmRequired(docType)) {
                    launchActions.add(buildConfirmAction(ActionType.CONFIRM_SIGN));
                }

                if (isLocationCheckRequired(docType, uiAction)) {
                    launchActions.add(buildLocationCheckAction());
                }

                launchActions.add(buildSaveAction(docType, type));
                launchActions.add(buildSignAction());


                // When required, CONFIRM_SEND is placed after SIGN, so the send confirmation is
                // asked only once signing has run.
                if (isSendConfirmRequired(docType)) {
                    launchActions.add(buildConfirmAction(ActionType.CONFIRM_SEND));
                }

                if (isSignConfirmRequired(docType) || isSendConfirmRequired(docType)) {
                    launchActions.add(buildSendAction(docType, type));
                }
                break;
            // Fetches data with the request-data worker (code 203) and opens the edit preview. The
            // SAVE_REQUEST_DATA variant below puts a PUT in front of the same action.
            case "REQUEST_DATA":
                launchActions = wrapAction(buildSbpRequestDataAction());
                break;
            case "SAVE_REQUEST_DATA":
                launchActions = new LinkedList();
                launchActions.add(buildSaveAction(docType, type));
                launchActions.add(buildSbpRequestDataAction());
                break;
            // One VERIFY_SIGN action run by the per-type worker, whatever the data type.
            case "VERIFY_SIGN":
                ActionType actionTypeToVerifySign = ActionType.VERIFY_SIGN;
                LinkedList<CompositeAction.Step> stepsListToVerifySign = new LinkedList<>();

                String actionNameToVerifySign = getWorkerClassName(docType);
                int requestCodeVerifySign = getWorkerRequestCode(docType);

                stepsListToVerifySign.add(new CompositeAction.Step(ActionStage.MAIN, actionNameToVerifySign, requestCodeVerifySign));
                launchActions = wrapAction(new CompositeAction(actionTypeToVerifySign, stepsListToVerifySign));
                break;
            // The save here is always built for SINGLE_DOCUMENT, whatever type was passed, so it
            // uses the per-type worker even for a selection.
            case "SAVE_AND_FORWARD":
                launchActions = new LinkedList();
                launchActions.add(buildSaveAction(docType, ActionDataType.SINGLE_DOCUMENT));
                launchActions.add(buildForwardAction(docType));
                break;
            // One DOWNLOAD_AND_SHARE_FILE action run by the per-type worker. For "SystemFastPayQR"
            // that is the QR-code petition worker with code 184.
            case "QR_IMAGE_SBP":
                ActionType actionTypeToQrImageSbp = ActionType.DOWNLOAD_AND_SHARE_FILE;
                LinkedList<CompositeAction.Step> stepsListToQrImageSbp = new LinkedList<>();

                String actionNameToQrImageSbp = getWorkerClassName(docType);
                int requestCodeQrImageSbp = getWorkerRequestCode(docType);

                stepsListToQrImageSbp.add(new CompositeAction.Step(ActionStage.MAIN, actionNameToQrImageSbp, requestCodeQrImageSbp));
                launchActions = wrapAction(new CompositeAction(actionTypeToQrImageSbp, stepsListToQrImageSbp));
                break;
            // Unlike REMOVE_SIGN, no crypto-profile request or selection comes before the
            // remove-sign worker.
            case "REMOVE_ALL_SIGNS":
                ActionType removeAllSignsType = ActionType.REMOVE_ALL_SIGNS;
                LinkedList<CompositeAction.Step> removeAllSignsSteps = new LinkedList<>();
                CompositeAction.Step removeAllSignsAction = new CompositeAction.Step(ActionStage.MAIN, "com.valritix.mbcphone.threads.worker.RemoveSignDataWorker.", 86);
                removeAllSignsSteps.add(removeAllSignsAction);
                launchActions = wrapAction(new CompositeAction(removeAllSignsType, removeAllSignsSteps));
                break;
            // Fallback for any UI action not listed above: one SIMPLE action, using the
            // multi-action worker and 132 for a selection and the per-type pair otherwise.
            default:
                String actionName = (type == ActionDataType.SELECTION
                    ? "com.valritix.mbcphone.threads.worker.MultiActionsDataWorker."
                    : getWorkerClassName(docType));
                int requestCode = (type == ActionDataType.SELECTION
                    ? 132
                    : getWorkerRequestCode(docType));

                LinkedList<CompositeAction.Step> stepsList1 = new LinkedList<>();
                stepsList1.add(new CompositeAction.Step(ActionStage.MAIN, actionName, requestCode));
                launchActions = wrapAction(new CompositeAction(ActionType.SIMPLE, stepsList1));
        }

        return launchActions;
    }

    /**
     * Builds a scenario for one document. The data type is fixed to SINGLE_DOCUMENT, so the
     * multi-action worker is never chosen here. For SEND on "SystemFastPay" or
     * "SystemFastPayBack", the document's CustomerBankRecordID is looked up in the cached case
     * types, and the PAM fetch is included only when it maps to OTHER_CASES. Every other
     * combination goes through buildActions.
     */
    public static ActionScenario createScenario(BaseDocument document,
                                                LaunchPoint launchPoint,
                                                String uiAction) {
        LinkedList actionList;

        ActionDataType dataType = ActionDataType.SINGLE_DOCUMENT;
        String documentType = document.getDocumentType();

        boolean isSbpDoc = "SystemFastPay".equals(documentType) || "SystemFastPayBack".equals(documentType);
        if (isSbpDoc && "SEND".equals(uiAction)) {
            String customerBankRecordIDFieldName = "CustomerBankRecordID";
            String customerBankRecordIDValue = document.getStringValueByName(customerBankRecordIDFieldName);
            CaseType caseType = (CaseType) MBSClient.getAppContext().getMainDataManager().cache.caseTypes.get(customerBankRecordIDValue);
            boolean customerBankRecordNeedsOtherCaseType = caseType == CaseType.OTHER_CASES;
            actionList = buildSendActions(documentType, uiAction, dataType, customerBankRecordNeedsOtherCaseType);
        } else {
            actionList = buildActions(document.getDocumentType(), uiAction, dataType);
        }

        return new ActionScenario(
                document.getDocumentType(),
                uiAction,
                actionList)
                .setDataType(dataType)
                .setDocument(document)
                .setLaunchPoint(launchPoint);
    }

    /**
     * Returns the success text for one finished action, built around the document's full title, or
     * null for any action type other than SIGN, PUT, SEND and REMOVE_SIGN. Example: PUT on
     * "OutgoingInvoice" returns the plain documentSaved string, without the title.
     */
    public static String buildResultMessage(ActionType actionType, String documentType, int requestCode) {
        String docName = DocumentHelper.getDocTitleFull(MBSClient.getAppContext(), documentType);

        // A null actionType throws NullPointerException from the enum switch.
        switch (actionType) {
            case SIGN:
                String successSignMsg = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.sighResultOkTmpl, docName);

                return successSignMsg;
            case PUT:
                String successPutMsg = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.saveResultOkTmpl, docName);
                if ("OnlineCurConv".equals(documentType)) {
                    // Only request code 13 adds the extra saveResultOkCurConv line. The code 145
                    // that getWorkerRequestCode gives "OnlineCurConv" leaves the generic text
                    // alone.
                    if (requestCode == 13) {
                        successPutMsg = successPutMsg.concat("\n")
                            .concat(LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.saveResultOkCurConv, docName));
                    }
                } else if ("OutgoingInvoice".equals(documentType) || "ActWorkComplete".equals(documentType)) {
                    successPutMsg = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.documentSaved);
                }

                return successPutMsg;
            case SEND:
                String successSendMsg = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.sendResultOkTmpl, docName);
                // SEND gets the same extra line for "OnlineCurConv" with code 13. The invoice
                // override does not apply to SEND.
                if ("OnlineCurConv".equals(documentType)) {
                    if (requestCode == 13) {
                        successSendMsg = successSendMsg.concat("\n")
                            .concat(LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.saveResultOkCurConv, docName));
                    }
                }

                return successSendMsg;
            case REMOVE_SIGN:
                String successRemoveSignMsg = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.removeSighResultOkTmpl, docName);

                return successRemoveSignMsg;
            default:
                return null;
        }
    }

    /**
     * Puts one action into a new mutable list, for branches that need exactly one action.
     */
    public static LinkedList wrapAction(CompositeAction action) {
        LinkedList actionList = new LinkedList();
        actionList.add(action);
        return actionList;
    }

    /**
     * Summarises a bulk run from counts in the result bundle; missing counts read as 0. Each count
     * above zero contributes its localized template, success before failure, and a zero count
     * contributes nothing. Example: "SEND" with SUCCESS_COUNT 3 and FAIL_COUNT 0 yields only the
     * send-success text for 3. uiAction must not be null.
     */
    public static String buildBulkResultMessage(Bundle data, String uiAction) {
        int successCount = data.getInt("SUCCESS_COUNT", 0);
        int failCount = data.getInt("FAIL_COUNT", 0);
        int signedCount = data.getInt("SIGNED_COUNT", 0);
        int unsignedCount = data.getInt("UNSIGNED_COUNT", 0);
        int sentCount = data.getInt("SENT_COUNT", 0);
        int unsentCount = data.getInt("UNSENT_COUNT", 0);
        String multiSignSuccessString = "";
        String multiSignFailString = "";
        String multiSendSuccessString = "";
        String multiSendFailString = "";
        String multiDeleteSuccessString = "";
        String multiDeleteFailString = "";

        StringBuilder msg = new StringBuilder();

        switch (uiAction) {
            case "SIGN":
                if (successCount > 0) {
                    multiSignSuccessString = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.multiSignSuccessMessageTmpl, successCount);
                }
                if (failCount > 0) {
                    multiSignFailString = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.multiSignFailMessageTmpl, failCount);
                }
                msg.append(multiSignSuccessString)
                    .append(multiSignFailString);
                break;
            case "SIGN_AND_SEND":
            case "SIGN_GET_PAM_SEND":
                // Combined actions read four separate counts instead of SUCCESS_COUNT and
                // FAIL_COUNT, so one run can report both signed and unsent documents, signing
                // parts first.
                if (signedCount > 0) {
                    multiSignSuccessString = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.multiSignSuccessMessageTmpl, signedCount);
                }
                if (unsignedCount > 0) {
                    multiSignFailString = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.multiSignFailMessageTmpl, unsignedCount);
                }
                if (sentCount > 0) {
                    multiSendSuccessString = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.multiSendSuccessMessageTmpl, sentCount);
                }
                if (unsentCount > 0) {
                    multiSendFailString = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.multiSendFailMessageTmpl, unsentCount);
                }
                msg.append(multiSignSuccessString)
                    .append(multiSignFailString)
                    .append(multiSendSuccessString)
                    .append(multiSendFailString);
                break;
            case "SEND":
                if (successCount > 0) {
                    multiSendSuccessString = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.multiSendSuccessMessageTmpl, successCount);
                }
                if (failCount > 0) {
                    multiSendFailString = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.multiSendFailMessageTmpl, failCount);
                }
                msg.append(multiSendSuccessString)
                    .append(multiSendFailString);
                break;
            //состояние получения документа "прочитан"
            case "COMPLETE":
                // Reuses the sign string variables, but with the mark-as-read templates.
                if (successCount > 0) {
                    multiSignSuccessString = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.multiMarkAsReadSuccessMessageTmpl, successCount);
                }
                if (failCount > 0) {
                    multiSignFailString = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.multiMarkAsReadFailMessageTmpl, failCount);
                }
                msg.append(multiSignSuccessString)
                    .append(multiSignFailString);
                break;
            case "ACCEPT":
                // ACCEPT also reuses those variables, with the accept templates.
                if (successCount > 0) {
                    multiSignSuccessString = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.multiAcceptSuccessMessageTmpl, successCount);
                }
                if (failCount > 0) {
                    multiSignFailString = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.multiAcceptFailMessageTmpl, failCount);
                }
                msg.append(multiSignSuccessString)
                    .append(multiSignFailString);
                break;
            case "REFUSE":
                // REFUSE is reported with the delete templates.
                if (successCount > 0) {
                    multiDeleteSuccessString = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.multiDeleteSuccessMessageTmpl, successCount);
                }
                if (failCount > 0) {
                    multiDeleteFailString = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.multiDeleteFailMessageTmpl, failCount);
                }
                msg.append(multiDeleteSuccessString)
                    .append(multiDeleteFailString);
                break;
            // Any other UI action leaves the builder empty, so the method returns null.
            default:
                break;
        }

        // Drops a single trailing newline so the message does not end on a blank line; only one
        // character is removed even if several newlines end the text.
        if (msg.length() > 0 && msg.charAt(msg.length() - 1) == '\n') {
            msg.deleteCharAt(msg.length() - 1);
        }
        // Returns null rather than "" when there is nothing to show.
        return msg.length() > 0 ? msg.toString() : null;
    }

    /**
     * Builds the send sequence: optional CONFIRM_SEND, optional LOCATION_CHECK, then either PUT
     * alone for "SEND_NO_SIGN" or, for any other UI action, an optional PAM fetch followed by
     * SEND. Example: "SEND" on PaymentOrder with confirmation required, the geo-check setting on
     * and the flag false gives [CONFIRM_SEND, LOCATION_CHECK, SEND].
     */
    public static LinkedList buildSendActions(String documentType, String uiAction, ActionDataType type, boolean customerBankRecordNeedsOtherCaseType) {
        LinkedList launchActions = new LinkedList();
        if (isSendConfirmRequired(documentType)) {
            launchActions.add(buildConfirmAction(ActionType.CONFIRM_SEND));
        }

        if (isLocationCheckRequired(documentType, uiAction)) {
            launchActions.add(buildLocationCheckAction());
        }

        // For this UI action the sequence ends with the save, and no SEND action is added.
        if ("SEND_NO_SIGN".equals(uiAction)) {
            launchActions.add(buildSaveAction(documentType, type));
        } else {
            if (customerBankRecordNeedsOtherCaseType) {    // запрашиваем пам только для документов с типом "другие дела"
                launchActions.add(buildSbpPamAction(uiAction));
            }
            launchActions.add(buildSendAction(documentType, type));
        }

        return launchActions;
    }

    /**
     * Builds four steps: the confirm worker with code 157 requests crypto profiles, the user picks
     * one, the same worker starts the confirmation, and a MAIN step with no worker ends it. The
     * given type is the only difference between CONFIRM_SIGN and CONFIRM_SEND.
     */
    public static CompositeAction buildConfirmAction(ActionType actionType) {
        LinkedList<CompositeAction.Step> confirmSteps = new LinkedList<>();

        confirmSteps.add(new CompositeAction.Step(ActionStage.CRYPTO_PROFILES_REQUEST, "com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker.", 157));
        confirmSteps.add(new CompositeAction.Step(ActionStage.SELECT_CRYPTO_PROFILE, null, 0));
        confirmSteps.add(new CompositeAction.Step(ActionStage.CONFIRM_START, "com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker.", 157));
        confirmSteps.add(new CompositeAction.Step(ActionStage.MAIN, null, 0));
        return new CompositeAction(actionType, confirmSteps);
    }

    /**
     * Format selection, with no worker, precedes the MAIN step run by the per-type worker and
     * code.
     */
    public static CompositeAction buildForwardAction(String docType) {

        String actionName = getWorkerClassName(docType);
        int requestCode = getWorkerRequestCode(docType);

        LinkedList<CompositeAction.Step> stepsList = new LinkedList<>();
        stepsList.add(new CompositeAction.Step(ActionStage.SELECT_FORWARD_FORMAT, null, 0));
        stepsList.add(new CompositeAction.Step(ActionStage.MAIN, actionName, requestCode));
        return new CompositeAction(ActionType.FORWARD, stepsList);
    }

    /**
     * Always starts with the PAM worker (code 181), and the UI action picks the follow-up stage.
     * "SIGN_GET_PAM_SEND" and "SEND" get SBP_CONTROLS, "SAVE_GET_PAM" gets OPEN_SBP_EDIT_PREVIEW,
     * and any other value gets none, leaving a one-step action.
     */
    public static CompositeAction buildSbpPamAction(String uiAction) {
        LinkedList<CompositeAction.Step> sbpPamSteps = new LinkedList<>();
        sbpPamSteps.add(new CompositeAction.Step(ActionStage.MAIN, "com.valritix.mbcphone.threads.worker.SbpPAMGetDataWorker.", 181));

        if ("SIGN_GET_PAM_SEND".equals(uiAction) || "SEND".equals(uiAction)) {
            sbpPamSteps.add(new CompositeAction.Step(ActionStage.SBP_CONTROLS, null, 0));
        } else if ("SAVE_GET_PAM".equals(uiAction)) {
            sbpPamSteps.add(new CompositeAction.Step(ActionStage.OPEN_SBP_EDIT_PREVIEW, null, 0));
        }

        return new CompositeAction(ActionType.SBP_GET_PAM_AND_SHOW_INFO, sbpPamSteps);
    }

    /**
     * Location is requested first, and only then does the check worker (code 138) run as the MAIN
     * step.
     */
    public static CompositeAction buildLocationCheckAction() {
        LinkedList<CompositeAction.Step> locationCheckSteps = new LinkedList<>();
        locationCheckSteps.add(new CompositeAction.Step(ActionStage.REQUEST_LOCATION, null, 0));
        locationCheckSteps.add(new CompositeAction.Step(ActionStage.MAIN, "com.valritix.mbcphone.threads.worker.LocationCheckDataWorker.", 138));
        return new CompositeAction(ActionType.LOCATION_CHECK, locationCheckSteps);
    }

    /**
     * Builds three steps that share one worker and code: MAIN, a CONTROLS_CONFIRM stage without a
     * worker, and a FORCE stage that runs the same worker again. For SELECTION, the multi-action
     * worker and 132 replace the per-type pair. Otherwise docType decides; for example,
     * "InvestmentDeal" gives its own worker with 150.
     */
    public static CompositeAction buildSaveAction(String docType, ActionDataType type) {
        String actionName = (type == ActionDataType.SELECTION
                ? "com.valritix.mbcphone.threads.worker.MultiActionsDataWorker."
                : getWorkerClassName(docType));
        int requestCode = (type == ActionDataType.SELECTION
                ? 132
                : getWorkerRequestCode(docType));

        LinkedList<CompositeAction.Step> saveSteps = new LinkedList<>();
        saveSteps.add(new CompositeAction.Step(ActionStage.MAIN, actionName, requestCode));
        saveSteps.add(new CompositeAction.Step(ActionStage.CONTROLS_CONFIRM, null, 0));
        saveSteps.add(new CompositeAction.Step(ActionStage.FORCE, actionName, requestCode));
        return new CompositeAction(ActionType.PUT, saveSteps);
    }

    /**
     * Uses a fixed worker with code 203 followed by a preview stage; no document type is involved.
     */
    public static CompositeAction buildSbpRequestDataAction() {
        LinkedList<CompositeAction.Step> sbpRequestSteps = new LinkedList<>();
        sbpRequestSteps.add(new CompositeAction.Step(ActionStage.MAIN, "com.valritix.mbcphone.threads.worker.SbpDataRequestDataWorker.", 203));
        sbpRequestSteps.add(new CompositeAction.Step(ActionStage.OPEN_SBP_EDIT_PREVIEW, null, 0));
        return new CompositeAction(ActionType.SBP_REQUEST_DATA_AND_SHOW_INFO, sbpRequestSteps);
    }

    /**
     * One MAIN step, with the worker chosen by the same SELECTION rule as in buildSaveAction.
     */
    public static CompositeAction buildSendAction(String docType, ActionDataType type) {
        String actionName = (type == ActionDataType.SELECTION
                ? "com.valritix.mbcphone.threads.worker.MultiActionsDataWorker."
                : getWorkerClassName(docType));
        int requestCode = (type == ActionDataType.SELECTION
                ? 132
                : getWorkerRequestCode(docType));
        LinkedList<CompositeAction.Step> stepsList = new LinkedList<>();
        stepsList.add(new CompositeAction.Step(ActionStage.MAIN, actionName, requestCode));
        return new CompositeAction(ActionType.SEND, stepsList);
    }

    /**
     * Profile selection must come before DATA_FOR_SIGN, whose worker uses code 85, and the final
     * MAIN step has no worker. No document type is taken, so the sign action is the same for every
     * document.
     */
    public static CompositeAction buildSignAction() {
        LinkedList<CompositeAction.Step> signSteps = new LinkedList<>();
        signSteps.add(new CompositeAction.Step(ActionStage.SELECT_CRYPTO_PROFILE, null, 0));
        signSteps.add(new CompositeAction.Step(ActionStage.DATA_FOR_SIGN,
                "com.valritix.mbcphone.threads.worker.DataForSignDataWorker.",
                85));
        signSteps.add(new CompositeAction.Step(ActionStage.MAIN, null, 0));
        return new CompositeAction(ActionType.SIGN, signSteps);
    }

    /**
     * Gives the request code paired with getWorkerClassName. Both switches list the same types,
     * and a type added to one must be added to the other, or a worker would be launched with
     * another worker's code. Any unlisted type, such as "PaymentOrder", gets 94, and a null
     * documentType throws NullPointerException.
     */
    public static int getWorkerRequestCode(String documentType) {
        int workerRequestCode;
        switch (documentType) {
            case "SystemFastPay":
            case "SystemFastPayBack":
                workerRequestCode = 182;
                break;
            case "SystemFastPayQR":
            case "SystemFastPayB2BQR":
                workerRequestCode = 184;
                break;
            case "InvestmentDeal":
                workerRequestCode = 150;
                break;
            case "OnlineCurConv":
                workerRequestCode = 145;
                break;
            default:
                workerRequestCode = 94;
        }

        return workerRequestCode;
    }

    /**
     * The DocumentActionsDataWorker name for unlisted types pairs with code 94 from
     * getWorkerRequestCode.
     */
    public static String getWorkerClassName(String documentType) {
        String workerClassName;
        switch (documentType) {
            case "SystemFastPay":
            case "SystemFastPayBack":
                workerClassName = "com.valritix.mbcphone.threads.worker.SbpPaymentActionsDataWorker.";
                break;
            case "SystemFastPayQR":
            case "SystemFastPayB2BQR":
                workerClassName = "com.valritix.mbcphone.threads.worker.CreateQrCodePetitionActionsDataWorker.";
                break;
            case "InvestmentDeal":
                workerClassName = "com.valritix.mbcphone.threads.worker.InvestmentDealActionsDataWorker.";
                break;
            case "OnlineCurConv":
                workerClassName = "com.valritix.mbcphone.threads.worker.CurConversionActionsDataWorker.";
                break;
            default:
                workerClassName = "com.valritix.mbcphone.threads.worker.DocumentActionsDataWorker.";
        }

        return workerClassName;
    }

    /**
     * Picks the form activity for a document type, and several types share one; all six CorpCard
     * types open CorpCardPetitionFormActivity. Unlisted types, such as "CurTransfer", return null,
     * and a null documentType throws NullPointerException.
     */
    public static Class getFormActivityClass(String documentType) {
        Class formActivityClass;
        switch (documentType) {
            case "DocFromBank":
                formActivityClass = DocFromBankFormActivity.class;
                break;
            case "FreeDocToBank":
                formActivityClass = FreeDocumentFormActivity.class;
                break;
            case "PaymentOrder":
                formActivityClass = PaymentFormActivity.class;
                break;
            case "OneTimeService":
                formActivityClass = OneTimeServiceFormActivity.class;
                break;
            case "CancellationRequest":
                formActivityClass = CancellationRequestFormActivity.class;
                break;
            case "ReferenceRequest":
                formActivityClass = ReferencePetitionFormActivity.class;
                break;
            case "ServiceConnection":
                formActivityClass = ServicePetitionFormActivity.class;
                break;
            case "NewDepositPetition":
            case "MinBalance":
                formActivityClass = InvestmentPetitionFormActivity.class;
                break;
            case "CreditApplication":
                formActivityClass = CreditPetitionFormActivity.class;
                break;
            case "CreditTerms":
                formActivityClass = CreditTermsFormActivity.class;
                break;
            case "RegenReqPcKey":
                formActivityClass = ReissuePCKeyPetitionFormActivity.class;
                break;
            case "CorpCardLimitChange":
            case "CorpCardAbroadOperReq":
            case "CorpCardReissue":
            case "CorpCardNew":
            case "CorpCardBlock":
            case "CorpCardUnblock":
                formActivityClass = CorpCardPetitionFormActivity.class;
                break;
            case "OnlineCurConv":
                formActivityClass = CurConversionFormActivity.class;
                break;
            case "SystemFastPayQR":
                formActivityClass = CreateQRCodePetitionFormActivity.class;
                break;
            case "SystemFastPayB2BQR":
                formActivityClass = CreateQRCodeB2BPetitionFormActivity.class;
                break;
            case "SystemFastPay":
            case "SystemFastPayBack":
                formActivityClass = SbpPaymentFormActivity.class;
                break;
            case "SystemFastB2BPay":
                formActivityClass = SbpB2BPaymentFormActivity.class;
                break;
            case "OutgoingInvoice":
            case "ActWorkComplete":
                formActivityClass = InvoiceFormActivity.class;
                break;
            case "AdditionalAcc":
                formActivityClass = IssueAdditionalAccountPetitionFormActivity.class;
                break;
            default:
                return null;
        }

        return formActivityClass;
    }

    /**
     * Returns localized format labels in fixed positions: PDF at 0, RTF at 1, XLS at 2, and PNG at
     * 3 only when displayPng is true. These are the same strings buildFormatBundle compares
     * against.
     */
    public static ArrayList getExportFormats(boolean displayPng) {
        ArrayList<String> formats = new ArrayList<>();
        formats.add(0, MBSClient.getAppContext().getString(AppResources.StringIds.PDF));
        formats.add(1, MBSClient.getAppContext().getString(AppResources.StringIds.RTF));
        formats.add(2, MBSClient.getAppContext().getString(AppResources.StringIds.XLS));
        if (displayPng) {
            formats.add(3, MBSClient.getAppContext().getString(AppResources.StringIds.PNG));
        }
        return formats;
    }

    /**
     * Turns a chosen label back into four "1"/"0" flags by comparing it with the localized names.
     * A label that matches none, or a null format (passed as the argument of equals), gives "0"
     * for all four.
     */
    public static Bundle buildFormatBundle(String format) {
        Bundle pdfBundle = new Bundle();
        pdfBundle.putString("IsPDF", MBSClient.getAppContext().getString(AppResources.StringIds.PDF).equals(format) ? "1" : "0");
        pdfBundle.putString("IsRTF", MBSClient.getAppContext().getString(AppResources.StringIds.RTF).equals(format) ? "1" : "0");
        pdfBundle.putString("IsXLS", MBSClient.getAppContext().getString(AppResources.StringIds.XLS).equals(format) ? "1" : "0");
        pdfBundle.putString("IsPNG", MBSClient.getAppContext().getString(AppResources.StringIds.PNG).equals(format) ? "1" : "0");
        return pdfBundle;
    }

    /**
     * Joins, with a newline through AmountViewFormatter.join, a localized line naming the key
     * found under keyId and the issue-complete text from settings. If no key is found, the key
     * part is null; if settings are not loaded, the setting part is "".
     */
    public static String getPayControlIssueText(String keyId) {
        FunctionalitySettings functionalitySettings = CommonCalls.functionalitySettings();
        String issueByBankTextSetting = "";
        if (functionalitySettings != null) {
            issueByBankTextSetting = functionalitySettings.getSettingValue("PayControl", SettingKey.PC_KEY_ISSUE_COMPLETE_TEXT.toString());
        }

        PcUser keyEntity = KeyOperations.findKeyByName(keyId);
        String keyText = null;
        if (keyEntity != null) {
            keyText = keyEntity.name;
        }

        // The template is applied only when a key name exists, so no line with an empty name is
        // formatted.
        keyText = keyText != null ? LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), AppResources.StringIds.pcKeyIssueCompleteTextTmpl, keyText) : null;
        return AmountViewFormatter.join("\n", keyText, issueByBankTextSetting);
    }

    /**
     * Both warning getters return "" when settings are not loaded; otherwise they return whatever
     * the setting holds.
     */
    public static String getPayControlUsedWarning() {
        FunctionalitySettings functionalitySettings = CommonCalls.functionalitySettings();
        return functionalitySettings != null ? functionalitySettings.getSettingValue("PayControl", SettingKey.PC_SDK4_KEY_IS_USED_WARNING_TEXT.toString()) : "";
    }

    public static String getPayControlImportWarning() {
        FunctionalitySettings functionalitySettings = CommonCalls.functionalitySettings();
        return functionalitySettings != null ? functionalitySettings.getSettingValue("PayControl", SettingKey.PC_SDK4_KEYS_IMPORT_REQUIRED_WARNING_TEXT.toString()) : "";
    }

    /**
     * Picks the localized prompt for the signing phase: SEND and SIGN have their own texts, and
     * every other phase uses confirmAuthMessage. A null phase throws NullPointerException from the
     * enum switch.
     */
    public static String getConfirmMessage(final SigningPhase signingPhase) {
        int phaseMsgId = AppResources.StringIds.confirmAuthMessage;
        switch (signingPhase) {
            case SEND:
                phaseMsgId = AppResources.StringIds.confirmSendMessage;
                break;
            case SIGN:
                phaseMsgId = AppResources.StringIds.confirmSignMessage;
                break;
            default:
                break;
        }

        return LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), phaseMsgId);
    }

    /**
     * Appends the 36-character text of a random UUID directly, with no separator; str must not be
     * null.
     */
    public static String appendUuid(String str) {
        return str.concat(UUID.randomUUID().toString());
    }

    /**
     * All three conditions must hold: the Law setting LAW_CHECKGEO equals "1", the type is
     * PaymentOrder, CurTransfer or CancellationRequest, and the UI action is SIGN, SIGN_AND_SEND,
     * SEND, ACCEPT or CONFIRM. Example: SIGN on CurTransfer with the setting "1" returns true,
     * while SEND_NO_SIGN on it returns false.
     */
    public static boolean isLocationCheckRequired(String docType, String uiAction) {
        boolean isDocTypeRequired = "PaymentOrder".equals(docType) || "CurTransfer".equals(docType) || "CancellationRequest".equals(docType);
        boolean isUIActionRequired = "SIGN".equals(uiAction) || "SIGN_AND_SEND".equals(uiAction) || "SEND".equals(uiAction) || "ACCEPT".equals(uiAction) || "CONFIRM".equals(uiAction);

        FunctionalitySettings settings = CommonCalls.functionalitySettings();
        return CommonCalls.settingEquals(SettingKey.LAW_CHECKGEO, settings, "Law", "1") && isDocTypeRequired && isUIActionRequired;
    }

    /**
     * Decides visibility by launch point. LIST always returns true, and a launch point not handled
     * here returns false. A null launch point throws NullPointerException from the enum switch.
     */
    public static boolean isScenarioVisible(final ActionScenario scenario) {
        switch (scenario.getLaunchPoint()) {
            // From the edit form: never for SAVE_TO_TEMPLATE; otherwise true when the scenario
            // succeeded or its SIGN action is done.
            case EDIT_FORM:
                final boolean isSaveToTemplateUiAction = "SAVE_TO_TEMPLATE".equals(scenario.getUiAction());
                final boolean isSigned = scenario.hasAction(ActionType.SIGN) && scenario.isActionDone(ActionType.SIGN);
                return !isSaveToTemplateUiAction && (scenario.isSucceeded() || isSigned);
            // From the view form, a done SIGN counts only for FreeDocToBank. A succeeded scenario
            // counts for REFUSE, COMPLETE, DECLINE and the archive moves on any type, for PUT,
            // SEND or REMOVE_SIGN only on FreeDocToBank, and for REMOVE_ALL_SIGNS only on
            // CreditApplication. Example: a succeeded SAVE on PaymentOrder is hidden here but
            // shown from the edit form.
            case VIEW_FORM:
                final boolean isRefuseUiAction = "REFUSE".equals(scenario.getUiAction());
                final boolean isCompleteUiAction = "COMPLETE".equals(scenario.getUiAction());
                final boolean isDeclineUiAction = "DECLINE".equals(scenario.getUiAction());
                final boolean isFreeDocToBank = "FreeDocToBank".equals(scenario.getDocumentType());
                final boolean hasPutOrSendAction = scenario.hasAction(ActionType.PUT) || scenario.hasAction(ActionType.SEND);
                final boolean isSignedForEdit = scenario.hasAction(ActionType.SIGN) && scenario.isActionDone(ActionType.SIGN);
                final boolean isRemoveSignUiAction = "REMOVE_SIGN".equals(scenario.getUiAction());
                final boolean isCreditAppForRemoveSign = "CreditApplication".equals(scenario.getDocumentType());
                final boolean isRemoveAllSignsUiAction = "REMOVE_ALL_SIGNS".equals(scenario.getUiAction());
                final boolean isMoveToArchiveUiAction = "MOVE_TO_ARCHIVE".equals(scenario.getUiAction());
                final boolean isReturnFromArchiveUiAction = "RETURN_FROM_ARCHIVE".equals(scenario.getUiAction());
                final boolean isArchiveAction = isMoveToArchiveUiAction || isReturnFromArchiveUiAction;
                // && binds tighter than ||, so the signed-FreeDocToBank clause stands alone, and
                // isSucceeded guards only the grouped list after it.
                return (isSignedForEdit && isFreeDocToBank)
                        || scenario.isSucceeded() && (isRefuseUiAction
                        || isCompleteUiAction
                        || isDeclineUiAction
                        || isArchiveAction
                        || (isFreeDocToBank && (hasPutOrSendAction || isRemoveSignUiAction))
                        || (isCreditAppForRemoveSign && isRemoveAllSignsUiAction));
            case LIST:
                return true;
        }
        return false;
    }
}
