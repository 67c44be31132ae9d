package com.google.firebase.messaging;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutionException;

/**
 * Background task on a messaging instance by kind: 0 gets its push token, 1 deletes it; the
 * outcome completes the given task source.
 */
public final class TokenTask implements Runnable {

    public final FirebaseMessaging messaging;
    public final TaskCompletionSource source;
    public final int kind;

    public TokenTask(FirebaseMessaging messaging, TaskCompletionSource source, int kind) {
        this.messaging = messaging;
        this.source = source;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        try {
            if (kind == 0) {
                source.setResult(Tasks.await(messaging.getToken()));
            } else {
                Tasks.await(messaging.deleteToken());
                source.setResult(null);
            }
        } catch (ExecutionException e) {
            source.setException(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            source.setException(e);
        }
    }
}
