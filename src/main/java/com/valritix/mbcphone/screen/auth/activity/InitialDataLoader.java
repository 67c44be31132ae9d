package com.valritix.mbcphone.screen.auth.activity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.interractors.PrefixInterractor;
import com.valritix.mbcphone.screen.interractors.bank.MyBankInterractorImpl;
import com.valritix.mbcphone.screen.interractors.bank.StyleInterractorImpl;
import com.valritix.mbcphone.screen.interractors.init.InitVersionInterractorImpl;
import com.valritix.mbcphone.screen.interractors.localization.LocalizationInterractorImpl;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.screen.modules.AppSharedPreference;

import java.util.ArrayList;

import cookies.CookieJarImpl;
import cookies.CookieStorage;
import okhttp3.OkHttpClient;

/**
 * Loads configuration data in five callback-driven steps and reports all of their errors together.
 */
public final class InitialDataLoader {
    
    public final AppMbsData module;
    public final AppSharedPreference preferences;
    public final OkHttpClient httpClient;

    public final MyBankInterractorImpl myBankInteractor;
    public final PrefixInterractor initialDataInteractor;
    public final InitVersionInterractorImpl initVersionInteractor;
    public final StyleInterractorImpl styleInteractor;
    public final LocalizationInterractorImpl localizationInteractor;
    public final ArrayList<DocumentError> errors;

    /**
     * Counts finished steps whether they succeeded or failed; the listener fires when it reaches
     * five.
     */
    public int completedSteps;
    /**
     * Must be set before the fifth step finishes, or the collected errors are never delivered.
     */
    public DocumentErrorListener listener;

    public InitialDataLoader(
            AppMbsData module,
            AppSharedPreference preferences,
            OkHttpClient httpClient
    ) {
        this.module = module;
        this.preferences = preferences;
        this.httpClient = httpClient;
        this.myBankInteractor = new MyBankInterractorImpl();
        // The prefix interactor gets its dependencies from the app component before any load call.
        PrefixInterractor prefixInterractor = new PrefixInterractor();
        MBSClient.getAppComponent().inject(prefixInterractor);
        this.initialDataInteractor = prefixInterractor;
        this.initVersionInteractor = new InitVersionInterractorImpl();
        this.styleInteractor = new StyleInterractorImpl();
        this.localizationInteractor = new LocalizationInterractorImpl();
        this.errors = new ArrayList<>();

        // Each step's listener starts the next step: suffix, versions, styles, localization, then
        // the bank details.
        initialDataInteractor.mListener = new InitialDataLoader$2(this, preferences);
        initVersionInteractor.mInitInterractorListener = new InitialDataLoader$3(this, module);
        styleInteractor.loadStyleInterractorListener = new InitialDataLoader$4(this, module);
        localizationInteractor.loadLocalizationInterractorListener = new InitialDataLoader$5(this, module);
        myBankInteractor.myBankInterractorListener = new InitialDataLoader$1(this, module, preferences);
    }

    // Reports the collected errors once all five loading steps have finished
    public static void onStepCompleted(InitialDataLoader loader) {
        loader.completedSteps++;
        // Uses equality, so extra callbacks after the fifth do not report again; a second report
        // needs loadConfig to reset the counter.
        if (loader.completedSteps == 5 && loader.listener != null) {
            loader.listener.onErrors(loader.errors.toArray(new DocumentError[0]));
        }
    }

    public final void loadConfig() {
        // Resetting the counter and the error list lets the loader be reused for a fresh load.
        completedSteps = 0;
        errors.clear();
        module.token = null;
        ((CookieJarImpl)httpClient.cookieJar()).restore(CookieStorage.read(preferences));
        // Only the config request starts here; the other four steps must be started elsewhere for
        // the count to reach five.
        initialDataInteractor.load(preferences.readApiHost() + "/config.xml");
    }

    /**
     * See {@link #onStepCompleted(InitialDataLoader)}.
     */
    public static void onStepFinished(InitialDataLoader loader) {
        onStepCompleted(loader);
    }

    public final void setListener(DocumentErrorListener listener) {
        this.listener = listener;
    }

    /**
     * See {@link #loadConfig()}.
     */
    public final void startLoading() {
        loadConfig();
    }
}
