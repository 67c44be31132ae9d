/*
 * Lists payment document templates for the current account, or for all of the customer's RUR
 * accounts when the all-accounts selection is active. onCreate builds an OptionsHolder filter and
 * a TemplatesListPresenter. onCreateView inflates the layout, builds the document-type toggle, and
 * attaches the presenter's view and empty label. onViewCreated hands the filter to the presenter
 * and loads the list. The toggle rewrites the filter's single document type in place and
 * refreshes, so the fragment and presenter keep sharing one filter object.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.presenter.TemplatesListPresenter;

import R.AccountAccessChecker;
import app.callbacks.AppKillStateHolder;
import app.filter.OptionsHolder;
import app.format.AccountUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

public class TemplatesFragment extends DefaultFragment {

    private TemplatesListPresenter presenter;
    private OptionsHolder filter;

    public static TemplatesFragment newInstance(boolean slidingAnimation) {
        TemplatesFragment fragment = new TemplatesFragment();
        fragment.setArguments(getNewArgs(slidingAnimation));
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.setFilter(filter);
        presenter.refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((AppKillStateHolder)getActivity()).isAppWasKilled())
            return;

        BankDataIndex bankData = oApplication.getMainDataManager().bankData;

        int accountid = AccountUtils.getCurrentAccountId();
        int[] accountsIds;

        // For all accounts, the customer summary supplies the ids of the accounts in "RUR", with
        // false passed as is. Otherwise the array holds only the current account id.
        if (AccountUtils.isAllAccounts(accountid))
            accountsIds = bankData.getCustomerSummary(AccountUtils.getCustomerBankRecordId()).getAccountIdsByCurrency("RUR", false);
        else
            accountsIds = new int[] { accountid};

        OptionsHolder newFilter = new OptionsHolder();
        newFilter.initDefaults();
        // A one-element array whose only slot the toggle listener overwrites; PaymentOrder matches
        // the first button, which is checked by default.
        newFilter.defaultDocumentTypes = new String[] { "PaymentOrder" };
        newFilter.defaultTypeIds = accountsIds;
        filter = newFilter;

        presenter = new TemplatesListPresenter(this, bankData);
        presenter.setShowPreview(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((AppKillStateHolder)getActivity()).isAppWasKilled())
            return null;
        oFragmentView = inflater.inflate(LayoutIds.fragment_templates, container, false);
        setSupportActionBar();

        View toggleBtns = oFragmentView.findViewById(ResourceIds.toggle_layout_container);
        RadioGroup btnContainer = (RadioGroup) toggleBtns.findViewById(ResourceIds.btn_container);
        setupToggleGroup(toggleBtns, btnContainer);

        TextView title = (TextView) oFragmentView.findViewById(ResourceIds.title);
        title.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.templates));

        ViewGroup content = (ViewGroup) oFragmentView.findViewById(ResourceIds.templates);
        content.addView(presenter.drawView());

        TextView emptyView = (TextView) oFragmentView.findViewById(android.R.id.empty);
        presenter.setEmptyView(emptyView);

        return oFragmentView;
    }

    /**
     * Buttons are built in code with fixed ids so the change listener can tell them apart by
     * checkedId; their text is shown in capitals.
     */
    private RadioButton createToggleButton(int id){
        RadioButton btn = new RadioButton(getContext());
        btn.setId(id);
        btn.setAllCaps(true);
        return btn;
    }

    private void setupToggleGroup(View toggleBtns, RadioGroup btnContainer) {
        AccountAccessChecker manager = AccountAccessChecker.getInstance();

        String customerId = AccountUtils.getCurrentCustomerId();
        // Features are loaded first so the license check below has data to read.
        manager.ensureFeaturesLoaded();

        // Without the DOC_FLOW license for this customer the toggle is hidden and the templates
        // stay on PaymentOrder.
        if (!((com.google.android.gms.gcm.MultiRoleHolder) manager.object).hasCustomerLicense(customerId, ClientFeature.DOC_FLOW)) {
            toggleBtns.setVisibility(View.GONE);
            return;
        }

        // Cleared first so the container holds exactly these three buttons, whatever children the
        // layout declared.
        btnContainer.removeAllViews();
        final RadioButton button1 = createToggleButton(ResourceIds.btn_one);
        final RadioButton button2 = createToggleButton(ResourceIds.btn_two);
        final RadioButton button3 = createToggleButton(ResourceIds.btn_three);
        button1.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.paymentOrders));
        button2.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.bills));
        button3.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.actsOfAcceptance));
        btnContainer.addView(button1);
        btnContainer.addView(button2);
        btnContainer.addView(button3);
        btnContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // check runs before the listener is attached, so selecting the first button here triggers
        // no refresh; the initial load happens in onViewCreated.
        btnContainer.check(ResourceIds.btn_one);
        btnContainer.setOnCheckedChangeListener((r, checkedId) -> {
            String documentType = "PaymentOrder";
            // btn_two maps to OutgoingInvoice and btn_three to ActWorkComplete; btn_one and any
            // other id keep PaymentOrder.
            if (checkedId == ResourceIds.btn_two) {
                documentType = "OutgoingInvoice";
            } else if (checkedId == ResourceIds.btn_three) {
                documentType = "ActWorkComplete";
            }
            // newFilter is the same object as filter, not a copy. Element 0 is overwritten and
            // that same instance is passed to setFilter again before the refresh.
            OptionsHolder newFilter = filter;
            newFilter.defaultDocumentTypes[0] = documentType;
            presenter.setFilter(newFilter);
            presenter.refreshList();
        });
    }
}
