package com.valritix.mbcphone.toolset.utils;

import com.valritix.mbcphone.push.PushAction;
import com.valritix.mbcphone.push.PushType;

// индексы веток для switch по push-перечислениям
public abstract class PushSwitchMaps {
    /**
     * Each array maps an enum constant's ordinal to a branch number starting at 1. Entries never
     * set stay 0, which no switch case matches.
     */
    public static final int[] $SwitchMap$com$valritix$mbcphone$push$PushAction = new int[PushAction.values().length];
    public static final int[] $SwitchMap$com$valritix$mbcphone$push$PushType;

    static {
        // A NoSuchFieldError is swallowed, so a constant that does not exist at runtime leaves its
        // slot at 0 instead of failing class initialisation.
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushAction[PushAction.RECEIVE_AUTH_CODE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushAction[PushAction.ENTER_AUTH_CODE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushAction[PushAction.CONFIRM_PC_TRANSACTION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushAction[PushAction.CONFIRM_PC_OPERATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushAction[PushAction.CONFIRM_FRAUD_DOC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // The PushType array is sized from its own enum when the class is initialised, so its
        // length always matches PushType.values().
        $SwitchMap$com$valritix$mbcphone$push$PushType = new int[PushType.values().length];
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushType[PushType.CODE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushType[PushType.INFO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushType[PushType.PC.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$push$PushType[PushType.FRAUD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
