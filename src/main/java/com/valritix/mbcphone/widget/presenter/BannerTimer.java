/*
 * Runs a countdown that cycles through the banners held by a BannersViewHolder, one per tick
 * interval, and shows the remaining seconds as localized text. On the first tick it shows banner
 * 0. On later ticks it moves to the next banner once that banner's showing time has run out. The
 * image bytes in drawableList are matched to presenter.banners by index. When the countdown ends,
 * the holder's close callback runs if one is set.
 */
package com.valritix.mbcphone.widget.presenter;

import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;

import app.resources.StringIds;

import com.valritix.mbcphone.structures.Banner;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.StyleCache;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

import java.util.List;
import java.util.concurrent.TimeUnit;

class BannerTimer extends CountDownTimer {
    final BannersViewHolder presenter;
    private int bannerTime;
    private int totalBannerTime;
    /**
     * -1 means nothing is shown yet, so the first tick always loads banner 0.
     */
    private int tempIndex = -1;
    /**
     * Holds byte arrays in the same order as presenter.banners, decoded one at a time as each
     * banner comes up.
     */
    final List drawableList;

    public BannerTimer(BannersViewHolder presenter, long millisInFuture, long countDownInterval, List drawableList) {
        super(millisInFuture, countDownInterval);
        this.presenter = presenter;
        this.drawableList = drawableList;
    }

    @Override
    public void onFinish() {
        // The close listener is optional, so the countdown can end without any further action.
        Runnable callback = presenter.closeListener;
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Switches on the first tick, or when the elapsed time has reached this banner's duration
        // and a later banner exists; the last banner stays up until onFinish. Example with
        // durations 3 s and 5 s: ticks 1–3 show banner 0 (bannerTime ends at 3000), and tick 4
        // sees 3000 >= 3000 and switches to banner 1.
        if ((tempIndex == -1)
                || ((bannerTime >= totalBannerTime)
                && (tempIndex < drawableList.size() - 1))) {
            tempIndex++;
            bannerTime = 0;
            totalBannerTime = ((Banner) presenter.banners.get(tempIndex)).getBannerShowingDuration() * 1000;
            byte[] image = (byte[]) drawableList.get(tempIndex);
            presenter.bannerImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            String backgroundColor = ((Banner) presenter.banners.get(tempIndex)).getBannerBackgroundColor();
            int[] palette = ThemeResources.palette;
            Integer color = StyleCache.parseColor(backgroundColor);
            // If the colour string cannot be parsed, parseColor's null result falls back to white.
            presenter.bannersLayout.setBackgroundColor(color == null ? Color.WHITE : color);
        }
        // Counts one second per tick, so banner timing assumes a 1000 ms countDownInterval.
        bannerTime += 1000;
        String textRepresentation = getTimeLianTextRepresentation(millisUntilFinished);
        presenter.bannerTimer.setText(textRepresentation);
    }

    private String getTimeLianTextRepresentation(long countDownValue) {
        // toSeconds truncates, so 4999 ms is shown as 4.
        long value = TimeUnit.MILLISECONDS.toSeconds(countDownValue);
        return LocalizationUtils.formatLocalizedString(presenter.bannerTimer.getContext(), StringIds.labelTransitionToAccountsTmpl, new Object[]{value});
    }
}
