/*
 * Lookup table from a Lifecycle.Event ordinal to a case number: ON_START maps to 1, ON_STOP to 2,
 * and all other events to 0.
 */
package com.valritix.mbcphone.widget.presenter;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleEventSwitchMap3 {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event = new int[Lifecycle.Event.values().length];

    static {
        // Each entry is guarded separately, so a missing constant leaves its slot 0 and does not
        // block the other entry.
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
