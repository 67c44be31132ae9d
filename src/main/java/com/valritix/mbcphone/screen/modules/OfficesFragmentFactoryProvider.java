/*
 * Gives the injection framework a factory for the offices fragment subcomponent, built from the
 * app component.
 */
package com.valritix.mbcphone.screen.modules;

import javax.inject.Provider;

public final class OfficesFragmentFactoryProvider implements Provider {
    public final DaggerAppComponent appComponent;

    public OfficesFragmentFactoryProvider(DaggerAppComponent daggerAppComponent) {
        this.appComponent = daggerAppComponent;
    }

    @Override
    public final Object get() {
        // Each call makes a new factory.
        return this.appComponent.new OfficesFragmentSubcomponentFactory(0);
    }
}
