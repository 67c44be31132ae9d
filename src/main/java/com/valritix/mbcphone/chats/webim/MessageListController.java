/*
 * Keeps a reversed RecyclerView of messages in step with a Webim MessageTracker. The constructor
 * wires the layout manager, adapter, down button and a scroll listener, then requests the first
 * page. Scrolling near the oldest item asks for further pages, gated by the shared loading flag.
 * Tracker callbacks edit the adapter by list index, and each notify call turns that index into a
 * display position counted from the bottom.
 */
package com.valritix.mbcphone.chats.webim;

import app.resources.ResourceIds;

import android.view.View;
import android.widget.ProgressBar;

import androidx.camera.camera2.internal.HistoryPageOrWarningCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.webim.android.sdk.Message;
import ru.webim.android.sdk.MessageListener;
import ru.webim.android.sdk.MessageStream;
import ru.webim.android.sdk.MessageTracker;

public final class MessageListController implements MessageListener {
    public final RecyclerView recyclerView;
    public final MessagesAdapter adapter;
    public final LinearLayoutManager layoutManager;
    public final MessageTracker messageTracker;
    public boolean loading;
    public final EndlessScrollListener scrollListener;
    public final ProgressBar progressBar;

    public MessageListController(final WebimChatFragment fragment, RecyclerView recyclerView, ProgressBar progressBar, MessageStream messageStream, View view) {
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        // The third argument reverses the layout, so adapter position 0 is drawn at the bottom;
        // the index arithmetic in the callbacks below depends on this.
        this.layoutManager = new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.VERTICAL, true);
        this.layoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new MessagesAdapter(fragment);
        recyclerView.setAdapter(this.adapter);
        // The tracker reports list changes back through the MessageListener methods below and
        // serves pages for loadMessages.
        this.messageTracker = messageStream.newMessageTracker(this);
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(ResourceIds.downButton);
        // Kind 3 makes the listener hide this button and smooth-scroll the list to position 0, the
        // bottom.
        fab.setOnClickListener(new MessageHolderClickListener(3, fab, recyclerView));
        fab.bringToFront();
        this.scrollListener = new HistoryPageScrollListener(this, 10, fab);
        // The listener starts marked as loading, matching the first request made at the end of the
        // constructor.
        this.scrollListener.setLoading(true);
        this.scrollListener.setDownButton(fab);
        this.scrollListener.setAdapter(this.adapter);
        recyclerView.addOnScrollListener(this.scrollListener);
        this.loadMessages(true);
    }

    public final void loadMessages(boolean forceLoading) {
        // Set before the request so that scroll and removal events arriving meanwhile do not start
        // a second one.
        this.loading = true;
        this.progressBar.setVisibility(View.VISIBLE);
        if (forceLoading) {
            recyclerView.setVisibility(View.GONE);
        }
        MessageStream.GetMessagesCallback getMessagesCallback = new HistoryPageOrWarningCallback(this, forceLoading);
        // Requests a page of up to 25 messages; the callback receives them together with
        // forceLoading.
        this.messageTracker.getNextMessages(25, getMessagesCallback);
    }

    @Override
    public final void allMessagesRemoved() {
        MessagesAdapter messagesAdapter = this.adapter;
        int previousLastPosition = messagesAdapter.getItemCount();
        messagesAdapter.clear();
        // The count is read before clear so that the removal range covers every item that was
        // shown.
        messagesAdapter.notifyItemRangeRemoved(0, previousLastPosition);
        if (!this.loading) {
            this.loadMessages(false);
        }
    }

    @Override
    public final void messageAdded(Message message, Message message2) {
        int answer;
        MessagesAdapter messagesAdapter = this.adapter;
        if (message == null) {
            answer = 0;
        } else {
            answer = messagesAdapter.indexOf(message);
        }
        // answer is 0 for a null predecessor and -1 when the predecessor is not in the adapter;
        // both, and a predecessor at index 0, append the message, notify position 0 and scroll
        // there.
        if (answer <= 0) {
            messagesAdapter.add(message2);
            messagesAdapter.notifyItemInserted(0);
            this.recyclerView.smoothScrollToPosition(0);
            return;
        }
        messagesAdapter.add(answer, message2);
        // Position is size minus index minus one: inserting at index 2 into 5 items gives 6 items
        // and notifies position 3.
        messagesAdapter.notifyItemInserted(messagesAdapter.getItemCount() - answer - 1);
    }

    @Override
    public final void messageChanged(Message message, Message message2) {
        MessagesAdapter messagesAdapter = this.adapter;
        int index = messagesAdapter.lastIndexOf(message);
        if (index != -1) {
            messagesAdapter.set(index, message2);
            // Same index-to-position mapping as in messageAdded; a message not in the adapter is
            // ignored.
            messagesAdapter.notifyItemChanged(messagesAdapter.getItemCount() - index - 1, 42);
            // With the animator removed, the list shows no item animations from here on; nothing
            // in this class restores it.
            this.recyclerView.setItemAnimator(null);
        }
    }

    @Override
    public final void messageRemoved(Message message) {
        MessagesAdapter messagesAdapter = this.adapter;
        int previousReverseIndex = messagesAdapter.indexOf(message);
        if (previousReverseIndex != -1) {
            messagesAdapter.remove(previousReverseIndex);
            // The count is read after removal, so count minus index already equals the old
            // position: removing index 1 of 5 leaves 4 and notifies position 3.
            messagesAdapter.notifyItemRemoved(messagesAdapter.getItemCount() - previousReverseIndex);
        }
    }

    /**
     * Scroll listener of the message list: near the oldest shown message it asks the list controller
     * for the next page of the history, unless a page is already being loaded.
     */
    static final class HistoryPageScrollListener extends EndlessScrollListener {

        final MessageListController controller;

        /**
         * The visible threshold goes to EndlessScrollListener; the controller is kept to read its
         * loading flag and to ask for pages.
         */
        HistoryPageScrollListener(MessageListController controller, int visibleThreshold, FloatingActionButton downButton) {
            super(visibleThreshold);
            this.controller = controller;
        }

        @Override
        public void onLoadMore(int totalItemsCount) {
            // A page already on its way resets the loading flag when it comes.
            if (!controller.loading) {
                controller.loadMessages(false);
            }
        }
    }
}
