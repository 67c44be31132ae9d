/*
 * Shows a paged list of filing items that are loaded by a background worker. The search criteria
 * come from a ComparisonKey filter. refreshList(filter) stores the filter before starting the base
 * refresh. doRefresh and setupWorkerParameters read that filter to build the worker id and the
 * request parameters. Tapping an item opens a document preview for it.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.ReceiverRegistry;
import app.filter.ComparisonKey;
import app.format.AccountUtils;
import app.resources.Dimens;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.FilingsListRVAdapter;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.FilingItem;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.List;

public class FilingsListPresenter extends PagingListPresenter {

    private ComparisonKey filter;

    public FilingsListPresenter(ReceiverRegistry workerContext, BankDataIndex bankData) {
        super(workerContext, bankData);
        // Worker data type 122 tags this list's requests.
        workerDataType = 122;
    }

    public static void handleItemClick(FilingsListPresenter presenter, View view, int position) {
        presenter.openFilingItem(view, position);
    }

    private void openFilingItem(View view, int position) {
        FragmentActivity activity = ((Fragment) workerContext).getActivity();
        if (activity == null) return;
        // Guards against taps on positions the adapter no longer holds, for example during a
        // reload.
        if (!adapter.hasItem(position)) return;

        FilingItem item = ((FilingsListRVAdapter) adapter).getItem(position);

        Bundle bundle = new Bundle(1);
        bundle.putParcelable("DATA", item);

        // Uses filter.type, so a filter must already be set; a tap before the first refreshList
        // would throw.
        FormUiUtils.showDocumentPreview((AppCompatActivity) activity, bundle, filter.type);
    }

    @Override
    public void doRefresh() {
        // Adds the filter's hashKey to the worker id, so each distinct filter gets its own worker
        // id.
        workerId = "com.valritix.mbcphone.threads.worker.FilingListDataWorker.." + filter.hashKey();
        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle result, Object value) {
        super.drawList(result, value);
        // A null result and an empty list are both treated as empty.
        boolean isEmpty = (value == null) || (((List) value).size() <= 0);
        if (emptyView != null) {
            // The empty text is set on every draw and is shown only when nothing was loaded.
            emptyView.setText(LocalizationUtils.getLocalizedString(((Fragment) workerContext).getActivity(), StringIds.documentsEmpty));
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View drawView() {
        View view = super.drawView();
        // Row taps go through a PresenterCallbackDispatcher tagged 8.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(view.getContext(),
                new PresenterCallbackDispatcher(this, 8)));
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.large_plus_horizontal_margin;
        builder.addToLastItem = true;
        DividerDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);
        return view;
    }

    @Override
    public void initAdapter() {
        adapter = new FilingsListRVAdapter();
    }

    /**
     * The filter must be stored before super.refreshList, because the refresh path reads it
     * through doRefresh and setupWorkerParameters.
     */
    public void refreshList(ComparisonKey filter) {
        this.filter = filter;
        super.refreshList();
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();

        String documentTypeDate[];
        // With no single type chosen, the set of filing types depends on mergedCardTypes; a chosen type
        // replaces the default set entirely.
        if (TextUtils.isEmpty(filter.filingsType)){
            // Example: an empty filingsType with mergedCardTypes true sends {"CARD1","CARD2"};
            // with mergedCardTypes false it sends {"CARD11","CARD12","CARD2"}.
            documentTypeDate = filter.mergedCardTypes
                    ? new String[]{"CARD1", "CARD2"}
                    : new String[]{"CARD11", "CARD12", "CARD2"};
        } else {
            documentTypeDate = new String[]{filter.filingsType};
        }
        // Every remaining field is copied from the filter as it is.
        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        workerParameters.putInt("ListType", 1);
        workerParameters.putInt("AccountID", filter.accountId);
        workerParameters.putStringArray("FilingsTypes", documentTypeDate);
        workerParameters.putString("StartDatePeriod", filter.filingStartDate);
        workerParameters.putString("EndDatePeriod", filter.filingEndDate);
        workerParameters.putString("MinAmount", filter.filingMinAmount);
        workerParameters.putString("MaxAmount", filter.filingMaxAmount);
        workerParameters.putString("FilingNumber", filter.filingNumber);
        workerParameters.putString("FilingDocumentType", filter.filingDocumentType);
        workerParameters.putString("FilingAccept", filter.possibleAccept);
    }
}
