/*
 * Mutable state of one bottom-menu entry: its server name, a fixed locked flag, and changeable
 * available, enabled and selected flags, with enabled starting true.
 */
package com.valritix.mbcphone.screen.settings.bottommenu;

public final class BottomMenuItem {
    public boolean selected;
    public final String name;
    public boolean available;
    public boolean enabled;
    public final boolean locked;

    public BottomMenuItem(String _name, boolean locked) {
        this.name = _name;
        this.locked = locked;
        this.enabled = true;
    }
}
