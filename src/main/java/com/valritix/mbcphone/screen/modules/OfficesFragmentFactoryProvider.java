package com.valritix.mbcphone.screen.modules;

import providers.InstanceProvider;

public final class OfficesFragmentFactoryProvider implements InstanceProvider {
    public final DaggerAppComponent appComponent;

    public OfficesFragmentFactoryProvider(DaggerAppComponent daggerAppComponent) {
        this.appComponent = daggerAppComponent;
    }

    @Override
    public final Object get() {
        return this.appComponent.new OfficesFragmentSubcomponentFactory(0);
    }
}
