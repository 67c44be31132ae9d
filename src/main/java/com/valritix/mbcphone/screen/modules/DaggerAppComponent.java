/*
 * Builds and holds the object graph for the mobile banking client. A component is made through
 * factory(), and its initialize step creates cached providers for the shared AppMbsData object,
 * the three shared preference stores, the OkHttp client and the DocumentTaskExecutor, plus one
 * provider per screen subcomponent factory. Non-screen classes such as interactors, push services,
 * runnables and the client object are filled through the inject overloads, each of which forwards
 * to a private helper that pulls singletons from those providers. Activities and fragments go
 * through getInjectorFactoryMap and DispatchingAndroidInjector instead. There, an inner
 * subcomponent builds the screen's presenter from the outer component's shared providers.
 */
package com.valritix.mbcphone.screen.modules;

import android.content.Context;

import com.valritix.mbcphone.activities.ActivityFieldSetters;
import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.BottomMenuSettingsActivity;
import com.valritix.mbcphone.application.DataManager;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.application.MBSClientInjector;
import com.valritix.mbcphone.push.DeviceRegistrationService;
import com.valritix.mbcphone.push.NetworkServiceInjector;
import com.valritix.mbcphone.push.PushHandlingService;
import com.valritix.mbcphone.push.PushSettingsService;
import com.valritix.mbcphone.screen.auth.activity.AuthPresenter;
import com.valritix.mbcphone.screen.auth.activity.AuthScreenController;
import com.valritix.mbcphone.screen.auth.activity.InitialDataLoader;
import com.valritix.mbcphone.screen.auth.login.PresenterFactory;
import com.valritix.mbcphone.screen.auth.login.SigninFragment;
import com.valritix.mbcphone.screen.auth.login.SigninFragmentBinder;
import com.valritix.mbcphone.screen.auth.login.SigninFragmentContract;
import com.valritix.mbcphone.screen.auth.pin.PinCodeFragment;
import com.valritix.mbcphone.screen.auth.pin.PinCodeFragmentBinder;
import com.valritix.mbcphone.screen.auth.pin.PinCodeFragmentContract;
import com.valritix.mbcphone.screen.auth.sms.SmsLoginContract;
import com.valritix.mbcphone.screen.auth.sms.SmsLoginFragment;
import com.valritix.mbcphone.screen.auth.sms.SmsLoginFragmentBinder;
import com.valritix.mbcphone.screen.auth.sms.SmsLoginPresenterFactory;
import com.valritix.mbcphone.screen.exchangerate.ExchangeRateFragment;
import com.valritix.mbcphone.screen.exchangerate.ExchangeRateFragmentInjector;
import com.valritix.mbcphone.screen.exchangerate.ExchangeRateFragmentPresenter;
import com.valritix.mbcphone.screen.interractors.CheckSessionInterractorImpl;
import com.valritix.mbcphone.screen.interractors.CheckSessionInterractorInjector;
import com.valritix.mbcphone.screen.interractors.PrefixInterractor;
import com.valritix.mbcphone.screen.interractors.attachments.AttachmentInterractorImpl;
import com.valritix.mbcphone.screen.interractors.attachments.AttachmentInterractorInjector;
import com.valritix.mbcphone.screen.interractors.auth.AccessInterractorImpl;
import com.valritix.mbcphone.screen.interractors.auth.ComponentInjector;
import com.valritix.mbcphone.screen.interractors.auth.LoginInterractorImpl;
import com.valritix.mbcphone.screen.interractors.auth.PinInterractorImpl;
import com.valritix.mbcphone.screen.interractors.bank.AtmInterractorImpl;
import com.valritix.mbcphone.screen.interractors.bank.BankInterractorInjector;
import com.valritix.mbcphone.screen.interractors.bank.MyBankInterractorImpl;
import com.valritix.mbcphone.screen.interractors.bank.OfficeInterractorImpl;
import com.valritix.mbcphone.screen.interractors.bank.StyleInterractorImpl;
import com.valritix.mbcphone.screen.interractors.changepassword.ChangePasswordInterractorImpl;
import com.valritix.mbcphone.screen.interractors.changepassword.ChangePasswordInterractorInjector;
import com.valritix.mbcphone.screen.interractors.init.InitVersionInterractorImpl;
import com.valritix.mbcphone.screen.interractors.init.InitVersionInterractorInjector;
import com.valritix.mbcphone.screen.interractors.localization.LocalizationInterractorImpl;
import com.valritix.mbcphone.screen.interractors.localization.LocalizationInterractorInjector;
import com.valritix.mbcphone.screen.interractors.mydevices.MyDevicesInterractorImpl;
import com.valritix.mbcphone.screen.interractors.mydevices.MyDevicesInterractorInjector;
import com.valritix.mbcphone.screen.interractors.news.NewsInterractorImpl;
import com.valritix.mbcphone.screen.interractors.news.NewsInterractorInjector;
import com.valritix.mbcphone.screen.interractors.rates.ExchangeRatesInteractorImpl;
import com.valritix.mbcphone.screen.interractors.rates.ExchangeRatesInteractorInjector;
import com.valritix.mbcphone.screen.interractors.security.SecurityInteractorInjector;
import com.valritix.mbcphone.screen.interractors.security.SetDefaultSignatureInteractorImpl;
import com.valritix.mbcphone.screen.interractors.security.ShowLastAuthInteractorImpl;
import com.valritix.mbcphone.screen.interractors.security.SignaturesListForDocsInteractorImpl;
import com.valritix.mbcphone.screen.maps.OfficesFragment;
import com.valritix.mbcphone.screen.maps.OfficesFragmentPresenter;
import com.valritix.mbcphone.screen.maps.OfficesPresenterBinder;
import com.valritix.mbcphone.screen.news.NewsDetailActivity;
import com.valritix.mbcphone.screen.news.NewsDetailPresenter;
import com.valritix.mbcphone.screen.news.NewsFragment;
import com.valritix.mbcphone.screen.news.NewsFragmentPresenter;
import com.valritix.mbcphone.screen.news.NewsPresenterBinder;
import com.valritix.mbcphone.screen.settings.SettingsFragment;
import com.valritix.mbcphone.screen.settings.SettingsFragmentBinder;
import com.valritix.mbcphone.screen.settings.SettingsFragmentPresenter;
import com.valritix.mbcphone.screen.settings.bottommenu.BottomMenuSettingsPresenter;
import com.valritix.mbcphone.screen.settings.changepassword.ChangePasswordFragment;
import com.valritix.mbcphone.screen.settings.changepassword.ChangePasswordFragmentInjector;
import com.valritix.mbcphone.screen.settings.changepassword.ChangePasswordFragmentPresenter;
import com.valritix.mbcphone.screen.settings.localization.AppLanguageFragment;
import com.valritix.mbcphone.screen.settings.localization.AppLanguageFragmentPresenter;
import com.valritix.mbcphone.screen.settings.localization.PresenterInjector;
import com.valritix.mbcphone.screen.settings.mydevices.FragmentPresenterInjector;
import com.valritix.mbcphone.screen.settings.mydevices.MyDevicesFragment;
import com.valritix.mbcphone.screen.settings.mydevices.MyDevicesFragmentPresenter;
import com.valritix.mbcphone.screen.settings.security.SecurityFragment;
import com.valritix.mbcphone.screen.settings.security.SecurityFragmentBinder;
import com.valritix.mbcphone.screen.settings.security.SecurityFragmentPresenter;
import com.valritix.mbcphone.toolset.HttpRequester;
import com.valritix.mbcphone.toolset.LogoffManager;
import com.valritix.mbcphone.toolset.SessionErrorChecker;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import javax.inject.Provider;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;

/**
 * Implements ScreenComponent over raw-typed Provider fields, which is why warnings are suppressed
 * class-wide and every get() result is cast to its expected type at the point of use. A value of
 * the wrong type surfaces as a ClassCastException at that cast, not when the provider is built.
 * Every provider field is assigned once in initialize, which the only constructor body calls, so
 * any reachable instance has all of them set.
 */
@SuppressWarnings("all")
public final class DaggerAppComponent implements ScreenComponent {

  /**
   * Source of the Context passed at construction; the same object also feeds the three
   * SharedPreferenceProvider instances built in initialize.
   */
  private Provider contextProvider;

  /**
   * Cached provider of the AppMbsData object. Presenters, LogoffManager, SessionErrorChecker,
   * DataManager, the login interactor and DocumentTaskRunnable all receive the one instance cached
   * here, so state written to it by one of them is visible to the rest.
   */
  private Provider appMbsProvider;

  /**
   * Cached AppSharedPreference store, handed to the client object, DocumentTaskRunnable,
   * HttpRequester and the auth and sign-in presenters.
   */
  private Provider appSharedPreferenceProvider;

  /**
   * Cached OkHttpClient; every consumer in this component gets the same client, so connection
   * pooling and any interceptors configured by NetworkModule are shared.
   */
  private Provider provideOkhttpClientProvider;

  /**
   * Cached DocumentTaskExecutor. Every interactor and push service injected below receives this
   * single executor rather than one of its own.
   */
  private Provider networkServiceProvider;

  /**
   * Cached LoginSharedPreference store; in this component only AuthPresenter receives it.
   */
  private Provider loginSharedPreferenceProvider;

  /**
   * Cached PinSharedPreference store, used by the auth, sign-in, PIN and security presenters.
   */
  private Provider pinSharedPreferenceProvider;

  /**
   * Each of the fourteen subcomponent factory provider fields below is the value for one screen
   * class in getInjectorFactoryMap. Each is constructed with a reference to this component.
   */
  private Provider authActivitySubcomponentFactoryProvider;

  private Provider signinFragmentSubcomponentFactoryProvider;

  private Provider pinCodeFragmentSubcomponentFactoryProvider;

  private Provider smsLoginFragmentSubcomponentFactoryProvider;

  private Provider exchangeRateFragmentSubcomponentFactoryProvider;

  private Provider newsFragmentSubcomponentFactoryProvider;

  private Provider newsDetailActivitySubcomponentFactoryProvider;

  private Provider officesFragmentSubcomponentFactoryProvider;

  private Provider changePasswordFragmentSubcomponentFactoryProvider;

  private Provider myDevicesFragmentSubcomponentFactoryProvider;

  private Provider appLanguageFragmentSubcomponentFactoryProvider;

  private Provider securityFragmentSubcomponentFactoryProvider;

  private Provider settingsFragmentSubcomponentFactoryProvider;

  private Provider bottomMenuSettingsActivitySubcomponentFactoryProvider;

  /**
   * Only path that runs initialize; both public entry points end here, so a component cannot exist
   * with unset providers.
   */
  private DaggerAppComponent(NetworkModule module, Context context) {

    initialize(module, context);
  }

  /**
   * The marker argument is ignored; it only gives this public constructor a signature distinct
   * from the private one. Factory.create passes 0.
   */
  public DaggerAppComponent(NetworkModule module, Context context, int marker) {
    this(module, context);
  }

  /**
   * Static accessors expose the component's cached providers to code that holds a
   * DaggerAppComponent. Because the returned object is the cached provider itself, calling get()
   * on it yields the same instance the component injects everywhere else.
   */
  public static Provider getAppMbsProvider(DaggerAppComponent component) {
    return component.appMbsProvider;
  }

  public static Provider getAppSharedPreferenceProvider(DaggerAppComponent component) {
    return component.appSharedPreferenceProvider;
  }

  public static Provider getLoginSharedPreferenceProvider(DaggerAppComponent component) {
    return component.loginSharedPreferenceProvider;
  }

  public static Provider getPinSharedPreferenceProvider(DaggerAppComponent component) {
    return component.pinSharedPreferenceProvider;
  }

  public static Provider getOkHttpClientProvider(DaggerAppComponent component) {
    return component.provideOkhttpClientProvider;
  }

  /**
   * Returns a new Factory on each call. Each Factory.create call builds a separate component with
   * its own set of cached singletons.
   */
  public static PreferenceFactory factory() {
    return new Factory(0);
  }

  /**
   * Builds a new injector and a new class map on every call. The second, empty map leaves nothing
   * registered by class name, so lookups rely only on the class-keyed map. Injecting an object
   * whose class is absent from that map makes DispatchingAndroidInjector throw
   * IllegalArgumentException.
   */
  private DispatchingAndroidInjector<Object> getDispatchingInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(getInjectorFactoryMap(), ImmutableMap.of());
  }

  /**
   * Creates a new SessionErrorChecker on each call, but each one wraps the single cached
   * AppMbsData. Distinct checkers therefore still see the same application state.
   */
  private SessionErrorChecker getErrorHandler() {
    return new SessionErrorChecker((AppMbsData) appMbsProvider.get());
  }

  /**
   * Like the error checker, a new LogoffManager per call around the shared AppMbsData instance.
   */
  private LogoffManager getLogoffManager() {
    return new LogoffManager((AppMbsData) appMbsProvider.get());
  }

  /**
   * Maps each injectable screen class to the provider of its subcomponent factory; the expected
   * size of fourteen matches the fourteen put calls. Keys are matched on the exact runtime class.
   * For example, an AuthActivity instance resolves to authActivitySubcomponentFactoryProvider,
   * while a subclass of it would find no entry. Guava's build() throws IllegalArgumentException on
   * a duplicate key, so adding a screen twice fails when this map is built.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getInjectorFactoryMap() {
    return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(14)
        .put(AuthActivity.class, authActivitySubcomponentFactoryProvider)
        .put(SigninFragment.class, signinFragmentSubcomponentFactoryProvider)
        .put(PinCodeFragment.class, pinCodeFragmentSubcomponentFactoryProvider)
        .put(SmsLoginFragment.class, smsLoginFragmentSubcomponentFactoryProvider)
        .put(ExchangeRateFragment.class, exchangeRateFragmentSubcomponentFactoryProvider)
        .put(NewsFragment.class, newsFragmentSubcomponentFactoryProvider)
        .put(NewsDetailActivity.class, newsDetailActivitySubcomponentFactoryProvider)
        .put(OfficesFragment.class, officesFragmentSubcomponentFactoryProvider)
        .put(ChangePasswordFragment.class, changePasswordFragmentSubcomponentFactoryProvider)
        .put(MyDevicesFragment.class, myDevicesFragmentSubcomponentFactoryProvider)
        .put(AppLanguageFragment.class, appLanguageFragmentSubcomponentFactoryProvider)
        .put(SecurityFragment.class, securityFragmentSubcomponentFactoryProvider)
        .put(SettingsFragment.class, settingsFragmentSubcomponentFactoryProvider)
        .put(BottomMenuSettingsActivity.class, bottomMenuSettingsActivitySubcomponentFactoryProvider)
        .build();
  }

  /**
   * The factory providers are assigned first and the shared singletons afterwards. Inner
   * subcomponents read appMbsProvider and the other outer fields in their constructors and helper
   * methods, so no screen injection may run until this method returns.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final NetworkModule module, final Context context) {
    this.authActivitySubcomponentFactoryProvider =
        new AuthSubcomponentFactoryProvider(this);
    this.signinFragmentSubcomponentFactoryProvider =
        new SigninFragmentFactoryProvider(this);
    this.pinCodeFragmentSubcomponentFactoryProvider =
        new PinCodeFragmentFactoryProvider(this);
    this.smsLoginFragmentSubcomponentFactoryProvider =
        new SmsLoginFragmentFactoryProvider(this);
    this.exchangeRateFragmentSubcomponentFactoryProvider =
        new ExchangeRateFragmentFactoryProvider(this);
    this.newsFragmentSubcomponentFactoryProvider =
        new NewsFragmentFactoryProvider(this);
    this.newsDetailActivitySubcomponentFactoryProvider =
        new NewsDetailActivityFactoryProvider(this);
    this.officesFragmentSubcomponentFactoryProvider =
        new OfficesFragmentFactoryProvider(this);
    this.changePasswordFragmentSubcomponentFactoryProvider =
        new ChangePasswordFragmentFactoryProvider(this);
    this.myDevicesFragmentSubcomponentFactoryProvider =
        new MyDevicesSubcomponentFactoryProvider(this);
    this.appLanguageFragmentSubcomponentFactoryProvider =
        new AppLanguageSubcomponentFactoryProvider(this);
    this.securityFragmentSubcomponentFactoryProvider =
        new SecuritySubcomponentFactoryProvider(this);
    this.settingsFragmentSubcomponentFactoryProvider =
        new SettingsSubcomponentFactoryProvider(this);
    this.bottomMenuSettingsActivitySubcomponentFactoryProvider =
        new BottomMenuSettingsSubcomponentFactoryProvider(this);
    // A null context throws NullPointerException with this message before any shared provider is
    // built. At that point the fourteen factory provider fields are already set, but the component
    // is never returned.
    Preconditions.checkNotNull(context, "instance cannot be null");
    // Mode 1 wraps the given context as an instance provider
    SmsLoginPresenterFactory contextFactory = new SmsLoginPresenterFactory(context, 1);
    // The same factory object is stored as contextProvider and also passed directly to the
    // AppMbsData provider below, so both paths start from one Context source.
    this.contextProvider = contextFactory;
    // DoubleCheck.provider caches the first get() result under a lock, and every later call
    // returns that same object. This is what makes AppMbsData a per-component singleton. The
    // ScreenProvider class is also used below for the OkHttp client, with a different trailing int
    // and the NetworkModule as its source.
    this.appMbsProvider = DoubleCheck.provider(new ScreenProvider(contextFactory, 0));
    // The three SharedPreferenceProvider instances share contextProvider and differ only in their
    // trailing int. Each is wrapped in its own DoubleCheck, so each preference field caches an
    // independent instance.
    this.appSharedPreferenceProvider =    DoubleCheck.provider(new SharedPreferenceProvider(contextProvider, 0));
    // The client comes from the NetworkModule created in Factory.create. Caching it here means
    // that module's provider logic runs at most once per component.
    this.provideOkhttpClientProvider =
        DoubleCheck.provider(new ScreenProvider(module, 1));
    // ExecutorModule.provider is a static field. Wrapping it in DoubleCheck makes this component
    // cache whatever the first get() returns and reuse it for every interactor and service.
    this.networkServiceProvider =
        DoubleCheck.provider(ExecutorModule.provider);
    // Cached LoginSharedPreference provider, separate from the app and PIN stores.
    this.loginSharedPreferenceProvider =
        DoubleCheck.provider(new SharedPreferenceProvider(contextProvider, 1));
    // Cached PinSharedPreference provider.
    this.pinSharedPreferenceProvider =
        DoubleCheck.provider(new SharedPreferenceProvider(contextProvider, 2));
  }

  /**
   * Each public inject overload is a thin forwarder to a private helper. The helper's return value
   * is dropped, since injection mutates the passed object in place.
   */
  @Override
  public void inject(PrefixInterractor interractor) {
    injectPrefixInterractor(interractor);
  }

  @Override
  public void inject(HttpRequester requester) {
    injectHttpRequest(requester);
  }

  /**
   * DataManager only receives the shared AppMbsData; see injectMainDataManager.
   */
  @Override
  public void inject(DataManager dataManager) {
    injectMainDataManager(dataManager);
  }

  @Override
  public void inject(ExchangeRatesInteractorImpl impl) {
    injectExchangeRatesInteractorImpl(impl);
  }

  /**
   * The login interactor is the only interactor here that also receives AppMbsData in addition to
   * the executor.
   */
  @Override
  public void inject(LoginInterractorImpl impl) {
    injectLoginInterractorImpl(impl);
  }

  @Override
  public void inject(InitVersionInterractorImpl impl) {
    injectInitVersionInterractorImpl(impl);
  }

  @Override
  public void inject(MyBankInterractorImpl impl) {
    injectMyBankInterractorImpl(impl);
  }

  @Override
  public void inject(PinInterractorImpl impl) {
    injectPinInterractorImpl(impl);
  }

  @Override
  public void inject(ChangePasswordInterractorImpl impl) {
    injectChangePasswordInterractorImpl(impl);
  }

  @Override
  public void inject(MyDevicesInterractorImpl impl) {
    injectMyDevicesInterractorImpl(impl);
  }

  @Override
  public void inject(ShowLastAuthInteractorImpl impl) {
    injectShowLastAuthInteractorImpl(impl);
  }

  @Override
  public void inject(NewsInterractorImpl impl) {
    injectNewsInterractorImpl(impl);
  }

  @Override
  public void inject(AttachmentInterractorImpl impl) {
    injectAttachmentInterractorImpl(impl);
  }

  @Override
  public void inject(AtmInterractorImpl impl) {
    injectAtmInterractorImpl(impl);
  }

  @Override
  public void inject(OfficeInterractorImpl impl) {
    injectOfficeInterractorImpl(impl);
  }

  @Override
  public void inject(AccessInterractorImpl impl) {
    injectAccessInterractorImpl(impl);
  }

  @Override
  public void inject(StyleInterractorImpl impl) {
    injectStyleInterractorImpl(impl);
  }

  @Override
  public void inject(LocalizationInterractorImpl impl) {
    injectLocalizationInterractorImpl(impl);
  }

  /**
   * The three push services each receive the shared executor through NetworkServiceInjector, each
   * via its own setter.
   */
  @Override
  public void inject(PushHandlingService service) {
    injectPushHandlingService(service);
  }

  @Override
  public void inject(DeviceRegistrationService service) {
    injectDeviceRegistrationService(service);
  }

  @Override
  public void inject(PushSettingsService service) {
    injectPushSettingsService(service);
  }

  @Override
  public void inject(SignaturesListForDocsInteractorImpl impl) {
    injectSignaturesListForDocsInteractorImpl(impl);
  }

  @Override
  public void inject(SetDefaultSignatureInteractorImpl impl) {
    injectSetDefaultSignatureInteractorImpl(impl);
  }

  @Override
  public void inject(CheckSessionInterractorImpl impl) {
    injectCheckSessionInterractorImpl(impl);
  }

  /**
   * The client object receives the screen injector, logoff manager, error handler and app
   * preferences; see injectMBSClient.
   */
  @Override
  public void inject(MBSClient client) {
    injectMBSClient(client);
  }

  /**
   * DocumentTaskRunnable gets the client, app data and preferences, while GetTaskRunnable gets
   * only the client.
   */
  @Override
  public void inject(DocumentTaskRunnable runnable) {
    injectDocumentTaskRunnable(runnable);
  }

  @Override
  public void inject(GetTaskRunnable runnable) {
    injectGetTaskRunnable(runnable);
  }

  /**
   * Interactor helpers follow one pattern: fetch the cached executor and pass it to the matching
   * setter helper. Because the provider is cached, OfficeInterractorImpl and all sibling
   * interactors submit work through the same DocumentTaskExecutor.
   */
  private OfficeInterractorImpl injectOfficeInterractorImpl(OfficeInterractorImpl instance) {
    BankInterractorInjector.injectOfficeService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  private MyBankInterractorImpl injectMyBankInterractorImpl(MyBankInterractorImpl instance) {
    BankInterractorInjector.injectMyBankService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  private StyleInterractorImpl injectStyleInterractorImpl(StyleInterractorImpl instance) {
    BankInterractorInjector.injectStyleService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  /**
   * Same executor pattern for the ATM interactor, through the shared bank setter helper.
   */
  private AtmInterractorImpl injectAtmInterractorImpl(AtmInterractorImpl instance) {
    BankInterractorInjector.injectAtmService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  private InitVersionInterractorImpl injectInitVersionInterractorImpl(InitVersionInterractorImpl instance) {
    InitVersionInterractorInjector.injectService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  /**
   * Executor first, then AppMbsData; both come from cached providers, so the order affects only
   * which provider is first asked to build its value.
   */
  private LoginInterractorImpl injectLoginInterractorImpl(LoginInterractorImpl instance) {
    ComponentInjector.injectLoginService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    ComponentInjector.injectApp(instance, (AppMbsData) appMbsProvider.get());
    return instance;
  }

  private AccessInterractorImpl injectAccessInterractorImpl(AccessInterractorImpl instance) {
    ComponentInjector.injectAccessService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  private PinInterractorImpl injectPinInterractorImpl(PinInterractorImpl instance) {
    ComponentInjector.injectPinService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  /**
   * The session-check interactor gets the same executor as all other interactors.
   */
  private CheckSessionInterractorImpl injectCheckSessionInterractorImpl(CheckSessionInterractorImpl instance) {
    CheckSessionInterractorInjector.injectNetworkService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  /**
   * Sets four dependencies. getDispatchingInjector, getLogoffManager and getErrorHandler each
   * build a fresh object per injection, while the preferences come from the cached provider.
   * Injecting the client twice therefore replaces the first three objects with new ones that wrap
   * the same AppMbsData.
   */
  private MBSClient injectMBSClient(MBSClient instance) {
    MBSClientInjector.injectAndroidInjector(instance, getDispatchingInjector());
    MBSClientInjector.injectLogoffManager(instance, getLogoffManager());
    MBSClientInjector.injectErrorHandler(instance, getErrorHandler());
    MBSClientInjector.injectAppSharedPreference(instance, (AppSharedPreference) appSharedPreferenceProvider.get());
    return instance;
  }

  /**
   * Assigns fields directly rather than through a setter helper, which requires those fields to be
   * accessible from this package. The three values all come from cached providers and are shared
   * with every other consumer.
   */
  private DocumentTaskRunnable injectDocumentTaskRunnable(DocumentTaskRunnable instance) {
    instance.okHttpClient = (OkHttpClient) provideOkhttpClientProvider.get();
    instance.app = (AppMbsData) appMbsProvider.get();
    instance.appSharedPreference = (AppSharedPreference) appSharedPreferenceProvider.get();
    return instance;
  }

  /**
   * The three security interactors use SecurityInteractorInjector, each with its own setter for
   * the shared executor.
   */
  private SetDefaultSignatureInteractorImpl injectSetDefaultSignatureInteractorImpl(SetDefaultSignatureInteractorImpl instance) {
    SecurityInteractorInjector.injectSetDefaultSignatureService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  private ShowLastAuthInteractorImpl injectShowLastAuthInteractorImpl(ShowLastAuthInteractorImpl instance) {
    SecurityInteractorInjector.injectShowLastAuthService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  private SignaturesListForDocsInteractorImpl injectSignaturesListForDocsInteractorImpl(SignaturesListForDocsInteractorImpl instance) {
    SecurityInteractorInjector.injectSignaturesListService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  private ExchangeRatesInteractorImpl injectExchangeRatesInteractorImpl(ExchangeRatesInteractorImpl instance) {
    ExchangeRatesInteractorInjector.injectExchangeRatesService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  /**
   * Like the runnables, PrefixInterractor is filled by direct field assignment of the shared
   * executor.
   */
  private PrefixInterractor injectPrefixInterractor(PrefixInterractor instance) {
    instance.mNetworkService = (DocumentTaskExecutor) networkServiceProvider.get();
    return instance;
  }

  private ChangePasswordInterractorImpl injectChangePasswordInterractorImpl(ChangePasswordInterractorImpl instance) {
    ChangePasswordInterractorInjector.injectChangePasswordService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  private AttachmentInterractorImpl injectAttachmentInterractorImpl(AttachmentInterractorImpl instance) {
    AttachmentInterractorInjector.injectService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  private MyDevicesInterractorImpl injectMyDevicesInterractorImpl(MyDevicesInterractorImpl instance) {
    MyDevicesInterractorInjector.injectService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  private NewsInterractorImpl injectNewsInterractorImpl(NewsInterractorImpl instance) {
    NewsInterractorInjector.injectService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  /**
   * Written with the fully qualified class name, although it is the imported DataManager. The
   * screenModule field receives the shared AppMbsData.
   */
  private com.valritix.mbcphone.application.DataManager injectMainDataManager(com.valritix.mbcphone.application.DataManager instance) {
    instance.screenModule = (AppMbsData) appMbsProvider.get();
    return instance;
  }

  private LocalizationInterractorImpl injectLocalizationInterractorImpl(LocalizationInterractorImpl instance) {
    LocalizationInterractorInjector.injectService(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  /**
   * Push service helpers all hand the same cached executor to NetworkServiceInjector.
   */
  private DeviceRegistrationService injectDeviceRegistrationService(DeviceRegistrationService instance) {
    NetworkServiceInjector.injectDeviceRegistrationNetwork(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  private PushHandlingService injectPushHandlingService(PushHandlingService instance) {
    NetworkServiceInjector.injectPushHandlingNetwork(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  /**
   * GetTaskRunnable needs only the shared OkHttpClient; unlike DocumentTaskRunnable it gets no app
   * data or preferences.
   */
  private GetTaskRunnable injectGetTaskRunnable(GetTaskRunnable instance) {
    instance.okHttpClient = (OkHttpClient) provideOkhttpClientProvider.get();
    return instance;
  }

  private PushSettingsService injectPushSettingsService(PushSettingsService instance) {
    NetworkServiceInjector.injectPushSettingsNetwork(instance, (DocumentTaskExecutor) networkServiceProvider.get());
    return instance;
  }

  /**
   * HttpRequester gets the shared client and app preferences by direct field assignment.
   */
  private com.valritix.mbcphone.toolset.HttpRequester injectHttpRequest(com.valritix.mbcphone.toolset.HttpRequester instance) {
    instance.httpClient = (OkHttpClient) provideOkhttpClientProvider.get();
    instance.preferences = (AppSharedPreference) appSharedPreferenceProvider.get();
    return instance;
  }

  /**
   * Entry point that builds a full component from a Context. The int constructor ignores its
   * argument and delegates to the private no-arg one.
   */
  public static final class Factory implements PreferenceFactory {
    public Factory(int marker) {
      this();
    }

    private Factory() {}

    @Override
    public ScreenComponent create(Context context) {
      // Rejects a null context up front. A new NetworkModule is made on each call, so components
      // from separate create calls share no client, executor wrapper or preference objects.
      Preconditions.checkNotNull(context);
      return new DaggerAppComponent(new NetworkModule(), context, 0);
    }
  }

  /**
   * Non-static inner factory classes capture the enclosing component. That lets the subcomponents
   * they create reach the outer cached providers. Each create call builds a new subcomponent, and
   * a null screen throws NullPointerException from checkNotNull.
   */
  public final class SmsLoginFragmentSubcomponentFactory implements AndroidInjector.Factory {
    public SmsLoginFragmentSubcomponentFactory(int marker) {
      this();
    }

    private SmsLoginFragmentSubcomponentFactory() {}

    public SmsLoginFragmentSubcomponent create(SmsLoginFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SmsLoginFragmentSubcomponentImpl(fragment, 0);
    }

    /**
     * Bridges the raw AndroidInjector.Factory interface to the typed overload. An argument of
     * another type fails with ClassCastException at this cast.
     */
    @Override
    public AndroidInjector create(Object o) {
      return create((SmsLoginFragment) o);
    }
  }

  /**
   * Holds a presenter provider scoped to this subcomponent instance, so one SmsLoginFragment
   * injection gets one cached presenter. A new subcomponent from the factory starts with a new
   * presenter.
   */
  public final class SmsLoginFragmentSubcomponentImpl implements SmsLoginFragmentSubcomponent {
    private  Provider smsLoginPresenterProvider;

    private  Provider presenterProvider;

    public SmsLoginFragmentSubcomponentImpl(SmsLoginFragment fragment, int marker) {
      this(fragment);
    }

    private SmsLoginFragmentSubcomponentImpl(SmsLoginFragment fragment) {
      initialize(fragment);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SmsLoginFragment fragment) {
      // Here SmsLoginPresenterFactory wraps the outer AppMbsData provider with trailing int 0,
      // unlike the context wrapper built in the outer initialize with 1. The provider is passed
      // rather than a value, so AppMbsData is resolved only when the presenter is built.
      this.smsLoginPresenterProvider = new SmsLoginPresenterFactory(appMbsProvider, 0);
      // DoubleCheck makes repeated get() calls in this subcomponent return the first presenter
      // built.
      this.presenterProvider =		DoubleCheck.provider(smsLoginPresenterProvider);
    }

    @Override
    public void inject(Object o) {
      inject((SmsLoginFragment) o);
    }

    public void inject(SmsLoginFragment fragment) {
      injectSmsLoginFragment(fragment);
    }

    private SmsLoginFragment injectSmsLoginFragment(SmsLoginFragment instance) {
      // The raw provider result is cast to the contract's Presenter type before being handed to
      // the binder.
      SmsLoginFragmentBinder.injectPresenter(instance, (SmsLoginContract.Presenter) this.presenterProvider.get());
      return instance;
    }
  }

  public final class ExchangeRateFragmentSubcomponentFactory implements AndroidInjector.Factory {
    public ExchangeRateFragmentSubcomponentFactory(int marker) {
      this();
    }

    private ExchangeRateFragmentSubcomponentFactory() {}

    public ExchangeRateFragmentSubcomponent create(ExchangeRateFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new ExchangeRateFragmentSubcomponentImpl(fragment, 0);
    }

    @Override
    public AndroidInjector create(Object o) {
      return create((ExchangeRateFragment) o);
    }
  }

  /**
   * Holds no state; each injection creates a new ExchangeRateFragmentPresenter with no arguments,
   * so the presenter shares nothing with the outer component.
   */
  public final class ExchangeRateFragmentSubcomponentImpl implements ExchangeRateFragmentSubcomponent {

    public ExchangeRateFragmentSubcomponentImpl(ExchangeRateFragment fragment, int marker) {
      this(fragment);
    }

    private ExchangeRateFragmentSubcomponentImpl(ExchangeRateFragment fragment) {}

    @Override
    public void inject(Object o) {
      inject((ExchangeRateFragment) o);
    }

    public void inject(ExchangeRateFragment fragment) {
      injectExchangeRateFragment(fragment);
    }

    private ExchangeRateFragment injectExchangeRateFragment(ExchangeRateFragment instance) {
      ExchangeRateFragmentInjector.injectPresenter(instance, new ExchangeRateFragmentPresenter());
      return instance;
    }
  }

  /**
   * Factory for the news detail screen; same null check and cast bridge as the other screen
   * factories.
   */
  public final class NewsDetailActivitySubcomponentFactory implements AndroidInjector.Factory {
    public NewsDetailActivitySubcomponentFactory(int marker) {
      this();
    }

    private NewsDetailActivitySubcomponentFactory() {}

    public NewsDetailActivitySubcomponent create(NewsDetailActivity activity) {
      Preconditions.checkNotNull(activity);
      return new NewsDetailActivitySubcomponentImpl(activity, 0);
    }

    @Override
    public AndroidInjector create(Object o) {
      return create((NewsDetailActivity) o);
    }
  }

  /**
   * Stateless subcomponent; the presenter is built per injection around the shared AppMbsData.
   */
  public final class NewsDetailActivitySubcomponentImpl implements NewsDetailActivitySubcomponent {

    public NewsDetailActivitySubcomponentImpl(NewsDetailActivity activity, int marker) {
      this(activity);
    }

    private NewsDetailActivitySubcomponentImpl(NewsDetailActivity activity) {}

    @Override
    public void inject(Object o) {
      inject((NewsDetailActivity) o);
    }

    public void inject(NewsDetailActivity activity) {
      injectNewsDetailActivity(activity);
    }

    private NewsDetailActivity injectNewsDetailActivity(NewsDetailActivity instance) {
      NewsPresenterBinder.bindDetailPresenter(instance, getNewsDetailPresenter());
      return instance;
    }

    /**
     * A new presenter per call, but all of them wrap the single cached AppMbsData.
     */
    private NewsDetailPresenter getNewsDetailPresenter() {
      return new NewsDetailPresenter((AppMbsData) appMbsProvider.get());
    }

  }

  /**
   * Factory for the news list screen, following the same create and cast pattern.
   */
  public final class NewsFragmentSubcomponentFactory implements AndroidInjector.Factory {
    public NewsFragmentSubcomponentFactory(int marker) {
      this();
    }

    private NewsFragmentSubcomponentFactory() {}

    public NewsFragmentSubcomponent create(NewsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new NewsFragmentSubcomponentImpl(fragment, 0);
    }

    @Override
    public AndroidInjector create(Object o) {
      return create((NewsFragment) o);
    }
  }

  /**
   * Like the detail screen, the news list gets a new presenter per injection that wraps shared app
   * data.
   */
  public final class NewsFragmentSubcomponentImpl implements NewsFragmentSubcomponent {

    public NewsFragmentSubcomponentImpl(NewsFragment fragment, int marker) {
      this(fragment);
    }

    private NewsFragmentSubcomponentImpl(NewsFragment fragment) {}

    @Override
    public void inject(Object o) {
      inject((NewsFragment) o);
    }

    public void inject(NewsFragment fragment) {
      injectNewsFragment(fragment);
    }

    private NewsFragment injectNewsFragment(NewsFragment instance) {
      NewsPresenterBinder.bindNewsPresenter(instance, getNewsFragmentPresenter());
      return instance;
    }

    private NewsFragmentPresenter getNewsFragmentPresenter() {
      return new NewsFragmentPresenter((AppMbsData) appMbsProvider.get());
    }
  }

  /**
   * Stateless; OfficesFragmentPresenter is built with no arguments on each injection, so it takes
   * nothing from the component's providers.
   */
  public final class OfficesFragmentSubcomponentImpl implements OfficesFragmentSubcomponent {

    public OfficesFragmentSubcomponentImpl(OfficesFragment fragment, int marker) {
      this(fragment);
    }

    private OfficesFragmentSubcomponentImpl(OfficesFragment fragment) {}

    @Override
    public void inject(Object o) {
      inject((OfficesFragment) o);
    }

    public void inject(OfficesFragment fragment) {
      injectOfficesFragment(fragment);
    }

    private OfficesFragment injectOfficesFragment(OfficesFragment instance) {
      OfficesPresenterBinder.bindPresenter(instance, new OfficesFragmentPresenter());
      return instance;
    }
  }

  /**
   * Factory for the offices screen; null check, then a new subcomponent per create.
   */
  public final class OfficesFragmentSubcomponentFactory implements AndroidInjector.Factory {
    public OfficesFragmentSubcomponentFactory(int marker) {
      this();
    }

    private OfficesFragmentSubcomponentFactory() {}

    public OfficesFragmentSubcomponent create(OfficesFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new OfficesFragmentSubcomponentImpl(fragment, 0);
    }

    @Override
    public AndroidInjector create(Object o) {
      return create((OfficesFragment) o);
    }
  }

  /**
   * Factory for the security settings screen.
   */
  public final class SecurityFragmentSubcomponentFactory implements AndroidInjector.Factory {
    public SecurityFragmentSubcomponentFactory(int marker) {
      this();
    }

    private SecurityFragmentSubcomponentFactory() {}

    public SecurityFragmentSubcomponent create(SecurityFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SecurityFragmentSubcomponentImpl(fragment, 0);
    }

    @Override
    public AndroidInjector create(Object o) {
      return create((SecurityFragment) o);
    }
  }

  /**
   * The security screen's presenter is the only one here built from AppMbsData plus the PIN
   * preference store.
   */
  public final class SecurityFragmentSubcomponentImpl implements SecurityFragmentSubcomponent {

    public SecurityFragmentSubcomponentImpl(SecurityFragment fragment, int marker) {
      this(fragment);
    }

    private SecurityFragmentSubcomponentImpl(SecurityFragment fragment) {}

    @Override
    public void inject(Object o) {
      inject((SecurityFragment) o);
    }

    public void inject(SecurityFragment fragment) {
      injectSecurityFragment(fragment);
    }

    private SecurityFragment injectSecurityFragment(SecurityFragment instance) {
      SecurityFragmentBinder.setPresenter(instance, getSecurityFragmentPresenter());
      return instance;
    }

    /**
     * Both dependencies come from cached providers, so this presenter sees the same PIN store that
     * the auth and PIN code presenters use.
     */
    private SecurityFragmentPresenter getSecurityFragmentPresenter() {
      return new SecurityFragmentPresenter((AppMbsData) appMbsProvider.get(), (PinSharedPreference) pinSharedPreferenceProvider.get());
    }
  }

  /**
   * Factory for the devices screen.
   */
  public final class MyDevicesFragmentSubcomponentFactory implements AndroidInjector.Factory {
    public MyDevicesFragmentSubcomponentFactory(int marker) {
      this();
    }

    private MyDevicesFragmentSubcomponentFactory() {}

    public MyDevicesFragmentSubcomponent create(MyDevicesFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new MyDevicesFragmentSubcomponentImpl(fragment, 0);
    }

    @Override
    public AndroidInjector create(Object o) {
      return create((MyDevicesFragment) o);
    }
  }

  /**
   * New MyDevicesFragmentPresenter per injection around the shared AppMbsData.
   */
  public final class MyDevicesFragmentSubcomponentImpl implements MyDevicesFragmentSubcomponent {

    public MyDevicesFragmentSubcomponentImpl(MyDevicesFragment fragment, int marker) {
      this(fragment);
    }

    private MyDevicesFragmentSubcomponentImpl(MyDevicesFragment fragment) {}

    @Override
    public void inject(Object o) {
      inject((MyDevicesFragment) o);
    }

    public void inject(MyDevicesFragment fragment) {
      injectMyDevicesFragment(fragment);
    }

    private MyDevicesFragment injectMyDevicesFragment(MyDevicesFragment instance) {
      FragmentPresenterInjector.injectPresenter(instance, getMyDevicesFragmentPresenter());
      return instance;
    }

    private MyDevicesFragmentPresenter getMyDevicesFragmentPresenter() {
      return new MyDevicesFragmentPresenter((AppMbsData) appMbsProvider.get());
    }
  }

  /**
   * Factory for the settings screen.
   */
  public final class SettingsFragmentSubcomponentFactory implements AndroidInjector.Factory {
    public SettingsFragmentSubcomponentFactory(int marker) {
      this();
    }

    private SettingsFragmentSubcomponentFactory() {}

    public SettingsFragmentSubcomponent create(SettingsFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SettingsFragmentSubcomponentImpl(fragment, 0);
    }

    @Override
    public AndroidInjector create(Object o) {
      return create((SettingsFragment) o);
    }
  }

  /**
   * New SettingsFragmentPresenter per injection around the shared AppMbsData.
   */
  public final class SettingsFragmentSubcomponentImpl implements SettingsFragmentSubcomponent {

    public SettingsFragmentSubcomponentImpl(SettingsFragment fragment, int marker) {
      this(fragment);
    }

    private SettingsFragmentSubcomponentImpl(SettingsFragment fragment) {}

    @Override
    public void inject(Object o) {
      inject((SettingsFragment) o);
    }

    public void inject(SettingsFragment fragment) {
      injectSettingsFragment(fragment);
    }

    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
      SettingsFragmentBinder.bindPresenter(instance, getSettingsFragmentPresenter());
      return instance;
    }

    private SettingsFragmentPresenter getSettingsFragmentPresenter() {
      return new SettingsFragmentPresenter((AppMbsData) appMbsProvider.get());
    }
  }

  /**
   * Factory for the language screen.
   */
  public final class AppLanguageFragmentSubcomponentFactory implements AndroidInjector.Factory {
    public AppLanguageFragmentSubcomponentFactory(int marker) {
      this();
    }

    private AppLanguageFragmentSubcomponentFactory() {}

    public AppLanguageFragmentSubcomponent create(AppLanguageFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new AppLanguageFragmentSubcomponentImpl(fragment, 0);
    }

    @Override
    public AndroidInjector create(Object o) {
      return create((AppLanguageFragment) o);
    }
  }

  /**
   * New AppLanguageFragmentPresenter per injection; its binder is PresenterInjector from the
   * localization package.
   */
  public final class AppLanguageFragmentSubcomponentImpl implements AppLanguageFragmentSubcomponent {

    public AppLanguageFragmentSubcomponentImpl(AppLanguageFragment fragment, int marker) {
      this(fragment);
    }

    private AppLanguageFragmentSubcomponentImpl(AppLanguageFragment fragment) {}

    @Override
    public void inject(Object o) {
      inject((AppLanguageFragment) o);
    }

    public void inject(AppLanguageFragment fragment) {
      injectAppLanguageFragment(fragment);
    }

    private AppLanguageFragment injectAppLanguageFragment(AppLanguageFragment instance) {
      PresenterInjector.injectPresenter(instance, getAppLanguageFragmentPresenter());
      return instance;
    }

    private AppLanguageFragmentPresenter getAppLanguageFragmentPresenter() {
      return new AppLanguageFragmentPresenter((AppMbsData) appMbsProvider.get());
    }
  }

  /**
   * Factory for the change-password screen.
   */
  public final class ChangePasswordFragmentSubcomponentFactory implements AndroidInjector.Factory {
    public ChangePasswordFragmentSubcomponentFactory(int marker) {
      this();
    }

    private ChangePasswordFragmentSubcomponentFactory() {}

    public ChangePasswordFragmentSubcomponent create(ChangePasswordFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new ChangePasswordFragmentSubcomponentImpl(fragment, 0);
    }

    @Override
    public AndroidInjector create(Object o) {
      return create((ChangePasswordFragment) o);
    }
  }

  /**
   * New ChangePasswordFragmentPresenter per injection around the shared AppMbsData.
   */
  public final class ChangePasswordFragmentSubcomponentImpl implements ChangePasswordFragmentSubcomponent {

    public ChangePasswordFragmentSubcomponentImpl(ChangePasswordFragment fragment, int marker) {
      this(fragment);
    }

    private ChangePasswordFragmentSubcomponentImpl(ChangePasswordFragment fragment) {}

    @Override
    public void inject(Object o) {
      inject((ChangePasswordFragment) o);
    }

    public void inject(ChangePasswordFragment fragment) {
      injectChangePasswordFragment(fragment);
    }

    private ChangePasswordFragment injectChangePasswordFragment(ChangePasswordFragment instance) {
      ChangePasswordFragmentInjector.injectPresenter(instance, getChangePasswordFragmentPresenter());
      return instance;
    }

    private ChangePasswordFragmentPresenter getChangePasswordFragmentPresenter() {
      return new ChangePasswordFragmentPresenter((AppMbsData) appMbsProvider.get());
    }
  }

  /**
   * Factory for the bottom menu settings activity.
   */
  public final class BottomMenuSettingsActivitySubcomponentFactory implements AndroidInjector.Factory {
    public BottomMenuSettingsActivitySubcomponentFactory(int marker) {
      this();
    }

    private BottomMenuSettingsActivitySubcomponentFactory() {}

    public BottomMenuSettingsActivitySubcomponent create(BottomMenuSettingsActivity activity) {
      Preconditions.checkNotNull(activity);
      return new BottomMenuSettingsActivitySubcomponentImpl(activity, 0);
    }

    @Override
    public AndroidInjector create(Object o) {
      return create((BottomMenuSettingsActivity) o);
    }
  }

  /**
   * Stateless; the activity gets a new BottomMenuSettingsPresenter with no constructor arguments.
   */
  public final class BottomMenuSettingsActivitySubcomponentImpl implements BottomMenuSettingsActivitySubcomponent {

    public BottomMenuSettingsActivitySubcomponentImpl(BottomMenuSettingsActivity activity, int marker) {
      this(activity);
    }

    private BottomMenuSettingsActivitySubcomponentImpl(BottomMenuSettingsActivity activity) {}

    @Override
    public void inject(Object o) {
      inject((BottomMenuSettingsActivity) o);
    }

    public void inject(BottomMenuSettingsActivity activity) {
      injectBottomMenuSettingsActivity(activity);
    }

    private BottomMenuSettingsActivity injectBottomMenuSettingsActivity(BottomMenuSettingsActivity instance) {
      ActivityFieldSetters.setBottomMenuPresenter(instance, new BottomMenuSettingsPresenter());
      return instance;
    }
  }

  /**
   * Factory for the sign-in screen.
   */
  public final class SigninFragmentSubcomponentFactory implements AndroidInjector.Factory {
    public SigninFragmentSubcomponentFactory(int marker) {
      this();
    }

    private SigninFragmentSubcomponentFactory() {}

    public SigninFragmentSubcomponent create(SigninFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new SigninFragmentSubcomponentImpl(fragment, 0);
    }

    @Override
    public AndroidInjector create(Object o) {
      return create((SigninFragment) o);
    }
  }

  /**
   * Like the SMS screen, keeps a per-subcomponent cached presenter provider instead of building a
   * presenter directly.
   */
  public final class SigninFragmentSubcomponentImpl implements SigninFragmentSubcomponent {
    private  Provider signinFragmentPresenterProvider;

    private  Provider presenterProvider;

    public SigninFragmentSubcomponentImpl(SigninFragment fragment, int marker) {
      this(fragment);
    }

    private SigninFragmentSubcomponentImpl(SigninFragment fragment) {
      initialize(fragment);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SigninFragment fragment) {
      // PresenterFactory receives four outer providers rather than their values, so app data, the
      // client and both preference stores are resolved only when the presenter is first built. The
      // PIN screen uses the same class with trailing int 1 instead of 0.
      this.signinFragmentPresenterProvider = new PresenterFactory(appMbsProvider, provideOkhttpClientProvider, appSharedPreferenceProvider, pinSharedPreferenceProvider, 0);
      // Cached per subcomponent: one presenter per sign-in injection.
      this.presenterProvider =  DoubleCheck.provider(signinFragmentPresenterProvider);
    }

    @Override
    public void inject(Object o) {
      inject((SigninFragment) o);
    }

    public void inject(SigninFragment fragment) {
      injectSigninFragment(fragment);
    }

    private SigninFragment injectSigninFragment(SigninFragment instance) {
      // The result is cast to the sign-in contract's Presenter type; a provider yielding another
      // type would fail here.
      SigninFragmentBinder.bindPresenter(instance, (SigninFragmentContract.Presenter) this.presenterProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the PIN code screen.
   */
  public final class PinCodeFragmentSubcomponentFactory implements AndroidInjector.Factory {
    public PinCodeFragmentSubcomponentFactory(int marker) {
      this();
    }

    private PinCodeFragmentSubcomponentFactory() {}

    public PinCodeFragmentSubcomponent create(PinCodeFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new PinCodeFragmentSubcomponentImpl(fragment, 0);
    }

    @Override
    public AndroidInjector create(Object o) {
      return create((PinCodeFragment) o);
    }
  }

  /**
   * Same two-provider layout as the sign-in subcomponent, with a presenter cached per instance.
   */
  public final class PinCodeFragmentSubcomponentImpl implements PinCodeFragmentSubcomponent {

    private  Provider pinCodeFragmentPresenterProvider;

    private  Provider presenterProvider;

    public PinCodeFragmentSubcomponentImpl(PinCodeFragment fragment, int marker) {
      this(fragment);
    }

    private PinCodeFragmentSubcomponentImpl(PinCodeFragment fragment) {
      initialize(fragment);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final PinCodeFragment fragment) {
      // Same four outer providers as sign-in, with trailing int 1.
      this.pinCodeFragmentPresenterProvider =  new PresenterFactory(appMbsProvider, provideOkhttpClientProvider, appSharedPreferenceProvider, pinSharedPreferenceProvider, 1);
      this.presenterProvider = DoubleCheck.provider(pinCodeFragmentPresenterProvider);
    }

    @Override
    public void inject(Object o) {
      inject((PinCodeFragment) o);
    }

    public void inject(PinCodeFragment fragment) {
      injectPinCodeFragment(fragment);
    }

    private PinCodeFragment injectPinCodeFragment(PinCodeFragment instance) {
      // Casts to the PIN contract's Presenter before binding.
      PinCodeFragmentBinder.bindPresenter(instance, (PinCodeFragmentContract.Presenter) this.presenterProvider.get());
      return instance;
    }
  }

  /**
   * Factory for the auth activity.
   */
  public final class AuthActivitySubcomponentFactory implements AndroidInjector.Factory {
    public AuthActivitySubcomponentFactory(int marker) {
      this();
    }

    private AuthActivitySubcomponentFactory() {}

    public AuthActivitySubcomponent create(AuthActivity activity) {
      Preconditions.checkNotNull(activity);
      return new AuthActivitySubcomponentImpl(activity, 0);
    }

    @Override
    public AndroidInjector create(Object o) {
      return create((AuthActivity) o);
    }
  }

  /**
   * Stateless; both the presenter and the click listener are built fresh in injectAuthActivity.
   */
  public final class AuthActivitySubcomponentImpl implements AuthActivitySubcomponent {

    public AuthActivitySubcomponentImpl(AuthActivity activity, int marker) {
      this(activity);
    }

    private AuthActivitySubcomponentImpl(AuthActivity activity) {}

    @Override
    public void inject(Object o) {
      inject((AuthActivity) o);
    }

    public void inject(AuthActivity activity) {
      injectAuthActivity(activity);
    }

    /**
     * Sets the presenter first, then the click listener. Each is built by its own helper, and each
     * helper makes its own InitialDataLoader.
     */
    private AuthActivity injectAuthActivity(AuthActivity instance) {
      ActivityFieldSetters.setAuthPresenter(instance, getAuthPresenter());
      ActivityFieldSetters.setAuthPageOnClickListener(instance, getAuthPageOnClickListener());
      return instance;
    }

    /**
     * AuthPresenter takes the widest set of dependencies in this component: app data, a new
     * loader, the client and all three preference stores, the stores and client being the shared
     * cached instances.
     */
    private AuthPresenter getAuthPresenter() {
      return new AuthPresenter(
          (AppMbsData) appMbsProvider.get(),
          getInitialDataLoader(),
          (OkHttpClient) provideOkhttpClientProvider.get(),
          (AppSharedPreference) appSharedPreferenceProvider.get(),
          (LoginSharedPreference) loginSharedPreferenceProvider.get(),
          (PinSharedPreference) pinSharedPreferenceProvider.get());
    }

    /**
     * Creates a new loader on every call from the shared app data, preferences and client. Callers
     * that each invoke this method get distinct loaders.
     */
    private InitialDataLoader getInitialDataLoader() {
      return new InitialDataLoader((AppMbsData) appMbsProvider.get(), (AppSharedPreference) appSharedPreferenceProvider.get(), (OkHttpClient) provideOkhttpClientProvider.get());
    }

    /**
     * Calls getInitialDataLoader again, so the controller's loader is a different object from the
     * one inside the AuthPresenter set on the same activity.
     */
    private AuthScreenController getAuthPageOnClickListener() {
      InitialDataLoader initialDataLoader = getInitialDataLoader();
      AuthScreenController authScreenController = new AuthScreenController();
      // Links the controller to its loader before the loader's listener is built, so both
      // directions are connected before the controller is returned.
      authScreenController.loader = initialDataLoader;
      // The loader reports back to the controller that owns it
      initialDataLoader.listener = new androidx.camera.core.processing.LoadAndChoiceListener(authScreenController, 18);
      return authScreenController;
    }
  }
}
