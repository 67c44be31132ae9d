/*
 * Lists conversation messages on a paged list, with each row showing the date, direction, status,
 * subject, text, an attachment icon and an optional reply button. View type 1 gets the load-more
 * layout and is not bound; other rows are filled from string fields of Conversation. Each holder
 * keeps the listener that was set when it was created. It routes taps on the row to
 * onConversationClick and taps on the reply button to onReplyButtonClick, passing the adapter
 * position at tap time.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.MaskedCardDetailBinding;
import parsing.ValueParser;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.format.StatusUtils;
import views.ViewLookup;

import com.valritix.mbcphone.structures.Conversation;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatButton;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public class ConversationRVAdapter extends PagingListRVAdapter<Conversation> {
    /**
     * Read only when a holder is created, so a listener set later reaches only holders created
     * afterwards; existing holders keep the one they got.
     */
    private ConversationListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.conversation_list_item, parent, false);
            return new ConversationViewHolder(view, clickListener);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
        return new PagingListRVAdapter.LoadMoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != 1) {
            ConversationViewHolder h = (ConversationViewHolder) holder;
            final Conversation c = getItem(position);

            final String conversationType = c.getMessageConversationType();
            // Only the type "FreeDocFromBank" counts as from the bank; any other type, including
            // null, counts as to the bank.
            final boolean fromBank = "FreeDocFromBank".equals(conversationType);

            int code = androidx.mediarouter.media.CommonCalls.parseIntOr(Integer.MIN_VALUE, c.getMessageStatus());
            // The status label is looked up only for messages to the bank; bank messages get null,
            // and their caption is hidden below.
            String status = fromBank ? null : StatusUtils.statusLabel(code, conversationType);
            Long date = ValueParser.parseDate(c.getMessageDate(), null);
            int typeMessageRes = fromBank ? StringIds.conversationTypeFromBank
                    : StringIds.conversationTypeToBank;
            // Both flags compare with the string "1", and any other value, including null, means
            // false. Example: a bank message with canReply "1" shows the reply button, while a
            // message to the bank never does.
            boolean hasAttachments = "1".equals(c.getMessageAttachments());
            boolean showReply = fromBank && "1".equals(c.getMessageCanReply());

            // Caption text and visibility are both set on each bind, so recycled rows do not keep
            // an earlier row's state.
            ConversationViewHolder.getB(h).captionView.setText(status);
            ConversationViewHolder.getB(h).captionView.setVisibility(fromBank ? View.GONE : View.VISIBLE);

            ConversationViewHolder.getB(h).maskedView.setTextMasked(date);
            ConversationViewHolder.getB(h).titleView.setText(LocalizationUtils
                    .getLocalizedString(ConversationViewHolder.getB(h).titleView.getContext(), typeMessageRes));

            ConversationViewHolder.getB(h).hintView.setText(c.getMessageTitle());

            ConversationViewHolder.getB(h).iconView
                    .setVisibility(hasAttachments ? View.VISIBLE : View.GONE);

            ConversationViewHolder.getB(h).valueView.setText(c.getMessageText());

            ConversationViewHolder.getB(h).actionButton.setVisibility(showReply ? View.VISIBLE : View.GONE);
        }
    }

    public void setClickListener(ConversationListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final MaskedCardDetailBinding binding;
        private final ConversationListener clickListener;

        public ConversationViewHolder(@NonNull View itemView, ConversationListener listener) {
            super(itemView);

            // Every required child view must be present, otherwise the layout is rejected
            int id = ResourceIds.date;
            // id tracks the view being sought, so the exception below names the first of the seven
            // views that is missing.
            TextViewMasked dateView = (TextViewMasked) ViewLookup.findChildViewById(id, itemView);
            if (dateView != null) {
                id = ResourceIds.document_type_label;
                StyledAppCompatTextView typeView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                if (typeView != null) {
                    id = ResourceIds.icon_attachment;
                    StyledImageView attachmentIcon = (StyledImageView) ViewLookup.findChildViewById(id, itemView);
                    if (attachmentIcon != null) {
                        id = ResourceIds.message;
                        StyledAppCompatTextView messageView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                        if (messageView != null) {
                            id = ResourceIds.reply_btn;
                            StyledAppCompatButton replyButton = (StyledAppCompatButton) ViewLookup.findChildViewById(id, itemView);
                            if (replyButton != null) {
                                id = ResourceIds.status;
                                StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                                if (statusView != null) {
                                    id = ResourceIds.subject;
                                    StyledAppCompatTextView subjectView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                                    if (subjectView != null) {
                                        this.binding = new MaskedCardDetailBinding((ConstraintLayout) itemView, dateView,
                                                typeView, attachmentIcon, messageView, replyButton, statusView, subjectView);
                                        // The listener and both click handlers are attached only
                                        // after all seven views are found; the holder itself
                                        // handles taps on the row and on the reply button.
                                        this.clickListener = listener;
                                        itemView.setOnClickListener(this);
                                        replyButton.setOnClickListener(this);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            String resourceName = itemView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        public static MaskedCardDetailBinding getB(@NonNull ConversationViewHolder holder) {
            return holder.binding;
        }

        @Override
        public void onClick(View view) {
            // Without a listener, taps do nothing.
            if (clickListener == null) {
                return;
            }

            // The position is taken at tap time, so it reflects moves since bind; RecyclerView
            // gives NO_POSITION (-1) for a removed item.
            final int position = getAdapterPosition();

            // The reply button is told apart by its ID; any other view reaching here is the row
            // itself and counts as a conversation click.
            if (view.getId() == ResourceIds.reply_btn) {
                clickListener.onReplyButtonClick(position);
            } else {
                clickListener.onConversationClick(position);
            }
        }
    }
}
