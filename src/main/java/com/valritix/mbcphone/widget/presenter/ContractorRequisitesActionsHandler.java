/*
 * Handles user actions on one contractor's list of payment requisites. The list calls
 * onActionsButtonClick or onAddRequisitesClick; the first stores the chosen group and contractor
 * and shows an actions dialog, and the second opens the requisites form through editDataLauncher.
 * A dialog choice goes through onActionClick to the edit form, an invoice or act form, a payment
 * form, or a delete confirmation that starts a background worker for the selected record. Before
 * starting the worker, the handler stores itself on the fragment's view. Its onDeleteItemDone and
 * onDeleteItemFailed callbacks hide the progress dialog and then either refresh the fragment's
 * group or finish the activity.
 */
package com.valritix.mbcphone.widget.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.ItemListCallbacks;
import app.callbacks.RequestListener;
import app.format.AccountUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;
import R.AccountAccessChecker;

import com.valritix.mbcphone.activities.ContractorFormActivity;
import com.valritix.mbcphone.activities.InvoiceFormActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.fragments.ContractorRequisitesFragment;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import java.util.ArrayList;

/**
 * Обработка событий в списке реквизитов контрагента
 */
public class ContractorRequisitesActionsHandler implements RequestListener, ItemListCallbacks {

    /**
     * Cast to ContractorRequisitesFragment in invokeAddResult and invokeDeleteItemDone, so it must
     * be that fragment type.
     */
    private final DefaultFragment fragment;
    /**
     * Bank data from the application's main data manager; used to filter ruble accounts for the
     * dialog and handed to the delete worker.
     */
    private final BankDataIndex bankData;
    /**
     * Shared by the edit and add forms; every result from it goes to invokeAddResult.
     */
    private final ActivityResultLauncher editDataLauncher;

    /**
     * Set only by onActionsButtonClick and null until then; deleteRequisites and the edit branch
     * read both fields without their own null check.
     */
    private ContractorsGroup group;
    private Contractor contractor;

    public ContractorRequisitesActionsHandler(DefaultFragment fragment) {
        this.fragment = fragment;
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        // The AndroidX result API requires registration before the fragment is created, so this
        // handler must be built early in the fragment's lifecycle.
        editDataLauncher =
                fragment.registerForActivityResult(new androidx.fragment.app.AppResultContract(5),
                result -> invokeAddResult(fragment, (ActivityResult) result)
        );
    }

    /**
     * Выполнить удаление реквизитов
     */
    private void deleteRequisites() {
        // The progress dialog stays up until onDeleteItemDone or onDeleteItemFailed hides it.
        showProgress();

        final Bundle workerParameters = new Bundle();
        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        workerParameters.putString("CONTRACTORS_EDIT_ACTION_TYPE", "DELETE");
        // Only the selected contractor's record is sent, so a single requisites card is deleted
        // rather than the whole group.
        workerParameters.putStringArray("BankRecordIDs", new String[] {contractor.getBankRecordID()});
        // параметры запроса
        workerParameters.putParcelable("CONTRACTORS_GROUP", group);

        // The id ends with the record id, so deletions of different records get different ids, for
        // example record A1 gives "...ContractorsEditDataWorker.A1".
        final String workerId = "com.valritix.mbcphone.threads.worker.ContractorsEditDataWorker." +
                contractor.getBankRecordID();

        // The worker id and this handler are stored as view tags; the handler implements
        // ItemListCallbacks, whose delete callbacks close the progress dialog.
        fragment.getView().setTag(workerId);
        fragment.getView().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startWorker(fragment, workerId, bankData,
                133, workerParameters);
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) fragment.getActivity());
    }

    /**
     * Обработка результата формы редактирования реквизитов
     *
     * @param fragment фрагмент списка реквизитов
     * @param result результат формы редактирования
     */
    static void invokeAddResult(DefaultFragment fragment, ActivityResult result) {
        // A cancelled form, or one that returns no Intent, leaves the list untouched.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null)
            return;

        // Without a returned group there is nothing to show, so the fragment keeps its current
        // data.
        ContractorsGroup group = result.getData().getParcelableExtra("CONTRACTORS_GROUP");
        if (group != null) {
            ContractorRequisitesFragment contractorRequisitesFragment =
                    (ContractorRequisitesFragment) fragment;
            contractorRequisitesFragment.setGroup(group);
            // Marks the list as changed in addition to replacing the group.
            contractorRequisitesFragment.setRequisitesChanged(true);
        }
    }

    /**
     * Обработка закрытия сообщения об успешном удалении реквизитов
     *
     * @param hasRequisites у контрагента остались реквизиты
     * @param group новые данные
     * @param parameters параметры запроса удаления
     */
    private void invokeDeleteItemDone(boolean hasRequisites, ContractorsGroup group,
                                      Bundle parameters) {
        // If requisites remain, the fragment shows the new group. If none remain, the activity
        // ends with RESULT_OK, which the launcher in ContractorsGroupActionsHandler turns into
        // onEditItemDone for the contractor list.
        if (hasRequisites) {
            ((ContractorRequisitesFragment) this.fragment).setGroup(group);
            // изменился список реквизитов
            ((ContractorRequisitesFragment) this.fragment).setRequisitesChanged(true);
        }
        else {
            // завершить активность
            this.fragment.getActivity().setResult(Activity.RESULT_OK);
            this.fragment.getActivity().finish();
        }
    }

    /**
     * Выполнить запрос на удаление реквизитов
     */
    void invokeConfirmDelete(Bundle bundle, boolean isPositiveClick) {
        // A negative answer ends the flow with no request and no progress dialog.
        if (!isPositiveClick) // отменить удаление
            return;
        // The dialog can return after the fragment has lost its activity; deletion is skipped then
        // because the progress dialog needs that activity.
        if (fragment.getActivity() == null) return;

        deleteRequisites();
    }

    /**
     * Обработать нажатие кнопки действий
     *
     * @param item выбранный элемент меню
     */
    private void onActionClick(DialogAction item) {
        // Both guards run before any branch, so a detached fragment or a missing selection makes
        // the click a no-op.
        if (fragment.getActivity() == null) return;
        if (contractor == null) return;

        // item.type picks the branch. For "Contractors" entries item.code holds a string resource
        // id, and for "PaymentOrder" it holds the payment type.
        switch (item.type) {
            case "Contractors":
                // Only the delete code asks for confirmation; any other "Contractors" code, in
                // practice actionEdit, opens the edit form.
                if (item.code == StringIds.delete) {
                    // вывод окна с подверждением удаления
                    showConfirmDelete();
                }
                else {
                    // редактирование
                    Intent intent = new Intent(fragment.getContext(), ContractorFormActivity.class);
                    intent.putExtra("ActionID", "EDIT");
                    intent.putExtra("TYPE", "TYPE_REQUISITES");
                    // контрагент для которого редактируются реквизиты
                    intent.putExtra("CONTRACTORS_GROUP", group);
                    intent.putExtra("BankRecordID", contractor.getBankRecordID());
                    // The edit result comes back through invokeAddResult, which replaces the
                    // fragment's group.
                    editDataLauncher.launch(intent);
                }
                break;
            case "ActWorkComplete":
            // The act and the invoice share one form; the chosen type is passed on as
            // DocumentType.
            case "OutgoingInvoice": {
                Intent intent = new Intent(fragment.getActivity(), InvoiceFormActivity.class);
                intent.putExtra("ActionID", "NEW");
                intent.putExtra("DocumentType", item.type);
                // The contractor's content values prefill the counterparty in the new document.
                intent.putExtra("REMOTE_CORRESP_DICTIONARY_ITEM_DATA", contractor.getContentValues());
                fragment.getActivity().startActivity(intent);
                break;
            }
            case "PaymentOrder": {
                Intent intent = new Intent(fragment.getActivity(), PaymentFormActivity.class);
                intent.putExtra("ActionID", "NEW");
                // The payment type is the code set in showActionsDialog: 3 for a budget contractor
                // and 2 otherwise.
                intent.putExtra("PaymentType", item.code);
                intent.putExtra("REMOTE_CORRESP_DICTIONARY_ITEM_DATA", contractor.getContentValues());
                fragment.getActivity().startActivity(intent);
                break;
            }
        }
    }

    /**
     * Выести список доступных действий над карточками реквизитов
     */
    private void showActionsDialog() {
        if (fragment.getActivity() == null) return;

        // With no matching ruble account, the dialog offers only edit and delete.
        boolean noRubSettlementAccounts = bankData.filterRubAccounts(
                    AccountUtils.getCustomerBankRecordId(), new int[]{0, 5}).isEmpty();
        ArrayList<DialogAction> actions = new ArrayList<>();

        if (!noRubSettlementAccounts) {
            final AccountAccessChecker accessChecker = AccountAccessChecker.getInstance();
            String customerId = AccountUtils.getCustomerBankRecordId();
            // Act and invoice entries need both advanced access for the customer and a DOC_FLOW
            // license; the payment entry needs only a ruble account.
            if (accessChecker.isAdvancedAllowed(customerId)) {
                // The license check runs before the holder is asked about the DOC_FLOW license.
                accessChecker.checkLicense();
                if (((com.google.android.gms.gcm.MultiRoleHolder) accessChecker.object).hasCustomerLicense(customerId, ClientFeature.DOC_FLOW)) {
                    actions.add(new DialogAction(LocalizationUtils.getLocalizedString(fragment.getContext(),
                            StringIds.createActOfAcceptance), "ActWorkComplete"
                            , 0));
                    actions.add(new DialogAction(LocalizationUtils.getLocalizedString(fragment.getContext(),
                            StringIds.billForPayment), "OutgoingInvoice", 0));
                }
            }
            // Worked case: a budget contractor gives code 3 and any other contractor gives 2;
            // onActionClick passes this code on as PaymentType.
            int paymentType = contractor.isBudget() ? 3 : 2;
            actions.add(new DialogAction(LocalizationUtils.getLocalizedString(fragment.getContext(),
                    StringIds.createPayment), "PaymentOrder", paymentType));
        }
        // Edit and delete are always offered. Their code is the same string id that onActionClick
        // compares to tell them apart.
        actions.add(new DialogAction(LocalizationUtils.getLocalizedString(fragment.getContext(),
                StringIds.actionEdit)
                , "Contractors", StringIds.actionEdit));
        actions.add(new DialogAction(LocalizationUtils.getLocalizedString(fragment.getContext(),
                StringIds.delete)
                , "Contractors", StringIds.delete));

        // диалог с доступными действиями
        final ActionsDialog dialog = new ActionsDialog<>(fragment.getActivity(), actions);
        // The listener reads the group and contractor fields when the click happens, not when the
        // dialog was built.
        dialog.setListener(item -> onActionClick((DialogAction) item));
        dialog.show();
    }

    /**
     * Вывод диалога запроса подверждения удаления
     */
    private void showConfirmDelete() {
        // No dialog is shown without an activity, because the confirm dialog needs an
        // AppCompatActivity.
        if (fragment.getActivity() == null) return;

        String message = LocalizationUtils.getLocalizedString(fragment.getContext(),
                StringIds.areYouSureToDeletePaymentRequisites);
        // Both answers go to invokeConfirmDelete, which acts only on a positive click.
        DialogHelper.showConfirmDialog((AppCompatActivity) fragment.getActivity(),
                message, null, (bundle, isPositiveClick) -> invokeConfirmDelete(bundle, isPositiveClick));
    }

    private void showProgress() {
        DialogHelper.showProgress((AppCompatActivity) fragment.getActivity());
    }

    @Override
    public void onRequestDone(Bundle workerParameters, Object result) {
        // этот интерфейс не используется
    }

    @Override
    public void onRequestFailed(Bundle workerParameters, String requestId, String description) {
        // этот интерфейс не используется
    }

    @Override
    public void onDeleteItemDone(Bundle parameters) {
        // Callbacks that arrive after detachment are dropped.
        if (fragment.getActivity() == null) return;

        hideProgress();

        // ответ на запрос обновления данных контрагента - установить на форму
        final ContractorsGroup group = parameters.getParcelable("CONTRACTORS_GROUP");

        // A null group, or a group with no contractors, counts as empty, so closing the dialog
        // finishes the activity instead of refreshing.
        boolean isEmpty = group == null || group.getContractors().isEmpty();
        // вывод общего сообщения об успешном выполнении
        String message = LocalizationUtils.getLocalizedString(fragment.getContext(),
                StringIds.paymentRequisitesSuccessfullyDeleted);
        // The group is applied only after the user closes the success dialog; the request
        // parameters pass through to invokeDeleteItemDone.
        DialogHelper.showInfoDialog(fragment.getActivity(), message, parameters,
                resultParameters -> invokeDeleteItemDone(!isEmpty, group, resultParameters));
    }

    @Override
    public int getItemPosition(Object criteria) {
        // Always -1: this handler never looks up list positions.
        return -1;
    }

    @Override
    public void onDeleteItemFailed(String message) {
        if (fragment.getActivity() == null) return;

        hideProgress();
        // Shows the worker's message as-is after closing the progress dialog.
        DialogHelper.showErrorDialog((AppCompatActivity) fragment.getActivity(), message);
    }

    @Override
    public void onEditItemDone(Bundle parameters) {
        // этот интерфейс не используется
    }


    /**
     * Обрабатывает событие нажатия кнопки действий для заданных контрагента и его реквизитов
     *
     * @param contractorsGroup группа контрагенты
     * @param contractor выбранный контрагент
     */
    public void onActionsButtonClick(final ContractorsGroup contractorsGroup,
                                     Contractor contractor) {
        // Every later dialog action and the deletion read these two fields.
        this.group = contractorsGroup;
        this.contractor = contractor;
        // показать список действий над карточками реквизитов контрагента
        showActionsDialog();
    }

    /**
     * Обрабатывает событие добавления новых реквизитов к контрагенту
     *
     * @param contractorsGroup контрагент
     */
    public void onAddRequisitesClick(final ContractorsGroup contractorsGroup) {
        // Adding requisites needs only the group, so no contractor selection is required; the
        // result also goes to invokeAddResult.
        Intent intent = new Intent(fragment.getContext(), ContractorFormActivity.class);
        intent.putExtra("ActionID", "NEW");
        intent.putExtra("TYPE", "TYPE_REQUISITES");
        intent.putExtra("CONTRACTORS_GROUP", contractorsGroup);
        editDataLauncher.launch(intent);
    }

    /**
     * Static bridge to the private method; confirmed is passed on as the flag that requisites
     * remain.
     */
    public static void handleGroupDialogResult(ContractorRequisitesActionsHandler handler, boolean confirmed, ContractorsGroup group, Bundle bundle) {
        handler.invokeDeleteItemDone(confirmed, group, bundle);
    }

    /**
     * Static bridge that runs the private action dispatch for the given handler.
     */
    public static void invokeActionClick(ContractorRequisitesActionsHandler handler, DialogAction action) {
        handler.onActionClick(action);
    }
}
