package com.google.firebase.messaging;

/**
 * A push token as stored: a the token, b the app version it was issued for, c when it was stored
 * (milliseconds).
 */
public final class r_2 {

    public final String a;
    public final String b;
    public final long c;

    public r_2(String token, String appVersion, long timestamp) {
        a = token;
        b = appVersion;
        c = timestamp;
    }
}
