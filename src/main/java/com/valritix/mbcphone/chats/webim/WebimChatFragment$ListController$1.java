package com.valritix.mbcphone.chats.webim;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Scroll listener of the message list: near the oldest shown message it asks the list controller
 * for the next page of the history, unless a page is already being loaded.
 */
final class WebimChatFragment$ListController$1 extends EndlessScrollListener {

    final MessageListController controller;

    WebimChatFragment$ListController$1(MessageListController controller, int visibleThreshold, FloatingActionButton downButton) {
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
