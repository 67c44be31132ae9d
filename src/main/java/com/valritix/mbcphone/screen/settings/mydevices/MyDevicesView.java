/*
 * Operations the presenter calls to drive the device-list screen: list contents, refresh
 * indicator, visibility of the bind button and no-devices message, navigation to the bind/unbind
 * or main screen, and error display.
 */
package com.valritix.mbcphone.screen.settings.mydevices;

import com.valritix.mbcphone.screen.model.docs.settings.MyDevicesResponse;

import java.util.List;

public interface MyDevicesView
{
	void clearDeviceList();
	
	void openBindUnbindScreen(int type, String uid);
	
	void openMainScreen();
	
	void setBindButtonVisibility(boolean shown);
	
	void setCurrentDeviceId(String id);
	
	void setMyDevices(List<MyDevicesResponse.Device> list, String currentDeviceId);
	
	void setNoDevicesMessageVisibility(boolean isAcsessible);
	
	void setRefreshing(boolean isAcsessible);
	
	void showError(String error);

}
