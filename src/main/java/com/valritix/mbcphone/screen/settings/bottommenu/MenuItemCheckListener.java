/*
 * Called with a bottom-menu item when its check state changes.
 */
package com.valritix.mbcphone.screen.settings.bottommenu;

public interface MenuItemCheckListener {
	void onMenuItemCheck(BottomMenuItem item);
}
