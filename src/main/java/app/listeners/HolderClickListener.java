package app.listeners;

import android.view.View;

import com.valritix.mbcphone.widget.preview.OneTimeServiceViewHolder;
import com.valritix.mbcphone.widget.preview.ReferencePetitionViewHolder;

import app.callbacks.LayoutViews;

/**
 * Routes a view click to one of two holder types chosen by mode; the holder must match that type
 * or the cast fails.
 */
public final class HolderClickListener implements View.OnClickListener {

    public final LayoutViews holder;
    public final int mode;

    public HolderClickListener(LayoutViews holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View v) {
        // Mode 0 expects a ReferencePetitionViewHolder; any other value expects a
        // OneTimeServiceViewHolder.
        switch (mode) {
            case 0: ReferencePetitionViewHolder.dispatchAttachmentClick((ReferencePetitionViewHolder) holder, v);
            break;
            default: OneTimeServiceViewHolder.handleDownloadClick((OneTimeServiceViewHolder) holder, v);
            break;
        }
    }
}
