package com.valritix.mbcphone.screen.modules;

import factory.ExecutorSupplier;

import java.util.concurrent.Executors;

public final class ExecutorProvider implements ExecutorSupplier {

    @Override
    public final Object get() {
        DocumentTaskExecutor documentTaskExecutor = new DocumentTaskExecutor();
        // At most 5 requests run at once; further ones wait in the queue.
        documentTaskExecutor.executor = Executors.newFixedThreadPool(5);
        return documentTaskExecutor;
    }
}
