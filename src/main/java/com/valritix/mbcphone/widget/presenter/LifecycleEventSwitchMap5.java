/*
 * Array indexed by Lifecycle.Event ordinal, where ON_START gives 1, ON_STOP gives 2, and any other
 * event gives the default 0.
 */
package com.valritix.mbcphone.widget.presenter;

/**
 * Maps Lifecycle.Event ordinals to switch case numbers.
 */
public abstract class LifecycleEventSwitchMap5 {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event = new int[androidx.lifecycle.Lifecycle.Event.values().length];

    static {
        // Each entry has its own try, so a constant missing at run time leaves only its slot at 0.
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[androidx.lifecycle.Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[androidx.lifecycle.Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
