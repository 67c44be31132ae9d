/*
 * Callback asking the host to start dragging the given row's view holder.
 */
package com.valritix.mbcphone.screen.settings.bottommenu;

import androidx.recyclerview.widget.RecyclerView;

public interface DragListener {

	void requestDrag(RecyclerView.ViewHolder viewHolder);
}
