/*
 * Sends a CheckSessionRequest through a DocumentTaskExecutor and relays the outcome to an optional
 * CheckSessionListener. The constructor runs the app component's inject step, and networkService
 * must be set before checkSession is called. The callback's parse step turns the reply XML into a
 * CheckSessionResponse. The result or DocumentError then goes to whatever listener is assigned at
 * the moment the callback fires.
 */
package com.valritix.mbcphone.screen.interractors;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.CheckSessionRequest;
import com.valritix.mbcphone.screen.model.docs.auth.CheckSessionResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

public class CheckSessionInterractorImpl implements CheckSessionInterractor {

    public CheckSessionListener listener;
    /**
     * Package-private so CheckSessionInterractorInjector in the same package can assign it.
     */
    DocumentTaskExecutor networkService;

    public CheckSessionInterractorImpl() {
        MBSClient.getAppComponent().inject(this);
    }

    @Override
    public void checkSession(String userSessionId) {
        BaseAuthDocument doc = new CheckSessionRequest();
        doc.userSessionId = userSessionId;
        networkService.execute(doc, new DocumentListener() {
            @Override
            public BaseDocument parse(String responseXml) {
                try {
                    return DocumentUtils.stringToXml(responseXml, CheckSessionResponse.class);
                } catch (Exception e) {
                    // Any parse exception is swallowed, leaving a null document for the executor
                    // to handle.
                    return null;
                }
            }

            @Override
            public void onSuccess(BaseDocument response) {
                // The field is read when the reply arrives, not when the request was sent, so a
                // listener cleared in between is simply skipped.
                CheckSessionListener listener = CheckSessionInterractorImpl.this.listener;
                if (listener != null) {
                    listener.onSuccess((CheckSessionResponse) response);
                }
            }

            @Override
            public void onFailed(DocumentError error) {
                CheckSessionListener listener = CheckSessionInterractorImpl.this.listener;
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
