package com.valritix.mbcphone.screen.auth.activity;

import android.content.Context;

import com.valritix.mbcphone.screen.interractors.localization.LocalizationListener;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.settings.LocalizationResponse;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.structures.TextRecord;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.util.ArrayList;

import app.format.DocumentHelper;

/**
 * Listener for the localization step; on success it stores the language choice and then starts the
 * bank-details load.
 */
class InitialDataLoader$5 implements LocalizationListener {
    final /* synthetic */ AppMbsData val$app;
    final /* synthetic */ InitialDataLoader this$0;

    public InitialDataLoader$5(InitialDataLoader initialDataLoader, AppMbsData appMbsData) {
        this.this$0 = initialDataLoader;
        this.val$app = appMbsData;
    }

    @Override // com.valritix.mbcphone.screen.interractors.localization.LocalizationListener
    public void onLoadLocalizationFailed(DocumentError documentError) {
        InitialDataLoader initialDataLoader = this.this$0;
        initialDataLoader.completedSteps = 4;
        initialDataLoader.errors.add(documentError);
        InitialDataLoader.onStepFinished(this.this$0);
    }

    @Override // com.valritix.mbcphone.screen.interractors.localization.LocalizationListener
    public void onLoadLocalizationSuccess(LocalizationResponse localizationResponse) {
        LocalizationUtils.saveLocalization(this.val$app.context, localizationResponse);
        // Only records marked active are saved; if several are active, the last one wins.
        ArrayList<TextRecord> buildLanguageList = DocumentHelper.buildLanguageList(localizationResponse.getSelectedId(), localizationResponse.languages);
        for (TextRecord next : buildLanguageList) {
            if (next.active) {
                Context context = this.val$app.context;
                // TextRecord fields map as follows: title is the hash, code is the id, hint is the
                // short name and note is the system name.
                LocalizationUtils.getPreferences(context).edit().putString("prefs_key_language_hash", next.title).apply();
                LocalizationUtils.getPreferences(context).edit().putString("prefs_key_language_id", next.code).apply();
                LocalizationUtils.getPreferences(context).edit().putString("prefs_key_short_name", next.hint).apply();
                LocalizationUtils.getPreferences(context).edit().putString("prefs_key_system_name", next.note).apply();
            }
        }
        InitialDataLoader.onStepFinished(this.this$0);
        // Bank details are loaded last, after localization.
        this.this$0.myBankInteractor.loadMyBank();
    }
}
