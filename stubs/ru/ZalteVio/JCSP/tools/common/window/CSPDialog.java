// Replaces part of the crypto provider's CSP (outside code that no registry serves): GOST crypto on Bouncy Castle.
package ru.ZalteVio.JCSP.tools.common.window;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the CSP dialogs. A dialog ends once, with a result code (RESULT_OK or RESULT_CANCEL) and a
 * result object, which go to the listener the CSP set, and the dialog activity finishes.
 */
public abstract class CSPDialog extends DialogFragment implements DialogConstants {

    /**
     * Receives the result of the dialog the CSP asked for.
     */
    public interface ResultListener {
        void onDialogResult(int pinType, int resultCode, Object result);
    }

    private static volatile ResultListener resultListener;

    /** Version of the dialog protocol the activity speaks. */
    protected int currentVersion;
    private volatile boolean callingEndDialog;

    public static void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void setCurrentVersion(int version) {
        this.currentVersion = version;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    /**
     * True once the dialog has started to end.
     */
    public boolean isCallingEndDialog() {
        return callingEndDialog;
    }

    protected Bundle args() {
        Bundle args = getArguments();
        return args != null ? args : new Bundle();
    }

    /**
     * Ends the dialog with a result; later calls do nothing.
     */
    public void endDialog(int resultCode, Object result) {
        if (callingEndDialog) {
            return;
        }
        callingEndDialog = true;
        ResultListener listener = resultListener;
        if (listener != null) {
            listener.onDialogResult(args().getInt(EXTRA_PIN_TYPE), resultCode, result);
        }
        if (getShowsDialog() && getDialog() != null) {
            dismissAllowingStateLoss();
        }
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Closing the dialog from outside counts as cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        endDialog(RESULT_CANCEL, null);
    }
}
