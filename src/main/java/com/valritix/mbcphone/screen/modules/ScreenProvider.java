/*
 * Builds two kinds of dependency, picked by the id given at construction: id 0 yields a new
 * session-aware AppMbsData, and any other id yields a fresh OkHttpClient. Each get() call builds a
 * new object, so any sharing has to come from a caching wrapper around this provider.
 */
package com.valritix.mbcphone.screen.modules;

import android.content.Context;

import com.valritix.mbcphone.screen.interractors.CheckSessionInterractorImpl;

import java.util.concurrent.TimeUnit;

import cookie.AppCookieJar;
import okhttp3.OkHttpClient;
import javax.inject.Provider;

public final class ScreenProvider implements Provider {
    public final int id;
    /**
     * Holds a context Provider for id 0; the HTTP branch never reads it.
     */
    public final Object module;

    public ScreenProvider(Object module, int id) {
        this.id = id;
        this.module = module;
    }

    @Override
    public final Object get() {
        switch (id) {
            case 0:
                {
                    // For id 0, module must be the provider of the Context or the cast throws
                    // ClassCastException.
                    Provider contextHolder = (Provider) this.module;
                    // The session interactor's listener gets a back-reference to this same data
                    // object, so session events can reach the shared state.
                    AppMbsData appMbsData = new AppMbsData();
                    appMbsData.context = (Context) contextHolder.get();
                    (appMbsData.sessionInteractor = new CheckSessionInterractorImpl()).listener = new AppMbsSessionListener(appMbsData);
                    return appMbsData;
                }
            default:
                {
                    // Any id other than 0 ends up here, including negative ones.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    // Both timeouts are 65000 ms, that is 65 seconds; each client gets its own new
                    // AppCookieJar, so cookies are not shared between clients.
                    OkHttpClient client = builder.connectTimeout(65000L, unit).readTimeout(65000L, unit)
                            .cookieJar(new AppCookieJar()).build();
                    dagger.internal.Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
                    return client;
                }
        }
    }
}
