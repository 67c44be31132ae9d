/*
 * Fetches the devices linked to a user session. loadMyDevices sends a MyDevicesRequest carrying
 * the session id through the injected executor, and parse converts the XML reply into a
 * MyDevicesResponse. The device list or the error is then passed to the listener held in the
 * public field.
 */
package com.valritix.mbcphone.screen.interractors.mydevices;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.settings.MyDevicesRequest;
import com.valritix.mbcphone.screen.model.docs.settings.MyDevicesResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

import javax.inject.Inject;

public class MyDevicesInterractorImpl implements MyDevicesInterractor {

    @Inject
    DocumentTaskExecutor service;

    public MyDevicesInterractorImpl() {
        MBSClient.getAppComponent().inject(this);
    }

    /**
     * This may stay null, in which case the callbacks do nothing. It is read only inside the
     * callbacks, not when the request is sent.
     */
    public MyDevicesListener mLoadMyDevicesListener;

    @Override
    public void loadMyDevices(String userSessionId) {

        final MyDevicesRequest api = new MyDevicesRequest();
        api.userSessionId = userSessionId;

        service.execute(api, new DocumentListener() {

            @Override
            public void onFailed(DocumentError documentError) {

                if (mLoadMyDevicesListener != null) {
                    mLoadMyDevicesListener.onLoadMyDevicesFailed(documentError);
                }

            }

            @Override
            public void onSuccess(BaseDocument result) {

                if (mLoadMyDevicesListener != null) {
                    mLoadMyDevicesListener.onLoadMyDevicesSuccess(((MyDevicesResponse) result).devices);
                }

            }

            @Override
            public BaseDocument parse(String toString) {
                // Parsing errors are swallowed and yield null instead of an exception.
                BaseDocument result = null;
                try {
                    result = DocumentUtils.stringToXml(toString, MyDevicesResponse.class);

                } catch (Exception ex) {
                }
                return result;
            }
        });
    }
}
