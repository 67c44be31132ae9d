package androidx.camera.core.impl;

import java.io.Serializable;

import startup.StartupCallback;

/**
 * Receiver of the results of a background job: b a result code with its data, e each new value,
 * g the callback to tell when start-up is done.
 */
public interface JobResultReceiver {

    void b(int resultCode, Serializable data);

    void e(Object value);

    void g(StartupCallback callback);
}
