/*
 * Shows investment offers for up to two product types, NewDepositPetition and MinBalance; the
 * constructor decides which ones from the customer's access rights. refreshList is the entry
 * point. If the filter has no options yet, it loads filter options first (worker type 152);
 * otherwise it loads offers (type 151). Each allowed type runs its own worker, and results,
 * including failures recorded as null, are gathered in `dataHolder`. Once every allowed type has
 * answered, one result is passed on as is, two are sent to a merge worker (186 for options, 187
 * for offers), and the gathered state is cleared. onRequestDone and onRequestFailed route each
 * result by its WORKER_DATA_TYPE.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import R.AccountAccessChecker;
import app.callbacks.ReceiverRegistry;
import app.filter.CurrencyFilter;
import app.format.AccountUtils;
import app.format.DateUtils;
import parsing.ValueParser;
import app.resources.Dimens;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.InvestmentPetitionFormActivity;
import com.valritix.mbcphone.adapters.InvestmentOfferListener;
import com.valritix.mbcphone.adapters.InvestmentOffersRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.InvestmentsFilterOptions;
import com.valritix.mbcphone.structures.IssueDepositPetition;
import com.valritix.mbcphone.structures.IssueNsoPetition;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Производит выборку списка ИСО
 */
public class InvestmentOffersListPresenter
        extends PagingListPresenter
        implements InvestmentOfferListener {

    /**
     * Receives the final filter options, or the failure when no options came back.
     */
    private final FilterOptionsLoadListener optionsLoadListener;
    /**
     * Holds the access flags fixed at construction, plus a loaded flag and a list for each type,
     * for both options and offers.
     */
    private final FailureCallback dataHolder;

    /**
     * Set only by refreshList. Offer loading, parameter setup, drawing and clicks all read it, so
     * it must be non-null before any of them runs.
     */
    private CurrencyFilter filter;
    /**
     * Shown when an applied filter finds nothing. It comes from functionality settings and falls
     * back to a localized string when that value is null or empty.
     */
    private String noDataChangeFilterMessage;

    public InvestmentOffersListPresenter(
            ReceiverRegistry receiverRegistry, BankDataIndex bankData,
            FilterOptionsLoadListener filterOptionsLoadListener) {
        super(receiverRegistry, bankData);
        this.optionsLoadListener = filterOptionsLoadListener;
        // Matches the per-type offers code handled in onRequestDone.
        workerDataType = 151;
        noDataChangeFilterMessage = androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("Investments",
                SettingKey.INVESTMENTS_NO_OFFERS_CHANGE_FILTER_MESSAGE.toString());
        if (TextUtils.isEmpty(noDataChangeFilterMessage))
            noDataChangeFilterMessage = LocalizationUtils.getLocalizedString(
                    ((Fragment) receiverRegistry).getContext(),
                    StringIds.noOffersChangeFilterMessage);
        final String customerId = AccountUtils.currentCustomerId();
        // Access is read once per presenter, so later permission changes take effect only in a new
        // instance.
        dataHolder = new FailureCallback(
                AccountAccessChecker.getInstance().isNewDepositAllowed(customerId),
                AccountAccessChecker.getInstance().isMinBalanceAllowed(customerId)
        );
    }

    /**
     * Starts one options worker (152) per allowed type. The deposit request is tagged on
     * swipeLayout and the min balance request on recyclerView, each with its own worker ID. With
     * neither type allowed, no worker starts here.
     */
    private void loadFilterData() {
        Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.currentCustomerId());
        swipeLayout.setRefreshing(true);
        setListState(SimpleLoadState.LOADING);
        String workerId;
        {
            // Грузим по вкладам
            if (dataHolder.newDepositAllowed) {
                params.putString("DocumentType", "NewDepositPetition");
                workerId = "com.valritix.mbcphone.threads.worker.InvestmentsFilterOptionsDataWorker.NewDepositPetition";
                swipeLayout.setTag(workerId);
                swipeLayout.setTag(ResourceIds.PresenterObjectTag, this);
                MBSClient.getAppContext().getMainDataManager().startWorker(workerContext, workerId,
                        bankData, 152, params);
            }
        }
        {
            // Грузим по НСО
            if (dataHolder.minBalanceAllowed) {
                // Copies the bundle so the deposit request keeps its DocumentType instead of
                // getting "MinBalance".
                Bundle minBalanceParams = new Bundle(params);
                minBalanceParams.putString("DocumentType", "MinBalance");
                workerId = "com.valritix.mbcphone.threads.worker.InvestmentsFilterOptionsDataWorker.MinBalance";
                recyclerView.setTag(workerId);
                recyclerView.setTag(ResourceIds.PresenterObjectTag, this);
                MBSClient.getAppContext().getMainDataManager().startWorker(workerContext, workerId, bankData,
                        152, minBalanceParams);
            }
        }
    }

    private void loadOffers() {
        swipeLayout.setRefreshing(true);
        setListState(SimpleLoadState.LOADING);

        setupWorkerParameters();

        // The hash covers every CurrencyFilter field, so a different filter gives a different
        // worker ID. The ID ends in "." and the type name is appended to it, e.g.
        // "...InvestmentOffersDataWorker..<hash>.NewDepositPetition".
        String workerId = "com.valritix.mbcphone.threads.worker.InvestmentOffersDataWorker.." + Objects.hash(
                // Приведено в соответствие с полями класса CurrencyFilter
                filter.allowed, filter.checked, filter.currency, filter.name, filter.code,
                filter.label, filter.symbol, filter.prefix, filter.suffix, filter.format,
                filter.group, filter.hint, filter.options) + ".";
        {
            // Грузим по вкладам
            if (dataHolder.newDepositAllowed) {
                workerParameters.putString("DocumentType", "NewDepositPetition");
                workerId += "NewDepositPetition";
                swipeLayout.setTag(workerId);
                swipeLayout.setTag(ResourceIds.PresenterObjectTag, this);
                MBSClient.getAppContext().getMainDataManager()
                        .startWorker(workerContext, workerId, bankData, 151, workerParameters);
            }
        }
        {
            // Грузим по НСО
            if (dataHolder.minBalanceAllowed) {
                // A fresh copy keeps the deposit request's DocumentType unchanged;
                // workerParameters now refers to the min balance bundle.
                workerParameters = new Bundle(workerParameters);
                workerParameters.putString("DocumentType", "MinBalance");
                // Cuts the ID after its last dot and appends the new suffix.
                // "X..42.NewDepositPetition" becomes "X..42.MinBalance". Without a deposit suffix,
                // the trailing "." is kept and "MinBalance" is appended.
                int idx = workerId.lastIndexOf('.');
                workerId = workerId.substring(0, idx + 1) + "MinBalance";
                recyclerView.setTag(workerId);
                recyclerView.setTag(ResourceIds.PresenterObjectTag, this);
                MBSClient.getAppContext().getMainDataManager()
                        .startWorker(workerContext, workerId, bankData, 151, workerParameters);
            }
        }
    }

    /**
     * With both option lists present, a merge worker (186) gets them as DATA (deposit) and List
     * (min balance). With neither present, the listener gets a failure. With one present, that
     * list is passed on directly. The state is cleared in every case so the next load starts
     * fresh.
     */
    private void mergeFilterData() {
        if (dataHolder.newDepositOptions != null && dataHolder.minBalanceOptions != null) {
            String workerId = androidx.mediarouter.media.CommonCalls.workerTag(
                    new StringBuilder("com.valritix.mbcphone.threads.worker.InvestmentsFilterOptionsMergeDataWorker."));
            Bundle params = new Bundle();
            // Copies into new ArrayLists, which putParcelableArrayList requires, before the
            // holder's lists are set to null below.
            params.putParcelableArrayList("DATA", new ArrayList<>(dataHolder.newDepositOptions));
            params.putParcelableArrayList("List", new ArrayList<>(dataHolder.minBalanceOptions));

            swipeLayout.setTag(workerId);
            swipeLayout.setTag(ResourceIds.PresenterObjectTag, this);
            MBSClient.getAppContext().getMainDataManager()
                    .startWorker(workerContext, workerId, bankData, 186, params);
        } else if (dataHolder.newDepositOptions == null && dataHolder.minBalanceOptions == null) {
            optionsLoadListener.onFilterOptionsLoadFailed();
        } else {
            List<InvestmentsFilterOptions> list =
                    dataHolder.newDepositOptions != null ?
                            dataHolder.newDepositOptions : dataHolder.minBalanceOptions;
            optionsLoadListener.onFilterOptionsLoadSuccess(list);
        }

        dataHolder.newDepositOptionsLoaded = false;
        dataHolder.minBalanceOptionsLoaded = false;
        dataHolder.newDepositOptions = null;
        dataHolder.minBalanceOptions = null;
    }

    /**
     * Same three-way choice as mergeFilterData, applied to offers with merge type 187.
     */
    private void mergeOffers() {
        if (dataHolder.newDepositOffers != null && dataHolder.minBalanceOffers != null) {
            String workerId = androidx.mediarouter.media.CommonCalls.workerTag(
                    new StringBuilder("com.valritix.mbcphone.threads.worker.InvestmentsOffersMergeDataWorker."));
            Bundle params = new Bundle();
            params.putParcelableArrayList("DATA", new ArrayList<>(dataHolder.newDepositOffers));
            params.putParcelableArrayList("List", new ArrayList<>(dataHolder.minBalanceOffers));

            swipeLayout.setTag(workerId);
            swipeLayout.setTag(ResourceIds.PresenterObjectTag, this);
            MBSClient.getAppContext().getMainDataManager()
                    .startWorker(workerContext, workerId, bankData, 187, params);
        } else if (dataHolder.newDepositOffers == null && dataHolder.minBalanceOffers == null) {
            // Marks the parameters as type 187, so onRequestFailed goes to the merged-offers
            // branch and shows the loading-error text in the empty view.
            workerParameters.putInt("WORKER_DATA_TYPE", 187);
            String message = LocalizationUtils.getLocalizedString(
                    ((Fragment) workerContext).getContext(), StringIds.dataLoadingError);
            onRequestFailed(workerParameters, message, "0");
        } else {
            List<InvestmentOffer> list =
                    dataHolder.newDepositOffers != null ?
                            dataHolder.newDepositOffers : dataHolder.minBalanceOffers;
            // A single result skips the merge and is drawn using the current workerParameters.
            showOffers(workerParameters, list);
        }

        dataHolder.newDepositOffersLoaded = false;
        dataHolder.minBalanceOffersLoaded = false;
        dataHolder.newDepositOffers = null;
        dataHolder.minBalanceOffers = null;
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        // Customer and currency are always sent; the other criteria are added only when
        // filter.checked is true.
        workerParameters.putString("CustomerBankRecordId", AccountUtils.currentCustomerId());
        {
            // Валюта
            workerParameters.putString("CURRENCY_CODE", filter.currency);
        }
        // Параметры фильтра:
        if (filter.checked) {
            // Сумма
            workerParameters.putString("MinAmount", filter.name);
            // Пополнение
            workerParameters.putString("REPLENISHMENT", filter.suffix);
            // Частичное снятие средств
            workerParameters.putString("PARTIAL_WITHDRAWAL", filter.format);
            // Капитализация
            workerParameters.putString("CAPITALIZATION", filter.group);
            // Досрочное расторжение
            workerParameters.putString("EARLY_TERMINATION", filter.hint);
            // Периодичность выплаты
            workerParameters.putString("PAYMENT_PERIODICITY_ID", filter.prefix);
            // Начало срока
            workerParameters.putString("StartDatePeriod", filter.code);
            // Конец срока
            workerParameters.putString("EndDatePeriod", filter.label);
        }
    }

    /**
     * Stores the result (null on failure) under its type and marks that type loaded; an unknown
     * docType stores nothing. A type that is not allowed counts as loaded. For example, with only
     * MinBalance allowed, the first MinBalance answer makes both sides of the test true and
     * triggers the merge.
     */
    private void handleFilterOptionsData(List<InvestmentsFilterOptions> data, String docType) {

        if ("MinBalance".equals(docType)) {
            dataHolder.minBalanceOptionsLoaded = true;
            dataHolder.minBalanceOptions = data;
        }
        else if ("NewDepositPetition".equals(docType)) {
            dataHolder.newDepositOptionsLoaded = true;
            dataHolder.newDepositOptions = data;
        }

        if (
                (!dataHolder.newDepositAllowed || dataHolder.newDepositOptionsLoaded)
                        && (!dataHolder.minBalanceAllowed || dataHolder.minBalanceOptionsLoaded)
        ) {
            mergeFilterData();
        }
    }

    /**
     * Same gather-then-merge rule as for filter options, applied to per-type offer results.
     */
    private void handleOffersData(List<InvestmentOffer> data, String docType) {
        if ("MinBalance".equals(docType)) {
            dataHolder.minBalanceOffersLoaded = true;
            dataHolder.minBalanceOffers = data;
        }
        else if ("NewDepositPetition".equals(docType)) {
            dataHolder.newDepositOffersLoaded = true;
            dataHolder.newDepositOffers = data;
        }

        if (
                (!dataHolder.newDepositAllowed || dataHolder.newDepositOffersLoaded)
                        && (!dataHolder.minBalanceAllowed || dataHolder.minBalanceOffersLoaded)

        ) {
            mergeOffers();
        }
    }

    /**
     * Clears the adapter and paging state (page 0, no more data) and then loads offers itself,
     * instead of calling the base refresh.
     */
    @Override
    public void doRefresh() {
        adapter.clear();
        endlessScrollListener.resetState();
        currentPageNumber = 0;
        hasMoreData = false;
        loadOffers();
    }

    /**
     * The adapter gets the current currency code before the rows are drawn.
     */
    private void showOffers(Bundle extraData, Object listData) {
        // Передадим валюту в адаптер
        ((InvestmentOffersRVAdapter) adapter).setIsoCode(filter.currency);
        drawList(extraData, listData);
    }

    @Override
    public synchronized void drawList(Bundle extraData, Object listData) {
        super.drawList(extraData, listData);

        boolean isEmpty = true;
        // A null list counts as empty.
        if (listData != null) {
            isEmpty = ((List<?>) listData).size() == 0;
        }

        if (emptyView != null) {
            // With a checked filter, the text suggests changing the filter; otherwise the generic
            // no-offers text is shown.
            emptyView.setText(filter.checked ? noDataChangeFilterMessage :
                    LocalizationUtils.getLocalizedString(((Fragment) workerContext).getContext(), StringIds.noOffersMessage));
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View drawView() {
        View view = super.drawView();
        // Same decoration swap as the deals list, but with large_vertical_margin spacing.
        recyclerView.removeItemDecorationAt(0);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.large_vertical_margin;
        builder.addToLastItem = true;
        DividerDecoration dividerDecoration = builder.build();
        recyclerView.addItemDecoration(dividerDecoration);
        return view;
    }

    @Override
    public void initAdapter() {
        adapter = new InvestmentOffersRVAdapter(this);
    }

    @Override
    public void onActionButtonClick(InvestmentOffer offer) {
        // When the fragment has no context, the click does nothing.
        Context context = ((DefaultFragment) workerContext).getContext();
        if (context != null) {
            String step;
            // A calculated offer goes straight to STEP_CHECKOUT; any other offer starts at
            // STEP_CALCULATION.
            if (offer.isCalculated()) {
                step = "STEP_CHECKOUT";
            } else {
                step = "STEP_CALCULATION";
            }
            Intent investmentsIntent = new Intent(context, InvestmentPetitionFormActivity.class);
            investmentsIntent.putExtra("DocumentType", offer.getProductType());
            investmentsIntent.putExtra("CURRENCY_CODE", filter.currency);
            investmentsIntent.putExtra("InvestmentOffer", offer);
            investmentsIntent.putExtra("ActionID", "NEW");

            investmentsIntent.putExtra("STEP", step);
            // Only calculated offers get a pre-filled document built from the current filter: an
            // IssueNsoPetition for MinBalance, an IssueDepositPetition for any other product type.
            if (offer.isCalculated()) {
                BaseDocument document;
                if ("MinBalance".equals(offer.getProductType())) document = new IssueNsoPetition();
                else document = new IssueDepositPetition();
                document.setValueByFieldName("CurrCodeISO", filter.currency);
                // filter.name holds the amount, with 0 as the fallback.
                document.setValueByFieldName("Amount", ValueParser.parseDouble(filter.name, 0D));
                // The start date falls back to 0. The end date's fallback is null; in that case
                // PlacementPeriod is the empty string, otherwise it is the day count from
                // DateUtils.daysBetween.
                Long periodStart = ValueParser.parseLong(filter.code, 0L);
                long periodStartValue = periodStart;
                Long periodEnd = ValueParser.parseLong(filter.label, null);
                String days = periodEnd != null
                        ? String.valueOf(DateUtils.daysBetween(periodStartValue, periodEnd.longValue())) : "";
                document.setValueByFieldName("PlacementPeriodStartDate", periodStart);
                document.setValueByFieldName("PlacementPeriodEndDate", periodEnd);
                document.setValueByFieldName("PlacementPeriod", days);
                document.setValueByFieldName("Autoprolongation",
                        (offer.isHasAutoProlongation() ? "1" : "0"));
                document.setValueByFieldName("Prolongation",
                        (offer.isHasProlongation() ? "1" : "0"));
                investmentsIntent.putExtra("Document", document);
            }
            context.startActivity(investmentsIntent);
        }
    }

    @Override
    public void onMoreButtonClick(InvestmentOffer offer) {
        // Подготовим все данные для формы
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        if (activity == null) return;

        String docType;
        // "NewDepositPetition" opens the DepositOffer preview; any other product type opens
        // NSOOffer.
        if ("NewDepositPetition".equals(offer.getProductType()))
            docType = "DepositOffer";
        else docType = "NSOOffer";
        Bundle formFillData = new Bundle(5);
        formFillData.putParcelable("InvestmentOffer", offer);
        formFillData.putString("CURRENCY_CODE", filter.currency);
        if (offer.isCalculated()) {
            // Данные для отображения параметров расчета
            formFillData.putDouble("DocumentAmount", ValueParser.parseDouble(filter.name, -1D));
            formFillData.putLong("StartDatePeriod", ValueParser.parseLong(filter.code, -1L));
            formFillData.putLong("EndDatePeriod", ValueParser.parseLong(filter.label, -1L));
            formFillData.putString("ActionID", "VIEW");
        }
        FormUiUtils.showDocumentPreview(activity, formFillData, docType);
    }

    @Override
    public void onRequestDone(Bundle extraData, Object result) {
        // 152 is per-type options, 186 merged options, 151 per-type offers and 187 merged offers;
        // any other type is ignored.
        int workerDataType = extraData.getInt("WORKER_DATA_TYPE");
        String documentType = extraData.getString("DocumentType");

        if (workerDataType == 152) {
            List<InvestmentsFilterOptions> data = (List<InvestmentsFilterOptions>) result;
            handleFilterOptionsData(data, documentType);
        } else if (workerDataType == 186) {
            List<InvestmentsFilterOptions> data = (List<InvestmentsFilterOptions>) result;
            optionsLoadListener.onFilterOptionsLoadSuccess(data);
        } else if (workerDataType == 151) {
            List<InvestmentOffer> offers = (List<InvestmentOffer>) result;
            handleOffersData(offers, documentType);
        } else if (workerDataType == 187) {
            showOffers(extraData, result);
        }
    }

    @Override
    public void onRequestFailed(Bundle extraData, String message, String errorCode) {
        int workerDataType = extraData.getInt("WORKER_DATA_TYPE");
        String documentType = extraData.getString("DocumentType");
        // A per-type failure is stored as null, so the merge still runs once the other type
        // answers. The base onRequestFailed runs after every branch.
        if (workerDataType == 152) {
            handleFilterOptionsData(null, documentType);
        } else if (workerDataType == 186) {
            optionsLoadListener.onFilterOptionsLoadFailed();
        } else if (workerDataType == 151) {
            handleOffersData(null, documentType);
        } else if (workerDataType == 187) {
            if (emptyView != null) {
                emptyView.setText(LocalizationUtils.getLocalizedString(
                        ((Fragment) workerContext).getContext(), StringIds.dataLoadingError));
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        super.onRequestFailed(extraData, message, errorCode);
    }

    /**
     * Entry point for a new filter, which must be non-null. Null options mean options have not
     * been loaded yet, so options load first; otherwise the offer list reloads.
     */
    public void refreshList(CurrencyFilter currencyFilter) {
        this.filter = currencyFilter;
        if (filter.options == null) {
            loadFilterData();
        } else {
            doRefresh();
        }
    }
}
