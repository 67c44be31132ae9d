/*
 * Runnable that calls one progress method on a NewsDetailPresenter, chosen by index: 0 dispatches
 * hide-progress, and any other value dispatches show-progress.
 */
package com.valritix.mbcphone.screen.news;

public final class NewsDetailRunnable implements Runnable {
    public final int index;
    public final NewsDetailPresenter presenter;

    public NewsDetailRunnable(NewsDetailPresenter presenter, int n) {
        this.index = n;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0: 
                this.presenter.dispatchHideProgress();
                break;
            default: 
                this.presenter.dispatchShowProgress();
                break;
        }
    }
}
