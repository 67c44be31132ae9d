/*
 * Shows the user's documents as a filtered list, with a toggle between the outgoing group
 * "MyDocsToBank" and the incoming group "MyDocsFromBank". onCreate builds one MyDocsFilter that
 * defaults to the outgoing group. createContentView builds the presenter and, if the account
 * qualifies, the toggle; createFilterController hands the same filter object to the filter
 * controller. The toggle listener and onCategoryClick change that object's fields and call
 * filterController.buildView, and onApplyFilter passes it to presenter.refreshList. The action
 * button is shown only for the outgoing group and, after the first draw, only outside filter edit
 * mode.
 */
package com.valritix.mbcphone.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.transition.Transition;

import R.AccountAccessChecker;
import app.callbacks.AppKillStateHolder;
import app.filter.MyDocsFilter;
import app.format.AccountUtils;
import app.format.DocumentHelper;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.MyDocsFilterController;
import com.valritix.mbcphone.widget.presenter.CategoryClickListener;
import com.valritix.mbcphone.widget.presenter.MyDocsListPresenter;

/**
 * Экран просмотра списка входящих или исходящих документов
 */
public class MyDocsFragment extends BaseFilterFragment implements CategoryClickListener {

    /**
     * The filter shared with the filter controller and the presenter. onCreate assigns it; after
     * that, the toggle and category callbacks only change its fields and never replace it.
     */
    private MyDocsFilter   filter;
    /**
     * Created in createContentView and null before it, which is why the filter, result and update
     * callbacks check it before use.
     */
    private MyDocsListPresenter presenter;

    /**
     *
     * Создание фрагмента списка с документами
     *
     * @return новый фрагмент списка документов
     */
    public static MyDocsFragment newInstance(boolean withToggle) {
        // The arguments come from DefaultFragment.getNewArgs with the withToggle flag; this class
        // never reads them itself.
        MyDocsFragment docsListFragment = new MyDocsFragment();
        Bundle args = DefaultFragment.getNewArgs(withToggle);
        docsListFragment.setArguments(args);
        return docsListFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(LayoutIds.fragment_my_docs, container, false);
        AccountAccessChecker checker = AccountAccessChecker.getInstance();
        String accountNumbeer = AccountUtils.getCurrentAccount();
        // The two-tab toggle needs both advanced access for the current account and an OFFER
        // licence on the checker's object. Because && short-circuits, the cast is never reached
        // when the first check fails.
        boolean isTwoToggleVisible = checker.isAdvancedAllowed((accountNumbeer))
                && ((com.google.android.gms.gcm.MultiRoleHolder) checker.object).hasCustomerLicense((accountNumbeer), ClientFeature.OFFER);

        // Всегда устанавливаем в нашем шаблоне фрагмента заголовок
        toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.myDocuments));

        ViewGroup toggleLayoutContainer = view.findViewById(ResourceIds.toggle_layout_container);
        if (isTwoToggleVisible) {
            RadioGroup rg = toggleLayoutContainer.findViewById(ResourceIds.btn_container);
            setupToggleGroup(rg);
            toggleLayoutContainer.setVisibility(View.VISIBLE);
        } else {
            // With the toggle hidden, the user stays on the outgoing group set in onCreate.
            toggleLayoutContainer.setVisibility(View.GONE);
        }

        TextView additionalActionsButton = view.findViewById(ResourceIds.actionButton);
        TextView emptyTextView = view.findViewById(android.R.id.empty);
        ViewGroup data = view.findViewById(ResourceIds.content);
        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        // The fragment is passed twice, also as the CategoryClickListener, so category taps in the
        // list come back through onCategoryClick.
        presenter = new MyDocsListPresenter(this, bankDataIndex, this);
        data.addView(presenter.drawBlocksList());

        presenter.setActionButton(additionalActionsButton);
        // On the first draw the button depends only on the group; edit mode is taken into account
        // only by the later visibility updates.
        presenter.setupActionsButtonVisibility("MyDocsToBank".equals(filter.docGroup));

        presenter.setEmptyView(emptyTextView);
        return view;
    }

    @Override
    public BaseFilterController createFilterController(Fragment target, ViewGroup topContainer, ViewGroup bottomContainer) {
        // The controller gets the same filter instance that the toggle and category callbacks
        // change.
        return new MyDocsFilterController(this, topContainer, bottomContainer, filter);
    }

    /**
     * Создание кнопок группы переключения.
     */
    private void setupToggleGroup(RadioGroup radioGroup) {
        // Clears whatever the layout holds before the two buttons built in code are added.
        radioGroup.removeAllViews();
        Context ctx  = getContext();
        RadioButton rb1 = createToggleButton(ResourceIds.btn_one);
        RadioButton rb2 = createToggleButton(ResourceIds.btn_two);
        rb1.setText(LocalizationUtils.getLocalizedString(ctx,
                StringIds.incomingLabel));
        rb2.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.outgoingLabel));
        radioGroup.addView(rb1);
        radioGroup.addView(rb2);
        // Checks the outgoing tab to match the default group from onCreate. The listener is
        // attached afterwards, so this initial check triggers no filter reset.
        radioGroup.check(ResourceIds.btn_two);

        // Example: with the outgoing tab active, tapping btn_one gives docGroupType
        // "MyDocsFromBank". That differs from filter.docGroup, so isToggleIsNotChanged is false
        // and the group switch goes ahead.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            boolean isToggleIsNotChanged;
            String docGroupType = checkedId == ResourceIds.btn_one ? "MyDocsFromBank" : "MyDocsToBank";
            isToggleIsNotChanged = docGroupType.equals(filter.docGroup);
            // While the filter animates or the list refreshes, a real switch is undone. The undo
            // check fires this listener again with the old id, and that call finds the group
            // unchanged and does nothing.
            if (filterController.isRunningAnim() || presenter.isRefreshing()) {
                // Во время анимации или обновления списка возвращаем прежнюю вкладку
                if (!isToggleIsNotChanged) {
                    group.check(checkedId == ResourceIds.btn_one ? ResourceIds.btn_two : ResourceIds.btn_one);
                }
            } else{
                if(!isToggleIsNotChanged) {
                    // A group switch resets every field to the same defaults onCreate uses; only
                    // docGroup and docTypes follow the newly chosen group.
                    filter.customerBankRecordId = AccountUtils.getCustomerBankRecordId();
                    filter.docType = null;
                    filter.period = SelectDatePreset.PERIOD.toString();
                    filter.startDate = null;
                    filter.endDate = null;
                    filter.category = "ALL";
                    filter.docGroup = docGroupType;
                    filter.docTypes = DocumentHelper.getDocTypesForGroup(
                            filter.docGroup);
                    // Rebuilds the filter views for the reset filter.
                    filterController.buildView();
                }
                // Also runs when the group is unchanged, so the button state is recalculated
                // against the current edit mode.
                presenter.setupActionsButtonVisibility(!filterController.isEditMode() &&
                        "MyDocsToBank".equals(filter.docGroup));
            }
        });
    }

    /**
     * Buttons get the fixed ids btn_one and btn_two so that check() and the listener can compare
     * against them.
     */
    private RadioButton createToggleButton(int id) {
        Context ctx  = getContext();
        RadioButton res = new RadioButton(ctx);
        res.setId(id);
        res.setAllCaps(true);
        return res;
    }

    @Override
    public void onCategoryClick(String category) {
        // Only the filter view is rebuilt here; the list itself reloads through onApplyFilter.
        filter.category = category;
        filterController.buildView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the app was killed, the filter is not built. The cast assumes the host activity
        // implements AppKillStateHolder.
        if(getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }
        // Outgoing documents are the starting group, matching the tab checked in setupToggleGroup.
        String filterGroup = "MyDocsToBank";
        // Тип документов по умолчанию
        String[] docTypes = DocumentHelper.getDocTypesForGroup(filterGroup);
        MyDocsFilter newFilter = new MyDocsFilter();
        // В фильтр всегда задаём группу документов
        newFilter.docTypes = docTypes;
        newFilter.customerBankRecordId = AccountUtils.getCustomerBankRecordId();
        newFilter.docType = null;
        newFilter.period = SelectDatePreset.PERIOD.toString();
        newFilter.startDate = null;
        newFilter.endDate = null;
        newFilter.category = "ALL";
        newFilter.docGroup = filterGroup;
        filter = newFilter;
    }

    @Override
    public void onBeforeApplyFilter(Transition transition) {
        if (presenter != null && presenter.getRecyclerView() != null) {
            // Excluding the recycler view and its children keeps the list out of the filter
            // transition animation.
            transition.excludeTarget(presenter.getRecyclerView(), true);
            transition.excludeChildren(presenter.getRecyclerView(), true);
        }
    }

    @Override
    public void onApplyFilter() {
        if (presenter != null) {
            // Reloads the list with the filter's current field values.
            presenter.refreshList(filter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter gets the result first; the base class handles it only when no presenter
        // exists yet or the presenter does not claim the result.
        if (presenter == null || !presenter.handleOnActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code and grant results are forwarded; the permission names are not
        // passed on.
        presenter.handleOnRequestPermissionsResult(requestCode, grantResults);
    }
    @Override
    public void updateViewByFilter(boolean hasNotEmptyFilter) {
        // The base view update runs first, then the action button is re-evaluated for the current
        // group and edit mode.
        super.updateViewByFilter(hasNotEmptyFilter);
        if (presenter != null) {
            // Кнопка действий видна только вне режима редактирования фильтра и для исходящих документов
            presenter.setupActionsButtonVisibility(!filterController.isEditMode() &&
                    "MyDocsToBank".equals(filter.docGroup));
        }
    }

}
