package com.valritix.mbcphone.screen.settings.mydevices;

import android.os.Bundle;

import com.valritix.mbcphone.screen.model.docs.settings.MyDevicesResponse;

public interface MyDevicesFragmentContract {

    /**
     * Actions forwarded from the device screen. V is the view held between onViewAttached and
     * onViewDetached.
     */
    interface Presenter<V>
    {
    	void loadData();

    	void onBindActionDone(Bundle bundle);

    	void onBindCurrentDeviceClick();

    	void onUnbindClick(MyDevicesResponse.Device device);

    	void onViewAttached(V view);

    	void onViewDetached();

    }
}
