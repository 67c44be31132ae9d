package com.valritix.mbcphone.screen.settings.bottommenu;

import androidx.recyclerview.widget.v0_2;

public interface DragListener {

	/**
	 * Starts a drag for the given holder, typically from a drag handle.
	 */
	void requestDrag(v0_2 viewHolder);
}
