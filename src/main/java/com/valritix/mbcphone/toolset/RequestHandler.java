package com.valritix.mbcphone.toolset;

/**
 * A simple callback.
 *
 * @param <T> The type of the value
 */
public interface RequestHandler<T> {

    /**
     * The callback for receiving values.
     *
     * @param value The value for processing
     */
    void handleRequest(T value);

}
