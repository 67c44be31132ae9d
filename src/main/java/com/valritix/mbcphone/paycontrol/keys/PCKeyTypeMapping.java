/*
 * Table indexed by KeyProtectionType ordinal: WITHOUT_PASSWORD maps to 1, USER_PASSWORD maps to 2,
 * and every other constant stays 0. A missing constant is skipped by catching NoSuchFieldError.
 */
package com.valritix.mbcphone.paycontrol.keys;

public abstract class PCKeyTypeMapping {

    public static final int[] $SwitchMap$com$valritix$mbcphone$paycontrol$keys$KeyProtectionType = new int[KeyProtectionType.values().length];

    static {
        try {
            $SwitchMap$com$valritix$mbcphone$paycontrol$keys$KeyProtectionType[KeyProtectionType.WITHOUT_PASSWORD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$valritix$mbcphone$paycontrol$keys$KeyProtectionType[KeyProtectionType.USER_PASSWORD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
