/*
 * Runs one of four unrelated click actions chosen by kind, keeping up to three untyped references
 * given at construction and casting them at click time. Kind 0 calls onTogglePanelClick of
 * WebimChatFragment with two views. Kind 1 closes a dialog and reports a result. Kind 2 forwards
 * to ControlQuestionsFormController with a fragment and a button. Any other kind calls onLinkClick
 * of DocFromBankViewHolder with two strings and a context.
 */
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
 * The types of target, argument and extra depend on kind and are cast without checks, so a
 * mismatch throws ClassCastException on click.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    // Selects which click action this listener performs; the args depend on it.
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * Takes target before kind, unlike the field order, so check the argument order at call sites.
     */
    public MultiActionClickListener(Object target, int kind, Object argument, Object extra) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                WebimChatFragment.onTogglePanelClick((WebimChatFragment) this.target, (View) this.argument, (View) this.extra, view);
                return;
            case 1:
                ((AlertDialog) this.target).dismiss();
                AlertDialogResultListener alertDialogResultListener = (AlertDialogResultListener) this.argument;
                if (alertDialogResultListener != null) {
                    alertDialogResultListener.onAlertDialogResult((Bundle) this.extra);
                    return;
                }
                return;
            case 2:
                ControlQuestionsFormController.forwardActionClick((ControlQuestionsFormController) this.target, (DefaultFragment) this.argument, (Button) this.extra, view);
                return;
            // Every kind other than 0 to 2 reaches this branch, which expects strings in target
            // and extra and a Context in argument.
            default:
                DocFromBankViewHolder.onLinkClick((String) this.target, (Context) this.argument, (String) this.extra, view);
                return;
        }
    }
}
