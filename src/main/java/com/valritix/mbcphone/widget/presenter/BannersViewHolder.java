/*
 * Replaces the container's content with an inflated full-screen banner layout. It then collects
 * each banner's decoded image bytes and adds up the showing durations. Both go to a BannerTimer,
 * which is started at once and kept in timer.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritix.mbcphone.structures.Banner;

import java.util.ArrayList;
import java.util.List;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public final class BannersViewHolder {
    public final ViewGroup container;

    public List banners;
    public ImageView bannerImage;
    public CountDownTimer timer;
    public TextView bannerTimer;
    public Runnable closeListener;
    public View bannersLayout;

    public BannersViewHolder(ViewGroup container) {
        this.container = container;
    }

    public final void showBanners(List list) {
        banners = list;

        // Clears earlier views so that repeated calls leave only one banner layout in the
        // container.
        container.removeAllViews();

        int count;
        int sumShowingDuration;
        int timerDurationSec;

        count = 0;
        sumShowingDuration = 0;
        timerDurationSec = 0;

        View view = LayoutInflater.from(container.getContext())
                .inflate(LayoutIds.full_screen_banners_layout, container, false);
        container.addView(view);

        bannersLayout = view.findViewById(ResourceIds.fullscreen_banners_layout);

        bannerImage = view.findViewById(ResourceIds.banner_image);
        bannerTimer = view.findViewById(ResourceIds.banner_timer);

        ArrayList bannersBase64 = new ArrayList();
        while (count < banners.size()) {

            Banner currentBanner = (Banner) banners.get(count);

            byte[] bytes = com.google.android.gms.dynamite.FileUtils.decodeBase64(currentBanner.getBannerImageBase64());
            bannersBase64.add(bytes);
            sumShowingDuration += currentBanner.getBannerShowingDuration();
            // This is recomputed on every pass, so only the final sum counts: durations 3 and 2
            // give 5 times 1005, which is 5025. A total of exactly 1 gives 1100, and an empty list
            // leaves 0.
            timerDurationSec = (sumShowingDuration == 1) ? (sumShowingDuration * 1100) : (sumShowingDuration * 1005);
            count++;
        }

        // The timer is built after the loop so that it gets the complete byte list and the final
        // duration, with a 1000 tick interval.
        timer = new BannerTimer(this, timerDurationSec, 1000L, bannersBase64).start();
    }
}
