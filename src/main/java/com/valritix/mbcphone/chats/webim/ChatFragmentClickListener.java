/*
 * Routes a view click to one of five static WebimChatFragment handlers, picked by the kind given
 * at construction, and passes on both the fragment and the clicked view.
 */
package com.valritix.mbcphone.chats.webim;

import android.view.View;

public final class ChatFragmentClickListener implements View.OnClickListener {
    // Selects which fragment click handler this listener forwards to.
    public final int kind;
    public final WebimChatFragment fragment;

    public ChatFragmentClickListener(WebimChatFragment webimChatFragment, int i) {
        this.kind = i;
        this.fragment = webimChatFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                WebimChatFragment.onSendClick(this.fragment, view);
                return;
            case 1:
                WebimChatFragment.onAttachClick(this.fragment, view);
                return;
            case 2:
                WebimChatFragment.onCloseClick(this.fragment, view);
                return;
            case 3:
                WebimChatFragment.onRetryClick(this.fragment, view);
                return;
            // Any kind other than 0 to 3, negatives included, falls through to the rate handler,
            // so a mistyped kind still does something rather than nothing.
            default:
                WebimChatFragment.onRateClick(this.fragment, view);
                return;
        }
    }
}
