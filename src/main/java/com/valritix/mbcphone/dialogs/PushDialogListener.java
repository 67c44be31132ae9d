/*
 * Two callbacks that report a close click or an action click, each with the PushMessage involved.
 */
package com.valritix.mbcphone.dialogs;

import com.valritix.mbcphone.push.PushMessage;

public interface PushDialogListener {
    void onPushCloseClick(PushMessage pushMessage);

    void onPushActionClick(PushMessage pushMessage);
}
