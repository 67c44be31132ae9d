/*
 * Runnable that either sets the SMS progress bar from the presenter's progress time or shows the
 * repeat option, picked by index; both steps do nothing while the SMS layout is null.
 */
package com.valritix.mbcphone.widget.action;

public final class SmsActionFixUpdateTask implements Runnable {

    public final int index;
    public final SMSActionFixPresenter presenter;

    public SmsActionFixUpdateTask(SMSActionFixPresenter presenter, int index) {
        this.index = index;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                // Skips the update while getSmsLayout returns null.
                if (SMSActionFixPresenter.getSmsLayout(presenter) != null) {
                    SMSActionFixPresenter.getBinding(presenter)
                            .progressBar.setProgress(SMSActionFixPresenter.getProgressTime(presenter));
                }
                break;
            // Any index other than 0, such as 1, shows the repeat option.
            default:
                if (SMSActionFixPresenter.getSmsLayout(presenter) != null) {
                    SMSActionFixPresenter.showRepeatFor(presenter);
                }
                break;
        }
    }

}
