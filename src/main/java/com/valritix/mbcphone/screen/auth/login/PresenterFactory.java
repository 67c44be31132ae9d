/*
 * Injection provider that builds a new auth presenter on each get() call, taking its four
 * dependencies from the stored providers at that moment. Mode 0 yields a sign-in presenter and any
 * other mode a PIN-code presenter. Both are built from the same four dependencies in the same
 * order.
 */
package com.valritix.mbcphone.screen.auth.login;

import com.valritix.mbcphone.screen.auth.pin.PinCodeFragmentPresenter;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.screen.modules.AppSharedPreference;
import com.valritix.mbcphone.screen.modules.PinSharedPreference;

import javax.inject.Provider;
import okhttp3.OkHttpClient;
import javax.inject.Provider;

public final class PresenterFactory implements Provider {
    public final int mode;
    /**
     * get() casts what these four providers return to AppMbsData, OkHttpClient,
     * AppSharedPreference and PinSharedPreference, so a provider of any other type makes get()
     * throw ClassCastException.
     */
    public final Provider appProvider;
    public final Provider okHttpProvider;
    public final Provider appPrefsProvider;
    public final Provider pinPrefsProvider;

    public PresenterFactory(Provider appProvider, Provider okHttpProvider, Provider appPrefsProvider, Provider pinPrefsProvider, int mode) {
        this.mode = mode;
        this.appProvider = appProvider;
        this.okHttpProvider = okHttpProvider;
        this.appPrefsProvider = appPrefsProvider;
        this.pinPrefsProvider = pinPrefsProvider;
    }

    @Override
    public final Object get() {
        switch (mode) {
            case 0: {
                // Dependencies are fetched in this order: app, HTTP client, app prefs, then PIN
                // prefs. The presenter is created fresh here, so two get() calls return two
                // separate instances.
                AppMbsData appMbsData = (AppMbsData) appProvider.get();
                OkHttpClient okCookiesHttpClient = (OkHttpClient) okHttpProvider.get();
                AppSharedPreference appSharedPreference = (AppSharedPreference) appPrefsProvider.get();
                return new SigninFragmentPresenter(appMbsData, okCookiesHttpClient, appSharedPreference, (PinSharedPreference) pinPrefsProvider.get());
            }
            default: {
                AppMbsData appMbsData = (AppMbsData) appProvider.get();
                OkHttpClient okCookiesHttpClient = (OkHttpClient) okHttpProvider.get();
                AppSharedPreference appSharedPreference = (AppSharedPreference) appPrefsProvider.get();
                return new PinCodeFragmentPresenter(appMbsData, okCookiesHttpClient, appSharedPreference, (PinSharedPreference) pinPrefsProvider.get());
            }
        }
    }
}
