/*
 * Runnable that dispatches by taskId to one presenter's static refresh or search method, so a
 * single class can serve as the posted task for five presenter types.
 */
package com.valritix.mbcphone.widget.presenter;

public final class PresenterRefreshTask implements Runnable {
    public final int taskId;
    public final Object target;

    public PresenterRefreshTask(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        // The target must be of the type its taskId names, or the cast throws ClassCastException;
        // ids above 3 all run a search.
        switch (taskId) {
            case 0:
                DictionaryPresenter.invokeRefreshList((DictionaryPresenter) target);
                break;
            case 1:
                PagingBlockListPresenter.runRefreshBlocksList((PagingBlockListPresenter) target);
                break;
            case 2:
                PagingListPresenter.runRefreshList((PagingListPresenter) target);
                break;
            case 3:
                SearchDetailsPresenter.triggerRefresh((SearchDetailsPresenter) target);
                break;
            default:
                SearchPresenter.triggerSearch((SearchPresenter) target);
                break;
        }
    }
}
