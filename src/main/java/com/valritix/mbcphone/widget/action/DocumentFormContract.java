/*
 * Passes an intent that the caller built through unchanged to launch the form. The result comes
 * back as an ActivityResult whose intent is a copy, or a new empty intent, with
 * IS_DOCUMENT_FORM_FINISHED set to true.
 */
package com.valritix.mbcphone.widget.action;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

public final class DocumentFormContract
        extends ActivityResultContract {

    @Override
    public final Intent createIntent(Context context, Object input) {
        // The input must already be an Intent, or this cast fails.
        return (Intent) input;
    }

    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        intent = intent == null ? new Intent() : new Intent(intent);
        intent.putExtra("IS_DOCUMENT_FORM_FINISHED", true);

        return new ActivityResult(resultCode, intent);
    }
}
