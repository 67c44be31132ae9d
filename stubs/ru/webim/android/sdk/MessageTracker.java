// Replaces MessageTracker of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk;

import java.util.List;

/**
 * Reads the history page by page from the newest message back and reports later changes to its
 * listener.
 */
public interface MessageTracker {

    /**
     * Gives up to limit messages older than those given before, oldest first.
     */
    void getNextMessages(int limit, GetMessagesCallback callback);

    void destroy();

    interface GetMessagesCallback {
        void receive(List<? extends Message> messages);
    }
}
