package app.listeners2;

import callbacks.Callback;

/**
 * Marker type that adds nothing beyond the Callback it extends.
 */
public interface Transformer extends Callback {}
