package com.valritix.mbcphone.screen.interractors.mydevices;

import com.valritix.mbcphone.screen.model.common.DocumentError;

import java.util.List;

/**
 * Callbacks for the device list request.
 */
public interface MyDevicesListener {

    /**
     * devices is the raw list taken from the response.
     */
    void onLoadMyDevicesSuccess(List devices);
    void onLoadMyDevicesFailed(DocumentError documentError);
}
