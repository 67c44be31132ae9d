package com.valritix.mbcphone.screen.modules;

import providers.InstanceProvider;

public final class NewsDetailActivityFactoryProvider implements InstanceProvider {
    public final DaggerAppComponent appComponent;

    public NewsDetailActivityFactoryProvider(DaggerAppComponent daggerAppComponent) {
        this.appComponent = daggerAppComponent;
    }

    @Override
    public final Object get() {
        return this.appComponent.new NewsDetailActivitySubcomponentFactory(0);
    }
}
