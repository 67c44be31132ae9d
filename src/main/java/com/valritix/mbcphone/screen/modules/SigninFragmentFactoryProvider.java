/*
 * Gives the injection framework a factory for the sign-in fragment subcomponent, built from the
 * app component.
 */
package com.valritix.mbcphone.screen.modules;

import javax.inject.Provider;

public final class SigninFragmentFactoryProvider implements Provider {
    public final DaggerAppComponent appComponent;

    public SigninFragmentFactoryProvider(DaggerAppComponent daggerAppComponent) {
        this.appComponent = daggerAppComponent;
    }

    @Override
    public final Object get() {
        // Each call makes a new factory.
        return this.appComponent.new SigninFragmentSubcomponentFactory(0);
    }
}
