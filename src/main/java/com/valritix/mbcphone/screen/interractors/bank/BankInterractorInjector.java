/*
 * Static setters that put a DocumentTaskExecutor into the package-private service field of each
 * bank interactor, with one method per class. Each call overwrites any executor already set, and a
 * null argument is stored as given.
 */
package com.valritix.mbcphone.screen.interractors.bank;

import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

public abstract class BankInterractorInjector {

    public static void injectOfficeService(OfficeInterractorImpl object, DocumentTaskExecutor service) {
        object.service = service;
    }

    public static void injectAtmService(AtmInterractorImpl object, DocumentTaskExecutor service) {
        object.service = service;
    }

    public static void injectMyBankService(MyBankInterractorImpl object, DocumentTaskExecutor service) {
        object.service = service;
    }

    public static void injectStyleService(StyleInterractorImpl object, DocumentTaskExecutor service) {
        object.service = service;
    }
}
