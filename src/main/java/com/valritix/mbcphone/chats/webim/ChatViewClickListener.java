/*
 * Forwards a click to one of two static WebimChatFragment handlers, passing both the view stored
 * at construction and the view that was clicked.
 */
package com.valritix.mbcphone.chats.webim;

import android.view.View;

public final class ChatViewClickListener implements View.OnClickListener {
    // Selects which fragment click handler this listener forwards to.
    public final int kind;
    public final WebimChatFragment fragment;
    public final View view;

    public ChatViewClickListener(WebimChatFragment webimChatFragment, View view, int i) {
        this.kind = i;
        this.fragment = webimChatFragment;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                WebimChatFragment.onExpandClick(this.fragment, this.view, view);
                return;
            // Every kind other than 0 takes the collapse handler.
            default:
                WebimChatFragment.onCollapseClick(this.fragment, this.view, view);
                return;
        }
    }
}
