/*
 * Declares Dagger members-injection entry points for objects that are built outside the graph: the
 * application, the data manager, the push services, the interactors, two task runnables and the
 * HTTP requester. Each method takes an already constructed instance and fills in its injected
 * fields and methods from the component's bindings. An object therefore has no dependencies until
 * its matching inject call has run, so code that reads injected fields must run after that call.
 */
package com.valritix.mbcphone.screen.modules;

import com.valritix.mbcphone.application.DataManager;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.push.DeviceRegistrationService;
import com.valritix.mbcphone.push.PushHandlingService;
import com.valritix.mbcphone.push.PushSettingsService;
import com.valritix.mbcphone.screen.interractors.CheckSessionInterractorImpl;
import com.valritix.mbcphone.screen.interractors.PrefixInterractor;
import com.valritix.mbcphone.screen.interractors.attachments.AttachmentInterractorImpl;
import com.valritix.mbcphone.screen.interractors.auth.AccessInterractorImpl;
import com.valritix.mbcphone.screen.interractors.auth.LoginInterractorImpl;
import com.valritix.mbcphone.screen.interractors.auth.PinInterractorImpl;
import com.valritix.mbcphone.screen.interractors.bank.AtmInterractorImpl;
import com.valritix.mbcphone.screen.interractors.bank.MyBankInterractorImpl;
import com.valritix.mbcphone.screen.interractors.bank.OfficeInterractorImpl;
import com.valritix.mbcphone.screen.interractors.bank.StyleInterractorImpl;
import com.valritix.mbcphone.screen.interractors.changepassword.ChangePasswordInterractorImpl;
import com.valritix.mbcphone.screen.interractors.init.InitVersionInterractorImpl;
import com.valritix.mbcphone.screen.interractors.localization.LocalizationInterractorImpl;
import com.valritix.mbcphone.screen.interractors.mydevices.MyDevicesInterractorImpl;
import com.valritix.mbcphone.screen.interractors.news.NewsInterractorImpl;
import com.valritix.mbcphone.screen.interractors.rates.ExchangeRatesInteractorImpl;
import com.valritix.mbcphone.screen.interractors.security.SetDefaultSignatureInteractorImpl;
import com.valritix.mbcphone.screen.interractors.security.ShowLastAuthInteractorImpl;
import com.valritix.mbcphone.screen.interractors.security.SignaturesListForDocsInteractorImpl;
import com.valritix.mbcphone.toolset.HttpRequester;

/**
 * Dagger chooses the method by the argument's static type and injects only the members known to
 * that type, so a subclass passed as its parent type gets no injection of its own fields.
 */
public interface ScreenComponent {
    /**
     * Injection interface
     */

    void inject(MBSClient application);
    /**
     * Application-level and push-service objects, which are created by the platform or by hand
     * rather than by the graph.
     */
    void inject(DataManager dataManager);
    void inject(DeviceRegistrationService deviceService);
    void inject(PushHandlingService pushHandlingService);
    void inject(PushSettingsService pushSettingsService);
    /**
     * Interactor implementations from here on; adding a new interactor that uses field injection
     * needs its own method in this list.
     */
    void inject(CheckSessionInterractorImpl checkSessionInterractor);
    void inject(AttachmentInterractorImpl attachmentInterractor);
    /**
     * Fully qualified, but it names the same AccessInterractorImpl type as the import above.
     */
    void inject(com.valritix.mbcphone.screen.interractors.auth.AccessInterractorImpl accessInterractor);
    void inject(LoginInterractorImpl loginInterractor);
    void inject(PinInterractorImpl pinInterractor);
    void inject(AtmInterractorImpl atmInterractor);
    void inject(MyBankInterractorImpl myBankInterractor);
    void inject(OfficeInterractorImpl officeInterractor);
    void inject(StyleInterractorImpl styleInterractor);
    void inject(ChangePasswordInterractorImpl changePasswordInterractor);
    void inject(PrefixInterractor prefixInterractor);
    void inject(InitVersionInterractorImpl initVersionInterractor);
    void inject(LocalizationInterractorImpl localizationInterractor);
    void inject(MyDevicesInterractorImpl myDevicesInterractor);
    void inject(NewsInterractorImpl newsInterractor);
    void inject(ExchangeRatesInteractorImpl exchangeRatesInteractor);
    void inject(SetDefaultSignatureInteractorImpl signatureInteractor);
    void inject(ShowLastAuthInteractorImpl showLastAuthInteractor);
    void inject(SignaturesListForDocsInteractorImpl signaturesListForDocsInteractor);
    /**
     * Task runnables from this package, so they need no import.
     */
    void inject(DocumentTaskRunnable documentTaskRunnable);
    void inject(GetTaskRunnable getTaskRunnable);
    /**
     * The HTTP requester gets its dependencies here like every other entry point.
     */
    void inject(HttpRequester httpRequester);
}
