package com.altatro.paycontrol.sdk;

import retry.RetryPolicy;

/**
 * Holds the shared retry policy.
 */
public abstract class RetryConfig {
    /**
     * Shared retry policy instance.
     */
    public static final RetryPolicy RETRY_POLICY = new RetryPolicy(11);
}
