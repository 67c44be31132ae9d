package app.callbacks;

/**
 * Prepares form state and validates field input.
 */
public interface FormSetup {
    /**
     * Производится настройка состояния формы.
     */
    void setupForm();

    /**
     * Производится проверка корректности заполнения полей формы.
     * @return Результат проверки.
     */
    boolean checkControls();
}
