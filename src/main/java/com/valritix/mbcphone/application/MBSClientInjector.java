/*
 * Static helpers that each write one dependency into a field of an MBSClient: the shared
 * preferences, the session error checker, the logoff manager and dagger's
 * DispatchingAndroidInjector. They only assign, with no checks, so a null argument is stored as
 * given. Any read of these fields before the matching call sees whatever the field held before.
 */
package com.valritix.mbcphone.application;

import com.valritix.mbcphone.screen.modules.AppSharedPreference;
import com.valritix.mbcphone.toolset.LogoffManager;
import com.valritix.mbcphone.toolset.SessionErrorChecker;

import dagger.android.DispatchingAndroidInjector;

public abstract class MBSClientInjector {

    public static void injectAppSharedPreference(MBSClient instance, AppSharedPreference appSharedPreference) {
        instance.appSharedPreference = appSharedPreference;
    }
    public static void injectErrorHandler(MBSClient instance, SessionErrorChecker errorHandler) {
        instance.errorHandler = errorHandler;
    }

    public static void injectLogoffManager(MBSClient instance, LogoffManager logoffManager) {
        instance.logoffManager = logoffManager;
    }

    public static void injectAndroidInjector(MBSClient instance, DispatchingAndroidInjector dispatchingAndroidInjector) {
        instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
    }

}
