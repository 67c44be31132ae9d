/*
 * Lists the reference types available to the customer, and tapping one opens
 * ReferencePetitionFormActivity to start a new petition of that type. doRefresh and
 * setupWorkerParameters prepare a worker request scoped by the customer record id. drawList draws
 * the page and shows a localised empty message when nothing came back. drawView wires item taps to
 * forwardItemClick through a PresenterCallbackDispatcher.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.format.AccountUtils;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.ReferencePetitionFormActivity;
import com.valritix.mbcphone.adapters.ReferencesRVAdapter;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;

import java.util.List;

public class ReferencesListPresenter extends PagingListPresenter {

    public ReferencesListPresenter(DefaultFragment workerContext, BankDataIndex bankDataIndex) {
        super(workerContext, bankDataIndex);
        workerDataType = 193;
    }

    /**
     * Static entry point for the click dispatcher, which cannot call the private handler directly.
     */
    public static void forwardItemClick(ReferencesListPresenter instance, View view, int position) {
        instance.handleItemClick(view, position);
    }

    private void handleItemClick(View view, int position) {
        if (((Fragment) this.workerContext).getActivity() != null) {
            // The activity is used as the context, so startActivity works without
            // FLAG_ACTIVITY_NEW_TASK.
            Context context = ((Fragment) this.workerContext).getActivity();
            if (context == null)
                return;
            // Ignores positions for which the adapter holds no item.
            if (!adapter.hasItem(position))
                return;

            ReferencesRVAdapter referencePetitionsAdapter = (ReferencesRVAdapter) this.adapter;
            ReferenceParams documentItem = referencePetitionsAdapter.getItem(position);
            Intent intent = new Intent(context, ReferencePetitionFormActivity.class);
            // The form receives ActionID NEW and the reference type id of the tapped item as
            // extras.
            intent.putExtra("ActionID", "NEW");
            intent.putExtra("REFERENCE_TYPE_ID", documentItem.getReferenceTypeId());
            context.startActivity(intent);
        }
    }

    @Override
    public void doRefresh() {
        // The worker tag is set before super.doRefresh() so that the inherited refresh uses it.
        workerId = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.ReferenceListDataWorker.."));
        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle params, Object data) {
        super.drawList(params, data);
        // A null page and an empty page both count as empty and show the noAvailableReferences
        // text.
        boolean containsData = data != null && ((List) data).size() > 0;
        if (emptyView != null) {
            emptyView.setText(LocalizationUtils.getLocalizedString(((Fragment) workerContext).getContext(), StringIds.noAvailableReferences));
            emptyView.setVisibility(containsData ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View drawView() {
        View view = super.drawView();
        // Taps go through a PresenterCallbackDispatcher created with the value 16. The existing
        // decorations are left in place here.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(view.getContext(), new PresenterCallbackDispatcher(this, 16)));
        return view;
    }

    @Override
    public void initAdapter() {
        adapter = new ReferencesRVAdapter();
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
    }

}
