/*
 * A Kotlin function type whose single method merges two values into one result.
 */
package app.listeners2;

import kotlin.Function;

public interface Combiner extends Function {
    Object combine(Object value1, Object value2);
}
