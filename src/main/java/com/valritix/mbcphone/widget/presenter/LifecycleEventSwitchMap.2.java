package com.valritix.mbcphone.widget.presenter;

import androidx.lifecycle.Lifecycle;

/**
 * Maps each Lifecycle.Event ordinal to a small switch key: ON_START gives 1, ON_STOP gives 2, and
 * every other event gives 0.
 */
public abstract class LifecycleEventSwitchMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event = new int[Lifecycle.Event.values().length];

    static {
        // Each entry is wrapped on its own, so a constant that is missing at run time leaves only
        // that slot at 0.
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
