/*
 * Handles actions from the contractor list: delete with confirmation, edit, open the requisites
 * list, open a settlements statement, and fetch a full traffic-light report. Deletion sends the
 * bank record ids of all the group's contractors in one worker request and stores listStateWatcher
 * on the fragment's view. The report request stores this handler instead, and
 * onLinkContractorRequestDone opens the returned link. The edit and requisites screens share one
 * launcher, which forwards RESULT_OK results to listStateWatcher.onEditItemDone.
 */
package com.valritix.mbcphone.widget.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.ItemListCallbacks;
import app.format.AccountUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.ContractorFormActivity;
import com.valritix.mbcphone.activities.ContractorRequisitesActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.ContractorActionsListener;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.ITrafficLightManager;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Обработка событий в списке контрагентов 
 */
public class ContractorsGroupActionsHandler implements ContractorActionsListener, ITrafficLightManager {

    /**
     * Hosts the dialogs, the progress indicator and the result launcher; its view carries the
     * worker tags.
     */
    private final DefaultFragment fragment;
    /**
     * Supplied by the caller; used for the ruble-account filter and passed to every worker this
     * handler starts.
     */
    private final BankDataIndex bankData;
    private final ActivityResultLauncher editDataLauncher;
    /**
     * Интерфейс обработки действий в списке
     */
    private final ItemListCallbacks listStateWatcher;

    /**
     * Registers the result launcher, so it must be built before the fragment is created, as the
     * AndroidX result API requires.
     */
    public ContractorsGroupActionsHandler(final DefaultFragment fragment,
                                          final BankDataIndex bankData,
                                          final ItemListCallbacks listStateWatcher) {
        this.fragment = fragment;
        this.bankData = bankData;
        this.listStateWatcher = listStateWatcher;

        editDataLauncher =
                fragment.registerForActivityResult(new androidx.fragment.app.AppResultContract(6),
                result -> invokeEditResult(listStateWatcher, (ActivityResult) result)
        );
    }

    /**
     * Выполнить удаление реквизитов
     */
    private void deleteRequisites(final ContractorsGroup contractorsGroup) {
        // Without a view there is nowhere to store the worker tags, so nothing is deleted and no
        // progress dialog appears.
        final View rootView = fragment.getView();
        if (rootView == null) return;

        showProgress();

        // One id per contractor, in list order; an empty group gives an empty array.
        String[] bankRecordIds = new String[contractorsGroup.getContractors().size()];
        for (int i = 0; i < contractorsGroup.getContractors().size(); i++) {
            bankRecordIds[i] = contractorsGroup.getContractors().get(i).getBankRecordID();
        }

        final Bundle workerParameters = new Bundle();
        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        workerParameters.putString("CONTRACTORS_EDIT_ACTION_TYPE", "DELETE");
        workerParameters.putStringArray("BankRecordIDs", bankRecordIds);
        // параметры запроса
        workerParameters.putParcelable("CONTRACTORS_GROUP", contractorsGroup);

        // Arrays.toString gives bracketed text, for example ids A and B give
        // "...ContractorsEditDataWorker.[A, B]".
        final String workerId = "com.valritix.mbcphone.threads.worker.ContractorsEditDataWorker." +
                Arrays.toString(bankRecordIds);

        rootView.setTag(workerId);
        // The list's callbacks are stored here rather than this handler, because this class does
        // not implement the delete callbacks.
        rootView.setTag(ResourceIds.PresenterObjectTag, listStateWatcher);
        MBSClient.getAppContext().getMainDataManager().startWorker(fragment, workerId, bankData,
                133, workerParameters);
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) fragment.getActivity());
    }

    /**
     * Обработка результата формы редактирования
     *
     * @param listStateWatcher получатель результата
     * @param result результат формы редактирования
     */
    static void invokeEditResult(ItemListCallbacks listStateWatcher, ActivityResult result) {
        // Only RESULT_OK counts as a change; a cancelled form or a missing watcher ends here.
        final boolean isChanged = result.getResultCode() == Activity.RESULT_OK;

        if (listStateWatcher == null || !isChanged) return;

        // An empty bundle is the default, so onEditItemDone never gets null even when the form
        // returns no extras.
        Bundle editParameters = new Bundle(1);
        if (result.getData() != null && result.getData().getExtras() != null) {
            editParameters = result.getData().getExtras();
        }
        listStateWatcher.onEditItemDone(editParameters);
    }

    /**
     * Обработка результата от диалога подтверждения удаления реквизитов контрагента
     *
     * @param param группа контрагентов
     * @param extraParams не используется
     * @param isPositiveClick нажата кнопка подтверждения
     */
    private void invokeDeleteContractor(ContractorsGroup param, Bundle extraParams, boolean isPositiveClick) {
        // Cancelling or a missing activity leaves the list as it is; only a confirmed answer
        // starts the deletion.
        if (!isPositiveClick) // отменить удаление
            return;
        if (fragment.getActivity() == null) return;

        deleteRequisites(param);
    }

    private void showProgress() {
        DialogHelper.showProgress((AppCompatActivity) fragment.getActivity());
    }

    /**
     * Запрос подтверждения удаления контрагента и всех его реквизитов
     *
     * @param contractorsGroup группа контрагентов
     */
    @Override
    public void onDeleteContractorClick(final ContractorsGroup contractorsGroup) {
        if (fragment.getActivity() == null) return;

        String message = LocalizationUtils.getLocalizedString(fragment.getContext(),
                StringIds.areYouSureToDeleteContractor);
        // The group is captured by the lambda, so the deletion uses the group clicked, whatever
        // the dialog passes back.
        DialogHelper.showConfirmDialog((AppCompatActivity) fragment.getActivity(), message, null,
                (parameters, result) ->
                        invokeDeleteContractor(contractorsGroup, parameters, result));
    }

    /**
     * Обработка нажатия кнопки редактирования данных контрагента
     *
     * @param input данные контрагента для редактирования
     */
    @Override
    public void onEditContractorClick(final ContractorsGroup input) {
        Intent intent = new Intent(fragment.getContext(), ContractorFormActivity.class);
        intent.putExtra("ActionID", "EDIT");
        intent.putExtra("CONTRACTORS_GROUP", input);
        // TYPE_COMMON_FIELDS edits the shared contractor data; the requisites handler uses
        // TYPE_REQUISITES for single cards.
        intent.putExtra("TYPE", "TYPE_COMMON_FIELDS");
        editDataLauncher.launch(intent);
    }

    /**
     * Обрабатывает получение ссылки на детальный отчет
     *
     * @param url полный адрес для просмотра детального отчета
     */
    @Override
    public void onLinkContractorRequestDone(final String url) {
        // Closes the progress dialog opened by requestLinkContractor even when no link came back.
        hideProgress();

        // A null or empty link just ends the wait; otherwise the link opens in any app that
        // handles ACTION_VIEW.
        if (!TextUtils.isEmpty(url)) {
            // Открываем ссылку
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            fragment.startActivity(intent);
        }
    }

    /**
     * Открыть список реквизитов для контрагента
     *
     * @param contractorsGroup группа контрагентов
     */
    @Override
    public void onPaymentRequisitesClick(final ContractorsGroup contractorsGroup) {
        Intent intent = new Intent(fragment.getContext(), ContractorRequisitesActivity.class);
        // контрагент для которого выводятся реквизиты
        intent.putExtra("CONTRACTORS_GROUP", contractorsGroup);
        // Uses the result launcher because the requisites screen ends with RESULT_OK after its
        // last requisites are deleted, which refreshes this list.
        editDataLauncher.launch(intent);
    }

    /**
     * Открыть выписку по расчетам с контрагентом
     *
     * @param contractorsGroup группа контрагентов
     */
    @Override
    public void onSettlementsClick(final ContractorsGroup contractorsGroup) {
        ArrayList<Account> rubAccounts = bankData.filterRubAccounts(AccountUtils.getCustomerBankRecordId(), null);

        // With no ruble account the click does nothing.
        if (rubAccounts.isEmpty()) return;

        int[] accountIds = new int[rubAccounts.size()];
        for (int i = 0; i < rubAccounts.size(); i++) {
            // The statement gets the ids of all ruble accounts; the first one becomes the current
            // AccountID.
            accountIds[i] = rubAccounts.get(i).getID();
        }
        String[] accountNumbers = new String[contractorsGroup.getContractors().size()];
        String[] bics = new String[contractorsGroup.getContractors().size()];
        // Account and BIC arrays run in parallel, so index i in both belongs to the same
        // contractor.
        for (int i = 0; i < contractorsGroup.getContractors().size(); i++) {
            accountNumbers[i] = contractorsGroup.getContractors().get(i).getAccount();
            bics[i] = contractorsGroup.getContractors().get(i).getBIC();
        }
        // открываем выписку по всем счетам
        Intent intent = new Intent(fragment.getContext(), ContainerActivity.class);
        intent.putExtra("AccountID", accountIds[0]);
        intent.putExtra("AccountsIds", accountIds);
        intent.putExtra("CONTRACTORS_ACCOUNTS", accountNumbers);
        intent.putExtra("CONTRACTORS_BICS", bics);
        intent.putExtra("TARGET_FRAGMENT", ActivityScreen.STATEMENT);
        fragment.startActivity(intent);
    }

    /**
     * Запросить детальный отчет для заданного здачи светофора
     *
     * @param contractorsGroup заголовок группы контрагентов
     */
    @Override
    public void onTrafficLightFullReportClick(final ContractorsGroup contractorsGroup) {
        final String inn = contractorsGroup.getINN();
        // A group without an INN cannot be looked up, so no request is made.
        if (TextUtils.isEmpty(inn)) return;

        requestLinkContractor(inn);
    }

    /**
     * Обработать результат проверки контрагента
     */
    @Override
    public void onCheckContractorRequestDone(Bundle workerParameters) {
        // этот интерфейс не используется
    }

    /**
     * Проверить контрагента
     *
     * @param INN ИНН контрагента
     */
    @Override
    public void requestCheckContractor(String INN) {
        // этот интерфейс не используется
    }

    /**
     * Получить ссылку на карточку контрагента
     *
     * @param INN ИНН контрагента
     */
    @Override
    public void requestLinkContractor(String INN) {
        // As with deletion, the request needs the fragment's view for its tags.
        final View rootView = fragment.getView();
        if (rootView == null) return;

        showProgress();

        // The INN is part of the worker id, so each contractor gets its own request id, for
        // example INN 123 gives "...ContractorLinkDataWorker.123".
        final String workerId = "com.valritix.mbcphone.threads.worker.ContractorLinkDataWorker." + INN;
        final Bundle workerParameters = new Bundle();
        workerParameters.putString("INN", INN);

        rootView.setTag(workerId);
        // This handler is stored under the presenter tag, and onLinkContractorRequestDone hides
        // the progress dialog shown below.
        rootView.setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startWorker(fragment, workerId, bankData,
                106, workerParameters);
    }
}
