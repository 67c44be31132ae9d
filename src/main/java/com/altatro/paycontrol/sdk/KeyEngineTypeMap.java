/*
 * At class load, fills an array indexed by KeyEngineType ordinal with 1 for Regular and 2 for Dss,
 * leaving any other slot at 0. Each store ignores NoSuchFieldError, so a missing constant does not
 * stop initialization.
 */
package com.altatro.paycontrol.sdk;

// Ordinal lookup table for switch statements over KeyEngineType
public abstract class KeyEngineTypeMap {
    public static final int[] $SwitchMap$com$altatro$paycontrol$sdk$KeyEngineType = new int[KeyEngineType.values().length];

    static {
        try {
            $SwitchMap$com$altatro$paycontrol$sdk$KeyEngineType[KeyEngineType.Regular.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$altatro$paycontrol$sdk$KeyEngineType[KeyEngineType.Dss.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
