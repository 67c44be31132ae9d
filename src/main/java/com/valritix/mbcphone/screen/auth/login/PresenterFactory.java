package com.valritix.mbcphone.screen.auth.login;

import com.valritix.mbcphone.screen.auth.pin.PinCodeFragmentPresenter;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.screen.modules.AppSharedPreference;
import com.valritix.mbcphone.screen.modules.PinSharedPreference;

import factories.ExecutorSupplier;
import okhttp3.OkHttpClient;
import providers.Provider2;

/**
 * One supplier type for both auth presenters: mode 0 builds the sign-in presenter, any other value
 * the PIN presenter. Both take the same four dependencies.
 */
public final class PresenterFactory implements ExecutorSupplier {
    public final int mode;
    public final Provider2 appProvider;
    public final Provider2 okHttpProvider;
    public final Provider2 appPrefsProvider;
    public final Provider2 pinPrefsProvider;

    public PresenterFactory(Provider2 appProvider, Provider2 okHttpProvider, Provider2 appPrefsProvider, Provider2 pinPrefsProvider, int mode) {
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
