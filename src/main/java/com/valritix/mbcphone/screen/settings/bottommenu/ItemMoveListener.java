package com.valritix.mbcphone.screen.settings.bottommenu;

import androidx.recyclerview.widget.v0_2;

public interface ItemMoveListener {
	/**
	 * Positions are adapter positions at the moment of the move.
	 */
	void onItemMoved(int fromPosition , int toPosition);

	void onItemSelected(v0_2 source);

	void onItemUnSelected(v0_2 source);
}
