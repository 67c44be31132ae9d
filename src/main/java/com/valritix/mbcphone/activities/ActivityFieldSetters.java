package com.valritix.mbcphone.activities;

import com.valritix.mbcphone.screen.auth.activity.AuthPresenter;
import com.valritix.mbcphone.screen.auth.activity.AuthScreenController;
import com.valritix.mbcphone.screen.settings.bottommenu.BottomMenuSettingsPresenter;

/**
 * Sets the injected fields of the activities directly.
 */
public abstract class ActivityFieldSetters {
    public static void setAuthPresenter(AuthActivity activity, AuthPresenter presenter) {
        activity.presenter = presenter;
    }

    public static void setAuthPageOnClickListener(AuthActivity activity, AuthScreenController listener) {
        activity.authPageOnClickListener = listener;
    }

    public static void setBottomMenuPresenter(BottomMenuSettingsActivity activity, BottomMenuSettingsPresenter presenter) {
        activity.presenter = presenter;
    }
}
