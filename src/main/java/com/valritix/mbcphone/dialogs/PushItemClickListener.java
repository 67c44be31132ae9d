/*
 * Click listener bound to one push message that forwards to the list adapter. Kind 0 calls the
 * adapter's action handler and any other kind calls its close handler, in both cases passing the
 * clicked view along.
 */
package com.valritix.mbcphone.dialogs;

import android.view.View;

import com.valritix.mbcphone.push.PushMessage;

public final class PushItemClickListener implements View.OnClickListener {
    public final PushListFragment.PushListRVAdapter adapter;
    public final PushMessage message;
    public final int kind;

    public PushItemClickListener(PushListFragment.PushListRVAdapter adapter, PushMessage message, int kind) {
	this.kind = kind;
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
	if (kind == 0) adapter.onActionClick(message, view);
	else adapter.onCloseClick(message, view);
    }
}
