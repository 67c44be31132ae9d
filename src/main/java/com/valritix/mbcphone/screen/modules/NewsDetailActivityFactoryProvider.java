/*
 * Gives the injection framework a factory for the news detail activity subcomponent, built from
 * the app component.
 */
package com.valritix.mbcphone.screen.modules;

import javax.inject.Provider;

public final class NewsDetailActivityFactoryProvider implements Provider {
    public final DaggerAppComponent appComponent;

    public NewsDetailActivityFactoryProvider(DaggerAppComponent daggerAppComponent) {
        this.appComponent = daggerAppComponent;
    }

    @Override
    public final Object get() {
        // Each call makes a new factory.
        return this.appComponent.new NewsDetailActivitySubcomponentFactory(0);
    }
}
