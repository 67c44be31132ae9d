/*
 * Static helpers that store a presenter in the presenter field of a news screen; bindNewsPresenter
 * is a second name for the fragment variant.
 */
package com.valritix.mbcphone.screen.news;

public abstract class NewsPresenterBinder {
    public static void bindDetailPresenter(NewsDetailActivity view, NewsDetailPresenter presenter) { view.presenter = presenter; }
    public static void bindFragmentPresenter(NewsFragment view, NewsFragmentPresenter presenter) { view.presenter = presenter; }

    /**
     * See {@link #bindFragmentPresenter(NewsFragment, NewsFragmentPresenter)}.
     */
    public static void bindNewsPresenter(NewsFragment view, NewsFragmentPresenter presenter) {
        bindFragmentPresenter(view, presenter);
    }
}
