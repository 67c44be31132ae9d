/*
 * Callback DeviceAdapter uses to report which device's unbind button was tapped.
 */
package com.valritix.mbcphone.screen.settings.mydevices;

import com.valritix.mbcphone.screen.model.docs.settings.MyDevicesResponse;

public interface UnbindClickListener
{
	void onUnbindClick(MyDevicesResponse.Device device);
}
