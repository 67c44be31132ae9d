/*
 * Turns a yes/no answer from a confirm dialog into navigation, with the action picked by the kind
 * fixed at construction. Kind 0 opens the PC keys migration flow; any other kind starts
 * ManagePushActivity for a result. A "no" answer does nothing for either kind.
 */
package com.valritix.mbcphone.toolset.utils;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.ConfirmDialogListener;

import com.valritix.mbcphone.activities.ManagePushActivity;

public final class ConfirmResultHandler implements ConfirmDialogListener {

    public final AppCompatActivity activity;
    public final int kind;

    public ConfirmResultHandler(AppCompatActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onConfirmDialogResult(Bundle resultData, boolean isYes) {
        switch (kind) {
            case 0:
                if (isYes) {
                    FormUiUtils.openPcKeysMigration(activity);
                }
                return;

            default:
                if (isYes) {
                    // The new screen gets a copy of this activity's own extras. "BindActionType"
                    // is then set to 5, replacing any copied value under that key. The result
                    // comes back to this activity under request code 45.
                    Intent intent = new Intent(activity, ManagePushActivity.class);
                    Intent data = activity.getIntent();
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    intent.putExtra("BindActionType", 5);
                    activity.startActivityForResult(intent, 45);
                }
        }
    }
}
