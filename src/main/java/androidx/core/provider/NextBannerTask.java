package androidx.core.provider;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Task of kind 2: moves the banner carousel of BlockBannersPresenter to the next banner, back to
 * the first after the last. The next move is posted again when the scroll comes to rest.
 */
public final class NextBannerTask implements Runnable {

    public final Object presenter;
    public final int kind;
    public final Fragment fragment;
    public final RecyclerView recyclerView;

    public NextBannerTask(Object presenter, int kind, Fragment fragment, RecyclerView recyclerView) {
        this.presenter = presenter;
        this.kind = kind;
        this.fragment = fragment;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        // Nothing moves once the screen is gone.
        if (!fragment.isAdded() || recyclerView.getAdapter() == null) {
            return;
        }
        int count = recyclerView.getAdapter().getItemCount();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (count < 2 || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int current = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        recyclerView.smoothScrollToPosition((current + 1) % count);
    }
}
