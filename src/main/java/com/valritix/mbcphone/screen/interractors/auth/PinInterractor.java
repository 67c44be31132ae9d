package com.valritix.mbcphone.screen.interractors.auth;

/**
 * Интерфейс для установки пин кода
 */

public interface PinInterractor {
    /**
     * Returns the PIN hash right away, before the server replies.
     */
    String setPin(String pin, String userSessionId, String deviceId, String salt);
}
