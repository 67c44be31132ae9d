/*
 * Holds two static int tables that turn enum ordinals into fixed branch numbers, 1 to 5 for
 * AuthCodeStep and 1 to 4 for PushCategory, filled once when the class initializes. Code can index
 * a table with a constant's ordinal() and branch on the stored number, which stays the same even
 * if the enum's declaration order changes. Each assignment sits in its own try that swallows
 * NoSuchFieldError, so a constant that cannot be resolved leaves its slot at 0 while the others
 * are still filled.
 */
package com.valritix.mbcphone.toolset.utils;

import com.valritix.mbcphone.push.AuthCodeStep;
import com.valritix.mbcphone.push.PushCategory;

// индексы веток для switch по push-перечислениям
public abstract class PushSwitchMaps {
    /**
     * Sized from AuthCodeStep.values(), so every AuthCodeStep ordinal has a slot; slots not
     * assigned below read as 0.
     */
    public static final int[] $SwitchMap$com$valritix$mbcphone$push$PushAction = new int[AuthCodeStep.values().length];
    public static final int[] $SwitchMap$com$valritix$mbcphone$push$PushType;

    static {
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushAction[AuthCodeStep.RECEIVE_AUTH_CODE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushAction[AuthCodeStep.ENTER_AUTH_CODE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushAction[AuthCodeStep.CONFIRM_PC_TRANSACTION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushAction[AuthCodeStep.CONFIRM_PC_OPERATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushAction[AuthCodeStep.CONFIRM_FRAUD_DOC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // The PushCategory array is sized from its own enum when the class is initialised, so its
        // length always matches PushCategory.values().
        $SwitchMap$com$valritix$mbcphone$push$PushType = new int[PushCategory.values().length];
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushType[PushCategory.CODE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushType[PushCategory.INFO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushType[PushCategory.PC.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushType[PushCategory.FRAUD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
