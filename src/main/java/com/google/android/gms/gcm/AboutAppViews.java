package com.google.android.gms.gcm;

import android.view.View;

/**
 * The views of an app bar under the name NewsDetailActivity binds them by; see {@link g_2#c(View)}.
 */
public final class AboutAppViews extends g_2 {

    private AboutAppViews(View bar) {
        super(bar);
    }

    public static AboutAppViews bind(View bar) {
        return new AboutAppViews(bar);
    }
}
