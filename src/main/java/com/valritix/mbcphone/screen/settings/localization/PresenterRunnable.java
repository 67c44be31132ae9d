/*
 * Holds a presenter and a type code so that a notification can be posted to a Handler. run sends
 * type 0 to notifyLoadSucceeded and every other type to notifyLoadStarted.
 */
package com.valritix.mbcphone.screen.settings.localization;

public final class PresenterRunnable implements Runnable {

    public final int type;
    public final AppLanguageFragmentPresenter presenter;

    public PresenterRunnable(
        AppLanguageFragmentPresenter appLanguageFragmentPresenter, int i
    ) {
        type = i;
        presenter = appLanguageFragmentPresenter;
    }

    public final void run() {
        switch (type) {
            case 0:
                AppLanguageFragmentPresenter.notifyLoadSucceeded(presenter);
                return;

            default:
                AppLanguageFragmentPresenter.notifyLoadStarted(presenter);
                return;
        }
    }
}
