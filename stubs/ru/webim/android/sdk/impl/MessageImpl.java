// Replaces MessageImpl (the SDK's message) of the chat service SDK (ru.webim.android.sdk), which no Maven registry serves. The
// stand-in keeps the chat on the device: the visitor messages and files go into a local history,
// and no chat server is called.
package ru.webim.android.sdk.impl;

import ru.webim.android.sdk.Message;

/**
 * A message of the local history. A change makes a new object with the same id.
 */
public final class MessageImpl implements Message {

    private final IdImpl id;
    private final String senderName;
    private final String text;
    private final long time;
    private final Type type;
    private final SendStatus sendStatus;
    private final Attachment attachment;
    private final Quote quote;

    public MessageImpl(IdImpl id, String senderName, String text, long time, Type type, SendStatus sendStatus,
                       Attachment attachment, Quote quote) {
        this.id = id;
        this.senderName = senderName;
        this.text = text;
        this.time = time;
        this.type = type;
        this.sendStatus = sendStatus;
        this.attachment = attachment;
        this.quote = quote;
    }

    public MessageImpl withText(String newText) {
        return new MessageImpl(id, senderName, newText, time, type, sendStatus, attachment, quote);
    }

    public MessageImpl withSendStatus(SendStatus newStatus) {
        return new MessageImpl(id, senderName, text, time, type, newStatus, attachment, quote);
    }

    @Override
    public IdImpl getClientSideId() {
        return id;
    }

    @Override
    public String getSenderName() {
        return senderName;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public SendStatus getSendStatus() {
        return sendStatus;
    }

    @Override
    public Attachment getAttachment() {
        return attachment;
    }

    @Override
    public Quote getQuote() {
        return quote;
    }

    @Override
    public String getOperatorId() {
        return null;
    }

    @Override
    public boolean canBeEdited() {
        return type == Type.VISITOR;
    }

    @Override
    public boolean canBeReplied() {
        return type == Type.VISITOR || type == Type.OPERATOR;
    }

    /**
     * Messages are the same message when their ids are equal, whatever their state.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof MessageImpl && ((MessageImpl) obj).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public static final class IdImpl implements Id {
        private final String value;

        public IdImpl(String value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof IdImpl && ((IdImpl) obj).value.equals(value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static final class FileInfoImpl implements Attachment {
        private final String contentType;
        private final String fileName;
        private final long size;
        private final String url;
        private final ImageInfo imageInfo;

        public FileInfoImpl(String contentType, String fileName, long size, String url, ImageInfo imageInfo) {
            this.contentType = contentType;
            this.fileName = fileName;
            this.size = size;
            this.url = url;
            this.imageInfo = imageInfo;
        }

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public String getFileName() {
            return fileName;
        }

        @Override
        public long getSize() {
            return size;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public ImageInfo getImageInfo() {
            return imageInfo;
        }
    }

    public static final class ImageInfoImpl implements ImageInfo {
        private final String thumbUrl;
        private final int width;
        private final int height;

        public ImageInfoImpl(String thumbUrl, int width, int height) {
            this.thumbUrl = thumbUrl;
            this.width = width;
            this.height = height;
        }

        @Override
        public String getThumbUrl() {
            return thumbUrl;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }

    public static final class QuoteImpl implements Quote {
        private final String senderName;
        private final String messageText;
        private final Type messageType;

        public QuoteImpl(Message quoted) {
            this.senderName = quoted.getSenderName();
            this.messageText = quoted.getText();
            this.messageType = quoted.getType();
        }

        @Override
        public String getSenderName() {
            return senderName;
        }

        @Override
        public String getMessageText() {
            return messageText;
        }

        @Override
        public Type getMessageType() {
            return messageType;
        }
    }
}
