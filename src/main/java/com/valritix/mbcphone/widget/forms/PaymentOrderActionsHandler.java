/*
 * Handles payment order actions on top of the generic document handler. SAVE, SIGN and
 * SIGN_AND_SEND go through control checks and an optional urgent payment confirmation. An optional
 * round trip then loads and saves the receiver in the contractor directory before the base handler
 * runs the action. loadContractorsGroup and doSaveContractor start background workers with request
 * types 189 and 133, and their answers arrive in onRequestDone or onRequestFailed, which resume
 * the chain using the ActionID carried in the request bundle. Before starting a worker, the
 * handler tags the fragment view with the worker tag and with itself. buildActionsList prunes
 * actions by account count, server forward statuses and mass payment flag, and the static run
 * methods expose the private dialog result handlers.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.PreviewBottomFragment;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.SettingsCache;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import app.format.AccountUtils;
import app.callbacks.ReceiverRegistry;
import app.callbacks.RequestListener;
import com.valritix.mbcphone.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PaymentOrderActionsHandler extends DocumentActionsHandler implements RequestListener {

    public PaymentOrderActionsHandler(ReceiverRegistry responseListener, BankDataIndex bankData) {
        super(responseListener, bankData);
    }

    /**
     * Сохранение получателя в справочнике контрагентов.
     * @param action код действия
     */
    private void doSaveContractor(String action, ContractorsGroup group) {
        // The edit action type is SAVE whether a new contractor is added or an existing one is
        // updated.
        final String actionType = "SAVE";

        // A null group is replaced by an empty one, so the receiver becomes the first contractor
        // of a new group.
        if (group == null) {
            group = new ContractorsGroup();
        }

        Contractor suitableContractor = findInGroup(group);

        // When no contractor matches the receiver's account and BIC, a new one is added with bank
        // record ID and temp ID both set to "1".
        if (suitableContractor == null) {
            final Contractor newContractor = new Contractor();
            newContractor.setBankRecordID("1");
            newContractor.setTempId("1");

            group.addContractor(newContractor);

            suitableContractor = newContractor;
        }

        // Receiver details from the order overwrite the matched or new contractor, so an existing
        // entry is updated in place.
        suitableContractor.setAccount(((PaymentOrder) document).getReceiverAccount());
        suitableContractor.setBIC(((PaymentOrder) document).getReceiverBIC());
        suitableContractor.setINN(((PaymentOrder) document).getReceiverINN());
        suitableContractor.setFiscalReasonCode(((PaymentOrder) document).getReceiverKPP());
        suitableContractor.setBankName(((PaymentOrder) document).getReceiverBankName());
        suitableContractor.setCorrAccount(((PaymentOrder) document).getReceiverCorrAccount());
        suitableContractor.setBankType(((PaymentOrder) document).getReceiverBankType());

        // The budget flag is set only for payment type 3.
        boolean isBudget = ((PaymentOrder) document).getPaymentType() == 3;
        suitableContractor.setBudget(isBudget);

        // Email and phone are copied only when DoNotifyContractor is "1", and only if non-empty,
        // so existing contact data is not overwritten with blanks.
        if (isNeedSaveWithoutConfirm()) {
            String email = document.getMetaFieldByName("Email").getValueAsString("");
            String phone = document.getMetaFieldByName("Phone").getValueAsString("");

            if (!TextUtils.isEmpty(email))
                suitableContractor.setEmail(email);

            if (!TextUtils.isEmpty(phone))
                suitableContractor.setPhone(phone);
        }

        String receiver = ((PaymentOrder) document).getReceiver();

        // Every contractor in the group, not just the one saved, gets the receiver name as its
        // short name.
        for (Contractor contractor : group.getContractors()) {
            contractor.setNameShort(receiver);
        }

        // Отправим событие на сервер
        Bundle msgData = new Bundle();
        msgData.putString("CustomerBankRecordId",
                AccountUtils.getCustomerBankRecordId());
        msgData.putString("ActionID", action);
        msgData.putString("CONTRACTORS_EDIT_ACTION_TYPE", actionType);
        msgData.putParcelable("CONTRACTORS_GROUP", group);

        // The worker tag combines the action and document type; it and this handler are stored on
        // the fragment view, and the result of worker type 133 comes back in onRequestDone or
        // onRequestFailed.
        showProgress(action);
        String workerTag = "com.valritix.mbcphone.threads.worker.ContractorsEditDataWorker." + action + "." + document.getDocumentType();
        ((DefaultFragment) context).get_View().setTag(workerTag);
        ((DefaultFragment) context).get_View().setTag(R.id.PresenterObjectTag, this);

        MBSClient.getAppContext().getMainDataManager().startWorker(context, workerTag, bankData, 133, msgData);
    }

    /**
     * Разыскивает контрагента с такими же БИК и Счетом, что и в платежке.
     * @param group группа контрагентов
     * @return контрагент
     */
    private Contractor findInGroup(ContractorsGroup group) {
        // Null or empty groups give null, which makes doSaveContractor add a new contractor.
        if (group == null || group.getContractors().isEmpty()) {
            return null;
        }

        String account = ((PaymentOrder) document).getReceiverAccount();
        String bic = ((PaymentOrder) document).getReceiverBIC();

        Contractor result = null;
        for (Contractor c : group.getContractors()) {
            // The first contractor equal on both account and BIC wins; the comparison is
            // case-sensitive and ignores the correspondent account, unlike
            // needSaveContractorsGroup.
            if (account.equals(c.getAccount()) && bic.equals(c.getBIC())) {
                result = c;
                break;
            }
        }

        return result;
    }

    /**
     * Проверка необходимости сохранения параметров получателя без подтверждения.
     * Осуществляется проверка значения поля DoNotifyContractor документа.
     *
     * @return true - сохранять без подтверждения
     */
    private boolean isNeedSaveWithoutConfirm() {
        String doNotifyContractor = document.getMetaFieldByName("DoNotifyContractor").getValueAsString("");

        // Any value other than exactly "1", including an empty value, means confirmation is
        // required.
        return "1".equals(doNotifyContractor);
    }

    /**
     * Возможно ли сохранение получателя в справочнике подрядчиков
     */
    private boolean isSaveContractorAvailable() {
        PaymentOrder pOrder = (PaymentOrder) document;
        // Requires a payment type other than 1 and a non-empty receiver INN, account, BIC and
        // name.
        return pOrder.getPaymentType() != 1 &&
                !TextUtils.isEmpty(pOrder.getReceiverINN()) &&
                !TextUtils.isEmpty(pOrder.getReceiverAccount()) &&
                !TextUtils.isEmpty(pOrder.getReceiverBIC()) &&
                !TextUtils.isEmpty(pOrder.getReceiver());
    }

    /**
     * Находимся ли мы в срочном платеже по настройке
     * и при условии, что он не внутренний и код типа отправки в нем "4".
     */
    private boolean isUrgentPayment() {
        FunctionalitySettings s = androidx.mediarouter.media.CommonCalls.functionalitySettings();

        // Setting key PAYMENT_ORDER_CHECK_URGENT_SEND_TYPE for "PaymentOrder" compared with "1";
        // the exact check is done by CommonCalls.settingEquals.
        final boolean value = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.PAYMENT_ORDER_CHECK_URGENT_SEND_TYPE, s, "PaymentOrder", "1");

        PaymentOrder pOrder = (PaymentOrder) document;

        // All three conditions must hold. Example: with the setting check passing, a type 2 order
        // with send type code "4" asks for confirmation, while a type 1 order or send type code
        // "2" does not.
        return value && pOrder.getPaymentType() != 1 && "4".equals(pOrder.getSendTypeCode());
    }

    private void handleRequestDoneResult(String actionID, Bundle extraData) {
        // Runs the base action once the user closes the success warning.
        super.doAction(actionID);
    }

    private void handleRequestFailedResult(Bundle extraData, Bundle errData, boolean isActionIDExist) {
        // Only a positive answer resumes the action, with the ActionID taken from the original
        // request bundle; a negative answer ends the flow without running it.
        if (isActionIDExist) {
            // Пользователь подтвердил продолжение без сохранения контрагента.
            // Передадим управление вышестоящему родителю на обработку действия
            super.doAction(extraData.getString("ActionID", ""));
        }
    }

    private void handleSaveContractorResult(String action, ContractorsGroup group, Bundle extraData, boolean yes) {
        // Yes starts the save worker; no runs the action without saving the receiver.
        if (yes) {
            // Пользователь согласился сохранить данные получателя
            doSaveContractor(action, group);
        } else {
            // Пользователь не согласился сохранить данные получателя.
            // Передадим управление вышестоящему родителю на обработку действия
            super.doAction(action);
        }
    }

    private void handleUrgentMessageResult(String action, Bundle message, boolean yes) {
        // Declining drops the action; accepting resumes the same steps that doAction takes after
        // its urgent check.
        if (yes) {
            // Пользователь согласился создать срочный платеж
            if (isSaveContractorAvailable()) {
                loadContractorsGroup(action);
            } else {
                super.doAction(action);
            }
        }
    }

    /**
     * Кидаем запрос на сервер для загрузки контекста сохранения контрагента.
     */
    private void loadContractorsGroup(String action) {
        PaymentOrder doc = (PaymentOrder) document;

        // Receiver INN and KPP are the lookup keys, and the ActionID goes in the same bundle so
        // the response handler can resume that action.
        String inn = doc.getReceiverINN();
        String kpp = doc.getReceiverKPP();

        Bundle msgData = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", action);
        msgData.putString("CustomerBankRecordId",
                AccountUtils.getCustomerBankRecordId());
        msgData.putString("INN", inn);
        msgData.putString("KPP", kpp);

        // Made unique with the current time, unlike the save worker's tag, which is built from the
        // action and document type.
        String workerTag = "com.valritix.mbcphone.threads.worker.ContractorsGroupGetDataWorker." + System.currentTimeMillis();
        showProgress(action);

        ((DefaultFragment) context).get_View().setTag(workerTag);
        ((DefaultFragment) context).get_View().setTag(R.id.PresenterObjectTag, this);

        MBSClient.getAppContext().getMainDataManager().startWorker(context, workerTag, bankData, 189, msgData);
    }

    /**
     * Проверка необходимости сохранения параметров получателя.
     *
     * @param group полученная группа контрагентов
     * @return true - сохранить
     */
    private boolean needSaveContractorsGroup(ContractorsGroup group) {
        // A missing group always needs saving.
        if (group == null) {
            return true;
        }

        final String paymentAccount = ((PaymentOrder) document).getReceiverAccount(),
                paymentBIC = ((PaymentOrder) document).getReceiverBIC(),
                paymentReceiverName = ((PaymentOrder) document).getReceiver(),
                paymentCorrAccount = ((PaymentOrder) document).getReceiverCorrAccount();

        // The name must coincide for every contractor, while a single contractor is enough for the
        // account match.
        boolean coincideByNameShort = true, coincideByAccountBic= false;
        for (Contractor contractor : group.getContractors()) {
            if (coincideByNameShort && !paymentReceiverName.equalsIgnoreCase(contractor.getNameShort())) {
                coincideByNameShort = false;
            }
            if (!coincideByAccountBic) {
                final boolean matchCandidate = paymentAccount.equals(contractor.getAccount()) &&
                        paymentBIC.equals(contractor.getBIC()) && paymentCorrAccount.equals(contractor.getCorrAccount());
                if (matchCandidate) {
                    // Найден контрагент с темже БИК и счетом
                    coincideByAccountBic = true;
                }
            }
        }

        // Saving is needed unless some contractor matches account, BIC and correspondent account
        // and every short name equals the receiver, ignoring case. Example: two contractors, one
        // matching fully but the other named differently, give true.
        return !coincideByAccountBic || !coincideByNameShort;
    }

    private void saveContractorIfConfirmed(String action, ContractorsGroup group, final int labelId) {
        // Отображаем запрос на сохранение контрагента

        Bundle dialogBundle = androidx.mediarouter.media.CommonCalls.bundleOf("Text", LocalizationUtils.getLocalizedString(((Fragment) context).getContext(), labelId));

        dialogBundle.putString("labelButtonPositive", LocalizationUtils.getLocalizedString(((Fragment)context).getContext(), R.string.dialogOK));
        dialogBundle.putString("labelButtonNegative", LocalizationUtils.getLocalizedString(((Fragment)context).getContext(), R.string.cancel));

        // The answer goes to handleSaveContractorResult with the same action and group.
        DialogHelper.showConfirmDialog((AppCompatActivity) ((Fragment)context).getActivity(), null, dialogBundle,
                (extraData, yes) -> handleSaveContractorResult(action, group, extraData, yes));
    }

    private void showUrgentMessage(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("Text", LocalizationUtils.getLocalizedString(((Fragment)context).getContext(), R.string.checkUrgentSendType));
        bundle.putString("labelButtonPositive", LocalizationUtils.getLocalizedString(((Fragment)context).getContext(), R.string.yes));
        bundle.putString("labelButtonNegative", LocalizationUtils.getLocalizedString(((Fragment)context).getContext(), R.string.no));
        // The answer goes to handleUrgentMessageResult with the same action.
        DialogHelper.showConfirmDialog((AppCompatActivity) ((Fragment)context).getActivity(), null, bundle,
                (message, yes) -> handleUrgentMessageResult(action, message, yes));
    }

    @Override
    public void buildActionsList() {
        super.buildActionsList();

        SettingsCache settings = MBSClient.getAppContext().getSettings();

        BankDataIndex bankRecords = bankData;
        // Only accounts with status 0 or 5 are counted.
        int[] checkedBankRecordStatuses = {0, 5};
        String customerBankRecordId = AccountUtils.getCustomerBankRecordId();
        ArrayList<Account> rubAccounts = bankRecords.filterRubAccounts(customerBankRecordId, checkedBankRecordStatuses);

        // Type 1 needs at least two such ruble accounts and other types need one; with fewer, the
        // add, template, edit, sign and send actions are removed.
        int accountsMinCount = ((PaymentOrder) document).getPaymentType() == 1 ? 2 : 1;

        if (rubAccounts.size() < accountsMinCount) {
            actions.remove("ADD");
            actions.remove("SAVE_TO_TEMPLATE");
            actions.remove("EDIT");
            actions.remove("SIGN");
            actions.remove("SEND");
            actions.remove("SIGN_AND_SEND");
        }

        // With an empty setting, DOCUMENT_FORWARD stays as the base class left it.
        if (!TextUtils.isEmpty(settings.getServerSettings().getPaymentForwardStatuses())) {
            // Spaces are stripped, the text is split on ';' and the result sorted because
            // binarySearch needs sorted input; e.g. "3; 7" gives ["3","7"], so status 7 keeps
            // DOCUMENT_FORWARD and status 5 loses it.
            String[] statuses = settings.getServerSettings().getPaymentForwardStatuses().replaceAll(" ", "").split(";");
            String currentStatus = String.valueOf(document.getStatus());
            Arrays.sort(statuses);
            int index = Arrays.binarySearch(statuses, currentStatus);

            if (index < 0) {
                actions.remove("DOCUMENT_FORWARD");
            }
        }

        // Mass payments outside the edit form lose signing, accepting, saving, editing and
        // confirming actions.
        if (((PaymentOrder)document).getMassPayment() == 1 && !isEditForm()) {
            actions.remove("SIGN_AND_SEND");
            actions.remove("SIGN");
            actions.remove("ACCEPT");
            actions.remove("REMOVE_SIGN");
            actions.remove("SAVE");
            actions.remove("EDIT");
            actions.remove("CONFIRM");
        }
    }

    @Override
    public void doAction(String actionID) {
        switch (actionID) {
            case "SAVE":
            case "SIGN":
            case "SIGN_AND_SEND": {
                // In the preview bottom sheet, the control checks, urgent dialog and contractor
                // save are all bypassed.
                if (context instanceof PreviewBottomFragment) {
                    super.doAction(actionID);
                    break;
                }

                // A failed control check stops the action.
                if (!checkControls()) {
                    break;
                }

                // The urgent check comes first, so the contractor lookup runs only after the user
                // confirms.
                if (isUrgentPayment()) {
                    // Срочный платеж требует подтверждения пользователя
                    showUrgentMessage(actionID);
                    break;
                }

                // Loading the group suspends the action until a worker response arrives.
                if (isSaveContractorAvailable()) {
                    loadContractorsGroup(actionID);
                    break;
                }

                super.doAction(actionID);
                break;
            }
            default: {
                super.doAction(actionID);
            }
        }
    }

    @Override
    public void onRequestDone(Bundle requestData, final Object responseData) {
        // The worker type tells a group load result (189) from a contractor save result (133).
        int WORKER_DATA_TYPE = requestData.getInt("WORKER_DATA_TYPE");

        AppCompatActivity activity = (AppCompatActivity) ((Fragment)context).getActivity();
        // Without an attached activity, nothing further happens for this response.
        if (activity == null) {
            return;
        }

        if (WORKER_DATA_TYPE == 189) {
            hideProgress();

            ContractorsGroup group = (ContractorsGroup) responseData;
            String action = requestData.getString("ActionID", "");

            // When no confirmation is required, the receiver is saved directly. Otherwise the user
            // is asked only if needSaveContractorsGroup reports a difference; the update message
            // is chosen when a contractor with the same account and BIC exists, and the save
            // message otherwise.
            if (isNeedSaveWithoutConfirm()) {
                doSaveContractor(action, group);
            } else if(needSaveContractorsGroup(group)) {

                final int labelId = ((findInGroup(group) != null) ? R.string.messageUpdateReceiver : R.string.messageSaveReceiver);
                saveContractorIfConfirmed(action, group, labelId);
            } else { // Передадим управление вышестоящему родителю на обработку действия
                super.doAction(action);
            }
        } else if (WORKER_DATA_TYPE == 133) {
            hideProgress();

            String action = requestData.getString("ActionID", "");
            String text = LocalizationUtils.getLocalizedString(activity, R.string.receiverSavedSuccessfully);
            // Saved without confirmation, the action continues at once; otherwise a success
            // warning is shown and the action continues when it closes.
            if (isNeedSaveWithoutConfirm()) {
                super.doAction(action);
            } else {
                DialogHelper.showWarningFragment(activity, text, requestData,
                        extraData -> handleRequestDoneResult(action, extraData), false);
            }
        }
    }

    @Override
    public void onRequestFailed(Bundle requestData, String errAlert, String errMessage) {
        int WORKER_DATA_TYPE = requestData.getInt("WORKER_DATA_TYPE");

        AppCompatActivity activity = (AppCompatActivity) ((Fragment)context).getActivity();
        if (activity == null) {
            return;
        }

        // A failed group load shows the error as a toast and still resumes the action.
        if (WORKER_DATA_TYPE == 189) {
            DialogHelper.showToast(activity, errAlert);
            hideProgress();
            // Передадим управление вышестоящему родителю на обработку действия
            super.doAction(requestData.getString("ActionID", ""));
        } else if (WORKER_DATA_TYPE == 133) {
            hideProgress();
            String text = LocalizationUtils.getLocalizedString(((Fragment)context).getContext(), R.string.receiverSaveFailed);

            // The server alert is appended on a new line to the failure text.
            text = text.concat("\n").concat(errAlert);

            // requestData itself becomes the dialog bundle, so it still holds the ActionID when
            // handleRequestFailedResult reads it; without an ActionID, only a warning is shown and
            // no action is resumed.
            if (requestData.containsKey("ActionID")) {
                requestData.putString("Text", text);
                requestData.putString("labelButtonPositive", LocalizationUtils.getLocalizedString(((Fragment)context).getContext(), R.string.dialogOK));
                requestData.putString("labelButtonNegative", LocalizationUtils.getLocalizedString(((Fragment)context).getContext(), R.string.cancel));
                DialogHelper.showConfirmDialog(activity, null, requestData,
                        (errData, isActionIDExist) -> handleRequestFailedResult(requestData, errData, isActionIDExist));
            } else {
                DialogHelper.showWarningDialog(activity, text);
            }
        }
    }

    /**
     * Static entry points that forward to the private dialog and request result handlers.
     */
    public static void runSaveContractorAction(PaymentOrderActionsHandler handler, String actionId, ContractorsGroup group, Bundle bundle, boolean confirmed) {
        handler.handleSaveContractorResult(actionId, group, bundle, confirmed);
    }

    public static void runUrgentMessageAction(PaymentOrderActionsHandler handler, String actionId, Bundle bundle, boolean confirmed) {
        handler.handleUrgentMessageResult(actionId, bundle, confirmed);
    }

    public static void runRequestDoneAction(PaymentOrderActionsHandler handler, String actionId, Bundle bundle) {
        handler.handleRequestDoneResult(actionId, bundle);
    }

    public static void runRequestFailedAction(PaymentOrderActionsHandler handler, Bundle extraData, Bundle errData, boolean confirmed) {
        handler.handleRequestFailedResult(extraData, errData, confirmed);
    }
}
