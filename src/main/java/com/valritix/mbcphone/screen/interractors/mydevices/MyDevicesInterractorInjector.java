/*
 * Writes an executor straight into the devices interactor's package-visible service field,
 * replacing whatever the app component injected.
 */
package com.valritix.mbcphone.screen.interractors.mydevices;

import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

public abstract class MyDevicesInterractorInjector {

    // Sets the injected service on the interactor
    public static void injectService(MyDevicesInterractorImpl myDevicesInterractor, DocumentTaskExecutor service) {
        myDevicesInterractor.service = service;
    }

}
