// Replaces MessageListener of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk;

/**
 * Changes of the message history shown by a tracker.
 */
public interface MessageListener {

    void allMessagesRemoved();

    /**
     * A new message; it stands before the message "before", or at the end when that is null.
     */
    void messageAdded(Message before, Message message);

    void messageChanged(Message from, Message to);

    void messageRemoved(Message message);
}
