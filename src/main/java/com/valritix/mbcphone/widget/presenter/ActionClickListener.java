/*
 * Handles a click on one of two actions, chosen by index, by starting an activity for result from
 * the MainFragment held in the resolver's insets field, so the result is delivered back to that
 * fragment.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.ManageDevicesActivity;
import com.valritix.mbcphone.fragments.ControlQuestionsFragment;
import com.valritix.mbcphone.fragments.MainFragment;

import storage.CookieStorage;

public final class ActionClickListener implements View.OnClickListener {
    public final int index;
    public final StringResolver resolver;
    public final Context context;

    public ActionClickListener(StringResolver resolver, Context context, int index) {
        this.index = index;
        this.resolver = resolver;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                // Throws NullPointerException here if resolver is null, before any intent is
                // built.
                resolver.getClass();
                Intent intent = new Intent();
                intent.setClass(context, ManageDevicesActivity.class);

                // The insets field must hold a MainFragment, or the cast throws
                // ClassCastException.
                MainFragment fragment = (MainFragment) resolver.insets;
                if (fragment.getArguments() != null) {
                    // The fragment's arguments are copied first so that the explicit extras put
                    // after them override any keys they share.
                    intent.putExtras(fragment.getArguments());
                }

                intent.putExtra("BindActionType", 0);
                intent.putExtra("DeviceId", CookieStorage.getDeviceId(context));
                (fragment).startActivityForResult(intent, 35);
                break;

            default:
                resolver.getClass();
                // Any index other than 0 opens the control questions screen inside
                // ContainerActivity.
                intent = new Intent(context, ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", ActivityScreen.CONTROL_QUESTIONS);
                ((MainFragment) resolver.insets).startActivityForResult(intent, ControlQuestionsFragment.CONTROL_QUESTION_REQUEST_CODE);
                break;
        }
    }
}
