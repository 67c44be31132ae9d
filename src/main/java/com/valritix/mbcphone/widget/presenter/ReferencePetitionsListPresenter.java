/*
 * Lists the customer's reference petitions and opens a view-mode preview of the petition that is
 * tapped. The presenter observes its fragment's lifecycle: it registers two local broadcast
 * receivers on start and unregisters them on stop, so broadcasts are handled only while the
 * fragment is started. An action result whose scenario ActionFlow reports as finalizable triggers
 * refreshList, and so does a closed document form with IS_OK set. Static forward methods let the
 * receivers and the click dispatcher reach the private handlers.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.format.AccountUtils;
import app.format.ActionFlow;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.ReferencePetitionsRVAdapter;
import com.valritix.mbcphone.adapters.viewholders.ReferencePetitionViewHolder;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.List;

public class ReferencePetitionsListPresenter extends PagingListPresenter implements LifecycleEventObserver {

    /**
     * Reads the ACTION_SCENARIO parcelable from the broadcast extras and refreshes only when that
     * scenario is finalizable.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle params = intent.getExtras();
            ActionScenario scenario = params.getParcelable("ACTION_SCENARIO");
            forwardActionResult(ReferencePetitionsListPresenter.this, scenario);
        }
    };
    /**
     * Refreshes after a document form closes. Bundle.getBoolean returns false when IS_OK is
     * missing, so such a broadcast is ignored.
     */
    private final BroadcastReceiver documentFormClosedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle params = intent.getExtras();
            if (params.getBoolean("IS_OK")) {
                forwardDocumentFormSucceeded(ReferencePetitionsListPresenter.this);
            }
        }
    };

    public ReferencePetitionsListPresenter(DefaultFragment workerContext, BankDataIndex bankDataIndex) {
        super(workerContext, bankDataIndex);
        workerDataType = 192;
        // Registering as an observer here lets onStateChanged receive ON_START and ON_STOP, which
        // drive receiver registration. If the fragment is already started, the lifecycle delivers
        // ON_START to the new observer as it catches up.
        workerContext.getLifecycle().addObserver(this);
    }

    /**
     * Static entry point for the click dispatcher, which cannot reach the private handler
     * directly.
     */
    public static void forwardItemClick(ReferencePetitionsListPresenter instance, View view, int position) {
        instance.handleItemClick(view, position);
    }

    public static void forwardActionResult(ReferencePetitionsListPresenter instance, ActionScenario scenario) {
        instance.catchActionResult(scenario);
    }

    private void catchActionResult(ActionScenario scenario) {
        if (ActionFlow.isFinalizable(scenario)) {
            refreshList();
        }
    }

    private void catchDocumentFormSucceeded() {
        refreshList();
    }

    public static void forwardDocumentFormSucceeded(ReferencePetitionsListPresenter instance) {
        instance.catchDocumentFormSucceeded();
    }

    private void handleItemClick(View view, int position) {
        // Returns early when the fragment has no activity. The activity is then read a second time
        // and checked again before it is used.
        if (((Fragment) this.workerContext).getActivity() != null) {
            FragmentActivity activity = ((Fragment) this.workerContext).getActivity();
            if (activity == null)
                return;
            // Ignores positions for which the adapter holds no item.
            if (!adapter.hasItem(position))
                return;

            ReferencePetitionsRVAdapter referencePetitionsAdapter = (ReferencePetitionsRVAdapter) this.adapter;
            ReferencePetition documentItem = referencePetitionsAdapter.getItem(position);
            // Opens the petition in VIEW mode. The bundle carries ActionID VIEW and the item's
            // BankRecordID, and the item's document type selects the preview. The host activity
            // must be an AppCompatActivity for the cast.
            Bundle params = androidx.mediarouter.media.CommonCalls.sizedBundleOf(2, "ActionID", "VIEW");
            params.putString("BankRecordID", documentItem.getBankRecordID());
            FormUiUtils.showDocumentPreview((AppCompatActivity) activity, params, documentItem.getDocumentType());

        }
    }

    @Override
    public void doRefresh() {
        // The worker tag is set before super.doRefresh() so that the inherited refresh uses it.
        workerId = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.ReferencePetitionsListDataWorker.."));
        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle params, Object data) {
        super.drawList(params, data);
        boolean containsData = data != null && ((List) data).size() > 0;
        if (emptyView != null) {
            // The empty text is set on every draw and is localised with the fragment's context.
            emptyView.setText(LocalizationUtils.getLocalizedString(((Fragment) workerContext).getContext(), StringIds.noReferencePetitions));
            emptyView.setVisibility(containsData ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View drawView() {
        View view = super.drawView();
        // Taps reach this presenter through a PresenterCallbackDispatcher created with the value
        // 15.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(view.getContext(), new PresenterCallbackDispatcher(this, 15)));
        // Index 0 must exist after super.drawView(), because RecyclerView throws
        // IndexOutOfBoundsException otherwise. The divider below replaces it.
        recyclerView.removeItemDecorationAt(0);
        @ColorInt int dividerColor = ThemeResources.getThemeColor(recyclerView.getContext(),
                StringIds.key_dividerColor,
                ColorRes.separator);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        builder.targetClassesForDivider = new Class[]{ReferencePetitionViewHolder.class};
        builder.rightMarginRes = builder.leftMarginRes = Dimens.page_side_margin;
        builder.addToLastItem = true;
        DividerDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);
        return view;
    }

    @Override
    public void initAdapter() {
        adapter = new ReferencePetitionsRVAdapter();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
        // Both receivers are registered on ON_START and removed on ON_STOP, so each start and stop
        // pair adds and removes them once. All other events are ignored.
        switch (event) {
            case ON_START:
                // LocalBroadcastManager delivers only in-process broadcasts, so only broadcasts
                // sent inside the app reach these receivers.
                LocalBroadcastManager starter = LocalBroadcastManager.getInstance(((Fragment) workerContext).getActivity());
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", starter, pendingActionResultListener);
                androidx.mediarouter.media.CommonCalls.registerReceiver("DocumentFormClosed", starter, documentFormClosedListener);
                break;
            case ON_STOP:
                LocalBroadcastManager finisher = LocalBroadcastManager.getInstance(((Fragment) workerContext).getActivity());
                finisher.unregisterReceiver(pendingActionResultListener);
                finisher.unregisterReceiver(documentFormClosedListener);
                break;
            default:
                break;
        }
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        // The request is scoped to the current customer's record id from AccountUtils.
        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
    }

}
