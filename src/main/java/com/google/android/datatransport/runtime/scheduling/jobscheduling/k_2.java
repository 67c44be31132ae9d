package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;

/**
 * What an upload hands on when it ends: d_2 schedules the next attempt for a context, i is the
 * store of client metrics that a sent upload resets.
 */
public final class k_2 {

    public final WorkScheduler d_2;
    public final ClientHealthMetricsStore i;

    public k_2(WorkScheduler scheduler, ClientHealthMetricsStore metricsStore) {
        d_2 = scheduler;
        i = metricsStore;
    }
}
