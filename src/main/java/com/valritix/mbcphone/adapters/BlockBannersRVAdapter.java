/*
 * Shows banners as image rows and reports taps to a BannerListener. The caller stores the list
 * with setBanners, and getItemCount and binding read that list directly. Each row is tinted from
 * the banner's hex background color and filled with its base64 image. Row taps go to onBannerClick
 * and taps on the left icon to onBannerCloseClick, both with the holder's adapter position at tap
 * time; the two static handle methods reach the same private handlers from outside.
 */
package com.valritix.mbcphone.adapters;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ImagePairBinding;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import views.ViewLookup;

import com.valritix.mbcphone.structures.Banner;

import java.util.List;

public class BlockBannersRVAdapter extends RecyclerView.Adapter {

    private final BannerListener listener;
    private List<Banner> banners;

    public BlockBannersRVAdapter(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * Returns white for null or empty input and whenever parsing throws; a missing leading '#' is
     * added first, so "FF0000" parses as "#FF0000", while "zz" falls back to white.
     */
    private int getBgColor(String bgColor) {
        int intColor = Color.WHITE;
        if (TextUtils.isEmpty(bgColor)) return intColor;
        if (!bgColor.startsWith("#")) bgColor = '#' + bgColor;
        try {
            intColor = Color.parseColor(bgColor);
        } catch (Exception ignore) {
        }
        return intColor;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Bridges the raw adapter signature to the typed overload below.
        onBindViewHolder((BannersHolder) holder, position);
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    /**
     * Both click listeners are set again on each bind, replacing the ones left from the banner the
     * holder showed before.
     */
    public void onBindViewHolder(@NonNull BannersHolder holder, int position) {
        Banner banner = banners.get(position);
        int bgColor = getBgColor(banner.getBannerBackgroundColor());
        BannersHolder.getBinding(holder).rightIcon.setBackgroundColor(bgColor);
        BannersHolder.getBinding(holder).rightIcon.setImageDrawable(
                com.google.common.reflect.ImageUtils.base64Drawable(banner.getBannerImageBase64(), 0, 0, false));
        holder.itemView.setOnClickListener(v -> onBannerClicked(holder, v));
        BannersHolder.getBinding(holder).leftIcon.setOnClickListener(v -> onBannerCloseClicked(holder, v));
    }

    @NonNull
    @Override
    public BannersHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.banner_list_item, parent, false);
        return new BannersHolder(view);
    }

    private void onBannerClicked(@NonNull BannersHolder holder, View view) {
        if (listener == null) return;
        // The position is read at click time, not captured at bind, so it follows moves;
        // RecyclerView returns NO_POSITION (-1) if the item has been removed.
        final int position = holder.getAdapterPosition();
        listener.onBannerClick(position);
    }

    private void onBannerCloseClicked(@NonNull BannersHolder holder, View view) {
        if (listener == null) return;
        final int position = holder.getAdapterPosition();
        listener.onBannerCloseClick(position);
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return banners != null ? banners.size() : 0;
    }

    public static class BannersHolder extends RecyclerView.ViewHolder {
        private final ImagePairBinding binding;

        public BannersHolder(@NonNull View itemView) {
            super(itemView);

            // Every required child view must be present, otherwise the layout is rejected
            RelativeLayout layout = (RelativeLayout) itemView;
            // id always holds the ID being looked up, so the exception below names the first
            // missing view; the third lookup is only checked for presence and is not stored.
            int id = ResourceIds.bannerCloseButton;
            ImageView closeButton = (ImageView) ViewLookup.findChildViewById(id, itemView);
            if (closeButton != null) {
                id = ResourceIds.bannerImage;
                ImageView image = (ImageView) ViewLookup.findChildViewById(id, itemView);
                if (image != null) {
                    id = ResourceIds.bannerImageView;
                    if ((RelativeLayout) ViewLookup.findChildViewById(id, itemView) != null) {
                        binding = new ImagePairBinding(layout, closeButton, image);
                        return;
                    }
                }
            }
            String resourceName = itemView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        public static ImagePairBinding getBinding(@NonNull BannersHolder holder){
            return holder.binding;
        }
    }

    /**
     * Static entry points that forward to the private click handlers, keeping their null-listener
     * check.
     */
    public static void handleBannerClick(BlockBannersRVAdapter adapter, BannersHolder holder, View view) {
        adapter.onBannerClicked(holder, view);
    }

    public static void handleBannerCloseClick(BlockBannersRVAdapter adapter, BannersHolder holder, View view) {
        adapter.onBannerCloseClicked(holder, view);
    }
}
