/*
 * Lets a switch branch on lifecycle events by ordinal: ON_RESUME becomes case 1, ON_STOP case 2,
 * and every other event keeps the array default 0.
 */
package com.valritix.mbcphone.paycontrol;

import androidx.lifecycle.Lifecycle;

// Ordinal lookup table for switches over lifecycle events.
public abstract class LifecycleEventSwitchMap {
    /**
     * Sized to the event count, so any event ordinal is a valid index.
     */
    public static final int[] SWITCH_MAP = new int[Lifecycle.Event.values().length];

    static {
        try {
            SWITCH_MAP[Lifecycle.Event.ON_RESUME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
