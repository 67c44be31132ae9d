package com.valritix.mbcphone.widget.forms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.CancellationRequestFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.IndexedItemList;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.action.ActionManager;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.LaunchPoint;
import com.google.android.gms.gcm.MultiRoleHolder;

import R.AccountAccessChecker;
import app.callbacks.ReceiverRegistry;
import app.format.AccountUtils;
import app.format.DocumentHelper;
import app.resources.StringIds;

import java.util.List;
import app.format.ActionFlow;

/**
 * Класс содержит методы и переменные для управления списком действий, доступных на форме редактирования/просмотра/переотправки/копирования документа.
 */

public class DocumentActionsHandler
{
    /**
     * Typed as ReceiverRegistry, but every use casts it to Fragment, so the object passed in must
     * be both; otherwise the casts throw ClassCastException.
     */
    protected ReceiverRegistry context;
    protected BankDataIndex bankData;
    protected BaseDocument document;
    /**
     * Read once from the host fragment's arguments. It drives isNewDocument and the view/edit
     * decision in buildActionsList.
     */
    protected String formActionId;
    /**
     * Null until buildActionsList runs, and it stays null if FormUiUtils returns no list; each
     * setDocument rebuilds it.
     */
    protected IndexedItemList actions;
    /**
     * Opens other document forms (cancellation request, edit, copy, add), while scenarioLauncher
     * runs ActionScenario objects.
     */
    protected ActivityResultLauncher documentFormLauncher;
    protected ActivityResultLauncher scenarioLauncher;

    public DocumentActionsHandler(ReceiverRegistry context, BankDataIndex bankData) {
        this.context = context;
        this.bankData = bankData;
        // getArguments() must be non-null here. A missing "ActionID" leaves formActionId null,
        // which isNewDocument treats as an existing document and buildActionsList as an editable
        // form.
        this.formActionId = ((Fragment) context).getArguments().getString("ActionID");

        // Registration happens in the constructor because AndroidX only lets a fragment register
        // result launchers during its initialization, before it passes the CREATED state.
        initLaunchers();
    }

    /**
     * Static bridge so a callback object holding the handler can reach the private confirmation
     * logic.
     */
    public static void onRefuseConfirmation(DocumentActionsHandler handler, String actionId, Bundle result, boolean confirmed) {
        handler.handleRefuseConfirmation(actionId, result, confirmed);
    }

    public static void onActionChosen(DocumentActionsHandler handler, DocumentAction action) {
        handler.handleActionChosen(action);
    }

    public static void onProgressCancelled(DocumentActionsHandler handler, Bundle result) {
        handler.handleProgressCancelled(result);
    }

    /**
     * Both launchers get the shared ActionManager as their result callback, so results from
     * launched forms and scenarios are processed there, not in this class.
     */
    private void initLaunchers() {
        ActionManager manager = MBSClient.getAppContext().getActionManager();
        documentFormLauncher = ((Fragment) context).registerForActivityResult(
            manager.getDocumentFormForResultContract(), manager);
        scenarioLauncher = ((Fragment) context).registerForActivityResult(
            manager.getActionScenarioContract(), manager);
    }

    /**
     * True only for modes that create a document rather than open an existing one; a null
     * formActionId gives false.
     */
    private boolean isNewDocument() {
        return "NEW".equals(formActionId)
            || "NEW_FROM_TEMPLATE".equals(formActionId)
            || "ADD".equals(formActionId)
            || "COPY".equals(formActionId)
            || "REPEAT_PAYMENT".equals(formActionId)
            || "BACK_PAYMENT".equals(formActionId)
            || "NEW_FROM_PHOTO".equals(formActionId);
    }

    // Ответ на запрос подтверждения отказа: при согласии запускается сценарий действия
    private void handleRefuseConfirmation(String actionId, Bundle result, boolean confirmed) {
        // When the user does not confirm, nothing is launched.
        if (confirmed) {
            launchActionScenario(actionId);
        }
    }

    // Выбор действия в диалоге списка действий
    private void handleActionChosen(DocumentAction action) {
        // Routed through doAction, so a choice made in the dialog gets the same validation as a
        // direct call, for example for SAVE or SIGN.
        doAction(action.id);
    }

    // Отмена диалога прогресса
    private void handleProgressCancelled(Bundle result) {
        ((Fragment) context).getView().setTag(null);
        // getView() must be non-null here, because the view tag is cleared before the progress
        // dialog is hidden.
        hideProgress();
    }


    /**
     * Построение списка действий, доступных на форме (список специфичен для просмотра/редактирования документа,зависит от правил документооборота, статуса ЭД)
     */
    public void buildActionsList() {
        // For example, "EDIT" gives isView false and isEditable true, while "SAVE_AND_FORWARD"
        // gives isEditable false even though it is not VIEW.
        boolean isView = "VIEW".equals(formActionId);
        boolean isEditable = !isView && !"SAVE_AND_FORWARD".equals(formActionId);

        // The document must already be set, since it is dereferenced here without a null check.
        String documentTypeId = document.getDocumentType();

        // The base list comes from the document status, its type and editability. It may be null,
        // and the checks below skip their work in that case.
        actions = FormUiUtils.getAvailableActions(document.getStatus(), documentTypeId, isEditable);
        boolean forNewDocument = isNewDocument();
        // Applies only to new documents. The account-access filtering further down runs only for
        // existing ones, so a new document keeps SAVE, SIGN and similar actions.
        if (forNewDocument && actions != null) {
            //уберем действия, не применимые к новому документу
            actions.removeItem("ADD");
            actions.removeItem("COPY");
            actions.removeItem("REFUSE");
            actions.removeItem("DOCUMENT_FORWARD");
        }

        // Both flags default to true and only become false in the existing-document branch.
        boolean canRevoke = true;
        boolean canControl = true;
        if (!forNewDocument) {
            BaseDocument doc = document;
            IndexedItemList actionsList = actions;
            if (doc != null && actionsList != null) {
                Account account = null;
                String accountNumber = null, branchRecordId = null, customerRecordId = null;
                boolean checkChoice = true;
                // Picks the field that names the governing account for each document type, for
                // example AccountDebet for "OnlineCurConv". Types not listed leave all three
                // identifiers null, which leads to the client-level checks below.
                switch (doc.getDocumentType()) {
                    case "CurTransfer":
                        accountNumber = doc.getStringValueByName("PayerAccount");
                        break;
                    case "NewDepositPetition":
                    case "MinBalance":
                        accountNumber = doc.getStringValueByName("Account");
                        break;
                    case "ServiceConnection":
                    case "TariffConnection":
                    case "AdditionalAcc":
                        branchRecordId = doc.getStringValueByName("BranchBankRecordID");
                        customerRecordId = doc.getStringValueByName("CustomerBankRecordID");
                        break;
                    case "PaymentOrder":
                        // The cast relies on the "PaymentOrder" type string being used only by
                        // PaymentOrder instances.
                        PaymentOrder order = (PaymentOrder) doc;
                        accountNumber = order.getPayerAccount();
                        break;
                    case "CorpCardNew":
                    case "CorpCardAbroadOperReq":
                    case "CorpCardReissue":
                    case "CorpCardBlock":
                    case "CorpCardUnblock":
                    case "CreditApplication":
                        accountNumber = doc.getStringValueByName("Account");
                        break;
                    case "OutgoingInvoice":
                        accountNumber = doc.getStringValueByName("ReceiverAccount");
                        break;
                    case "OnlineCurConv":
                        accountNumber = doc.getStringValueByName("AccountDebet");
                        break;
                }

                // Accounts are looked up in the main data manager's bank data, not in the bankData
                // field passed to the constructor.
                BankDataIndex bankIndex = MBSClient.getAppContext().getMainDataManager().bankData;
                // An account number takes priority. The branch/customer pair is used only when
                // there is no number, and the first account matching both ids wins. If nothing
                // matches, account stays null.
                if (!TextUtils.isEmpty(accountNumber)) {
                    account = bankIndex.findAccountByNumber(accountNumber, AccountUtils.getCurrentClientId());
                } else if (!TextUtils.isEmpty(branchRecordId) && !TextUtils.isEmpty(customerRecordId)) {
                    for (Object item : bankIndex.accounts) {
                        Account acc = (Account) item;
                        if (branchRecordId.equals(acc.getBranchBankRecordId()) && customerRecordId.equals(acc.getCustomerBankRecordId())) {
                            account = acc;
                            break;
                        }
                    }
                }

                // With a known account, access is checked for its customer and branch; without
                // one, it is checked for the current client.
                if (account != null) {
                    checkChoice = AccountAccessChecker.getInstance().hasBranchAccess(
                            account.getCustomerBankRecordId(), account.getBranchBankRecordId()
                    );
                } else {
                    checkChoice = AccountAccessChecker.getInstance().hasClientAccess(AccountUtils.getCurrentClientId());
                }

                if (account != null) {
                    canRevoke = AccountAccessChecker.getInstance().canRequestCancellation(account);
                } else {
                    // Without an account, the cancellation right comes from the current client's
                    // license. ensureLoaded is called before checker.object is read.
                    AccountAccessChecker checker = AccountAccessChecker.getInstance();
                    String clientId = AccountUtils.getCurrentClientId();
                    checker.ensureLoaded();
                    canRevoke = ((MultiRoleHolder) checker.object).hasCustomerLicense(clientId, ClientFeature.CANCELLATION_REQUEST);
                }

                // The "cancellationRequest" setting for this document type controls canControl. A
                // null value keeps it true, "1" keeps it true, and any other value, such as "0",
                // sets it to false.
                FunctionalitySettings settings = CommonCalls.functionalitySettings();
                String settingValue = document != null
                    ? settings.getSettingValue("cancellationRequest", document.getDocumentType())
                    : null;
                if (settingValue != null && !"1".equals(settingValue)) {
                    canControl = false;
                }

                //уберем тем, у кого нет доступа к нужным счетам, действия, требующие прав
                if (!checkChoice) {
                    actions.removeItem("SAVE_TO_TEMPLATE");
                    actions.removeItem("SAVE");
                    actions.removeItem("REMOVE_SIGN");
                    actions.removeItem("SIGN");
                    actions.removeItem("SEND");
                    actions.removeItem("EDIT");
                    actions.removeItem("ADD");
                    actions.removeItem("COPY");
                    actions.removeItem("REFUSE");
                    actions.removeItem("NEW");
                    actions.removeItem("NEW_FROM_TEMPLATE");
                    actions.removeItem("ACCEPT");
                    actions.removeItem("CONFIRM");
                    actions.removeItem("COMPLETE");
                    actions.removeItem("SIGN_AND_SEND");
                    actions.removeItem("REPEAT_PAYMENT");
                    actions.removeItem("BACK_PAYMENT");
                    actions.removeItem("SAVE_AND_FORWARD");
                }
                // REVOKE survives only when all three conditions hold: access, the cancellation
                // right and the enabled setting.
                if (!checkChoice || !canRevoke || ! canControl) {
                    actions.removeItem("REVOKE");
                }
            }
        }
    }

    /**
     * Проверка полей формы (только для редактируемых форм ЭД).
     *
     * @return true в случае успешной проверки
     */
    public boolean checkControls() {
        // Validation actually runs only on edit forms whose fields listener is an
        // IDocumentFormFieldsListener. View forms and other listeners pass with true.
        boolean isEdit = isEditForm();

        IDocumentFormController controller =
                (((Fragment) context).getActivity() instanceof IDocumentForm)
                        ? ((IDocumentForm) ((Fragment) context).getActivity()).getFormController()
                        : null;
        IFieldViewListener listener =
                (controller instanceof IDocumentEditFormController)
                        ? ((IDocumentEditFormController) controller).getFieldsListener()
                        : null;
        // For example, on an edit form whose listener's checkControls returns false, this returns
        // false and the calling save or sign action is not launched.
        return !isEdit || !(listener instanceof IDocumentFormFieldsListener)
                || ((IDocumentFormFieldsListener) listener).checkControls();
    }

    /**
     * Выполнение выбранного действия на форме
     *
     * @param actionId Id выбранного действия
     */
    public void doAction(String actionId) {
        // actionId must be non-null, since a switch on a null String throws NullPointerException.
        // Ids not listed here are ignored.
        switch (actionId) {
            case "VIEW_DETAILS":
                // Shows the bank's note when there is one; otherwise it shows a localized "no
                // details" text.
                String text = !TextUtils.isEmpty(document.getNoteFromBank()) ? document.getNoteFromBank()
                        : LocalizationUtils.getLocalizedString(((Fragment) context).getContext(),
                        StringIds.noDocumentDetailsInformation);
                Bundle args = new Bundle();
                args.putString("Title", LocalizationUtils.getLocalizedString(((Fragment) context).getContext(),
                                StringIds.dialogDocumentDetails));
                DialogHelper.showWarningFragment((AppCompatActivity) ((Fragment) context).getActivity(), text, args, null, false);
                break;
            case "REVOKE":
                // A cancellation request opens as a new document in its own form, with the current
                // document passed as "CancelDocument".
                Intent cancelIntent = new Intent();
                cancelIntent.setClass(((Fragment) context).getActivity(), CancellationRequestFormActivity.class);
                cancelIntent.putExtra("ActionID", "NEW");
                cancelIntent.putExtra("CancelDocument", document);
                documentFormLauncher.launch(cancelIntent);
                break;

            case "SEND":
            case "VERIFY_SIGN":
            case "REMOVE_SIGN":
            case "REMOVE_ALL_SIGNS":
            case "COMPLETE":
            case "DOCUMENT_FORWARD":
            case "PRINT_FORM":
            case "CONFIRM":
            case "SAVE_TO_TEMPLATE":
            case "DECLINE":
            case "ACCEPT":
                // These actions start their scenario immediately, with no form validation and no
                // confirmation.
                launchActionScenario(actionId);
                break;

            case "REFUSE":
                AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
                Bundle dialogArgs = new Bundle();
                dialogArgs.putString("Text",
                        LocalizationUtils.getLocalizedString(((Fragment) context).getContext(), StringIds.dialogConfirmDeleteDocument));
                // REFUSE first asks for confirmation. The dispatcher receives this handler and the
                // action id, which handleRefuseConfirmation needs to launch the scenario.
                DialogHelper.showConfirmDialog(activity, null, dialogArgs, new MultiActionDispatcher(6, this, actionId));
                break;

            case "SAVE":
            case "SAVE_AND_FORWARD":
            case "SEND_NO_SIGN":
                // Saving (also with forwarding) and sending without a signature go ahead only after
                // the form fields pass validation.
                if (checkControls()) {
                    launchActionScenario(actionId);
                }
                break;

            case "SIGN":
            case "SIGN_AND_SEND":
                // Signing, like saving, is launched only after the form fields pass checkControls.
                if (checkControls()) {
                    launchActionScenario(actionId);
                }
                break;

            case "COPY":
            case "EDIT":
            case "ADD":
                Intent editIntent = new Intent();
                // The form activity class is chosen by document type. Passing the action id on
                // makes the new form open in COPY, EDIT or ADD mode for the document identified by
                // BankRecordID.
                editIntent.setClass(((Fragment) context).getActivity(), ActionFlow.getFormActivityClass(document.getDocumentType()));
                editIntent.putExtra("ActionID", actionId);
                editIntent.putExtra("BankRecordID", document.getBankRecordID());
                // Payment orders and one-time services need an extra type value beyond the common
                // extras.
                if ("PaymentOrder".equals(document.getDocumentType())) {
                    editIntent.putExtra("PaymentType", ((PaymentOrder) document).getPaymentType());
                } else if ("OneTimeService".equals(document.getDocumentType())) {
                    editIntent.putExtra("ONE_TIME_SERVICE_TYPE_NAME", ((OneTimeService) document).getStringValueByName("OneTimeServiceTypeName"));
                }
                editIntent.putExtra("DocumentType", document.getDocumentType());
                documentFormLauncher.launch(editIntent);
                break;

            case "DOCUMENT_HISTORY":
                // History is opened with startActivity rather than a launcher, so no result comes
                // back to ActionManager.
                Intent historyIntent = new Intent(((Fragment) context).getContext(), ContainerActivity.class);
                historyIntent.putExtra("TARGET_FRAGMENT", ActivityScreen.DOCUMENT_HISTORY);
                historyIntent.putExtra("DocumentType", document.getDocumentType());
                historyIntent.putExtra("BankRecordID", document.getBankRecordID());
                ((Fragment) context).startActivity(historyIntent);
                break;
        }
    }

    /**
     * Получить список доступных действий
     *
     * @return список действий или null, если он не построен
     */
    public List<DocumentAction> getActionsList() {
        // Returns null before the list has been built, or when FormUiUtils returned none.
        return actions != null ? actions.items : null;
    }

    /**
     * Скрыть диалог прогресса
     */
    public void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) ((Fragment) context).getActivity());
    }

    /**
     * Проверяет, пуст ли список действий
     *
     * @return true, если список не пустой
     */
    public boolean isActionsListNotEmpty() {
        // Treats a list that was never built the same as an empty one.
        return actions != null && actions.items.size() > 0;
    }

    /**
     * Проверка - форма редактируемая?
     *
     * @return true, если форма редактируемая
     */
    public boolean isEditForm() {
        // A form counts as editable only when the host activity is an IDocumentForm and its
        // controller is an IDocumentEditFormController; any other activity gives false.
        return ((Fragment) context).getActivity() instanceof IDocumentForm
                ? ((IDocumentForm) ((Fragment) context).getActivity()).getFormController()
                instanceof IDocumentEditFormController
                : false;
    }

    /**
     * Запуск сценария выполнения действия над документом
     *
     * @param actionId Id действия
     */
    public void launchActionScenario(String actionId) {
        // The launch point tells the scenario whether it was started from an edit form or a view
        // form.
        LaunchPoint point = isEditForm()
            ? LaunchPoint.EDIT_FORM : LaunchPoint.VIEW_FORM;

        ActionScenario scenario = ActionFlow.createScenario(document, point, actionId);
        // The scenario result is delivered to ActionManager, the callback registered in
        // initLaunchers.
        scenarioLauncher.launch(scenario);
    }

    /**
     * Установка документа c последующим перестроением списка действий с учетом документа.
     *
     * @param doc документ формы
     */
    public void setDocument(BaseDocument doc) {
        document = doc;
        // Rebuilding from scratch keeps removals made for a previous document from carrying over.
        buildActionsList();
    }

    /**
     * Показать диалог выбора действия
     */
    public void showActionsChooseDialog() {
        // actions must be non-null, so setDocument has to have produced a list before the dialog
        // is shown.
        ActionsDialog dialog = new ActionsDialog(((Fragment) context).getActivity(), actions.items);
        dialog.setListener(new DocumentActionsCallback(this));
        dialog.show();
    }

    /**
     * Показать диалог прогресса
     */
    public void showProgress(String actionId) {

        // Only these three actions get a message dialog with a DocumentActionsCallback, whose
        // cancel path leads to handleProgressCancelled. All other actions show the plain progress
        // indicator.
        if ("VERIFY_SIGN".equals(actionId)
                || "DOCUMENT_FORWARD".equals(actionId)
                || "PRINT_FORM".equals(actionId)) {

            String message = LocalizationUtils.getLocalizedString(
                ((Fragment) context).getContext(),
                StringIds.actionInProcess
            );
            DialogHelper.showProgressDialog(
                (AppCompatActivity) ((Fragment) context).getActivity(),
                message, true, false, new DocumentActionsCallback(this)
            );

        } else {
            DialogHelper.showProgressImmediately((AppCompatActivity) ((Fragment) context).getActivity());
        }
    }

    /**
     * See {@link #onActionChosen(DocumentActionsHandler, DocumentAction)}.
     */
    public static void invokeActionsChooseCallback(DocumentActionsHandler handler, DocumentAction action) {
        // Alias kept for callers that use the invoke* naming.
        onActionChosen(handler, action);
    }

    /**
     * See {@link #onProgressCancelled(DocumentActionsHandler, Bundle)}.
     */
    public static void invokeShowProgressCallback(DocumentActionsHandler handler, Bundle result) {
        // Alias that forwards a progress cancellation to the handler.
        onProgressCancelled(handler, result);
    }

    /**
     * See {@link #onRefuseConfirmation(DocumentActionsHandler, String, Bundle, boolean)}.
     */
    public static void invokeDoActionCallback(DocumentActionsHandler handler, String actionId, Bundle result, boolean confirmed) {
        // Alias that forwards the REFUSE confirmation result to the handler.
        onRefuseConfirmation(handler, actionId, result, confirmed);
    }
}
