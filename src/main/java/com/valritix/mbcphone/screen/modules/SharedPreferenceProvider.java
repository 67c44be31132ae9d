/*
 * Builds one of three preference stores, chosen by the id given at construction: 0 for
 * AppSharedPreference, 1 for LoginSharedPreference, anything else for PinSharedPreference. Each
 * get() call asks the provider for the context again and returns a new store.
 */
package com.valritix.mbcphone.screen.modules;

import android.content.Context;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class SharedPreferenceProvider implements Provider {
    public final int id;
    public final Provider contextProvider;

    public SharedPreferenceProvider(Provider contextProvider, int id) {
        this.id = id;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        switch (id) {
            case 0:
                {
                    Context context = (Context) contextProvider.get();
                    return new AppSharedPreference(context);
                }
            case 1:
                {
                    Context context = (Context) contextProvider.get();
                    return new LoginSharedPreference(context);
                }
            // An unexpected id, such as 2 or -1, silently produces a PinSharedPreference instead
            // of failing.
            default:
                {
                    Context context = (Context) contextProvider.get();
                    return new PinSharedPreference(context);
                }
        }
    }
}
