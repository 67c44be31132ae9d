package tech.brisavik.sdk.core;

import java.util.ArrayList;

/**
 * The pending-request list under the name ApiTask reads it by; see {@link PendingRequests#pending}.
 */
public final class TaskRegistry {

    public static final ArrayList tasks = PendingRequests.pending;

    private TaskRegistry() {
    }
}
