/*
 * Opens a ContainerActivity screen chosen by index when clicked, started from the stored context
 * and not for a result.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;

public final class OpenContainerClickListener implements View.OnClickListener {
    public final int index;
    public final Context context;

    public OpenContainerClickListener(Context context, int index) {
        this.index = index;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                Intent intent = new Intent(context, ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", ActivityScreen.FREE_DOCUMENTS);
                // No new-task flag is set, so the stored context is expected to be an activity.
                context.startActivity(intent);
                break;
            // Any index other than 0 opens the news screen with ObligatoryOnly set to true.
            default:
                intent = new Intent(context, ContainerActivity.class);
                intent.putExtra("ObligatoryOnly", true);
                intent.putExtra("TARGET_FRAGMENT", ActivityScreen.NEWS);
                context.startActivity(intent);
                break;
        }
    }
}
