/*
 * Loads the list of available versions. load sends a VersionsRequest through the injected
 * executor, and the parsed versions or the executor's error go to whichever InitVersionListener is
 * in the public field. The app component fills the service field during construction, so an
 * instance is ready to use as soon as it is built.
 */
package com.valritix.mbcphone.screen.interractors.init;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.init.VersionsRequest;
import com.valritix.mbcphone.screen.model.docs.init.VersionsResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

import javax.inject.Inject;

public class InitVersionInterractorImpl {

    @Inject
    DocumentTaskExecutor service;

    public InitVersionInterractorImpl() {
        MBSClient.getAppComponent().inject(this);
    }

    /**
     * If this is left null, results are silently dropped. It is read only inside the callbacks,
     * not when load is called.
     */
    public InitVersionListener mInitInterractorListener;

    public void load() {

        VersionsRequest request = new VersionsRequest();

        service.execute(request, new DocumentListener() {
            @Override
            public void onFailed(DocumentError documentError) {
                if (mInitInterractorListener != null) {
                    mInitInterractorListener.onVersionLoadFailed(documentError);
                }
            }

            @Override
            public void onSuccess(BaseDocument result) {
                if (mInitInterractorListener != null) {
                    mInitInterractorListener.onVersionLoadSuccess(((VersionsResponse) result).request.versions);
                }
            }

            @Override
            public BaseDocument parse(String toString) {
                // Any exception from XML parsing is swallowed, so malformed text yields null
                // instead of an exception.
                BaseDocument result = null;
                try {
                    result = DocumentUtils.stringToXml(toString, VersionsResponse.class);

                } catch (Exception ex) {
                }
                return result;
            }
        });
    }
}
