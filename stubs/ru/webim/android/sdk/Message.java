// Replaces Message of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk;

public interface Message {

    Id getClientSideId();

    String getSenderName();

    String getText();

    /**
     * Time of the message in milliseconds since the epoch.
     */
    long getTime();

    Type getType();

    SendStatus getSendStatus();

    /**
     * The file of a file message, otherwise null.
     */
    Attachment getAttachment();

    /**
     * The message this one answers, otherwise null.
     */
    Quote getQuote();

    String getOperatorId();

    boolean canBeEdited();

    boolean canBeReplied();

    interface Id {
    }

    enum Type {
        ACTION_REQUEST,
        CONTACT_REQUEST,
        FILE_FROM_OPERATOR,
        FILE_FROM_VISITOR,
        INFO,
        KEYBOARD,
        KEYBOARD_RESPONSE,
        OPERATOR,
        OPERATOR_BUSY,
        VISITOR
    }

    enum SendStatus {
        SENDING,
        SENT
    }

    interface Attachment {
        String getContentType();

        String getFileName();

        long getSize();

        /**
         * Address of the file; a file:// address for the files kept on the device.
         */
        String getUrl();

        /**
         * Size of a picture, null for other files.
         */
        ImageInfo getImageInfo();
    }

    interface ImageInfo {
        String getThumbUrl();

        int getWidth();

        int getHeight();
    }

    interface Quote {
        String getSenderName();

        String getMessageText();

        Type getMessageType();
    }
}
