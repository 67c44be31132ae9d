// Replaces ServerConfigsResponse of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk.impl.items.responses;

/**
 * Settings of the chat account; the stand-in has only the switch of the input hints.
 */
public class ServerConfigsResponse {

    private final boolean hintsEnabled;

    public ServerConfigsResponse(boolean hintsEnabled) {
        this.hintsEnabled = hintsEnabled;
    }

    public boolean isHintsEnabled() {
        return hintsEnabled;
    }
}
