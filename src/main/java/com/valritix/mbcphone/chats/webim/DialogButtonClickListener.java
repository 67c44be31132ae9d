/*
 * Dispatches a dialog button press, with its dialog and button index, to a static handler in one
 * of four classes chosen by kind; it holds no reference to a fragment or dialog.
 */
package com.valritix.mbcphone.chats.webim;

import android.content.DialogInterface;

import com.valritix.mbcphone.dialogs.WebPageFragment;
import com.valritix.mbcphone.screen.auth.pin.PinCodeFragment;

import ru.cprocsp.ACSP.tools.common.AppUtils;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    // Selects which dialog click handler this listener forwards to.
    public final int kind;

    public DialogButtonClickListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                WebimChatFragment.onDialogClick(dialogInterface, i);
                return;
            case 1:
                WebPageFragment.dismissDialog(dialogInterface, i);
                return;
            case 2:
                PinCodeFragment.onNoOpDialogClick(dialogInterface, i);
                return;
            // Kinds 0 to 2 go to WebimChatFragment, WebPageFragment and PinCodeFragment in that
            // order; every other value reaches AppUtils.a.
            default:
                AppUtils.a(dialogInterface, i);
                return;
        }
    }
}
