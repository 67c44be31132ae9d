/*
 * Drives one swipe-to-refresh RecyclerView that is filled page by page by a single background
 * worker named by workerId. drawView builds the views, a divider and an endless-scroll listener,
 * and must run before any refresh. doRefresh clears the list and calls loadData, which builds the
 * worker parameters through setupWorkerParameters and starts the worker. The worker answers
 * through onRequestDone, which appends data in drawList, or onRequestFailed, which shows a toast
 * in drawError. listState, read and written through synchronized accessors, together with the
 * swipe layout's tag, blocks duplicate refreshes and drops stale responses.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callbacks.ReceiverRegistry;
import app.callbacks.RequestListener;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.PagingListRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.EndlessRecyclerViewScrollListener;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;

public abstract class PagingListPresenter
        implements
        RequestListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Cast to Fragment in drawView, so it must also be a Fragment.
     */
    public ReceiverRegistry workerContext;
    protected BankDataIndex bankData;
    protected TextView emptyView;
    protected RecyclerView recyclerView;
    protected PagingListRVAdapter adapter;
    protected SwipeRefreshLayout swipeLayout;
    protected boolean hasMoreData = false;
    protected EndlessRecyclerViewScrollListener endlessScrollListener;
    protected int currentPageNumber = 0;
    /**
     * Subclasses set this before doRefresh runs; doRefresh calls equals on it, so it must not be
     * null there.
     */
    protected String workerId;
    protected int workerDataType;
    protected Bundle workerParameters;
    /**
     * LOADING from doRefresh until drawList, drawError or drawErrorWarning sets it back to READY.
     */
    protected SimpleLoadState listState = SimpleLoadState.READY;

    public PagingListPresenter(ReceiverRegistry caller, BankDataIndex bankData) {
        workerContext = caller;
        this.bankData = bankData;
    }

    public void doRefresh() {
        // A refresh already running for this same worker is not restarted.
        if ((getListState() == SimpleLoadState.LOADING) && workerId.equals(swipeLayout.getTag())) {
            return;
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        setListState(SimpleLoadState.LOADING);
        swipeLayout.setRefreshing(true);
        // The tag records which worker the shown data belongs to; isWrongWorkerIdForIncomingData
        // compares against it.
        swipeLayout.setTag(workerId);
        swipeLayout.setTag(ResourceIds.PresenterObjectTag, this);
        adapter.clear();
        endlessScrollListener.resetState();
        // Paging restarts here: with hasMoreData cleared, loadData sends page 0.
        currentPageNumber = 0;
        hasMoreData = false;
        loadData();
    }

    /**
     * Ends loading and turns paging off, so the scroll listener stops asking for more after an
     * error.
     */
    public synchronized void drawError(String errorText, String errorId) {
        setListState(SimpleLoadState.READY);
        hasMoreData = false;
        adapter.setHasMoreData(hasMoreData);
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        Context c = swipeLayout.getContext();
        Toast.makeText(c, errorText, Toast.LENGTH_SHORT).show();
    }

    public void drawErrorWarning(String errorText, String errorId) {
        setListState(SimpleLoadState.READY);
        hasMoreData = false;
        adapter.setHasMoreData(hasMoreData);
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        // Needs the swipe layout's context to be an AppCompatActivity, or the cast throws.
        DialogHelper.showWarningDialog((AppCompatActivity) swipeLayout.getContext(), errorText);
    }

    public synchronized void drawList(Bundle callerArguments, Object responseData) {
        // Responses meant for another worker are dropped without touching state.
        if (isWrongWorkerIdForIncomingData()) {
            return;
        }
        setListState(SimpleLoadState.READY);
        // A missing HasMoreData flag reads as false, which ends paging.
        hasMoreData = callerArguments.getBoolean("HasMoreData", false);
        adapter.updateData(responseData);
        adapter.setHasMoreData(hasMoreData);
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    public View drawView() {
        initAdapter();

        View view =
                ((Fragment) workerContext).getLayoutInflater()
                        .inflate(LayoutIds.swipe_refresh_layout, null);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(ResourceIds.swipeContainer);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(ResourceIds.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        int dividerColor = ThemeResources.getThemeColor(
                recyclerView.getContext(),
                StringIds.key_dividerColor,
                ColorRes.lightGreyBlue
        );
        // This divider is the first item decoration added, so it sits at index 0.
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        builder.rightMarginRes = builder.leftMarginRes = Dimens.page_side_margin;
        builder.addToLastItem = true;
        DividerDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        endlessScrollListener =
                new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        // totalItemsCount must be positive, so an empty list never asks for a next
                        // page.
                        if (hasMoreData && (totalItemsCount > 0)) {
                            loadData();
                        }
                    }
                };
        recyclerView.addOnScrollListener(endlessScrollListener);
        return view;
    }

    /**
     * Subclasses assign adapter here; drawView uses it right after.
     */
    public void initAdapter() {
    }

    public synchronized SimpleLoadState getListState() {
        return listState;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * True only when workerId is set and differs from the tag; with an empty workerId every
     * response is accepted.
     */
    public boolean isWrongWorkerIdForIncomingData() {
        return
                (! TextUtils.isEmpty(workerId))
                        && (! workerId.equals(swipeLayout.getTag()));
    }

    /**
     * The page number rises before each load when more data was reported: from 0 with hasMoreData
     * true, the request sends page 1. Load-more calls reach this method without doRefresh's
     * duplicate check.
     */
    public void loadData() {
        if (hasMoreData) {
            currentPageNumber ++;
        }
        setupWorkerParameters();
        MBSClient.getAppContext().getMainDataManager()
                .startWorker(workerContext, workerId, bankData, workerDataType, workerParameters);
    }

    @Override
    public void onRefresh() {
        doRefresh();
    }

    @Override
    public void onRequestDone(Bundle callerArguments, Object responseData) {
        drawList(callerArguments, responseData);
    }

    @Override
    public void onRequestFailed(Bundle callerArguments, String errorText, String errorId) {
        drawError(errorText, errorId);
    }

    public void refreshList() {
        // Posts doRefresh to the swipe layout's queue so it runs later on the UI thread.
        swipeLayout.post(() -> doRefresh());
    }

    public void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
    }

    public synchronized void setListState(SimpleLoadState state) {
        listState = state;
    }

    /**
     * Replaces the bundle on every load; overrides must call this first and then add their own
     * keys.
     */
    public void setupWorkerParameters() {
        workerParameters = new Bundle();
        workerParameters.putInt("PageNumber", currentPageNumber);
    }

    /**
     * Runs doRefresh at once, unlike refreshList.
     */
    public static void runRefreshList(PagingListPresenter presenter) {
        presenter.doRefresh();
    }
}
