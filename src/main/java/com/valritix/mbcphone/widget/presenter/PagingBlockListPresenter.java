/*
 * Drives a swipe-to-refresh RecyclerView whose content is split into blocks, each loaded by its
 * own background worker started through the main data manager. drawBlocksList must run first,
 * because it builds the views, the adapter (through the subclass's initRVAdapter) and the
 * endless-scroll listener that later steps use. doRefresh resets paging and starts a worker for
 * every block that has a key. The workers answer through onRequestDone or onRequestFailed, which
 * find the block by the "CardPosition" argument, mark it READY and pass data to the adapter. Only
 * the last block pages: scrolling near the end reloads it with the next page number while
 * hasMoreData is true.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callbacks.RequestListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.adapters.PagingBlockListRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

public abstract class PagingBlockListPresenter
        implements
        RequestListener,
        SwipeRefreshLayout.OnRefreshListener {

    protected final DefaultFragment workerContext;
    protected final BankDataIndex bankData;
    protected RecyclerView recyclerView;
    protected PagingBlockListRVAdapter adapter;
    protected SwipeRefreshLayout swipeLayout;
    /**
     * Per-block load records; an index here matches the adapter position and the same index in
     * blocksData, so removeBlock deletes from both.
     */
    protected final List<LoadResult> blocksList;
    /**
     * Pairs whose first element is the key searched by findBlockPositionByKey.
     */
    protected final List<Pair> blocksData;
    /**
     * Taken from the "HasMoreData" argument of the latest response; decides whether the last block
     * asks for the next page.
     */
    protected boolean hasMoreData = false;
    protected EndlessRecyclerViewScrollListener endlessScrollListener;
    /**
     * Page number last sent for the last block; starts at 0 and rises by one for each load-more
     * request.
     */
    protected int currentPageNumber = 0;

    public PagingBlockListPresenter(DefaultFragment activity, BankDataIndex bankData) {
        this.workerContext = activity;
        this.bankData = bankData;
        this.blocksList = new ArrayList<>();
        this.blocksData = new ArrayList<>();
    }

    /**
     * Resets paging so the last block restarts at its current page: hasMoreData is cleared before
     * the loop, so doRefreshBlock sends currentPageNumber (just set to 0) without incrementing it.
     * Clearing the RecyclerView tag lets blocks still marked LOADING be restarted instead of
     * skipped.
     */
    public synchronized void doRefresh() {
        endlessScrollListener.resetState();
        currentPageNumber = 0;
        hasMoreData = false;
        adapter.setHasMoreData(hasMoreData);
        swipeLayout.setRefreshing(true);
        recyclerView.setTag(null);
        for(int i = 0; i < blocksList.size(); i++) {
            doRefreshBlock(i);
        }
    }

    /**
     * Starts the worker for one block; blocks without a key are left untouched and never reach
     * LOADING.
     */
    public void doRefreshBlock(int blockPos) {
        LoadResult block = blocksList.get(blockPos);
        String layoutTag = getBlocksListId();
        if (block.key != null) {
            LoadState blockState;
            synchronized (block) {
                blockState = block.state;
            }
            // A block already loading is skipped only while the RecyclerView tag still equals this
            // list's id, so a refresh, which clears the tag, can restart it.
            if (blockState == LoadState.LOADING && layoutTag.equals(recyclerView.getTag())) {
                return;
            }
            synchronized (block) {
                block.state = LoadState.LOADING;
            }
            recyclerView.setTag(layoutTag);
            recyclerView.setTag(ResourceIds.PresenterObjectTag, this);
            block.extras.putString("WORKER_LAYOUT_TAG", layoutTag);
            // Only the last block gets a page number. With hasMoreData true and currentPageNumber
            // 2, the counter becomes 3 and 3 is sent; with hasMoreData false, 2 is sent and the
            // counter stays.
            if (blockPos == blocksList.size() - 1) {
                block.extras.putInt("PageNumber", hasMoreData ? ++ currentPageNumber : currentPageNumber);
            }
            MBSClient.getAppContext().getMainDataManager().startWorker(workerContext, block.key, bankData, block.page, block.extras);
        }
    }

    /**
     * Builds the view tree and must run before doRefresh, doRefreshBlock or isRefreshing, which
     * all use the fields set here.
     */
    public View drawBlocksList() {
        initRVAdapter();
        Context workerContextCtx = workerContext.getContext();

        View view = LayoutInflater.from(workerContextCtx).inflate(LayoutIds.swipe_refresh_layout, null);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(ResourceIds.swipeContainer);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(ResourceIds.recyclerView);
        recyclerView.setHasFixedSize(false);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(workerContext.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        endlessScrollListener =
                new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        // Load-more reloads only the last block, and only if the previous response
                        // reported more data.
                        if (hasMoreData) {
                            doRefreshBlock(blocksList.size() - 1);
                        }
                    }
                };
        recyclerView.addOnScrollListener(endlessScrollListener);
        return view;
    }

    /**
     * Returns the index of the first blocksData pair whose first element equals key, or -1 when
     * none does; key must not be null.
     */
    public int findBlockPositionByKey(String key) {
        return IntStream.range(0, blocksData.size())
                .filter(i -> key.equals(blocksData.get(i).first))
                .findFirst().orElse(-1);
    }

    /**
     * Joins the non-null block keys in order, so keys "a", null, "b" give "ab". doRefreshBlock
     * stores it as the RecyclerView tag to mark which list the running workers belong to.
     */
    public String getBlocksListId() {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < blocksList.size(); i++) {
            String loaderId = blocksList.get(i).key;
            if (loaderId != null) {
                sb.append(loaderId);
            }
        }
        return sb.toString();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Reads each state under the block's own lock, matching the synchronized writes elsewhere.
     */
    public boolean hasBlocksWithState(LoadState state) {
        for(LoadResult block : blocksList) {
            LoadState blockState;
            synchronized (block) {
                blockState = block.state;
            }
            if (blockState == state) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must assign adapter, which drawBlocksList uses right after this call.
     */
    public abstract void initRVAdapter();

    public boolean isRefreshing() {
        return swipeLayout.isRefreshing();
    }

    @Override
    public void onRefresh() {
        doRefresh();
    }

    @Override
    public void onRequestDone(Bundle callerArguments, Object responseData) {
        // CardPosition names the block that answered; a missing value falls back to block 0.
        int blockPos = callerArguments.getInt("CardPosition", 0);

        LoadResult block = blocksList.get(blockPos);
        synchronized (block) {
            block.state = LoadState.READY;
        }
        // HasMoreData is optional; when it is absent the previous paging flag is kept.
        if (callerArguments.containsKey("HasMoreData")) {
            hasMoreData = callerArguments.getBoolean("HasMoreData", false);
            adapter.setHasMoreData(hasMoreData);
        }
        adapter.updateBlock(blockPos, responseData);
        updateRefreshState();
        // With several workers this fires only after the last one still LOADING has answered.
        if (! hasBlocksWithState(LoadState.LOADING)) {
            onAllRequestsComplete();
        }
    }

    @Override
    public void onRequestFailed(Bundle callerArguments, String errorText, String errorId) {
        int blockPos = callerArguments.getInt("CardPosition", 0);

        LoadResult block = blocksList.get(blockPos);
        synchronized (block) {
            block.state = LoadState.READY;
        }
        if (callerArguments.containsKey("HasMoreData")) {
            hasMoreData = callerArguments.getBoolean("HasMoreData", false);
            adapter.setHasMoreData(hasMoreData);
        }
        // Only the last block is cleared on failure; other blocks keep the data they already show.
        if (blockPos == blocksList.size() - 1) {
            adapter.updateBlock(blockPos, null);
        }
        updateRefreshState();
        // The toast needs an attached activity, so a detached fragment skips it.
        if (workerContext.getActivity() != null) {
            Toast.makeText(workerContext.getActivity(), errorText, Toast.LENGTH_SHORT).show();
        }
        if (! hasBlocksWithState(LoadState.LOADING)) {
            onAllRequestsComplete();
        }
    }

    public void refreshBlocksList() {
        // Posting defers doRefresh to the swipe layout's UI thread queue instead of running it
        // inside the caller.
        swipeLayout.post(() -> doRefresh());
    }

    /**
     * Removes from both lists at the same index to keep them aligned, then animates the row
     * removal.
     */
    public void removeBlock(int blockPos) {
        blocksData.remove(blockPos);
        blocksList.remove(blockPos);
        adapter.notifyItemRemoved(blockPos);
    }

    // Stops the refresh indicator once no block with a worker is still loading
    public void updateRefreshState() {
        // A keyless block counts as ready even if its state says LOADING. The loop ends at the
        // first keyed block still loading, and an empty list leaves readyToStop true.
        boolean readyToStop = true;
        for(int i = 0; i < blocksList.size(); i++) {
            if (! readyToStop) {
                break;
            }
            LoadResult block = blocksList.get(i);
            LoadState blockState;
            synchronized (block) {
                blockState = block.state;
            }
            readyToStop =
                    blockState != LoadState.LOADING
                    || blocksList.get(i).key == null;
        }
        if (readyToStop) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Empty hook for subclasses, called after a response once no block remains LOADING.
     */
    public void onAllRequestsComplete() {

    }

    /**
     * Static entry point that runs doRefresh at once, without the post used by refreshBlocksList.
     */
    public static void runRefreshBlocksList(PagingBlockListPresenter presenter) {
        presenter.doRefresh();
    }
}
