package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.transition.Transition;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.InvestmentsFilterController;
import com.valritix.mbcphone.widget.presenter.FilterOptionsLoadListener;
import com.valritix.mbcphone.widget.presenter.InvestmentDealsListPresenter;
import com.valritix.mbcphone.widget.presenter.InvestmentOffersListPresenter;
import com.valritix.mbcphone.widget.presenter.PagingListPresenter;

import app.callbacks.AppKillStateHolder;
import app.filter.CurrencyFilter;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.util.List;

/**
 * Deposits and minimum-balance deals: the first tab lists the user's deals, the second the bank
 * offers. The filter applies to the offers only; its options are loaded with the first offers
 * request.
 */
public class InvestmentsFragment extends BaseFilterFragment implements FilterOptionsLoadListener {

    private BankDataIndex bankData;
    private PagingListPresenter[] presenters;
    private PagingListPresenter presenter;
    private TextView emptyView;
    private ViewGroup listContainer;
    private CurrencyFilter filter;
    /**
     * True while the deals tab is shown.
     */
    private boolean isDealsMode = true;

    // Entry point used by the checked-change dispatcher.
    public static void onToggleChecked(InvestmentsFragment fragment, RadioGroup radioGroup, int checkedId) {
        fragment.isDealsMode = checkedId == ResourceIds.btn_one;
        fragment.setupList();
        fragment.refreshList();
    }

    public static InvestmentsFragment newInstance(boolean showBackIcon) {
        InvestmentsFragment fragment = new InvestmentsFragment();
        fragment.setArguments(getNewArgs(showBackIcon));
        return fragment;
    }

    private void refreshList() {
        if (isDealsMode) {
            presenter.refreshList();
        } else {
            ((InvestmentOffersListPresenter) presenter).refreshList(filter);
        }
    }

    private void setupFilterIconVisibility() {
        if (filterMenuItem != null) {
            // The filter is offered only for the offers, once its options are loaded.
            boolean active = !isDealsMode && filter.options != null;
            filterMenuItem.setEnabled(active);
            filterMenuItem.setVisible(active);
        }
    }

    /**
     * presenters[0] holds the deals and presenters[1] the offers.
     */
    private void setupList() {
        setupFilterIconVisibility();
        presenter = isDealsMode ? presenters[0] : presenters[1];
        presenter.setEmptyView(emptyView);
        listContainer.removeAllViews();
        listContainer.addView(presenter.drawView());
    }

    private RadioButton createToggleButton(int id, int textId) {
        RadioButton button = new RadioButton(getContext());
        button.setId(id);
        button.setAllCaps(true);
        button.setText(LocalizationUtils.getLocalizedString(getContext(), textId));
        return button;
    }

    private void setupToggleGroup(RadioGroup radioGroup) {
        radioGroup.removeAllViews();
        radioGroup.addView(createToggleButton(ResourceIds.btn_one, StringIds.myProducts));
        radioGroup.addView(createToggleButton(ResourceIds.btn_two, StringIds.bankOffers));
        // Checked before the listener is attached, so the first selection loads nothing twice.
        radioGroup.check(isDealsMode ? ResourceIds.btn_one : ResourceIds.btn_two);
        radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(3, this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        filter = new CurrencyFilter();
        filter.reset();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(LayoutIds.fragment_investments, container, false);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.depositsAndNSO));

        listContainer = view.findViewById(ResourceIds.data);
        emptyView = view.findViewById(android.R.id.empty);
        presenters = new PagingListPresenter[]{
                new InvestmentDealsListPresenter(this, bankData),
                new InvestmentOffersListPresenter(this, bankData, this)
        };
        setupList();

        setupToggleGroup((RadioGroup) view.findViewById(ResourceIds.toggle_list_type_container).findViewById(ResourceIds.btn_container));
        return view;
    }

    @Override
    public BaseFilterController createFilterController(Fragment fragment, ViewGroup fragmentView, ViewGroup controlsContainer) {
        return new InvestmentsFilterController(this, fragmentView, controlsContainer, filter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            refreshList();
        }
    }

    @Override
    public void onApplyFilter() {
        if (presenter != null) {
            refreshList();
        }
    }

    @Override
    public void onBeforeApplyFilter(Transition transition) {
    }

    @Override
    public void onFilterOptionsLoadSuccess(List options) {
        filter.setOptions(options);
        setupFilterIconVisibility();
        // Rebuilding the filter view applies it, which loads the offers for the default currency.
        filterController.buildView();
    }

    @Override
    public void onFilterOptionsLoadFailed() {
        filter.setOptions(null);
        setupFilterIconVisibility();
        if (presenter != null) {
            presenter.drawList(new Bundle(), null);
        }
    }

    @Override
    public void setupToolbarIcons() {
        super.setupToolbarIcons();
        setupFilterIconVisibility();
    }

    @Override
    public void updateViewByFilter(boolean stopEditMode) {
        super.updateViewByFilter(stopEditMode);
        oFragmentView.findViewById(ResourceIds.toggle_list_type_container).setVisibility(
                filterController.isEditMode() ? View.INVISIBLE : View.VISIBLE);
    }
}
