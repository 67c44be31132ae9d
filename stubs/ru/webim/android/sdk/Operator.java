// Replaces Operator of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk;

public interface Operator {

    String getId();

    String getName();

    String getAvatarUrl();
}
