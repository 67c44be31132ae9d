package com.valritix.mbcphone.screen.auth.activity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.interractors.init.InitVersionListener;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.init.VersionsResponse;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.util.List;

/**
 * Listener for the version step; it chooses between loading styles and going straight to
 * localization.
 */
class InitialDataLoader$3 implements InitVersionListener {
    final /* synthetic */ AppMbsData val$app;
    final /* synthetic */ InitialDataLoader this$0;

    public InitialDataLoader$3(InitialDataLoader initialDataLoader, AppMbsData appMbsData) {
        this.this$0 = initialDataLoader;
        this.val$app = appMbsData;
    }

    @Override // com.valritix.mbcphone.screen.interractors.init.InitVersionListener
    public void onVersionLoadFailed(DocumentError documentError) {
        MBSClient.getAppContext().restoreAppIfNeeded();
        InitialDataLoader initialDataLoader = this.this$0;
        // Jumping to 4 ends the chain after a failure, in the same way as the suffix step.
        initialDataLoader.completedSteps = 4;
        initialDataLoader.errors.add(documentError);
        InitialDataLoader.onStepFinished(this.this$0);
    }

    @Override // com.valritix.mbcphone.screen.interractors.init.InitVersionListener
    public void onVersionLoadSuccess(List<VersionsResponse.Version> list) {
        this.val$app.entries = list;
        MBSClient.getAppContext().restoreAppIfNeeded();
        MBSClient.getAppContext().getDBUtility().setVersionsInfo(list);
        InitialDataLoader.onStepFinished(this.this$0);
        // Styles are loaded only if version info for "dictionary"/"style40" exists; otherwise that
        // step is skipped.
        if (MBSClient.getAppContext().getDBUtility().isVersionsInfoExist("dictionary", "style40", "")) {
            this.this$0.styleInteractor.loadStyles();
            return;
        }
        InitialDataLoader initialDataLoader = this.this$0;
        // The count is forced to 4 because the style step is skipped, keeping the total the loader
        // expects.
        initialDataLoader.completedSteps = 4;
        // The last stored language hash, id and short name are sent; an empty string is used where
        // none is stored.
        initialDataLoader.localizationInteractor.loadLocalization(LocalizationUtils.getPreferences(this.val$app.context).getString("prefs_key_language_hash", ""), LocalizationUtils.getPreferences(this.val$app.context).getString("prefs_key_language_id", ""), LocalizationUtils.getPreferences(this.val$app.context).getString("prefs_key_short_name", ""), LocalizationUtils.getSystemName(this.val$app.context), true);
    }
}
