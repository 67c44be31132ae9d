/*
 * Requests the exchange rates document through the injected DocumentTaskExecutor and hands the
 * outcome to an optional listener. loadRates builds an empty request, and an anonymous
 * DocumentListener supplies the parse step plus the success and failure callbacks. The listener
 * field must be set before those callbacks run for anyone to be notified.
 */
package com.valritix.mbcphone.screen.interractors.rates;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.ExchangeRatesDocumentRequest;
import com.valritix.mbcphone.screen.model.docs.ExchangeRatesDocumentResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import javax.inject.Inject;

public class ExchangeRatesInteractorImpl {

    @Inject
    DocumentTaskExecutor service;

    /**
     * Optional receiver of results; when it is null, the callbacks finish without notifying
     * anyone.
     */
    public ExchangeRatesListener listener;

    public ExchangeRatesInteractorImpl() {
        // Fills the @Inject service field from the application component, so service is ready once
        // construction returns.
        MBSClient.getAppComponent().inject(this);
    }

    public void loadRates() {
        final ExchangeRatesDocumentRequest doc = new ExchangeRatesDocumentRequest();
        service.execute(doc, new DocumentListener() {
            @Override
            public BaseDocument parse(String jsExchangeRates) {
                Serializer ser = new Persister(new AnnotationStrategy());
                ExchangeRatesDocumentResponse resp = null;
                try {
                    // The response string is read as XML into ExchangeRatesDocumentResponse using
                    // annotation-driven converters; any exception falls through to the return of
                    // null below.
                    resp = ser.read(ExchangeRatesDocumentResponse.class, jsExchangeRates);
                    return resp;
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            public void onFailed(DocumentError error) {
                if (listener != null)
                    listener.onRatesLoadedFailed(error.message.text);
            }

            @Override
            public void onSuccess(BaseDocument response) {
                if (listener != null)
                    listener.onRatesLoaded((ExchangeRatesDocumentResponse) response);
            }
        });
    }
}
