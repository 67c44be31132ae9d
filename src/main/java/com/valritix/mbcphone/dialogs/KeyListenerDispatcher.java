/*
 * Forwards a dialog's key events to one of five static handlers, chosen by kind. The handler's
 * boolean result becomes the result of onKey, which Android uses to decide whether the key was
 * consumed. Kinds 0 to 3 each have their own handler, and every other value falls through to the
 * CSPSelectReader handler.
 */
package com.valritix.mbcphone.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import ru.ZalteVio.JCSP.tools.common.window.CSPMessage;
import ru.ZalteVio.JCSP.tools.common.window.CSPPin;
import ru.ZalteVio.JCSP.tools.common.window.CSPSelectReader;
import ru.cprocsp.ACSP.tools.wait_task.AsyncTaskManager;

public final class KeyListenerDispatcher implements DialogInterface.OnKeyListener {
    public final int kind;
    /**
     * The target is stored typed as OnCancelListener so one field can hold any of the five target
     * classes. onKey downcasts it to the class that matches kind.
     */
    public final DialogInterface.OnCancelListener cancelListener;

    public KeyListenerDispatcher(DialogInterface.OnCancelListener cancelListener, int kind) {
        this.kind = kind;
        this.cancelListener = cancelListener;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (kind) {
            case 0: return PCWaitingFragment.onKeyDismiss((PCWaitingFragment) cancelListener, dialog, keyCode, event);
            case 1: return AsyncTaskManager.a((AsyncTaskManager) cancelListener, dialog, keyCode, event);
            case 2: return CSPMessage.a((CSPMessage) cancelListener, dialog, keyCode, event);
            case 3: return CSPPin.c((CSPPin) cancelListener, dialog, keyCode, event);
            default: return CSPSelectReader.b((CSPSelectReader) cancelListener, dialog, keyCode, event);
        }
    }
}
