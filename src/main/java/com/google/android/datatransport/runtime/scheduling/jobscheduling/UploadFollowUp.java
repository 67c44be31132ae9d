package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;

/**
 * What an upload hands on when it ends: workScheduler schedules the next attempt for a context,
 * clientHealthMetricsStore is the store of client metrics that a sent upload resets.
 */
public final class UploadFollowUp {

    public final WorkScheduler workScheduler;
    public final ClientHealthMetricsStore clientHealthMetricsStore;

    public UploadFollowUp(WorkScheduler scheduler, ClientHealthMetricsStore metricsStore) {
        workScheduler = scheduler;
        clientHealthMetricsStore = metricsStore;
    }
}
