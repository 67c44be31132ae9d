/*
 * A single object serves three unrelated interfaces, and the meaning of target and argument
 * depends on which interface is called. As an accessibility command, target is a SideSheetBehavior
 * and argument is the state passed to setState. As a confirm-dialog listener, type chooses one of
 * six presenters, and argument, the bundle and the confirmed flag are passed through to it. As an
 * ActionTools.Action, target must be a String, which is passed to the key-store call together with
 * argument.
 */
package com.valritix.mbcphone.paycontrol.keys;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import app.callbacks.ConfirmDialogListener;

import com.valritix.mbcphone.widget.forms.IssueAdditionalAccountPetitionFieldsListener;
import com.valritix.mbcphone.widget.presenter.DictionaryPresenter;
import com.valritix.mbcphone.widget.presenter.StatementDistributionListPresenter;
import com.valritix.mbcphone.widget.presenter.TemplatesListPresenter;
import com.google.android.material.sidesheet.SideSheetBehavior;

import ru.ZalteVio.JCP.tools.ActionTools;
import ru.ZalteVio.JCSP.KeyStore.KeyStoreConfigBase;

public final class ConfirmDialogDispatcher implements ConfirmDialogListener, AccessibilityViewCommand, ActionTools.Action {
    public final int type;
    public final Object target;
    public final int argument;

    /**
     * The argument comes first and the type second, which is the reverse of the field order.
     */
    public ConfirmDialogDispatcher(int argument, int type, Object target) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        ((SideSheetBehavior) this.target).setState(this.argument);
        return true;
    }

    @Override
    public void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        // Type 5 and any other value not listed, including negative ones, go to
        // TemplatesListPresenter.
        switch (this.type) {
            case 0:
                PCKeysListPresenter.onItemRemoveConfirmed((PCKeysListPresenter) this.target, this.argument, bundle, confirmed);
                return;
            case 1:
                PCKeysMigrationListPresenter.onItemRemoveConfirmed((PCKeysMigrationListPresenter) this.target, this.argument, bundle, confirmed);
                return;
            case 2:
                IssueAdditionalAccountPetitionFieldsListener.confirmAttachmentRemoval((IssueAdditionalAccountPetitionFieldsListener) this.target, this.argument, bundle, confirmed);
                return;
            case 3:
                DictionaryPresenter.invokeItemRemove((DictionaryPresenter) this.target, this.argument, bundle, confirmed);
                return;
            case 4:
                StatementDistributionListPresenter.invokeItemRemoveResult((StatementDistributionListPresenter) this.target, this.argument, bundle, confirmed);
                return;
            default:
                TemplatesListPresenter.onItemRemoveConfirmed((TemplatesListPresenter) this.target, this.argument, bundle, confirmed);
                return;
        }
    }

    @Override
    public Object execute() {
        // Casting target to String throws when this object was built for a presenter or a side
        // sheet.
        return KeyStoreConfigBase.a(this.argument, (String) this.target);
    }
}
