// Replaces the resender of the SDK's unsent messages (UnsentMessageResender) of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk.impl;

import java.util.List;

import ru.webim.android.sdk.Message;
import ru.webim.android.sdk.MessageStream;
import ru.webim.android.sdk.MessageTracker;

/**
 * Sends again the visitor messages that stayed unsent, while the session runs.
 */
public final class UnsentMessageResender implements MessageTracker.GetMessagesCallback {

    /**
     * The stream the messages are sent through.
     */
    public final MessageStream stream;
    /**
     * Set while the session runs; a stopped session sends nothing.
     */
    public boolean running;

    public UnsentMessageResender(MessageStream stream) {
        this.stream = stream;
    }

    @Override
    public void receive(List<? extends Message> messages) {
        if (!running) {
            return;
        }
        for (Message message : messages) {
            if (message.getSendStatus() == Message.SendStatus.SENDING) {
                stream.resendMessage(message, null);
            }
        }
    }
}
