/*
 * Holds one shared ResponseParser, built with 14 when the class initializes.
 */
package tech.brisavik.sdk.core;

public abstract class KeyCache {
    public static final ResponseParser cache;

    static {
        cache = new ResponseParser(14);
    }
}
