/*
 * Coordinates the auth screen's initial data load: start shows progress and begins loading, and
 * isDataReady reports whether the loaded module has content.
 */
package com.valritix.mbcphone.screen.auth.activity;

import android.os.Handler;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.screen.modules.AppMbsData;

public final class AuthScreenController {
    public AuthActivity activity;
    public Action action;
    public Handler handler;
    public InitialDataLoader loader;

    public final boolean isDataReady() {
        AppMbsData appMbsData = this.loader.module;
        // Ready only when entries and items are both non-null and each holds at least one element;
        // an empty list counts as not ready.
        return appMbsData.entries != null && appMbsData.entries.size() > 0 && appMbsData.items != null && appMbsData.items.size() > 0;
    }

    public final void start(Action action) {
        this.action = action;
        Handler handler = this.handler;
        if (handler != null) {
            // Progress is posted rather than shown directly, and skipped when no handler is set;
            // loading starts either way.
            handler.post(new ProgressRunnable(this, 0));
        }
        this.loader.startLoading();
    }
}
