/*
 * Drives a swipeable banner carousel in a RecyclerView: it snaps items, links a dot indicator,
 * auto-advances through a main-thread Handler and handles banner clicks and closes. drawValues
 * must run first, because scheduling, clicks and closes all read the ListHolder it stores. A click
 * opens the banner link and reports the click. A close goes through an optional reason dialog and
 * an optional explanation dialog before handleCloseBanner reports it and removes the banner; after
 * the last banner is removed, it calls the close listener. The autoSwipe flag and the single
 * update Runnable are the state that every scheduling path resets.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.StringIds;

import com.valritix.mbcphone.adapters.BannerListener;
import com.valritix.mbcphone.adapters.BlockBannersRVAdapter;
import com.valritix.mbcphone.application.ListHolder;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.dialogs.DialogActionListener;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Banner;
import com.valritix.mbcphone.structures.CloseReason;
import com.valritix.mbcphone.toolset.CustomSnapHelper;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.styled.DotPagerIndicator;

public class BlockBannersPresenter implements BannerListener {

    private final static String HTTP_SCHEME = "http";
    private final static String HTTP_SCHEME_TEMPLATE = HTTP_SCHEME + "://%s";
    /**
     * Character limit passed to the explanation text input dialog.
     */
    private final static int REASON_EXPLANATION_MAX_LENGTH = 250;
    /**
     * Gate for scheduling; it is cleared while the close-reason dialog is open so the carousel
     * does not move under it.
     */
    private boolean autoSwipe = true;
    private final BlockBannersRVAdapter adapter;
    private ListHolder data;
    private final DefaultFragment fragment;
    private final Handler handler;
    /**
     * The one Runnable that every scheduling path posts; it is kept in a field so removeCallbacks
     * can cancel the pending run before a new one is posted.
     */
    private final Runnable update;
    /**
     * Called when the last banner is closed; it may be null, and then emptying the list has no
     * further effect.
     */
    private LastBannerCloseListener lastBannerCloseListener;

    public BlockBannersPresenter(DefaultFragment fragment, RecyclerView recyclerView,
            DotPagerIndicator indicator) {
        this.fragment = fragment;

        CustomSnapHelper snapHelper = new CustomSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        adapter = new BlockBannersRVAdapter(this);

        recyclerView.setAdapter(adapter);
        indicator.attachToRecyclerView(recyclerView);

        handler = new Handler(Looper.getMainLooper());
        update = new androidx.core.provider.NextBannerTask(this, 2, fragment, recyclerView);

        // Restart the auto-swipe timer once the user stops scrolling
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handler.removeCallbacks(update);
                    handler.postDelayed(update, getShowDurationPeriod());
                }
            }
        });
    }

    /**
     * The delay in milliseconds is the ListHolder count field times 1000, so a count of 3 gives
     * 3000 ms. A count of 0 gives 0, which setupAutoSwipe treats as no auto-swipe. This reads
     * data, so drawValues must have run.
     */
    private int getShowDurationPeriod() {
        return data.count * 1000;
    }

    private void handleCloseBanner(Banner bannerData, String reason, String explanation) {
        // The hide request is sent first, so it goes out even when the banner is no longer in the
        // list and the method returns early below.
        sendBannerClosedRequest(bannerData.getBannerId(), reason, explanation);

        int bannerPosition = data.primaryItems.indexOf(bannerData);

        if (bannerPosition < 0) {
            return;
        }

        data.primaryItems.remove(bannerPosition);
        // Notifying the exact position lets the adapter drop that row without a full rebind;
        // auto-swipe is then resumed.
        adapter.notifyItemRemoved(bannerPosition);
        setAutoSwipe(true);

        // The listener is asked to close the presenter only when this removal has just emptied the
        // list.
        if (!data.primaryItems.isEmpty()) {
            return;
        }

        if (lastBannerCloseListener != null) {
            lastBannerCloseListener.closePresenter();
        }
    }

    private void onInputExplanationResult(Banner bannerData, String reason,
            Bundle resultBundle, boolean confirmed) {
        // On confirmation, the dialog's "Text" entry becomes the explanation; on cancel, the
        // banner stays. Either way auto-swipe is switched off afterwards, and on confirm this runs
        // after handleCloseBanner has switched it on.
        if (confirmed) {
            handleCloseBanner(bannerData, reason, resultBundle.getString("Text"));
        }

        setAutoSwipe(false);
    }

    private void openWebLink(String link) {
        Context ctx = fragment.getContext();

        // When the fragment has no context, no link is opened.
        if (ctx == null) {
            return;
        }

        if (!link.startsWith(HTTP_SCHEME)) {
            link = String.format(HTTP_SCHEME_TEMPLATE, link);
        }

        // A link that still fails URL validation after the prefix is dropped without notice.
        if (URLUtil.isValidUrl(link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            ctx.startActivity(intent);
        }
    }

    private void sendBannerClickedRequest(String bannerId) {
        String bannerIdStr = "BANNER_ID";

        Bundle bundle = androidx.mediarouter.media.CommonCalls.bundleOf(bannerIdStr, bannerId);

        // The worker tag ends with the banner id, so each banner gets its own tag; 101 is the data
        // type sent with the click.
        String worker = "com.valritix.mbcphone.threads.worker.BannerClickDataWorker." + bannerId;
        BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        MBSClient.getAppContext().getMainDataManager().sendRequest(fragment, worker, bankData,
                101, bundle);
    }

    /**
     * Запрос на скрытие выбранного баннера
     *
     * @param bannerId идентификатор баннера
     * @param reason   код причины по которой баннер скрыли
     */
    private void sendBannerClosedRequest(String bannerId, String reason, String explanation) {
        String bannerIdStr = "BANNER_ID";
        String closeReasonStr = "CLOSE_REASON";
        String closeExplanationStr = "CLOSE_EXPLANATION";

        Bundle bundle = androidx.mediarouter.media.CommonCalls.bundleOf(bannerIdStr, bannerId);

        // The reason and explanation keys are added only when given, so a close without reasons
        // sends the banner id alone.
        if (reason != null) {
            bundle.putString(closeReasonStr, reason);
        }

        if (explanation != null) {
            bundle.putString(closeExplanationStr, explanation);
        }

        // Uses a per-banner tag like the click request, with data type 102.
        String worker = "com.valritix.mbcphone.threads.worker.BannersHideDataWorker." + bannerId;
        BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        MBSClient.getAppContext().getMainDataManager().sendRequest(fragment, worker, bankData,
                102, bundle);
    }

    private void setupAutoSwipe() {
        // Any pending run is cancelled first, so at most one is queued. A new one is posted only
        // with more than one banner, the flag set and a positive delay; for example, 2 banners and
        // a count of 2 post after 2000 ms.
        handler.removeCallbacks(update);
        final int delay = getShowDurationPeriod();

        if (adapter.getItemCount() > 1 && autoSwipe && delay > 0) {
            handler.postDelayed(update, delay);
        }
    }

    private void showCloseReasons(Banner bannerData) {
        // Lists the close reasons held in secondaryItems.
        ActionsDialog actionsDialog = new ActionsDialog<CloseReason>(fragment.getActivity(),
                data.secondaryItems);
        actionsDialog.setListener(
                new DialogActionListener<CloseReason>() {
                    @Override
                    public void onActionClick(CloseReason data) {
                        // Here data is the chosen CloseReason, which shadows the field; a memo of
                        // 1 routes to a typed explanation before closing.
                        if (data.getMemo() == 1) {
                            showInputExplanation(bannerData, data.getCloseReason());
                        } else {
                            handleCloseBanner(bannerData, data.getCloseReason(), null);
                        }
                    }

                    @Override
                    public void onDialogCancel() {
                        // Dismissing the dialog keeps the banner and resumes auto-swipe.
                        setAutoSwipe(true);
                    }
                }
        );
        actionsDialog.show();
    }

    private void showInputExplanation(final Banner bannerData, String reason) {
        Context ctx = fragment.getActivity();

        if (ctx == null) {
            return;
        }

        // The reason code becomes the dialog title, and the hint comes from a localized string.
        Bundle bundle = androidx.mediarouter.media.CommonCalls.sizedBundleOf(2, "Title", reason);

        String hintStr = "Hint";
        bundle.putString(hintStr, ctx.getString(StringIds.reason));
        DialogHelper.showTextInputDialog(ctx, bundle,
                (resultBundle, confirmed) -> onInputExplanationResult(bannerData, reason, resultBundle, confirmed),
                REASON_EXPLANATION_MAX_LENGTH);
    }

    /**
     * Stores the holder and listener that every other method reads, rebinds the whole adapter and
     * restarts the timer.
     */
    public void drawValues(ListHolder data, LastBannerCloseListener closeListener) {
        this.data = data;
        this.lastBannerCloseListener = closeListener;
        adapter.setBanners(data.primaryItems);
        adapter.notifyDataSetChanged();
        setupAutoSwipe();
    }

    @Override
    public void onBannerClick(int position) {
        // The position indexes primaryItems directly, so it must match the adapter's current list.
        Banner bannerData = (Banner) data.primaryItems.get(position);

        if (!TextUtils.isEmpty(bannerData.getBannerLink())) {
            openWebLink(bannerData.getBannerLink());
        }

        // The click is reported whether or not a link was opened.
        sendBannerClickedRequest(bannerData.getBannerId());
    }

    @Override
    public void onBannerCloseClick(int position) {
        Banner bannerData = (Banner) data.primaryItems.get(position);

        // Auto-swipe is paused only while the reason dialog is up; with no reasons, the banner is
        // closed at once with a null reason and explanation.
        if (data.secondaryItems != null && !data.secondaryItems.isEmpty()) {
            showCloseReasons(bannerData);
            setAutoSwipe(false);
        } else {
            handleCloseBanner(bannerData, null, null);
        }
    }

    /**
     * Reschedules at once, so turning the flag on starts the timer and turning it off cancels the
     * pending run.
     */
    public void setAutoSwipe(boolean autoSwipe) {
        this.autoSwipe = autoSwipe;
        setupAutoSwipe();
    }

    /**
     * Static entry to the private explanation handler, taking the presenter explicitly.
     */
    public static void handleInputExplanationResult(BlockBannersPresenter presenter, Banner banner, String actionId, Bundle bundle, boolean confirmed) {
        presenter.onInputExplanationResult(banner, actionId, bundle, confirmed);
    }
}
