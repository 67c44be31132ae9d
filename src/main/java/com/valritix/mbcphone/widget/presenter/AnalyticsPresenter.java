/*
 * Loads analytics data for an AnalyticsFilter through the paging list presenter and shapes each
 * result for AnalyticsRVAdapter. refreshList stores the filter, which the refresh and worker setup
 * then read. doRefresh derives a worker ID from a hash of the filter fields, and
 * setupWorkerParameters copies those fields into the worker bundle. onRequestDone turns an
 * amount-with-list result into a rate row plus bar chart data, and a currency position into pie
 * chart data followed by its items. The empty view is shown on errors and on empty lists, and
 * drawView adds a divider for contractor cash rows.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.callbacks.ReceiverRegistry;
import app.filter.AnalyticsFilter;
import app.resources.StringIds;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;

import app.analytics.BarDataBuilder;
import app.analytics.PieDataBuilder;

import com.valritix.mbcphone.adapters.AnalyticsRVAdapter;
import com.valritix.mbcphone.structures.AmountWithList;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CurrencyPosition;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AnalyticsPresenter extends PagingListPresenter {

    private AnalyticsFilter filter;
    private BarDataBuilder barDataBuilder;
    private PieDataBuilder pieDataBuilder;

    /**
     * The observer must be a Fragment, because its context is used by both chart builders.
     */
    public AnalyticsPresenter(ReceiverRegistry observer, BankDataIndex bankDataIndex) {
        super(observer, bankDataIndex);
        workerDataType = 134;

        Fragment fragment = (Fragment) observer;
        barDataBuilder = new BarDataBuilder(fragment.getContext());
        pieDataBuilder = new PieDataBuilder(fragment.getContext());
    }

    private List<Object> buildDataList(Bundle bundle, Object data) {
        // Produces a two-item list: the rate, then bar data built from the entries for the
        // requested period.
        if (data instanceof AmountWithList) {
            String startDate = bundle.getString("StartDatePeriod");
            String endDate = bundle.getString("EndDatePeriod");
            ArrayList<Object> filledList = new ArrayList<>();
            AmountWithList rowData = (AmountWithList) data;
            filledList.add(rowData.rate);
            filledList.add(barDataBuilder.build(startDate, endDate, rowData.entries));
            return filledList;
        }

        // Puts the pie chart data first, then every currency position item.
        if (data instanceof CurrencyPosition) {
            ArrayList<Object> mixedDataList = new ArrayList<>();
            mixedDataList.add(pieDataBuilder.build((CurrencyPosition) data));
            mixedDataList.addAll(((CurrencyPosition) data).items);
            return mixedDataList;
        }

        // Any other result, including an error object, reaches the superclass as null.
        return null;
    }

    @Override
    public void doRefresh() {
        // Equal filter values give the same ID, and a change in any listed field gives a different
        // one unless the hashes collide. The filter must have been set by refreshList first.
        workerId = "com.valritix.mbcphone.threads.worker.AnalyticsDataWorker." + Objects.hash(
                filter.contractorName, filter.period,
                filter.startDate, filter.endDate,
                filter.minAmount, filter.maxAmount,
                filter.operationType, filter.accountId
        );

        super.doRefresh();
    }

    @Override
    public synchronized void drawError(String title, String message) {
        // Made visible before the superclass draws the error.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }

        super.drawError(title, message);
    }

    @Override
    public synchronized void drawList(Bundle bundle, Object dataList) {
        super.drawList(bundle, dataList);

        if (emptyView != null) {
            // The empty view is shown when the list is null or empty and hidden otherwise.
            boolean hasData = dataList != null && ((List)dataList).size() > 0;
            emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View drawView() {
        View view = super.drawView();

        // Removes the decoration at index 0 before the divider below is added.
        recyclerView.removeItemDecorationAt(0);
        int color = ThemeResources.getThemeColor(recyclerView.getContext(),
                StringIds.key_dividerColor, ColorRes.separator);
        DividerDecoration.Builder builder =
                new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.large_vertical_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = color;
        // Dividers are drawn only after contractor cash rows, including the last item, inset by
        // the page margin on both sides.
        builder.targetClassesForDivider = new Class[]{
                AnalyticsRVAdapter.ContractorCashViewHolder.class};
        builder.rightMarginRes =
                builder.leftMarginRes = Dimens.page_side_margin;
        builder.addToLastItem = true;
        DividerDecoration divider = builder.build();

        recyclerView.addItemDecoration(divider);

        return view;
    }

    @Override
    public void initAdapter() {
        adapter = new AnalyticsRVAdapter();
    }

    @Override
    public void onRequestDone(Bundle requestParameters, Object dataOrError) {
        // Results are reshaped before the superclass handles them.
        super.onRequestDone(requestParameters, buildDataList(requestParameters, dataOrError));
    }

    public void refreshList(AnalyticsFilter filter) {
        this.filter = filter;
        super.refreshList();
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        // Copies the filter into the worker bundle; StartDatePeriod and EndDatePeriod are the keys
        // buildDataList reads back from the request bundle.
        workerParameters.putInt("AccountID", filter.accountId);
        workerParameters.putString("StartDatePeriod", filter.startDate);
        workerParameters.putString("EndDatePeriod", filter.endDate);
        workerParameters.putString("MinAmount", filter.minAmount);
        workerParameters.putString("MaxAmount", filter.maxAmount);
        workerParameters.putString("Receivers", filter.contractorName);
        workerParameters.putInt("OperationType", filter.operationType);
    }

}
