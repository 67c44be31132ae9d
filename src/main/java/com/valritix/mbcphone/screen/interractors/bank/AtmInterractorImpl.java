/*
 * Loads the list of ATMs by sending an AtmRequest through a DocumentTaskExecutor and passing the
 * outcome to one optional listener. The executor hands the raw reply to parse, which turns it into
 * an AtmResponse, and then calls onSuccess or onFailed. Both callbacks do nothing when no listener
 * is set.
 */
package com.valritix.mbcphone.screen.interractors.bank;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.bank.AtmRequest;
import com.valritix.mbcphone.screen.model.docs.bank.AtmResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

public class AtmInterractorImpl {

    /**
     * Package-private so an injector in the same package can assign it. It must be set before
     * loadAtms, or the execute call throws a NullPointerException.
     */
    DocumentTaskExecutor service;

    public AtmInterractorListener mLoadAtmInterractorListener;

    public AtmInterractorImpl() {
        MBSClient.getAppComponent().inject(this);
    }

    public void loadAtms() {
        AtmRequest request = new AtmRequest();
        service.execute(request, new DocumentListener() {
            @Override
            public BaseDocument parse(String stringValueDoc) {
                try {
                    return DocumentUtils.stringToXml(stringValueDoc, AtmResponse.class);
                } catch (Exception e) {
                    // A parse exception is swallowed and reported as a null document, and the
                    // executor decides what a null result means.
                    return null;
                }
            }

            @Override
            public void onFailed(DocumentError documentError) {
                if (mLoadAtmInterractorListener != null) {
                    mLoadAtmInterractorListener.onLoadAtmFailed(documentError);
                }
            }

            @Override
            public void onSuccess(BaseDocument baseDocument) {
                if (mLoadAtmInterractorListener != null) {
                    AtmResponse response = (AtmResponse) baseDocument;
                    mLoadAtmInterractorListener.onLoadAtmSuccess(response.atms);
                }
            }
        });
    }
}
