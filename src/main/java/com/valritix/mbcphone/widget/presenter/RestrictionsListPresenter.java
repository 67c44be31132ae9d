/*
 * Shows a paged list of account restrictions for a ComparisonKey filter set by refreshList. The
 * filter drives three things. Its hashKey builds the worker id, setupWorkerParameters copies its
 * fields into the request, and its type selects the preview for a tapped item. drawList shows a
 * localised empty message when the page is empty.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.filter.ComparisonKey;
import app.format.AccountUtils;
import app.callbacks.ReceiverRegistry;
import app.resources.Dimens;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.RestrictionsListRVAdapter;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.RestrictionItem;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.List;

public class RestrictionsListPresenter extends PagingListPresenter {

    /**
     * Must be set by refreshList(ComparisonKey) before doRefresh, setupWorkerParameters or an item
     * click dereferences it.
     */
    private ComparisonKey filter;

    public RestrictionsListPresenter(ReceiverRegistry workerContext, BankDataIndex bankDataIndex) {
        super(workerContext, bankDataIndex);
        workerDataType = 121;
    }

    public static void forwardItemClick(RestrictionsListPresenter instance, View view, int position) {
        instance.handleItemClick(view, position);
    }

    private void handleItemClick(View view, int position) {
        if (((Fragment) this.workerContext).getActivity() != null) {
            FragmentActivity activity = ((Fragment) this.workerContext).getActivity();
            if (activity == null)
                return;
            // Ignores positions for which the adapter holds no item.
            if (!adapter.hasItem(position))
                return;

            RestrictionsListRVAdapter restrictionsListRVAdapter = (RestrictionsListRVAdapter) this.adapter;
            RestrictionItem item = restrictionsListRVAdapter.getItem(position);
            // The tapped RestrictionItem itself is passed under DATA, and filter.type selects the
            // preview, so every item in one list opens with the same type.
            Bundle params = new Bundle(1);
            params.putParcelable("DATA", item);
            FormUiUtils.showDocumentPreview((AppCompatActivity) activity, params, filter.type);
        }
    }

    @Override
    public void doRefresh() {
        // Appending hashKey() means equal filters share one worker id and filters with different
        // keys get separate ids.
        workerId = "com.valritix.mbcphone.threads.worker.RestrictionsListDataWorker.." + filter.hashKey();
        super.doRefresh();
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized void drawList(Bundle params, Object data) {
        super.drawList(params, data);

        boolean containsData = data != null && ((List) data).size() > 0;
        if (emptyView != null) {
            emptyView.setText(LocalizationUtils.getLocalizedString(((Fragment) workerContext).getContext(), StringIds.restrictionsEmptyMessage));
            emptyView.setVisibility(containsData ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View drawView() {
        View view = super.drawView();
        // Taps go through a PresenterCallbackDispatcher created with the value 16. Existing
        // decorations are kept, and a spaced divider that also follows the last item is added
        // after them.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(view.getContext(), new PresenterCallbackDispatcher(this, 17)));
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.large_plus_horizontal_margin;
        builder.addToLastItem = true;
        DividerDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);
        return view;
    }

    @Override
    public void initAdapter() {
        adapter = new RestrictionsListRVAdapter();
    }

    public void refreshList(ComparisonKey filter) {
        this.filter = filter;
        super.refreshList();
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        // ListType is always 1 for this list. The remaining values copy the filter's account and
        // seizure fields one to one.
        workerParameters.putInt("ListType", 1);
        workerParameters.putInt("AccountID", filter.accountId);
        workerParameters.putString("StartDatePeriod", filter.seizureStartDate);
        workerParameters.putString("EndDatePeriod", filter.seizureEndDate);
        workerParameters.putString("RestrictionActionSymptom", filter.restrictionActionSign);
        workerParameters.putString("MinAmount", filter.seizureMinAmount);
        workerParameters.putString("MaxAmount", filter.seizureMaxAmount);
        workerParameters.putString("RestrictionAllAccountFunds", filter.wholeSeizures);
        workerParameters.putString("RestrictionNumber", filter.seizureNumber);
    }

}
