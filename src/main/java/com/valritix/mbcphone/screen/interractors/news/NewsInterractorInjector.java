package com.valritix.mbcphone.screen.interractors.news;

import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

/**
 * Sets the package-private service field from outside the class.
 */
public abstract class NewsInterractorInjector {

    // Sets the injected service on the interactor
    public static void injectService(NewsInterractorImpl newsInterractor, DocumentTaskExecutor service) {
        // Overrides the executor injected in the constructor.
        newsInterractor.service = service;
    }
}
