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

        myBankInteractor.myBankInterractorListener = new MyBankInterractorImpl.MyBankInterractorListener() {
            @Override
            public void onMyBankInfoLoaded() {
                // Counting the step first means the completion report still fires even if the
                // preference work below throws.
                onStepCompleted(InitialDataLoader.this);
                // The configuration is marked as chosen only after the first launch.
                if (!module.isFirstEnter()) {
                    preferences.setConfigSelected();
                }
                // An expired PIN login has its stored PIN data cleared as soon as bank info
                // arrives.
                boolean expiredPin = preferences.getLoginByPinExpired();
                if (expiredPin) {
                    preferences.clearPinData();
                }
            }

            @Override
            public void onMyBankInfoError(DocumentError error) {
                // Each failure still counts as a finished step, so one error never holds up the
                // final report.
                onStepCompleted(InitialDataLoader.this);
                errors.add(error);
            }

            @Override
            public void onMyBankInfoCodeError(String error) {
                onStepCompleted(InitialDataLoader.this);
                // String error codes are wrapped in DocumentError so every error reaches the
                // listener in one type.
                errors.add(new DocumentError(error));
            }
        };

        initialDataInteractor.prefixInteractorListener = new PrefixInterractor.PrefixLoaderListener() {
            @Override
            public void onInitialDataPrefixLoaded() {
                onStepCompleted(InitialDataLoader.this);
            }

            @Override
            public void onInitialDataPrefixError(DocumentError error) {
                onStepCompleted(InitialDataLoader.this);
                errors.add(error);
            }
        };

        initVersionInteractor.mInitInterractorListener = new InitVersionInterractorImpl.InitInterractorListener() {
            @Override
            public void onInitVersionLoaded() {
                onStepCompleted(InitialDataLoader.this);
            }

            @Override
            public void onInitVersionError(DocumentError error) {
                onStepCompleted(InitialDataLoader.this);
                errors.add(error);
            }
        };

        styleInteractor.loadStyleInterractorListener = new StyleInterractorImpl.LoadStyleInterractorListener() {
            @Override
            public void onStyleLoaded() {
                onStepCompleted(InitialDataLoader.this);
            }

            @Override
            public void onStyleError(DocumentError error) {
                onStepCompleted(InitialDataLoader.this);
                errors.add(error);
            }

            @Override
            public void onStyleCodeError(String errCode) {
                onStepCompleted(InitialDataLoader.this);
                errors.add(new DocumentError(errCode));
            }
        };

        localizationInteractor.loadLocalizationInterractorListener = new LocalizationInterractorImpl.LoadLocalizationInterractorListener() {
            @Override
            public void onLocalizationLoaded() {
                onStepCompleted(InitialDataLoader.this);
            }

            @Override
            public void onLocalizationError(DocumentError error) {
                onStepCompleted(InitialDataLoader.this);
                errors.add(error);
            }

            @Override
            public void onLocalizationCodeError(String errCode) {
                onStepCompleted(InitialDataLoader.this);
                errors.add(new DocumentError(errCode));
            }
        };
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
}
