/*
 * Shows credits in two list modes chosen by a radio toggle: the user's credit products and the
 * bank's credit offers. One FilterState, shared with CreditsFilterController, holds the mode in
 * flagged and the offers filter values. setupList puts the matching presenter's view into the list
 * container. Filter options come back through FilterOptionsCallback, which applies or clears the
 * structure and shows or hides the filter menu item.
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

import app.filter.FilterState;
import app.resources.AppResources;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditsFilterOptions;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.CreditsFilterController;
import com.valritix.mbcphone.widget.presenter.CreditOffersListPresenter;
import com.valritix.mbcphone.widget.presenter.CreditProductsListPresenter;
import com.valritix.mbcphone.widget.presenter.FilterOptionsCallback;
import com.valritix.mbcphone.widget.presenter.PagingListPresenter;

public class CreditsFragment extends BaseFilterFragment implements FilterOptionsCallback {

    private BankDataIndex bankData;

    private PagingListPresenter presenter;
    /**
     * Index 0 lists credit products and index 1 credit offers; both are reused when the toggle
     * switches modes.
     */
    private PagingListPresenter[] presenters;

    private TextView emptyView;

    private ViewGroup listContainer;

    private FilterState filter;

    private RadioButton createToggleButton(int resId) {
        RadioButton result = new RadioButton(getContext());
        result.setId(resId);
        result.setAllCaps(true);
        return result;
    }

    private void handleToggleCheck(int btnId) {
        // Switching resets the filter, then flagged becomes true for btn_one (products) and false
        // for any other id (offers).
        filter.reset();
        filter.flagged = btnId == AppResources.ResourceIds.btn_one;

        setupList();
        filterController.buildView();
    }

    public static CreditsFragment newInstance(boolean showBackIcon) {
        CreditsFragment result = new CreditsFragment();
        Bundle args = DefaultFragment.getNewArgs(showBackIcon);
        result.setArguments(args);
        return result;
    }

    /**
     * Only the offers presenter receives the filter; the cast relies on flagged false having
     * selected presenters[1] in setupList.
     */
    private void refreshList() {
        if (filter.flagged) {
            presenter.refreshList();
        } else {
            ((CreditOffersListPresenter) presenter).refreshList(filter);
        }
    }

    private void setupFilterIconVisibility() {
        if (filterMenuItem != null) {
            // Example: flagged false with a structure shows the icon, while flagged true, or a
            // null structure after a failed options load, hides it.
            boolean active = (!filter.flagged && filter.structure != null);
            filterMenuItem.setEnabled(active);
            filterMenuItem.setVisible(active);
        }
    }

    private void setupList() {
        setupFilterIconVisibility();

        presenter = filter.flagged
                ? presenters[0]
                : presenters[1];

        // The old list view is removed before the new one is added, so the container holds a
        // single list.
        presenter.setEmptyView(emptyView);
        listContainer.removeAllViews();
        listContainer.addView(presenter.drawView());
    }

    private void setupToggleGroup(RadioGroup radioGroup) {
        radioGroup.removeAllViews();

        RadioButton btMyProducts = createToggleButton(AppResources.ResourceIds.btn_one);
        RadioButton btBankOffers = createToggleButton(AppResources.ResourceIds.btn_two);

        btMyProducts.setText(LocalizationUtils.getLocalizedString(getContext(), AppResources.StringIds.myProducts));
        btBankOffers.setText(LocalizationUtils.getLocalizedString(getContext(), AppResources.StringIds.bankOffers));

        radioGroup.addView(btMyProducts);
        radioGroup.addView(btBankOffers);
        // The check is made before the listener is attached, so the initial selection does not
        // reach handleToggleCheck and reset the filter.
        radioGroup.check(filter.flagged ? AppResources.ResourceIds.btn_one : AppResources.ResourceIds.btn_two);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> handleToggleCheck(checkedId));
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view =
                inflater.inflate(AppResources.LayoutIds.fragment_credits, container, false);

        toolbarTitle.setText(
                LocalizationUtils.getLocalizedString(getContext(), AppResources.StringIds.credits));

        listContainer = (ViewGroup) view.findViewById(AppResources.ResourceIds.credits);

        emptyView = (TextView) view.findViewById(android.R.id.empty);

        // Built each time the content view is created; setupList then shows the one that matches
        // the current mode.
        presenters = new PagingListPresenter[]{
                new CreditProductsListPresenter(this, bankData),
                new CreditOffersListPresenter(this, bankData, this)
        };
        setupList();

        View listTypeToggleGroup = view.findViewById(AppResources.ResourceIds.toggle_list_type_container);
        setupToggleGroup((((RadioGroup) listTypeToggleGroup.findViewById(AppResources.ResourceIds.btn_container))));
        return view;
    }

    @Override
    public BaseFilterController createFilterController(Fragment fragment, ViewGroup container, ViewGroup parentView) {
        // Gets the same FilterState instance that refreshList passes to the offers presenter.
        return new CreditsFilterController(fragment, container, parentView, filter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load of the list; it relies on setupList having already chosen presenter.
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
        // Not used
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        filter = new FilterState();
        filter.reset();
        filter.flagged = true;

        // Calculator results are passed on only while the offers list is shown and only when both
        // the ShowCalculator and CreditOffer keys are present; otherwise they are dropped.
        getParentFragmentManager().setFragmentResultListener("calc_action_request_key", this, (requestKey, bundle) -> {
            if (presenter instanceof CreditOffersListPresenter) {
                if (bundle.containsKey("ShowCalculator") && bundle.containsKey("CreditOffer")) {
                    boolean showCalculator = bundle.getBoolean("ShowCalculator");
                    CreditOffer creditOffer = bundle.getParcelable("CreditOffer");
                    ((CreditOffersListPresenter) presenter).handleActionResult(showCalculator, creditOffer);
                }
            }
        });
    }

    @Override
    public void onFilterOptionsLoadFailed() {
        // A failed load clears the structure, which hides the filter icon, and draws the current
        // list from an empty Bundle and null.
        filter.applyStructure(null);
        setupFilterIconVisibility();
        if (presenter != null) {
            presenter.drawList(new Bundle(), null);
        }
    }

    @Override
    public void onFilterOptionsLoadSuccess(CreditsFilterOptions structure) {
        filter.applyStructure(structure);
        setupFilterIconVisibility();
        // Rebuilds the filter view for the new structure.
        filterController.buildView();
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // In filter edit mode the toolbar title switches to the selection-by-parameters text.
        if (filterController.isEditMode()) {
            toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), AppResources.StringIds.selectionByParameters));
        }
    }

    @Override
    public void setupToolbarIcons() {
        super.setupToolbarIcons();
        // Reapplied after the base setup so the filter item follows the current mode and
        // structure.
        setupFilterIconVisibility();
    }

    @Override
    public void switchToMyProductsMode() {
        if (getView() == null) {
            return;
        }

        View listTypeToggleGroup = getView().findViewById(AppResources.ResourceIds.toggle_list_type_container);
        RadioGroup rgListTypeGroup = ((RadioGroup) listTypeToggleGroup.findViewById(AppResources.ResourceIds.btn_container));
        // If btn_one was not already checked, the toggle listener fires and switches to the
        // products list through handleToggleCheck.
        rgListTypeGroup.check(AppResources.ResourceIds.btn_one);
    }

    @Override
    public void updateViewByFilter(boolean skipActionStub) {
        super.updateViewByFilter(skipActionStub);

        View toggle = oFragmentView.findViewById(AppResources.ResourceIds.toggle_list_type_container);
        // INVISIBLE rather than GONE keeps the toggle's space in the layout while the filter is
        // edited.
        toggle.setVisibility((filterController.isEditMode() ? View.INVISIBLE : View.VISIBLE));
    }

    /**
     * Has the same effect on target as tapping the toggle button with checkedId.
     */
    public static void handleToggleCheck(CreditsFragment target, RadioGroup group, int checkedId) {
        target.handleToggleCheck(checkedId);
    }
}
