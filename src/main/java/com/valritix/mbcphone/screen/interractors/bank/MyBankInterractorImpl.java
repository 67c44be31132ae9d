/*
 * Fetches bank details together with server and functionality settings by executing a
 * MyBankRequest, parsing the reply as a MyBankResponse and passing its three parts to an optional
 * listener. Results and errors are dropped silently when myBankInterractorListener is null at
 * callback time, so the listener should be assigned before loadMyBank is called.
 */
package com.valritix.mbcphone.screen.interractors.bank;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.bank.MyBankRequest;
import com.valritix.mbcphone.screen.model.docs.bank.MyBankResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

public class MyBankInterractorImpl {

    /**
     * Filled by the injector, and loadMyBank dereferences it without a null check.
     */
    DocumentTaskExecutor service;

    public MyBankInterractorListener myBankInterractorListener;

    public MyBankInterractorImpl() {
        MBSClient.getAppComponent().inject(this);
    }

    public void loadMyBank() {
        MyBankRequest request = new MyBankRequest();
        service.execute(request, new DocumentListener() {
            @Override
            public BaseDocument parse(String stringValueDoc) {
                try {
                    return DocumentUtils.stringToXml(stringValueDoc, MyBankResponse.class);
                } catch (Exception e) {
                    // Any parse exception becomes a null document instead of propagating.
                    return null;
                }
            }

            @Override
            public void onFailed(DocumentError documentError) {
                if (myBankInterractorListener != null) {
                    myBankInterractorListener.onLoadMyBankFailed(documentError);
                }
            }

            @Override
            public void onSuccess(BaseDocument baseDocument) {
                if (myBankInterractorListener != null) {
                    // The cast matches what parse produces, and the three fields are read straight
                    // off the response and forwarded unchanged.
                    MyBankResponse response = (MyBankResponse) baseDocument;
                    myBankInterractorListener.onLoadMyBankSuccess(response.banks, response.serverSettings, response.functionalitySettings);
                }
            }
        });
    }
}
