package com.valritix.mbcphone.screen.auth.activity;

import android.content.SharedPreferences;

import com.valritix.mbcphone.screen.interractors.bank.StyleInterractorListener;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.bank.StyleResponse;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.StyleCache;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

/**
 * Listener for the style step; a failure ends the chain, and success continues to localization.
 */
class InitialDataLoader$4 implements StyleInterractorListener {
    final /* synthetic */ AppMbsData val$app;
    final /* synthetic */ InitialDataLoader this$0;

    public InitialDataLoader$4(InitialDataLoader initialDataLoader, AppMbsData appMbsData) {
        this.this$0 = initialDataLoader;
        this.val$app = appMbsData;
    }

    @Override // com.valritix.mbcphone.screen.interractors.bank.StyleInterractorListener
    public void onLoadStylesFailed(DocumentError documentError) {
        InitialDataLoader initialDataLoader = this.this$0;
        initialDataLoader.completedSteps = 4;
        initialDataLoader.errors.add(documentError);
        InitialDataLoader.onStepFinished(this.this$0);
    }

    @Override // com.valritix.mbcphone.screen.interractors.bank.StyleInterractorListener
    public void onLoadStylesSuccess(StyleResponse styleResponse) {
        StyleCache styleCache = ThemeResources.getThemeManager();
        // A null response or missing hash leaves the cached styles untouched, but the chain still
        // goes on.
        if (styleResponse != null) {
            StyleResponse.Hash hash = styleResponse.hash;
            if (hash != null) {
                // The hash is written with its own editor, separate from the batch of styles
                // below.
                StyleCache.getPreferences().edit().putString("prefs_key_styles_hash", hash.hashString).apply();
                // All page sections go into one editor, so they are applied together in a single
                // write.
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
                // The in-memory theme is reloaded only after the new styles have been applied.
                styleCache.reload();
            }
        }
        // The step is finished before localization starts, keeping the same order as the other
        // steps.
        InitialDataLoader.onStepFinished(this.this$0);
        this.this$0.localizationInteractor.loadLocalization(LocalizationUtils.getPreferences(this.val$app.context).getString("prefs_key_language_hash", ""), LocalizationUtils.getPreferences(this.val$app.context).getString("prefs_key_language_id", ""), LocalizationUtils.getPreferences(this.val$app.context).getString("prefs_key_short_name", ""), LocalizationUtils.getSystemName(this.val$app.context), true);
    }
}
