/*
 * Builds the main page as a list of named sections and keeps each section's data and its loading
 * job in step. setupBlocks fills blocksData with (name, data) pairs for the chosen account, then
 * rebuilds blocksList so that entry i of blocksList holds the LoadResult for section i of
 * blocksData. The documents list is always the last entry of both lists. Worker results come back
 * through onRequestDone, which uses the "CardPosition" extra to find their section. Currency,
 * document-type and close events from the adapter change the sections and refresh only what they
 * affect, and the currency strip animation is held off until a refresh finishes.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.DelayedTransitions;

import com.valritix.mbcphone.adapters.BlockCloseListener;
import com.valritix.mbcphone.adapters.MainPageRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.application.BannersManager;
import com.valritix.mbcphone.application.UserPreferences;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.threads.worker.StatementWithItems;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import com.google.android.gms.gcm.MultiRoleHolder;

import org.spongycastle.jcajce.provider.digest.StringJoins;

import R.AccountAccessChecker;
import app.callbacks.DocumentsTypeListener;
import app.format.AccountUtils;
import app.format.DocumentHelper;
import app.resources.AppResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainPagePresenter extends PagingBlockListPresenter implements DocumentsTypeListener, BlockCloseListener {

    /**
     * Orders sections in initBlocksData; only the sections added before the sort are ordered by
     * it.
     */
    private final Comparator<Pair> sectionsComparator;
    /**
     * Container found by data_layout in the fragment's view; drawAccountPage adds the built list
     * into it on the first draw.
     */
    private ViewGroup            pageLayout;
    /**
     * Cleared when a new currency is picked and set again in updateRefreshState once the swipe
     * refresh ends, so the currency strip does not animate while the page reloads.
     */
    private boolean              isAccountBlockCollapsingEnabled = true;
    /**
     * Stays null when the app bar is collapsible, because setupAccountBlockListener builds it only
     * for the in-list account block; the adapter then receives null.
     */
    private CurrencyListAnimator accountBlockListener;
    private RefreshDataCallback  refreshListener;
    /**
     * One of the document type keys handled in setupDocumentsListBlock; any key other than
     * payments, debit or credit loads all operations.
     */
    private String               currentDocumentsType = "documentsTypeOperationsAll";
    // флаг указывает, что на главной странице используется collapsible APP BAR
    // true - рисуется отдельный блок с выбором счетов - рисуется внутри APPBAR
    // false - блок и выбор счетов - внутри списка RecyclerView
    private boolean              isCollapsibleAppBar;
    /**
     * When false, initBlocksData adds no Search section even if the customer is accessible.
     */
    private boolean                isSearchViewVisible;
    /**
     * Chosen account, set only by setupBlocks. getCurrentAccountsIds expands it to every account
     * id of the current currency when AccountUtils reports all accounts selected.
     */
    private int accountId;


    public MainPagePresenter(@NonNull DefaultFragment workerContext, @NonNull BankDataIndex bankData,
                             boolean isCollapsibleAppBar, boolean isSearchViewVisible) {
        super(workerContext, bankData);
        this.isCollapsibleAppBar = isCollapsibleAppBar;
        this.isSearchViewVisible = isSearchViewVisible;
        // Must be found before any drawing, since drawAccountPage adds the list into this layout.
        pageLayout = (ViewGroup) workerContext.get_View().findViewById(AppResources.ResourceIds.data_layout);
        //компаратор для сортировки секций в определенном порядке
        sectionsComparator = new TabOrderComparator();
        // Runs after isCollapsibleAppBar is set, because that flag decides whether a listener is
        // created at all.
        setupAccountBlockListener();
    }

    /**
     * Sections are appended in call order; a section's index in blocksData is later used as its
     * adapter position and as the CardPosition of its worker request.
     */
    private void addSectionToList(String blockName, Object blockData) {
        blocksData.add(new Pair<>(blockName, blockData));
    }

    /**
     * For a single account returns a fresh one-element array, for example accountId 42 gives [42];
     * the all-accounts branch returns whatever the summary yields, which initBlocksData also
     * checks for null or empty.
     */
    private int[] getCurrentAccountsIds() {
        if (AccountUtils.isAllAccountsSelected(accountId))
            return bankData.getCustomerSummary(AccountUtils.getCustomerBankRecordId())
                .getAccountIdsByCurrency(AccountUtils.getCurrentCurrency(), false);
        return new int[]{accountId};
    }

    /**
     * The position must point at the section the bundle is built for, since that section's name
     * picks the extras and onRequestDone reads CardPosition back to route the result. Sections
     * other than DocumentsList and Payments get only the ids and the position.
     */
    private Bundle getWorkerParameters(int position, int[] accountIds) {
        Bundle params = new Bundle();
        params.putIntArray("AccountsIds", accountIds);
        params.putInt("CardPosition", position);
        switch ((String)blocksData.get(position).first) {
            case "DocumentsList":
                params.putBoolean("GROUPED_BY_DAYS", true); //признак, что список документов разбивается по дням
                // Payment lists get the COMPLETE category and the customer id; operation lists get
                // OperationType later in setupDocumentsListBlock.
                if ("documentsTypePayments".equals(currentDocumentsType)) {
                    params.putString("CategoryName", "COMPLETE");
                    params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
                }
                break;
            case "Payments":
                // Only one document type is requested, matching the same check initBlocksData uses
                // to decide whether Payments is shown.
                params.putStringArray("DocumentTypes",
                                      new String[]{AccountUtils.isPaymentOrderAllowed(accountId, bankData)
                                                   ? "PaymentOrder" : "CurTransfer"});
                params.putString("PAGE_NAME", "MainPage");
                params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
                break;
        }

        return params;
    }

    /**
     * Rebuilds the sections from scratch for the current accountId; add order matters only for the
     * last two, since everything before them is sorted by sectionsComparator.
     */
    private void initBlocksData() {
        blocksData.clear();

        AccountAccessChecker accountAccessChecker = AccountAccessChecker.getInstance();

        String curClientId = AccountUtils.getCustomerBankRecordId();

        //поиск добавляем только при наличии доступа к клиенту
        if (accountAccessChecker.hasCustomerAccess(curClientId) && isSearchViewVisible) {
            addSectionToList("Search", null);
        }

        if (!isCollapsibleAppBar) {
            addSectionToList("Accounts", bankData.getCustomerSummary(curClientId));
        }

        UserPreferences userPreferences = MBSClient.getAppContext().getUserSettings();

        int[] accountsIds  = getCurrentAccountsIds();

        boolean isSeizuresVisible = false;

        // блок считается скрытым пользователем, если скрыт для всех выбранных счетов
        boolean isSeizuresBlockHidden = false;
        // Hidden-state example: selected ids {5, 7} with a stored set {"5"} leaves the block
        // shown, because 7 is not in the set; with {"5", "7"} it is hidden. A missing set or no
        // selected ids means not hidden.
        if (accountsIds != null && accountsIds.length != 0) {
            Set<String> hiddenAccountsIds = userPreferences.getPreferences()
                    .getStringSet("KEY_HIDE_MAIN_PAGE_SEIZURES_BLOCK_FOR_ACCOUNTS_IDS", null);
            if (hiddenAccountsIds != null) {
                isSeizuresBlockHidden = true;
                for (int id : accountsIds) {
                    if (!hiddenAccountsIds.contains(String.valueOf(id))) {
                        isSeizuresBlockHidden = false;
                        break;
                    }
                }
            }
        }

        // Если блок ранее не скрывался пользователем, то проверяем наличие арестов/зажатий по всем
        // выбранных счетам (или по одному, если выбран конкретный счет)
        if (!isSeizuresBlockHidden) {
            // Same id source as getCurrentAccountsIds, checked one account at a time; the first
            // accessible account with seizures is enough to show the block.
            if (AccountUtils.isAllAccountsSelected(accountId)) {
                int[] ids = bankData.getCustomerSummary(AccountUtils.getCustomerBankRecordId())
                        .getAccountIdsByCurrency(AccountUtils.getCurrentCurrency(), false);
                for (int id : ids) {
                    Account account = bankData.getAccount(id);
                    if (account != null && accountAccessChecker.hasAccountAccess(account) && account.hasAnySeizures()) {
                        isSeizuresVisible = true;
                        break;
                    }
                }
            } else {
                Account account = bankData.getAccount(accountId);
                isSeizuresVisible = account != null && accountAccessChecker.hasAccountAccess(account)
                        && account.hasAnySeizures();
            }
        }

        if (isSeizuresVisible) {
            // Starts as false; doRefresh resets it to false and updateRefreshState sets it to true
            // once refreshing stops.
            addSectionToList("Seizures", false);
        }

        //Если платежные поручения для счета запрещены, то вместо них отображаем валютные переводы,
        //если у учетной записи доступ к ним есть
        if (!AccountUtils.isPaymentOrderAllowed(accountId, bankData)) {
            if (accountAccessChecker.hasCustomerAccess(curClientId)) {
                // The license check runs before object is read and cast, just as loadPermissions
                // runs before the banners branch reads it below.
                accountAccessChecker.checkLicense();
                MultiRoleHolder clientFeatures = (MultiRoleHolder) accountAccessChecker.object;

                if (clientFeatures.hasCustomerLicense(curClientId, ClientFeature.CUR_TRANSFER))
                    addSectionToList("Payments", null);
            }
        } else {
            addSectionToList("Payments", null);
        }

        BannersManager bannersState = MBSClient.getAppContext().getBannersManager();

        // Only checked for content; the section itself stores the whole blockBannersData.
        List banners = bannersState.blockBannersData.primaryItems;

        //добавим в блок данных еще и баннер
        if (banners != null && !banners.isEmpty()) {

            accountAccessChecker.loadPermissions();

            if (accountAccessChecker.hasCustomerAccess(curClientId)) {

                MultiRoleHolder clientFeatures = (MultiRoleHolder) accountAccessChecker.object;

                if(clientFeatures.hasCustomerLicense(curClientId, ClientFeature.BANNERS)) {
                    addSectionToList("Banners", bannersState.blockBannersData);
                }
            }
        }

        //отсортируем элементы
        Collections.sort(blocksData, sectionsComparator);

        // Falls back to all operations so setupDocumentsListBlock always gets a non-null key for
        // its switch.
        currentDocumentsType = currentDocumentsType == null ? "documentsTypeOperationsAll" : currentDocumentsType;

        // Added after the sort so the type selector and the documents list always end the list;
        // onDocumentsTypeSelected and setupDocumentsListBlock rely on the documents list being
        // last. The list starts empty and is filled in place by onRequestDone.
        addSectionToList("InnerOnlyItemsSelector", null);
        addSectionToList("DocumentsList", new ArrayList<>());
    }

    /**
     * Must run after initBlocksData. Every name initBlocksData can add has a case here, so
     * blocksList gets exactly one LoadResult per section and the indices of both lists match.
     */
    private void initBlocksList() {
        blocksList.clear();

        String workerName;

        int[] accountsIds = getCurrentAccountsIds();
        // The ids as text become part of the worker key, for example [3, 8] gives
        // "...DocumentStatusesCountsDataWorker.[3, 8]", so each account selection uses its own
        // key.
        String curCurrentId = Arrays.toString(accountsIds);

        for (int i = 0; i < blocksData.size(); i++) {
            LoadResult loadResult = null;

            switch ((String)blocksData.get(i).first) {
                case "DocumentsList":
                    loadResult = new LoadResult();
                    setupDocumentsListBlock(loadResult);
                    break;
                case "Payments":
                    workerName = StringJoins.concat("com.valritix.mbcphone.threads.worker.DocumentStatusesCountsDataWorker.",
                                       curCurrentId);
                    loadResult = new LoadResult(workerName, 59, getWorkerParameters(i, accountsIds));
                    break;
                case "Accounts":
                case "Search":
                case "Seizures":
                case "InnerOnlyItemsSelector":
                case "Banners":
                    // Sections with no request still get an empty LoadResult to keep the two lists
                    // index-aligned.
                    loadResult = new LoadResult();
                    break;
            }

            if (loadResult != null) blocksList.add(loadResult);
        }
    }

    /**
     * Casts the adapter to MainPageRVAdapter; called after every data reset so the adapter shows
     * the current type and account.
     */
    private void setAdapterMetaData() {
        ((MainPageRVAdapter)adapter).setDocumentsType(currentDocumentsType);
        ((MainPageRVAdapter)adapter).setAccountId(accountId);
    }

    // Подготовка слушателя на списке полоски валют, чтобы анимировать перескрол списка с пересчетом
    private void setupAccountBlockListener() {
        if (!isCollapsibleAppBar) {
            // Built only when the account block sits inside the RecyclerView.
            accountBlockListener = new CurrencyListAnimator() {

                // True while no transition is running; starts true so the first call can animate.
                private final AtomicBoolean isAnimationDone = new AtomicBoolean(true);

                @Override
                public void runAnimation(final RecyclerView accountBlockRecyclerView, final int pos,
                                         final boolean scrollToSelected) {

                    // Skips a new transition while one is still running or while collapsing is
                    // turned off during a reload.
                    if (!isAnimationDone.get() || !isAccountBlockCollapsingEnabled) {
                        return;
                    }

                    // Animates layout changes of the page's recyclerView for 200 ms; the scroll to
                    // pos waits for the transition to end so it lands on the final layout.
                    DelayedTransitions.begin(new AutoTransition().setDuration(200) //стандартная анимация
                            .addListener(new TransitionListenerAdapter() {
                                @Override
                                public void onTransitionStart(@NonNull Transition transition) {
                                    isAnimationDone.set(false);
                                }

                                @Override
                                public void onTransitionEnd(@NonNull Transition transition) {
                                    isAnimationDone.set(true);
                                    if (scrollToSelected) {
                                        accountBlockRecyclerView.scrollToPosition(pos);
                                    }
                                }
                            }), recyclerView);
                }

                @Override
                public boolean isAnimationReady() {
                    // Same two conditions as the guard at the start of runAnimation.
                    return isAnimationDone.get() && isAccountBlockCollapsingEnabled;
                }

                @Override
                public void onCurrencySelected(String currencyName) {
                    // Picking the currency that is already current does nothing.
                    if (!currencyName.equals(AccountUtils.getCurrentCurrency())) {
                        // Turns off strip animation until updateRefreshState turns it back on
                        // after the refresh.
                        isAccountBlockCollapsingEnabled = false;
                        AccountUtils.setCurrentCurrency(currencyName);
                        // Rebuilds the sections with account 0, then hands the new list to the
                        // adapter, sets its metadata and reloads everything.
                        setupBlocks(0);

                        adapter.setData(blocksData);
                        setAdapterMetaData();
                        adapter.notifyDataSetChanged();                    
                        doRefresh();
                    }
                }
            };
        }
    }

    /**
     * Fills key, page and extras of the documents list LoadResult. CardPosition is the last index
     * of blocksData, which is correct only because DocumentsList is appended last.
     */
    private void setupDocumentsListBlock(LoadResult docListBlock) {
        String workerName;
        int operationType;
        int setType;
        int[] accountsIds = getCurrentAccountsIds();
        Bundle workerParameters = getWorkerParameters(blocksData.size() - 1, accountsIds);

        if ("documentsTypePayments".equals(currentDocumentsType)) {
            //если для счета разрешены платежные поручения, то показываем их, иначе валютные переводы
            if (AccountUtils.isPaymentOrderAllowed(accountId, bankData)) {
                workerName = "com.valritix.mbcphone.threads.worker.PaymentsListDataWorker." + Arrays.toString(accountsIds);
                workerParameters.putInt("PaymentType", 0);
                setType = 77;
            } else {
                workerName = "com.valritix.mbcphone.threads.worker.CurTransfersListDataWorker." + Arrays.toString(accountsIds);
                setType = 135;
            }
        } else {
            switch (currentDocumentsType) {
                case "documentsTypeOperationsDebit":
                    operationType = 0;
                    break;
                case "documentsTypeOperationsCredit":
                    operationType = 1;
                    break;
                default:
                    operationType = 2;
                    break;
            }
            // The operation type is appended after the ids, so debit for account 9 gives
            // "...StatementDataWorker.[9]0", and each type gets a distinct key.
            workerName = "com.valritix.mbcphone.threads.worker.StatementDataWorker." + Arrays.toString(accountsIds) + operationType;
            workerParameters.putString("OperationType",String.valueOf(operationType));
            setType = 125;
        }

        docListBlock.key = workerName;
        docListBlock.page = setType;
        docListBlock.extras = workerParameters;
    }

    /**
     * Writes the setting for the ids currently selected, the same ids whose hidden state
     * initBlocksData checks.
     */
    private void updateUserSettingsSeizureBlock() {
        UserPreferences prefs = MBSClient.getAppContext().getUserSettings();

        prefs.setSeizuresBlockHidden(false, getCurrentAccountsIds());
    }

    @Override
    public void closeBlock(int position) {
        // Positions outside the list are ignored.
        if(position < 0 || position >= blocksData.size()) return; // Нарушение по выходу за диапазон

        // Any section can be removed; the seizures check only decides whether user settings are
        // also written.
        Pair seizuresBlock = blocksData.remove(position);
        if (seizuresBlock != null) {
            if ("Seizures".equals(seizuresBlock.first)) {
                updateUserSettingsSeizureBlock();
            }
            //изменения произошли в списке секций, а не в списке данных (двухуровневая логика)
            //поэтому придется двумя методами пользовать
            initBlocksList();
            // Rebuilding blocksList above keeps its indices matched to blocksData before the
            // adapter is told about the removal.
            adapter.setData(blocksData);
            adapter.notifyItemRemoved(position);
        }
    }

    /**
     * Resets each section's data to its initial value before the base refresh: seizures to false,
     * payments to null, documents to a new empty list. Synchronized on the presenter so two
     * refreshes do not reset the sections at the same time.
     */
    @Override
    public synchronized void doRefresh() {
        for (int i = 0; i < blocksData.size(); ++i) {
            String blockName = (String) blocksData.get(i).first;
            switch (blockName) {
                case "Seizures":
                    blocksData.set(i, new Pair<>(blockName, false));
                    final int position = i;
                    // The index is copied to a final local for the lambda, and the notify is
                    // posted to run later on the view's queue.
                    recyclerView.post(() -> adapter.notifyItemChanged(position));
                    break;
                case "Payments":
                    // Null payments data is what onAllRequestsComplete checks to drop the section
                    // if no result arrives.
                    blocksData.set(i, new Pair<>(blockName, null));
                    break;
                case "DocumentsList":
                    blocksData.set(i, new Pair<>(blockName, new ArrayList<>()));
                    break;
            }
        }
        super.doRefresh();
    }

    /**
     * On the first draw, while swipeLayout is null, the list view is built and added to
     * pageLayout; later calls keep the view and reset paging and adapter data instead. Both paths
     * end by refreshing the blocks.
     */
    public void drawAccountPage() {
        if (swipeLayout == null) {
            pageLayout.addView(drawBlocksList());
        } else {
            endlessScrollListener.resetState();
            // Paging restarts at page 0 with no further data announced until loads report it.
            currentPageNumber = 0;
            hasMoreData = false;
            adapter.setHasMoreData(hasMoreData);
            adapter.setData(blocksData);
            setAdapterMetaData();
            adapter.notifyDataSetChanged();
        }
        refreshBlocksList();
    }

    @Override
    public View drawBlocksList() {
        //разметка RecyclerView
        View curView = super.drawBlocksList();
        // Extra top padding only with the collapsible app bar, where the account block is drawn
        // outside the list.
        if (isCollapsibleAppBar) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(),
                    workerContext.getResources().getDimensionPixelSize(AppResources.Dimens.account_page_list_top_padding),
                    recyclerView.getPaddingRight(),
                    recyclerView.getPaddingBottom());
        }
        //получим цвет разделителя
        @ColorInt int dividerColor = ThemeResources.getThemeColor(recyclerView.getContext(),
                                                                  AppResources.StringIds.key_dividerColor, AppResources.ColorRes.separator);
        //установим декоратор разделителей
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = AppResources.Dimens.large_plus_horizontal_margin;
        builder.drawableRes = AppResources.Drawables.divider;
        builder.tintColor = dividerColor;
        // Dividers are drawn only under document item rows, including after the last one.
        builder.targetClassesForDivider = new Class[]{MainPageRVAdapter.DocItemViewHolder.class};
        builder.rightMarginRes = builder.leftMarginRes = AppResources.Dimens.page_side_margin;
        builder.addToLastItem = true;
        DividerDecoration dividerDecoration = builder.build();
        recyclerView.addItemDecoration(dividerDecoration);
        return curView;
    }

    @Override
    public void initRVAdapter() {
        // The presenter is passed in as both the document-type and the close listener.
        adapter = new MainPageRVAdapter(workerContext, bankData, this, accountBlockListener, this);
        adapter.setData(blocksData);
        // Stable ids are turned on right after the data is set.
        adapter.setHasStableIds(true);
        setAdapterMetaData();
    }

    @Override
    public void onAllRequestsComplete() {
        super.onAllRequestsComplete();
        // A Payments section still holding null after all requests means no data came for it, so
        // it is removed.
        int position = findBlockPositionByKey("Payments");
        if (position >= 0) {
            Pair positionData = blocksData.get(position);
            //блок платежи есть в списке, но данных после всех запросов не передано, удаляем блок
            if (positionData.second == null) {
                removeBlock(position);
            }
        }
    }

    @Override
    public void onDocumentsTypeSelected(String docType) {
        // Selecting the type already shown is ignored.
        if(docType.equals(currentDocumentsType)) return;
        currentDocumentsType = docType;

        // The documents list is the last entry of blocksList, matching its place in blocksData.
        int blocksPositionToUpdate = blocksList.size() - 1;

        LoadResult docListBlock = blocksList.get(blocksPositionToUpdate);
        setupDocumentsListBlock(docListBlock);
        //сбрасываем состояние загрузки блока
        synchronized (docListBlock) {
            // Reset to READY under the lock of the same LoadResult that doRefreshBlock reloads
            // below.
            docListBlock.state = LoadState.READY;
        }

        // The count is taken before clearing, and the list is cleared in place so the adapter,
        // which holds the same blocksData, sees it empty. Example: 30 loaded items in a page of 9
        // sections are reported as 30 items removed from position 8.
        List data            = (List) blocksData.get(blocksPositionToUpdate).second;
        int rangeForRemove = 0;
        if (data != null) {
            rangeForRemove = data.size();
        }

        if (data != null) {
            data.clear();
        }

        setAdapterMetaData();
        adapter.setHasMoreData(true);
        adapter.notifyItemRangeRemoved(blocksData.size() - 1, rangeForRemove);
        // Paging state is reset so the new type loads from page 0.
        endlessScrollListener.resetState();
        currentPageNumber = 0;
        hasMoreData       = false;
        recyclerView.setTag(getBlocksListId());
        doRefreshBlock(blocksPositionToUpdate);
    }


    @Override
    public void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefreshData();
        }
    }

    @Override
    public void onRequestDone(Bundle resultData, Object data) {
        // Falls back to position 0 when the extra is absent.
        int blockPosition = resultData.getInt("CardPosition", 0);
        if ("DocumentsList".equals(blocksData.get(blockPosition).first)) {
            // A StatementWithItems result is unwrapped to its items list before merging.
            if (data instanceof StatementWithItems) {
                data = ((StatementWithItems) data).items;
            }

            // oldData is the list already shown, read through the adapter's data.
            List oldData = (List) ((Pair) adapter.getData().get(blockPosition)).second;
            List newData = (List) data;
            // Leading duplicate removal is left to DocumentHelper before the empty-marker check.
            DocumentHelper.removeLeadingDuplicate(oldData, newData);

            // пустой список помечается элементом null
            if (oldData != null) {
                // If both lists are empty, one null is added as the empty marker; if new items
                // arrive or old items exist, a leading null is dropped. Example: old [null] with
                // new [a, b] leaves old as [] here.
                if (newData != null && !newData.isEmpty() || oldData.size() != 0) {
                    if (oldData.size() >= 1 && oldData.get(0) == null) {
                        oldData.remove(0);
                    }
                } else {
                    oldData.add(null);
                }
            }
        }
        //уведомляем об изменении состояния загрузки данных главной страницы
        MBSClient.getAppContext().getPushManager().onMainDataLoadStateChanged();

        // Both app-wide notifications run for every result, documents or not, before the base
        // handler gets the data.
        MBSClient.getAppContext().getPayControlManager().updateState((AppCompatActivity) workerContext.getActivity());

        super.onRequestDone(resultData, data);
    }

    public void setRefreshListener(RefreshDataCallback refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Order matters: the tag is cleared, accountId stored, banners told to stop using the old
     * positions, then both lists rebuilt.
     */
    public void setupBlocks(int accountId) {
        if(recyclerView != null) {
            recyclerView.setTag(null);
        }
        this.accountId = accountId;

        // Runs before initBlocksData clears blocksData, so it still finds the Banners position in
        // the old list.
        stopUpdateDynamicData();
        initBlocksData();
        initBlocksList();
    }

    /**
     * Sends payload false to the first Banners row; updateDynamicData sends true to every Banners
     * row.
     */
    public void stopUpdateDynamicData() {
        for (int i = 0; i < blocksData.size(); ++i) {
            if ("Banners".equals(blocksData.get(i).first)) {
                adapter.notifyItemChanged(i, false);
                break;
            }
        }
    }

    public void updateDynamicData() {
        for (int i = 0; i < blocksData.size(); ++i) {
            Pair blockData = blocksData.get(i);
            // Payments rows that already have data are reloaded; one still holding null is left
            // alone.
            if ("Payments".equals(blockData.first) && blockData.second != null) {
                doRefreshBlock(i);
            } else if ("Banners".equals(blockData.first)) {
                adapter.notifyItemChanged(i, true);
            }
        }
    }

    @Override
    public void updateRefreshState() {
        super.updateRefreshState();

        // swipeLayout must already be set here. After the swipe refresh ends, the seizures flag
        // becomes true and the strip animation is allowed again.
        if (!swipeLayout.isRefreshing()) {
            int position = -1;
            for (int i = 0; i < blocksData.size(); ++i) {

                Pair block = blocksData.get(i);
                if ("Seizures".equals(block.first)) {
                    // Выставляем признак наличия арестов: true
                    blocksData.set(i, new Pair<>((String) block.first, true));
                    position = i;
                    break;
                }
            }

            // Вернем вью анимацию списка валют
            isAccountBlockCollapsingEnabled = true;

            if (position != -1) {
                //изменения произошли в списке секций, а не в списке данных (двухуровневая логика)
                //поэтому придется двумя методами пользовать
                adapter.setData(blocksData);
                adapter.notifyItemChanged(position);
            }
        }
    }


}
