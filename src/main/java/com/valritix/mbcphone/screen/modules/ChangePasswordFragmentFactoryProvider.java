/*
 * Gives the injection framework a factory for the change-password fragment subcomponent, built
 * from the app component.
 */
package com.valritix.mbcphone.screen.modules;

import javax.inject.Provider;

public final class ChangePasswordFragmentFactoryProvider implements Provider {
    public final DaggerAppComponent appComponent;

    public ChangePasswordFragmentFactoryProvider(DaggerAppComponent daggerAppComponent) {
        this.appComponent = daggerAppComponent;
    }

    @Override
    public final Object get() {
        // Each call makes a new factory.
        return this.appComponent.new ChangePasswordFragmentSubcomponentFactory(0);
    }
}
