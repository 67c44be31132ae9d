/*
 * Shows a paged history list for one document, using worker data type 142 with the document type
 * and bank record id read once from the fragment arguments. Each doRefresh rebuilds the worker id
 * from the current account key and document type before the paging superclass loads.
 * setupWorkerParameters adds both values to the parent's parameters.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.adapters.DocumentHistoryRVAdapter;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;

import app.format.AccountUtils;
import app.resources.Dimens;

import java.util.ArrayList;

public class DocumentHistoryPresenter extends PagingListPresenter {

    private final String documentType;
    private final String documentBankRecordId;

    public DocumentHistoryPresenter(DefaultFragment fragment, BankDataIndex bankDataIndex) {
        super(fragment, bankDataIndex);
        workerDataType = 142;
        // The fragment must have arguments; missing keys fall back to empty strings.
        final Bundle arguments = fragment.getArguments();
        documentType = arguments.getString("DocumentType", "");
        documentBankRecordId = arguments.getString("BankRecordID", "");
    }

    @Override
    public void doRefresh() {
        workerId = "com.valritix.mbcphone.threads.worker.DocumentHistoryDataWorker." + AccountUtils.getAccountKey() + "." + documentType;

        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle args, Object result) {
        super.drawList(args, result);
        // Rows already in the adapter count too, so an empty later page does not show the empty
        // view over items that are already loaded.
        final boolean hasItems =
                (result != null && ((ArrayList)result).size() > 0) ||
                (recyclerView.getAdapter().getItemCount() > 0);

        if (emptyView != null) {
            emptyView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View drawView() {
        View swipyView = super.drawView();
        // Drops the first decoration the parent view added, which must exist or RecyclerView
        // throws.
        recyclerView.removeItemDecorationAt(0);
        recyclerView.setPadding(0, 0, 0, ((androidx.fragment.app.Fragment) workerContext).getResources().getDimensionPixelSize(Dimens.card_top_bottom_padding));
        return swipyView;
    }

    @Override
    public void initAdapter() {
        adapter = new DocumentHistoryRVAdapter();
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        workerParameters.putString("DocumentType", documentType);
        workerParameters.putString("BankRecordID", documentBankRecordId);
    }
}
