// Replaces the message tracker of the SDK (MessageTrackerImpl) of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk.impl;

import ru.webim.android.sdk.Message;
import ru.webim.android.sdk.MessageListener;
import ru.webim.android.sdk.MessageTracker;

/**
 * Message tracker: reads the history from the newest message back, page by page, and reports the
 * changes of the messages it has given out to its listener.
 */
public final class MessageTrackerImpl implements MessageTracker {

    private final MessageHolderImpl holder;
    private final MessageListener listener;
    /**
     * Index in the history of the oldest message given out; the messages added later are reported
     * through the listener.
     */
    int deliveredFrom;
    /**
     * Callback of the page request in progress.
     */
    public MessageTracker.GetMessagesCallback pageCallback;
    /**
     * Size of the page request in progress.
     */
    public int pageLimit;
    /**
     * Set while a page is read.
     */
    public boolean reading;
    private boolean destroyed;

    MessageTrackerImpl(MessageHolderImpl holder, MessageListener listener, int historySize) {
        this.holder = holder;
        this.listener = listener;
        this.deliveredFrom = historySize;
    }

    @Override
    public void getNextMessages(int limit, GetMessagesCallback callback) {
        if (destroyed) {
            throw new IllegalStateException("MessageTracker is destroyed");
        }
        if (reading) {
            throw new IllegalStateException("Messages are already being read");
        }
        if (limit <= 0) {
            throw new IllegalArgumentException("limit must be positive");
        }
        reading = true;
        pageCallback = callback;
        pageLimit = limit;
        holder.readBefore(deliveredFrom, limit, (messages, hasMore) -> {
            // The request is cleared before delivery, so the callback may ask for the next page.
            MessageTracker.GetMessagesCallback pending = pageCallback;
            int pendingLimit = pageLimit;
            pageCallback = null;
            pageLimit = 0;
            if (pending != null && !destroyed) {
                new TrackerPageCallback(this, pendingLimit, pending).receive(messages);
            }
            reading = false;
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        holder.removeTracker(this);
    }

    void onAdded(Message before, Message message) {
        if (!destroyed) {
            listener.messageAdded(before, message);
        }
    }

    void onChanged(Message from, Message to) {
        if (!destroyed) {
            listener.messageChanged(from, to);
        }
    }

    void onDeleted(Message message) {
        if (!destroyed) {
            deliveredFrom = Math.min(deliveredFrom, holder.getStorage().size());
            listener.messageRemoved(message);
        }
    }

    void onAllRemoved() {
        if (!destroyed) {
            deliveredFrom = 0;
            listener.allMessagesRemoved();
        }
    }
}
