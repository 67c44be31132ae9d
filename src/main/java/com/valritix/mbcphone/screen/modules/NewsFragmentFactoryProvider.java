package com.valritix.mbcphone.screen.modules;

import providers.InstanceProvider;

public final class NewsFragmentFactoryProvider implements InstanceProvider {
    public final DaggerAppComponent appComponent;

    public NewsFragmentFactoryProvider(DaggerAppComponent daggerAppComponent) {
        this.appComponent = daggerAppComponent;
    }

    @Override
    public final Object get() {
        return this.appComponent.new NewsFragmentSubcomponentFactory(0);
    }
}
