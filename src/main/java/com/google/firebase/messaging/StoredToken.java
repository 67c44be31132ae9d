package com.google.firebase.messaging;

/**
 * A push token as stored: the token, the app version it was issued for and when it was stored
 * (milliseconds).
 */
public final class StoredToken {

    public final String token;
    public final String appVersion;
    public final long timestamp;

    public StoredToken(String token, String appVersion, long timestamp) {
        this.token = token;
        this.appVersion = appVersion;
        this.timestamp = timestamp;
    }
}
