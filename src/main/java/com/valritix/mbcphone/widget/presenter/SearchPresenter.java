/*
 * Drives a search results list that is fed by a paging worker. Text stored by setSearchText is
 * posted to a DelayedValuePoster built around this presenter. The value comes back through
 * handleRequest. Strings of at least three characters set the query, page number and customer id
 * for a search worker and refresh the list, while shorter ones clear it. Item clicks are
 * dispatched by runtime type to sheets, previews or a details screen. While the host fragment is
 * started, local broadcasts about action results and closed document forms trigger a fresh search,
 * and pause/resume cancel or re-post the delayed request.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.ItemClickListener;
import app.callbacks.ItemListCallbacks;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.FreeDocumentFormActivity;
import com.valritix.mbcphone.adapters.SearchDataRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.GoodsBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.presenter.StatementDocBottomFragmentPresenter;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.structures.ParamValue;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.toolset.DelayedValuePoster;
import com.valritix.mbcphone.toolset.RequestDispatchTask;
import com.valritix.mbcphone.toolset.RequestHandler;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.ActionManager;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.List;

public class SearchPresenter extends PagingListPresenter implements ItemClickListener, RequestHandler, LifecycleEventObserver, ItemListCallbacks {

    /**
     * Inclusive lower bound checked in handleRequest: "ab" (2) clears the list, "abc" (3) starts a
     * search.
     */
    protected static final int SEARCH_STRING_MIN_LENGTH = 3;

    /**
     * Registered only between ON_START and ON_STOP, and refreshes the list only when the received
     * scenario passes ActionFlow.isFinalizable.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario actionScenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };
    /**
     * A missing IS_OK flag reads as false through Bundle.getBoolean, so only an explicit success
     * refreshes the list.
     */
    private final BroadcastReceiver documentFormClosedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            boolean isOk = extras.getBoolean("IS_OK");
            if (isOk) {
                catchDocumentFormSucceeded();
            }
        }
    };

    /**
     * The action handlers receive this presenter, which implements ItemListCallbacks, so their
     * outcomes can return to onDeleteItemDone, onDeleteItemFailed and onEditItemDone. The launcher
     * is registered here because AndroidX rejects registerForActivityResult once the fragment is
     * past CREATED. The lifecycle observer is what drives onStateChanged.
     */
    public SearchPresenter(DefaultFragment fragment, BankDataIndex bankDataIndex) {
        super(fragment, bankDataIndex);

        workerDataType = 131;

        templateActionsHandler = new TemplateActionsHandler(fragment, bankDataIndex, this);
        goodsActionsHandler = new GoodsActionsHandler(fragment, bankDataIndex, this);
        contractorsGroupActionsHandler = new ContractorsGroupActionsHandler(fragment, bankDataIndex, this);

        workerParameters = new Bundle();
        initLauncher();
        fragment.getLifecycle().addObserver(this);
    }

    private void catchActionResult(ActionScenario actionScenario) {
        if (ActionFlow.isFinalizable(actionScenario))
            refreshList();
    }

    private void catchDocumentFormSucceeded() {
        refreshList();
    }

    private void hideProgress() {
        // Every UI helper here casts workerContext to Fragment and uses its activity, so it relies
        // on the fragment being attached.
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        DialogHelper.hideProgress(activity);
    }

    private void initLauncher() {
        ActionManager actionManager = MBSClient.getAppContext().getActionManager();
        // ActionManager serves as both the result contract source and the callback, so document
        // form results are handled there rather than in this presenter.
        documentFormLauncher = ((Fragment) workerContext).registerForActivityResult(actionManager.getDocumentFormForResultContract(), actionManager);
    }
    /**
     * Starts empty, so a search run before setSearchText clears the list instead of querying.
     */
    protected String searchText = "";
    /**
     * Created lazily by the first search(); until then pause() and resume() do nothing.
     */
    protected DelayedValuePoster requestCatcher;
    protected TemplateActionsHandler templateActionsHandler;
    protected GoodsActionsHandler goodsActionsHandler;
    protected ContractorsGroupActionsHandler contractorsGroupActionsHandler;
    private ActivityResultLauncher<Intent> documentFormLauncher;

    private void showContractorsGroupPreview(ContractorsGroup item) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        FormUiUtils.showContractorSheet(activity, item, contractorsGroupActionsHandler);
    }

    /**
     * Both branches open the record in VIEW mode. The two free document types go through
     * documentFormLauncher so their result reaches ActionManager, and every other type opens the
     * generic preview keyed by DocumentType.
     */
    private void showDocumentPreview(BaseDocument item) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        Keyboard.clearFocusAndHideKeyboard(activity);
        String documentType = item.getDocumentType();
        Bundle values = new Bundle();
        values.putString("BankRecordID", item.getBankRecordID());
        values.putString("ActionID", "VIEW");
        switch (documentType) {
            case "FreeDocFromBank":
            case "FreeDocToBank":
                values.putString("FreeDocType", documentType);
                Intent starter = new Intent(activity, FreeDocumentFormActivity.class);
                starter.putExtras(values);
                documentFormLauncher.launch(starter);
                break;
            default:
                values.putString("DocumentType", documentType);
                FormUiUtils.showDocumentPreview(activity, values, documentType);
                break;
        }
    }

    private void showGoodsPreview(Goods item) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        Bundle args = new Bundle(1);
        args.putParcelable("DictionaryItemData", item);
        String tag = GoodsBottomFragment.TAG;
        // Any sheet with the same tag is dismissed first, so repeated clicks never stack two goods
        // sheets.
        DialogHelper.dismissFragment(activity, tag);
        GoodsBottomFragment fragment = new GoodsBottomFragment();
        fragment.setListener(goodsActionsHandler);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * The details screen gets the current query plus the clicked group's name, so it can show that
     * single category of results.
     */
    private void showSearchDetails(ParamValue item) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtra("TARGET_FRAGMENT", ActivityScreen.SEARCH_DETAILS);
        intent.putExtra("Search", searchText);
        intent.putExtra("SEARCH_DATA_TYPE", item.name);
        activity.startActivity(intent);
    }

    private void showStatementDocPreview(StatementDoc item) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        Keyboard.clearFocusAndHideKeyboard(activity);
        String accountBankRecordID = item.getAccountNumber();
        // The account is matched by number within the current customer. If none is found, the
        // click shows nothing.
        BaseStructure account = bankData.findAccountByNumber(accountBankRecordID, AccountUtils.getCustomerBankRecordId());
        if (account != null) {
            FormUiUtils.showStatementDocSheet(activity, item, account.getID(),
                    new StatementDocBottomFragmentPresenter((DefaultFragment) workerContext));
        }
    }

    private void showTemplatePreview(Template item) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        Keyboard.clearFocusAndHideKeyboard(activity);
        FormUiUtils.showTemplateSheet(activity, item, templateActionsHandler);
    }

    @Override
    public synchronized void drawList(Bundle response, Object data) {
        super.drawList(response, data);
        // && binds tighter than ||, so the list counts as non-empty when the new page has rows or
        // the adapter already holds rows. For example, an empty second page after 20 loaded rows
        // keeps the empty view hidden.
        boolean visible = data != null && ((List<?>) data).size() > 0 || recyclerView.getAdapter().getItemCount() > 0;
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View drawView() {
        View layout = super.drawView();

        swipeLayout.setPadding(0, 0, 0, 0);

        // Assumes the parent view added exactly one decoration at index 0 and replaces it with a
        // divider drawn only under the adapter's listed holder classes, including after the last
        // item.
        recyclerView.removeItemDecorationAt(0);
        int dividerColor =
            ThemeResources.getThemeColor(
                recyclerView.getContext(),
                StringIds.key_dividerColor,
                ColorRes.separator);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        builder.targetClassesForDivider = SearchDataRVAdapter.VIEW_HOLDER_CLASSES_WITH_DIVIDER;
        builder.rightMarginRes = builder.leftMarginRes = Dimens.page_side_margin;
        builder.addToLastItem = true;
        DividerDecoration divider = builder.build();
        recyclerView.addItemDecoration(divider);

        return layout;
    }

    @Override
    public int getItemPosition(Object item) {
        List<Object> data = ((SearchDataRVAdapter) adapter).getData();
        // Returns -1 both when the adapter has no data yet and when the item is absent.
        return data == null ? -1 : data.indexOf(item);
    }

    @Override
    public void handleRequest(Object value) {
        // Entry point for RequestHandler callbacks; the posted values are always the search text
        // string.
        handleRequest((String) value);
    }

    @Override
    public void initAdapter() {
        SearchDataRVAdapter adapter = new SearchDataRVAdapter();
        this.adapter = adapter;
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onDeleteItemDone(Bundle result) {
        hideProgress();
        refreshList();
    }

    @Override
    public void onDeleteItemFailed(String message) {
        hideProgress();
        if (((Fragment) workerContext).getActivity() != null) {
            DialogHelper.showToast(((Fragment) workerContext).getActivity(), message);
        }
    }

    @Override
    public void onEditItemDone(Bundle result) {
        refreshList();
    }

    @Override
    public void onItemClick(int position) {
        Object item = adapter.getItem(position);
        if (item instanceof ParamValue)
            showSearchDetails((ParamValue) item);
        else if (item instanceof BaseDocument)
            showDocumentPreview((BaseDocument) item);
        else if (item instanceof Template)
            showTemplatePreview((Template) item);
        else if (item instanceof StatementDoc)
            showStatementDocPreview((StatementDoc) item);
        else if (item instanceof Goods)
            showGoodsPreview((Goods) item);
        else if (item instanceof ContractorsGroup)
            showContractorsGroupPreview((ContractorsGroup) item);
    }

    @Override
    public void onRefresh() {
        search();
    }

    @Override
    public void onRequestDone(Bundle result, Object data) {
        // Template creation results are handled here because they only need the spinner closed and
        // a reload. All paging results fall through to the parent.
        if ("CREATE_TEMPLATE".equals(result.getString("ActionID"))) {
            hideProgress();
            refreshList();
        } else {
            super.onRequestDone(result, data);
        }
    }

    @Override
    public void onRequestFailed(Bundle result, String message, String errorCode) {
        if ("CREATE_TEMPLATE".equals(result.getString("ActionID"))) {
            hideProgress();
            DialogHelper.showToast(((Fragment) workerContext).getActivity(), message);
        } else {
            super.onRequestFailed(result, message, errorCode);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event state) {

        // Registering on ON_START and unregistering on ON_STOP keeps each receiver registered at
        // most once, and only while the fragment is visible.
        switch (state) {
            case ON_START:
                // lifecycle of host-fragment
                LocalBroadcastManager mbsPhoneReceiver = LocalBroadcastManager.getInstance(((AppCompatActivity) ((Fragment) workerContext).getActivity()));
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", mbsPhoneReceiver, pendingActionResultListener);
                androidx.mediarouter.media.CommonCalls.registerReceiver("DocumentFormClosed", mbsPhoneReceiver, documentFormClosedListener);
                break;
            case ON_STOP:
                // lifecycle of host-fragment
                mbsPhoneReceiver = LocalBroadcastManager.getInstance(((AppCompatActivity) ((Fragment) workerContext).getActivity()));
                mbsPhoneReceiver.unregisterReceiver(pendingActionResultListener);
                mbsPhoneReceiver.unregisterReceiver(documentFormClosedListener);
                break;
        }
    }

    public void pause() {
        if (requestCatcher != null) {
            // Removes only callbacks and messages posted with the poster itself as token.
            // pendingValue is left intact so resume() can re-post it.
            requestCatcher.handler.removeCallbacksAndMessages(requestCatcher);
        }
    }

    @Override
    public void refreshList() {
        // Posting onto the swipe layout runs the search on its UI thread after the current
        // message, which matters when callers are broadcast or request callbacks.
        swipeLayout.post(() -> search());
    }

    public void resume() {
        // Re-posts a value that was still pending when pause() ran. It stamps a fresh lastPostTime
        // and hands that same time to the task.
        if (requestCatcher != null && requestCatcher.pendingValue != null) {
            requestCatcher.lastPostTime = SystemClock.uptimeMillis();
            requestCatcher.handler.post(new RequestDispatchTask(requestCatcher, requestCatcher.lastPostTime, requestCatcher.pendingValue));
        }
    }

    public void search() {
        // The spinner is shown immediately, even though the request itself is dispatched later
        // through the poster.
        requestCatcher = requestCatcher == null ? new DelayedValuePoster(this) : requestCatcher;
        swipeLayout.setRefreshing(true);
        requestCatcher.postValue(searchText);
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public void setupWorkerParameters() {
        // The Search key is not set here; handleRequest puts it in before calling doRefresh.
        workerParameters.putInt("PageNumber", currentPageNumber);
        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
    }

    public void handleRequest(String value) {
        // Empty or short text clears the adapter and draws with null data. For "ab" the adapter
        // count then drops to 0 and the empty view becomes visible.
        if (TextUtils.isEmpty(value) || value.length() < SEARCH_STRING_MIN_LENGTH) {
            adapter.clear();
            drawList(new Bundle(), null);
        } else {
            workerParameters.putString("Search", value);
            // The worker id joins the worker class name, customer id and query. For example,
            // customer C1 searching "rent" gets "...SearchDataWorker..C1.rent", so each customer
            // and query pair has its own id.
            workerId = "com.valritix.mbcphone.threads.worker.SearchDataWorker.." + AccountUtils.getCustomerBankRecordId() + "." + value;
            doRefresh();
        }
    }

    /**
     * Static entry point that runs the same path as search() on the given presenter.
     */
    public static void triggerSearch(SearchPresenter presenter) {
        presenter.search();
    }
}
