/*
 * Adds a contractor check to the generic document actions, run before an invoice-like document is
 * saved. For SAVE and SAVE_AND_FORWARD, once the form controls pass and the document has both a
 * payer INN and a payer name, a worker of data type 189 fetches the contractors group matching the
 * payer's INN and KPP. If any contractor's short name differs from the payer name, the user is
 * asked whether to save. A confirmed save rewrites every contractor with the payer data through a
 * worker of data type 133. Results return through onRequestDone and onRequestFailed, keyed by
 * WORKER_DATA_TYPE, and the action ID travels in the bundle so the action resumes afterwards.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.callbacks.ReceiverRegistry;
import app.callbacks.RequestListener;
import app.format.AccountUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

public class InvoiceActionsHandler extends DocumentActionsHandler implements RequestListener {

    public InvoiceActionsHandler(
            ReceiverRegistry context,
            BankDataIndex bankData) {
        super(context, bankData);
    }

    @Override
    public void onRequestDone(Bundle data, Object object) {

        // The worker type in the result bundle selects which step of the contractor flow this
        // result finishes.
        int workerDataType = data.getInt("WORKER_DATA_TYPE");

        // пытаемся получить активити
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        // With the fragment detached there is nowhere to show dialogs, so the result is dropped
        // and the progress is not hidden here.
        if (activity == null) {
            return;
        }

        if (workerDataType == 189) {
            hideProgress();
            ContractorsGroup group = (ContractorsGroup) object;
            String actionId = data.getString("ActionID", "");
            // The lookup has finished. The user is asked about saving only when a name differs;
            // otherwise the action scenario runs straight away.
            if (needSaveContractorsGroup(group)) {
                saveContractorIfConfirmed(actionId, group);
            } else {
                launchActionScenario(actionId);
            }
        } else if (workerDataType == 133) {
            hideProgress();
            // The save has finished; the callback of the success warning resumes the original
            // action through runRequestDoneAction.
            DialogHelper.showWarningFragment(
                    activity,
                    getSaveContractorSuccessText(),
                    data,
                    resultData -> runRequestDoneAction(data, resultData),
                    false);
        }
    }

    @Override
    public void onRequestFailed(Bundle data, String uiErrorInfoMessage, String logErrorInfoMessage) {

        int workerDataType = data.getInt("WORKER_DATA_TYPE");

        // пытаемся получить активити
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }

        // A failed lookup does not block the action: the error is shown as a toast and the base
        // action runs with the carried action ID.
        if (workerDataType == 189) {
            hideProgress();
            DialogHelper.showToast(activity, uiErrorInfoMessage);
            super.doAction(data.getString("ActionID", ""));
        } else if (workerDataType == 133) {
            hideProgress();

            // Example: a failed text "Payer not saved" and the UI message "Timeout" give those two
            // lines joined by a newline; a null UI message leaves the failed text followed by an
            // empty line.
            String errorMessage = getSaveContractorFailedText().concat("\n").concat(uiErrorInfoMessage != null ? uiErrorInfoMessage : "");
            // With an action ID the user may still continue the action despite the failed save;
            // without one only a warning is shown. The same bundle becomes the dialog arguments,
            // so ActionID is still in it when runRequestFailedAction reads it.
            if (data.containsKey("ActionID")) {
                // вопрос - пытаемся сохранить еще раз
                data.putString("Text", errorMessage);
                data.putString("labelButtonPositive", LocalizationUtils.getLocalizedString(((Fragment) context).getContext(), StringIds.dialogOK));
                data.putString("labelButtonNegative", LocalizationUtils.getLocalizedString(((Fragment) context).getContext(), StringIds.cancel));
                DialogHelper.showConfirmDialog(activity,
                        null,
                        data,
                        (resultData, isOK) -> runRequestFailedAction(data, resultData, isOK));
            } else {
                DialogHelper.showWarningDialog(activity, errorMessage);
            }
        }
    }

    @Override
    public void doAction(String actionId) {
        // действие запускается только при условии что успешно завершена проверка данных
        switch (actionId) {
            case "SAVE":
            case "SAVE_AND_FORWARD":
                // Stops without any request when checkControls rejects the form.
                if (!checkControls()) {
                    return;
                }
                // Without both a payer INN and a payer name there is nothing to look up, so the
                // action scenario runs directly.
                if (isSaveContractorAvailable()) {
                    loadContractorsGroup(actionId);
                } else {
                    launchActionScenario(actionId);
                }
                break;
            // Printing skips the contractor check but still goes through launchActionScenario
            // rather than the base doAction.
            case "PRINT_FORM":
                launchActionScenario(actionId);
                break;
            default:
                // Any other action ID is handled by the base class unchanged.
                super.doAction(actionId);
                break;
        }
    }

    private void loadContractorsGroup(String actionId) {
        // The payer's INN and KPP are the lookup keys; the action ID rides in the bundle so the
        // result handler can resume it.
        String INN = document.getStringValueByName("PayerINN");
        String KPP = document.getStringValueByName("PayerKPP");

        Bundle data = new Bundle();
        data.putString("ActionID", actionId);
        data.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        data.putString("INN", INN);
        data.putString("KPP", KPP);

        // The millisecond suffix gives each lookup its own worker ID.
        String workerID = "com.valritix.mbcphone.threads.worker.ContractorsGroupGetDataWorker." + System.currentTimeMillis();

        showProgress(actionId);

        ((DefaultFragment) context).get_View().setTag(workerID);
        ((DefaultFragment) context).get_View().setTag(ResourceIds.PresenterObjectTag, this);
        // Before the worker starts, the fragment view is tagged with the worker ID and with this
        // handler under PresenterObjectTag. This class handles results of type 189 in
        // onRequestDone and onRequestFailed.
        MBSClient.getAppContext().getMainDataManager().startWorker(
                context,
                workerID,
                bankData,
                189,
                data);
    }

    /**
     * Проверяет нужно ли сохранять контрагентов.
     * Сохраняем, если в группе есть контрагент, имя которого отличается от имени, указанного в документе.
     *
     * @param group группа разрешенных получателей
     * @return true, если контрагента нужно сохранить.
     */
    private boolean needSaveContractorsGroup(ContractorsGroup group) {
        // A missing or empty group means there is nothing to update.
        if (group == null || group.getContractors().isEmpty()) {
            return false;
        }
        String hName = document.getStringValueByName("PayerName");
        for (Contractor contractor : group.getContractors()) {
            // Example: the payer name "Alpha" with contractors "ALPHA" and "Alpha Ltd". The first
            // matches when case is ignored, but the second differs, so the method returns true.
            if (!hName.equalsIgnoreCase(contractor.getNameShort())) {
                return true;
            }
        }
        return false;
    }

    private void saveContractorIfConfirmed(final String actionId, final ContractorsGroup contractorsGroup) {
        Bundle resultData = new Bundle();
        resultData.putString("Text", getSaveContractorConfirmText());
        resultData.putString("labelButtonPositive", LocalizationUtils.getLocalizedString(((Fragment) context).getContext(), StringIds.dialogOK));
        resultData.putString("labelButtonNegative", LocalizationUtils.getLocalizedString(((Fragment) context).getContext(), StringIds.cancel));

        // OK leads to doSaveContractor. Cancel still runs the action scenario, so declining only
        // skips the save.
        DialogHelper.showConfirmDialog(((AppCompatActivity) ((Fragment) context).getActivity()),
                null,
                resultData,
                (data, isOK) ->
                        runSaveContractorConfirmed(actionId, contractorsGroup, data, isOK)
        );
    }

    private void runSaveContractorConfirmed(String actionId, ContractorsGroup contractorsGroup, Bundle data, boolean isOK) {
        if (isOK) {
            doSaveContractor(actionId, contractorsGroup);
        } else {
            launchActionScenario(actionId);
        }
    }

    private void doSaveContractor(String actionId, ContractorsGroup contractorsGroup) {
        String hName;

        // It is reached from the confirmation only after needSaveContractorsGroup returned true,
        // which already excludes a null or empty group.
        if (contractorsGroup == null || contractorsGroup.getContractors().isEmpty()) {
            throw new IllegalArgumentException("ContractorsGroup is null or empty!");
        }
        boolean isJurAddressRequired = MBSClient.getAppContext().getSettings().getDocumentSettings()
                .isCounterpartLegalAddressRequired();
        hName = document.getStringValueByName("PayerName");
        String hInn = document.getStringValueByName("PayerINN");
        String hFiscalCode = document.getStringValueByName("PayerKPP");
        String hJurAddress;
        // When the settings require a legal address it is taken from the document; otherwise the
        // group's own legal address is kept.
        if (isJurAddressRequired) {
            hJurAddress = document.getStringValueByName("PayerJurAddress");
        } else {
            hJurAddress = contractorsGroup.getLegalAddress();
        }

        // Every contractor in the group is overwritten in place with the payer's name, INN, KPP
        // and legal address, and this changed group is the one sent to the worker.
        for (Contractor c : contractorsGroup.getContractors()) {
            c.setNameShort(hName);
            c.setINN(hInn);
            c.setFiscalReasonCode(hFiscalCode);
            c.setLegalAddress(hJurAddress);
        }

        Bundle data = new Bundle();
        data.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        data.putString("ActionID", actionId);
        data.putString("CONTRACTORS_EDIT_ACTION_TYPE", "SAVE");
        data.putParcelable("CONTRACTORS_GROUP", contractorsGroup);

        // показываем диалог загрузки
        showProgress(actionId);

        // Example: action SAVE on an OutgoingInvoice gives a worker ID ending in
        // ContractorsEditDataWorker.SAVE.OutgoingInvoice.
        String workerID = "com.valritix.mbcphone.threads.worker.ContractorsEditDataWorker." + actionId + "." + document.getDocumentType();

        ((DefaultFragment) context).get_View().setTag(workerID);
        ((DefaultFragment) context).get_View().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startWorker(
                context,
                workerID,
                bankData,
                133,
                data);
    }

    private String getSaveContractorSuccessText() {
        String resultText = "";

        // Only ActWorkComplete and OutgoingInvoice have texts, and any other document type yields
        // an empty string; the confirm and failed texts below follow the same rule.
        switch (document.getDocumentType()) {
            case "ActWorkComplete":
                resultText = LocalizationUtils.getLocalizedString(((Fragment) context).getContext(), StringIds.customerSavedSuccessfully);
                break;
            case "OutgoingInvoice":
                resultText = LocalizationUtils.getLocalizedString(((Fragment) context).getContext(), StringIds.payerSavedSuccessfully);
                break;
        }

        return resultText;
    }

    private String getSaveContractorConfirmText() {
        String resultText = "";

        switch (document.getDocumentType()) {
            case "ActWorkComplete":
                resultText = LocalizationUtils.getLocalizedString(((Fragment) context).getContext(), StringIds.messageSaveCustomer);
                break;
            case "OutgoingInvoice":
                resultText = LocalizationUtils.getLocalizedString(((Fragment) context).getContext(), StringIds.messageSavePayer);
                break;
        }

        return resultText;
    }

    private String getSaveContractorFailedText() {
        String resultText = "";

        switch (document.getDocumentType()) {
            case "ActWorkComplete":
                resultText = LocalizationUtils.getLocalizedString(((Fragment) context).getContext(), StringIds.customerSaveFailed);
                break;
            case "OutgoingInvoice":
                resultText = LocalizationUtils.getLocalizedString(((Fragment) context).getContext(), StringIds.payerSaveFailed);
                break;
        }

        return resultText;
    }

    void runRequestDoneAction(Bundle data, Bundle resultData) {
        if (data.containsKey("ActionID")) {
            // восстанавливаем действие документа
            String actionId = data.getString("ActionID", "");
            // This calls the base doAction, not the one in this class, so SAVE does not loop back
            // into another contractor lookup.
            super.doAction(actionId);
        }
    }

    void runRequestFailedAction(Bundle data, Bundle resultData, boolean isOK) {
        // Cancel ends the flow without running the action.
        if (isOK) {
            // продолжение работы
            String actionId = data.getString("ActionID", "");
            super.doAction(actionId);
        }
    }

    private boolean isSaveContractorAvailable() {
        String payerInn = document.getStringValueByName("PayerINN");
        String payerName = document.getStringValueByName("PayerName");
        // TextUtils.isEmpty treats null and empty alike, so both fields must hold text.
        return !(TextUtils.isEmpty(payerInn) || TextUtils.isEmpty(payerName));
    }

    /**
     * A static route to the private confirmation handler, for code that holds a handler reference.
     */
    public static void runSaveContractorConfirmed(InvoiceActionsHandler handler, String actionId, ContractorsGroup contractorsGroup, Bundle data, boolean isOK) {
        handler.runSaveContractorConfirmed(actionId, contractorsGroup, data, isOK);
    }
}
