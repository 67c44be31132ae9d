/*
 * Presents a filtered, paged list of fast-payment documents made of up to two blocks: an optional
 * "Categories" block loaded by a status-counts worker and an "Items" block loaded by a documents
 * worker. refreshList stores the DocumentQuery, rebuilds both the block data and the matching load
 * requests, and triggers the base class refresh; the filter must be set this way before any other
 * refresh. Item taps either toggle payment selection through the shared SbpPaymentItemPicker or
 * open a document preview, and the action button starts a new document form. Local broadcasts
 * received while the owner is started clear the selection and reload the list with the same
 * filter.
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.adapters.SbpDocsRVAdapter;
import com.valritix.mbcphone.adapters.viewholders.SbpB2BPaymentViewHolder;
import com.valritix.mbcphone.adapters.viewholders.SbpCreateQRCodeB2BPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.SbpCreateQRCodePetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.SbpPaymentViewHolder;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.widget.action.ActionManager;
import com.valritix.mbcphone.widget.action.model.ActionDataType;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.multiaction.model.SbpPaymentItemPicker;

import app.filter.DocumentQuery;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DocumentHelper;
import app.picker.ItemSelectionListener;
import app.picker.PickEnabledListener;
import app.resources.ColorIds;
import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Keeps blocksData (title/data pairs) and blocksList (load requests) aligned by index, so block
 * position doubles as the "CardPosition" sent to and returned from each worker.
 */
public class SbpDocsListPresenter
        extends PagingBlockListPresenter
        implements LifecycleEventObserver,
        ItemSelectionListener,
        PickEnabledListener {

    /**
     * Keys of the two blocks, used both to build the blocks and to find them again by position.
     */
    public static final String SECTION_CATEGORIES = "Categories";
    public static final String SECTION_ITEMS = "Items";

    /**
     * Shared with the adapter, which draws selection state; this presenter listens to it and
     * redraws when selection or pick mode changes.
     */
    private final SbpPaymentItemPicker itemPicker;
    private final boolean hasAccountsToCreateDoc;

    /**
     * Registered once in the constructor, so it already exists when createNewDocument launches a
     * form.
     */
    private ActivityResultLauncher<Intent> documentFormLauncher;

    /**
     * Stays null until refreshList; doRefresh, getBlocksListId and getWorkerParameters dereference
     * it.
     */
    private DocumentQuery filter;
    private TextView emptyView;
    private TextView actionButton;

    private final CategoryClickListener categoryClickListener;

    public SbpDocsListPresenter(DefaultFragment fragment,
                                BankDataIndex bankDataIndex,
                                CategoryClickListener categoryClickListener,
                                SbpPaymentItemPicker itemPicker,
                                boolean hasAccountsToCreateDoc) {
        super(fragment, bankDataIndex);

        this.categoryClickListener = categoryClickListener;
        this.itemPicker = itemPicker;
        this.hasAccountsToCreateDoc = hasAccountsToCreateDoc;

        this.itemPicker.setOnSelectionListener(this);
        this.itemPicker.setOnPickEnabledListener(this);

        initLauncher();
        // Observing the fragment lifecycle is what makes onStateChanged register and unregister
        // the broadcast receivers.
        fragment.getLifecycle().addObserver(this);
    }

    // Entry points used by the click dispatcher classes
    public static void handleActionTypeChosen(SbpDocsListPresenter presenter, ActionTypeOption option) {
        presenter.onActionTypeChosen(option);
    }

    public static void handleItemClick(SbpDocsListPresenter presenter, View view, int position) {
        presenter.onItemClick(view, position);
    }

    public static void handleActionButtonClick(SbpDocsListPresenter presenter, View view) {
        presenter.onActionButtonClick(view);
    }

    @Override
    public synchronized void doRefresh() {
        initBlocksData();
        initBlocksList();

        int lastItemIndex = blocksData.size() - 1;
        Pair lastBlockData = blocksData.get(lastItemIndex);
        String lastItemDateString = (String) lastBlockData.first;
        blocksData.set(lastItemIndex, new Pair<>(lastItemDateString, null));
        adapter.notifyDataSetChanged();

        super.doRefresh();
    }

    @Override
    public View drawBlocksList() {
        // Clears the outer view padding and moves spacing onto the RecyclerView: the top padding
        // comes from the standard horizontal padding dimension and the bottom from the double
        // last-card padding.
        View view = super.drawBlocksList();

        view.setPadding(0, 0, 0, 0);

        int lrPadding = view.getResources().getDimensionPixelSize(DimenIds.standard_horizontal_padding);
        int bottomPadding = view.getResources().getDimensionPixelSize(DimenIds.last_card_bottom_double_padding);
        recyclerView.setPadding(0, lrPadding, 0, bottomPadding);

        int dividerColor = ThemeResources.getThemeColor(recyclerView.getContext(),
                StringIds.key_dividerColor, ColorIds.separator);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = DimenIds.large_plus_horizontal_margin;
        builder.drawableRes = DrawableIds.divider;
        builder.tintColor = dividerColor;
        // Dividers are drawn only under rows of these view holder classes, including after the
        // last row, because addToLastItem is set.
        builder.targetClassesForDivider = new Class[]{
                SbpDocsRVAdapter.CategoriesViewHolder.class,
                SbpCreateQRCodePetitionViewHolder.class,
                SbpPaymentViewHolder.class,
                SbpCreateQRCodeB2BPetitionViewHolder.class,
                SbpB2BPaymentViewHolder.class
        };
        builder.rightMarginRes = builder.leftMarginRes = DimenIds.page_side_margin;
        builder.addToLastItem = true;
        DividerDecoration decor = builder.build();
        recyclerView.addItemDecoration(decor);

        // Row taps go through RecyclerItemClickListener to SbpDocsClickHandler, which calls back
        // into this presenter.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(view.getContext(),
                new SbpDocsClickHandler(SbpDocsListPresenter.this)));

        return view;
    }

    @Override
    public String getBlocksListId() {
        // The id is the worker name plus a hash of the filter fields, so changing any listed field
        // usually gives a different list id; a null filter throws here.
        return "com.valritix.mbcphone.threads.worker.SbpDocsListDataWorker." + Objects.hash(filter.typeId,
                filter.documentType, filter.periodStart, filter.periodEnd, filter.counterparty, filter.minAmount,
                filter.maxAmount, filter.account, filter.currency, filter.status, filter.sortField,
                filter.period, filter.branch, filter.channel, filter.sortOrder);
    }

    @Override
    public void initRVAdapter() {
        // The adapter shares the same blocksData list instance, so later edits to blocksData are
        // visible to it after a notify.
        adapter = new SbpDocsRVAdapter();
        adapter.setData(blocksData);
        ((SbpDocsRVAdapter)adapter).setCategoryClickListener(categoryClickListener);
        ((SbpDocsRVAdapter) adapter).setItemPicker(itemPicker);
    }

    @Override
    public void onAllRequestsComplete() {
        // After all loads finish, the Categories block is dropped if its worker left its data
        // null, so an empty categories row is never shown.
        super.onAllRequestsComplete();
        int categoryIndex = findBlockPositionByKey(SECTION_CATEGORIES);
        if (categoryIndex >= 0) {
            Pair item = blocksData.get(categoryIndex);
            if (item.second == null) {
                removeBlock(categoryIndex);
            }
        }
    }

    @Override
    public void onRequestDone(Bundle requestParams, Object response) {
        // The position comes back from the request bundle built by getWorkerParameters; when it is
        // missing, block 0 is assumed.
        int cardPosition = requestParams.getInt("CardPosition", 0);
        Object blockTitle = blocksData.get(cardPosition).first;
        boolean isItemsBlock = SECTION_ITEMS.equals(blockTitle);
        // For the Items block, the existing rows and the new page are passed to
        // DocumentHelper.removeLeadingDuplicate before the base class merges the page.
        if (isItemsBlock) {
            DocumentHelper.removeLeadingDuplicate((List) ((Pair) adapter.getData().get(cardPosition)).second,
                    (List) response);
        }
        super.onRequestDone(requestParams, response);
        if (isItemsBlock) {
            // sectionsCount counts the Categories block, which exists only when the filter is
            // default. With the default filter on the first page, an adapter count of 1 still
            // means no documents, so the empty view is shown.
            int sectionsCount = 0;
            if (filter.isDefault()) {
                sectionsCount++;
            }
            boolean dataIsReceived = (currentPageNumber > 0) || (adapter.getItemCount() > sectionsCount);
            if (emptyView != null) {
                emptyView.setVisibility(dataIsReceived ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onSelectionChanged() {
        // In select-all mode, every loaded document of the last block (always Items, as
        // initBlocksData adds it last) is picked again, so rows from newly loaded pages are
        // included.
        if (itemPicker.isSelectAllMode()) {
            int lastItemIndex = blocksData.size() - 1;
            List items = (List) blocksData.get(lastItemIndex).second;
            itemPicker.pickAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPickEnabled(boolean enabled) {
        //Update view holders
        ((SbpDocsRVAdapter) adapter).notifyDataSetChanged();
    }

    private void initLauncher() {
        // Registers the form contract with the ActionManager as the result callback for every
        // document form started from this list.
        ActionManager actionManager = MBSClient.getAppContext().getActionManager();
        documentFormLauncher = workerContext.registerForActivityResult(actionManager.getDocumentFormForResultContract(), actionManager);
    }

    private void initBlocksData() {
        blocksData.clear();
        // The Categories block is added only for the default filter; any other filter yields just
        // the Items block at position 0.
        if (filter.isDefault()) {
            blocksData.add(new Pair<>(SECTION_CATEGORIES, null));
        }
        blocksData.add(new Pair<>(SECTION_ITEMS, null));
    }

    private void initBlocksList() {
        blocksList.clear();
        // loadResult is declared outside the loop, so a block with an unknown title would add the
        // previous block's request again; both titles created by initBlocksData are matched.
        LoadResult loadResult = null;
        for (int i = 0; i < blocksData.size(); i++) {
            String blockTitle = (String) blocksData.get(i).first;
            if (SECTION_CATEGORIES.equals(blockTitle)) {
                // Each LoadResult carries the worker class name, a fixed numeric argument and the
                // per-block parameters built below.
                loadResult = new LoadResult("com.valritix.mbcphone.threads.worker.DocumentStatusesCountsDataWorker.", 59,
                        getWorkerParameters(i));
            } else if (SECTION_ITEMS.equals(blockTitle)) {
                loadResult = new LoadResult("com.valritix.mbcphone.threads.worker.SbpDocsListDataWorker.", 183,
                        getWorkerParameters(i));
            }
            if (loadResult != null) {
                blocksList.add(loadResult);
            }
        }
    }

    /**
     * Parameters common to both blocks are added first; the filter details are added only for the
     * Items block.
     */
    private Bundle getWorkerParameters(int cardPosition) {
        String blockTitle = (String) blocksData.get(cardPosition).first;
        Bundle requestParams = new Bundle();
        requestParams.putInt("CardPosition", cardPosition);
        requestParams.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        // The account id passed on is taken from filter.maxAmount and expanded by
        // getAccountIdsList.
        requestParams.putIntArray("AccountsIds", getAccountIdsList(filter.maxAmount));
        requestParams.putString("PAGE_NAME", "MyDocsList");
        requestParams.putStringArray("DocumentTypes", filter.getDocumentTypes());
        if (SECTION_ITEMS.equals(blockTitle)) {
            requestParams.putString("CategoryName", filter.sortOrder);
            // A Status of -1 means no status filter, so the key is omitted.
            if (filter.minAmount != -1) {
                requestParams.putInt("Status", filter.minAmount);
            }
            // QR subtypes are derived from filter.periodStart and the requested document types
            // (see getQrTypeList).
            requestParams.putStringArray("QrTypes", getQrTypeList(filter.periodStart, filter.getDocumentTypes()));
            requestParams.putString("PHONE_NUMBER", filter.periodEnd);
            requestParams.putString("Receivers", filter.counterparty);
            requestParams.putString("TSP_ID", filter.account);
            requestParams.putString("StartDatePeriod", filter.branch);
            requestParams.putString("EndDatePeriod", filter.channel);
            requestParams.putString("MinAmount", filter.status);
            requestParams.putString("MaxAmount", filter.sortField);
        }
        return requestParams;
    }

    /**
     * Returns either the single given id or, when AccountUtils reports all accounts as requested,
     * the ids of the customer's accounts returned by bankData.filterAccounts for the "RUR"
     * currency and the fixed int filter shown.
     */
    private int[] getAccountIdsList(int accountId) {
        int[] accountNoList;
        if (AccountUtils.isAllAccountsRequested(accountId)) {
            List accounts = bankData.filterAccounts(
                    AccountUtils.getCustomerBankRecordId(),
                    new String[]{"RUR"},
                    new int[]{0, 5},
                    null);
            accountNoList = new int[accounts.size()];
            for (int i = 0; i < accounts.size(); i++) {
                accountNoList[i] = ((Account) accounts.get(i)).getID();
            }
        } else {
            accountNoList = new int[]{accountId};
        }
        return accountNoList;
    }

    /**
     * Maps the QR kind to subtype codes for each QR document type: "1" adds the first code, "2"
     * the second, anything else (including null) adds both. For example, types {SystemFastPayQR,
     * SystemFastPayB2BQR} with "2" give ["02","04"], and with null they give
     * ["01","02","03","04"]. Other types add nothing, so the result can be empty.
     */
    private String[] getQrTypeList(String qrType, String[] docTypeList) {
        List<String> qrCodeTypeList = new ArrayList<>();
        for (String docType : docTypeList) {
            if ("SystemFastPayQR".equals(docType)) {
                if ("1".equals(qrType)) {
                    qrCodeTypeList.add("01");
                } else if ("2".equals(qrType)) {
                    qrCodeTypeList.add("02");
                } else {
                    qrCodeTypeList.add("01");
                    qrCodeTypeList.add("02");
                }
            } else if ("SystemFastPayB2BQR".equals(docType)) {
                if ("1".equals(qrType)) {
                    qrCodeTypeList.add("03");
                } else if ("2".equals(qrType)) {
                    qrCodeTypeList.add("04");
                } else {
                    qrCodeTypeList.add("03");
                    qrCodeTypeList.add("04");
                }
            }
        }
        return qrCodeTypeList.toArray(new String[0]);
    }

    /**
     * Blocks are rebuilt here so the adapter receives the new layout before doRefresh rebuilds it
     * again and starts loading.
     */
    public void refreshList(DocumentQuery documentsFilter) {
        this.filter = documentsFilter;
        initBlocksData();
        initBlocksList();
        adapter.setData(blocksData);

        doRefresh();
    }

    /**
     * Rows that are not documents, such as the categories row, are ignored.
     */
    private void onItemClick(View view, int position) {
        Object item = adapter.getItem(position);
        if (!(item instanceof BaseDocument)) {
            return;
        }
        // While picking is allowed and enabled, a payment tap toggles its selection and redraws
        // only that row; a payment that may not be picked does nothing and opens no preview. In
        // every other case the document is previewed.
        if (item instanceof SbpPayment && itemPicker.isPickAllowed() && itemPicker.isPickEnabled()) {
            SbpPayment payment = (SbpPayment) item;
            if (itemPicker.isPickAllowedForItem(payment)) {
                if (itemPicker.isItemSelected(payment)) {
                    itemPicker.unpickItem(payment);
                } else {
                    itemPicker.pickItem(payment);
                }
                adapter.notifyItemChanged(position);
            }
        } else {
            onDocumentClick((BaseDocument) item);
        }
    }

    private void onDocumentClick(BaseDocument doc) {
        // Without an attached activity no preview can be shown, so the tap is dropped.
        if (workerContext.getActivity() == null) {
            return;
        }
        Bundle bundle = CommonCalls.bundleOf("ActionID", "VIEW");
        bundle.putString("BankRecordID", doc.getBankRecordID());
        bundle.putString("DocumentType", doc.getDocumentType());
        FormUiUtils.showDocumentPreview((AppCompatActivity) workerContext.getActivity(), bundle, doc.getDocumentType());
    }

    /**
     * The empty view starts hidden; onRequestDone shows it once the Items block turns out to be
     * empty.
     */
    public void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setActionButton(TextView view) {
        this.actionButton = view;
        if (view == null) {
            return;
        }
        view.setText(LocalizationUtils.getLocalizedString(view.getContext(), StringIds.create));
        // PresenterClickDispatcher receives this presenter and the code 6, and on click it leads
        // back to onActionButtonClick.
        view.setOnClickListener(new PresenterClickDispatcher(this, 6));
    }

    private void onActionButtonClick(View view) {
        if (workerContext.getActivity() == null) {
            return;
        }
        showActionsDialog();
    }

    private void onActionTypeChosen(ActionTypeOption option) {
        String documentType = option.type;
        createNewDocument(documentType);
    }

    /**
     * With several document types in the filter, a dialog lists them by localized name and the
     * choice returns through SbpDocsClickHandler to onActionTypeChosen. With exactly one type the
     * form opens directly, and with none nothing happens. An empty type gets a blank label and an
     * unknown type the "all" label.
     */
    private void showActionsDialog() {
        String[] docTypeList = filter.getDocumentTypes();
        if (docTypeList.length > 1) {
            List<ActionTypeOption> options = new ArrayList<>();
            for (String docType : docTypeList) {
                Context context = workerContext.getContext();
                String typeName;
                if (TextUtils.isEmpty(docType)) {
                    typeName = "";
                } else {
                    switch (docType) {
                        case "SystemFastB2BPay":
                            typeName = LocalizationUtils.getLocalizedString(context, StringIds.typePaymentB2B);
                            break;
                        case "SystemFastPayQR":
                            typeName = LocalizationUtils.getLocalizedString(context, StringIds.qrC2B);
                            break;
                        case "SystemFastPayBack":
                            typeName = LocalizationUtils.getLocalizedString(context, StringIds.refundB2C);
                            break;
                        case "SystemFastPayB2BQR":
                            typeName = LocalizationUtils.getLocalizedString(context, StringIds.qrB2B);
                            break;
                        case "SystemFastPay":
                            typeName = LocalizationUtils.getLocalizedString(context, StringIds.typePaymentB2C);
                            break;
                        default:
                            typeName = LocalizationUtils.getLocalizedString(context, StringIds.allLabel);
                            break;
                    }
                }
                options.add(new ActionTypeOption(typeName, docType));
            }
            ActionsDialog<ActionTypeOption> actionsDialog = new ActionsDialog<>(workerContext.getActivity(), options);
            actionsDialog.setListener(new SbpDocsClickHandler(this));
            actionsDialog.show();
        } else if (docTypeList.length == 1) {
            createNewDocument(docTypeList[0]);
        }
    }

    /**
     * The form activity class is chosen by document type. For QR types, filter.periodStart "1" or
     * "2" picks the TYPE extra ("01"/"02" for C2B, "03"/"04" for B2B); any other value sends no
     * TYPE.
     */
    private void createNewDocument(String documentType) {
        Intent intent = new Intent(workerContext.getActivity(), ActionFlow.getFormActivityClass(documentType));
        intent.putExtra("ActionID", "NEW");
        intent.putExtra("DocumentType", documentType);
        if ("SystemFastPayQR".equals(documentType)) {
            if ("1".equals(filter.periodStart)) {
                intent.putExtra("TYPE", "01");
            } else if ("2".equals(filter.periodStart)) {
                intent.putExtra("TYPE", "02");
            }
        } else if ("SystemFastPayB2BQR".equals(documentType)) {
            if ("1".equals(filter.periodStart)) {
                intent.putExtra("TYPE", "03");
            } else if ("2".equals(filter.periodStart)) {
                intent.putExtra("TYPE", "04");
            }
        }
        documentFormLauncher.launch(intent);
    }

    /**
     * The button is visible only when accounts for new documents exist and filter.typeId is 0 or
     * 1; a null button is ignored.
     */
    public void updateButtonState() {
        if (actionButton != null) {
            int visibility = View.GONE;
            if (hasAccountsToCreateDoc) {
                if (filter.typeId == 0 || filter.typeId == 1) {
                    visibility = View.VISIBLE;
                }
            }
            actionButton.setVisibility(visibility);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Receivers are active only between ON_START and ON_STOP, so results broadcast while the
        // screen is stopped are not handled here.
        switch (event) {
            case ON_START:
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(workerContext.getActivity());
                CommonCalls.registerReceiver("ActionResult", lbm, pendingActionResultListener);
                CommonCalls.registerReceiver("DocumentFormClosed", lbm, documentFormClosedListener);
                break;
            case ON_STOP:
                LocalBroadcastManager lbm2 = LocalBroadcastManager.getInstance(workerContext.getActivity());
                lbm2.unregisterReceiver(pendingActionResultListener);
                lbm2.unregisterReceiver(documentFormClosedListener);
                break;
            case ON_CREATE:
            case ON_RESUME:
            case ON_PAUSE:
            case ON_DESTROY:
            case ON_ANY:
                //nothing to do
                break;
        }
    }

    /**
     * Reads the ACTION_SCENARIO parcelable from the broadcast extras and hands it to
     * catchActionResult.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    private void catchActionResult(ActionScenario scenario) {
        // Only finalizable scenarios reload the list; selection-based scenarios also clear the
        // picked items first, so no finished document stays selected.
        if (ActionFlow.isFinalizable(scenario)) {
            if (scenario.getDataType() == ActionDataType.SELECTION) {
                itemPicker.deselectAll();
            }
            refreshList(filter);
        }
    }

    /**
     * Reacts only when the closed form reports IS_OK as true; a cancelled form leaves the list and
     * selection unchanged.
     */
    private final BroadcastReceiver documentFormClosedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent broadcast) {
            if (broadcast.getExtras().getBoolean("IS_OK")) {
                catchDocumentFormSucceeded();
            }
        }
    };

    /**
     * Clears the selection before reloading with the unchanged filter, so no selected item
     * outlives the reload.
     */
    private void catchDocumentFormSucceeded() {
        itemPicker.deselectAll();
        refreshList(filter);
    }

    /**
     * See {@link #handleItemClick(SbpDocsListPresenter, View, int)}.
     */
    public static void forwardItemClick(SbpDocsListPresenter presenter, View view, int position) {
        handleItemClick(presenter, view, position);
    }

    /**
     * See {@link #handleActionTypeChosen(SbpDocsListPresenter, ActionTypeOption)}.
     */
    public static void forwardActionTypeChosen(SbpDocsListPresenter presenter, ActionTypeOption option) {
        handleActionTypeChosen(presenter, option);
    }

    /**
     * Same effect as handleActionButtonClick; kept as a separate static entry point for callers
     * that use this name.
     */
    public static void onActionButtonClick(SbpDocsListPresenter target, View view) {
        target.onActionButtonClick(view);
    }
}
