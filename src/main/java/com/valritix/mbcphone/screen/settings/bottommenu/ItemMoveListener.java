/*
 * Receives a row's move from one adapter position to another, and the start and end of its drag.
 */
package com.valritix.mbcphone.screen.settings.bottommenu;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemMoveListener {
	void onItemMoved(int fromPosition , int toPosition);

	void onItemSelected(RecyclerView.ViewHolder source);

	void onItemUnSelected(RecyclerView.ViewHolder source);
}
