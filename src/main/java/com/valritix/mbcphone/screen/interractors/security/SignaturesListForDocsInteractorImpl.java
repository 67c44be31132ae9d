/*
 * Loads the signatures available for one payment and turns them into CryptoKeyInfo objects for an
 * optional listener. loadData sends a request carrying the payment id and session id. The
 * anonymous DocumentListener deserializes the reply, and on success convertSignatures maps each
 * entry, using convert for the type code, before the list reaches the listener.
 */
package com.valritix.mbcphone.screen.interractors.security;

import parsing.ValueParser;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.settings.SignaturesListForDocsRequest;
import com.valritix.mbcphone.screen.model.docs.settings.SignaturesListForDocsResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;
import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.structures.CryptoKeyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class SignaturesListForDocsInteractorImpl implements SignaturesListInteractor {
    @Inject
    DocumentTaskExecutor service;

    public SignaturesListListener listener;

    public SignaturesListForDocsInteractorImpl() {
        MBSClient.getAppComponent().inject(this);
    }

    @Override
    public void loadData(String paymentId, String userSessionId) {
        final BaseAuthDocument document = new SignaturesListForDocsRequest(paymentId);
        document.userSessionId = userSessionId;
        service.execute(document, new DocumentListener() {
            @Override
            public BaseDocument parse(String simpleXml) {
                try {
                    return DocumentUtils.stringToXml(simpleXml, SignaturesListForDocsResponse.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onFailed(DocumentError error) {
                if (listener != null)
                    listener.onSignaturesListLoadFailed(error);
            }

            @Override
            public void onSuccess(BaseDocument response) {
                if (listener != null) {
                    // Conversion runs only when a listener is set, since its sole use is this
                    // callback.
                    List<CryptoKeyInfo> listSignatures = convertSignatures(((SignaturesListForDocsResponse) response).signatures);
                    listener.onSignaturesListLoadDone(listSignatures);
                }
            }
        });
    }

    private List<CryptoKeyInfo> convertSignatures(List<SignaturesListForDocsResponse.Signature> signatures) {
        // A null or empty list yields the immutable empty list from Collections, so a receiver
        // must not add to it.
        if (signatures == null || signatures.isEmpty())
            return Collections.emptyList();
        // Sized to the input, since exactly one CryptoKeyInfo is added per signature, kept in
        // response order.
        ArrayList<CryptoKeyInfo> resultList = new ArrayList<CryptoKeyInfo>(signatures.size());

        for (SignaturesListForDocsResponse.Signature sign : signatures) {
            CryptoKeyInfo info = new CryptoKeyInfo();
            info.setUID(sign.id);
            info.setKeyName(sign.name);
            // The number text is parsed with 0 passed as the fallback value.
            info.setSignNumber(ValueParser.parseInt(sign.number, 0));
            info.setType(convert(sign.type));
            info.setDefault(sign.isDefault());

            resultList.add(info);
        }
        return resultList;

    }

    // Maps the signature type code from the response to a confirmation type
    private ConfirmationType convert(String type) {
        // type must be non-null: a switch on a null String throws NullPointerException, which here
        // would propagate out of onSuccess.
        switch (type) {
            case "1":
                return ConfirmationType.SMS;
            case "3":
                return ConfirmationType.E_TOKEN;
            case "4":
                return ConfirmationType.PAY_CONTROL;
        }
        // Any code other than "1", "3" or "4", for example "2", maps to NONE.
        return ConfirmationType.NONE;
    }
}
