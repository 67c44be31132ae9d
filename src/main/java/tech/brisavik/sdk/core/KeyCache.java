package tech.brisavik.sdk.core;

import common.ModeTask;

/**
 * Holder for a single shared cache created once when the class loads.
 */
public abstract class KeyCache {
    public static final ModeTask cache;

    static {
        cache = new ModeTask(14);
    }
}
