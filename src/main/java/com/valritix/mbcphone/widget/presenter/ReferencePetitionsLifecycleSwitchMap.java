/*
 * Holds a table indexed by Lifecycle.Event ordinal that gives ON_START the value 1, ON_STOP the
 * value 2 and every other event 0.
 */
package com.valritix.mbcphone.widget.presenter;

import androidx.lifecycle.Lifecycle;

public abstract class ReferencePetitionsLifecycleSwitchMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;
    static {
        int[] map = new int[Lifecycle.Event.values().length];
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = map;
        // Each entry is filled inside its own try block, so a NoSuchFieldError for one constant
        // leaves the other entry set and class initialisation completes.
        try {
            map[Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
