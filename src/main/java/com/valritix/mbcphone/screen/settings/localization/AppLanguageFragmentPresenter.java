/*
 * Loads the language list through LocalizationInterractorImpl and forwards the results to the
 * attached AppLanguageView. The cached list and the loading flag are kept while the view is
 * detached and attached again. loadData and the interactor callbacks reach the view only through
 * runnables posted to a main-looper Handler. That Handler exists only between onViewAttached and
 * onViewDetached; while it is null, the posts are skipped. onViewAttached shows the cached list
 * or, when nothing is cached or loading, starts a load from saved preferences. Only one load runs
 * at a time.
 */
package com.valritix.mbcphone.screen.settings.localization;

import dispatch.DispatchRunnable;

import android.os.Handler;
import android.os.Looper;

import androidx.camera.camera2.internal.LanguageRefreshingTask;

import com.valritix.mbcphone.screen.interractors.localization.LocalizationInterractorImpl;
import com.valritix.mbcphone.screen.interractors.localization.LocalizationListener;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.settings.LocalizationResponse;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.structures.TextRecord;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import app.format.DocumentHelper;

import java.util.ArrayList;
import java.util.List;

public class AppLanguageFragmentPresenter implements
    AppLanguageFragmentContract.Presenter<AppLanguageView>, LocalizationListener {

    private AppMbsData app;
    private Handler handler;
    /**
     * True from loadData until a success or failure callback. While it is true, further loadData
     * calls are dropped and onViewAttached neither starts nor shows anything.
     */
    private boolean isLanguagesLoading;
    private LocalizationInterractorImpl localizationInterractorImpl;
    /**
     * The last list built from a successful response. It survives detach, so an attached view gets
     * it without a new request.
     */
    private List<TextRecord> languages;
    private AppLanguageView view;

    public AppLanguageFragmentPresenter(AppMbsData appMbs) {
        app = appMbs;
        localizationInterractorImpl = new LocalizationInterractorImpl();
        // Registers this presenter with the interactor, so the success and failure callbacks below
        // arrive here.
        localizationInterractorImpl.loadLocalizationInterractorListener = this;
        languages = new ArrayList();
    }

    /**
     * Called from PresenterRunnable type 0. It clears the list, stops the spinner and shows the
     * cached languages, then lets the view close if a language change was applied.
     */
    public static void notifyLoadSucceeded(AppLanguageFragmentPresenter presenter) {
        AppLanguageView view = presenter.view;
        if (view != null) {
            view.clearLanguageList();
            presenter.view.setRefreshing(false);
            presenter.view.setLanguages(presenter.languages);
            presenter.view.closeFragment();
        }
    }

    public static void updateRefreshing(AppLanguageFragmentPresenter presenter, boolean flag) {
        AppLanguageView view = presenter.view;
        if (view != null) {
            view.setRefreshing(flag);
        }
    }

    /**
     * Shows the error's message text and stops the spinner. documentError.message must be
     * non-null.
     */
    public static void notifyLoadFailed(AppLanguageFragmentPresenter presenter, DocumentError documentError) {
        AppLanguageView view = presenter.view;
        if (view != null) {
            view.showError(documentError.message.text);
            presenter.view.setRefreshing(false);
        }
    }

    /**
     * Called from PresenterRunnable with any type other than 0. It empties the list and starts the
     * spinner while a load is in flight.
     */
    public static void notifyLoadStarted(AppLanguageFragmentPresenter presenter) {
        AppLanguageView view = presenter.view;
        if (view != null) {
            view.clearLanguageList();
            presenter.view.setRefreshing(true);
        }
    }

    /**
     * A LanguageRefreshingTask is posted only while a handler exists, so nothing is queued when no
     * view is attached.
     */
    private void viewSetRefreshing(boolean flag) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new LanguageRefreshingTask(2, this, flag));
        }
    }

    public void loadData(
        String hash, String id, String shortName, String systemName, boolean shouldHash
    ) {
        // A call made while a load is in flight is not queued. Its arguments are dropped and only
        // a task carrying true is posted.
        if (isLanguagesLoading) {
            viewSetRefreshing(true);
            return;
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new PresenterRunnable(this, 1));
        }
        // The flag is set before the interactor is called, so a callback that arrives during
        // loadLocalization itself still clears it afterwards.
        isLanguagesLoading = true;
        localizationInterractorImpl.loadLocalization(hash, id, shortName, systemName, shouldHash);
    }

    public void onLoadLocalizationFailed(DocumentError documentError) {
        Handler handler = this.handler;
        if (handler != null) {
            // The error goes to a DispatchRunnable on the main thread. The flag is cleared even
            // with no view attached, so an attach with an empty cache can start a new load.
            handler.post(new DispatchRunnable(25, this, documentError));
        }
        isLanguagesLoading = false;
    }

    public void onLoadLocalizationSuccess(LocalizationResponse localizationResponse) {
        LocalizationUtils.saveLocalization(app.context, localizationResponse);
        
        List<LocalizationResponse.Language> list = localizationResponse.languages;
        // Replaces the cached list with one built from the response's languages and selected id.
        // This happens whether or not a view is attached.
        languages = DocumentHelper.buildLanguageList(
            localizationResponse.getSelectedId(), list
        );
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new PresenterRunnable(this, 0));
        }
        isLanguagesLoading = false;
    }

    public void onViewDetached() {
        // Clearing the handler makes later callbacks skip their posts. Runnables already posted
        // still run and find view null.
        view = null;
        handler = null;
    }

    public void onViewAttached(AppLanguageView appLanguageView) {
        view = appLanguageView;
        // A new main-looper Handler is created on each attach. For example, with 3 cached
        // languages and no load running, the view gets them directly; while a load is running, it
        // waits for the posted result; with no cached languages, a load starts.
        handler = new Handler(Looper.getMainLooper());
        if (isLanguagesLoading || languages.size() != 0) {
            if (!isLanguagesLoading) {
                appLanguageView.setLanguages(languages);
            }
            return;
        }
        
        // Missing saved values default to an empty string. The system name comes from
        // LocalizationUtils.getSystemName, not from the saved prefs_key_system_name, and
        // shouldHash is true.
        loadData(
            LocalizationUtils.getPreferences(app.context).getString(
                "prefs_key_language_hash", ""
            ), LocalizationUtils.getPreferences(app.context).getString(
                "prefs_key_language_id", ""
            ), LocalizationUtils.getPreferences(app.context).getString(
                "prefs_key_short_name", ""
            ), LocalizationUtils.getSystemName(app.context), true
        );
    }
}
