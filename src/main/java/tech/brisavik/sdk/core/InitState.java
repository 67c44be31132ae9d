package tech.brisavik.sdk.core;

/**
 * Enumeration representing the initial state of a system or component.
 */
public enum InitState {
    /**
     * Declared from least to most ready; ordinal comparisons depend on this order.
     */
    NOT_INITIALIZED,
    NOT_ACTIVATED,
    ACTIVATED
}
