package tech.brisavik.sdk.core;

public enum ActivationState {
    /**
     * Не активирован.
     */
    NOT_ACTIVATED,
    /**
     * Активирован.
     */
    ACTIVATED
}
