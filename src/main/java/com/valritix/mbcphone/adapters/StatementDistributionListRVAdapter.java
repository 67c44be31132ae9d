/*
 * Lists statement distribution settings. Each row shows the export email and the localized names
 * of its export format and period codes, all read from the item's meta fields. A row click reports
 * the item's position, captured in a view tag at bind time, to the registered ItemClickListener.
 * Rows expose a delete button layout and a content layout through SwipeItemLayouts. Deletion drops
 * the item from the pending-delete collection and the data list, then rebinds the rows after it.
 * View type 1 is a load-more row that gets no binding.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ItemClickListener;

import com.valritix.mbcphone.structures.StatementDistribution;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import app.ui.binding.LinearStyledRow;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import distribution.DistributionCodes;

import views.ViewLookup;

public class StatementDistributionListRVAdapter extends RemovableItemsListRVAdapter<StatementDistribution> {

    /**
     * Optional; when it is null at bind time, rows are given no click listener.
     */
    private ItemClickListener onItemClickListener;

    private View.OnClickListener onItemViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the position the row had when last bound, unboxed from Integer;
            // deleteItemFromList rebinds later rows so this stays current after a removal.
            int clickPosition = (int) v.getTag(ResourceIds.ITEM_INDEX);
            onItemClickListener.onItemClick(clickPosition);
        }
    };

    private void  setupListItem(RecyclerView.ViewHolder viewHolder, int position){
        StatementDistributionViewHolder typedHolder = (StatementDistributionViewHolder) viewHolder;
        StatementDistribution statementDistribution = getItem(position);
        // Each meta field is read as a string, with an empty-string fallback passed to
        // getValueAsString.
        typedHolder.binding.firstText.setText(statementDistribution.getMetaFieldByName("ExportEmail").getValueAsString(""));

        final String exportPeriodCode = statementDistribution.getMetaFieldByName("ExportPeriodCode").getValueAsString("");
        // The stored period code is mapped to a string resource id by DistributionCodes and then
        // localized with the row's context; the format code below follows the same path.
        typedHolder.binding.thirdText.setText(LocalizationUtils.getLocalizedString(viewHolder.itemView.getContext(),
                DistributionCodes.periodNameResId(exportPeriodCode)));

        final String exportFormatCode = statementDistribution.getMetaFieldByName("ExportFormatCode").getValueAsString("");
        typedHolder.binding.secondText.setText(LocalizationUtils.getLocalizedString(viewHolder.itemView.getContext(),
                DistributionCodes.formatNameResId(exportFormatCode)));

        if(onItemClickListener != null) {
            // The tag records this bind's position for the shared click listener to read back.
            typedHolder.binding.columnLayout.setTag(ResourceIds.ITEM_INDEX, position);
            typedHolder.binding.columnLayout.setOnClickListener(onItemViewClickListener);
        }

        // The base class binding runs last, after this row's texts and click handling are set.
        super.onBindViewHolder(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public StatementDistribution getItem(int index) {
        return data.get(index);
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void deleteItemFromList(StatementDistribution targetItem) {
        // The item leaves the pending-delete collection even when it is not in data.
        preparedToDeleteItems.remove(targetItem);
        int targetIdx = data.indexOf(targetItem);
        // An item that is not found leaves the list and notifications untouched.
        if (targetIdx >= 0) {
            data.remove(targetIdx);
            notifyItemRemoved(targetIdx);
            // Rows after the removed one shift up, so they are rebound to refresh their position
            // tags; deleting index 1 of 5 leaves 4 items and marks range (1, 3) changed.
            notifyItemRangeChanged(targetIdx, data.size() - targetIdx);
        }
    }

    @Override
    public RecyclerView.ViewHolder  onCreateViewHolder(ViewGroup parent,
                                                                                  int viewType)
    {
        View view;
        RecyclerView.ViewHolder viewHolder;
        // Type 1 gets the load-more layout; every other type gets the distribution row.
        if (viewType != 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    LayoutIds.statement_distributions_list_item, parent, false);
            viewHolder = new StatementDistributionViewHolder(view);
        }
        else {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    LayoutIds.list_item_load_more, parent, false);
            viewHolder = new LoadMoreViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder  viewHolder, int position) {
        // Load-more rows keep their layout as inflated and are not bound.
        if (getItemViewType(position) != 1) {
            setupListItem(viewHolder, position);
        }
    }

    public static class StatementDistributionViewHolder extends RecyclerView.ViewHolder implements
            SwipeItemLayouts
    {
        private final LinearStyledRow binding;

        /**
         * Lookups run in order and id tracks the current one, so a missing child makes the
         * constructor throw NullPointerException naming that view's resource; the root must be a
         * LinearLayout.
         */
        public StatementDistributionViewHolder(View view) {
            super(view);

            int id;
            missingId: {
                id = ResourceIds.delete_distribution_btn;
                StyledLinearLayout deleteBtnLayout = (StyledLinearLayout) ViewLookup.findChildView(id, view);
                if (deleteBtnLayout != null) {
                    id = ResourceIds.distribution_item_layout;
                    LinearLayout columnLayout = (LinearLayout) ViewLookup.findChildView(id, view);
                    if (columnLayout != null) {
                        id = ResourceIds.exportEmail;
                        StyledAppCompatTextView firstText = (StyledAppCompatTextView) ViewLookup.findChildView(id, view);
                        if (firstText != null) {
                            id = ResourceIds.exportFormat;
                            StyledAppCompatTextView secondText = (StyledAppCompatTextView) ViewLookup.findChildView(id, view);
                            if (secondText != null) {
                                id = ResourceIds.exportPeriod;
                                StyledAppCompatTextView thirdText = (StyledAppCompatTextView) ViewLookup.findChildView(id, view);
                                if (thirdText != null) {
                                    id = ResourceIds.icon_delete;
                                    StyledImageView iconDelete = (StyledImageView) ViewLookup.findChildView(id, view);
                                    if (iconDelete != null) {
                                        id = ResourceIds.image;
                                        StyledImageView imageView = (StyledImageView) ViewLookup.findChildView(id, view);
                                        if (imageView != null) {
                                            binding = new LinearStyledRow((LinearLayout) view, deleteBtnLayout,
                                                    columnLayout, firstText, secondText, thirdText);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view
                    .getResources().getResourceName(id)));
        }

        /**
         * Gives swipe handling the view that serves as the delete-button layout, taken from the
         * binding.
         */
        @Override
        public View getDeleteBtnLayout() {
            return binding.styledRow;
        }

        /**
         * Gives swipe handling the clickable column layout as the row's content layout.
         */
        @Override
        public View getItemContentLayout() {
            return binding.columnLayout;
        }

        public static LinearStyledRow getBinding(StatementDistributionViewHolder statementDistributionViewHolder) {
            return statementDistributionViewHolder.binding;
        }
    }
}
