/*
 * Presents a dictionary as a refreshable list that can be picked from, edited and, for removable
 * dictionaries, deleted from. Loading goes through updateData: setupWorker chooses the worker id
 * and data type from the dictionary level. Dictionaries with search fields then go through the
 * DelayedValuePoster, which calls back handleRequest to put the search text into the worker
 * parameters and id before doRefresh. Other dictionaries call doRefresh directly. A picked row
 * goes to managerCallback with the fragment arguments, edits open a form activity, and removals
 * pass through a confirm dialog, a delete worker and onDeleteItemDone; workerContext is cast to a
 * Fragment throughout, so it must be one.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.callbacks.ItemClickListener;
import app.callbacks.ItemEditListener;
import app.callbacks.ItemListCallbacks;
import app.callbacks.ReceiverRegistry;

import com.valritix.mbcphone.activities.DictionaryItemFormActivity;
import com.valritix.mbcphone.adapters.DictionaryRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.keys.ConfirmDialogDispatcher;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.DictionaryDescriptor;
import com.valritix.mbcphone.toolset.DelayedValuePoster;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.Marker;
import com.valritix.mbcphone.toolset.RequestHandler;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;

import app.format.AccountUtils;
import app.resources.Dimens;

import java.util.List;

public class DictionaryPresenter extends RemovableItemsListPresenter implements DictionaryViewPresenter, ItemClickListener, ItemEditListener, ItemListCallbacks, RequestHandler {

    /**
     * Receiver of picked items; onItemSelected casts it to LoadAndChoiceListener, so any value set
     * here must be one, and while it is null picks are ignored.
     */
    protected Marker managerCallback;
    protected DictionaryDescriptor dictionarySettings;
    /**
     * Current query; starts empty and is only read when search posts it or setupWorkerParameters
     * copies it.
     */
    protected String searchText = "";
    /**
     * Created on the first search and reused afterwards; pause cancels what it still has queued.
     */
    protected DelayedValuePoster requestCatcher;

    public DictionaryPresenter(ReceiverRegistry receiverRegistry, BankDataIndex bankDataIndex, DictionaryDescriptor dictonaryParam) {
        super(receiverRegistry, bankDataIndex);
        dictionarySettings = dictonaryParam;

        // Only enabled level-2 dictionaries allow removal; initAdapter registers the remove
        // listener based on this flag, so it must be set before the adapter is built.
        isRemovalAllowed = dictionarySettings.enabled && DictionaryDescriptor.dictionaryLevel(dictionarySettings.dictionaryName) == 2;

        // Created once here and filled by setupWorkerParameters and handleRequest; keys written
        // later replace earlier ones.
        workerParameters = new Bundle();
    }

    /**
     * Static bridges into private methods, so code outside this class can reach the confirmed
     * removal and the immediate refresh.
     */
    public static void invokeItemRemove(DictionaryPresenter secirityDocsListCookiesPresenterHelper, int position, Bundle data, boolean ok) {
        secirityDocsListCookiesPresenterHelper.removeItemConfirmed(position, data, ok);
    }

    public static void invokeRefreshList(DictionaryPresenter secirityDocsListCookiesRFPresenterHelper) {
        secirityDocsListCookiesRFPresenterHelper.refreshDataNow();
    }

    /**
     * Runs after the confirm dialog; a declined dialog (ok false) does nothing.
     */
    private void removeItemConfirmed(int itemIndex, Bundle originData, boolean ok) {
        if (ok) {
            showProgress();

            BaseDictionaryData data = ((DictionaryRVAdapter) adapter).getItem(itemIndex);

            Bundle args = new Bundle();
            args.putString("DictionaryName", dictionarySettings.dictionaryName);
            args.putParcelable("DictionaryItemData", data);

            // The key ends with the row's bank record id, so deleting different rows uses
            // different workers; the same key is also stored as the swipe layout tag.
            String workerKey = "com.valritix.mbcphone.threads.worker.DeleteDictItemDataWorker." + data.getBankRecordID();
            swipeLayout.setTag(workerKey);

            // Data type 117 with the dictionary name and row in args; the outcome arrives in
            // onDeleteItemDone or onDeleteItemFailed, and both close the progress shown above.
            MBSClient.getAppContext().getMainDataManager().startWorker(workerContext, workerKey, bankData, 117, args);
        }
    }

    private void refreshDataNow() {
        updateData();
    }

    /**
     * Shows the refresh spinner at once and hands the current text to the poster, which later
     * calls handleRequest(Object) with it.
     */
    private void search() {
        if (requestCatcher == null) {
            requestCatcher = new DelayedValuePoster(this);
        }
        swipeLayout.setRefreshing(true);

        requestCatcher.postValue(searchText);
    }

    /**
     * Level 1 uses a plain dictionary worker of type 27, and level 2 a paging worker of type 116
     * whose id ends in a dot so the search text can follow. Any other level keeps the previous id
     * and type. Rebuilding the id here discards what handleRequest appended last time: level 2
     * gives ...DictionaryPagingDataWorker.<account>.<name>. and then ...<name>.abc after a search
     * for abc.
     */
    private void setupWorker() {
        switch (DictionaryDescriptor.dictionaryLevel(dictionarySettings.dictionaryName)) {
            case 1:
                workerId = "com.valritix.mbcphone.threads.worker.DictionaryDataWorker." + AccountUtils.getAccountKey() + "." +
                        dictionarySettings.dictionaryName;
                workerDataType = 27;
                break;
            case 2:
                workerDataType = 116;
                workerId = "com.valritix.mbcphone.threads.worker.DictionaryPagingDataWorker." + AccountUtils.getAccountKey() + "." +
                        dictionarySettings.dictionaryName + ".";
                break;
        }
    }

    /**
     * setupWorker must run first so the id is fresh before search or doRefresh use it.
     */
    private void updateData() {
        setupWorker();
        if (dictionarySettings.getSearchFields().size() > 0)
            search();
        else
            doRefresh();
    }

    @Override
    public View draw() {
        View dictView = super.drawView();

        //при втором уровне или обязательном поле отступы корневого view обнуляются, а список получает увеличенный нижний отступ
        if (dictionarySettings.isSecondLevelEnabled() || dictionarySettings.required) {
            dictView.setPadding(0, 0, 0, 0);
            recyclerView.setPadding(0, 0, 0, MBSClient.getAppContext().getResources().getDimensionPixelSize(Dimens.last_card_bottom_padding));
        } else {
            recyclerView.setPadding(0, 0, 0, MBSClient.getAppContext().getResources().getDimensionPixelSize(Dimens.card_top_bottom_padding));
        }
        return dictView;
    }

    @Override
    public synchronized void drawList(Bundle args, Object result) {
        super.drawList(args, result);
        if (emptyView != null) {
            // Shows the empty view when result is null or an empty list; a non-null result must be
            // a List or the cast throws.
            emptyView.setVisibility((result != null && ((List) result).size() > 0) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemPosition(Object data) {
        // Always -1, whatever data is passed.
        return -1;
    }

    @Override
    public void handleRequest(Object value) {
        // Callback from the DelayedValuePoster; the posted value is the search string.
        handleRequest((String) value);
    }

    public void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) ((androidx.fragment.app.Fragment) workerContext).getActivity());
    }

    @Override
    public void initAdapter() {
        // Item clicks are always handled; the remove listener is added only when removal is
        // allowed, and the edit listener only for enabled dictionaries.
        adapter = new DictionaryRVAdapter(dictionarySettings);

        ((DictionaryRVAdapter) adapter).setOnItemClickListener(this);
        if (isRemovalAllowed) {
            ((DictionaryRVAdapter) adapter).setOnItemRemoveListener(this);
        }
        if (dictionarySettings.enabled) {
            ((DictionaryRVAdapter) adapter).setOnItemEditListener(this);
        }
    }

    @Override
    public void onDeleteItemDone(Bundle results) {
        // The cached dictionary is dropped before the row leaves the list, so the next load reads
        // fresh data.
        MBSClient.getAppContext().getDictionaryCacheManager().invalidate(dictionarySettings.dictionaryName);

        hideProgress();

        // The row to remove is read from the worker results under the same key removeItemConfirmed
        // put it in.
        BaseDictionaryData data = results.getParcelable("DictionaryItemData");

        ((DictionaryRVAdapter) adapter).deleteItemFromList(data);
    }

    @Override
    public void onDeleteItemFailed(String massage) {
        hideProgress();

        DialogHelper.showToast(((androidx.fragment.app.Fragment) workerContext).getContext(), massage);
    }

    @Override
    public void onEditItemDone(Bundle data) {
    }

    @Override
    public void onItemClick(int position) {
        Keyboard.hideKeyboard(swipeLayout);
        BaseDictionaryData data = ((DictionaryRVAdapter) adapter).getItem(position);

        onItemSelected(data);
    }

    @Override
    public void onItemEdit(int position) {
        BaseDictionaryData data = ((DictionaryRVAdapter) adapter).getItem(position);
        // The form gets the fragment arguments plus the row; its result returns to the fragment
        // with request code 55.
        Intent intent = new Intent(((androidx.fragment.app.Fragment) workerContext).getContext(), DictionaryItemFormActivity.class);
        intent.putExtras(((androidx.fragment.app.Fragment) workerContext).getArguments());
        intent.putExtra("DictionaryItemData", data);
        ((androidx.fragment.app.Fragment) workerContext).startActivityForResult(intent, 55);
    }

    @Override
    public void onItemRemove(int position) {
        // The dialog text is the string resource named by defaultValue, resolved by name at
        // runtime, or empty when defaultValue is empty; the dispatcher carries the row position
        // and kind 3 back to this presenter.
        DialogHelper.showConfirmDialog(
                (AppCompatActivity) ((androidx.fragment.app.Fragment) workerContext).getActivity(),
                (!TextUtils.isEmpty(dictionarySettings.defaultValue)) ?
                        LocalizationUtils.getLocalizedString(MBSClient.getAppContext(),
                                MBSClient.getAppContext().getResources().getIdentifier(dictionarySettings.defaultValue, "string",
                                        MBSClient.getAppContext().getPackageName())) :
                        "",
                null,
                new ConfirmDialogDispatcher(position, 3, this));
    }

    public void onItemSelected(BaseDictionaryData data) {
        if (managerCallback != null) {
            Bundle result = new Bundle();
            // Fragment arguments go in first, and the item's content values are added on top of
            // them.
            result.putAll(((androidx.fragment.app.Fragment) workerContext).getArguments());
            result.putParcelable("DictionaryItemData", data.getContentValues());
            ((androidx.camera.core.processing.LoadAndChoiceListener) managerCallback).onDictionaryResults(result);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh drops the cached dictionary before reloading, unlike refresh, which
        // reloads without invalidating.
        MBSClient.getAppContext().getDictionaryCacheManager().invalidate(dictionarySettings.dictionaryName);
        updateData();
    }

    public void pause() {
        // Removes the handler's pending callbacks and messages tagged with the poster, so a queued
        // search does not run after pause; there is nothing to cancel if no search has run yet.
        if (requestCatcher != null)
            requestCatcher.handler.removeCallbacksAndMessages(requestCatcher);
    }

    @Override
    public void refresh() {
        updateData();
    }

    @Override
    public void refreshList() {
        // Posting to the swipe layout runs the refresh task on the UI thread after the current
        // work.
        swipeLayout.post(new PresenterRefreshTask(this, 0));
    }

    @Override
    public void setCallback(Marker listener) {
        this.managerCallback = listener;
    }

    @Override
    public void setSearchText(String searchText) {
        // Only stored; the query is sent on the next updateData.
        this.searchText = searchText;
    }

    @Override
    public void setupWorkerParameters() {
        // Order matters: fragment arguments are copied after PageNumber and could replace it,
        // while Search and DictionaryName are written last and override any argument with those
        // keys.
        workerParameters.putInt("PageNumber", currentPageNumber);
        workerParameters.putAll(((androidx.fragment.app.Fragment) workerContext).getArguments());
        workerParameters.putString("Search", searchText);
        workerParameters.putString("DictionaryName", dictionarySettings.dictionaryName);
    }

    public void showProgress() {
        DialogHelper.showProgress((AppCompatActivity) ((androidx.fragment.app.Fragment) workerContext).getActivity());
    }

    public void handleRequest(String value) {
        // Writes the posted text as Search and appends it to the worker id, so each query gets its
        // own worker key; updateData resets the id before the next search.
        workerParameters.putString("Search", value);

        workerId += value;

        doRefresh();
    }
}
