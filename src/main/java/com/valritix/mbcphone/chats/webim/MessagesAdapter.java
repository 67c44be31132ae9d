package com.valritix.mbcphone.chats.webim;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.webim.android.sdk.Message;

/**
 * Rows of the chat. The list is shown reversed: adapter index i sits at position
 * getItemCount() - i - 1, so the newest message is at position 0, at the bottom.
 */
public class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final WebimChatFragment fragment;
    private final List<Message> messages = new ArrayList<>();

    public MessagesAdapter(WebimChatFragment fragment) {
        this.fragment = fragment;
    }

    public void clear() {
        messages.clear();
    }

    public void add(Message message) {
        messages.add(message);
    }

    public void add(int index, Message message) {
        messages.add(index, message);
    }

    public void set(int index, Message message) {
        messages.set(index, message);
    }

    public void remove(int index) {
        messages.remove(index);
    }

    public int indexOf(Message message) {
        return messages.indexOf(message);
    }

    public int lastIndexOf(Message message) {
        return messages.lastIndexOf(message);
    }

    private Message getMessage(int position) {
        return messages.get(messages.size() - position - 1);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    private static MessageKind kindOf(Message message) {
        switch (message.getType()) {
            case OPERATOR:
                return MessageKind.OPERATOR;
            case VISITOR:
                return MessageKind.VISITOR;
            case OPERATOR_BUSY:
                return MessageKind.INFO_OPERATOR_BUSY;
            case FILE_FROM_VISITOR:
                return MessageKind.FILE_FROM_VISITOR;
            case FILE_FROM_OPERATOR:
                return MessageKind.FILE_FROM_OPERATOR;
            case KEYBOARD:
                return MessageKind.KEYBOARD;
            case KEYBOARD_RESPONSE:
                return MessageKind.KEYBOARD_RESPONSE;
            default:
                return MessageKind.INFO;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return kindOf(getMessage(position)).ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (MessageKind.values()[viewType]) {
            case VISITOR:
            case FILE_FROM_VISITOR:
            case KEYBOARD_RESPONSE:
                return new SentMessageHolder(inflater.inflate(LayoutIds.webim_item_message_sent, parent, false), fragment);
            case OPERATOR:
            case FILE_FROM_OPERATOR:
            case KEYBOARD:
                return new ReceivedMessageHolder(inflater.inflate(LayoutIds.webim_item_message_received, parent, false), fragment);
            case INFO_OPERATOR_BUSY:
                return new InfoMessageHolder(inflater.inflate(LayoutIds.webim_item_op_busy_message, parent, false));
            case INFO:
            default:
                return new InfoMessageHolder(inflater.inflate(LayoutIds.webim_item_info_message, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message message = getMessage(position);
        // The date is shown over the first message of a day.
        boolean showDate = position == messages.size() - 1
                || !isSameDay(getMessage(position + 1).getTime(), message.getTime());
        if (holder instanceof FileMessageHolder) {
            ((FileMessageHolder) holder).bind(message, showDate);
        } else {
            ((InfoMessageHolder) holder).bind(message);
        }
    }

    private static boolean isSameDay(long first, long second) {
        return DateFormat.format("yyyyMMdd", first).toString().equals(DateFormat.format("yyyyMMdd", second).toString());
    }

    /**
     * Row of a service notice of the chat.
     */
    static class InfoMessageHolder extends RecyclerView.ViewHolder {
        private final TextView text;

        InfoMessageHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(ResourceIds.text_message_body);
        }

        void bind(Message message) {
            if (text != null) {
                text.setText(message.getText());
            }
        }
    }

    /**
     * Row of a message that may carry a file: its text or file, the quoted message, the time and
     * the date over the first message of a day. Tapping a picture opens it full screen, another file
     * opens in an app that can show it.
     */
    public static class FileMessageHolder extends RecyclerView.ViewHolder {
        final WebimChatFragment fragment;
        final View messageBody;
        final TextView messageText;
        final TextView messageTime;
        final TextView messageDate;
        final ImageView attachedImage;
        final TextView attachmentName;
        final View quoteLayout;
        final TextView quoteSenderName;
        final TextView quoteText;
        Message message;

        FileMessageHolder(View itemView, WebimChatFragment fragment) {
            super(itemView);
            this.fragment = fragment;
            messageBody = itemView.findViewById(ResourceIds.message_body);
            messageText = itemView.findViewById(ResourceIds.text_message_body);
            messageTime = itemView.findViewById(ResourceIds.text_message_time);
            messageDate = itemView.findViewById(ResourceIds.text_message_date);
            attachedImage = itemView.findViewById(ResourceIds.attached_image);
            attachmentName = itemView.findViewById(ResourceIds.attachment_name);
            quoteLayout = itemView.findViewById(ResourceIds.quote_message);
            quoteSenderName = itemView.findViewById(ResourceIds.quote_sender_name);
            quoteText = itemView.findViewById(ResourceIds.quote_text);
        }

        // Entry point used by the click listener of a file.
        public static void onFileClick(FileMessageHolder holder, Uri uri, View view) {
            holder.openFile(uri, view.getContext());
        }

        private void openFile(Uri uri, Context context) {
            Message.Attachment attachment = message != null ? message.getAttachment() : null;
            if (attachment != null && attachment.getImageInfo() != null) {
                Intent intent = new Intent(context, WebimImageActivity.class);
                intent.setData(uri);
                context.startActivity(intent);
                return;
            }
            Uri shownUri = uri;
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                // Files of the app are handed to other apps through its file provider.
                shownUri = FileProvider.getUriForFile(context,
                        LocalizationUtils.getLocalizedString(context, StringIds.file_provider_authority), new File(uri.getPath()));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(shownUri, attachment != null ? attachment.getContentType() : null);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, LocalizationUtils.getLocalizedString(context, StringIds.noAppToOpenFile), Toast.LENGTH_SHORT).show();
            }
        }

        void bind(Message message, boolean showDate) {
            this.message = message;
            Message.Attachment attachment = message.getAttachment();
            if (messageText != null) {
                messageText.setText(attachment != null ? attachment.getFileName() : message.getText());
                messageText.setVisibility(attachment != null && attachment.getImageInfo() != null ? View.GONE : View.VISIBLE);
            }
            if (messageTime != null) {
                messageTime.setText(DateFormat.getTimeFormat(itemView.getContext()).format(new Date(message.getTime())));
            }
            if (messageDate != null) {
                messageDate.setVisibility(showDate ? View.VISIBLE : View.GONE);
                messageDate.setText(DateFormat.getMediumDateFormat(itemView.getContext()).format(new Date(message.getTime())));
            }
            bindAttachment(attachment);
            bindQuote(message.getQuote());
        }

        private void bindAttachment(Message.Attachment attachment) {
            Uri uri = attachment != null && !TextUtils.isEmpty(attachment.getUrl()) ? Uri.parse(attachment.getUrl()) : null;
            boolean isImage = uri != null && attachment.getImageInfo() != null;
            if (attachedImage != null) {
                attachedImage.setVisibility(isImage ? View.VISIBLE : View.GONE);
                if (isImage) {
                    Glide.with(attachedImage).load(uri).into(attachedImage);
                    attachedImage.setOnClickListener(new MessageHolderClickListener(0, this, uri));
                }
            }
            if (attachmentName != null) {
                attachmentName.setVisibility(uri != null && !isImage ? View.VISIBLE : View.GONE);
                if (uri != null && !isImage) {
                    attachmentName.setText(attachment.getFileName());
                    attachmentName.setOnClickListener(new MessageHolderClickListener(0, this, uri));
                }
            }
        }

        private void bindQuote(Message.Quote quote) {
            if (quoteLayout == null) {
                return;
            }
            quoteLayout.setVisibility(quote != null ? View.VISIBLE : View.GONE);
            if (quote != null) {
                if (quoteSenderName != null) {
                    quoteSenderName.setText(quote.getSenderName());
                }
                if (quoteText != null) {
                    quoteText.setText(quote.getMessageText());
                }
            }
        }

        /**
         * Shows the actions of the message under its body; those the message does not allow are
         * hidden.
         */
        void showMenu(View anchor, int listenerKind) {
            PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
            popup.inflate(MenuIds.webim_message_menu);
            boolean isText = message.getAttachment() == null;
            setItemVisible(popup, ResourceIds.copy, isText);
            setItemVisible(popup, ResourceIds.quote_message, message.canBeReplied());
            setItemVisible(popup, ResourceIds.edit, isText && message.canBeEdited());
            setItemVisible(popup, ResourceIds.delete, message.canBeEdited());
            popup.setOnMenuItemClickListener(new MessageMenuItemClickListener(this, anchor, listenerKind));
            popup.show();
        }

        private static void setItemVisible(PopupMenu popup, int itemId, boolean visible) {
            MenuItem item = popup.getMenu().findItem(itemId);
            if (item != null) {
                item.setVisible(visible);
            }
        }

        boolean onMenuItemClick(MenuItem menuItem) {
            int id = menuItem.getItemId();
            if (id == ResourceIds.copy) {
                ClipboardManager clipboard = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText(message.getText(), message.getText()));
                }
                return true;
            } else if (id == ResourceIds.quote_message) {
                fragment.startReply(message);
                return true;
            } else if (id == ResourceIds.edit) {
                fragment.startEdit(message);
                return true;
            } else if (id == ResourceIds.delete) {
                fragment.deleteMessage(message);
                return true;
            }
            return false;
        }
    }

    /**
     * Row of a message of the operator, with the sender's name.
     */
    public static class ReceivedMessageHolder extends FileMessageHolder {
        final TextView senderName;

        ReceivedMessageHolder(View itemView, WebimChatFragment fragment) {
            super(itemView, fragment);
            senderName = itemView.findViewById(ResourceIds.sender_name);
            if (messageBody != null) {
                messageBody.setOnClickListener(new MessageHolderClickListener(1, this, messageBody));
            }
        }

        // Entry point used by the click listener of the message body.
        public static void onMessageClick(ReceivedMessageHolder holder, View body, View view) {
            holder.showMenu(body, 0);
        }

        // Entry point used by the menu listener of the message.
        public static boolean onMessageMenuItemClick(ReceivedMessageHolder holder, View view, MenuItem menuItem) {
            return holder.onMenuItemClick(menuItem);
        }

        @Override
        void bind(Message message, boolean showDate) {
            super.bind(message, showDate);
            if (senderName != null) {
                senderName.setText(message.getSenderName());
            }
        }
    }

    /**
     * Row of a message of the visitor, with the sign of a message still being sent.
     */
    public static class SentMessageHolder extends FileMessageHolder {
        final View sendingIndicator;

        SentMessageHolder(View itemView, WebimChatFragment fragment) {
            super(itemView, fragment);
            sendingIndicator = itemView.findViewById(ResourceIds.sending_msg);
            if (messageBody != null) {
                messageBody.setOnClickListener(new MessageHolderClickListener(2, this, messageBody));
            }
        }

        // Entry point used by the click listener of the message body.
        public static void onMessageClick(SentMessageHolder holder, View body, View view) {
            holder.showMenu(body, 1);
        }

        // Entry point used by the menu listener of the message.
        public static boolean onMessageMenuItemClick(SentMessageHolder holder, View view, MenuItem menuItem) {
            return holder.onMenuItemClick(menuItem);
        }

        @Override
        void bind(Message message, boolean showDate) {
            super.bind(message, showDate);
            if (sendingIndicator != null) {
                sendingIndicator.setVisibility(message.getSendStatus() == Message.SendStatus.SENDING ? View.VISIBLE : View.GONE);
            }
        }
    }
}
