/*
 * Shows a paged, filterable list of SBP operations and opens a bottom sheet with the details of a
 * tapped operation. Filter values given to refreshList(HistoryFilter) are stored, and
 * setupWorkerParameters turns them into worker parameters, so a filter must be set before the
 * first refresh. Tapping a row starts a separate worker with data type 202. onRequestDone sends
 * results of that type to showDocumentPreview and passes every other result to the base paging
 * logic. drawList and drawView adjust the base list's rendering with their own divider, padding
 * and empty-view toggling.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.adapters.SbpOperationsListRVAdapter;
import com.valritix.mbcphone.adapters.viewholders.SbpOperationViewHolder;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.BottomSheetState;
import com.valritix.mbcphone.dialogs.bottomsheet.SbpOperationBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.presenter.SbpOperationBottomFragmentPresenter;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import app.callbacks.ReceiverRegistry;
import app.filter.HistoryFilter;
import app.format.AccountUtils;
import app.format.DocumentHelper;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.List;

public class SbpOperationsListPresenter extends PagingListPresenter {

    /**
     * Optional; while it is null, drawList skips the empty-state toggling.
     */
    private TextView emptyView;
    /**
     * Set only through refreshList(HistoryFilter); setupWorkerParameters reads its fields without
     * a null check, so it must be set by then.
     */
    private HistoryFilter filter;

    public SbpOperationsListPresenter(ReceiverRegistry workerContext, BankDataIndex bankData) {
        super(workerContext, bankData);
        // Data type for paged list loads; it must stay different from 202, which onRequestDone
        // reserves for the single-operation result.
        workerDataType = 178;
    }

    /**
     * Called when list item is clicked
     *
     * @param view Clicked view
     * @param position View position in list
     */
    private void onItemClick(View view, int position) {
        // Positions outside the adapter data are ignored, for example a tap that lands during a
        // reload.
        if (!adapter.hasItem(position))
            return;

        Object item = adapter.getItem(position);
        // Only SbpOperation rows start a detail load; other item types get no reaction.
        if (item instanceof SbpOperation) {
            loadSbpOperationData(((SbpOperation)item).getOperationId());
        }
    }

    /**
     * Refresh data according to current state of parameters
     */
    @Override
    public void doRefresh() {
        // Form specific worker id for filtered data loading
        workerId = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.SbpOperationsListDataWorker.."));
        // The id must be assigned before the base refresh runs, because that call uses the current
        // workerId.
        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle bundle, Object data) {
        // Applied to the items already shown and to the incoming page before the base class draws
        // them.
        DocumentHelper.removeLeadingDuplicate(this.adapter.getData(), (List) data);
        super.drawList(bundle, data);
        if (emptyView != null) {
            // Counted after the base draw, so the page just added is included: zero items shows
            // the empty view, and one or more hides it.
            boolean isDataExists = ((SbpOperationsListRVAdapter) adapter).getItemCount() > 0;
            emptyView.setVisibility(isDataExists ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Prepare SBP operations list view
     *
     * @return Generated view
     */
    @Override
    public View drawView() {
        // The base view must already hold at least one item decoration, because index 0 is removed
        // next and RecyclerView throws on an out-of-range index.
        View view = super.drawView();

        // Remove default divider
        recyclerView.removeItemDecorationAt(0);

        // Add divider with paddings
        int dividerColor = ThemeResources.getThemeColor(recyclerView.getContext(),
                StringIds.key_dividerColor,
                ColorRes.lightGreyBlue);

        DividerDecoration.Builder dividerDecorationBuilder = new DividerDecoration.Builder(recyclerView.getContext());
        dividerDecorationBuilder.spaceRes = Dimens.large_plus_horizontal_margin;
        dividerDecorationBuilder.drawableRes = Drawables.divider;
        dividerDecorationBuilder.tintColor = dividerColor;
        // Dividers are drawn only under operation rows, and addToLastItem also puts one under the
        // final row.
        dividerDecorationBuilder.targetClassesForDivider = new Class[]{SbpOperationViewHolder.class};
        dividerDecorationBuilder.leftMarginRes = Dimens.page_side_margin;
        dividerDecorationBuilder.rightMarginRes = Dimens.page_side_margin;
        dividerDecorationBuilder.addToLastItem = true;
        DividerDecoration dividerDecoration = dividerDecorationBuilder.build();
        // Added after the default decoration was removed, so this is the only divider.
        recyclerView.addItemDecoration(dividerDecoration);

        // Add click listener
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView.getContext(),
                (position, itemView) -> onItemClick(itemView, position)));

        // Set bottom padding for the last item
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0,
                view.getResources().getDimensionPixelSize(Dimens.last_card_bottom_padding));

        // At this point the list has zero side padding, its original top padding and the last-card
        // bottom padding.
        return view;
    }

    /**
     * Initialize adapter for SBP operations list
     */
    @Override
    public void initAdapter() {
        // drawList and refreshList(HistoryFilter) cast adapter to this type, so any replacement
        // must keep it.
        adapter = new SbpOperationsListRVAdapter();
    }

    /**
     * Update UI after queue element processed
     *
     * @param workerParams Worker params
     * @param workerPayload Data from queue element
     */
    @Override
    public void onRequestDone(Bundle workerParams, Object workerPayload) {
        // The result type is read from the worker parameters; 202 is the data type that
        // loadSbpOperationData passes to startWorker.
        int dataType = workerParams.getInt("WORKER_DATA_TYPE");
        // A null or empty payload counts as no data, but the list state below is still reset.
        boolean hasData = workerPayload != null && ((List) workerPayload).size() > 0;

        // Clears the LOADING state and spinner set by loadSbpOperationData, and also ends any
        // pull-to-refresh, for every result type.
        setListState(SimpleLoadState.READY);
        swipeLayout.setRefreshing(false);

        // A detail result opens the sheet only when at least one operation arrived; an empty
        // detail result shows nothing and never reaches the base class.
        if (dataType == 202) {
            if (hasData)
                showDocumentPreview((ArrayList<SbpOperation>) workerPayload);
        } else
            super.onRequestDone(workerParams, workerPayload);
    }

    /**
     * Pass filter values and call list refresh
     *
     * @param filter Filter conditions
     */
    public void refreshList(HistoryFilter filter) {
        // Stored before the refresh so setupWorkerParameters builds the request from this filter;
        // the adapter receives the same filter.
        this.filter = filter;
        ((SbpOperationsListRVAdapter) adapter).setFilter(filter);
        refreshList();
    }

    /**
     * Build request parameters for worker
     */
    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        // Every filter field is copied under its own key, and a null string is stored as null.
        workerParameters.putString("CustomerBankRecordId",
                AccountUtils.getCustomerBankRecordId());

        // Holds either all of the customer's RUR accounts or the single chosen account; see
        // getAccountIdsList.
        workerParameters.putIntArray("AccountsIds", getAccountIdsList(filter.accountId));
        workerParameters.putString("TSP_ID", filter.tspId);
        workerParameters.putString("TSP_NAME", filter.tspName);
        workerParameters.putString("StartDatePeriod", filter.startDate);
        workerParameters.putString("EndDatePeriod", filter.endDate);
        workerParameters.putString("MinAmount", filter.minAmount);
        workerParameters.putString("MaxAmount", filter.maxAmount);
        workerParameters.putInt("OperationType", filter.operationType);
        workerParameters.putInt("TypeOper", filter.typeOper);
        workerParameters.putString("PHONE_NUMBER", filter.phoneNumber);
        workerParameters.putString("Status", filter.status);
    }

    /**
     * Set empty view
     *
     * @param textView Empty view
     */
    @Override
    public void setEmptyView(TextView textView) {
        emptyView = textView;
    }


    /**
     * When accountId means all accounts, returns the ids of the customer's accounts in currency
     * RUR; otherwise it wraps the one id, so accountId 42 yields {42}.
     */
    private int[] getAccountIdsList(int accountId) {
        int[] accountIds;
        if (AccountUtils.isAllAccounts(accountId)) {
            accountIds = bankData.getCustomerSummary(AccountUtils.getCustomerBankRecordId())
                    .getAccountIdsByCurrency("RUR", false);
        } else
            accountIds = new int[] {accountId};
        return accountIds;
    }

    private void loadSbpOperationData(String operationId) {
        // Uses a worker id separate from the list's, so the detail load does not reuse the paged
        // list worker.
        String workerId = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.SbpOperationDataWorker."));
        Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        params.putString("OperationID", operationId);

        swipeLayout.setTag(workerId);
        swipeLayout.setTag(ResourceIds.PresenterObjectTag, this);
        // The spinner and the LOADING state stay on until onRequestDone handles the 202 result.
        swipeLayout.setRefreshing(true);
        setListState(SimpleLoadState.LOADING);

        // Data type 202 is what routes the result to showDocumentPreview in onRequestDone.
        MBSClient.getAppContext().getMainDataManager().startWorker(workerContext, workerId, bankData,
                202, params);
    }

    private void showDocumentPreview(ArrayList<SbpOperation> operation) {
        // Requires workerContext to be a Fragment, and below a DefaultFragment; a detached
        // fragment has no activity, so no sheet opens.
        AppCompatActivity activity = (AppCompatActivity) ((Fragment)workerContext).getActivity();
        if (activity == null)
            return;

        // The sheet's listener is a new presenter bound to the same fragment, not this list
        // presenter.
        SbpOperationBottomFragmentPresenter bottomFragmentPresenter =
                new SbpOperationBottomFragmentPresenter((DefaultFragment) workerContext);

        Bundle params = new Bundle(2);
        params.putParcelableArrayList("SBP_OPERATION", operation);

        String fragmentTag = SbpOperationBottomFragment.TAG;
        // Removing any sheet with the same tag first keeps at most one operation sheet on screen.
        DialogHelper.removeFragmentByTag(activity, fragmentTag);

        SbpOperationBottomFragment bottomFragment = new SbpOperationBottomFragment();
        bottomFragment.setListener(bottomFragmentPresenter);
        bottomFragment.setArguments(params);
        // The sheet opens fully expanded.
        bottomFragment.setInitialHeight(BottomSheetState.EXPANDED);
        bottomFragment.show(activity.getSupportFragmentManager(), fragmentTag);
    }

    /**
     * Static entry point that forwards to the private click handler for callers outside this
     * class.
     */
    public static void onItemClick(SbpOperationsListPresenter target, View view, int position) {
        target.onItemClick(view, position);
    }
}
