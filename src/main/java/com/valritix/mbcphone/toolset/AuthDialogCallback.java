/*
 * Routes an AuthActivity's dialog results: a confirmed prompt opens the app's own package page
 * through ViewFinder, while a declined prompt or any alert result finishes the activity.
 */
package com.valritix.mbcphone.toolset;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.callbacks.ConfirmDialogListener;
import tools.ViewFinder;
import com.valritix.mbcphone.activities.AuthActivity;

public final class AuthDialogCallback implements ConfirmDialogListener, AlertDialogResultListener {

    public final AuthActivity activity;

    public AuthDialogCallback(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmDialogResult(Bundle context, boolean confirm) {
        if (confirm) {
            String packageName = activity.getPackageName();
            ViewFinder.openPackagePage(activity, packageName);
        } else {
            activity.finish();
        }
    }

    @Override
    public void onAlertDialogResult(Bundle context) {
        activity.finish();

    }

}
