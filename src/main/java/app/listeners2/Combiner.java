package app.listeners2;

import callbacks.Callback;

/**
 * Callback that takes two values and returns one combined value.
 */
public interface Combiner extends Callback {
    Object combine(Object value1, Object value2);
}
