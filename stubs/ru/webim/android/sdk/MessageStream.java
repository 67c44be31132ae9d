// Replaces MessageStream of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk;

import java.io.File;
import java.util.List;

/**
 * The chat of the session: sending, editing and deleting messages, files and ratings.
 */
public interface MessageStream {

    MessageTracker newMessageTracker(MessageListener listener);

    Message.Id sendMessage(String message);

    /**
     * Sends a message that answers the quoted one.
     */
    Message.Id replyMessage(String message, Message quotedMessage);

    Message.Id sendFile(File file, String name, String mimeType, SendFileCallback callback);

    boolean editMessage(Message message, String text, EditMessageCallback callback);

    boolean deleteMessage(Message message, DeleteMessageCallback callback);

    /**
     * Sends again a message whose sending failed.
     */
    void resendMessage(Message message, SendFileCallback callback);

    void rateOperator(String operatorId, int rate, RateOperatorCallback callback);

    void startChat();

    void closeChat();

    void setVisitorTyping(String draftMessage);

    /**
     * The operator of the chat, or null while none is in it.
     */
    Operator getCurrentOperator();

    ChatState getChatState();

    enum ChatState {
        CHATTING,
        CLOSED,
        CLOSED_BY_OPERATOR,
        CLOSED_BY_VISITOR,
        INVITATION,
        NONE,
        QUEUE
    }

    interface GetMessagesCallback extends MessageTracker.GetMessagesCallback {
    }

    interface ChatStartedCallback {
        void onSuccess();
    }

    interface AutocompleteCallback {
        void onSuccess(List<String> suggestions);

        void onFailure(WebimError<AutocompleteError> error);

        enum AutocompleteError {
            HINTS_API_INVALID,
            UNKNOWN
        }
    }

    interface SendFileCallback {
        void onProgress(Message.Id id, long sentBytes);

        void onSuccess(Message.Id id);

        void onFailure(Message.Id id, WebimError<SendFileError> error);

        enum SendFileError {
            FILE_NAME_INCORRECT,
            FILE_SIZE_EXCEEDED,
            FILE_TYPE_NOT_ALLOWED,
            UNAUTHORIZED,
            UNKNOWN,
            UPLOADED_FILE_NOT_FOUND
        }
    }

    interface EditMessageCallback {
        void onSuccess(Message.Id id, String text);

        void onFailure(Message.Id id, WebimError<EditMessageError> error);

        enum EditMessageError {
            MESSAGE_EMPTY,
            NOT_ALLOWED,
            MESSAGE_NOT_OWNED,
            UNKNOWN
        }
    }

    interface DeleteMessageCallback {
        void onSuccess(Message.Id id);

        void onFailure(Message.Id id, WebimError<DeleteMessageError> error);

        enum DeleteMessageError {
            NOT_ALLOWED,
            MESSAGE_NOT_OWNED,
            UNKNOWN
        }
    }

    interface RateOperatorCallback {
        void onSuccess();

        void onFailure(WebimError<RateOperatorError> error);

        enum RateOperatorError {
            NO_CHAT,
            OPERATOR_NOT_IN_CHAT,
            UNKNOWN
        }
    }
}
