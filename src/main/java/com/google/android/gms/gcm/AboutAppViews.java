package com.google.android.gms.gcm;

import android.view.View;

/**
 * The views of an app bar under the name NewsDetailActivity binds them by; see {@link MultiRoleHolder#bind(View)}.
 */
public final class AboutAppViews extends MultiRoleHolder {

    private AboutAppViews(View bar) {
        super(bar);
    }

    public static AboutAppViews bind(View bar) {
        return new AboutAppViews(bar);
    }
}
