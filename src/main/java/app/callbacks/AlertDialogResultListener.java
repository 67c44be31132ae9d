package app.callbacks;

import android.os.Bundle;

/**
 * Called with the data the dialog returns when it closes.
 */
public interface AlertDialogResultListener {
    /**
     * Обработка результата из диалога
     */
    void onAlertDialogResult(Bundle returnData);
}
