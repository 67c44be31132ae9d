/*
 * Shows a paged list of push-notification history for a filter passed to refreshList(RouteInfo),
 * which stores the filter and then starts the inherited refresh. doRefresh sets the worker id, and
 * setupWorkerParameters copies the filter into the worker's parameters. drawList trims the
 * incoming page against the adapter's current items, draws it, and switches the empty view.
 * drawView replaces the recycler's first decoration with a tinted divider limited to push history
 * item holders.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;

import app.callbacks.ReceiverRegistry;
import app.filter.RouteInfo;
import app.format.DocumentHelper;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.PushHistoryRVAdapter;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.List;

public class PushHistoryListPresenter extends PagingListPresenter {

    /**
     * Set only by refreshList(RouteInfo), and setupWorkerParameters dereferences it, so every
     * refresh has to start through that method.
     */
    private RouteInfo filter;

    public PushHistoryListPresenter(ReceiverRegistry requester, BankDataIndex bankDataIndex) {
        super(requester, bankDataIndex);
        workerDataType = 130;
    }

    @Override
    public void doRefresh() {
        // The tag is stored before super.doRefresh() so that the inherited refresh runs under this
        // presenter's worker id.
        workerId = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.PushHistoryListDataWorker.."));
        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle params, Object data) {
        // DocumentHelper receives the adapter's current items and the new page before the
        // superclass draws it. Whatever it removes from the head of the page never reaches the
        // list, and the empty-view check below sees the page as it is after this call.
        DocumentHelper.removeLeadingDuplicate(adapter.getData(), (List) data);
        super.drawList(params, data);

        // A null page and an empty page both count as empty and make the empty view visible.
        if (emptyView != null) {
            boolean containsData = data != null && ((List) data).size() > 0;
            emptyView.setVisibility(containsData ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View drawView() {
        View view = super.drawView();
        // Left, top and right padding are set to zero, so only the bottom inset remains.
        recyclerView.setPadding(
                0, 0, 0,
                view.getResources().getDimensionPixelSize(Dimens.card_top_bottom_padding)
        );
        // Index 0 must exist after super.drawView(), because RecyclerView throws
        // IndexOutOfBoundsException otherwise. The divider built below takes its place.
        recyclerView.removeItemDecorationAt(0);
        @ColorInt int dividerColor = ThemeResources.getThemeColor(recyclerView.getContext(),
                StringIds.key_dividerColor,
                ColorRes.separator);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        builder.targetClassesForDivider = new Class[]{PushHistoryRVAdapter.PushHistoryItemViewHolder.class};
        builder.rightMarginRes = builder.leftMarginRes = Dimens.page_side_margin;
        builder.addToLastItem = true;
        DividerDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);
        return view;
    }

    @Override
    public void initAdapter() {
        adapter = new PushHistoryRVAdapter();
    }

    @Override
    public void onRequestFailed(Bundle params, String requestType, String message) {
        // Failures are shown through drawErrorWarning, and super.onRequestFailed is not called.
        drawErrorWarning(requestType, message);
    }

    public void refreshList(RouteInfo filter) {
        this.filter = filter;
        super.refreshList();
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        // The filter's path, scheme and host are sent as the start date, the end date and the push
        // history type.
        workerParameters.putString("StartDatePeriod", filter.path);
        workerParameters.putString("EndDatePeriod", filter.scheme);
        workerParameters.putString("PushHistoryType", filter.host);
    }

}
