/*
 * Passes list taps and dialog action choices on to SbpDocsListPresenter by calling its static
 * forward methods with the stored presenter.
 */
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
    public final void onItemClick(int position, View view) {
        // The listener supplies the position before the view, and the forwarder takes the view
        // first, so the arguments are swapped here.
        SbpDocsListPresenter.forwardItemClick(presenter, view, position);
    }

    @Override // com.valritix.mbcphone.dialogs.DialogActionListener
    public final void onActionClick(Object item) {
        // The dialog must pass an ActionTypeOption, because the item is cast to that type before
        // it is forwarded.
        SbpDocsListPresenter.forwardActionTypeChosen(presenter, (ActionTypeOption) item);
    }
}
