package com.valritix.mbcphone.screen.news;

import com.valritix.mbcphone.screen.model.docs.news.NewsResponse;

public interface NewsFragmentContract {

    /**
     * Contract between the news screen and its presenter. V is the view type it drives.
     */
    interface Presenter<V> {
        void onViewAttached(V view);
        void onViewDetached();
        void loadNews();
        void checkMustReadNews();
        void onRefreshNews();
        void newsOnClick(NewsResponse.News item);
        void showMustReadOnly(boolean showJustMustReadNews);
    }
}
