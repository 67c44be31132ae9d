/*
 * Supplies the app component's auth-activity subcomponent factory; each get() call constructs a
 * new inner factory bound to the stored component.
 */
package com.valritix.mbcphone.screen.modules;

import javax.inject.Provider;

public final class AuthSubcomponentFactoryProvider implements Provider {
    public final DaggerAppComponent component;

    public AuthSubcomponentFactoryProvider(DaggerAppComponent component) {
        this.component = component;
    }

    @Override
    public final Object get() {
        return this.component.new AuthActivitySubcomponentFactory(0);
    }
}
