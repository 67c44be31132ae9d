/*
 * NewsFragmentPresenter posts these to its main-looper Handler. Each instance runs one of the
 * presenter's static dispatch methods, chosen by index, and those methods call the view only if it
 * is still attached.
 */
package com.valritix.mbcphone.screen.news;

public final class NewsPresenterRunnable implements Runnable {
    public final int index;
    public final NewsFragmentPresenter presenter;

    public NewsPresenterRunnable(NewsFragmentPresenter newsFragmentPresenter, int n) {
        this.index = n;
        this.presenter = newsFragmentPresenter;
    }

    @Override
    public final void run() {
        // 0 notifies the unread count, 1 opens the main screen, 2 shows the no-data message, 3
        // clears the list and 4 hides progress. Any other value, such as the 5 the presenter
        // posts, shows progress.
        switch (this.index) {
            case 0: {
                NewsFragmentPresenter.dispatchNotifyUnreadDocsCount(this.presenter);
                return;
            }
            case 1: {
                NewsFragmentPresenter.dispatchOpenMainScreen(this.presenter);
                return;
            }
            case 2: {
                NewsFragmentPresenter.dispatchShowNoDataMessage(this.presenter);
                return;
            }
            case 3: {
                NewsFragmentPresenter.dispatchClearNews(this.presenter);
                return;
            }
            case 4: {
                NewsFragmentPresenter.dispatchHideLoadingProgress(this.presenter);
                return;
            }
            default: {
                NewsFragmentPresenter.dispatchShowLoadingProgress(this.presenter);
                return;
            }
        }
    }
}
