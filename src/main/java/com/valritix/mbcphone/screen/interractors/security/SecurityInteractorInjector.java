/*
 * Static setters that write a given DocumentTaskExecutor straight into the package-private service
 * field of three security interactors, overriding the executor each constructor took from the
 * application component; they compile because they share those interactors' package.
 */
package com.valritix.mbcphone.screen.interractors.security;

import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

public abstract class SecurityInteractorInjector {
    public static void injectShowLastAuthService(ShowLastAuthInteractorImpl interactor, DocumentTaskExecutor service){
        interactor.service = service;
    }

    public static void injectSignaturesListService(SignaturesListForDocsInteractorImpl interactor, DocumentTaskExecutor service){
        interactor.service = service;
    }

    public static void injectSetDefaultSignatureService(SetDefaultSignatureInteractorImpl interactor, DocumentTaskExecutor service){
        interactor.service = service;
    }
}
