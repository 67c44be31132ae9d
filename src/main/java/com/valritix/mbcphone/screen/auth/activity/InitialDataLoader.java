/*
 * Loads the app's start-up configuration from the server as a chain of five asynchronous steps:
 * suffix config, version info, styles, localization and bank details. loadConfig resets the shared
 * counter and error list and starts only the first request; each step's listener stores its result
 * and starts the next request on success. Every step end goes through onStepCompleted, which hands
 * all collected errors to the DocumentErrorListener once the counter reaches five. A failing step
 * sets the counter to four before counting itself, so the chain stops and its error is reported at
 * once.
 */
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

import android.content.Context;
import android.content.SharedPreferences;
import app.format.DocumentHelper;
import app.resources.StringIds;
import com.valritix.mbcphone.application.DataManager;
import com.valritix.mbcphone.screen.interractors.PrefixLoadListener;
import com.valritix.mbcphone.screen.interractors.bank.MyBankInterractorListener;
import com.valritix.mbcphone.screen.interractors.bank.StyleInterractorListener;
import com.valritix.mbcphone.screen.interractors.init.InitVersionListener;
import com.valritix.mbcphone.screen.interractors.localization.LocalizationListener;
import com.valritix.mbcphone.screen.model.common.SuffixResponse;
import com.valritix.mbcphone.screen.model.docs.bank.MyBankResponse;
import com.valritix.mbcphone.screen.model.docs.bank.StyleResponse;
import com.valritix.mbcphone.screen.model.docs.init.VersionsResponse;
import com.valritix.mbcphone.screen.model.docs.settings.LocalizationResponse;
import com.valritix.mbcphone.structures.BankBusinessCard;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.ServerSettings;
import com.valritix.mbcphone.structures.TextRecord;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.SettingsCache;
import com.valritix.mbcphone.toolset.StyleCache;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import java.util.List;

public final class InitialDataLoader {
    
    /**
     * Shared app data that the steps fill in (token, bank items, server settings, version
     * entries); it also supplies the Context used for strings and preferences.
     */
    public final AppMbsData module;
    public final AppSharedPreference preferences;
    /**
     * Its cookie jar must be a CookieJarImpl, because loadConfig casts it to restore saved
     * cookies.
     */
    public final OkHttpClient httpClient;

    public final MyBankInterractorImpl myBankInteractor;
    public final PrefixInterractor initialDataInteractor;
    public final InitVersionInterractorImpl initVersionInteractor;
    public final StyleInterractorImpl styleInteractor;
    public final LocalizationInterractorImpl localizationInteractor;
    /**
     * Errors gathered during one run; loadConfig clears it, and the final count hands it to the
     * listener as an array.
     */
    public final ArrayList<DocumentError> errors;

    /**
     * Count of finished steps in the current run; the listener fires only when it becomes exactly
     * five, so any later increment reports nothing.
     */
    public int completedSteps;
    /**
     * May be null, in which case a finished run reports nothing.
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
        // The prefix interactor is injected through the application component before its listener
        // is set and before any load call.
        PrefixInterractor prefixInterractor = new PrefixInterractor();
        MBSClient.getAppComponent().inject(prefixInterractor);
        this.initialDataInteractor = prefixInterractor;
        this.initVersionInteractor = new InitVersionInterractorImpl();
        this.styleInteractor = new StyleInterractorImpl();
        this.localizationInteractor = new LocalizationInterractorImpl();
        this.errors = new ArrayList<>();

        // Each step's listener starts the next step: suffix, versions, styles, localization, then
        // the bank details.
        initialDataInteractor.mListener = new SuffixStepListener(this, preferences);
        initVersionInteractor.mInitInterractorListener = new VersionStepListener(this, module);
        styleInteractor.loadStyleInterractorListener = new StyleStepListener(this, module);
        localizationInteractor.loadLocalizationInterractorListener = new LocalizationStepListener(this, module);
        myBankInteractor.myBankInterractorListener = new BankDetailsStepListener(this, module, preferences);
    }

    // Reports the collected errors once all five loading steps have finished
    public static void onStepCompleted(InitialDataLoader loader) {
        // Example: after four successful steps the count is 4; the bank step brings it to 5 and
        // triggers the report, with an empty array if nothing failed.
        loader.completedSteps++;
        if (loader.completedSteps == 5 && loader.listener != null) {
            loader.listener.onErrors(loader.errors.toArray(new DocumentError[0]));
        }
    }

    public final void loadConfig() {
        // Resetting the count and errors lets the same loader run again; without this a second run
        // would never reach exactly five.
        completedSteps = 0;
        errors.clear();
        // Drops any previous session token before fresh configuration is fetched.
        module.token = null;
        ((CookieJarImpl)httpClient.cookieJar()).restore(CookieStorage.read(preferences));
        // Only the first step starts here; every later step is started by the previous step's
        // success callback.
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

    /**
     * Last step: saves the bank list and server settings, builds and stores the bank business
     * card, refreshes the settings caches, then counts the final step.
     */
    static class BankDetailsStepListener implements MyBankInterractorListener {
        final AppMbsData appData;
        final AppSharedPreference preferences;
        final InitialDataLoader loader;

        public BankDetailsStepListener(InitialDataLoader initialDataLoader, AppMbsData appMbsData, AppSharedPreference appSharedPreference) {
            this.loader = initialDataLoader;
            this.appData = appMbsData;
            this.preferences = appSharedPreference;
        }

        @Override // com.valritix.mbcphone.screen.interractors.bank.MyBankInterractorListener
        public void onLoadMyBankFailed(DocumentError documentError) {
            // Adds the error without touching the counter; after four successful steps this call
            // brings it to five and triggers the report.
            this.loader.errors.add(documentError);
            InitialDataLoader.onStepFinished(this.loader);
        }

        @Override // com.valritix.mbcphone.screen.interractors.bank.MyBankInterractorListener
        public void onLoadMyBankSuccess(List<MyBankResponse.BankDetails> list, MyBankResponse.ServerSettings serverSettings, MyBankResponse.FunctionalitySettings functionalitySettings) {
            this.appData.items = list;
            this.appData.serverSettings = serverSettings;
            MBSClient appContext = (MBSClient) this.appData.context.getApplicationContext();
            if (list.size() > 0) {
                MyBankResponse.BankDetails bankDetails = list.get(0);
                // Only a first entry with dbo equal to 1 is accepted; any other value clears the
                // stored list and settings and is reported through onLoadMyBankFailed, which also
                // counts the step.
                if (bankDetails.dbo != 1) {
                    this.appData.items = null;
                    this.appData.serverSettings = null;
                    onLoadMyBankFailed(new DocumentError(this.appData.context.getString(StringIds.wrong_server_type)));
                    return;
                }
                BankBusinessCard bankBusinessCard = new BankBusinessCard();
                String readHeaderNameForSID = this.preferences.readHeaderNameForSID();
                // When a header name is configured, the card's HTTP headers map it to the literal
                // placeholder "[SID]".
                if (readHeaderNameForSID != null) {
                    bankBusinessCard.getHTTPHeaders().put(readHeaderNameForSID, "[SID]");
                }
                bankBusinessCard.setBankSystem(bankDetails.dbo);
                bankBusinessCard.setUniqueSystemID(bankDetails.uniqueDboId);
                bankBusinessCard.setBIC(bankDetails.BIK);
                bankBusinessCard.setHotLinePhone(bankDetails.supportPhone);
                bankBusinessCard.setLastModified(String.valueOf(bankDetails.updated));
                bankBusinessCard.setNameShort(bankDetails.name);
                bankBusinessCard.setBankSystem(bankDetails.dbo);
                bankBusinessCard.setDateTimeCreate(bankDetails.updated);
                bankBusinessCard.setServerTimeZone((int) bankDetails.timeZone);
                bankBusinessCard.setHotLineMail(bankDetails.email);
                bankBusinessCard.setID(1);
                // Only the first service is used; a null or empty service list leaves both service
                // URLs unset.
                MyBankResponse.Service service = (bankDetails.services == null || bankDetails.services.size() <= 0) ? null : bankDetails.services.get(0);
                if (service != null) {
                    bankBusinessCard.setURL(service.url);
                    bankBusinessCard.setURLBankNews(service.url);
                }
                // This replaces the URL set from the service, so the card's URL is always host
                // plus suffix plus "?", e.g. host H and suffix /s give H/s?; only the news URL
                // keeps the service address.
                bankBusinessCard.setURL(this.preferences.readApiHost() + this.preferences.readSuffix() + "?");
                // The card is stored with ID 1; an empty bank list skips the whole card block and
                // goes straight to reloading bank data.
                appContext.getDBUtility().updateBusinessCard(bankBusinessCard);
            }
            DataManager mainDataManager = appContext.getMainDataManager();
            // Bank data is reloaded from the database so it reflects the card just written, then
            // the data manager's listener is notified.
            mainDataManager.bankData = mainDataManager.client.getDBUtility().loadBankData();
            mainDataManager.bankDataListener.onBankDataLoaded();
            SettingsCache settingsCache = new SettingsCache(appContext);
            // Stored server settings are updated from the response, or a fresh object is filled
            // when none is stored.
            ServerSettings loadServerSettings = appContext.getDBUtility().loadServerSettings();
            if (loadServerSettings == null) {
                loadServerSettings = new ServerSettings();
            }
            loadServerSettings.fillByServerResponse(this.appData.serverSettings);
            settingsCache.serverSettings = loadServerSettings;
            // Functionality settings are replaced only when the response has them: the table is
            // emptied first, then the new settings are written.
            if (functionalitySettings != null) {
                FunctionalitySettings functionalitySettings2 = new FunctionalitySettings();
                functionalitySettings2.fillByServerResponse(functionalitySettings);
                settingsCache.functionalitySettings = functionalitySettings2;
                appContext.getDBUtility().deleteAllTableData("FunctionalitySettings");
                appContext.getDBUtility().updateFunctionalitySettings(functionalitySettings2);
            }
            appContext.setSettings(settingsCache);
            appContext.getDBUtility().updateServerSettings(loadServerSettings);
            // The config is marked as selected only when this is not the first entry.
            if (!this.appData.isFirstEnter()) {
                this.preferences.setConfigSelected();
            }
            // Saved PIN data is dropped once PIN login has expired.
            if (this.preferences.getLoginByPinExpired()) {
                this.preferences.clearPinData();
            }
            InitialDataLoader.onStepFinished(this.loader);
        }
    }

    /**
     * First step: receives the suffix and SID header info loaded from config.xml.
     */
    static class SuffixStepListener implements PrefixLoadListener {
        final AppSharedPreference preferences;
        final InitialDataLoader loader;

        public SuffixStepListener(InitialDataLoader initialDataLoader, AppSharedPreference appSharedPreference) {
            this.loader = initialDataLoader;
            this.preferences = appSharedPreference;
        }

        @Override // com.valritix.mbcphone.screen.interractors.PrefixLoadListener
        public void onLoadFailed(DocumentError documentError) {
            MBSClient.getAppContext().restoreAppIfNeeded();
            InitialDataLoader initialDataLoader = this.loader;
            // Setting four before counting makes this the fifth step, so the listener gets this
            // single error and no further request starts.
            initialDataLoader.completedSteps = 4;
            initialDataLoader.errors.add(documentError);
            InitialDataLoader.onStepFinished(this.loader);
        }

        @Override // com.valritix.mbcphone.screen.interractors.PrefixLoadListener
        public void onLoadSuccess(String str, SuffixResponse.HttpHeaders httpHeaders) {
            // Suffix and SID header name go into preferences, where the bank step later reads them
            // to build the card's URL and headers.
            this.preferences.setSuffix(str);
            // Without header info the stored name is null, so the bank step adds no SID header.
            this.preferences.setHeaderNameForSID(httpHeaders != null ? httpHeaders.info.name : null);
            InitialDataLoader.onStepFinished(this.loader);
            this.loader.initVersionInteractor.load();
        }
    }

    /**
     * Second step: stores version entries in app data and the database, then chooses between the
     * style step and localization.
     */
    static class VersionStepListener implements InitVersionListener {
        final AppMbsData appData;
        final InitialDataLoader loader;

        public VersionStepListener(InitialDataLoader initialDataLoader, AppMbsData appMbsData) {
            this.loader = initialDataLoader;
            this.appData = appMbsData;
        }

        @Override // com.valritix.mbcphone.screen.interractors.init.InitVersionListener
        public void onVersionLoadFailed(DocumentError documentError) {
            MBSClient.getAppContext().restoreAppIfNeeded();
            InitialDataLoader initialDataLoader = this.loader;
            initialDataLoader.completedSteps = 4;
            initialDataLoader.errors.add(documentError);
            InitialDataLoader.onStepFinished(this.loader);
        }

        @Override // com.valritix.mbcphone.screen.interractors.init.InitVersionListener
        public void onVersionLoadSuccess(List<VersionsResponse.Version> list) {
            this.appData.entries = list;
            MBSClient.getAppContext().restoreAppIfNeeded();
            MBSClient.getAppContext().getDBUtility().setVersionsInfo(list);
            InitialDataLoader.onStepFinished(this.loader);
            // Styles are loaded only when version info for the dictionary entry "style40" exists;
            // otherwise the style step is skipped and localization is requested directly.
            if (MBSClient.getAppContext().getDBUtility().isVersionsInfoExist("dictionary", "style40", "")) {
                this.loader.styleInteractor.loadStyles();
                return;
            }
            InitialDataLoader initialDataLoader = this.loader;
            // The counter is raised to four here, so localization's completion makes the count
            // five.
            initialDataLoader.completedSteps = 4;
            // Passes the saved language hash, id and short name, which are empty strings when
            // never saved, plus the system name; the style step ends with the same call.
            initialDataLoader.localizationInteractor.loadLocalization(LocalizationUtils.getPreferences(this.appData.context).getString("prefs_key_language_hash", ""), LocalizationUtils.getPreferences(this.appData.context).getString("prefs_key_language_id", ""), LocalizationUtils.getPreferences(this.appData.context).getString("prefs_key_short_name", ""), LocalizationUtils.getSystemName(this.appData.context), true);
        }
    }

    /**
     * Third step: caches server styles in preferences, then requests localization.
     */
    static class StyleStepListener implements StyleInterractorListener {
        final AppMbsData appData;
        final InitialDataLoader loader;

        public StyleStepListener(InitialDataLoader initialDataLoader, AppMbsData appMbsData) {
            this.loader = initialDataLoader;
            this.appData = appMbsData;
        }

        @Override // com.valritix.mbcphone.screen.interractors.bank.StyleInterractorListener
        public void onLoadStylesFailed(DocumentError documentError) {
            InitialDataLoader initialDataLoader = this.loader;
            initialDataLoader.completedSteps = 4;
            initialDataLoader.errors.add(documentError);
            InitialDataLoader.onStepFinished(this.loader);
        }

        @Override // com.valritix.mbcphone.screen.interractors.bank.StyleInterractorListener
        public void onLoadStylesSuccess(StyleResponse styleResponse) {
            StyleCache styleCache = ThemeResources.getThemeManager();
            // A null response or missing hash saves nothing, but the step is still counted and
            // localization still requested.
            if (styleResponse != null) {
                StyleResponse.Hash hash = styleResponse.hash;
                if (hash != null) {
                    // The styles hash is applied in its own edit, separate from the styles
                    // themselves.
                    StyleCache.getPreferences().edit().putString("prefs_key_styles_hash", hash.hashString).apply();
                    // All style groups are gathered into one editor and applied together, after
                    // which the theme manager reloads them.
                    SharedPreferences.Editor editor = StyleCache.getPreferences().edit();
                    StyleCache.putStyles(editor, StyleCache.collectStyles(styleResponse.global));
                    StyleCache.putStyles(editor, StyleCache.collectStyles(styleResponse.loginPage));
                    StyleCache.putStyles(editor, StyleCache.collectStyles(styleResponse.aboutPage));
                    StyleCache.putStyles(editor, StyleCache.collectStyles(styleResponse.atmDepPage));
                    StyleCache.putStyles(editor, StyleCache.collectStyles(styleResponse.menuPage));
                    StyleCache.putStyles(editor, StyleCache.collectStyles(styleResponse.docCreateEditPage));
                    StyleCache.putStyles(editor, StyleCache.collectStyles(styleResponse.corpCardPage));
                    StyleCache.putStyles(editor, StyleCache.collectStyles(styleResponse.chatPage));
                    StyleCache.putStyles(editor, StyleCache.collectStyles(styleResponse.filterPage));
                    StyleCache.putStyles(editor, StyleCache.collectStyles(styleResponse.docViewPage));
                    StyleCache.putStyles(editor, StyleCache.collectStyles(styleResponse.accountInfo));
                    StyleCache.putStyles(editor, StyleCache.collectStyles(styleResponse.depositLightPage));
                    StyleCache.putStyles(editor, StyleCache.collectStyles(styleResponse.sbpPage));
                    editor.apply();
                    styleCache.reload();
                }
            }
            InitialDataLoader.onStepFinished(this.loader);
            this.loader.localizationInteractor.loadLocalization(LocalizationUtils.getPreferences(this.appData.context).getString("prefs_key_language_hash", ""), LocalizationUtils.getPreferences(this.appData.context).getString("prefs_key_language_id", ""), LocalizationUtils.getPreferences(this.appData.context).getString("prefs_key_short_name", ""), LocalizationUtils.getSystemName(this.appData.context), true);
        }
    }

    /**
     * Fourth step: saves localization, records the active language, then requests bank details.
     */
    static class LocalizationStepListener implements LocalizationListener {
        final AppMbsData appData;
        final InitialDataLoader loader;

        public LocalizationStepListener(InitialDataLoader initialDataLoader, AppMbsData appMbsData) {
            this.loader = initialDataLoader;
            this.appData = appMbsData;
        }

        @Override // com.valritix.mbcphone.screen.interractors.localization.LocalizationListener
        public void onLoadLocalizationFailed(DocumentError documentError) {
            InitialDataLoader initialDataLoader = this.loader;
            // As with the other failures, four plus this step makes five, so the error is reported
            // and bank details are never requested.
            initialDataLoader.completedSteps = 4;
            initialDataLoader.errors.add(documentError);
            InitialDataLoader.onStepFinished(this.loader);
        }

        @Override // com.valritix.mbcphone.screen.interractors.localization.LocalizationListener
        public void onLoadLocalizationSuccess(LocalizationResponse localizationResponse) {
            LocalizationUtils.saveLocalization(this.appData.context, localizationResponse);
            ArrayList<TextRecord> buildLanguageList = DocumentHelper.buildLanguageList(localizationResponse.getSelectedId(), localizationResponse.languages);
            // Each active record overwrites the four language keys, so with several active the
            // last one wins; title, code, hint and note become hash, id, short name and system
            // name, which the next localization request reads back.
            for (TextRecord next : buildLanguageList) {
                if (next.active) {
                    Context context = this.appData.context;
                    LocalizationUtils.getPreferences(context).edit().putString("prefs_key_language_hash", next.title).apply();
                    LocalizationUtils.getPreferences(context).edit().putString("prefs_key_language_id", next.code).apply();
                    LocalizationUtils.getPreferences(context).edit().putString("prefs_key_short_name", next.hint).apply();
                    LocalizationUtils.getPreferences(context).edit().putString("prefs_key_system_name", next.note).apply();
                }
            }
            InitialDataLoader.onStepFinished(this.loader);
            // Bank details are requested only after localization succeeds.
            this.loader.myBankInteractor.loadMyBank();
        }
    }
}
