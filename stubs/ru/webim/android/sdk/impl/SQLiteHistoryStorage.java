// Replaces SQLiteHistoryStorage of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import ru.webim.android.sdk.Message;

/**
 * The history of the chat; the stand-in keeps it in memory for the life of the session.
 */
public final class SQLiteHistoryStorage implements HistoryStorage {

    private final List<Message> messages = new ArrayList<>();

    // Entry point of a deferred history update.
    public static void c(SQLiteHistoryStorage storage, List list, HistoryStorage.UpdateHistoryCallback callback, Set set) {
        storage.receiveHistoryUpdate(list, set, callback);
    }

    @Override
    public synchronized int size() {
        return messages.size();
    }

    @Override
    public synchronized List<Message> getRange(int from, int to) {
        int start = Math.max(0, from);
        int end = Math.min(messages.size(), to);
        if (start >= end) {
            return Collections.emptyList();
        }
        return new ArrayList<>(messages.subList(start, end));
    }

    @Override
    public synchronized int indexOf(Message.Id id) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getClientSideId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public synchronized void receiveHistoryUpdate(List<? extends Message> update, Set<Message.Id> deleted, UpdateHistoryCallback callback) {
        if (update != null) {
            for (Message message : update) {
                int index = indexOf(message.getClientSideId());
                if (index >= 0) {
                    Message old = messages.set(index, message);
                    callback.onHistoryChanged(old, message);
                } else {
                    messages.add(message);
                    callback.onHistoryAdded(null, message);
                }
            }
        }
        if (deleted != null) {
            for (Message.Id id : deleted) {
                int index = indexOf(id);
                if (index >= 0) {
                    callback.onHistoryDeleted(messages.remove(index));
                }
            }
        }
        callback.endOfBatch();
    }

    /**
     * Puts older messages before the history, keeping their order.
     */
    public synchronized void insertOlder(List<? extends Message> older) {
        messages.addAll(0, older);
    }

    public synchronized void clear() {
        messages.clear();
    }
}
