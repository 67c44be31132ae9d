package com.altatro.paycontrol.sdk;

/**
 * Supported push notification providers.
 */
public enum PushProvider {

    /**
     * Google Firebase Cloud Messaging (FCM).
     */
    Firebase,

    /**
     * Huawei Mobile Services (HMS) Push Kit.
     */
    HMS
}
