/*
 * Shows a paged list of free documents chosen by a FreeDocumentFilter. A row tap either selects
 * the item in a FreeDocumentItemPicker or opens the document form. The form is launched through an
 * activity-result launcher, and the presenter learns about completed actions and closed forms from
 * local broadcasts, which are registered on ON_START and removed on ON_STOP. In "obligatory only"
 * mode, an empty result clears the session flag NeedToReadMessagesFromBank and returns to the main
 * menu. checkUnreadDocs runs a separate worker with data type 75, and onRequestDone and
 * onRequestFailed route its results apart from the list results.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import R.AccountAccessChecker;
import app.filter.FreeDocumentFilter;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.picker.ItemSelectionListener;
import app.picker.PickEnabledListener;
import app.resources.Dimens;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.FreeDocumentFormActivity;
import com.valritix.mbcphone.adapters.FreeDocumentsRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.fragments.FreeDocumentsFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.structures.FreeDocumentFromBank;
import com.valritix.mbcphone.structures.MenuSection;
import com.valritix.mbcphone.structures.SessionState;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.BottomMenuUtils;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.widget.action.ActionManager;
import com.valritix.mbcphone.widget.action.model.ActionDataType;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.multiaction.model.FreeDocumentItemPicker;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class FreeDocumentsListPresenter extends PagingListPresenter implements PickEnabledListener, ItemSelectionListener, LifecycleEventObserver {

    private FreeDocumentFilter filter;
    private final FreeDocumentItemPicker itemPicker;
    private ActivityResultLauncher<Intent> documentFormLauncher;
    /**
     * Receives "ActionResult" broadcasts and reads the scenario from the ACTION_SCENARIO extra.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            handleActionResult(FreeDocumentsListPresenter.this, scenario);
        }
    };
    /**
     * Receives "DocumentFormClosed" broadcasts and passes on the whole extras bundle.
     */
    private final BroadcastReceiver documentFormClosedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleDocumentFormClosed(FreeDocumentsListPresenter.this, intent.getExtras());
        }
    };
    private final SessionState sessionData;

    public FreeDocumentsListPresenter(DefaultFragment fragment, BankDataIndex bankData, FreeDocumentItemPicker itemPicker) {
        super(fragment, bankData);
        workerDataType = 91;

        this.itemPicker = itemPicker;
        sessionData = MBSClient.getAppContext().getMainDataManager().sessionState;

        itemPicker.setOnSelectionListener(this);
        itemPicker.setOnPickEnabledListener(this);

        // AndroidX requires registerForActivityResult before the fragment is created, so this
        // presenter has to be built early in the fragment's lifecycle.
        initLauncher();

        // The observer is added last, after the launcher and picker listeners are ready for the
        // ON_START registration.
        fragment.getLifecycle().addObserver(this);
    }

    private void catchActionResult(ActionScenario scenario) {
        // Scenarios for other document types are ignored, and only finalizable ones trigger a
        // reload.
        if (!scenario.getDocumentType().equals(filter.documentType)) return;
        if (ActionFlow.isFinalizable(scenario)) {
            if (scenario.getDataType() == ActionDataType.SELECTION) {
                // A selection-based action clears the picks before reloading, so they do not point
                // at items that have been replaced.
                itemPicker.deselectAll();
            }
            refreshList();
        }
    }

    private void catchDocumentFormClosed(Bundle bundle) {
        // In obligatory mode any closed form reloads the list, and the extras are not read.
        if (filter.obligatoryOnly) {
            refreshList();
        } else {
            ActionScenario scenario = bundle.getParcelable("ACTION_SCENARIO");
            if (scenario != null) {
                catchActionResult(scenario);
            } else {
                String freeDocType = bundle.getString("FreeDocType");
                boolean error = bundle.getBoolean("IS_DATA_LOADING_ERROR");
                // The defaults, Position -1 and DOCUMENT_WAS_READ true, mean that forms which did
                // not pass these extras never undo a read flag.
                int position = bundle.getInt("Position", -1);
                boolean wasRead = bundle.getBoolean("DOCUMENT_WAS_READ", true);
                if ("FreeDocFromBank".equals(freeDocType)) {
                    // Undoes the early read mark set in onDocumentClick when the form could not
                    // load the document.
                    if (error && !wasRead) {
                        setWasReadFlag(position, wasRead);
                    }
                }
            }
        }
    }

    private void goToMainScreen() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        if (activity == null) {
            return;
        }
        BottomMenuUtils.openMenuItem(activity, MenuSection.MAIN);
    }

    private void initLauncher() {
        ActionManager am = MBSClient.getAppContext().getActionManager();
        documentFormLauncher = ((Fragment) workerContext).registerForActivityResult(am.getDocumentFormForResultContract(), am);
    }

    private void openNewDocumentForm(View view) {
        if (((Fragment) workerContext).getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(view.getContext(), FreeDocumentFormActivity.class);
        intent.putExtra("FreeDocType", "FreeDocToBank");
        intent.putExtra("ActionID", "NEW");
        // Opens an empty FreeDocToBank form with action "NEW".
        documentFormLauncher.launch(intent);
    }

    private void pickOrOpenItem(View view, int i) {
        if (((Fragment) workerContext).getActivity() == null) return;
        if (!adapter.hasItem(i)) return;
        BaseDocument item = ((FreeDocumentsRVAdapter) adapter).getItem(i);

        // Picking needs both: the picker allowing picks and pick mode being switched on.
        boolean canBePicked = itemPicker.isPickAllowed() && itemPicker.isPickEnabled();
        if (canBePicked) {
            // Items the picker rejects are ignored without any feedback.
            if (!itemPicker.isPickAllowedForItem(item)) return;
            if (itemPicker.isItemSelected(item)) {
                itemPicker.unpickItem(item);
            } else {
                itemPicker.pickItem(item);
            }
            // Only the toggled row is redrawn.
            adapter.notifyItemChanged(i);
        } else {
            onDocumentClick(item, i);
        }
    }

    private void onDocumentClick(BaseDocument baseDocument, int position) {
        Intent intent = new Intent(((Fragment) workerContext).getActivity(), FreeDocumentFormActivity.class);
        if ("FreeDocFromBank".equals(baseDocument.getDocumentType())) {
            FreeDocumentFromBank docFromBank = (FreeDocumentFromBank) baseDocument;
            // An unread bank document is marked read before the form opens. Position and
            // DOCUMENT_WAS_READ=false travel with it so a failed load can revert the mark.
            if (!docFromBank.isRead()) {
                setWasReadFlag(position, true);
                intent.putExtra("Position", position);
                intent.putExtra("DOCUMENT_WAS_READ", false);
            }
        }
        intent.putExtra("FreeDocType", filter.documentType);
        intent.putExtra("ActionID", "VIEW");
        intent.putExtra("BankRecordID", baseDocument.getBankRecordID());
        documentFormLauncher.launch(intent);
    }

    private void setWasReadFlag(int position, boolean wasRead) {
        if (position != -1) {
            BaseDocument baseDocument = ((FreeDocumentsRVAdapter) adapter).getItem(position);
            if ("FreeDocFromBank".equals(baseDocument.getDocumentType())) {
                // Stores the flag as "1" or "0" in the document's "WasRead" field.
                baseDocument.setValueByFieldName("WasRead", wasRead ? "1" : "0");
                adapter.notifyItemChanged(position);
                if (wasRead) {
                    // After a document is marked read, picking stays allowed only if another
                    // unread bank document remains. After it is marked unread, that document is
                    // unread, so picking is allowed at once.
                    updateAllowMultiActions(((FreeDocumentsRVAdapter) adapter).getData());
                } else {
                    itemPicker.setPickAllowed(filter, true);
                }
            }
        }
    }

    private void updateAllowMultiActions(List<BaseDocument> itemsList) {
        // Allowed only for the FreeDocFromBank type, outside obligatory mode, with a non-null and
        // non-empty list.
        boolean allowMultiActions = "FreeDocFromBank".equals(filter.documentType) && !filter.obligatoryOnly && (itemsList != null) && !(itemsList.isEmpty());
        if (allowMultiActions) {
            Iterator it = itemsList.iterator();
            while (it.hasNext()) {
                BaseDocument item = (BaseDocument) it.next();
                if ("FreeDocFromBank".equals(item.getDocumentType())) {
                    // Each bank document overwrites the flag until an unread one is found.
                    // Example: [read, unread] ends true, and [read, read] ends false. A list with
                    // no bank documents at all keeps true.
                    allowMultiActions = !((FreeDocumentFromBank) item).isRead();
                    // stop at the first unread document from the bank
                    if (allowMultiActions) break;
                }
            }
        }
        itemPicker.setPickAllowed(filter, allowMultiActions);
    }

    public void checkUnreadDocs() {
        // Runs only outside obligatory mode and only when the inbox is part of the filter.
        if (!filter.obligatoryOnly && filter.hasInbox) {
            Bundle workParams = new Bundle(2);
            workParams.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
            workParams.putStringArray("DocumentTypes", new String[]{"FreeDocFromBank"});

            ((DefaultFragment) workerContext).get_View().setTag("com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker.");
            ((DefaultFragment) workerContext).get_View().setTag(ResourceIds.PresenterObjectTag, this);
            // Data type 75 is what onRequestDone and onRequestFailed use to tell this check apart
            // from list loads.
            MBSClient.getAppContext().getMainDataManager().runWorker(workerContext, "com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker.", bankData, 75, workParams);
        }
    }

    @Override
    public void doRefresh() {
        // Hashes every filter field that feeds the request, so equal filters produce the same
        // worker id.
        workerId = "com.valritix.mbcphone.threads.worker.FreeDocumentsListDataWorker."
                + Objects.hash(filter.hasInbox, filter.hasOutbox,
                filter.documentType, filter.categoryName, filter.periodFlag,
                filter.periodStart, filter.periodEnd, filter.draftPeriodFlag,
                filter.defaultStart, filter.defaultEnd, filter.obligatoryOnly,
                filter.draftStart, filter.draftEnd, filter.wasReadFlag);
        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle result, Object value) {
        // Checks availability before super.drawList, so getItemCount still reflects the previous
        // contents. It is recomputed when picking is off or the list was empty.
        if (!itemPicker.isPickAllowed() || (adapter.getItemCount() == 0)) {
            updateAllowMultiActions((List) value);
        }

        super.drawList(result, value);

        boolean isEmpty = adapter.getItemCount() <= 0;
        // In obligatory mode an empty list means nothing is left to read, so the flag is cleared
        // and the user leaves the screen.
        if (filter.obligatoryOnly && isEmpty) {
            sessionData.extras.putBoolean("NeedToReadMessagesFromBank", false);
            goToMainScreen();
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public View drawView() {
        View view = super.drawView();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(view.getContext(),
                new PresenterCallbackDispatcher(this, 9)));
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, view.getResources()
                .getDimensionPixelSize(Dimens.last_card_bottom_padding));
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.large_plus_horizontal_margin;
        builder.addToLastItem = true;
        DividerDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);
        return view;
    }

    @Override
    public void initAdapter() {

        FreeDocumentsRVAdapter rvAdapter = new FreeDocumentsRVAdapter();

        adapter = rvAdapter;
        // The adapter shares the picker so rows can show their selection state.
        rvAdapter.setItemPicker(itemPicker);
    }

    @Override
    public void onPickEnabled(boolean pickEnabled) {
        // Switching pick mode changes every row, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestDone(Bundle result, Object value) {
        // Results without WORKER_DATA_TYPE are treated as this list's own type, 91.
        int dataType = result.getInt("WORKER_DATA_TYPE", workerDataType);
        if (dataType == 75) {
            // If reading is still required, the user is sent to the main menu. Otherwise the
            // fragment updates its unread count.
            if (sessionData.extras.getBoolean("NeedToReadMessagesFromBank")) {
                goToMainScreen();
            } else {
                ((FreeDocumentsFragment) workerContext).notifyUnreadDocsCountUpdated();
            }
        } else {
            super.onRequestDone(result, value);
        }
    }

    @Override
    public void onRequestFailed(Bundle result, String errorCode, String localizedMessage) {
        super.onRequestFailed(result, errorCode, localizedMessage);
        int dataType = result.getInt("WORKER_DATA_TYPE", workerDataType);
        if (dataType == 75) {
            // If the unread check fails, the list is loaded anyway. Calling super.doRefresh skips
            // this class's override, so the current workerId is reused.
            super.doRefresh();
        }
    }

    @Override
    public void onSelectionChanged() {
        if (itemPicker.isSelectAllMode()) {
            // In select-all mode every loaded document is picked.
            itemPicker.pickAll(((FreeDocumentsRVAdapter) adapter).getData());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                // Receivers are active only between ON_START and ON_STOP, so broadcasts sent while
                // the fragment is stopped are not seen. Other events are ignored.
                LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(((Fragment) workerContext).getActivity());
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", broadcaster, pendingActionResultListener);
                androidx.mediarouter.media.CommonCalls.registerReceiver("DocumentFormClosed", broadcaster, documentFormClosedListener);
                break;
            case ON_STOP:
                broadcaster = LocalBroadcastManager.getInstance(((Fragment) workerContext).getActivity());
                broadcaster.unregisterReceiver(pendingActionResultListener);
                broadcaster.unregisterReceiver(documentFormClosedListener);
                break;
        }
    }

    public void refreshList(FreeDocumentFilter filter) {
        this.filter = filter;
        refreshList();
    }

    public void setActionsButton(TextView actionsButton, FreeDocumentFilter filter) {

        // The filter is stored even when there is no button, because other methods read it later.
        this.filter = filter;

        if (actionsButton == null) return;

        actionsButton.setText(LocalizationUtils.getLocalizedString(((Fragment) workerContext).getContext(),
                StringIds.freeDocumentWriteTitle));

        boolean isAvailable = false;
        AccountAccessChecker checker = AccountAccessChecker.getInstance();
        String id = AccountUtils.getCustomerBankRecordId();
        // The write button needs non-obligatory mode, access allowed for the customer, and the
        // FREE_DOC_TO_BANK licence.
        if (!filter.obligatoryOnly
                && checker.isAllowed(id)) {
            // checkLicense runs before checker.object is read as the licence holder.
            checker.checkLicense();
            com.google.android.gms.gcm.MultiRoleHolder retriever = (com.google.android.gms.gcm.MultiRoleHolder) checker.object;
            isAvailable = retriever.hasCustomerLicense(id, ClientFeature.FREE_DOC_TO_BANK);
        }
        actionsButton.setVisibility(isAvailable ? View.VISIBLE : View.GONE);
        if (isAvailable) {
            actionsButton.setOnClickListener(new PresenterClickDispatcher(this, 4));
        }
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();

        String startDate, endDate;
        // Example: a FreeDocFromBank filter uses periodStart and periodEnd; a DRAFTS category uses
        // draftStart and draftEnd; anything else uses defaultStart and defaultEnd.
        if ("FreeDocFromBank".equals(filter.documentType)) {
            startDate = filter.periodStart;
            endDate = filter.periodEnd;
        } else if ("DRAFTS".equals(filter.categoryName)) {
            startDate = filter.draftStart;
            endDate = filter.draftEnd;
        } else {
            startDate = filter.defaultStart;
            endDate = filter.defaultEnd;
        }
        String obligatoryOnly = filter.obligatoryOnly ? "1" : "0";
        // The || binds before ?:, so obligatory mode or wasReadFlag "1" sends "0", and any other
        // case sends an empty string.
        String wasRead = filter.obligatoryOnly || filter.wasReadFlag.equals("1") ? "0" : "";
        workerParameters.putString("ObligatoryOnly", obligatoryOnly);
        workerParameters.putString("WasRead", wasRead);
        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        workerParameters.putString("DocumentType", filter.documentType);
        workerParameters.putString("CategoryName", filter.categoryName);
        workerParameters.putString("StartDatePeriod", startDate);
        workerParameters.putString("EndDatePeriod", endDate);
    }

    /**
     * Static entry points that forward to the private handlers.
     */
    public static void handleItemClick(FreeDocumentsListPresenter presenter, View v, int index) {
        presenter.pickOrOpenItem(v, index);
    }

    public static void handleActionsButtonClick(FreeDocumentsListPresenter presenter, View v) {
        presenter.openNewDocumentForm(v);
    }

    public static void handleActionResult(FreeDocumentsListPresenter presenter, ActionScenario scenario) {
        presenter.catchActionResult(scenario);
    }

    public static void handleDocumentFormClosed(FreeDocumentsListPresenter presenter, Bundle result) {
        presenter.catchDocumentFormClosed(result);
    }
}
