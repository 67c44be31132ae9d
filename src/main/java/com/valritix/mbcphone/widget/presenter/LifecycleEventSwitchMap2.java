/*
 * Lookup table from a Lifecycle.Event ordinal to a case number: ON_START gives 1, ON_STOP gives 2,
 * and every other event stays 0.
 */
package com.valritix.mbcphone.widget.presenter;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleEventSwitchMap2 {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event = new int[Lifecycle.Event.values().length];

    static {
        // NoSuchFieldError is caught so that an absent constant only leaves its slot at 0 instead
        // of failing class loading.
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
