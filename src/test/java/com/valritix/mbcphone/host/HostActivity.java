package com.valritix.mbcphone.host;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The device's current focus of an Activity for the JVM host: the view its window holds focused
 * (a field the user tapped). Robolectric's Activity reports only a view set with setCurrentFocus,
 * so the forms that finish a focused field's edit before they go on found none.
 */
@Implements(Activity.class)
public class HostActivity extends ShadowActivity {

    @Implementation
    @Override
    protected View getCurrentFocus() {
        return realActivity.getWindow() == null ? null : realActivity.getWindow().getCurrentFocus();
    }
}
