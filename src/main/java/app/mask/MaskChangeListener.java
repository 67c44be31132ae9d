package app.mask;

/**
 * Receives every text change together with whether the mask is fully satisfied.
 */
public interface MaskChangeListener {

    /**
     * Метод вызывается при изменении текста.
     */
    void onTextChanged(
        boolean maskSatisfied, String newValue, String taill4
    );

}
