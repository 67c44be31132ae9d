/*
 * Array indexed by FatalErrorHandler.FatalErrorType ordinal, giving 1 for ACCOUNT_BLOCKED and 2
 * for VISITOR_BANNED; types without an entry read 0.
 */
package com.valritix.mbcphone.widget.presenter;

import ru.webim.android.sdk.FatalErrorHandler;

/**
 * Maps FatalErrorHandler.FatalErrorType ordinals to switch case numbers.
 */
public abstract class WebimErrorTypeSwitchMap {
    public static final int[] $SwitchMap$ru$webim$android$sdk$FatalErrorHandler$FatalErrorType = new int[FatalErrorHandler.FatalErrorType.values().length];

    static {
        // Entries are filled one per try, so a constant absent from the library at run time leaves
        // only its own slot at 0.
        try {
            $SwitchMap$ru$webim$android$sdk$FatalErrorHandler$FatalErrorType[FatalErrorHandler.FatalErrorType.ACCOUNT_BLOCKED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ru$webim$android$sdk$FatalErrorHandler$FatalErrorType[FatalErrorHandler.FatalErrorType.VISITOR_BANNED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
