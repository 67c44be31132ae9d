/*
 * Shows an account statement or, when settlement arguments are present, a settlements view, inside
 * the filter screen provided by BaseFilterFragment. onCreate builds a StatementFilter from
 * defaults and the fragment arguments. createContentView builds the StatementPresenter and
 * createFilterController builds a StatementFilterController, both around that same filter
 * instance. onCreateView sets the toolbar title. onActivityCreated and onApplyFilter reload the
 * presenter with the current filter. A null filter marks that onCreate stopped early because the
 * app was killed.
 */
package com.valritix.mbcphone.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.transition.Transition;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.StatementFilterController;
import com.valritix.mbcphone.widget.presenter.StatementPresenter;

import app.callbacks.AppKillStateHolder;
import app.filter.StatementFilter;
import app.format.AccountUtils;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

public class StatementFragment extends BaseFilterFragment {

    private StatementFilter filter;
    private StatementPresenter presenter;

    public static StatementFragment newInstance(boolean slidingAnimation) {
        StatementFragment fragment = new StatementFragment();
        fragment.setArguments(getNewArgs(slidingAnimation));
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here leaves filter null, which onCreateView checks so that no view is built.
        if (((AppKillStateHolder)getActivity()).isAppWasKilled())
            return;

        // Base defaults: empty dates, receivers, purpose and amount bounds, every flag value "0",
        // settlement fields cleared and settlementsMode off. operationType is the string "2".
        StatementFilter newFilter = new StatementFilter();
        newFilter.accountId = AccountUtils.getCurrentAccountId();

        AccountUtils.getCurrentCustomerId();

        newFilter.selectDatePresetName = SelectDatePreset.PERIOD.toString();
        newFilter.operationType = String.valueOf(2);
        newFilter.startDate = "";
        newFilter.endDate = "";
        newFilter.receivers = "";
        newFilter.paymentPurpose = "";
        newFilter.minAmount = "";
        newFilter.maxAmount = "";
        newFilter.onlyBudgetValue = "0";
        newFilter.cardOperationsValue = "0";
        newFilter.nationalEquivalentValue = "0";
        newFilter.revaluationValue = "0";
        newFilter.accountsIds = null;
        newFilter.contractorsAccounts = null;
        newFilter.contractorsBics = null;
        newFilter.settlementsMode = false;

        AccountUtils.getCurrentCustomerId();
        // The argument account replaces the current account assigned above, or -1 when the
        // argument is absent. The preset then switches from PERIOD to MONTH, so an ordinary
        // statement opens with MONTH.
        int accountId = getArguments().getInt("AccountID", -1);
        newFilter.accountId = accountId;

        newFilter.selectDatePresetName = SelectDatePreset.MONTH.toString();

        filter = newFilter;

        // Settlement mode needs all three keys. If any key is missing, the fragment stays in
        // statement mode and the three arrays remain null. In settlement mode the preset goes back
        // to PERIOD.
        if (this.getArguments().containsKey("AccountsIds")
                && this.getArguments().containsKey("CONTRACTORS_ACCOUNTS")
                && this.getArguments().containsKey("CONTRACTORS_BICS")) {

            filter.accountsIds = this.getArguments().getIntArray("AccountsIds");
            filter.contractorsAccounts = this.getArguments().getStringArray("CONTRACTORS_ACCOUNTS");
            filter.contractorsBics = this.getArguments().getStringArray("CONTRACTORS_BICS");
            filter.settlementsMode = true;
            filter.selectDatePresetName = SelectDatePreset.PERIOD.toString();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {

        LayoutInflater fragmentLayoutInflater = inflater;

        View fragmentView = fragmentLayoutInflater.inflate(LayoutIds.fragment_statement, container, false);

        BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        TextView actionsBtn = (TextView) fragmentView.findViewById(ResourceIds.actionsButton);

        presenter = new StatementPresenter(this, bankData);

        // In settlement mode the action button is hidden and never handed to the presenter.
        if (filter.settlementsMode){
            actionsBtn.setVisibility(View.GONE);
        } else {
            presenter.setActionsButton(actionsBtn);
        }

        ViewGroup content = (ViewGroup) fragmentView.findViewById(ResourceIds.statement_list);
        content.addView(presenter.drawView());

        return fragmentView;
    }

    @Override
    public BaseFilterController createFilterController(Fragment host, ViewGroup oFragmentView,
            ViewGroup contentView) {
        // The controller gets the fragment's own filter instance, the same object that
        // onApplyFilter and onActivityCreated pass to the presenter.
        StatementFilterController controller = new StatementFilterController(host, oFragmentView, contentView, filter);
        return controller;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null filter means onCreate returned early after an app kill, so nothing is inflated.
        if (filter == null) {
            return null;
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (filter.settlementsMode){
            toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.settlements));

        } else {
            // Statement mode expects the argument account to be found in bank data; its formatted
            // number is inserted into the localized title template.
            Account account = MBSClient.getAppContext().getMainDataManager().bankData.findAccountById(filter.accountId);
            String accountNumber = AccountUtils.formatAccountNumber(account.getAccountNumber(), true);
            String titleText = LocalizationUtils.formatLocalizedString(getContext(), StringIds.titleAccountStatementTmpl, accountNumber);

            Context context = inflater.getContext();
            int textMainColorId = ColorRes.actionbar_text_color;
            int textAdditionalColorId = ColorRes.actionbar_secondary_text_color;
            int dotPos = titleText.indexOf('.');
            // Text before the dot gets the main color, the rest the secondary one
            SpannableString styledTitle;
            if (TextUtils.isEmpty(titleText)) {
                styledTitle = null;
            } else {
                styledTitle = new SpannableString(titleText);
                int mainColor = ThemeResources.resolveColor(context, textMainColorId);
                // Colors are resolved from the theme. Without a dot, the whole title takes the
                // main color and no secondary span is added.
                if (dotPos >= 0 && dotPos <= titleText.length() - 1) {
                    styledTitle.setSpan(new ForegroundColorSpan(mainColor), 0, dotPos - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int additionalColor = ThemeResources.resolveColor(context, textAdditionalColorId);
                    styledTitle.setSpan(new ForegroundColorSpan(additionalColor), dotPos, titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    styledTitle.setSpan(new ForegroundColorSpan(mainColor), 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (styledTitle != null) {
                styledTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, titleText.indexOf('.'), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The view's typeface is reset to normal so that boldness comes only from the spans on
            // the title.
            toolbarTitle.setTypeface(null,Typeface.NORMAL);
            toolbarTitle.setText(styledTitle);
        }

        // The subtitle is hidden in both modes.
        toolbarSubTitle.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onApplyFilter() {
        // presenter is null until createContentView has run, so an early filter apply is ignored.
        if (presenter != null) {
            presenter.refreshList(filter);
        }
    }

    @Override
    public void onBeforeApplyFilter(Transition transition) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Performs the initial load once the activity exists. The null check covers the app-kill
        // path, where no presenter was built.
        if (presenter != null) {
            presenter.refreshList(filter);
        }
    }

    @Override
    public void updateViewByFilter(boolean reset) {
        super.updateViewByFilter(reset);

        if (presenter != null) {
            // The statement actions button is shown only while the filter controller is not in
            // edit mode.
            presenter.setupActionsButtonVisibility(!filterController.isEditMode());
        }
    }

}
