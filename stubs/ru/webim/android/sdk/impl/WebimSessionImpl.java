// Replaces WebimSessionImpl of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk.impl;

import ru.webim.android.sdk.FatalErrorHandler;
import ru.webim.android.sdk.MessageStream;
import ru.webim.android.sdk.Webim;
import ru.webim.android.sdk.WebimSession;

/**
 * A chat session kept on the device. While it runs, the visitor messages left unsent are sent
 * again when it resumes.
 */
public final class WebimSessionImpl implements WebimSession {

    private final MessageStreamImpl stream;
    private final FatalErrorHandler errorHandler;
    private final String accountName;
    private final Webim.PushSystem pushSystem;
    private final String pushToken;
    private final UnsentMessageResender resender;
    private boolean destroyed;

    public WebimSessionImpl(MessageStreamImpl stream, FatalErrorHandler errorHandler, String accountName,
                            Webim.PushSystem pushSystem, String pushToken) {
        this.stream = stream;
        this.errorHandler = errorHandler;
        this.accountName = accountName;
        this.pushSystem = pushSystem;
        this.pushToken = pushToken;
        this.resender = new UnsentMessageResender(stream);
    }

    @Override
    public void resume() {
        checkAlive();
        resender.running = true;
        MessageHolderImpl holder = stream.getHolder();
        SQLiteHistoryStorage storage = holder.getStorage();
        resender.receive(storage.getRange(0, storage.size()));
    }

    @Override
    public void pause() {
        resender.running = false;
    }

    @Override
    public void destroy() {
        if (!destroyed) {
            destroyed = true;
            resender.running = false;
            stream.destroy();
        }
    }

    @Override
    public MessageStream getStream() {
        checkAlive();
        return stream;
    }

    private void checkAlive() {
        if (destroyed) {
            throw new IllegalStateException("WebimSession is destroyed");
        }
    }

    public String getAccountName() {
        return accountName;
    }

    public FatalErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public Webim.PushSystem getPushSystem() {
        return pushSystem;
    }

    public String getPushToken() {
        return pushToken;
    }
}
