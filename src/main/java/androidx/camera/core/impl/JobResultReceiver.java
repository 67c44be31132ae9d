package androidx.camera.core.impl;

import java.io.Serializable;

import startup.StartupCallback;

/**
 * Receiver of the results of a background job: a result code with its data, each new value, and
 * the callback to tell when start-up is done.
 */
public interface JobResultReceiver {

    void onResult(int resultCode, Serializable data);

    void onValue(Object value);

    void whenStartupDone(StartupCallback callback);
}
