/*
 * Same ordinal-table approach for a switch, but ON_RESUME becomes case 1 and ON_PAUSE case 2;
 * every other event stays 0.
 */
package com.valritix.mbcphone.paycontrol;

import androidx.lifecycle.Lifecycle;

// Ordinal lookup table for switches over lifecycle events.
public abstract class PCLifecycleSwitchMap {
    public static final int[] SWITCH_MAP = new int[Lifecycle.Event.values().length];

    static {
        try {
            SWITCH_MAP[Lifecycle.Event.ON_RESUME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[Lifecycle.Event.ON_PAUSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
