/*
 * Shows a paged list of sale points in a RecyclerView. Each position is either a load-more row or
 * a sale point row. Sale point rows have their views resolved once in the holder, and at bind time
 * they are filled with a display name and an address.
 */
package com.valritix.mbcphone.adapters;

import com.valritix.mbcphone.R;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.SalePoint;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.TitleValueItemBinding;
import views.ViewLookup;

public class SbpSalePointsRVAdapter extends PagingListRVAdapter<SalePoint> {

    /**
     * Holds one sale point row. Its views are looked up once when the holder is created, so
     * binding only sets text.
     */
    public static class SalePointViewHolder extends RecyclerView.ViewHolder {

        private final TitleValueItemBinding binding;

        public SalePointViewHolder(View view) {
            super(view);
            // Binds the layout views, failing if a required one is missing
            int id = R.id.address;
            StyledAppCompatTextView addressView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (addressView != null) {
                id = R.id.image;
                // The image view is only checked for presence; the binding keeps the root layout,
                // the address view and the name view.
                if ((StyledImageView) ViewLookup.findChildViewById(id, view) != null) {
                    id = R.id.tsp_name;
                    StyledAppCompatTextView nameView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
                    if (nameView != null) {
                        binding = new TitleValueItemBinding((ConstraintLayout) view, addressView, nameView);
                        return;
                    }
                }
            }
            // id still holds the last ID tried, so the message names the first missing view; for
            // example, if the address is found but the image is not, it names the image.
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

    }

    /**
     * Any view type other than 1 builds a sale point row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 1 is the "load more" item type
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_load_more, parent, false);

            return new LoadMoreViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sbp_sale_point_list_item, parent, false);

        return new SalePointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 0 is the data item type
        if(getItemViewType(position) == 0) {
            SalePointViewHolder viewHolder = (SalePointViewHolder) holder;
            SalePoint salePoint = getItem(position);
            // The custom name wins unless it is null or empty; with a custom name of "" the plain
            // name is shown.
            String salePointName = TextUtils.isEmpty(salePoint.getCustomName()) ? salePoint.getName() : salePoint.getCustomName();
            viewHolder.binding.tspName.setText(salePointName);
            viewHolder.binding.address.setText(salePoint.getAddress());
        }
    }
}
