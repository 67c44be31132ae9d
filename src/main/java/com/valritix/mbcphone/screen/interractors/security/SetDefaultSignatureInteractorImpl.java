/*
 * Sends a request to make a signature the default and reports the result to an optional listener.
 * sendData builds the request from the signature id and type, attaches the session id, and passes
 * it to the injected executor. An anonymous DocumentListener parses the reply and forwards success
 * or failure to the listener.
 */
package com.valritix.mbcphone.screen.interractors.security;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.settings.SetDefaultSignatureRequest;
import com.valritix.mbcphone.screen.model.docs.settings.SetDefaultSignatureResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

import javax.inject.Inject;

public class SetDefaultSignatureInteractorImpl implements SetDefaultSignatureInteractor {
    @Inject
    DocumentTaskExecutor service;

    public SetDefaultSignatureListener listener;

    public SetDefaultSignatureInteractorImpl(){
        MBSClient.getAppComponent().inject(this);
    }

    @Override
    public void sendData(final String signatureId, String userSessionId, String signatureType){
        BaseAuthDocument document = new SetDefaultSignatureRequest(signatureId, signatureType);
        document.userSessionId = userSessionId;
        service.execute(document, new DocumentListener() {
            @Override
            public BaseDocument parse(String simpleXml) {
                try {
                    // Only a reply whose result reports success is returned; a non-success reply
                    // throws, and that exception, like any parse error, is caught here, so parse
                    // returns null.
                    SetDefaultSignatureResponse setDefaultSignatureResponse = DocumentUtils.stringToXml(simpleXml, SetDefaultSignatureResponse.class);
                    if (setDefaultSignatureResponse.result.isSuccess()){
                        return setDefaultSignatureResponse;
                    }
                    throw new RuntimeException("Unknown response for set signature request");
                }catch (Exception e) {

                }
                return null;
            }

            @Override
            public void onFailed(DocumentError error) {
                if (listener != null)
                    listener.onSetDefaultSignatureFailed(error);
            }

            @Override
            public void onSuccess(BaseDocument response) {
                // Reports the signatureId the caller passed rather than a value from the response,
                // which is why that parameter is final.
                if (listener != null)
                    listener.onSetDefaultSignatureDone(signatureId);
            }
        });
    }
}
