package com.valritix.mbcphone.screen.auth.activity;

import com.valritix.mbcphone.application.DataManager;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.interractors.bank.MyBankInterractorListener;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.bank.MyBankResponse;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.screen.modules.AppSharedPreference;
import com.valritix.mbcphone.structures.BankBusinessCard;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.ServerSettings;
import com.valritix.mbcphone.toolset.SettingsCache;

import java.util.List;

import app.resources.StringIds;

/**
 * Step listener for the bank-details load; it records failures in the loader's error list and
 * always reports the step as finished.
 */
class InitialDataLoader$1 implements MyBankInterractorListener {
    final /* synthetic */ AppMbsData val$app;
    final /* synthetic */ AppSharedPreference val$appSharedPreference;
    final /* synthetic */ InitialDataLoader this$0;

    public InitialDataLoader$1(InitialDataLoader initialDataLoader, AppMbsData appMbsData, AppSharedPreference appSharedPreference) {
        this.this$0 = initialDataLoader;
        this.val$app = appMbsData;
        this.val$appSharedPreference = appSharedPreference;
    }

    @Override // com.valritix.mbcphone.screen.interractors.bank.MyBankInterractorListener
    public void onLoadMyBankFailed(DocumentError documentError) {
        // The error is only queued here; the loader decides what to do once the step finishes.
        this.this$0.errors.add(documentError);
        InitialDataLoader.onStepFinished(this.this$0);
    }

    @Override // com.valritix.mbcphone.screen.interractors.bank.MyBankInterractorListener
    public void onLoadMyBankSuccess(List<MyBankResponse.BankDetails> list, MyBankResponse.ServerSettings serverSettings, MyBankResponse.FunctionalitySettings functionalitySettings) {
        this.val$app.items = list;
        this.val$app.serverSettings = serverSettings;
        MBSClient appContext = (MBSClient) this.val$app.context.getApplicationContext();
        // With an empty list no business card is written, but the stored bank data and settings
        // are still reloaded below.
        if (list.size() > 0) {
            MyBankResponse.BankDetails bankDetails = list.get(0);
            // Only the first entry is checked; any dbo other than 1 clears the received data and
            // is reported as a failure through the same path as a server error.
            if (bankDetails.dbo != 1) {
                this.val$app.items = null;
                this.val$app.serverSettings = null;
                onLoadMyBankFailed(new DocumentError(this.val$app.context.getString(StringIds.wrong_server_type)));
                return;
            }
            BankBusinessCard bankBusinessCard = new BankBusinessCard();
            String readHeaderNameForSID = this.val$appSharedPreference.readHeaderNameForSID();
            // The SID header name comes from the suffix step; when it is absent, no header
            // placeholder is added.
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
            // Only the first service is used; a null or empty services list leaves its URLs unset.
            MyBankResponse.Service service = (bankDetails.services == null || bankDetails.services.size() <= 0) ? null : bankDetails.services.get(0);
            if (service != null) {
                bankBusinessCard.setURL(service.url);
                bankBusinessCard.setURLBankNews(service.url);
            }
            // This overwrites the URL taken from the service, so the stored URL is always api host
            // + suffix + "?".
            bankBusinessCard.setURL(this.val$appSharedPreference.readApiHost() + this.val$appSharedPreference.readSuffix() + "?");
            appContext.getDBUtility().updateBusinessCard(bankBusinessCard);
        }
        // Bank data is reloaded from the database so the listener sees the card that was just
        // written.
        DataManager mainDataManager = appContext.getMainDataManager();
        mainDataManager.bankData = mainDataManager.client.getDBUtility().loadBankData();
        mainDataManager.bankDataListener.onBankDataLoaded();
        SettingsCache settingsCache = new SettingsCache(appContext);
        ServerSettings loadServerSettings = appContext.getDBUtility().loadServerSettings();
        // With no stored row, a fresh settings object is filled from the response, so the cache
        // never holds null settings.
        if (loadServerSettings == null) {
            loadServerSettings = new ServerSettings();
        }
        loadServerSettings.fillByServerResponse(this.val$app.serverSettings);
        settingsCache.serverSettings = loadServerSettings;
        // Functionality settings are replaced only when the server sent them; the old table is
        // deleted first so rows never accumulate.
        if (functionalitySettings != null) {
            FunctionalitySettings functionalitySettings2 = new FunctionalitySettings();
            functionalitySettings2.fillByServerResponse(functionalitySettings);
            settingsCache.functionalitySettings = functionalitySettings2;
            appContext.getDBUtility().deleteAllTableData("FunctionalitySettings");
            appContext.getDBUtility().updateFunctionalitySettings(functionalitySettings2);
        }
        appContext.setSettings(settingsCache);
        // Settings are persisted after they are cached in the app, and the step is finished last.
        appContext.getDBUtility().updateServerSettings(loadServerSettings);
        // The configuration is marked as chosen only after the first launch.
        if (!this.val$app.isFirstEnter()) {
            this.val$appSharedPreference.setConfigSelected();
        }
        // An expired PIN login has its stored PIN data cleared as soon as bank info arrives.
        if (this.val$appSharedPreference.getLoginByPinExpired()) {
            this.val$appSharedPreference.clearPinData();
        }
        InitialDataLoader.onStepFinished(this.this$0);
    }
}
