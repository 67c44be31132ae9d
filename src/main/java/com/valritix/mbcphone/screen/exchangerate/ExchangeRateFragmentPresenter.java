/*
 * Coordinates rate loading. The interactor performs the request and reports back through the
 * listener methods. The presenter drops entries that have no prices, then posts the result to a
 * main-thread handler that updates the view. The view and handler exist only between
 * onViewAttached and onViewDetached, so results that arrive while detached are discarded, though
 * the loading flag is still cleared. On reattach, a load in progress only brings back the spinner;
 * otherwise a new load starts.
 */
package com.valritix.mbcphone.screen.exchangerate;

import dispatch.DispatchRunnable;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valritix.mbcphone.screen.interractors.rates.ExchangeRatesInteractorImpl;
import com.valritix.mbcphone.screen.interractors.rates.ExchangeRatesListener;
import com.valritix.mbcphone.screen.model.common.DocumentCurrency;
import com.valritix.mbcphone.screen.model.docs.ExchangeRatesDocumentResponse;

import java.util.Iterator;
import java.util.List;

public class ExchangeRateFragmentPresenter implements ExchangeRateFragmentContract.Presenter<ExchangeRateView>, ExchangeRatesListener {
    /**
     * Created in onViewAttached and cleared in onViewDetached; while it is null, no view updates
     * are posted.
     */
    private Handler handler;
    /**
     * True from loadRates until either listener callback; onViewAttached uses it to avoid starting
     * a second request.
     */
    private boolean isRatesLoading;
    private ExchangeRatesInteractorImpl mExchangeRatesInteractorImpl;
    private ExchangeRateView view;

    public ExchangeRateFragmentPresenter() {
        ExchangeRatesInteractorImpl mgr = new ExchangeRatesInteractorImpl();
        this.mExchangeRatesInteractorImpl = mgr;
        // The presenter registers itself as the interactor's listener before any load can start.
        mgr.listener = this;
        this.isRatesLoading = false;
    }

    // Entry points for the runnables posted to the main thread handler
    public static void runRatesLoadFailed(ExchangeRateFragmentPresenter presenter, String error) {
        presenter.handleRatesLoadFailed(error);
    }

    public static void runRatesLoaded(ExchangeRateFragmentPresenter presenter, ExchangeRatesDocumentResponse response) {
        presenter.handleRatesLoaded(response);
    }

    public static void runLoadingStarted(ExchangeRateFragmentPresenter presenter) {
        presenter.handleLoadingStarted();
    }

    /**
     * Removes items in place only when both prices are null; an item with just one price stays.
     * For example, three items with one priceless entry leave two, and a null list is left
     * untouched.
     */
    private void filterEmptyRates(List<DocumentCurrency> rates) {
        if (rates != null) {
            Iterator<DocumentCurrency> iter = rates.iterator();
            while (iter.hasNext()) {
                DocumentCurrency item = iter.next();
                if (item.buyPrice == null && item.salePrice == null) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * setRates runs before the emptiness check, so the view gets the list even when it is null or
     * empty and then shows the no-rates message.
     */
    private void handleRatesLoaded(ExchangeRatesDocumentResponse response) {
        ExchangeRateView exchangeRateView = this.view;
        if (exchangeRateView != null) {
            exchangeRateView.setRates(response.items);
            this.view.hideLoadingRateProgress();
            if (response.items == null || response.items.isEmpty()) {
                this.view.showNoRatesMessage();
            } else {
                this.view.hideNoRatesMessage();
            }
        }
    }

    /**
     * A failure always hides the spinner and shows the empty state; the dialog appears only for a
     * non-empty error text.
     */
    private void handleRatesLoadFailed(String error) {
        ExchangeRateView exchangeRateView = this.view;
        if (exchangeRateView != null) {
            exchangeRateView.hideLoadingRateProgress();
            this.view.showNoRatesMessage();
            if (!TextUtils.isEmpty(error)) {
                this.view.showErrorLoadingRates(error);
            }
        }
    }

    private void handleLoadingStarted() {
        ExchangeRateView exchangeRateView = this.view;
        if (exchangeRateView != null) {
            exchangeRateView.showLoadingRateProgress();
        }
    }

    /**
     * Posts the progress display to the main thread; it is skipped while detached because the
     * handler is null.
     */
    private void viewShowLoadingRateProgress() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new androidx.activity.MainThreadTasks(this, 24));
        }
    }

    @Override
    public void onViewDetached() {
        this.view = null;
        this.handler = null;
    }

    @Override
    public void onViewAttached(ExchangeRateView view) {
        this.view = view;
        // The handler is bound to the main looper, so view updates run on the UI thread whatever
        // thread the interactor calls back on.
        this.handler = new Handler(Looper.getMainLooper());
        // Prevents a duplicate request when the view comes back during a load, such as after a
        // pause and resume.
        if (this.isRatesLoading) {
            viewShowLoadingRateProgress();
        } else {
            loadRates();
        }
    }

    @Override // com.valritix.mbcphone.screen.exchangerate.ExchangeRateFragmentContract.Presenter
    public void loadRates() {
        // The flag is set before the interactor is called, so a callback that arrives
        // synchronously still leaves it cleared afterwards.
        this.isRatesLoading = true;
        viewShowLoadingRateProgress();
        this.mExchangeRatesInteractorImpl.loadRates();
    }

    @Override // com.valritix.mbcphone.screen.interractors.rates.ExchangeRatesListener
    public void onRatesLoaded(ExchangeRatesDocumentResponse documentResponse) {
        this.isRatesLoading = false;
        // Filtering runs on the callback thread before posting, so the view only receives priced
        // entries.
        filterEmptyRates(documentResponse.items);
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new DispatchRunnable(19, this, documentResponse));
        }
    }

    @Override // com.valritix.mbcphone.screen.interractors.rates.ExchangeRatesListener
    public void onRatesLoadedFailed(String error) {
        // The flag is cleared even when detached, so the next attach starts a new load instead of
        // waiting.
        this.isRatesLoading = false;
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new DispatchRunnable(18, this, error));
        }
    }
}
