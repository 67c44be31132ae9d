// Replaces HistoryStorage of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk.impl;

import java.util.List;
import java.util.Set;

import ru.webim.android.sdk.Message;

/**
 * Where the history of the chat is kept, oldest message first.
 */
public interface HistoryStorage {

    int size();

    /**
     * Messages from index "from" (inclusive) to "to" (exclusive).
     */
    List<Message> getRange(int from, int to);

    int indexOf(Message.Id id);

    /**
     * Applies a batch of changes: the messages are added or replace those with their ids, the
     * ids in "deleted" are removed.
     */
    void receiveHistoryUpdate(List<? extends Message> messages, Set<Message.Id> deleted, UpdateHistoryCallback callback);

    interface UpdateHistoryCallback {
        void onHistoryAdded(Message before, Message message);

        void onHistoryChanged(Message from, Message to);

        void onHistoryDeleted(Message message);

        void endOfBatch();
    }
}
