package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

/**
 * The start of uploading: every context with stored events (eventStore) is scheduled on
 * workScheduler.
 */
public final class ActiveContextsScheduler {

    public final EventStore eventStore;
    public final WorkScheduler workScheduler;

    public ActiveContextsScheduler(EventStore store, WorkScheduler scheduler) {
        eventStore = store;
        workScheduler = scheduler;
    }
}
