/*
 * Writes a given executor straight into the interactor's package-private service field, replacing
 * the one the constructor injected.
 */
package com.valritix.mbcphone.screen.interractors.rates;

import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

public abstract class ExchangeRatesInteractorInjector {
    public static void injectExchangeRatesService(ExchangeRatesInteractorImpl interactor, DocumentTaskExecutor exrService) {
        interactor.service = exrService;
    }
}
