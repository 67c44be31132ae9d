package com.valritix.mbcphone.widget.presenter;

/**
 * Told when the last banner of a banners block has been closed, so the block itself can go.
 */
public interface LastBannerCloseListener {

    void closePresenter();
}
