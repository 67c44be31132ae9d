/*
 * Callbacks for a rates load: the parsed response on success, or the error's message text on
 * failure.
 */
package com.valritix.mbcphone.screen.interractors.rates;

import com.valritix.mbcphone.screen.model.docs.ExchangeRatesDocumentResponse;

public interface ExchangeRatesListener {
    public void onRatesLoaded(ExchangeRatesDocumentResponse resp);
    public void onRatesLoadedFailed(String message);
}
