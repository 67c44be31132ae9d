package app.callbacks;

/**
 * Обработчик callback'ов по подтверждению отмены
 */
public interface CancelConfirmListener {
    /**
     * Подтверждение отмены операции
     */
    void confirmCancel();
}
