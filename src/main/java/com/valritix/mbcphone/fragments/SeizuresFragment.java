/*
 * Shows account restrictions or filings for one account, chosen by a two-button toggle that sets
 * filter.type to "accountseizure" or "WarningCard". onCreate builds a ComparisonKey filter from
 * the account id and a functionality setting. createContentView creates the presenter and the
 * toggle, and onActivityCreated does the first load. A toggle change swaps the presenter and its
 * list view and rebuilds the filter panel from SeizuresFilterController. Edit mode disables the
 * toggle buttons.
 */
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

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.SeizuresFilterController;
import com.valritix.mbcphone.widget.presenter.FilingsListPresenter;
import com.valritix.mbcphone.widget.presenter.PagingListPresenter;
import com.valritix.mbcphone.widget.presenter.RestrictionsListPresenter;

import app.callbacks.AppKillStateHolder;
import app.filter.ComparisonKey;
import app.format.AccountUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * Shows either restrictions ("accountseizure") or filings ("WarningCard"). filter.type selects
 * the mode, and the presenter's class must match it, because refreshList casts based on that
 * value.
 */
public class SeizuresFragment extends BaseFilterFragment {

    /**
     * Declared as the common base class. setupList replaces the concrete instance each time
     * filter.type changes.
     */
    private PagingListPresenter presenter;
    private ComparisonKey filter;
    private ViewGroup listContainer;
    private TextView emptyView;
    private BankDataIndex bankData;

    // Entry point used by the checked-change dispatcher.
    public static void onToggleChecked(SeizuresFragment fragment, RadioGroup radioGroup, int buttonId) {
        fragment.applyToggleChecked(radioGroup, buttonId);
    }

    private RadioButton createToggleButton(int id) {
        RadioButton b = new RadioButton(getContext());
        b.setId(id);
        b.setAllCaps(true);
        return b;
    }

    private void applyToggleChecked(RadioGroup radioGroup, int checkedId) {
        // btn_one gives "accountseizure", and any other checked id gives "WarningCard".
        String type = ResourceIds.btn_one == checkedId ? "accountseizure" : "WarningCard";
        if (type.equals(filter.type)) return;
        filter.type = type;
        // filter.type is updated before setupList, so the new presenter matches it. setupList runs
        // before the filter panel is rebuilt.
        setupList();
        filterController.buildView();
    }

    
    public static SeizuresFragment newInstance(final boolean n) {
        final SeizuresFragment fragment = new SeizuresFragment();
        fragment.setArguments(DefaultFragment.getNewArgs(n));
        return fragment;
    }

    /**
     * The cast has to match the presenter that setupList created for the same filter.type value.
     */
    private void refreshList() {
        if ("accountseizure".equals(filter.type)) {
            ((RestrictionsListPresenter) presenter).refreshList(filter);
        } else {
            ((FilingsListPresenter) presenter).refreshList(filter);
        }
    }

    /**
     * This needs listContainer and emptyView, which createContentView assigns before calling it.
     * Both presenter kinds share the same empty view. The previous presenter's view is removed
     * before the new one is added, so the container holds one list.
     */
    private void setupList() {
        if ("accountseizure".equals(filter.type)) {
            presenter = new RestrictionsListPresenter(this, bankData);
            presenter.setEmptyView(emptyView);
        } else {
            final FilingsListPresenter presenter = new FilingsListPresenter(this, bankData);
            this.presenter = presenter;
            presenter.setEmptyView(emptyView);
        }
        listContainer.removeAllViews();
        listContainer.addView(presenter.drawView());
    }

    private void setupToggleGroup(RadioGroup radioGroup) {
        radioGroup.removeAllViews();

        TextView radioButton_0 = createToggleButton(ResourceIds.btn_one);
        TextView radioButton_1 = createToggleButton(ResourceIds.btn_two);

        radioButton_0.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.restrictions));
        radioButton_1.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.filings));

        radioGroup.addView(radioButton_0);
        radioGroup.addView(radioButton_1);

        // The initial check comes before the listener is set, so it does not call
        // applyToggleChecked. btn_one matches the "accountseizure" type set in onCreate.
        radioGroup.check(ResourceIds.btn_one);
        radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(12, this));
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(LayoutIds.fragment_seizures, viewGroup, false);
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.restrictionsAndFilingTitle));
        listContainer = view.findViewById(ResourceIds.seizures);
        emptyView = view.findViewById(android.R.id.empty);
        // setupList runs here, after listContainer and emptyView are found, so a presenter exists
        // before onActivityCreated calls refreshList.
        setupList();
        setupToggleGroup(view.findViewById(ResourceIds.toggle_layout_container).findViewById(ResourceIds.btn_container));
        return view;
    }

    @Override
    public BaseFilterController createFilterController(Fragment fragment, ViewGroup viewGroup, ViewGroup viewGroup2) {
        return new SeizuresFilterController(this, viewGroup, viewGroup2, filter);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // First load of the list. It relies on the presenter created in createContentView.
        refreshList();
    }

    @Override
    public void onApplyFilter() {
        if (presenter != null) {
            refreshList();
        }
    }

    @Override
    public void onBeforeApplyFilter(Transition transition) {
        if (presenter != null && presenter.getRecyclerView() != null) {
            transition.excludeTarget(presenter.getRecyclerView(), true);
            transition.excludeChildren(presenter.getRecyclerView(), true);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When the activity reports the app was killed, this returns before bankData and filter
        // are assigned.
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }
        bankData = oApplication.getMainDataManager().bankData;
        // If there are no arguments, the default account is used. If arguments exist but have no
        // "AccountID" key, getInt returns 0.
        final int accountId = getArguments() != null ? getArguments().getInt("AccountID") : AccountUtils.getDefaultAccountId();

        // A null value (setting absent) and "0" are turned into two flags for the ComparisonKey
        // constructor.
        String settingValue = androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("Accounts", SettingKey.WARNING_CARD_DETAIL.toString());
        boolean isSettingMissing = settingValue == null;
        boolean isSettingZero = "0".equals(settingValue);
        final ComparisonKey filter = new ComparisonKey(isSettingMissing, isSettingZero);
        filter.type = "accountseizure";
        filter.accountId = -1;
        filter.seizureNumber = null;
        filter.restrictionActionSign = null;
        filter.wholeSeizures = "0";
        // The seizure and filing periods both start on the PERIOD preset, and every other
        // criterion starts null, except wholeSeizures, which starts at "0".
        filter.seizurePeriod = SelectDatePreset.PERIOD.toString();
        filter.seizureStartDate = null;
        filter.seizureEndDate = null;
        filter.seizureMinAmount = null;
        filter.seizureMaxAmount = null;
        filter.filingsType = null;
        filter.filingNumber = null;
        filter.filingDocumentType = null;
        filter.possibleAccept = null;
        filter.filingPeriod = SelectDatePreset.PERIOD.toString();
        filter.filingStartDate = null;
        filter.filingEndDate = null;
        filter.filingMinAmount = null;
        filter.filingMaxAmount = null;
        filter.accountId = accountId;
        this.filter = filter;
    }

    @Override
    public void updateViewByFilter(boolean stopEditMode) {
        super.updateViewByFilter(stopEditMode);
        // The button container is looked up from the whole fragment view, and each child is
        // enabled only while the filter is not in edit mode.
        ViewGroup radioGroup = oFragmentView.findViewById(ResourceIds.btn_container);
        for (int i = 0; i < radioGroup.getChildCount(); ++i) {
            radioGroup.getChildAt(i).setEnabled(!filterController.isEditMode());
        }
    }

}
