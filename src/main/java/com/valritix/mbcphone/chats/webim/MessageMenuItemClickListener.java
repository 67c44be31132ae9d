/*
 * Passes a popup menu item click, with the stored view, to the received- or sent-message handler
 * of MessagesAdapter according to kind, and returns that handler's result as the consumed flag.
 */
package com.valritix.mbcphone.chats.webim;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public final class MessageMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    // 0 handles received messages, anything else sent messages.
    public final int kind;
    /**
     * Declared as FileMessageHolder but cast to the received or sent holder on click, so a holder
     * of the wrong subtype fails there.
     */
    public final MessagesAdapter.FileMessageHolder holder;
    public final View view;

    public MessageMenuItemClickListener(MessagesAdapter.FileMessageHolder holder, View view, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.view = view;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (kind) {
            case 0:
                return MessagesAdapter.ReceivedMessageHolder.onMessageMenuItemClick((MessagesAdapter.ReceivedMessageHolder) this.holder, this.view, menuItem);
            default:
                return MessagesAdapter.SentMessageHolder.onMessageMenuItemClick((MessagesAdapter.SentMessageHolder) this.holder, this.view, menuItem);
        }
    }
}
