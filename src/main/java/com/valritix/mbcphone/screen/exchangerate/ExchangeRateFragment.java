/*
 * Shows a pull-to-refresh list of currency exchange rates as the view side of a presenter.
 * onCreateView finds every required child view, builds the binding, sets up the toolbar and
 * optional exchange button, and wires the adapter and refresh listener. The presenter is attached
 * in onResume and detached in onPause. Between those calls it drives the screen through the
 * ExchangeRateView methods, which all depend on the binding that onCreateView built.
 */
package com.valritix.mbcphone.screen.exchangerate;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valritix.mbcphone.activities.CurConversionFormActivity;
import com.valritix.mbcphone.adapters.ViewClickDispatcher;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.screen.model.common.DocumentCurrency;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;
import com.valritix.mbcphone.view.styled.StyledToolbar;
import com.google.android.gms.gcm.MultiRoleHolder;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.SwipeListBinding;

import app.callbacks.AppKillStateHolder;

import app.format.AccountUtils;

import R.AccountAccessChecker;

import views.ViewFinder;

import requisite.CustomFieldParser;

import java.util.List;

public class ExchangeRateFragment extends Fragment implements ExchangeRateView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from the "SHOW_BACK_ICON" argument in onCreateView; it decides whether the toolbar
     * shows the up arrow.
     */
    private boolean showBackIcon;
    /**
     * Created in onCreateView only when the activity does not report that the app was killed;
     * setRates and onRefresh use it.
     */
    private CurrencyRateAdapter adapter;
    /**
     * Holds the views found in onCreateView; every ExchangeRateView method reads it, so they rely
     * on onCreateView having completed.
     */
    private SwipeListBinding binding;
    /**
     * Package-private so ExchangeRateFragmentInjector can assign it; onResume and onPause call it
     * without a null check, so it must be set before the fragment resumes.
     */
    ExchangeRateFragmentContract.Presenter presenter;

    /**
     * Static bridge that forwards a click on the given fragment to its exchange-form launcher.
     */
    public static void onExchangeButtonClicked(ExchangeRateFragment exchangeRateFragment, View view) {
        exchangeRateFragment.openExchangeForm(view);
    }

    private void openExchangeForm(View view) {
        // Starts the conversion form with ActionID "NEW", so the form opens as a new request.
        Intent intent = new Intent(getContext(), CurConversionFormActivity.class);
        intent.putExtra("ActionID", "NEW");
        startActivity(intent);
    }

    /**
     * onCreateView later reads SHOW_BACK_ICON from these arguments, with false used when the key
     * is absent.
     */
    public static ExchangeRateFragment newInstance(boolean showBackIcon) {
        ExchangeRateFragment instance = new ExchangeRateFragment();
        Bundle args = DefaultFragment.getNewArgs(showBackIcon);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void hideLoadingRateProgress() {
        // Only switches the spinner off when it is running, so repeated calls make no change.
        if (binding.swipeContainer.isRefreshing()) {
            binding.swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void hideNoRatesMessage() {
        // Mirror of showNoRatesMessage: the column labels and the empty message are never visible
        // together through these two methods.
        binding.noRatesMessage.setVisibility(View.GONE);
        binding.labelsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so injected fields are set before the fragment's
        // attach lifecycle proceeds.
        CustomFieldParser.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutIds.fragment_exchange_rate, viewGroup, false);
        // id of the view looked up last, reported if it is missing
        int id = ResourceIds.appbar;
        // Each lookup is nested inside the previous one's null check, and id is updated before
        // every lookup; if any view is missing, control falls through to the exception with id
        // naming that view. For example, if labels_layout is absent, the message names
        // labels_layout.
        View appbar = ViewFinder.findChildView(id, view);
        if (appbar != null) {
            MultiRoleHolder appbarViews = MultiRoleHolder.bind(appbar);
            id = ResourceIds.cards_list;
            RecyclerView cardsList = (RecyclerView) ViewFinder.findChildView(id, view);
            if (cardsList != null) {
                id = ResourceIds.currency_buy_label;
                // The three label lookups only confirm that the views exist; the variable is
                // reused for each and none of them goes into the binding.
                StyledAppCompatTextView currencyCodeLabel = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);
                if (currencyCodeLabel != null) {
                    id = ResourceIds.currency_code_label;
                    currencyCodeLabel = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);
                    if (currencyCodeLabel != null) {
                        id = ResourceIds.currency_sell_label;
                        currencyCodeLabel = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);
                        if (currencyCodeLabel != null) {
                            id = ResourceIds.exchangeButton;
                            View buysell = ViewFinder.findChildView(id, view);
                            if (buysell != null) {
                                MultiRoleBinding exchangeButton = new MultiRoleBinding((StyledGradientButton) buysell, 6);
                                id = ResourceIds.labels_layout;
                                LinearLayout labelsLayout = (LinearLayout) ViewFinder.findChildView(id, view);
                                if (labelsLayout != null) {
                                    id = ResourceIds.no_rates_message;
                                    StyledAppCompatTextView noRatesMessage = (StyledAppCompatTextView) ViewFinder.findChildView(id, view);

                                    if (noRatesMessage != null) {
                                        id = ResourceIds.swipeContainer;
                                        StyledSwipeRefreshLayout swipeContainer = (StyledSwipeRefreshLayout) ViewFinder.findChildView(id, view);
                                        if (swipeContainer != null) {
                                            // The inflated root is cast to CoordinatorLayout, so
                                            // the layout's root element must be one.
                                            binding = new SwipeListBinding((CoordinatorLayout) view, appbarViews, cardsList, exchangeButton, labelsLayout, noRatesMessage, swipeContainer);
                                            if (getArguments() != null) {
                                                // Without arguments showBackIcon keeps its default
                                                // of false.
                                                showBackIcon = getArguments().getBoolean("SHOW_BACK_ICON");
                                            }
                                            ((AppCompatActivity) getActivity()).setSupportActionBar((StyledToolbar) binding.appbar.toolbar);
                                            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
                                            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(showBackIcon);
                                            // The theme is applied after the toolbar is installed
                                            // as the support action bar.
                                            ThemeResources.applyTheme((AppCompatActivity) getActivity());
                                            ((StyledAppCompatTextView) binding.appbar.title).setText(LocalizationUtils.getString(getContext(), StringIds.currencyRates));
                                            AccountAccessChecker instance = AccountAccessChecker.getInstance();
                                            String userLogin = AccountUtils.getUserLogin();
                                            // The exchange button gets text, a click handler and
                                            // visibility only when the app is in logged-in mode
                                            // and the current login both has an account and may
                                            // exchange currency; otherwise it keeps the visibility
                                            // set in the layout.
                                            if (MBSClient.getAppContext().isLoggedInMode()
                                                    && instance.hasAccount(userLogin)
                                                    && instance.canExchangeCurrency(userLogin)) {
                                                ((StyledGradientButton) binding.exchangeButton.target).setText(LocalizationUtils.getString(getContext(), StringIds.exchangeCurrency));
                                                ((StyledGradientButton) binding.exchangeButton.target).setOnClickListener(new ViewClickDispatcher(this, 9));
                                                ((StyledGradientButton) binding.exchangeButton.target).setVisibility(View.VISIBLE);
                                            }
                                            // When the activity is an AppKillStateHolder reporting
                                            // that the app was killed, the adapter, refresh
                                            // listener and layout manager are not set up.
                                            if (!(getActivity() instanceof AppKillStateHolder) || !((AppKillStateHolder) getActivity()).isAppWasKilled()) {
                                                adapter = new CurrencyRateAdapter();
                                                binding.swipeContainer.setOnRefreshListener(this);
                                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                                binding.cardsList.setLayoutManager(layoutManager);
                                                binding.cardsList.setAdapter(adapter);
                                            }
                                            return binding.root;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id still holds the ID of that missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public void onPause() {
        // Detaching first makes the presenter drop its view and handler, so results that arrive
        // while paused are not posted to this fragment.
        presenter.onViewDetached();
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // The adapter receives null before the reload starts, so it does not keep the previous
        // rates while the new request runs.
        adapter.setData(null);
        presenter.loadRates();
    }

    @Override
    public void onResume() {
        // Attaching either starts a load or, if one is already running, only shows the progress
        // spinner.
        presenter.onViewAttached(this);
        super.onResume();
    }

    @Override
    public void setRates(List<DocumentCurrency> rates) {
        adapter.setData(rates);
    }

    @Override
    public void showErrorLoadingRates(String error) {
        // The error text is passed as the dialog message; the other two arguments are null.
        DialogHelper.showMessageDialog(getContext(), error, null, null);
    }

    @Override
    public void showLoadingRateProgress() {
        // Only switches the spinner on when it is idle, so repeated calls make no change.
        if (!binding.swipeContainer.isRefreshing()) {
            binding.swipeContainer.setRefreshing(true);
        }
    }

    @Override
    public void showNoRatesMessage() {
        // Swaps the column labels for the empty-state text.
        binding.noRatesMessage.setVisibility(View.VISIBLE);
        binding.labelsLayout.setVisibility(View.GONE);
    }
}
