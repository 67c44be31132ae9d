/*
 * Replaces com.google.firebase.heartbeatinfo.DefaultHeartBeatController (firebase-common 20.1 and
 * later; the served firebase-common 20.0.0 has only DefaultHeartBeatInfo). A plain stand-in: it
 * holds the parts the real controller records heartbeats with and records none; only the member
 * the application calls, c, the component factory.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Qualified;

import java.util.Set;
import java.util.concurrent.Executor;

public final class DefaultHeartBeatController {

    private final Context context;
    private final String persistenceKey;
    private final Set<HeartBeatConsumer> consumers;
    private final Executor backgroundExecutor;

    private DefaultHeartBeatController(Context context, String persistenceKey, Set<HeartBeatConsumer> consumers,
            Executor backgroundExecutor) {
        this.context = context;
        this.persistenceKey = persistenceKey;
        this.consumers = consumers;
        this.backgroundExecutor = backgroundExecutor;
    }

    /**
     * The controller of one app, built from its components; executorKey names the background
     * executor.
     */
    public static DefaultHeartBeatController c(Qualified executorKey, ComponentContainer container) {
        return new DefaultHeartBeatController(container.get(Context.class),
                container.get(FirebaseApp.class).getPersistenceKey(), container.setOf(HeartBeatConsumer.class),
                (Executor) container.get(executorKey.type));
    }
}
