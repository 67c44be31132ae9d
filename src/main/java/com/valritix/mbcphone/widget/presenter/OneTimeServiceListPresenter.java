/*
 * Paged list of one-time services: the PagingListPresenter base loads data through a worker named
 * by workerId and workerDataType, and this subclass supplies the adapter, worker parameters,
 * empty-state text and divider styling. As an observer of the fragment lifecycle it registers two
 * local broadcast receivers on ON_START and removes them on ON_STOP, so refreshes triggered by
 * action results or closed document forms only happen while the fragment is started. A tap on a
 * row opens a document preview for the selected item.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import com.valritix.mbcphone.adapters.OneTimeServiceRVAdapter;
import com.valritix.mbcphone.adapters.viewholders.OneTimeServiceViewHolder;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.List;

/** Постраничный список разовых услуг; по нажатию открывается просмотр документа.
 * Список обновляется после результата действия или успешного закрытия формы документа.
 */
public class OneTimeServiceListPresenter extends PagingListPresenter implements LifecycleEventObserver {

    public OneTimeServiceListPresenter(DefaultFragment fragment, BankDataIndex bankData) {
        super(fragment, bankData);
        // Data type code for the base list worker, set after the base constructor has run.
        workerDataType = 196;

        // Lifecycle observers are brought up to the owner's current state when added, so a
        // fragment that is already started delivers ON_START to onStateChanged right away.
        fragment.getLifecycle().addObserver(this);
    }

    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender must attach extras holding an ActionScenario under ACTION_SCENARIO.
            ActionScenario actionScenario = (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };
    private final BroadcastReceiver documentFormClosedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a form closed with IS_OK true refreshes the list; a missing key reads as false.
            if (intent.getExtras().getBoolean("IS_OK"))
                catchDocumentFormSucceeded();
        }
    };

    private void catchActionResult(ActionScenario actionScenario) {
        // Refreshes only for scenarios that ActionFlow.isFinalizable accepts; other action results
        // leave the list as it is.
        if (ActionFlow.isFinalizable(actionScenario)) {
            refreshList();
        }
    }
    private void catchDocumentFormSucceeded() {
        refreshList();
    }

    /**
     * Static entry that forwards a row tap to the private handler, for callers outside the class.
     */
    public static void dispatchItemClick(OneTimeServiceListPresenter presenter, View view, int position) {
        presenter.handleItemClick(view, position);
    }

    /**
     * Opens a read-only preview and returns silently when the fragment has no activity, the
     * adapter holds no item at the position, or the item is null.
     */
    private void handleItemClick(View view, int position) {
        if (((Fragment) workerContext).getActivity() != null) {
            FragmentActivity activity = ((Fragment) workerContext).getActivity();
            if (null == activity) return;

            if (!adapter.hasItem(position)) return;
            OneTimeService selectedDocument = ((OneTimeServiceRVAdapter) adapter).getItem(position);
            if (null == selectedDocument) return;

            // The bundle carries ActionID VIEW and the row's BankRecordID; the row's document type
            // selects the preview form.
            Bundle intentExtras = androidx.mediarouter.media.CommonCalls.sizedBundleOf(2, "ActionID", "VIEW");
            intentExtras.putString("BankRecordID", selectedDocument.getBankRecordID());
            FormUiUtils.showDocumentPreview((AppCompatActivity) activity, intentExtras, selectedDocument.getDocumentType());
        }
    }

    @Override
    public void doRefresh() {
        // The worker tag is rebuilt on each refresh, before the base class starts loading.
        workerId = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.OneTimeServiceListDataWorker.."));
        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle actionStateExtras, Object data) {
        super.drawList(actionStateExtras, data);
        // A null list or a list of size 0 shows the empty view with its text; any rows hide it.
        // Non-null data must be a List for the cast to succeed.
        boolean hasData = data != null && ((List) data).size() > 0;
        if (emptyView != null) {
            emptyView.setText(LocalizationUtils.getLocalizedString(((Fragment) workerContext).getContext(), StringIds.noCompletedApplications));
            emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View drawView() {
        View view = super.drawView();

        // Row taps reach handleItemClick through a dispatcher built with this presenter and the
        // number 12.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(view.getContext(),
                new PresenterCallbackDispatcher(this, 12)));

        // Заменяем стандартный разделитель списка
        recyclerView.removeItemDecorationAt(0);
        int dividerColor = ThemeResources.getThemeColor(recyclerView.getContext(),
            StringIds.key_dividerColor, ColorRes.separator);

        DividerDecoration.Builder decorationBuilder = new DividerDecoration.Builder(recyclerView.getContext());
        decorationBuilder.spaceRes = Dimens.large_plus_horizontal_margin;
        decorationBuilder.drawableRes = Drawables.divider;
        decorationBuilder.tintColor = dividerColor;
        // Dividers are drawn only for OneTimeServiceViewHolder rows, including the last row, inset
        // by the page side margin on both sides.
        decorationBuilder.targetClassesForDivider = new Class[]{ OneTimeServiceViewHolder.class };
        decorationBuilder.leftMarginRes = decorationBuilder.rightMarginRes = Dimens.page_side_margin;
        decorationBuilder.addToLastItem = true;
        DividerDecoration decoration = decorationBuilder.build();
        recyclerView.addItemDecoration(decoration);
        return view;
    }

    @Override
    public void initAdapter() {
        adapter = new OneTimeServiceRVAdapter();
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        // Adds the customer record id to the base worker parameters.
        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        LocalBroadcastManager broadcastManager;
        switch (event) {
            case ON_START:
                // The fragment's activity is the broadcast manager context; both receivers are
                // registered under their action names on start.
                broadcastManager = LocalBroadcastManager.getInstance(((Fragment)workerContext).getActivity());

                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                androidx.mediarouter.media.CommonCalls.registerReceiver("DocumentFormClosed", broadcastManager, documentFormClosedListener);
                break;

            case ON_STOP:
                broadcastManager = LocalBroadcastManager.getInstance(((Fragment)workerContext).getActivity());

                // Unregistering on stop pairs with registering on start, so each receiver is
                // registered at most once at a time.
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                broadcastManager.unregisterReceiver(documentFormClosedListener);
                break;

            default:
                break;
        }
    }

    /**
     * Second static forwarder with the same effect as dispatchItemClick.
     */
    public static void handleItemClick(OneTimeServiceListPresenter target, View view, int position) {
        target.handleItemClick(view, position);
    }
}
