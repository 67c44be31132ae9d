package com.altatro.paycontrol.sdk;

/**
 * Device registration info for PayControl push notifications.
 *
 * <p>This immutable value object holds the provider type and device token
 * for FCM or HMS push messaging.
 */
public final class PushRegistration {
    /**
     * Both fields are public and final; null is not rejected, so a registration may carry a null
     * provider or token.
     */
    public final PushProvider provider;
    public final String token;

    /**
     * Creates a new PushRegistration instance.
     *
     * @param provider the push provider (Firebase or HMS)
     * @param token device registration token
     */
    public PushRegistration(PushProvider provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
