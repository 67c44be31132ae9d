/*
 * Runnable that runs one of four static SMSActionFixPresenter UI steps, picked by an index fixed
 * at construction.
 */
package com.valritix.mbcphone.widget.action;

public final class SmsActionFixTask implements Runnable {

    public final int index;
    public final SMSActionFixPresenter presenter;

    public SmsActionFixTask(SMSActionFixPresenter presenter, int index) {
        this.index = index;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Indexes 0 to 2 show progress, dismiss progress and show the keyboard; any other value,
        // such as 3, shows the error dialog.
        switch (index) {
            case 0:
                SMSActionFixPresenter.showProgressFor(presenter);
                break;
            case 1:
                SMSActionFixPresenter.dismissProgressFor(presenter);
                break;
            case 2:
                SMSActionFixPresenter.showKeyboardFor(presenter);
                break;
            default:
                SMSActionFixPresenter.showErrorDialogFor(presenter);
                break;
        }
    }

}
