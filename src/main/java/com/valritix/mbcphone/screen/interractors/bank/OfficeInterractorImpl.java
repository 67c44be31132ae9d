/*
 * Requests bank offices by putting the caller's locationCount into an OfficeRequest, then forwards
 * the parsed office list or the error to an OfficeInterractorListener. Data flows from the request
 * through the executor and parse into an OfficeResponse, then to onSuccess or onFailed. Each
 * callback is skipped when no listener is set.
 */
package com.valritix.mbcphone.screen.interractors.bank;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.bank.OfficeRequest;
import com.valritix.mbcphone.screen.model.docs.bank.OfficeResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

public class OfficeInterractorImpl {

    DocumentTaskExecutor service;

    /**
     * Holds the OfficeInterractorListener that receives results. Assign it before calling
     * loadOffices so that no callback is dropped.
     */
    public OfficeInterractorListener mLoadAtmInterractorListener;

    public OfficeInterractorImpl() {
        MBSClient.getAppComponent().inject(this);
    }

    /**
     * locationCount goes straight into the OfficeRequest constructor with no range check here, so
     * OfficeRequest decides how it is used.
     */
    public void loadOffices(int locationCount) {
        OfficeRequest request = new OfficeRequest(locationCount);
        service.execute(request, new DocumentListener() {
            @Override
            public BaseDocument parse(String stringValueDoc) {
                try {
                    return DocumentUtils.stringToXml(stringValueDoc, OfficeResponse.class);
                } catch (Exception e) {
                    // Parse errors turn into a null result.
                    return null;
                }
            }

            @Override
            public void onFailed(DocumentError documentError) {
                if (mLoadAtmInterractorListener != null) {
                    mLoadAtmInterractorListener.onLoadOfficesFailed(documentError);
                }
            }

            @Override
            public void onSuccess(BaseDocument baseDocument) {
                if (mLoadAtmInterractorListener != null) {
                    OfficeResponse response = (OfficeResponse) baseDocument;
                    mLoadAtmInterractorListener.onLoadOfficesSuccess(response.offices);
                }
            }
        });
    }
}
