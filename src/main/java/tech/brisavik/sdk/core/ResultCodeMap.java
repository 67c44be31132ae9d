/*
 * Maps TimeCorrectionResult ordinals to case numbers 1 to 4 that a switch can test; slots for
 * constants not listed stay 0.
 */
package tech.brisavik.sdk.core;

/**
 * Таблица соответствия значений {@link TimeCorrectionResult} номерам ветвей switch.
 */
public abstract class ResultCodeMap {

    /**
     * The array is sized from values(), so every ordinal has a slot.
     */
    public static final int[] $SwitchMap$tech$brisavik$sdk$v5$TimeCorrectionResult = new int[TimeCorrectionResult.values().length];

    static {
        // Each write has its own NoSuchFieldError catch, so a missing constant leaves its slot 0
        // without stopping the static initializer or the writes that follow.
        try {
            $SwitchMap$tech$brisavik$sdk$v5$TimeCorrectionResult[TimeCorrectionResult.TIME_ALREADY_CORRECT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$TimeCorrectionResult[TimeCorrectionResult.TIME_CORRECTED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$TimeCorrectionResult[TimeCorrectionResult.ERROR_CONNECTIVITY_ISSUE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$tech$brisavik$sdk$v5$TimeCorrectionResult[TimeCorrectionResult.CANCELLED_BY_USER.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
    }
}
