/*
 * Changes the show-last-auth setting on the server and tells an optional listener how it went.
 * changeShowLastAuth fills a request with the session id and flag, then the executor calls back an
 * anonymous DocumentListener whose parse step deserializes the reply.
 */
package com.valritix.mbcphone.screen.interractors.security;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.settings.ShowLastAuthRequest;
import com.valritix.mbcphone.screen.model.docs.settings.ShowLastAuthResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

import javax.inject.Inject;

public class ShowLastAuthInteractorImpl implements ShowLastAuthInteractor {
    @Inject
    DocumentTaskExecutor service;

    public ShowLastAuthListener listener;

    public ShowLastAuthInteractorImpl(){
        MBSClient.getAppComponent().inject(this);
    }

    @Override
    public void changeShowLastAuth(String userSessionId, final boolean show) {
        final ShowLastAuthRequest doc = new ShowLastAuthRequest();
        doc.userSessionId = userSessionId;
        // The boolean goes over the wire as text: true becomes "1", false becomes "0".
        doc.show.value = show ? "1" : "0";
        service.execute(doc, new DocumentListener() {
            @Override
            public BaseDocument parse(String simpleXml) {
                try {
                    // No result field is checked here; any reply that deserializes is returned,
                    // and a deserialization exception yields null.
                    return DocumentUtils.stringToXml(simpleXml, ShowLastAuthResponse.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onFailed(DocumentError error) {
                if (listener != null)
                    listener.onChangeShowLastAuthFailed(error);
            }

            @Override
            public void onSuccess(BaseDocument response) {
                if (listener != null)
                    listener.onChangeShowLastAuthSuccess(show);
            }
        });
    }
}
