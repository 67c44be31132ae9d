/*
 * Holds one ExecutorProvider that every user of this class shares.
 */
package com.valritix.mbcphone.screen.modules;

public abstract class ExecutorModule {
    public static final ExecutorProvider provider = new ExecutorProvider();
}
