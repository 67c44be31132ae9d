package com.altatro.paycontrol.sdk;

/**
 * Non-instantiable SDK holder class.
 */
public final class SdkConstants {
    /**
     * A private constructor prevents creating instances.
     */
    private SdkConstants() {
    }
}
