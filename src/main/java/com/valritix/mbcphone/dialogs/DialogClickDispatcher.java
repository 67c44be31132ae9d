/*
 * Routes button clicks from many dialogs through one listener class to the object that owns each
 * dialog. The creator passes itself as target together with a kind code. onClick casts the target
 * to the type that code stands for and calls that type's handler with the dialog and the pressed
 * button. Target and kind must match, or the cast fails the moment a button is pressed.
 */
package com.valritix.mbcphone.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.valritix.mbcphone.screen.auth.pin.PinCodeFragment;
import com.valritix.mbcphone.toolset.ExitConfirmDialog;
import com.valritix.mbcphone.view.Keyboard;

import app.callbacks.CancelConfirmListener;

import ru.ZalteVio.JCSP.tools.common.window.CSPSelectReader;

public final class DialogClickDispatcher implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each case returns, so only kinds outside 0 to 9 reach the final call; for example
        // ServerPickerFragment passes 6 and WarningFragment passes 7.
        switch (kind) {
            case 0:
                ((ConfirmFragment) target).onButtonClick(dialog, which);
                return;
            case 1:
                ((DatePickerFragment) target).onButtonClick(dialog, which);
                return;
            case 2:
                ((FingerprintFragment) target).onButtonClick(dialog, which);
                return;
            case 3:
                ((PCWaitingFragment) target).onNegativeClick(dialog, which);
                return;
            case 4:
                ((PrintFormFragment) target).onPositiveClick(dialog, which);
                return;
            case 5:
                ((ProgressFragment) target).onNegativeClick(dialog, which);
                return;
            case 6:
                ServerPickerFragment.handleDialogButton(((ServerPickerFragment) target), dialog, which);
                return;
            case 7:
                WarningFragment.handlePositiveClick(((WarningFragment) target), dialog, which);
                return;
            case 8:
                PinCodeFragment.onResetPinDialogClick(((PinCodeFragment) target), dialog, which);
                return;
            case 9:
                final ExitConfirmDialog eConfirm = ((ExitConfirmDialog) target);
                final Context eContext = eConfirm.context;
                // Nothing happens unless the context implements CancelConfirmListener; the context
                // is then also cast to Activity, so it must be one.
                if (eContext instanceof CancelConfirmListener) {
                    Keyboard.clearFocusAndHideKeyboard((Activity) eContext);
                    ((CancelConfirmListener) eContext).confirmCancel();
                }
                return;
        }
        // Fallback for every kind not matched above.
        CSPSelectReader.d((CSPSelectReader) target, dialog, which);
    }

}
