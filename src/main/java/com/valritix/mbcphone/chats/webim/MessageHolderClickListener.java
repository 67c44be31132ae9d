package com.valritix.mbcphone.chats.webim;

import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * One listener class for several click actions; kind picks the action and fixes the types of arg1
 * and arg2.
 */
public final class MessageHolderClickListener implements View.OnClickListener {
    // Selects which of the click actions below this listener performs.
    public final int kind;
    public final Object arg1;
    public final Object arg2;

    public MessageHolderClickListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.arg1 = obj;
        this.arg2 = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MessagesAdapter.FileMessageHolder.onFileClick((MessagesAdapter.FileMessageHolder) this.arg1, (Uri) this.arg2, view);
                return;
            case 1:
                MessagesAdapter.ReceivedMessageHolder.onMessageClick((MessagesAdapter.ReceivedMessageHolder) this.arg1, (View) this.arg2, view);
                return;
            case 2:
                MessagesAdapter.SentMessageHolder.onMessageClick((MessagesAdapter.SentMessageHolder) this.arg1, (View) this.arg2, view);
                return;
            // Any kind other than 0 to 2 hides the FAB in arg1 and scrolls the RecyclerView in
            // arg2 to position 0.
            default:
                ((FloatingActionButton) this.arg1).setVisibility(View.GONE);
                ((RecyclerView) this.arg2).smoothScrollToPosition(0);
                return;
        }
    }
}
