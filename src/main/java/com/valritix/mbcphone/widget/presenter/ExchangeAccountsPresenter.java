/*
 * Builds a pick list of exchange accounts for a deal from the local database and returns the
 * tapped account to managerCallback. draw must run before refresh, because it creates the adapter
 * that refresh reads. draw sets up a non-swipeable RecyclerView with dividers and a touch listener
 * that routes taps through PresenterCallbackDispatcher. refresh fills the list only once, grouping
 * national (RUR) accounts, an optional transfer-to-another-bank entry and other currency accounts
 * under headers.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.ExchangeAccountsRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.ExchangeAccount;
import com.valritix.mbcphone.structures.OperationType;
import com.valritix.mbcphone.structures.TextValue;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.Marker;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.SelectionListFactory;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;

import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExchangeAccountsPresenter implements DictionaryViewPresenter {

    private RecyclerView recyclerView;
    /**
     * refresh reads its arguments from this builder's fragment.
     */
    private SelectionListFactory dataBuilder;
    /**
     * Must be a LoadAndChoiceListener when set, because onDictItemClick casts it.
     */
    private Marker managerCallback;
    private ExchangeAccountsRVAdapter adapter;
    private androidx.fragment.app.Fragment fragment;


    public ExchangeAccountsPresenter(androidx.fragment.app.Fragment fragment, BankDataIndex bankDataIndex) {
        this.fragment = fragment;
        dataBuilder = new SelectionListFactory(fragment, bankDataIndex);
    }

    /**
     * Static bridge into the private click handler for code outside this class.
     */
    public static void invokeDrawItemClick(ExchangeAccountsPresenter accountsPresenterHelper, android.view.View view, int position) {
        accountsPresenterHelper.onItemClicked(view, position);
    }

    private void onItemClicked(android.view.View view, int position) {
        // Positions the adapter does not hold are ignored, and so are rows that are not accounts,
        // such as the TextValue headers.
        if (!adapter.hasItem(position)) {
            return;
        }

        Object item = adapter.getItem(position);
        if (item instanceof ExchangeAccount) {
            onDictItemClick((ExchangeAccount)item);
        }
    }

    private void onDictItemClick(ExchangeAccount account) {
        if (managerCallback != null) {
            Bundle result = new Bundle();
            result.putAll(fragment.getArguments());
            result.putParcelable("DictionaryItemData", account.getContentValues());
            ((androidx.camera.core.processing.LoadAndChoiceListener)managerCallback).onDictionaryResults(result);
        }
    }

    @Override
    public android.view.View draw() {
        android.view.View view = fragment.getLayoutInflater().inflate(LayoutIds.swipe_refresh_layout, null);
        // Pull-to-refresh is turned off; the list is loaded only through refresh.
        view.findViewById(ResourceIds.swipeContainer).setEnabled(false);

        recyclerView = (RecyclerView) view.findViewById(ResourceIds.recyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        int color = ThemeResources.getThemeColor(recyclerView.getContext(), StringIds.key_dividerColor, ColorRes.lightGreyBlue);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.medium_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = color;
        // Dividers go only under rows held by ItemViewHolder, including the last one.
        builder.targetClassesForDivider = new Class[]{ExchangeAccountsRVAdapter.ItemViewHolder.class};
        builder.rightMarginRes = builder.leftMarginRes = Dimens.page_side_margin;
        builder.addToLastItem = true;
        DividerDecoration divider = builder.build();

        recyclerView.addItemDecoration(divider);

        adapter = new ExchangeAccountsRVAdapter();

        recyclerView.setAdapter(adapter);
        // Taps are wrapped in a PresenterCallbackDispatcher of kind 7 for this presenter.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(view.getContext(), new PresenterCallbackDispatcher(this, 7)));

        return view;
    }

    @Override
    public void refresh() {
        // Once rows are shown, later refreshes keep them and skip the database.
        if (adapter.getItemCount() > 0)
            return;

        Fragment sourceFragment = dataBuilder.fragment;
        List<Object> data = null;

        // Without fragment arguments, data stays null and the adapter receives null.
        if (sourceFragment.getArguments() != null) {
            String dealTypeId = sourceFragment.getArguments().getString("DEAL_TYPE_ID", "");
            OperationType accountType = (OperationType) sourceFragment.getArguments().getSerializable("EXCHANGE_ACCOUNT_TYPE");
            String currencyCode = sourceFragment.getArguments().getString("CURRENCY_CODE", "");
            boolean external = sourceFragment.getArguments().getBoolean("SHOW_ITEM_TRANSFER_TO_ANOTHER_BANK", false);

            // A null account type is passed as an empty string.
            Map<String, List<ExchangeAccount>> internalAccountsMap = MBSClient.getAppContext().getDBUtility()
                    .loadExchangeAccounts(dealTypeId, accountType != null ? accountType.toString() : "", currencyCode);

            if (internalAccountsMap != null) {
                data = new ArrayList<>();

                // Taking RUR out of the map leaves only foreign-currency lists for the later
                // section.
                List<ExchangeAccount> accountsRUR = internalAccountsMap.remove("RUR");

                if (accountsRUR != null) {
                    String header = LocalizationUtils.getLocalizedString(sourceFragment.getContext(), StringIds.rurAccounts);

                    data.add(new TextValue(header));
                    data.addAll(accountsRUR);
                }
                // The transfer entry is a synthetic account in the national currency, added only
                // when the flag is set and the requested currency is not RUR. For example, RUR
                // accounts a and b, USD account c, the flag set and currency USD give: rurAccounts
                // header, a, b, transfer entry, currencyAccounts header, c.
                if(external && !"RUR".equals(currencyCode)){
                    ExchangeAccount forExternalItem = new ExchangeAccount();
                    forExternalItem.setType(OperationType.TRANSFER_TO_ANOTHER_BANK);
                    forExternalItem.setCurrCodeISO(Currency.NATIONAL.getISOCode());
                    forExternalItem.setCurrCode(Currency.NATIONAL.getNumericCode());
                    data.add(forExternalItem);
                }
                // All remaining currencies share one header and follow the map's value order.
                if (!internalAccountsMap.isEmpty()) {
                    String header = LocalizationUtils.getLocalizedString(sourceFragment.getContext(), StringIds.currencyAccounts);
                    data.add(new TextValue(header));

                    Iterator<List<ExchangeAccount>> currencyListIterator = internalAccountsMap.values().iterator();
                    while (currencyListIterator.hasNext()) {
                        data.addAll(currencyListIterator.next());
                    }
                }
            }
        }
        adapter.updateData(data);
    }

    @Override
    public void setCallback(Marker listener) {
        this.managerCallback = listener;
    }

    @Override
    public void setEmptyView(TextView view) {

    }

    @Override
    public void setSearchText(String searchText) {

    }

}
