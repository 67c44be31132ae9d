/*
 * Shows the contractor dictionary as a paged list and opens a contractor's group details on tap.
 * It runs two kinds of requests through the inherited workerId and workerDataType fields: the
 * default paging worker of type 116, set by setupWorkerForContractorsData, and a one-off group
 * lookup of type 189, set by loadContractorsGroup. Replies are routed by the WORKER_DATA_TYPE in
 * their request args. A finished, failed or cancelled lookup restores the paging worker, so later
 * refreshes page the list again. Adds, edits and deletes all end in a refresh that reuses the last
 * filter.
 */
package com.valritix.mbcphone.widget.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.ItemListCallbacks;
import app.callbacks.ReceiverRegistry;
import app.filter.StatusInfo;
import app.format.AccountUtils;
import app.resources.Dimens;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.ContractorFormActivity;
import com.valritix.mbcphone.adapters.ContractorsGroupRequisitesRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.ContractorsGroupRequisites;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;

import java.util.List;

public class ContractorListPresenter extends PagingListPresenter implements ItemListCallbacks {

    private final ActivityResultLauncher<Intent> addDataLauncher;
    private TextView actionsButton;
    /**
     * Handles actions on the group sheet shown after a lookup; it is built with this presenter so
     * it can call back here.
     */
    private final ContractorsGroupActionsHandler groupActionsHandler;
    /**
     * Last filter passed to refreshList; refreshes after add, edit and delete reuse it, and null
     * means empty search fields.
     */
    private StatusInfo filter;

    public ContractorListPresenter(ReceiverRegistry receiverRegistry, BankDataIndex bankData) {
        super(receiverRegistry, bankData);
        // The paging worker is set before anything else; swipeLayout may not exist yet, and the
        // method allows for that.
        setupWorkerForContractorsData();
        // receiverRegistry must be a DefaultFragment, because it is cast both here and to Fragment
        // below.
        groupActionsHandler = new ContractorsGroupActionsHandler((DefaultFragment) receiverRegistry,
                bankData, this);
        // AndroidX requires result launchers to be registered while the fragment is being set up,
        // so the presenter must be built at that point.
        addDataLauncher = ((Fragment)
                receiverRegistry).registerForActivityResult(new androidx.fragment.app.AppResultContract(4),
                this::onAddDataResult);
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();

        if (activity != null) {
            DialogHelper.hideProgress(activity);
        }
    }

    private void loadContractorsGroup(ContractorsGroupRequisites contractor) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();

        if (activity == null) {
            return;
        }

        String bankRecordId = contractor.getBankRecordID();
        String inn = contractor.getInn();
        String kpp = contractor.getKpp();

        // The lookup needs a bank record id or an INN; with neither, an error toast is shown
        // instead of a request.
        if (TextUtils.isEmpty(bankRecordId) && TextUtils.isEmpty(inn)) {
            showLoadDataError();
            return;
        }

        Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        params.putString("INN", inn);
        params.putString("KPP", kpp);
        params.putString("BankRecordID", bankRecordId);

        // Switching to type 189 and a fresh worker tag makes onRequestDone and onRequestFailed
        // route the reply to the group branch; swipeLayout gets the same tag.
        this.workerDataType = 189;
        this.workerId = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.ContractorsGroupGetDataWorker."));
        swipeLayout.setTag(workerId);

        MBSClient.getAppContext().getMainDataManager().sendRequest(workerContext, workerId, bankData, workerDataType, params);
    }

    void onAddDataResult(ActivityResult result) {
        // Only a completed form refreshes the list; a cancelled form leaves it unchanged.
        if (result.getResultCode() == Activity.RESULT_OK) {
            refreshList(filter);
        }
    }

    private void onActionsButtonClick(View v) {
        Fragment fragment = (Fragment) workerContext;
        Intent intent = new Intent(fragment.getContext(), ContractorFormActivity.class);
        // Opens the form in create mode; the result comes back through addDataLauncher to
        // onAddDataResult.
        intent.putExtra("ActionID", "NEW");
        intent.putExtra("TYPE", "TYPE_FULL");

        addDataLauncher.launch(intent);
    }

    /**
     * The args are ignored; the signature matches the message dialog callback.
     */
    void refreshAfterDelete(Bundle args) {
        refreshList(filter);
    }

    void onGroupItemClick(View view, int position) {
        FragmentActivity activity = ((Fragment) workerContext).getActivity();

        if (activity == null) {
            return;
        }

        // Taps on positions the adapter has no item for are ignored.
        if (!adapter.hasItem(position)) {
            return;
        }

        // The progress dialog goes up before the request so that its cancel button can end the
        // lookup through onProgressCancelled.
        showProgressWithCancel();
        loadContractorsGroup(((ContractorsGroupRequisitesRVAdapter) adapter).getItem(position));
    }

    void onProgressCancelled(Bundle args) {
        // Cancelling restores the paging worker so the next refresh pages the list again.
        setupWorkerForContractorsData();
    }

    private void setupRecyclerViewPadding() {
        if (recyclerView == null) {
            return;
        }

        // Extra bottom padding is added only while an actions button is set, so the last card
        // clears it; otherwise the padding is 0.
        int bottomPadding = actionsButton == null ? 0 : recyclerView.getResources().getDimensionPixelSize(Dimens.last_card_bottom_padding);

        recyclerView.setPadding(0, 0, 0, bottomPadding);
    }

    private void showLoadDataError() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();

        if (activity != null) {
            DialogHelper.showToast(activity, LocalizationUtils.getLocalizedString(activity, StringIds.dataLoadingError));
        }
    }

    private void showProgressWithCancel() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();

        if (activity == null) {
            return;
        }

        String message =
                LocalizationUtils.getLocalizedString(activity, StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog(activity, message, true, false,
                this::onProgressCancelled);
    }

    private void setupWorkerForContractorsData() {
        // Restores the paging worker type and tag; it is called from the constructor and whenever
        // a group lookup ends.
        this.workerDataType = 116;
        this.workerId = "com.valritix.mbcphone.threads.worker.DictionaryPagingDataWorker.";

        if (swipeLayout != null) {
            swipeLayout.setTag(workerId);
        }
    }

    /**
     * Обновление содержимого списка
     */
    @Override
    public void doRefresh() {
        // The empty view is hidden while reloading, and drawList decides its visibility again once
        // data arrives.
        if(emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle params, Object data) {
        super.drawList(params, data);

        if (emptyView != null) {
            // The empty view shows only when both the new page and the adapter are empty, so an
            // empty page after 20 loaded items keeps it hidden. A non-null data must be a List.
            boolean collectionIsNotEmpty = (data != null && ((List<?>) data).size() > 0) ||
                    recyclerView.getAdapter().getItemCount() > 0;
            int visibility = collectionIsNotEmpty ? View.GONE : View.VISIBLE;
            emptyView.setVisibility(visibility);
        }
    }

    @Override
    public View drawView() {
        View view = super.drawView();
        // Item taps go through a dispatcher built with this presenter and 0. Padding is applied
        // again here because recyclerView now exists.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
                recyclerView.getContext(), new ContractorListCallbackDispatcher(this, 0)
        ));

        setupRecyclerViewPadding();

        return view;
    }

    @Override
    public int getItemPosition(Object data) {
        // Returns -1 for every item.
        return -1;
    }

    @Override
    public void initAdapter() {
        // Creates the requisites adapter that onGroupItemClick casts to.
        adapter = new ContractorsGroupRequisitesRVAdapter();
    }

    @Override
    public void onDeleteItemDone(Bundle requestArgs) {
        FragmentActivity activity = ((Fragment) workerContext).getActivity();

        if (activity == null) {
            return;
        }

        // Progress is closed before the success message; confirming the message refreshes the list
        // with the current filter.
        hideProgress();
        DialogHelper.showMessageDialog(activity,
                LocalizationUtils.getLocalizedString(activity, StringIds.contractorSuccessfullyDeleted),
                requestArgs, this::refreshAfterDelete);
    }

    @Override
    public void onDeleteItemFailed(String message) {
        FragmentActivity activity = ((Fragment) workerContext).getActivity();

        if (activity == null) {
            return;
        }

        hideProgress();
    }

    @Override
    public void onEditItemDone(Bundle args) {
        refreshList(filter);
    }

    @Override
    public void onRequestDone(Bundle requestArgs, Object data) {
        // Only type 189 replies are handled here; all other types go to the superclass.
        int workerDataType = requestArgs.getInt("WORKER_DATA_TYPE");

        if (workerDataType == 189) {
            // The paging worker is restored first, so it is back in place even when the group
            // turns out empty.
            setupWorkerForContractorsData();
            hideProgress();
            AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();

            ContractorsGroup contractorsGroup = (ContractorsGroup) data;

            // A null group, or one with no contractors, gives an error toast instead of the sheet.
            if (contractorsGroup == null || contractorsGroup.getContractors().isEmpty()) {
                showLoadDataError();
                return;
            }

            if (activity != null) {
                FormUiUtils.showContractorSheet(activity, contractorsGroup, groupActionsHandler);
            }
        } else {
            super.onRequestDone(requestArgs, data);
        }
    }

    @Override
    public void onRequestFailed(Bundle requestArgs, String requestCode, String message) {
        int workerDataType = requestArgs.getInt("WORKER_DATA_TYPE");

        // A failed lookup restores the paging worker and closes progress; the superclass then
        // handles the failure for every type.
        if (workerDataType == 189) {
            setupWorkerForContractorsData();
            hideProgress();
        }

        super.onRequestFailed(requestArgs, requestCode, message);
    }

    public void refreshList(StatusInfo filter) {
        // The filter is stored before refreshing so that setupWorkerParameters reads the new one.
        this.filter = filter;
        refreshList();
    }

    public void setActionsButton(TextView actionsButton) {
        this.actionsButton = actionsButton;
        setupRecyclerViewPadding();

        if (actionsButton != null) {
            // The label is localized, and the click starts the add form.
            actionsButton.setText(LocalizationUtils.getLocalizedString(((Fragment) workerContext).getContext(),
                    StringIds.addContractor));
            actionsButton.setOnClickListener(this::onActionsButtonClick);
        }
    }

    public void setupActionsButtonVisibility(boolean visible) {
        if (actionsButton != null) {
            // Does nothing until setActionsButton supplies a button.
            actionsButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        workerParameters.putString("CustomerBankRecordId",
                AccountUtils.getCustomerBankRecordId());
        // The filter's code, title and description fill Search, INN and KPP; with no filter, all
        // three are empty strings.
        workerParameters.putString("Search", filter != null ? filter.code : "");
        workerParameters.putString("INN", filter != null ? filter.title : "");
        workerParameters.putString("KPP", filter != null ? filter.description : "");
        workerParameters.putString("DictionaryName", "ContractorsGroupRequisites");
        // Asks for the dictionary cache to be cleared on requests built with these parameters.
        workerParameters.putBoolean("ClearDictionaryCache", true);
    }

    /**
     * Static entry to the private add-button handler.
     */
    public static void handleActionsButtonClick(ContractorListPresenter presenter, View view) {
        presenter.onActionsButtonClick(view);
    }
}
