/*
 * Shows a screen for starting a new document: a horizontal, page-snapping carousel of new-document
 * buttons above a list that switches between contractors and templates through a two-button radio
 * group. onCreate builds both paging list presenters from the shared bank data. onCreateView then
 * restores the selected list type, builds the button presenters, mounts the selected list, and
 * wires the carousel and the toggle group. listType is the one piece of state that picks the
 * presenter, the empty-view text and the checked button; it is saved across recreation, and a
 * toggle change rebuilds and refreshes the list. Permission and activity results go to the first
 * button presenter.
 */
package com.valritix.mbcphone.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.valritix.mbcphone.adapters.NewDocumentTypesRVAdapter;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.DotPagerIndicator;
import com.valritix.mbcphone.widget.presenter.ContractorListPresenter;
import com.valritix.mbcphone.widget.presenter.NewPaymentTypePresenter;
import com.valritix.mbcphone.widget.presenter.NewSbpAndInvoiceTypePresenter;
import com.valritix.mbcphone.widget.presenter.PagingListPresenter;
import com.valritix.mbcphone.widget.presenter.TemplatesListPresenter;
import com.google.android.gms.gcm.MultiRoleHolder;

import R.AccountAccessChecker;
import app.callbacks.AppKillStateHolder;
import app.callbacks.LayoutSetup;
import app.filter.OptionsHolder;
import app.format.AccountUtils;
import app.format.DocumentHelper;
import app.resources.ColorRes;
import resources.ColorIds;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Управляет списками "Контрагенты" и "Шаблоны", а также созданием новых документов
 */
public class ChoosePaymentTypeFragment extends DefaultFragment {

    /**
     * Holds a string resource id (contractors or templates) used only as a selector; getPresenter,
     * setupList and setupToggleGroup compare against it.
     */
    private int listType = StringIds.contractors;
    /**
     * Index 0 is contractors and index 1 is templates; getPresenter relies on this order.
     */
    private PagingListPresenter[] listPresenters;
    /**
     * Carousel items; index 0 must stay the NewPaymentTypePresenter, because permission and
     * activity results are cast to it.
     */
    private List<LayoutSetup> buttonPresenters;
    private TextView emptyView;
    private BankDataIndex bankData;
    private ViewGroup listContainer;

    /**
     * Gives the button the id that handleToggle and group.check use to recognise it.
     */
    private RadioButton createToggleButton(int id){
        RadioButton btn = new RadioButton(getContext());
        btn.setId(id);
        btn.setAllCaps(true);
        return btn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the host activity reports the app was killed, setup is skipped and bankData and
        // listPresenters stay null; onCreateView returns no view in the same case.
        if(getActivity() != null && ((AppKillStateHolder)getActivity()).isAppWasKilled())
            return;

        // Must be set before initPresenters, since both list presenters take it.
        bankData = oApplication.getMainDataManager().bankData;
        initPresenters();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.search, menu);
        MenuItem searchItem = menu.findItem(ResourceIds.action_search);
        // Tints the search icon with the theme's action bar icon colour.
        int iconColor = ThemeResources.resolveTextColor(getContext(), ColorRes.actionbar_icons_color);
        searchItem.getIcon().setTint(iconColor);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same kill check as onCreate, so no view is built over the skipped setup.
        if(getActivity() != null && ((AppKillStateHolder)getActivity()).isAppWasKilled())
            return null;

        oFragmentView = inflater.inflate(LayoutIds.fragment_choose_payment_type, container, false);

        if(oFragmentView != null){
            setSupportActionBar();
            ((TextView)oFragmentView.findViewById(ResourceIds.title))
                    .setText(LocalizationUtils.getLocalizedString(getContext(),
                            StringIds.newDocument));
            emptyView = oFragmentView.findViewById(android.R.id.empty);
            // A missing bundle or a missing "ListType" key falls back to contractors.
            listType = savedInstanceState == null || !savedInstanceState.containsKey("ListType") ? StringIds.contractors
                                                                                                : savedInstanceState.getInt("ListType", StringIds.contractors);

            // Built before setupCarouselPresentation, which hands this list to the adapter.
            initButtonPresenters();

            listContainer = oFragmentView.findViewById(ResourceIds.cardsList);
            // DBO x64 clients can choose templates only
            if (bankData.card.isDBOx64()) {
                // Overrides any restored value, so the templates list is mounted even if
                // contractors was saved.
                listType = StringIds.templates;
            }
            // Needs emptyView and listContainer, both looked up above.
            setupList();

            setupCarouselPresentation();

            // Built last, so the initial check reflects the final listType.
            setupToggleGroup(oFragmentView.findViewById(ResourceIds.btn_container));
        }
        return oFragmentView;
    }

    /**
     * Fills the carousel with one or two presenters: the payment-type presenter first, then the
     * combined SBP/invoice presenter only when at least one of its three flags is on.
     */
    private void initButtonPresenters() {
        buttonPresenters = new ArrayList<>();

        boolean needShowSbpPayments = false;
        boolean enableRecryptPayments = false;
        boolean enableInvoicePayments = false;

        buttonPresenters.add(new NewPaymentTypePresenter(this, bankData));

        // SBP payments need the document flow feature for the current client
        String clientId = AccountUtils.getClientId();
        AccountAccessChecker ac = AccountAccessChecker.getInstance();
        // Accounts filtered by the currency bundle; both predicate checks below scan this
        // collection.
        Collection rubCurrAccounts = DocumentHelper.filterAccountsByBundle(bankData, DocumentHelper.buildCurrencyBundle());
        // For a client that is not known, the features are not loaded and the SBP flag stays
        // false.
        if (ac.isKnownClient(clientId)) {
            ac.loadFeatures();
            if (((MultiRoleHolder) ac.object).hasCustomerLicense(clientId, ClientFeature.DOC_FLOW))
                needShowSbpPayments = true;
        }
        // The other payment types depend on the client's accounts
        if (rubCurrAccounts.stream().anyMatch(new AccountPredicate(ac, 0)))
            enableRecryptPayments = true;
        if (rubCurrAccounts.stream().anyMatch(new AccountPredicate(ac, 1)))
            enableInvoicePayments = true;

        // When all three flags are false, the carousel holds a single page.
        if ((needShowSbpPayments ) || (enableRecryptPayments) || (enableInvoicePayments))
            buttonPresenters.add(new NewSbpAndInvoiceTypePresenter(getActivity(), needShowSbpPayments, enableRecryptPayments, enableInvoicePayments));
    }

    private void setupCarouselPresentation() {
        final RecyclerView carousel = oFragmentView.findViewById(ResourceIds.new_documents_recycler_view);
        carousel.setAdapter(new NewDocumentTypesRVAdapter(buttonPresenters));
        // Horizontal, non-reversed layout, so the pages scroll left to right.
        carousel.setLayoutManager(new LinearLayoutManager(carousel.getContext(), RecyclerView.HORIZONTAL, false));
        DotPagerIndicator dotIndicator = oFragmentView.findViewById(ResourceIds.dot_indicator);
        int activeSlide = ThemeResources.getThemeColor(dotIndicator.getContext(), StringIds.key_topPanelLabelTextColor, ColorIds.actionbar_text_color);
        // Inactive dots use the active colour scaled by an alpha factor of 0.5.
        int inactiveSlide = ThemeResources.withScaledAlpha(0.5f, activeSlide);
        dotIndicator.setDotActiveColor(activeSlide);
        dotIndicator.setDotInactiveColor(inactiveSlide);
        dotIndicator.attachToRecyclerView(carousel);

        // PagerSnapHelper stops scrolling on one whole item, so each button presenter behaves like
        // a page.
        SnapHelper snapCarousel = new PagerSnapHelper();
        snapCarousel.attachToRecyclerView(carousel);
    }

    private void initPresenters(){
        // Fixed at two entries, matching the two toggle buttons.
        listPresenters = new PagingListPresenter[2];
        listPresenters[0] = new ContractorListPresenter(this, bankData);
        listPresenters[1] = new TemplatesListPresenter(this, bankData);
    }

    /**
     * Forwards the result to the first button presenter, which needs buttonPresenters to have been
     * built in onCreateView.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ((NewPaymentTypePresenter)(buttonPresenters.get(0))).handleOnRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The default handling runs only when the payment-type presenter reports that it did not
        // handle the result.
        if (!((NewPaymentTypePresenter)(buttonPresenters.get(0))).handleOnActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreateView.
        outState.putInt("ListType", listType);
    }

    /**
     * Maps btn_one to contractors and any other id to templates. Nothing is rebuilt unless the
     * type actually changes. For example, with templates shown and btn_one checked, listType
     * becomes contractors, setupList swaps in the contractors view and refreshList loads its data.
     */
    private void handleToggle(RadioGroup group, int checkedId){
        int type = checkedId == ResourceIds.btn_one ? StringIds.contractors
                                                    : StringIds.templates;
        if(type != listType){
            listType = type;
            setupList();
            getPresenter().refreshList();
        }
    }

    private PagingListPresenter getPresenter(){
        // Any value other than contractors selects the templates presenter.
        return listType == StringIds.contractors ? listPresenters[0] : listPresenters[1];
    }

    private void setupList(){
        PagingListPresenter presenter = getPresenter();
        int emptyViewText;

        if(listType == StringIds.contractors){
            //контрагенты
            emptyViewText = StringIds.contractorEmptyMessage;
        }
        else{ //шаблоны
            // The templates presenter gets a fresh default filter and has removal turned off each
            // time it is mounted.
            OptionsHolder opt = new OptionsHolder();
            opt.initDefaults();
            TemplatesListPresenter p = (TemplatesListPresenter)presenter;
            p.setFilter(opt);
            p.setRemovalAllowed(false);
            emptyViewText = StringIds.templatesEmptyMessage;
        }

        // The shared empty view is handed to the presenter now being mounted, and its text is
        // replaced to match the list type.
        presenter.setEmptyView(emptyView);
        emptyView.setText(LocalizationUtils.getLocalizedString(requireContext(), emptyViewText));
        // Attach list view to element of list container
        listContainer.removeAllViews();
        listContainer.addView(presenter.drawView());
    }

    private void setupToggleGroup(RadioGroup group){
        // Drops any buttons from the layout, so the group holds just the two created here.
        group.removeAllViews();

        RadioButton first = createToggleButton(ResourceIds.btn_one);
        RadioButton second = createToggleButton(ResourceIds.btn_two);
        first.setText(LocalizationUtils.getLocalizedString(getContext(),
                StringIds.contractors));
        second.setText(LocalizationUtils.getLocalizedString(getContext(),
                StringIds.templates));

        group.addView(first);
        group.addView(second);
        // DBO x64 clients can choose templates only
        if (!bankData.card.isDBOx64()) {
            // Clients who are not DBO x64 start with the current list's button checked. check() is called before
            // the listener is set, so it does not trigger handleToggle.
            group.check(listType == StringIds.contractors ? ResourceIds.btn_one : ResourceIds.btn_two);
        } else {
            // Hide the contractors button and lock the templates button for DBO x64 clients
            first.setVisibility(View.GONE);
            second.setEnabled(false);
        }

        // The method reference fits the listener's (group, checkedId) signature.
        group.setOnCheckedChangeListener(this::handleToggle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads data for the list that onCreateView mounted.
        getPresenter().refreshList();
    }

    /**
     * The arguments carry the fromAttachment flag through DefaultFragment.getNewArgs.
     */
    public static ChoosePaymentTypeFragment newInstance(boolean fromAttachment) {
        ChoosePaymentTypeFragment fragment = new ChoosePaymentTypeFragment();
        Bundle args = DefaultFragment.getNewArgs(fromAttachment);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static entry point that lets a caller drive the private toggle handler of a given instance.
     */
    public static void onToggleChecked(ChoosePaymentTypeFragment target, RadioGroup group, int checkedId) {
        target.handleToggle(group, checkedId);
    }
}
