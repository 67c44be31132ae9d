/*
 * Operations the presenter uses to update the rates screen: supply the list, toggle the spinner
 * and empty message, and report errors.
 */
package com.valritix.mbcphone.screen.exchangerate;

import com.valritix.mbcphone.screen.model.common.DocumentCurrency;

import java.util.List;

public interface ExchangeRateView {
    void setRates(List<DocumentCurrency> rates);

    void showLoadingRateProgress();

    void hideLoadingRateProgress();

    void showErrorLoadingRates(String error);

    void showNoRatesMessage();

    void hideNoRatesMessage();
}
