/*
 * Lists currency conversions in blocks, filtered through an ItemInfo that acts as the filter state
 * and is shared with CurConversionsFilterController. onCreate fills the defaults and may take a
 * starting category from the arguments. createContentView builds the presenter and hands it the
 * empty view and the action button. Tapping a category writes it into the filter and rebuilds the
 * filter view, and applying the filter passes the same ItemInfo to the presenter to refresh the
 * list.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.transition.Transition;

import app.filter.ItemInfo;
import app.resources.AppResources;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.CurConversionsFilterController;
import com.valritix.mbcphone.widget.presenter.CategoryClickListener;
import com.valritix.mbcphone.widget.presenter.CurConversionsListPresenter;

public class CurConversionsFragment extends BaseFilterFragment implements CategoryClickListener {

    private CurConversionsListPresenter presenter;

    /**
     * id holds the category name and title the date preset name; kind starts at -1 and the other
     * fields start null.
     */
    private ItemInfo filter;

    public static CurConversionsFragment newInstance(boolean showBackIcon){
        CurConversionsFragment result = new CurConversionsFragment();
        Bundle args = DefaultFragment.getNewArgs(showBackIcon);
        result.setArguments(args);
        return result;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view =
                inflater.inflate(AppResources.LayoutIds.fragment_cur_conversions, container, false);

        toolbarTitle.setText(
                LocalizationUtils.getLocalizedString(getContext(), AppResources.StringIds.curConversionTitle));

        TextView actionButton = (TextView) view.findViewById(AppResources.ResourceIds.actionButton);

        TextView emptyView = (TextView) view.findViewById(android.R.id.empty);
        ViewGroup content = (ViewGroup) view.findViewById(AppResources.ResourceIds.content);
        BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        presenter = new CurConversionsListPresenter(this, bankData, this);
        content.addView(presenter.drawBlocksList());
        presenter.setEmptyView(emptyView);
        // The same action button is also handed to the filter controller in
        // createFilterController.
        presenter.setActionsButton(actionButton);

        return view;
    }

    @Override
    public BaseFilterController createFilterController(Fragment fragment, ViewGroup container, ViewGroup parentView) {
        // Reads the button from oFragmentView, so the fragment view must be set before the filter
        // controller is created.
        View[] ctrl = {
                oFragmentView.findViewById(AppResources.ResourceIds.actionButton),
        };
        return new CurConversionsFilterController(this, container, parentView, filter, ctrl);
    }

    @Override
    public void onApplyFilter() {
        if (presenter != null) {
            presenter.refreshList(this.filter);
        }
    }

    @Override
    public void onBeforeApplyFilter(Transition transition) {
        // Not used
    }

    @Override
    public void onCategoryClick(String categoryName) {
        // Only the category and the filter view change here; the list itself is not refreshed in
        // this method.
        filter.id = categoryName;
        filterController.buildView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filter = new ItemInfo();
        filter.id = "ALL";
        filter.kind = -1;
        filter.title = SelectDatePreset.PERIOD.toString();
        filter.subtitle = null;
        filter.date = null;
        filter.value = null;
        filter.note = null;

        // A CategoryName argument replaces the ALL default, and a missing key keeps it.
        if (getArguments() != null) {
            if (getArguments().containsKey("CategoryName")) {
                filter.id = getArguments().getString("CategoryName");
            }
        }
    }

}
