// Replaces MessageHolderImpl of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk.impl;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ru.webim.android.sdk.Message;
import ru.webim.android.sdk.MessageListener;
import ru.webim.android.sdk.MessageTracker;

/**
 * Keeps the history of the session and the trackers reading it; every change of the history goes
 * to the listeners of the trackers on the main thread.
 */
public final class MessageHolderImpl implements HistoryStorage.UpdateHistoryCallback {

    private final SQLiteHistoryStorage storage = new SQLiteHistoryStorage();
    private final List<MessageTrackerImpl> trackers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Entry point of a page of older history: the messages go before the history and to the
    // callback.
    public static void a(MessageHolderImpl holder, MessageTracker.GetMessagesCallback callback, int position, List messages,
                         boolean hasMore) {
        holder.receiveHistoryBefore(callback, position, messages);
    }

    private void receiveHistoryBefore(MessageTracker.GetMessagesCallback callback, int position, List<? extends Message> messages) {
        List<Message> older = new ArrayList<>();
        for (Message message : messages) {
            if (storage.indexOf(message.getClientSideId()) < 0) {
                older.add(message);
            }
        }
        storage.insertOlder(older);
        mainHandler.post(() -> callback.receive(older));
    }

    public SQLiteHistoryStorage getStorage() {
        return storage;
    }

    public MessageTrackerImpl newTracker(MessageListener listener) {
        MessageTrackerImpl tracker = new MessageTrackerImpl(this, listener, storage.size());
        synchronized (trackers) {
            trackers.add(tracker);
        }
        return tracker;
    }

    void removeTracker(MessageTrackerImpl tracker) {
        synchronized (trackers) {
            trackers.remove(tracker);
        }
    }

    /**
     * Puts the messages into the history: new ones at its end, known ones in place of the old.
     */
    public void update(List<? extends Message> messages, Set<Message.Id> deleted) {
        storage.receiveHistoryUpdate(messages, deleted, this);
    }

    public Message find(Message.Id id) {
        int index = storage.indexOf(id);
        return index >= 0 ? storage.getRange(index, index + 1).get(0) : null;
    }

    /**
     * Gives up to limit messages that stand before the index, oldest first, on the main thread.
     */
    void readBefore(int index, int limit, HistoryBeforeCallback callback) {
        int from = Math.max(0, index - limit);
        List<Message> page = storage.getRange(from, index);
        boolean hasMore = from > 0;
        mainHandler.post(() -> callback.onSuccess(page, hasMore));
    }

    private List<MessageTrackerImpl> trackersSnapshot() {
        synchronized (trackers) {
            return new ArrayList<>(trackers);
        }
    }

    @Override
    public void onHistoryAdded(Message before, Message message) {
        for (MessageTrackerImpl tracker : trackersSnapshot()) {
            mainHandler.post(() -> tracker.onAdded(before, message));
        }
    }

    @Override
    public void onHistoryChanged(Message from, Message to) {
        for (MessageTrackerImpl tracker : trackersSnapshot()) {
            mainHandler.post(() -> tracker.onChanged(from, to));
        }
    }

    @Override
    public void onHistoryDeleted(Message message) {
        for (MessageTrackerImpl tracker : trackersSnapshot()) {
            mainHandler.post(() -> tracker.onDeleted(message));
        }
    }

    @Override
    public void endOfBatch() {
    }

    /**
     * Drops the history; the trackers are told that every message was removed.
     */
    public void clear() {
        storage.clear();
        for (MessageTrackerImpl tracker : trackersSnapshot()) {
            mainHandler.post(tracker::onAllRemoved);
        }
    }
}
