/*
 * Maps SecurityEvent ordinals to switch case numbers, giving PasswordIncorrect case 1 and every
 * other event 0. A constant missing at runtime is ignored.
 */
package tech.brisavik.sdk.core;

public abstract class PasswordSwitchMap {
    public static final int[] $SwitchMap$tech$brisavik$sdk$v5$SecurityEvent = new int[SecurityEvent.values().length];

    static {
        try {
            $SwitchMap$tech$brisavik$sdk$v5$SecurityEvent[SecurityEvent.PasswordIncorrect.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
    }
}
