/*
 * Runs a search for one data type, taken from the fragment's SEARCH_DATA_TYPE argument, using the
 * base presenter's current searchText. Each refresh builds a worker id from the customer record
 * id, the data type and the text, and sends the text and type as worker parameters.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;

import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import app.format.AccountUtils;

public class SearchDetailsPresenter extends SearchPresenter {

    private String searchDataType;

    public SearchDetailsPresenter(DefaultFragment workerContext, BankDataIndex bankData) {
        super(workerContext, bankData);

        Bundle fragmentArgs = workerContext.getArguments();
        // The fragment must have arguments; otherwise getArguments returns null here.
        searchDataType = fragmentArgs.getString("SEARCH_DATA_TYPE");
    }

    /**
     * Try to refresh list data
     */
    @Override
    public void doRefresh() {
        // The id differs per query: record id 7, type T and text abc give
        // com.valritix.mbcphone.threads.worker.SearchDataWorker..7.T.abc.
        workerId = "com.valritix.mbcphone.threads.worker.SearchDataWorker.."
                + AccountUtils.getCustomerBankRecordId() + "." + searchDataType + "." + searchText;
        super.doRefresh();
    }

    /**
     * Proceed refresh process (called when user pulls down list)
     */
    @Override
    public void onRefresh() {
        doRefresh();
    }

    /**
     * Refresh list content
     */
    @Override
    public void refreshList() {
        // Posted to the swipe layout so the refresh runs later on its UI thread rather than inside
        // the caller.
        swipeLayout.post(() -> doRefresh());
    }

    /**
     * Build request parameters for worker
     */
    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        workerParameters.putString("Search", searchText);
        workerParameters.putString("SEARCH_DATA_TYPE", searchDataType);
    }

    public static void triggerRefresh(SearchDetailsPresenter presenter) {
        presenter.doRefresh();
    }
}
