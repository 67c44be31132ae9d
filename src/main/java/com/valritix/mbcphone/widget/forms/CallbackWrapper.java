/*
 * Implements three unrelated callback interfaces with one object whose four final fields are read
 * differently by each. execute casts the fields to a scheduler owner and a transport context and
 * reschedules work. onConfirmDialogResult uses selector to pick one of six form listeners' static
 * handlers. onSuccess forwards a message page to MessageHolderImpl. The creator must supply target
 * and argument of the types the invoked method casts to, or a ClassCastException is thrown.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.view.View;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.valritix.mbcphone.widget.fields.model.FormField;

import app.callbacks.ConfirmDialogListener;

import java.util.List;

import ru.webim.android.sdk.MessageTracker;
import ru.webim.android.sdk.impl.HistoryBeforeCallback;
import ru.webim.android.sdk.impl.MessageHolderImpl;

public final class CallbackWrapper implements
        SynchronizationGuard.CriticalSection, ConfirmDialogListener, HistoryBeforeCallback {

    public final Object target;

    public final int position;

    /**
     * Read only by onConfirmDialogResult: values 0 to 4 pick a specific listener, and any other
     * value falls through to ReferencePetitionFieldsListener.
     */
    public final int selector;

    public final Object argument;

    public CallbackWrapper(Object target, int position, int selector, Object argument) {
        this.selector = selector;
        this.target = target;
        this.argument = argument;
        this.position = position;
    }

    /**
     * Passes position plus one to the scheduler, e.g. position 2 schedules with 3; there is no
     * result, so it returns null.
     */
    @Override
    public Object execute() {
        com.google.android.datatransport.runtime.scheduling.jobscheduling.UploadFollowUp owner = (com.google.android.datatransport.runtime.scheduling.jobscheduling.UploadFollowUp) this.target;
        com.google.android.datatransport.runtime.TransportContext context = (com.google.android.datatransport.runtime.TransportContext) argument;
        owner.workScheduler.schedule(context, position + 1);
        return null;
    }

    @Override
    public void onConfirmDialogResult(Bundle args, boolean positiveButton) {
        // The selector picks the listener that receives the dialog result
        switch (selector) {
            case 0: {
                View v = (View) argument;
                int n = position;
                EnableServicePetitionFieldsListener listener = (EnableServicePetitionFieldsListener) target;
                EnableServicePetitionFieldsListener.onConfirmResult(listener, v, n, args, positiveButton);
                break;
            }
            case 1: {
                View v = (View) argument;
                int n = position;
                FreeDocumentFieldsListener listener = (FreeDocumentFieldsListener) target;
                FreeDocumentFieldsListener.onConfirmResult(listener, v, n, args, positiveButton);
                break;
            }
            case 2: {
                View v = (View) argument;
                int n = position;
                InvoiceFieldsListener listener = (InvoiceFieldsListener) target;
                InvoiceFieldsListener.onDeleteConfirmed(listener, v, n, args, positiveButton);
                break;
            }
            case 3: {
                // Unlike the other cases, this argument is a FormField rather than a View.
                FormField f = (FormField) argument;
                int n = position;
                IssueCreditPetitionFieldsListener listener = (IssueCreditPetitionFieldsListener) target;
                IssueCreditPetitionFieldsListener.confirmCreditDocsDeletion(listener, f, n, args, positiveButton);
                break;
            }
            case 4: {
                View v = (View) argument;
                int n = position;
                OneTimeServiceFieldsListener listener = (OneTimeServiceFieldsListener) target;
                OneTimeServiceFieldsListener.deleteAccount(listener, v, n, args, positiveButton);
                break;
            }
            // Every selector outside 0 to 4 lands here, so a wrong selector reaches this listener
            // rather than failing early.
            default: {
                View v = (View) argument;
                int n = position;
                ReferencePetitionFieldsListener listener = (ReferencePetitionFieldsListener) target;
                ReferencePetitionFieldsListener.invokeDeleteButtonClick(listener, v, n, args, positiveButton);
                break;
            }
        }
    }

    @Override
    public void onSuccess(List messages, boolean hasMore) {
        // target and argument are read as the holder and the caller's messages callback; position
        // is passed through unchanged alongside the page and its hasMore flag.
        MessageHolderImpl holder = (MessageHolderImpl) target;
        MessageTracker.GetMessagesCallback callback = (MessageTracker.GetMessagesCallback) argument;
        MessageHolderImpl.a(holder, callback, position, messages, hasMore);
    }
}
