/*
 * Contract for starting a load of the devices tied to a user session.
 */
package com.valritix.mbcphone.screen.interractors.mydevices;

public interface MyDevicesInterractor {

    void loadMyDevices(String userSessionId);
}
