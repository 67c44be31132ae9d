package com.valritix.mbcphone.toolset.utils;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.AlertDialogResultListener;

/**
 * The app's dialogs under the name the main page and the field widgets call them by; see
 * {@link DialogHelper}, which this class extends.
 */
public abstract class DialogUtils extends DialogHelper {

    /**
     * See {@link DialogHelper#showMessageDialog(Context, CharSequence, Bundle, AlertDialogResultListener)}.
     */
    public static void showAlert(Context context, CharSequence message, Bundle resultData, AlertDialogResultListener listener) {
        showMessageDialog(context, message, resultData, listener);
    }

    /**
     * See {@link DialogHelper#showWarningWithListener(AppCompatActivity, String, AlertDialogResultListener)}.
     */
    public static void showMessage(AppCompatActivity activity, String message, AlertDialogResultListener listener) {
        showWarningWithListener(activity, message, listener);
    }
}
