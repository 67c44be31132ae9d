/*
 * Requests the user's available access state with a GetAvailableAccessRequest. It reports the
 * parsed GetAvailableAccessResponse, or a DocumentError, to an optional AccessStatusListener. The
 * request goes through the DocumentTaskExecutor. The parse step accepts only replies that carry an
 * access state; it returns null both for XML that fails to parse and for replies without one.
 */
package com.valritix.mbcphone.screen.interractors.auth;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.GetAvailableAccessRequest;
import com.valritix.mbcphone.screen.model.docs.auth.GetAvailableAccessResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

public class AccessInterractorImpl {
    public AccessStatusListener mAccessInterractorListener;
    /**
     * Package-private and left null unless assigned; getAccessStatus dereferences it directly.
     */
    DocumentTaskExecutor service;

    public AccessInterractorImpl() {
        MBSClient.getAppComponent().inject(this);
    }

    public void getAccessStatus(String userSessionId) {
        BaseAuthDocument doc = new GetAvailableAccessRequest();
        doc.userSessionId = userSessionId;
        service.execute(doc, new DocumentListener() {
            @Override
            public BaseDocument parse(String responseXml) {
                try {
                    GetAvailableAccessResponse response = DocumentUtils.stringToXml(responseXml, GetAvailableAccessResponse.class);
                    // Every element of the answer is optional, so an error answer parses too; one
                    // without the access state goes to the error path.
                    return response.accessState != null ? response : null;
                } catch (Exception e) {
                    // Exceptions from stringToXml are swallowed, giving the same null as a reply
                    // with no access state.
                    return null;
                }
            }

            @Override
            public void onSuccess(BaseDocument response) {
                // The listener field is read when the reply arrives; if none is set, the outcome
                // is discarded.
                if (mAccessInterractorListener != null) {
                    GetAvailableAccessResponse getAvailableAccessResponse = (GetAvailableAccessResponse) response;
                    mAccessInterractorListener.onGetAccessStatusSuccess(getAvailableAccessResponse);
                }
            }

            @Override
            public void onFailed(DocumentError error) {
                if (mAccessInterractorListener != null) {
                    mAccessInterractorListener.onGetAccessStatusFailed(error);
                }
            }
        });

    }
}
