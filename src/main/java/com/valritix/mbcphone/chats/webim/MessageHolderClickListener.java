package com.valritix.mbcphone.chats.webim;

import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * One listener class for several click actions; kind picks the action and fixes the types of target
 * and argument.
 */
public final class MessageHolderClickListener implements View.OnClickListener {
    // Selects which of the click actions below this listener performs.
    public final int kind;
    public final Object target;
    public final Object argument;

    public MessageHolderClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MessagesAdapter.FileMessageHolder.onFileClick((MessagesAdapter.FileMessageHolder) this.target, (Uri) this.argument, view);
                return;
            case 1:
                MessagesAdapter.ReceivedMessageHolder.onMessageClick((MessagesAdapter.ReceivedMessageHolder) this.target, (View) this.argument, view);
                return;
            case 2:
                MessagesAdapter.SentMessageHolder.onMessageClick((MessagesAdapter.SentMessageHolder) this.target, (View) this.argument, view);
                return;
            // Any kind other than 0 to 2 hides the FAB in target and scrolls the RecyclerView in
            // argument to position 0.
            default:
                ((FloatingActionButton) this.target).setVisibility(View.GONE);
                ((RecyclerView) this.argument).smoothScrollToPosition(0);
                return;
        }
    }
}
