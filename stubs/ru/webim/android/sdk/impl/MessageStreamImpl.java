// Replaces MessageStreamImpl of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk.impl;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import ru.webim.android.sdk.Message;
import ru.webim.android.sdk.MessageListener;
import ru.webim.android.sdk.MessageStream;
import ru.webim.android.sdk.MessageTracker;
import ru.webim.android.sdk.Operator;
import ru.webim.android.sdk.WebimError;
import ru.webim.android.sdk.impl.items.responses.DefaultResponse;
import ru.webim.android.sdk.impl.items.responses.ServerConfigsResponse;

/**
 * The chat of a session kept on the device. Visitor messages are stored as sent, files are copied
 * into the app's own folder, and the bank's operator takes the chat the visitor starts, to be rated
 * with 1 to 5 stars.
 */
public final class MessageStreamImpl implements MessageStream {

    /**
     * Folder of the files sent into the chat.
     */
    private static final String FILES_FOLDER = "webim";

    private static final Operator OPERATOR = new Operator() {
        @Override
        public String getId() {
            return "operator-1";
        }

        @Override
        public String getName() {
            return "Оператор банка";
        }

        @Override
        public String getAvatarUrl() {
            return null;
        }
    };

    private final Context context;
    private final String location;
    private final String visitorFieldsJson;
    private final MessageHolderImpl holder = new MessageHolderImpl();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> sentTexts = new ArrayList<>();
    private ChatState chatState = ChatState.NONE;
    private String draftMessage;
    private boolean destroyed;

    public MessageStreamImpl(Context context, String location, String visitorFieldsJson) {
        this.context = context;
        this.location = location;
        this.visitorFieldsJson = visitorFieldsJson;
    }

    // Entry point of the answer to a chat start.
    public static void d(ChatStartedCallback callback, DefaultResponse response) {
        if (callback != null && (response == null || response.getError() == null)) {
            callback.onSuccess();
        }
    }

    // Entry point of the account settings that come for an input hint request.
    public static void a(MessageStreamImpl stream, String text, AutocompleteCallback callback, ServerConfigsResponse response) {
        stream.complete(text, callback, response);
    }

    /**
     * Hints for the typed text: the messages sent before that start with it.
     */
    private void complete(String text, AutocompleteCallback callback, ServerConfigsResponse response) {
        if (response == null || !response.isHintsEnabled()) {
            callback.onFailure(new WebimError<>(AutocompleteCallback.AutocompleteError.HINTS_API_INVALID, "hints are off"));
            return;
        }
        List<String> suggestions = new ArrayList<>();
        synchronized (sentTexts) {
            for (String sent : sentTexts) {
                if (text != null && sent.toLowerCase().startsWith(text.toLowerCase()) && !suggestions.contains(sent)) {
                    suggestions.add(sent);
                }
            }
        }
        callback.onSuccess(suggestions);
    }

    public String getLocation() {
        return location;
    }

    public String getVisitorFieldsJson() {
        return visitorFieldsJson;
    }

    public MessageHolderImpl getHolder() {
        return holder;
    }

    private void checkAlive() {
        if (destroyed) {
            throw new IllegalStateException("WebimSession is destroyed");
        }
    }

    private static MessageImpl.IdImpl newId() {
        return new MessageImpl.IdImpl(UUID.randomUUID().toString());
    }

    private void store(Message message) {
        holder.update(Collections.singletonList(message), null);
    }

    @Override
    public MessageTracker newMessageTracker(MessageListener listener) {
        checkAlive();
        return holder.newTracker(listener);
    }

    @Override
    public Message.Id sendMessage(String message) {
        return sendText(message, null);
    }

    @Override
    public Message.Id replyMessage(String message, Message quotedMessage) {
        return sendText(message, quotedMessage != null ? new MessageImpl.QuoteImpl(quotedMessage) : null);
    }

    private Message.Id sendText(String text, Message.Quote quote) {
        checkAlive();
        startChat();
        MessageImpl.IdImpl id = newId();
        store(new MessageImpl(id, null, text, System.currentTimeMillis(), Message.Type.VISITOR, Message.SendStatus.SENT, null, quote));
        synchronized (sentTexts) {
            sentTexts.add(text);
        }
        return id;
    }

    @Override
    public Message.Id sendFile(File file, String name, String mimeType, SendFileCallback callback) {
        checkAlive();
        MessageImpl.IdImpl id = newId();
        if (name == null || name.isEmpty()) {
            postFailure(callback, id, SendFileCallback.SendFileError.FILE_NAME_INCORRECT);
            return id;
        }
        startChat();
        File folder = new File(context.getFilesDir(), FILES_FOLDER);
        File copy = new File(folder, id + "_" + new File(name).getName());
        if ((!folder.isDirectory() && !folder.mkdirs()) || !copyFile(file, copy)) {
            postFailure(callback, id, SendFileCallback.SendFileError.UNKNOWN);
            return id;
        }
        String url = Uri.fromFile(copy).toString();
        MessageImpl.ImageInfoImpl imageInfo = null;
        if (mimeType != null && mimeType.startsWith("image/")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(copy.getAbsolutePath(), options);
            imageInfo = new MessageImpl.ImageInfoImpl(url, options.outWidth, options.outHeight);
        }
        MessageImpl.FileInfoImpl fileInfo = new MessageImpl.FileInfoImpl(mimeType, name, copy.length(), url, imageInfo);
        store(new MessageImpl(id, null, name, System.currentTimeMillis(), Message.Type.FILE_FROM_VISITOR,
                Message.SendStatus.SENT, fileInfo, null));
        if (callback != null) {
            long size = copy.length();
            mainHandler.post(() -> {
                callback.onProgress(id, size);
                callback.onSuccess(id);
            });
        }
        return id;
    }

    private void postFailure(SendFileCallback callback, Message.Id id, SendFileCallback.SendFileError error) {
        if (callback != null) {
            mainHandler.post(() -> callback.onFailure(id, new WebimError<>(error, error.name())));
        }
    }

    private static boolean copyFile(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            to.delete();
            return false;
        }
    }

    @Override
    public boolean editMessage(Message message, String text, EditMessageCallback callback) {
        checkAlive();
        Message stored = holder.find(message.getClientSideId());
        if (!(stored instanceof MessageImpl) || !stored.canBeEdited()) {
            if (callback != null) {
                mainHandler.post(() -> callback.onFailure(message.getClientSideId(),
                        new WebimError<>(EditMessageCallback.EditMessageError.NOT_ALLOWED, "not allowed")));
            }
            return false;
        }
        if (text == null || text.trim().isEmpty()) {
            if (callback != null) {
                mainHandler.post(() -> callback.onFailure(message.getClientSideId(),
                        new WebimError<>(EditMessageCallback.EditMessageError.MESSAGE_EMPTY, "message is empty")));
            }
            return false;
        }
        store(((MessageImpl) stored).withText(text));
        if (callback != null) {
            mainHandler.post(() -> callback.onSuccess(message.getClientSideId(), text));
        }
        return true;
    }

    @Override
    public boolean deleteMessage(Message message, DeleteMessageCallback callback) {
        checkAlive();
        Message stored = holder.find(message.getClientSideId());
        if (stored == null || !stored.canBeEdited()) {
            if (callback != null) {
                mainHandler.post(() -> callback.onFailure(message.getClientSideId(),
                        new WebimError<>(DeleteMessageCallback.DeleteMessageError.NOT_ALLOWED, "not allowed")));
            }
            return false;
        }
        Set<Message.Id> deleted = new HashSet<>();
        deleted.add(message.getClientSideId());
        holder.update(null, deleted);
        if (callback != null) {
            mainHandler.post(() -> callback.onSuccess(message.getClientSideId()));
        }
        return true;
    }

    @Override
    public void resendMessage(Message message, SendFileCallback callback) {
        checkAlive();
        Message stored = holder.find(message.getClientSideId());
        if (stored instanceof MessageImpl && stored.getSendStatus() == Message.SendStatus.SENDING) {
            store(((MessageImpl) stored).withSendStatus(Message.SendStatus.SENT));
        }
        if (callback != null) {
            mainHandler.post(() -> callback.onSuccess(message.getClientSideId()));
        }
    }

    @Override
    public void rateOperator(String operatorId, int rate, RateOperatorCallback callback) {
        checkAlive();
        boolean rated = getCurrentOperator() != null && OPERATOR.getId().equals(operatorId) && rate >= 1 && rate <= 5;
        if (callback != null && rated) {
            mainHandler.post(callback::onSuccess);
        } else if (callback != null) {
            mainHandler.post(() -> callback.onFailure(
                    new WebimError<>(RateOperatorCallback.RateOperatorError.OPERATOR_NOT_IN_CHAT, "no such operator or rate")));
        }
    }

    @Override
    public void startChat() {
        checkAlive();
        if (chatState != ChatState.CHATTING && chatState != ChatState.QUEUE) {
            chatState = ChatState.CHATTING;
        }
    }

    @Override
    public void closeChat() {
        checkAlive();
        chatState = ChatState.CLOSED_BY_VISITOR;
    }

    @Override
    public void setVisitorTyping(String draftMessage) {
        this.draftMessage = draftMessage;
    }

    @Override
    public Operator getCurrentOperator() {
        return chatState == ChatState.CHATTING ? OPERATOR : null;
    }

    @Override
    public ChatState getChatState() {
        return chatState;
    }

    /**
     * Ends the stream; the files sent into the chat stay for the images shown later.
     */
    public void destroy() {
        destroyed = true;
    }
}
