/*
 * Loads SBP analytics for a filter set through refreshList and turns each response into the rows
 * the adapter draws. onRequestDone converts the raw result through buildDataList before the
 * superclass receives it. A total with entries becomes its rate followed by bar-chart data, and a
 * currency position becomes pie-chart data followed by its items. setupWorkerParameters sends the
 * filter's fields and expands the all-accounts choice into the customer's RUR account ids, while
 * doRefresh keys the worker by a hash of the filter.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;

import app.callbacks.ReceiverRegistry;
import app.filter.SbpAnalyticsFilter;
import app.format.AccountUtils;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.StringIds;

import app.analytics.BarDataBuilder;
import app.analytics.PieDataBuilder;

import com.valritix.mbcphone.adapters.AnalyticsRVAdapter;
import com.valritix.mbcphone.adapters.SbpAnalyticsRVAdapter;
import com.valritix.mbcphone.structures.AmountWithList;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CurrencyPosition;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SbpAnalyticsPresenter extends PagingListPresenter {

    /**
     * Set by refreshList(SbpAnalyticsFilter), and doRefresh and setupWorkerParameters both
     * dereference it, so it must be set before any refresh.
     */
    private SbpAnalyticsFilter filter;
    private BarDataBuilder barDataBuilder;
    private PieDataBuilder pieDataBuilder;

    public SbpAnalyticsPresenter(ReceiverRegistry requester, BankDataIndex bankDataIndex) {
        super(requester, bankDataIndex);
        workerDataType = 179;
        // The requester must be a Fragment. Its context, which is null if the fragment is not yet
        // attached, is passed to both chart builders and kept for every later response.
        Context context = ((Fragment) requester).getContext();
        barDataBuilder = new BarDataBuilder(context);
        pieDataBuilder = new PieDataBuilder(context);
    }

    @SuppressWarnings("unchecked")
    private List<Object> buildDataList(Bundle params, Object data) {
        if (data instanceof AmountWithList) {
            // The dates are read from the request params, not from the filter field.
            String startDate = params.getString("StartDatePeriod");
            String endDate = params.getString("EndDatePeriod");
            List<Object> allData = new ArrayList<>();
            AmountWithList amountWithList = (AmountWithList) data;
            allData.add(amountWithList.rate);
            allData.add(barDataBuilder.build(startDate, endDate, amountWithList.entries));
            return allData;
        } else if (data instanceof CurrencyPosition) {
            List<Object> allData = new ArrayList<>();
            allData.add(pieDataBuilder.build(((CurrencyPosition)data)));
            allData.addAll(((CurrencyPosition) data).items);
            return allData;
        } else {
            return null;
        }
    }

    private int[] getAccountIdsList(int accountItemId) {
        // For the all-accounts item, the list holds every RUR account id of the current customer.
        // Otherwise it holds only the chosen id, so 42 becomes {42}.
        if (AccountUtils.isAllAccountsItem(accountItemId)) {
            // Все р/с
            return bankData.getCustomerSummary(AccountUtils.getCustomerBankRecordId()).getAccountIdsByCurrency("RUR", false);
        } else {
            // Один выбранный счёт
            return new int[]{accountItemId};
        }
    }

    @Override
    public void doRefresh() {
        // Objects.hash starts from 1 and folds each field as 31 times the running value plus the
        // field's hash. For two int fields 1 and 2 alone it gives 31*(31+1)+2 = 994. Equal filters
        // therefore reuse one worker id.
        workerId = "com.valritix.mbcphone.threads.worker.SbpAnalyticsDataWorker." + Objects.hash(
                filter.typeOper,
                filter.tspId,
                filter.tsp,
                filter.phone,
                filter.period,
                filter.startDate,
                filter.endDate,
                filter.minAmount,
                filter.maxAmount,
                filter.operationType,
                filter.accountId,
                filter.status);
        super.doRefresh();
    }

    @Override
    public synchronized void drawError(String errorTitle, String errorStatus) {
        if (emptyView != null) {
            // The empty view is made visible before the superclass handles the error.
            emptyView.setVisibility(View.VISIBLE);
        }
        super.drawError(errorTitle, errorStatus);
    }

    @Override
    public synchronized void drawList(Bundle params, Object data) {
        super.drawList(params, data);
        if (emptyView != null) {
            // A null list and an empty list both count as empty and make the empty view visible.
            boolean containsData = data != null && ((List) data).size() > 0;
            emptyView.setVisibility(containsData ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View drawView() {
        View view = super.drawView();
        // Index 0 must exist after super.drawView(), because RecyclerView throws
        // IndexOutOfBoundsException otherwise. The divider for contractor cash holders replaces
        // it.
        recyclerView.removeItemDecorationAt(0);
        @ColorInt int dividerColor = ThemeResources.getThemeColor(recyclerView.getContext(),
                StringIds.key_dividerColor,
                ColorRes.separator);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.large_vertical_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        builder.targetClassesForDivider = new Class[]{AnalyticsRVAdapter.ContractorCashViewHolder.class};
        builder.rightMarginRes = builder.leftMarginRes = Dimens.page_side_margin;
        builder.addToLastItem = true;
        DividerDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);
        // The current top padding is kept, the side padding is set to zero, and the bottom padding
        // uses last_card_bottom_padding.
        recyclerView.setPadding(
                0, recyclerView.getPaddingTop(), 0,
                view.getResources().getDimensionPixelSize(Dimens.last_card_bottom_padding)
        );
        return view;
    }

    @Override
    public void initAdapter() {
        adapter = new SbpAnalyticsRVAdapter();
    }

    @Override
    public void onRequestDone(Bundle params, Object data) {
        // The result is converted first, so superclass handling always works on row lists rather
        // than the raw response.
        super.onRequestDone(params, buildDataList(params, data));

    }

    public void refreshList(SbpAnalyticsFilter filter) {
        this.filter = filter;
        super.refreshList();
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        workerParameters.putString("StartDatePeriod", filter.startDate);
        workerParameters.putString("EndDatePeriod", filter.endDate);
        workerParameters.putString("MinAmount", filter.minAmount);
        workerParameters.putString("MaxAmount", filter.maxAmount);
        workerParameters.putString("TSP_ID", filter.tspId);
        workerParameters.putString("PHONE_NUMBER", filter.phone);
        workerParameters.putInt("OperationType", filter.operationType);
        workerParameters.putInt("TypeOper", filter.typeOper);
        // AccountsIds is an int array, which holds many ids for the all-accounts choice and one id
        // otherwise.
        workerParameters.putIntArray("AccountsIds", getAccountIdsList(filter.accountId));
        workerParameters.putString("Status", filter.status);
    }

}
