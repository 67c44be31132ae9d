/*
 * Routes a click to a paging presenter by kind: 0 goes to PCKeysListPresenter's action button
 * handler and any other value to StatementPresenter's export action. presenter must have the type
 * the branch casts it to.
 */
package com.valritix.mbcphone.paycontrol.keys;

import android.view.View;

import com.valritix.mbcphone.widget.presenter.PagingListPresenter;
import com.valritix.mbcphone.widget.presenter.StatementPresenter;

/**
 * Слушатель нажатий
 */
public final class PresenterClickListener implements View.OnClickListener {
  public final int kind;
  public final PagingListPresenter presenter;
  /**
   * Passed to the handler unchanged.
   */
  public final boolean flag;

  public PresenterClickListener(PagingListPresenter presenter, boolean flag, int kind) {
    this.kind = kind;
    this.presenter = presenter;
    this.flag = flag;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0: PCKeysListPresenter.onActionButtonClick((PCKeysListPresenter) presenter, flag, view); break;
      default: StatementPresenter.invokeExportAction((StatementPresenter) presenter, flag, view); break;
    }
  }
}
