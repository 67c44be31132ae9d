/*
 * Static setter that assigns the DocumentTaskExecutor into the package-private service field of
 * ChangePasswordInterractorImpl.
 */
package com.valritix.mbcphone.screen.interractors.changepassword;

import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

public abstract class ChangePasswordInterractorInjector {

    public static void injectChangePasswordService(ChangePasswordInterractorImpl object, DocumentTaskExecutor service) {
        object.service = service;
    }
}
