/*
 * Supplies the app component's my-devices-fragment subcomponent factory on demand; each get() call
 * constructs a new inner factory bound to the stored component.
 */
package com.valritix.mbcphone.screen.modules;

import javax.inject.Provider;

public final class MyDevicesSubcomponentFactoryProvider implements Provider {
    public final DaggerAppComponent component;

    public MyDevicesSubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public final Object get() {
        return this.component.new MyDevicesFragmentSubcomponentFactory(0);
    }
}
