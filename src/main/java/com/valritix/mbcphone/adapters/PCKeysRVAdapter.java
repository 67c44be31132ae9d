/*
 * Shows a list of PCKeyRecord entries in swipe-removable rows, each row showing the record's
 * owner, user id and fingerprint. onCreateViewHolder inflates the row, and PCKeyViewHolder
 * resolves its child views, failing at once if one is absent. onBindViewHolder fills the texts and
 * then hands the row to the base adapter. Row clicks go through one shared ViewClickDispatcher,
 * which reads the position stored as a view tag at bind time and passes it to the
 * ItemClickListener given to setOnItemClickListener.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.paycontrol.keys.PCKeyRecord;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import app.ui.binding.ContainerTextsBinding;
import app.callbacks.ItemClickListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import viewbinding.ViewBindingHelper;

public class PCKeysRVAdapter<T> extends RemovableItemsListRVAdapter<PCKeyRecord> {

    public PCKeysRVAdapter(){
        super();
    }

    /**
     * One instance serves every row and holds no position of its own. It relies on the ITEM_INDEX
     * tag that onBindViewHolder writes, so a row bound at position 3 reports 3.
     */
    private class ViewClickDispatcher implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            final int itemPosition = (int) view.getTag(ResourceIds.ITEM_INDEX);
                getOnItemClickListener().onItemClick(itemPosition);
        }
    }

    private ItemClickListener onItemClickListener;

    private final View.OnClickListener onItemViewClickListener = new ViewClickDispatcher();

    /**
     * Takes effect for rows bound after the call, because onBindViewHolder checks the listener
     * while binding; rows already on screen get the click handler only when they are bound again.
     */
    public void setOnItemClickListener(ItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    private ItemClickListener getOnItemClickListener(){
        return this.onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // data is the list held by the base adapter, and position must lie within it.
        final PCKeyRecord pcItem = data.get(position);
        final PCKeyViewHolder viewHolder = (PCKeyViewHolder)holder;

        viewHolder.getBinding().label1.setText(pcItem.getOwner());
        viewHolder.getBinding().caption.setText(pcItem.userId);
        viewHolder.getBinding().label2.setText(pcItem.getFingerprint());

        // The tag and the click handler are set only while a listener exists. The tag is rewritten
        // on every bind, so a recycled view reports its new position rather than the old one.
        if (onItemClickListener != null) {
            viewHolder.getBinding().content.setTag(ResourceIds.ITEM_INDEX, position);
            viewHolder.getBinding().content.setOnClickListener(onItemViewClickListener);
        }
        // The base adapter's binding runs last, after the texts and the click wiring are in place.
        super.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.pckey_list_item,
                        parent, false);
        return new PCKeyViewHolder(itemView);
    }


	/**
	 * Exposes the delete button area and the content area to swipe handling through
	 * SwipeItemLayouts. The constructor checks six child ids once for each inflated row.
	 */
	public static class PCKeyViewHolder
		extends RecyclerView.ViewHolder
		implements SwipeItemLayouts
	{
        private final ContainerTextsBinding binding;
        public PCKeyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every required child view is looked up in turn; the id of the first missing one is reported
            int missingId = ResourceIds.delete_item_btn;
            StyledLinearLayout deleteButtonLayout =
                    (StyledLinearLayout) ViewBindingHelper.findChildViewById(missingId, itemView);
            if (deleteButtonLayout != null) {
                missingId = ResourceIds.icon_delete;
                if ((StyledImageView) ViewBindingHelper.findChildViewById(missingId, itemView) != null) {
                    missingId = ResourceIds.item_content;
                    LinearLayout contentLayout =
                            (LinearLayout) ViewBindingHelper.findChildViewById(missingId, itemView);
                    if (contentLayout != null) {
                        missingId = ResourceIds.key_id;
                        StyledAppCompatTextView keyIdView =
                                (StyledAppCompatTextView) ViewBindingHelper.findChildViewById(missingId, itemView);
                        if (keyIdView != null) {
                            missingId = ResourceIds.key_name;
                            StyledAppCompatTextView keyNameView =
                                    (StyledAppCompatTextView) ViewBindingHelper.findChildViewById(missingId, itemView);
                            if (keyNameView != null) {
                                missingId = ResourceIds.valid_until;
                                StyledAppCompatTextView validUntilView =
                                        (StyledAppCompatTextView) ViewBindingHelper.findChildViewById(missingId,
                                                itemView);
                                if (validUntilView != null) {
                                    // Reached only when all six lookups succeed. icon_delete is
                                    // checked but not passed to the binding, and the root view
                                    // must be a LinearLayout for the cast.
                                    binding = new ContainerTextsBinding((LinearLayout) itemView, deleteButtonLayout,
                                            contentLayout, keyIdView, keyNameView, validUntilView);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // For example, if item_content is absent, missingId already holds item_content when
            // that lookup returns null, so the exception message names that resource.
            String resourceName = itemView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        @Override
        public View getDeleteBtnLayout() {
            return binding.container;
        }

        @Override
        public View getItemContentLayout() {
            return binding.content;
        }

        public ContainerTextsBinding getBinding(){
            return binding;
        }
    }
}
