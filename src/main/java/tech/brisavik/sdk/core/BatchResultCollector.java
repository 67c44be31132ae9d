/*
 * Receives one callback per batch item and files it into one of two lists by whether it carries a
 * result. onError instead aborts the whole batch by setting the shared flag, releasing the latch
 * fully and reporting a fix failure. The lists, latch and flag array are the caller's own objects
 * held by reference, so the caller sees every change.
 */
package tech.brisavik.sdk.core;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import app.rennetia.error.ResponseHandler;
import app.rennetia.error.BaseError;

/**
 * Sorts per-item responses into four lists and counts the latch down once per response, so a
 * waiter can block until every item reported. The items' tasks answer from a pool's threads at
 * once, so the lists are added to under this collector's lock.
 */
public final class BatchResultCollector implements ResponseHandler {
    public final ArrayList sharedItems;
    public final ArrayList ownedItems;
    public final CountDownLatch latch;
    public final ArrayList errorItems;
    public final ArrayList fallbackItems;
    /**
     * Only index 0 is used, and onError sets it. Holding the flag in an array lets the caller read
     * the same flag through its own reference.
     */
    public final boolean[] doneFlags;
    public final int expectedCount;
    public final com.valritix.mbcphone.paycontrol.transactions.PCOperationFixerCallback handler;


    public BatchResultCollector(final ArrayList sharedItems, final ArrayList ownedItems,
                            final CountDownLatch latch, final ArrayList errorItems,
                            final ArrayList fallbackItems, final boolean[] doneFlags,
                            final int expectedCount, final com.valritix.mbcphone.paycontrol.transactions.PCOperationFixerCallback handler) {
        super();
        this.sharedItems = sharedItems;
        this.ownedItems = ownedItems;
        this.latch = latch;
        this.errorItems = errorItems;
        this.fallbackItems = fallbackItems;
        this.doneFlags = doneFlags;
        this.expectedCount = expectedCount;
        this.handler = handler;
    }

    @Override
    public void onError(final BaseError fixResult) {
        this.doneFlags[0] = true;
        // Counts down expectedCount times so that a waiter is released even though no more item
        // responses arrive. CountDownLatch ignores extra countDowns once it reaches zero.
        for (int signProgressToken = 0; signProgressToken < this.expectedCount; ++signProgressToken) {
            this.latch.countDown();
        }

        PCSDK.runCallback(new OperationFixFailedTask(this.handler, fixResult, 0));
    }

    @Override
    public synchronized void onResult(final ErrorResponse submissionSuccess) {
        // A non-null result goes to errorItems and a null one to fallbackItems. When result is
        // set, session must be non-null, because session.sessionId is read.
        if (submissionSuccess.result != null) {
            String requestWrapper = submissionSuccess.session.sessionId;
            this.errorItems.add(submissionSuccess);
        } else {
            this.fallbackItems.add(submissionSuccess);
        }

        // Exactly one countDown per response, whichever list it joined.
        this.latch.countDown();
    }

    @Override
    public synchronized void onOperation(final AutoSignResponse completionResult) {
        // Same split as onResult: a non-null result goes to sharedItems, a null one to ownedItems,
        // and session must be non-null in the first case.
        if (completionResult.result != null) {
            String requestWrapper = completionResult.session.sessionId;
            this.sharedItems.add(completionResult);
        } else {
            this.ownedItems.add(completionResult);
        }

        this.latch.countDown();
    }
}
