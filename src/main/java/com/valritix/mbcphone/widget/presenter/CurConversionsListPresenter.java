/*
 * Shows currency-conversion documents as a paged list of up to two blocks: an optional
 * "Categories" block of status counts and an "Items" block of documents, each with its own
 * LoadResult in blocksList. refreshList stores the filter, rebuilds blocksData and blocksList from
 * it and starts a reload. Results come back through onRequestDone, routed by block index, and
 * onAllRequestsComplete drops a categories block that got no data. While the host is started,
 * local broadcasts about finished actions and closed document forms reload the list with the same
 * filter. A tapped document is either handed back to the calling activity in revoke mode or opened
 * as a read-only preview.
 */
package com.valritix.mbcphone.widget.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.activities.CurConversionFormActivity;
import com.valritix.mbcphone.adapters.CurConversionsRVAdapter;
import com.valritix.mbcphone.adapters.viewholders.CurConversionViewHolder;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.widget.action.ActionManager;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import app.filter.ItemInfo;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DocumentHelper;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.StringIds;

import java.util.List;
import java.util.Objects;

public class CurConversionsListPresenter extends PagingBlockListPresenter implements LifecycleEventObserver {

    /**
     * Block keys stored as Pair.first in blocksData; initBlocksList, getWorkerParameters and
     * onRequestDone match on them.
     */
    public static final String SECTION_CATEGORIES = "Categories";
    public static final String SECTION_ITEMS = "Items";

    private final CategoryClickListener categoryClickListener;
    private TextView emptyView;
    /**
     * Null until refreshList first runs; initBlocksData, getWorkerParameters, getBlocksListId and
     * onDocumentClick all read its fields, so refreshList must run before any refresh or tap.
     */
    private ItemInfo filter;

    private ActivityResultLauncher documentFormLauncher;


    public CurConversionsListPresenter(DefaultFragment worker, BankDataIndex bankData,
                                       CategoryClickListener categoryClickListener) {
        super(worker, bankData);
        this.categoryClickListener = categoryClickListener;
        // AndroidX rejects activity-result registrations made after the owner is created, so the
        // launcher is registered here, during construction.
        initLauncher();
        // Lets onStateChanged tie the broadcast receivers to the host's start and stop.
        worker.getLifecycle().addObserver(this);
    }


    // Lifecycle management

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Receivers are registered on every ON_START and removed on every ON_STOP, so the two
        // calls stay paired and broadcasts are handled only while the host is started; other
        // events are ignored.
        switch (event) {
        case ON_START:
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(workerContext.getActivity());
            androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", localBroadcastManager, pendingActionResultListener);
            androidx.mediarouter.media.CommonCalls.registerReceiver("DocumentFormClosed", localBroadcastManager, documentFormClosedListener);
            break;
        case ON_STOP:
            // Cases of a Java switch share one scope, so the variable declared under ON_START is
            // only reassigned here.
            localBroadcastManager = LocalBroadcastManager.getInstance(workerContext.getActivity());
            localBroadcastManager.unregisterReceiver(pendingActionResultListener);
            localBroadcastManager.unregisterReceiver(documentFormClosedListener);
            break;
    }
}


    // External events

    public void setActionsButton(TextView actionsButton) {
        // A missing button is tolerated and left untouched.
        if(actionsButton == null)
            return;

        actionsButton.setText(LocalizationUtils.getLocalizedString(workerContext.getContext(), StringIds.exchangeCurrency));
        actionsButton.setOnClickListener(new PresenterClickDispatcher(this, 3));
    }

    public void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
        // Stays hidden until the Items block reports a result in onRequestDone.
        if (this.emptyView != null)
            this.emptyView.setVisibility(View.GONE);
    }


    // Event listeners

    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario actionScenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            forwardActionResult(CurConversionsListPresenter.this, actionScenario);
        }
    };

    private final BroadcastReceiver documentFormClosedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Bundle.getBoolean returns false for a missing key, so only an explicit IS_OK of true
            // reloads the list.
            boolean isOk = bundle.getBoolean("IS_OK");
            if (isOk)
                forwardDocumentFormClosed(CurConversionsListPresenter.this);

        }
    };


    // Functional callbacks used by event listeners and external events forwarding methods

    public static void forwardItemClick(CurConversionsListPresenter p, View view, int position) {
        p.handleItemClick(view, position);
    }

    private void handleItemClick(View view, int position) {

        Object item = adapter.getItem(position);
        // Positions can hold rows that are not CurConversion objects; taps on those rows are
        // ignored.
        if(item instanceof CurConversion)
            onDocumentClick((CurConversion) item);
    }

    public static void forwardActionsButtonClick(CurConversionsListPresenter p, View actionsButton) {
        p.handleActionsButtonClick(actionsButton);
    }

    private void handleActionsButtonClick(View actionsButton) {
        // Opens an empty form with ActionID "NEW"; its result goes to the ActionManager registered
        // in initLauncher.
        Intent i = new Intent(workerContext.getContext(), CurConversionFormActivity.class);
        i.putExtra("ActionID", "NEW");
        documentFormLauncher.launch(i);

    }

    private void initLauncher() {
        ActionManager actionManager = MBSClient.getAppContext().getActionManager();
        // The ActionManager supplies the result contract and is also the callback that receives
        // the result.
        documentFormLauncher = workerContext
                .registerForActivityResult(actionManager.getDocumentFormForResultContract(), actionManager);
    }

    public static void forwardActionResult(CurConversionsListPresenter p, ActionScenario actionScenario) {
        p.catchActionResult(actionScenario);
    }

    private void catchActionResult(ActionScenario actionScenario) {
        // Only scenarios that ActionFlow reports as finalizable cause a reload.
        if(ActionFlow.isFinalizable(actionScenario))
            refreshList(filter);
    }

    public static void forwardDocumentFormClosed(CurConversionsListPresenter p) {
        p.catchDocumentFormSucceeded();
    }

    private void catchDocumentFormSucceeded() {
        refreshList(filter);
    }


    private void onDocumentClick(CurConversion document) {
        // In "FOR_REVOKE" mode a tap returns the document under "CancelDocument" with RESULT_OK
        // and closes the activity. In any other mode the document opens in preview with ActionID
        // "VIEW".
        if("FOR_REVOKE".equals(filter.id)) {
            Intent i = new Intent();
            i.putExtra("CancelDocument", document);
            workerContext.getActivity().setResult(Activity.RESULT_OK, i);
            workerContext.getActivity().finish();
        } else {
            // The capacity of 3 matches the three keys put below.
            Bundle args = new Bundle(3);
            args.putString("BankRecordID", document.getBankRecordID());
            args.putString("DocumentType", document.getDocumentType());
            args.putString("ActionID", "VIEW");
            FormUiUtils.showDocumentPreview((AppCompatActivity) workerContext.getActivity(), args, document.getDocumentType());
        }
    }


    /**
     * Sets the filter, rebuilds both block structures and points the adapter at the new
     * blocksData, then calls doRefresh, which rebuilds them again and reloads.
     */
    public void refreshList(ItemInfo filter) {
        this.filter = filter;
        initBlocksData();
        initBlocksList();
        adapter.setData(blocksData);
        doRefresh();
    }



    @Override
    public synchronized void doRefresh() {
        // The blocks are rebuilt on every refresh, so a refresh started elsewhere also follows the
        // current filter.
        initBlocksData();
        initBlocksList();
        // Items is always the last block: with categories there are two blocks and this is index
        // 1, without them there is one and it is index 0.
        int itemsBlockId = blocksData.size() - 1;
        // The items list is cleared to null before the reload, so documents from the previous
        // filter are not shown.
        blocksData.set(itemsBlockId, new Pair<>(blocksData.get(itemsBlockId).first, null));
        adapter.notifyDataSetChanged();
        super.doRefresh();
    }

    @Override
    public void initRVAdapter() {
        adapter = new CurConversionsRVAdapter();
        // The category click listener passed to the constructor is handed to the adapter.
        adapter.setData(blocksData);
        ((CurConversionsRVAdapter) adapter).setCategoryClickListener(categoryClickListener);
    }


    private void initBlocksData() {
        blocksData.clear();
        // Categories appear only for the unfiltered "ALL" view: id "ALL", kind -1 and no dates,
        // amounts or note (title is not checked). For example, id "ALL" with a start date in
        // subtitle gives only the Items block.
        if ("ALL".equals(filter.id)
                && filter.kind == -1 && filter.subtitle == null && filter.date == null
                && filter.value == null && filter.note == null)
            blocksData.add(new Pair<String, List<?>>(SECTION_CATEGORIES, null));
        blocksData.add(new Pair<String, List<?>>(SECTION_ITEMS, null));
    }

    private void initBlocksList() {
        blocksList.clear();
        LoadResult locResult = null;
        // initBlocksData sets only the two section keys, so each block gets one LoadResult, at the
        // same index as in blocksData.
        for (int i = 0; i < blocksData.size(); i++) {
            String blockKey = (String) blocksData.get(i).first;
            if (SECTION_CATEGORIES.equals(blockKey))
                locResult = new LoadResult("com.valritix.mbcphone.threads.worker.DocumentStatusesCountsDataWorker.",
                        59, getWorkerParameters(i));
            else if (SECTION_ITEMS.equals(blockKey))
                locResult = new LoadResult("com.valritix.mbcphone.threads.worker.CurConversionsListDataWorker.",
                        143, getWorkerParameters(i));

            if(locResult != null)
                blocksList.add(locResult);
        }
    }

    private Bundle getWorkerParameters(int blockId) {
        String blockName = (String) blocksData.get(blockId).first;
        Bundle parameters = new Bundle();
        // The block index travels with the request and is read back as CardPosition in
        // onRequestDone to find the block.
        parameters.putInt("CardPosition", blockId);
        parameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        parameters.putStringArray("DocumentTypes", new String[]{"OnlineCurConv"});
        // In revoke mode both blocks are limited to all of the customer's account ids.
        if("FOR_REVOKE".equals(filter.id)) {
            int[] accountsIds = bankData.getCustomerSummary(AccountUtils.getCustomerBankRecordId()).getAccountIds();
            parameters.putIntArray("AccountsIds", accountsIds);
        }
        if (SECTION_CATEGORIES.equals(blockName))
            parameters.putString("PAGE_NAME", "MainPage");
        else if (SECTION_ITEMS.equals(blockName)) {
            parameters.putString("CategoryName", filter.id);
            // A kind of -1 means no status filter, so the "Status" key is left out.
            if(filter.kind != -1)
                parameters.putInt("Status", filter.kind);
            // Generic filter fields map to request keys: subtitle to StartDatePeriod, date to
            // EndDatePeriod, value to MinAmount and note to MaxAmount.
            parameters.putString("StartDatePeriod", filter.subtitle);
            parameters.putString("EndDatePeriod", filter.date);
            parameters.putString("MinAmount", filter.value);
            parameters.putString("MaxAmount", filter.note);
        }
        return parameters;
    }


    @Override
    public String getBlocksListId() {
        // Hashing the seven filter fields gives each filter combination its own list id, so
        // changing any field, title included, changes the id.
        return "com.valritix.mbcphone.threads.worker.CurConversionsListDataWorker." + Objects.hash(
                filter.id, filter.kind, filter.title, filter.subtitle, filter.date,
                filter.value, filter.note);
    }


    @Override
    public void onAllRequestsComplete() {
        super.onAllRequestsComplete();
        int categoryIndex = findBlockPositionByKey(SECTION_CATEGORIES);
        // Checked after all blocks have loaded: a categories block whose data is still null is
        // removed.
        if (categoryIndex >= 0 && blocksData.get(categoryIndex).second == null)
            removeBlock(categoryIndex);
    }

    @Override
    public void onRequestDone(Bundle resultParameters, Object requestResultBody) {
        // Defaults to block 0 when the result carries no CardPosition.
        int blockId = resultParameters.getInt("CardPosition", 0);
        boolean isItems = SECTION_ITEMS.equals(blocksData.get(blockId).first);
        if (isItems) {
        	// For the Items block, the block's current list and the new page go to
        	// DocumentHelper.removeLeadingDuplicate before the base class handles the result.
        	DocumentHelper.removeLeadingDuplicate((List) ((Pair) adapter.getData().get(blockId)).second, (List)requestResultBody);
        }
        super.onRequestDone(resultParameters, requestResultBody);
        // Only a null items result shows the empty view; an empty list still hides it.
        if (isItems && emptyView != null)
            emptyView.setVisibility(requestResultBody != null ? View.GONE : View.VISIBLE);
    }


    @Override
    public View drawBlocksList() {


        View parent = super.drawBlocksList();

        // The outer padding is cleared and the list gets its own padding:
        // standard_horizontal_padding at the top and last_card_bottom_padding at the bottom.
        parent.setPadding(0,0,0,0);
        recyclerView.setPadding(0,
                parent.getResources().getDimensionPixelSize(Dimens.standard_horizontal_padding),
                0,
                parent.getResources().getDimensionPixelSize(Dimens.last_card_bottom_padding)
                );

        int tintColor = ThemeResources.getThemeColor(recyclerView.getContext(),
                StringIds.key_dividerColor, ColorRes.separator);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = tintColor;
        // Dividers are drawn only under conversion rows and the categories row, including the last
        // item.
        builder.targetClassesForDivider = new Class[]{CurConversionViewHolder.class, CurConversionsRVAdapter.CategoriesViewHolder.class};
        builder.rightMarginRes = builder.leftMarginRes = Dimens.page_side_margin;
        builder.addToLastItem = true;
        DividerDecoration dividerDecoration = builder.build();

        recyclerView.addItemDecoration(dividerDecoration);

        // Taps on list rows are routed through PresenterCallbackDispatcher, which is bound to this
        // presenter.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(parent.getContext(),
                new PresenterCallbackDispatcher(this, 5)));
        return parent;
    }

}
