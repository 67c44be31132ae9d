package app.listeners2;

import kotlin.Function;

/**
 * Marker type that adds nothing beyond the Callback it extends.
 */
public interface Transformer extends Function {}
