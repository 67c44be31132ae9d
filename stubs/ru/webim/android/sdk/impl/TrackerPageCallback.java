// Replaces the page callback of the SDK's message tracker (TrackerPageCallback) of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk.impl;

import java.util.ArrayList;
import java.util.List;

import ru.webim.android.sdk.Message;
import ru.webim.android.sdk.MessageTracker;

/**
 * Gives a page to the caller of a tracker: at most the asked number of the newest messages of the
 * page, oldest first, and moves the tracker back past them.
 */
public final class TrackerPageCallback implements MessageTracker.GetMessagesCallback {

    private final MessageTrackerImpl tracker;
    private final int limit;
    private final MessageTracker.GetMessagesCallback callback;

    public TrackerPageCallback(MessageTrackerImpl tracker, int limit, MessageTracker.GetMessagesCallback callback) {
        this.tracker = tracker;
        this.limit = limit;
        this.callback = callback;
    }

    @Override
    public void receive(List<? extends Message> messages) {
        List<Message> page = new ArrayList<>(messages);
        if (page.size() > limit) {
            page = new ArrayList<>(page.subList(page.size() - limit, page.size()));
        }
        tracker.deliveredFrom = Math.max(0, tracker.deliveredFrom - page.size());
        callback.receive(page);
    }
}
