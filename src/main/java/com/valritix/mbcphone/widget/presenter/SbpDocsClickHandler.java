package com.valritix.mbcphone.widget.presenter;

import android.view.View;

import com.valritix.mbcphone.dialogs.DialogActionListener;
import com.valritix.mbcphone.toolset.OnItemClickListener;

public final class SbpDocsClickHandler implements OnItemClickListener, DialogActionListener {
    public final SbpDocsListPresenter presenter;

    public SbpDocsClickHandler(SbpDocsListPresenter sbpDocsListPresenter) {
        this.presenter = sbpDocsListPresenter;
    }

    @Override // com.valritix.mbcphone.toolset.OnItemClickListener
    public final void onItemClick(int i, View view) {
        SbpDocsListPresenter.forwardItemClick(presenter, view, i);
    }

    @Override // com.valritix.mbcphone.dialogs.DialogActionListener
    public final void onActionClick(Object obj) {
        SbpDocsListPresenter.forwardActionTypeChosen(presenter, (ActionTypeOption) obj);
    }
}
