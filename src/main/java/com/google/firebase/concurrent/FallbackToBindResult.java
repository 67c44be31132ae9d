package com.google.firebase.concurrent;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Continuation of the messaging broadcast by kind. Kind 2 (the only one) ends a broadcast handed to
 * the bound service with its result code, 403, whatever the binding gave.
 */
public final class FallbackToBindResult implements Continuation {

    private static final int FALLBACK_TO_BIND = 403;

    public final int kind;

    public FallbackToBindResult(int kind) {
        this.kind = kind;
    }

    @Override
    public Object then(Task task) {
        return FALLBACK_TO_BIND;
    }
}
