/*
 * Writes an executor straight into the localization interactor's package-visible service field,
 * replacing whatever the app component injected.
 */
package com.valritix.mbcphone.screen.interractors.localization;

import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

public abstract class LocalizationInterractorInjector {

    // Sets the injected service on the interactor
    public static void injectService(LocalizationInterractorImpl localizationInterractor, DocumentTaskExecutor service) {
        localizationInterractor.service = service;
    }
}
