/*
 * Shows a pageable list in which each data row displays its item's reference type name in a title
 * view, and view type 1 rows show a load-more layout. onCreateViewHolder picks the layout from the
 * view type, and onBindViewHolder fills in only type 0 rows.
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
import app.ui.binding.HeaderRowBinding;
import views.ViewLookup;

import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public class ReferencesRVAdapter extends PagingListRVAdapter<ReferenceParams> {

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Only type 0 rows get data; load-more rows are left as inflated.
    if (getItemViewType(position) == 0) {
      ReferenceParams item = getItem(position);

      ((ReferenceViewHolder) holder).binding.title.setText(item.getReferenceTypeName());
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Every view type other than 1 gets a reference row, so the cast in onBindViewHolder matches
    // for type 0.
    if (viewType != 1) {
      View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_reference, parent, false);
      return new ReferenceViewHolder(view);
    } else {
      View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
      return new LoadMoreViewHolder(view);
    }
  }


  public static class ReferenceViewHolder extends RecyclerView.ViewHolder {

    /**
     * The constructor either assigns this or throws, so a built holder always has a binding.
     */
    HeaderRowBinding binding;

    public ReferenceViewHolder(@NonNull View view) {
      super(view);
      // Looks up the required child views; the id of the first missing one is reported
      int id = ResourceIds.image;
      // The image view must exist for the row to be accepted, but only the title is kept in the
      // binding.
      if ((StyledImageView) ViewLookup.findChildViewById(id, view) != null) {
        id = ResourceIds.title;
        StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
        if (titleView != null) {
          binding = new HeaderRowBinding((ConstraintLayout) view, titleView);
          return;
        }
      }
      // Here id names the first lookup that returned null: image if the first check failed, title
      // otherwise.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

  }

}
