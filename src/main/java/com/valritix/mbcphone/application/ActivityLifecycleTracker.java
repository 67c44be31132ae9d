package com.valritix.mbcphone.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

/**
 * Follows the app's activities for the managers that work with the activity on screen: the push
 * services are bound to an app screen (an AppCompatActivity, which the push dialogs need) while it
 * is resumed, and the action manager watches the fragments of every activity it handles from the
 * moment the activity is created.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private final MBSClient application;

    public ActivityLifecycleTracker(MBSClient application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Registered while the activity is created, before any of its fragments is resumed.
        if (activity instanceof FragmentActivity) {
            application.getActionManager().subscribeToLifecycleIfNeeded((FragmentActivity) activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            application.getPushManager().bindPushServices(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            application.getPushManager().unBindPushServices(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
