package com.google.android.datatransport.runtime.scheduling.persistence;

/**
 * The store of the client's health metrics (M), which go out with the next upload:
 * loadClientMetrics reads them, resetClientMetrics starts them over once they are sent.
 */
public interface ClientHealthMetricsStore<M> {

    M loadClientMetrics();

    void resetClientMetrics();
}
