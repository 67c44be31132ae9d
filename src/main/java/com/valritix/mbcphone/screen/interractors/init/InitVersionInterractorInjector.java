/*
 * Writes an executor straight into the interactor's package-visible service field, replacing
 * whatever the app component injected.
 */
package com.valritix.mbcphone.screen.interractors.init;

import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

public abstract class InitVersionInterractorInjector {

    // Sets the injected service on the interactor
    public static void injectService(InitVersionInterractorImpl initVersionInterractor, DocumentTaskExecutor service) {
        initVersionInterractor.service = service;
    }
}
