package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

/**
 * The start of uploading: every context with stored events (b) is scheduled on c.
 */
public final class m_2 {

    public final EventStore b;
    public final WorkScheduler c;

    public m_2(EventStore store, WorkScheduler scheduler) {
        b = store;
        c = scheduler;
    }
}
