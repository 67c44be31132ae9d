package app.callbacks;

import android.os.Bundle;

/**
 * callback для контроля за диалогами подтверждения/отмены
 */
public interface ConfirmDialogListener {

    /**
     * Обработка результата из диалога подтверждения
     *
     * @param resIntent параметры результата
     * @param isPositiveButtonPressed {@code true} если была нажата положительная кнопка (ок), иначе {@code false}
     */
    void onConfirmDialogResult(Bundle resIntent, boolean isPositiveButtonPressed);

}
