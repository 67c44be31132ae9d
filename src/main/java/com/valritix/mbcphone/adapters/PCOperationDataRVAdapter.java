/*
 * Lists Transaction objects, each row showing the transaction id and data, an info icon and, when
 * an item picker is set and enabled, a pick icon. The picked and unpicked drawables are loaded and
 * tinted once in onAttachedToRecyclerView and reused by every bind. Taps on a row or its info icon
 * go through handleItemViewClick, using the row index stored as a view tag. The info icon opens a
 * PCTransactionBottomFragment for that transaction, while any other tapped view passes the index
 * to the ItemClickListener. setData and clear keep the picker's selection in step with the list.
 */
package com.valritix.mbcphone.adapters;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.dialogs.bottomsheet.PCTransactionBottomFragment;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.multiaction.model.PCDataItemPicker;

import app.ui.binding.InfoItemBinding;
import app.callbacks.ItemClickListener;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.util.List;

import tech.brisavik.sdk.core.Transaction;

public class PCOperationDataRVAdapter
		extends RecyclerView.Adapter {
    /**
     * Null means no list; getItemCount then returns 0 and getItem returns null.
     */
    private List<Transaction> data;

    private PCDataItemPicker itemPicker;

    /**
     * Set in onAttachedToRecyclerView, before any row is bound, and read by setupPickIcon for
     * every row.
     */
    private Drawable pickedItemDrawable;
    private Drawable unpickedItemDrawable;

    private class ViewClickDispatcher implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            handleItemViewClick(view);
        }
    }

    private ItemClickListener onItemClickListener;

    private final View.OnClickListener onItemViewClickListener = new ViewClickDispatcher();

    public void setOnItemClickListener(ItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Dropping the list also clears the picker's selection through deselectAll, so a later setData
     * starts without the old picks.
     */
    public void clear(){
        this.data = null;
        if (itemPicker != null) itemPicker.deselectAll();
        notifyDataSetChanged();
    }

    public void setData(final List<Transaction> data){
        this.data = data;
        // In select-all mode the new list is passed to pickAll so its items count as picked too.
        // Outside that mode, earlier picks are left as they are.
        if (itemPicker != null && itemPicker.isSelectAllMode()) itemPicker.pickAll(this.data);
        notifyDataSetChanged();
    }

    public List<Transaction> getData(){
        return data;
    }

    /**
     * Returns null when no list is set; otherwise position must be within the list.
     */
    public Transaction getItem (int position){
        return data != null ? data.get(position) : null;
    }

    public void setItemPicker(PCDataItemPicker itemPicker){
        this.itemPicker = itemPicker;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        pickedItemDrawable = ContextCompat.getDrawable(recyclerView.getContext(),
                Drawables.ic_item_check);
        unpickedItemDrawable = ContextCompat.getDrawable(recyclerView.getContext(),
                Drawables.ic_ring);

        int pickedIconColor = ThemeResources.getThemeColor(recyclerView.getContext(),
                StringIds.key_controlButtonFirstColor,
                ColorRes.radio_button_checked_bg_color);
        int unpickedIconColor = ThemeResources.getThemeColor(recyclerView.getContext(),
                StringIds.key_controlButtonColorDisabled,
                ColorRes.radio_button_unchecked_bg_color);
        pickedItemDrawable.setTint(pickedIconColor);
        unpickedItemDrawable.setTint(unpickedIconColor);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        // The cast holds because onCreateViewHolder creates only PCOperationDataViewHolder
        // instances.
        onBindViewHolder((PCOperationDataViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull PCOperationDataViewHolder holder,
                                 int position) {
        // getItem returns null without a list, but getItemCount is then 0, so no row is bound in
        // that state.
        final Transaction pcItem = getItem(position);
        holder.getBinding().transactionId.setText(pcItem.transactionId);
        holder.getBinding().transactionText.setText(pcItem.data);

        int iconTintColor = ThemeResources.getThemeColor(holder.itemView.getContext(),
                StringIds.key_secondaryTextColor,
                ColorRes.secondary_text_color);
        // The info icon's drawable is tinted again on every bind.
        holder.getBinding().infoIcon.getDrawable().setTint(iconTintColor);

        setupItemListeners(holder.itemView, holder.getBinding().infoIcon, position);
        setupPickIcon(holder.getBinding().pickIcon, pcItem);
    }

    @NonNull
    @Override
    public PCOperationDataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.pctransaction_list_item,
                        parent, false);
        return new PCOperationDataViewHolder(itemView);
    }

	/**
	 * view must carry the ITEM_INDEX tag set in setupItemListeners, and its context must be an
	 * AppCompatActivity. The info icon is recognised by its id. Any sheet already shown under the
	 * same tag is dismissed first, so a second tap replaces the open sheet instead of stacking
	 * another.
	 */
	private void handleItemViewClick(@NonNull View view) {

        final int index = (int) view.getTag(ResourceIds.ITEM_INDEX);
        if (view.getId() == ResourceIds.icon_info) {
            final Transaction item = getItem(index);

            Bundle args = new Bundle(1);
            // The whole Transaction goes into the arguments under PC_TRANSACTION, which
            // putSerializable requires to be Serializable.
            args.putSerializable("PC_TRANSACTION", item);
            final AppCompatActivity appCompatActivity = (AppCompatActivity) view.getContext();
            DialogHelper.dismissFragmentByTag(appCompatActivity, PCTransactionBottomFragment.TAG);
            PCTransactionBottomFragment fragment = new PCTransactionBottomFragment();
            fragment.setArguments(args);
            fragment.show(appCompatActivity.getSupportFragmentManager(), PCTransactionBottomFragment.TAG);
        }
        else onItemClickListener.onItemClick(index);
    }

    private void setupItemListeners(View itemView,
                                    View actionView,
                                    int position){
        // The row and its info icon are wired only when a listener exists. While none is set,
        // newly bound rows reach neither the sheet nor the item click.
        if (onItemClickListener == null) return;

        itemView.setTag(ResourceIds.ITEM_INDEX, position);
        actionView.setTag(ResourceIds.ITEM_INDEX, position);
        itemView.setOnClickListener(onItemViewClickListener);
        actionView.setOnClickListener(onItemViewClickListener);
    }

    private void setupPickIcon(ImageView iconView,
                               Transaction transaction){
        // The check drawable shows when select-all mode is on or this transaction is selected; in
        // select-all mode every row shows it whatever isItemSelected says. The icon is GONE
        // whenever the picker is absent or picking is off.
        if (itemPicker != null && itemPicker.isPickEnabled()){
            iconView.setImageDrawable(itemPicker.isSelectAllMode() || itemPicker.isItemSelected(transaction) ?
                    pickedItemDrawable : unpickedItemDrawable);
            iconView.setVisibility(View.VISIBLE);
        }
        else iconView.setVisibility(View.GONE);
    }

    public static class PCOperationDataViewHolder extends RecyclerView.ViewHolder {
		private final InfoItemBinding binding;
		public PCOperationDataViewHolder(@NonNull View itemView) {
			super(itemView);
			binding = InfoItemBinding.bind(itemView);
		}
		public InfoItemBinding getBinding(){
			return binding;
		}
	}

    /**
     * Routes a click on view through the adapter's own handler, so callers outside the adapter get
     * the same info-icon and item-click handling. view needs the ITEM_INDEX tag.
     */
    public static void onViewClick(PCOperationDataRVAdapter adapter, View view) {
        adapter.handleItemViewClick(view);
    }
}
