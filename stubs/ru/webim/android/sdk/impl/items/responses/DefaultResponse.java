// Replaces DefaultResponse of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk.impl.items.responses;

/**
 * Answer of a request; the error is null when the request succeeded.
 */
public class DefaultResponse {

    private final String error;

    public DefaultResponse(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
