/*
 * Lists one-time service types in pages, showing each type's name in a title row, with a load-more
 * row for view type 1. The row holder checks that the inflated layout has both the image and title
 * children before wrapping them in a TitleRowBinding; if one is missing, it fails at creation with
 * that view's resource name.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.ui.binding.TitleRowBinding;
import viewtools.ViewFinder;

import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public class OneTimeServiceTypeRVAdapter extends PagingListRVAdapter<OneTimeServiceType> {
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Only type 0 rows are bound; the load-more row needs nothing.
        switch (getItemViewType(position)) {
            case 0: // regular item
                OneTimeServiceType item = getItem(position);
                OneTimeServiceTypeViewHolder oneTimeServiceTypeViewHolder = (OneTimeServiceTypeViewHolder)holder;
                oneTimeServiceTypeViewHolder.binding.title.setText(item.getOneTimeServiceTypeName());
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            default:
                View oneTimeServiceTypeView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_one_time_service_type, parent, false);
                return new OneTimeServiceTypeViewHolder(oneTimeServiceTypeView);
            case 1: // load-more row
                View loadMoreView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
                return new LoadMoreViewHolder(loadMoreView);
        }
    }

    /**
     * The layout root must be a ConstraintLayout, since the constructor casts it when building the
     * binding.
     */
    public static class OneTimeServiceTypeViewHolder extends RecyclerView.ViewHolder {
        TitleRowBinding binding;
        public OneTimeServiceTypeViewHolder(@NonNull View itemView) {
            super(itemView);

            // the id of the first required child that is missing ends up in the exception
            int id = ResourceIds.image;
            // The image view is only checked for presence and is not kept. The title is looked up
            // only after the image is found, so when both are missing the exception names the
            // image id.
            if ((StyledImageView) ViewFinder.findChildViewById(id, itemView) != null) {
                id = ResourceIds.title;
                StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                if (title != null) {
                    binding = new TitleRowBinding((ConstraintLayout) itemView, title);
                    return;
                }
            }
            String resourceName = itemView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

}
