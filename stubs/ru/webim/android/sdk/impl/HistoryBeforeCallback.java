// Replaces HistoryBeforeCallback of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk.impl;

import java.util.List;

import ru.webim.android.sdk.Message;

/**
 * Result of reading older history: the messages, oldest first, and whether there are still
 * older ones.
 */
public interface HistoryBeforeCallback {

    void onSuccess(List<? extends Message> messages, boolean hasMore);
}
