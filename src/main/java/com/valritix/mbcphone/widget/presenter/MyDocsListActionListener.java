/*
 * Routes list item clicks and dialog action picks to static MyDocsListPresenter entry points,
 * choosing the action handler by kind.
 */
package com.valritix.mbcphone.widget.presenter;

import android.view.View;

import com.valritix.mbcphone.dialogs.DialogActionListener;
import com.valritix.mbcphone.toolset.OnItemClickListener;

/**
 * Передаёт в {@link MyDocsListPresenter} нажатия на элементы списка и выбранные действия.
 */
public final class MyDocsListActionListener implements DialogActionListener, OnItemClickListener {

    public final MyDocsListPresenter presenter;
    /**
     * Kind 0 treats picked items as PaymentAction, and any other kind treats them as
     * DocTypeOption; an item of another type fails the cast.
     */
    public final int kind;

    public MyDocsListActionListener(MyDocsListPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(int position, View view) {
        // Item clicks ignore kind; the presenter method takes the view before the position.
        MyDocsListPresenter.onDocumentItemClick(presenter, view, position);
    }

    @Override
    public void onActionClick(Object item) {
        switch (kind) {
            case 0:
                MyDocsListPresenter.onPaymentActionSelected(presenter, (MyDocsListPresenter.PaymentAction) item);
                break;

            default:
                MyDocsListPresenter.onActionSelected(presenter, (DocTypeOption) item);
                break;
        }
    }
}
