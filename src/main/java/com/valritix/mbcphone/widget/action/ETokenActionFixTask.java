/*
 * Runnable that runs one of four static ETokenActionFixPresenter UI steps, picked by an index
 * fixed at construction.
 */
package com.valritix.mbcphone.widget.action;

public final class ETokenActionFixTask implements Runnable {

    public final int index;
    public final ETokenActionFixPresenter presenter;

    public ETokenActionFixTask(ETokenActionFixPresenter presenter, int index) {
        this.index = index;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Indexes 0, 1 and 2 map to fixed steps; any other value, such as 3 or -1, falls through
        // to activateInputUi.
        switch (index) {
            case 0:
                ETokenActionFixPresenter.showProgressUi(presenter);
                break;
            case 1:
                ETokenActionFixPresenter.hideProgressUi(presenter);
                break;
            case 2:
                ETokenActionFixPresenter.showErrorUi(presenter);
                break;
            default:
                ETokenActionFixPresenter.activateInputUi(presenter);
                break;
        }
    }

}
