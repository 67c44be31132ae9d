/*
 * Each get call builds a DocumentTaskExecutor with its own new five-thread pool, so one executor
 * runs at most five tasks at once.
 */
package com.valritix.mbcphone.screen.modules;

import javax.inject.Provider;

import java.util.concurrent.Executors;

public final class ExecutorProvider implements Provider {

    @Override
    public final Object get() {
        DocumentTaskExecutor documentTaskExecutor = new DocumentTaskExecutor();
        documentTaskExecutor.executor = Executors.newFixedThreadPool(5);
        return documentTaskExecutor;
    }
}
