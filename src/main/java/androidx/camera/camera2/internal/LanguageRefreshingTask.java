package androidx.camera.camera2.internal;

import com.valritix.mbcphone.screen.settings.localization.AppLanguageFragmentPresenter;

/**
 * Main-thread task of kind 2: shows or hides the refresh indicator of the language list.
 */
public final class LanguageRefreshingTask implements Runnable {

    public final int kind;
    public final Object target;
    public final boolean flag;

    public LanguageRefreshingTask(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void run() {
        AppLanguageFragmentPresenter.updateRefreshing((AppLanguageFragmentPresenter) target, flag);
    }
}
