/*
 * Shows a paged, filterable list of SBP QR code petitions, opens a preview form for a tapped entry
 * and starts a creation form from an action button. refreshList(QrFilter) stores the filter that
 * setupWorkerParameters, the action button and the broadcast-driven reloads all read, so it must
 * be called before any of them. The presenter observes the fragment lifecycle. Between ON_START
 * and ON_STOP it listens for local ActionResult and DocumentFormClosed broadcasts. It reloads the
 * list with the stored filter when an action becomes finalizable or a form closes with success.
 * The creation form is started through an activity-result launcher registered in the constructor.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.activities.CreateQRCodeB2BPetitionFormActivity;
import com.valritix.mbcphone.activities.CreateQRCodePetitionFormActivity;
import com.valritix.mbcphone.adapters.SbpQRCodesRVAdapter;
import com.valritix.mbcphone.adapters.viewholders.SbpQRCodeViewHolder;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.widget.action.ActionManager;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import app.filter.QrFilter;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DocumentHelper;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.StringIds;

import java.util.List;

@SuppressWarnings("unused")
public class SbpQRCodesListPresenter extends PagingListPresenter
        implements LifecycleEventObserver {

    /**
     * Optional; while it is null, drawList skips the empty-state toggling.
     */
    private TextView emptyView;
    /**
     * Null until refreshList(QrFilter) is called; its fields are read without checks.
     */
    private QrFilter filter;

    /**
     * Registered once in initLauncher; onActionButtonClick starts the creation form through it.
     */
    private ActivityResultLauncher<Intent> documentFormLauncher;

    public SbpQRCodesListPresenter(DefaultFragment workerContext,
                                   BankDataIndex bankData) {
        super(workerContext, bankData);
        workerDataType = 176;

        // Fragment.registerForActivityResult rejects calls once the fragment is past the CREATED
        // state, so this presenter must be built early in the fragment's life.
        initLauncher();

        // From here on, onStateChanged receives the fragment's start and stop events, which drive
        // receiver registration.
        workerContext.getLifecycle().addObserver(this);
    }

    /**
     * Called when list item is clicked
     *
     * @param view Clicked view
     * @param position View position in list
     */
    @SuppressWarnings("SameParameterValue")
    private void onItemClick(View view, int position) {
        // Positions outside the adapter data are ignored.
        if (!adapter.hasItem(position))
            return;

        Object item = adapter.getItem(position);
        // Only CreateQRCodePetition rows open a preview; other item types get no reaction.
        if (item instanceof CreateQRCodePetition) {
            showDocumentPreview((CreateQRCodePetition)item);
        }
    }

    /**
     * Called when action button is clicked
     *
     * @param v Clicked view
     */
    private void onActionButtonClick(View v) {
        // A detached fragment has no activity, so the click does nothing.
        AppCompatActivity activity = (AppCompatActivity) ((Fragment)workerContext).getActivity();
        if (activity == null)
            return;

        // A paymentType of "02" opens the B2B creation form; any other value, including null,
        // opens the standard one.
        Intent intent = new Intent(activity,
                "02".equals(filter.paymentType)
                        ? CreateQRCodeB2BPetitionFormActivity.class
                        : CreateQRCodePetitionFormActivity.class);
        // A qrType of "0" sends no TYPE extra; for example, qrType "03" is passed on as TYPE "03".
        if (!"0".equals(filter.qrType))
            intent.putExtra("TYPE", filter.qrType);

        // The form opens in NEW mode, and its result goes to the ActionManager registered with the
        // launcher.
        intent.putExtra("ActionID", "NEW");
        documentFormLauncher.launch(intent);
    }

    /**
     * Refresh data according to current state of parameters
     */
    @Override
    public void doRefresh() {
        // Form specific worker id for filtered data loading
        workerId = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.CreateQRCodePetitionListDataWorker.."));
        // The id must be assigned before the base refresh, because that call uses the current
        // workerId.
        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle bundle, Object data) {
        // Applied to the items already shown and to the incoming page before the base class draws
        // them.
        DocumentHelper.removeLeadingDuplicate(this.adapter.getData(), (List) data);
        super.drawList(bundle, data);
        if (emptyView != null) {
            // Counted after the base draw, so the page just added is included.
            boolean isDataExists = ((SbpQRCodesRVAdapter) adapter).getItemCount() > 0;
            emptyView.setVisibility(isDataExists ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Prepare QR codes list view
     *
     * @return Generated view
     */
    @Override
    public View drawView() {
        // The base view must hold at least one item decoration, because index 0 is removed below
        // and RecyclerView throws on an out-of-range index.
        View view = super.drawView();

        // Add click listener
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView.getContext(),
                new PresenterCallbackDispatcher(this, 19)));

        // Remove default divider
        recyclerView.removeItemDecorationAt(0);

        // Add divider with paddings
        int dividerColor = ThemeResources.getThemeColor(recyclerView.getContext(),
                StringIds.key_dividerColor, ColorRes.separator);

        DividerDecoration.Builder dividerDecorationBuilder
                = new DividerDecoration.Builder(recyclerView.getContext());
        dividerDecorationBuilder.spaceRes = Dimens.large_plus_horizontal_margin;
        dividerDecorationBuilder.drawableRes = Drawables.divider;
        dividerDecorationBuilder.tintColor = dividerColor;
        // Only QR code rows get a divider, and addToLastItem puts one under the last row as well.
        dividerDecorationBuilder.targetClassesForDivider = new Class[]{SbpQRCodeViewHolder.class};
        dividerDecorationBuilder.leftMarginRes = Dimens.page_side_margin;
        dividerDecorationBuilder.rightMarginRes = Dimens.page_side_margin;
        dividerDecorationBuilder.addToLastItem = true;
        DividerDecoration dividerDecoration = dividerDecorationBuilder.build();
        // Replaces the removed default decoration, leaving this as the only divider.
        recyclerView.addItemDecoration(dividerDecoration);

        // Set bottom padding for the last item
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0,
               view.getResources().getDimensionPixelSize(Dimens.last_card_bottom_double_padding));

        // The list now has zero side padding, its original top padding and a bottom padding taken
        // from the double last-card dimension.
        return view;
    }

    /**
     * Initialize adapter for QR codes list
     */
    @Override
    public void initAdapter() {
        // drawList casts adapter to this type, so any replacement must keep it.
        adapter = new SbpQRCodesRVAdapter();
    }

    /**
     * Register broadcast listeners on start and unregister them on stop
     *
     * @param source Lifecycle owner
     * @param event Lifecycle event
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Only start and stop are handled; every other lifecycle event is ignored.
        switch (event) {
            case ON_START: {
                LocalBroadcastManager localBroadcastManager =
                        LocalBroadcastManager.getInstance(((Fragment)workerContext).getActivity());

                // Both receivers are registered on the activity's LocalBroadcastManager, so only
                // in-app broadcasts reach them.
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", localBroadcastManager,
                        pendingActionResultListener);
                androidx.mediarouter.media.CommonCalls.registerReceiver("DocumentFormClosed", localBroadcastManager,
                        documentFormClosedListener);

                break;
            }
            // Each ON_START registration is undone here, so a restart does not add the receivers
            // twice, and broadcasts sent while stopped trigger no reload.
            case ON_STOP: {
                LocalBroadcastManager localBroadcastManager =
                        LocalBroadcastManager.getInstance(((Fragment)workerContext).getActivity());

                localBroadcastManager.unregisterReceiver(pendingActionResultListener);
                localBroadcastManager.unregisterReceiver(documentFormClosedListener);

                break;
            }
        }
    }

    /**
     * Pass filter values and call list refresh
     *
     * @param filter Filter conditions
     */
    public void refreshList(QrFilter filter) {
        // Both broadcast handlers also call this with the stored filter, which rebuilds the same
        // request.
        this.filter = filter;
        refreshList();
    }

    /**
     * Set action button parameters
     *
     * @param actionButton Action button
     */
    public void setActionButton(TextView actionButton) {
        // A null button is ignored.
        if (actionButton == null)
            return;

        actionButton.setText(LocalizationUtils.getString(actionButton.getContext(),
                StringIds.createQrAction));
        // The click goes to onActionButtonClick, which needs the filter to be set already.
        actionButton.setOnClickListener(this::onActionButtonClick);
    }

    /**
     * Set empty view
     *
     * @param textView Empty view
     */
    @Override
    public void setEmptyView(TextView textView) {
        emptyView = textView;
    }

    /**
     * Build request parameters for worker
     */
    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();

        workerParameters.putString("CustomerBankRecordId",
                AccountUtils.getCustomerBankRecordId());

        // The value may be null when getStatusesList finds no status to send.
        workerParameters.putStringArray("Statuses",
                getStatusesList(filter.qrType, filter.qrStatus));
        workerParameters.putString("TSP_ID", filter.tspId);
        workerParameters.putString("StartDatePeriod", filter.periodStart);
        workerParameters.putString("EndDatePeriod", filter.periodEnd);
        workerParameters.putString("MinAmount", filter.minAmount);
        workerParameters.putString("MaxAmount", filter.maxAmount);
        workerParameters.putString("TYPE_OF_AMOUNT", filter.typeOfAmount);
        // Derived from qrType and paymentType by getQrTypeList.
        workerParameters.putStringArray("QrTypes",
                getQrTypeList(filter.qrType, filter.paymentType));
    }

    /**
     * For qrcMode "0" the result is a pair: qrcType "01" gives {"01", "02"}, and any other
     * qrcType, null included, gives {"03", "04"}. Any other mode is sent alone, so "02" gives
     * {"02"}.
     */
    private String[] getQrTypeList(String qrcMode, String qrcType) {
        String[] types;

        if ("0".equals(qrcMode)) {
            if ("01".equals(qrcType))
                types = new String[]{"01", "02"};
            else
                types = new String[]{"03", "04"};
        } else {
            types = new String[]{qrcMode};
        }

        return types;
    }

    /**
     * Returns null when qrcMode is "01" or statuses is null or empty; otherwise it wraps the
     * single value, so ("0", "5") gives {"5"}.
     */
    private String[] getStatusesList(String qrcMode, String statuses) {
        String[] list;

        if (!"01".equals(qrcMode) && !TextUtils.isEmpty(statuses))
            list = new String[]{statuses};
        else
            list = null;

        return list;
    }

    private void initLauncher() {
        // The ActionManager supplies both the result contract and the callback that receives the
        // result.
        ActionManager actionManager = MBSClient.getAppContext().getActionManager();
        documentFormLauncher = ((Fragment)workerContext)
                .registerForActivityResult(actionManager.getDocumentFormForResultContract(),
                        actionManager);
    }

    private void showDocumentPreview(CreateQRCodePetition qrCodePetition) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment)workerContext).getActivity();
        // A detached fragment has no activity, so no preview opens.
        if (activity == null)
            return;

        Bundle params = new Bundle(3);
        params.putString("BankRecordID", qrCodePetition.getBankRecordID());
        // The petition opens in VIEW mode and is identified by its bank record id.
        params.putString("ActionID", "VIEW");
        params.putBoolean("IS_QR_CODE_MODE", true);

        String qrType = qrCodePetition.getStringValueByName("QrcType");
        // A QrcType of "03" or "04" selects the B2B view, and any other value, null included,
        // selects the standard one. This matches the {"03", "04"} pair that getQrTypeList uses
        // when paymentType is not "01".
        String viewName = !"04".equals(qrType) && !"03".equals(qrType)
                        ? "SystemFastPayQR" : "SystemFastPayB2BQR";
        FormUiUtils.showDocumentPreview(activity, params, viewName);
    }

    /**
     * Assumes the broadcast carries extras; a scenario that ActionFlow.isFinalizable rejects
     * leaves the list unchanged.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario actionScenario = intent.getExtras()
                    .getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };

    private void catchActionResult(ActionScenario actionScenario) {
        if (ActionFlow.isFinalizable(actionScenario))
            refreshList(filter);
    }

    private final BroadcastReceiver documentFormClosedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // A missing IS_OK extra reads as false, so only an explicit true reloads the list.
            boolean isOk = extras.getBoolean("IS_OK");
            if (isOk)
                catchDocumentFormSucceeded();
        }
    };

    private void catchDocumentFormSucceeded() {
        // Reloads with the stored filter, so the query itself does not change.
        refreshList(filter);
    }

    /**
     * Static entry point that forwards to the private click handler for callers outside this
     * class.
     */
    public static void onItemClick(SbpQRCodesListPresenter target, View view, int position) {
        target.onItemClick(view, position);
    }

    /**
     * Static entry point that forwards to the private action-button handler.
     */
    public static void onActionButtonClick(SbpQRCodesListPresenter target, View v) {
        target.onActionButtonClick(v);
    }
}
