/*
 * Static helpers that assign the package-private injected fields of the login, access and PIN
 * interactors directly. A caller can use them to supply app data or a request executor that
 * replaces what each constructor obtained from the app component.
 */
package com.valritix.mbcphone.screen.interractors.auth;

import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

/**
 * Класс для внедрения зависимостей
 */

public abstract class ComponentInjector {
    public static void injectApp(LoginInterractorImpl loginInterractor, AppMbsData app) {
        loginInterractor.app = app;
    }

    public static void injectLoginService(LoginInterractorImpl loginInterractor, DocumentTaskExecutor service) {
        loginInterractor.service = service;
    }

    /**
     * AccessInterractorImpl gets only an executor here; no helper in this class sets app data on
     * it.
     */
    public static void injectAccessService(AccessInterractorImpl accessInterractor, DocumentTaskExecutor service) {
        accessInterractor.service = service;
    }

    public static void injectPinService(PinInterractorImpl pinInterractor, DocumentTaskExecutor service) {
        pinInterractor.service = service;
    }
}
