/*
 * Lookup by Lifecycle.Event ordinal that returns 1 for ON_START, 2 for ON_STOP, and 0 for every
 * event without an entry.
 */
package com.valritix.mbcphone.widget.presenter;

/**
 * Maps Lifecycle.Event ordinals to switch case numbers.
 */
public abstract class LifecycleEventSwitchMapB {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event = new int[androidx.lifecycle.Lifecycle.Event.values().length];

    static {
        // Separate try blocks mean a missing enum constant just leaves its own slot at 0 instead
        // of failing class setup.
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[androidx.lifecycle.Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[androidx.lifecycle.Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
