package com.valritix.mbcphone.chats.webim;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Calls onLoadMore when scrolling upward comes near the end of the list, and shows a down button
 * once the user has scrolled past the threshold.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int visibleThreshold;
    private boolean loading = false;
    private FloatingActionButton downButton = null;
    private RecyclerView.Adapter adapter = null;

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    // This happens many times a second during a scroll, so be wary of the code you place here.
    // We are given a few useful parameters to help us work out if we need to load some more data,
    // but first we check if we are waiting for the previous load to finish.

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // Не инициализированы данные о данных в списке
        if (adapter == null)
            return;
        LinearLayoutManager llm = (LinearLayoutManager)view.getLayoutManager();
        if (llm == null)
            return;
        // Кнопка показывается, когда первый видимый элемент дальше порога
        if (downButton != null) {
            if (llm.findFirstVisibleItemPosition() >= visibleThreshold)
                downButton.setVisibility(View.VISIBLE);
            else
                downButton.setVisibility(View.GONE);
        }
        // Only upward scrolling (dy < 0) triggers a load. The loading flag blocks further loads
        // until setLoading(false) is called.
        if (!loading && (llm.findLastVisibleItemPosition() >= adapter.getItemCount() - visibleThreshold) && dy < 0) {
            loading = true;
            // The current item count is passed on, and the subclass uses it as the offset for the
            // next page.
            onLoadMore(adapter.getItemCount());
        }
    }

    // TODO maybe delete or add to interface
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }
    public void setDownButton(FloatingActionButton downButton) {
        this.downButton = downButton;
    }
    /**
     * Must be reset to false after each load ends, or no further loads are started.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
    // Defines the process for actually loading more data based on the item count
    public abstract void onLoadMore( int totalItemsCount);
}
