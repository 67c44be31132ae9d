package com.valritix.mbcphone.chats.webim;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.AlertDialogResultListener;

import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.widget.forms.ControlQuestionsFormController;
import com.valritix.mbcphone.widget.preview.DocFromBankViewHolder;

/**
 * The types of arg1 to arg3 depend on kind and are cast without checks, so a mismatch throws
 * ClassCastException on click.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    // Selects which click action this listener performs; the args depend on it.
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public MultiActionClickListener(Object obj, int i, Object obj2, Object obj3) {
        this.kind = i;
        this.arg1 = obj;
        this.arg2 = obj2;
        this.arg3 = obj3;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                View view2 = (View) this.arg2;
                View view3 = (View) this.arg3;
                WebimChatFragment.onTogglePanelClick((WebimChatFragment) this.arg1, view2, view3, view);
                return;
            // The dialog is dismissed before the optional result listener runs; a null listener
            // only dismisses.
            case 1:
                ((AlertDialog) this.arg1).dismiss();
                AlertDialogResultListener alertDialogResultListener = (AlertDialogResultListener) this.arg2;
                if (alertDialogResultListener != null) {
                    alertDialogResultListener.onAlertDialogResult((Bundle) this.arg3);
                    return;
                }
                return;
            case 2:
                ControlQuestionsFormController.forwardActionClick((ControlQuestionsFormController) this.arg1, (DefaultFragment) this.arg2, (Button) this.arg3, view);
                return;
            default:
                DocFromBankViewHolder.onLinkClick((String) this.arg1, (Context) this.arg2, (String) this.arg3, view);
                return;
        }
    }
}
