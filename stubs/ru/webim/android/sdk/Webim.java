// Replaces Webim of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk;

import android.content.Context;

import ru.webim.android.sdk.impl.MessageStreamImpl;
import ru.webim.android.sdk.impl.WebimSessionImpl;

public final class Webim {

    private Webim() {
    }

    public enum PushSystem {
        FCM, GCM, HPK, NONE
    }

    public static SessionBuilder newSessionBuilder() {
        return new SessionBuilder();
    }

    /**
     * Settings of a chat session; build() opens it.
     */
    public static final class SessionBuilder {
        private Context context;
        private FatalErrorHandler errorHandler;
        private String accountName;
        private String location;
        private PushSystem pushSystem = PushSystem.NONE;
        private String pushToken;
        private String visitorFieldsJson;

        public SessionBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public SessionBuilder setErrorHandler(FatalErrorHandler errorHandler) {
            this.errorHandler = errorHandler;
            return this;
        }

        public SessionBuilder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public SessionBuilder setLocation(String location) {
            this.location = location;
            return this;
        }

        public SessionBuilder setPushSystem(PushSystem pushSystem) {
            this.pushSystem = pushSystem;
            return this;
        }

        public SessionBuilder setPushToken(String pushToken) {
            this.pushToken = pushToken;
            return this;
        }

        public SessionBuilder setVisitorFieldsJson(String visitorFieldsJson) {
            this.visitorFieldsJson = visitorFieldsJson;
            return this;
        }

        /**
         * Opens the session; a missing context or account is a programming error.
         */
        public WebimSession build() {
            if (context == null) {
                throw new IllegalArgumentException("context must be set");
            }
            if (accountName == null || accountName.isEmpty()) {
                throw new IllegalArgumentException("account name must be set");
            }
            MessageStreamImpl stream = new MessageStreamImpl(context.getApplicationContext(), location, visitorFieldsJson);
            return new WebimSessionImpl(stream, errorHandler, accountName, pushSystem, pushToken);
        }
    }
}
