/*
 * Receives the outcome of a device load: the device list taken from the response, or the
 * executor's error.
 */
package com.valritix.mbcphone.screen.interractors.mydevices;

import com.valritix.mbcphone.screen.model.common.DocumentError;

import com.valritix.mbcphone.screen.model.docs.settings.MyDevicesResponse;

import java.util.List;

public interface MyDevicesListener {

    void onLoadMyDevicesSuccess(List<MyDevicesResponse.Device> devices);
    void onLoadMyDevicesFailed(DocumentError documentError);
}
