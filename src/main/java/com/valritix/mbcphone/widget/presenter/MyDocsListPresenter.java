/*
 * Presents the user's documents as a paged list with a "create" action, and refreshes the list
 * when a document form or an action scenario reports back. A filter given to refreshList decides
 * which blocks exist: an optional categories block followed by an items block. Each block gets its
 * own worker request, and results are matched back to blocks by their index. The create button
 * opens a dialog of document types, and the payment type opens a second dialog of payment kinds;
 * each choice launches a form through a single activity-result launcher. Broadcast receivers are
 * registered on the host's ON_START and unregistered on ON_STOP, so the refresh triggers only work
 * in that window.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.adapters.MyDocsRVAdapter;
import com.valritix.mbcphone.adapters.viewholders.CancellationRequestViewHolder;
import com.valritix.mbcphone.adapters.viewholders.CorpCardPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.CreditDocViewHolder;
import com.valritix.mbcphone.adapters.viewholders.CurConversionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.CurTransferViewHolder;
import com.valritix.mbcphone.adapters.viewholders.DocFromBankViewHolder;
import com.valritix.mbcphone.adapters.viewholders.InvestmentPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.IssueAdditionalAccountPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.OneTimeServiceViewHolder;
import com.valritix.mbcphone.adapters.viewholders.PaymentViewHolder;
import com.valritix.mbcphone.adapters.viewholders.ReferencePetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.ReissuePCKeyPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.SbpB2BPaymentViewHolder;
import com.valritix.mbcphone.adapters.viewholders.SbpCreateQRCodeB2BPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.SbpCreateQRCodePetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.SbpPaymentViewHolder;
import com.valritix.mbcphone.adapters.viewholders.ServicePetitionViewHolder;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.widget.action.ActionManager;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;
import com.valritix.mbcphone.widget.forms.PhotoPaymentActionsHandler;
import access.AccessChecker;
import app.filter.MyDocsFilter;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DocumentHelper;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * blocksData holds a section tag and its loaded items, and blocksList holds one load request per
 * block. Index i in each refers to the same section; that index is sent to the worker as
 * CardPosition and read back in onRequestDone.
 */
public class MyDocsListPresenter extends PagingBlockListPresenter implements LifecycleEventObserver {

    /**
     * Passed to the adapter in initRVAdapter so taps inside the categories block reach the caller.
     */
    private final CategoryClickListener categoryClickListener;
    /**
     * Set only by refreshList; initBlocksData, getWorkerParameters and getBlocksListId all read
     * it, so a list refresh must go through refreshList first.
     */
    private MyDocsFilter filter;

    private TextView actionButton;
    private TextView emptyView;

    /**
     * Built once in the constructor from the available document types, minus petition types; it
     * feeds the create dialog and decides whether the create button is shown.
     */
    private List<DocTypeOption> actions;
    /**
     * Stays null unless "PaymentOrder" is among the available document types, because only then
     * does buildAllActions call buildPaymentActions.
     */
    private List<PaymentAction> paymentActions;
    /**
     * Created only when the photo-payment kind (4) is offered; the activity-result and permission
     * callbacks below check it for null.
     */
    private PhotoPaymentActionsHandler photoPaymentActionsHandler;

    /**
     * Reacts to an action scenario finishing elsewhere; the scenario arrives as a parcelable extra
     * under "ACTION_SCENARIO".
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Bundle bundle = intent.getExtras();
            // catchActionResult is marked @NonNull, so the broadcast is expected to carry the
            // scenario.
            final ActionScenario pendingAction = bundle.getParcelable("ACTION_SCENARIO");
            catchActionResult(pendingAction);
        }
    };

    /**
     * Refreshes the list after a document form closes, but only when that form reports success.
     */
    private final BroadcastReceiver documentFormClosedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "IS_OK" extra reads as false through Bundle.getBoolean, so the list is not
            // refreshed.
            final boolean isOk = intent.getExtras().getBoolean("IS_OK");
            if (isOk) {
                catchDocumentFormSucceeded();
            }
        }
    };

    /**
     * Every new, edit and payment form is started through this one launcher. Its results go to the
     * ActionManager that was registered with it, not to this presenter.
     */
    private ActivityResultLauncher<Intent> documentFormLauncher;

    /**
     * Block tags stored as the first element of each blocksData pair; initBlocksList and
     * getWorkerParameters branch on them.
     */
    public static final String SECTION_CATEGORIES = "Categories";
    public static final String SECTION_ITEMS = "Items";

    /**
     * Values of filter.docGroup; the categories block is requested only for MY_DOCS_TO_BANK.
     */
    public static final String MY_DOCS_FROM_BANK = "MyDocsFromBank";
    public static final String MY_DOCS_TO_BANK = "MyDocsToBank";

    public MyDocsListPresenter(@NonNull DefaultFragment workerContext, BankDataIndex bankDataIndex,
                               CategoryClickListener categoryClickListener) {
        super(workerContext, bankDataIndex);
        this.categoryClickListener = categoryClickListener;
        // The actions are built before anything else uses them; setupActionsButtonVisibility and
        // showActionsDialog read the result.
        buildAllActions();
        // The Activity Result API requires registration while the fragment is being set up, before
        // it starts, so the launcher is registered here in the constructor.
        initLauncher();
        // Adding the observer makes the lifecycle deliver the events up to its current state, so a
        // host that has already started still registers the receivers at once.
        workerContext.getLifecycle().addObserver(this);
    }

    private void buildAllActions() {
        actions = new ArrayList<>();
        // A mutable copy is needed because Arrays.asList returns a fixed-size list that cannot
        // have elements removed.
        final ArrayList<String> docTypes = new ArrayList<>(Arrays.asList(DocumentHelper.getAvailableDocTypes()));
        // Petition types are not offered in the create dialog.
        docTypes.removeAll(Arrays.asList(DocumentHelper.petitionTypeCodes));

        for (String docType : docTypes) {
            final String title;
            // This type takes a dedicated "exchange currency" title instead of its full document
            // title.
            if ("OnlineCurConv".equals(docType)) {
                title = LocalizationUtils.getLocalizedString(workerContext.getContext(),
                        StringIds.exchangeCurrency);
            } else {
                title = DocumentHelper.getDocTitleFull(workerContext.getContext(), docType);
            }
            actions.add(new DocTypeOption(title, docType));
            // Payment orders also get a second-level list of payment kinds, shown when the user
            // picks this entry.
            if ("PaymentOrder".equals(docType)) {
                buildPaymentActions();
            }
        }
    }

    private void buildPaymentActions() {
        paymentActions = new ArrayList<>();
        /* Типы платежей: 1 - себе, 2 - контрагенту, 3 - в бюджет, 4 - фотоплатёж */
        final List<Integer> actionTypes;
        // Without payment orders the list of kinds stays empty, so paymentActions becomes an empty
        // list.
        if (!Arrays.asList(DocumentHelper.getAvailableDocTypes()).contains("PaymentOrder")) {
            actionTypes = Collections.emptyList();
        } else {
            // Looks up the current customer's rouble accounts, filtered by the state codes 0 and
            // 5, to decide whether a transfer between own accounts makes sense.
            final List<?> rubAccounts = MBSClient.getAppContext().getMainDataManager().bankData
                    .filterAccounts(AccountUtils.getCurrentCustomerId(), new String[]{"RUR"}, new int[]{0, 5}, null);
            final ArrayList<Integer> constAction = new ArrayList<>(4);
            constAction.add(2);
            constAction.add(3);
            // The "to myself" kind needs at least two rouble accounts. For example, two accounts
            // and photo-payment rights give the dialog order 2, 3, 1, 4: contractor, budget,
            // myself, photo.
            if (rubAccounts.size() > 1) {
                constAction.add(1);
            }
            // The photo-payment kind depends on an access right of the current customer.
            if (AccessChecker.getInstance().canCreatePhotoPayment(AccountUtils.getCurrentCustomerId())) {
                constAction.add(4);
            }
            actionTypes = constAction;
        }
        for (int actionType : actionTypes) {
            final String title;
            final Context context = workerContext.getContext();
            switch (actionType) {
                case 1:
                    title = LocalizationUtils.getLocalizedString(context, StringIds.paymentToMyselfLabel);
                    break;
                case 2:
                    title = LocalizationUtils.getLocalizedString(context,
                            StringIds.newPaymentToContractor);
                    break;
                case 3:
                    title = LocalizationUtils.getLocalizedString(context, StringIds.newPaymentToBudget);
                    break;
                case 4:
                    title = LocalizationUtils.getLocalizedString(context,
                            StringIds.newPaymentPhotoPayment);
                    break;
                // Every value added above has a title, so this branch is never reached here.
                default:
                    title = "";
            }
            paymentActions.add(new PaymentAction(title, "PaymentOrder", actionType));
            // The photo handler exists only when kind 4 was added, which onPaymentActionClick
            // relies on for case 4.
            if (actionType == 4) {
                photoPaymentActionsHandler = new PhotoPaymentActionsHandler(workerContext);
            }
        }
    }

    private void initLauncher() {
        final ActionManager manager = MBSClient.getAppContext().getActionManager();
        // The ActionManager provides both the contract and the result callback, so finished forms
        // are handled there. This presenter learns of them through the broadcasts.
        this.documentFormLauncher = workerContext.registerForActivityResult(
                manager.getDocumentFormForResultContract(), manager);
    }

    private void handleDocumentItemClick(View view, int position) {
        // Rows that are not documents, such as the categories block, are ignored.
        Object selectedDocument = adapter.getItem(position);
        if (selectedDocument instanceof BaseDocument) {
            onDocumentClick((BaseDocument) selectedDocument);
        }
    }

    private void handleActionButtonClick(View view) {
        // The dialogs need an attached activity; a detached fragment ignores the tap.
        if (workerContext.getActivity() == null) {
            return;
        }
        showActionsDialog();
    }

    /**
     * The row click as the list's listener reports it, position first; see
     * {@link #handleDocumentItemClick(View, int)}.
     */
    private void handleDocumentItemClick(int position, View view) {
        handleDocumentItemClick(view, position);
    }

    private void handleActionSelected(@NonNull DocTypeOption action) {
        onActionClick(action);
    }

    private void handlePaymentActionSelected(@NonNull PaymentAction action) {
        onPaymentActionClick(action);
    }

    private void onActionClick(@NonNull DocTypeOption action) {
        // The payment order entry opens the payment kind dialog instead of a form; every other
        // type goes straight to its creation form.
        if ("PaymentOrder".equals(DocTypeOption.getDocType(action))) {
            showPaymentActionsDialog();
        } else {
            createNewDocument(DocTypeOption.getDocType(action));
        }
    }

    private void onDocumentClick(@NonNull BaseDocument item) {
        // Previewing needs the activity, which is cast to AppCompatActivity below.
        if (workerContext.getActivity() == null) {
            return;
        }

        final Bundle bundle = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "VIEW");
        // The preview finds the document by its bank record id, and the document type chosen in
        // showDocumentPreview decides which preview is shown.
        bundle.putString("BankRecordID", item.getBankRecordID());
        FormUiUtils.showDocumentPreview((AppCompatActivity) workerContext.getActivity(), bundle,
                item.getDocumentType());
    }

    private void onPaymentActionClick(@NonNull PaymentAction action) {
        // Kinds 1 to 3 open the payment form with that kind; kind 4 goes to the photo-payment
        // chooser. Any other value does nothing.
        switch (PaymentAction.getPaymentType(action)) {
            case 1:
            case 2:
            case 3:
                createNewPayment(PaymentAction.getPaymentType(action));
                break;
            case 4:
                // Non-null here because the handler is created whenever kind 4 is added to
                // paymentActions.
                photoPaymentActionsHandler.showActionsChooseDialog();
                break;
        }
    }

    /**
     * Показ формы создания нового платежа.
     *
     * @param paymentType тип создаваемого платежа
     */
    private void createNewPayment(int paymentType) {
        // Payment kinds share one form activity, which is told the kind through the "PaymentType"
        // extra.
        final Intent intent = new Intent(workerContext.getContext(), PaymentFormActivity.class);
        intent.putExtra("ActionID", "NEW");
        intent.putExtra("PaymentType", paymentType);
        documentFormLauncher.launch(intent);
    }

    /**
     * Показ формы создания нового документа.
     *
     * @param docType тип создаваемого документа
     */
    private void createNewDocument(String docType) {
        final Intent intent = new Intent();
        // ActionFlow maps each document type to its form activity.
        intent.setClass(workerContext.getActivity(), ActionFlow.getFormActivityClass(docType));
        intent.putExtra("ActionID", "NEW");
        intent.putExtra("DocumentType", docType);
        documentFormLauncher.launch(intent);
    }

    private void catchActionResult(@NonNull ActionScenario pendingAction) {
        // Finalizable scenarios have changed a document's state, so the list is reloaded with the
        // current filter.
        if (ActionFlow.isFinalizable(pendingAction)) {
            refreshList(filter);
        }
        // After all signatures are removed from a credit application successfully, and the
        // scenario trace records status 60 for that step, the document is reopened for editing.
        final boolean isRemoveAllSignActionSucceeded =
                "CreditApplication".equals(pendingAction.getDocumentType())
                        && "REMOVE_ALL_SIGNS".equals(pendingAction.getUiAction())
                        && pendingAction.isSucceeded()
                        && pendingAction.getScenarioTrace().getBundle(ActionType.REMOVE_ALL_SIGNS.toString())
                        .getInt("Status") == 60;
        if (isRemoveAllSignActionSucceeded) {
            // Editing uses the same launcher and the same form mapping as creation, with ActionID
            // "EDIT" and the record id.
            editDocument(pendingAction.getDocumentType(), pendingAction.getDocument().getBankRecordID());
        }

    }

    private void catchDocumentFormSucceeded() {
        refreshList(filter);
    }

    private void editDocument(@NonNull String docType, @NonNull String bankRecordId) {
        final Intent intent = new Intent(workerContext.getActivity(), ActionFlow.getFormActivityClass(docType));
        intent.putExtra("ActionID", "EDIT");
        intent.putExtra("DocumentType", docType);
        intent.putExtra("BankRecordID", bankRecordId);
        documentFormLauncher.launch(intent);
    }

    private void initBlocksData() {
        // The block layout is rebuilt from scratch on each refresh, so a filter change can add or
        // drop the categories block.
        blocksData.clear();
        /* Запрашиваем категории только для всех документов без фильтров */
        if ("ALL".equals(filter.category) && filter.startDate == null &&
                filter.endDate == null && filter.docType == null &&
                filter.docGroup.equals(MY_DOCS_TO_BANK)) {
            // When present, categories always sit at index 0, before the items.
            blocksData.add(new Pair<>(SECTION_CATEGORIES, null));
        }
        // Items are always the last block; doRefresh relies on that when it clears the last
        // section.
        blocksData.add(new Pair<>(SECTION_ITEMS, null));
    }

    private void initBlocksList() {
        blocksList.clear();

        // Each block tag gets its request with the worker name prefix, a numeric code and that
        // block's parameters; tags other than the two sections add no request.
        LoadResult request = null;
        for (int i = 0; i < blocksData.size(); i++) {
            String tag = (String) blocksData.get(i).first;
            if (SECTION_CATEGORIES.equals(tag)) {
                // Categories load status counts with the same document types and customer as the
                // items block.
                request = new LoadResult("com.valritix.mbcphone.threads.worker.DocumentStatusesCountsDataWorker.",
                        59, getWorkerParameters(i));
            } else if (SECTION_ITEMS.equals(tag)) {
                request = new LoadResult("com.valritix.mbcphone.threads.worker.MyDocsListDataWorker.", 33,
                        getWorkerParameters(i));
            }
            if (request != null) {
                blocksList.add(request);
            }
        }
    }

    @NonNull
    private Bundle getWorkerParameters(int position) {
        final String tag = (String) blocksData.get(position).first;
        // A single selected docType narrows the request; otherwise the filter's whole docTypes
        // array is sent.
        final String[] docTypes = filter.docType == null ? filter.docTypes
                : new String[]{filter.docType};
        final Bundle bundle = new Bundle();
        // The block index returns in the worker's result bundle, and onRequestDone uses it to find
        // the block to fill.
        bundle.putInt("CardPosition", position);
        bundle.putString("MyDocsReqType", "1");
        bundle.putString("CustomerBankRecordId", filter.customerBankRecordId);
        bundle.putString("MY_DOCS_LIST_TYPE", filter.docGroup);
        bundle.putStringArray("DocumentTypes", docTypes);
        // Categories only need the page name, while items also take the category and the date
        // range from the filter.
        if (SECTION_CATEGORIES.equals(tag)) {
            bundle.putString("PAGE_NAME", "MyDocsList");
        } else if (SECTION_ITEMS.equals(tag)) {
            bundle.putString("CategoryName", filter.category);
            bundle.putString("StartDatePeriod", filter.startDate);
            bundle.putString("EndDatePeriod", filter.endDate);
        }
        return bundle;
    }

    public boolean handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when no photo handler exists, so the caller treats the result as not
        // handled.
        return photoPaymentActionsHandler != null && photoPaymentActionsHandler.handleOnActivityResult(requestCode,
                resultCode, data);
    }

    public void handleOnRequestPermissionsResult(int requestCode, int[] grantResult) {
        if (photoPaymentActionsHandler != null) {
            photoPaymentActionsHandler.handleOnRequestPermissionsResult(requestCode, grantResult);
        }
    }

    @Override
    public void initRVAdapter() {
        this.adapter = new MyDocsRVAdapter();
        // The adapter keeps a reference to blocksData, and refreshList hands it the list again
        // after rebuilding it.
        adapter.setData(blocksData);
        ((MyDocsRVAdapter) adapter).setCategoryClickListener(categoryClickListener);
    }

    @Override
    public View drawBlocksList() {
        View v = super.drawBlocksList();
        // The outer view gets top padding, and the recycler gets top and bottom padding so the
        // last card is not flush with the edge.
        v.setPadding(0, v.getResources().getDimensionPixelSize(Dimens.top_bottom_padding), 0, 0);
        recyclerView.setPadding(0, v.getResources().getDimensionPixelSize(Dimens.standard_horizontal_padding),
                0, v.getResources().getDimensionPixelSize(Dimens.last_card_bottom_padding));

        final int dividerColor = ThemeResources.getThemeColor(recyclerView.getContext(), StringIds.key_dividerColor, ColorRes.separator);
        final DividerDecoration.Builder dividerBuilder = new DividerDecoration.Builder(recyclerView.getContext());
        dividerBuilder.spaceRes = Dimens.large_plus_horizontal_margin;
        dividerBuilder.drawableRes = Drawables.divider;
        dividerBuilder.tintColor = dividerColor;
        // Dividers are drawn only under rows of these holder types, including the last row because
        // addToLastItem is set.
        dividerBuilder.targetClassesForDivider = new Class[]{CancellationRequestViewHolder.class, MyDocsRVAdapter.CategoriesViewHolder.class,
                CurTransferViewHolder.class, PaymentViewHolder.class, CurConversionViewHolder.class,
                CorpCardPetitionViewHolder.class, InvestmentPetitionViewHolder.class, CreditDocViewHolder.class,
                IssueAdditionalAccountPetitionViewHolder.class, DocFromBankViewHolder.class,
                ServicePetitionViewHolder.class, SbpCreateQRCodePetitionViewHolder.class, SbpPaymentViewHolder.class,
                ReferencePetitionViewHolder.class, OneTimeServiceViewHolder.class, ReissuePCKeyPetitionViewHolder.class,
                SbpCreateQRCodeB2BPetitionViewHolder.class, SbpB2BPaymentViewHolder.class};
        // The same side margin is used on both edges of each divider.
        dividerBuilder.rightMarginRes = dividerBuilder.leftMarginRes = Dimens.page_side_margin;
        dividerBuilder.addToLastItem = true;
        final DividerDecoration decoration = dividerBuilder.build();
        recyclerView.addItemDecoration(decoration);

        // Row taps are caught by a touch listener on the recycler rather than by click listeners
        // on each holder.
        final RecyclerItemClickListener cl = new RecyclerItemClickListener(v.getContext(),
                this::handleDocumentItemClick);
        recyclerView.addOnItemTouchListener(cl);
        return v;
    }

    @Override
    public synchronized void doRefresh() {
        // Сбрасываем данные последней секции и уведомляем адаптер перед вызовом doRefresh предка.
        initBlocksData();
        // Items are the last block, so this index always points at the items section.
        initBlocksList();
        // The items section is set to null before the base refresh, so old pages are dropped and
        // the adapter shows the section as empty until the first page arrives.
        int updatablePosition = blocksData.size() - 1;
        Pair<String, ArrayList<Object>> updatableGroup = blocksData.get(updatablePosition);
        // The adapter is notified here, before super.doRefresh starts new requests, so it never
        // draws stale items against the new layout.
        blocksData.set(updatablePosition, new Pair<>(updatableGroup.first, null));
        adapter.notifyDataSetChanged();
        super.doRefresh();
    }

    @Override
    public String getBlocksListId() {
        // Any change to a filter field changes the id. The docTypes array is cast to Object, so it
        // is hashed as one element with the array's identity hash, not its contents.
        return "com.valritix.mbcphone.threads.worker.MyDocsListDataWorker." + Objects.hash((Object) filter.docTypes,
                filter.customerBankRecordId, filter.docType, filter.period, filter.startDate,
                filter.endDate, filter.category, filter.docGroup);
    }

    @Override
    public void onRequestDone(Bundle bundle, Object result) {
        // CardPosition is the block index that getWorkerParameters put into the request.
        final int position = bundle.getInt("CardPosition", 0);
        final boolean drawingItems = SECTION_ITEMS.equals(blocksData.get(position).first);
        /* Убираем возможный дубль элементов секции 'Items' на стыке страниц */
        if(drawingItems) {
            // Runs before the base class takes the result, so the list it receives no longer
            // starts with the last document of the previous page.
            DocumentHelper.removeLeadingDuplicate((List<BaseDocument>) ((Pair) adapter.getData().get(position)).second,
                    (List<BaseDocument>) result);
        }
        // The empty view is updated after the base class has handled the result.
        super.onRequestDone(bundle, result);
        if (drawingItems && emptyView != null) {
            // A null result shows the empty view; any non-null result, even an empty list, hides
            // it.
            final boolean isListFilled = result != null;
            emptyView.setVisibility(isListFilled ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onAllRequestsComplete() {
        super.onAllRequestsComplete();
        // A categories block that still has no data after all requests finish is removed, so an
        // empty header is not left above the items.
        final int categoriesPosition = findBlockPositionByKey(SECTION_CATEGORIES);
        if (categoriesPosition >= 0) {
            final Pair<String, ArrayList<Object>> categoriesSection = blocksData.get(categoriesPosition);
            if (categoriesSection.second == null) {
                removeBlock(categoriesPosition);
            }
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Other lifecycle events are ignored, so the receivers live from start to stop.
        switch (event) {
            case ON_START:
                // Both listeners are handed to the activity's local broadcast manager together
                // with the action names they listen for.
                LocalBroadcastManager instance = LocalBroadcastManager.getInstance(workerContext.getActivity());
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", instance, pendingActionResultListener);
                androidx.mediarouter.media.CommonCalls.registerReceiver("DocumentFormClosed", instance, documentFormClosedListener);
                break;
            case ON_STOP:
                // Unregistering on stop pairs with the registration on start, so a later start can
                // register them again.
                instance = LocalBroadcastManager.getInstance(workerContext.getActivity());
                instance.unregisterReceiver(pendingActionResultListener);
                instance.unregisterReceiver(documentFormClosedListener);
                break;
        }
    }

    public void refreshList(final MyDocsFilter filter) {
        // Storing the filter first lets initBlocksData and getWorkerParameters, called below and
        // again in doRefresh, read it.
        this.filter = filter;
        initBlocksData();
        initBlocksList();
        // The adapter gets the rebuilt blocks before the reload, so its positions match
        // blocksList.
        adapter.setData(blocksData);
        // doRefresh rebuilds the blocks once more, clears the items section and starts loading.
        doRefresh();
    }

    public void setActionButton(TextView actionButton) {
        this.actionButton = actionButton;

        // A null button only clears the field, with no text or listener set.
        if (this.actionButton == null) {
            return;
        }

        this.actionButton.setText(LocalizationUtils.getLocalizedString(workerContext.getContext(),
                StringIds.create));
        this.actionButton.setOnClickListener(this::handleActionButtonClick);
    }

    public void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
        // Hidden until the items block reports a null result.
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    public void setupActionsButtonVisibility(boolean uiEnabled) {
        // The button is shown only if the UI is enabled, at least one document type exists, and
        // the current customer has the right to use actions. It expects setActionButton to have
        // supplied a button.
        final boolean actionsAvailable = uiEnabled && actions.size() > 0;
        final boolean canUserSendActions = actionsAvailable
                && AccessChecker.getInstance().canUseActions(AccountUtils.getCurrentCustomerId());
        actionButton.setVisibility(canUserSendActions ? View.VISIBLE : View.GONE);
    }

    private void showActionsDialog() {
        if (workerContext.getActivity() == null) {
            return;
        }
        // The dialog lists the document types built in the constructor, and the user's choice goes
        // to onActionClick.
        final ActionsDialog<DocTypeOption> dialog = new ActionsDialog<>(workerContext.getActivity(), actions);
        dialog.setListener(this::handleActionSelected);
        dialog.show();
    }

    private void showPaymentActionsDialog() {
        if (workerContext.getActivity() == null) {
            return;
        }
        // Lists the payment kinds built for the payment order entry, and the choice goes to
        // onPaymentActionClick.
        final ActionsDialog<PaymentAction> dialog = new ActionsDialog<>(workerContext.getActivity(), paymentActions);
        dialog.setListener(this::handlePaymentActionSelected);
        dialog.show();
    }

    /**
     * A create-dialog entry for the payment order type that also carries one of the payment kinds
     * 1 to 4.
     */
    public static class PaymentAction extends DocTypeOption {

        private final int paymentType;

        public PaymentAction(@NonNull String title, @NonNull String docType, int paymentType) {
            super(title, docType);
            this.paymentType = paymentType;
        }

        /**
         * Static accessor used by onPaymentActionClick, in the same style as
         * DocTypeOption.getDocType.
         */
        public static int getPaymentType(@NonNull PaymentAction paymentAction) {
            return paymentAction.paymentType;
        }
    }

    /**
     * These static entry points let outside code invoke the private handlers on a given presenter.
     */
    public static void onDocumentItemClick(MyDocsListPresenter presenter, View view, int position) {
        presenter.handleDocumentItemClick(view, position);
    }

    public static void onActionButtonClick(MyDocsListPresenter presenter, View view) {
        presenter.handleActionButtonClick(view);
    }

    public static void onPaymentActionSelected(MyDocsListPresenter presenter, PaymentAction action) {
        presenter.handlePaymentActionSelected(action);
    }

    public static void onActionSelected(MyDocsListPresenter presenter, DocTypeOption action) {
        presenter.handleActionSelected(action);
    }
}
