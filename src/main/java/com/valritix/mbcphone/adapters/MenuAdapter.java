/*
 * Displays a list of selectable menu entries, each as a text label with an icon on its left. When
 * a row is bound, BottomMenuUtils turns the item's label and selection state into a title and an
 * icon. The adapter itself sets no click handling.
 */
package com.valritix.mbcphone.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.toolset.utils.BottomMenuUtils;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder>
{
    /**
     * Only the reference is stored; items and the count are read from this list on each call, so
     * changes to it appear only after the adapter is notified.
     */
    private List<SelectableItem> items;

    public MenuAdapter(List<SelectableItem> items)
    {
        this.items = items;
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------
    // RecyclerView.Adapter implementation
    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(LayoutIds.menu_item_layout, parent, false);

        MenuViewHolder holder = new MenuViewHolder(rootView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position)
    {
        bind(holder, items.get(position));
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Other
    private void bind(MenuViewHolder holder, SelectableItem item)
    {
        // The icon depends on the selected flag, so a change of selection shows only after the row
        // is bound again.
        Drawable icon = BottomMenuUtils.getMenuItemIcon(holder.itemView.getContext(), item.label, item.selected);
        String title = BottomMenuUtils.getMenuItemTitle(holder.itemView.getContext(), item.label);

        holder.label.setText(title);
        // The icon goes on the left and the other three compound drawables are cleared.
        holder.label.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        // Every bind enables the label again, so a recycled row never stays disabled.
        holder.label.setEnabled(true);
    }

    //--------------------------------------------------------------------------------------------------------------------------
    // View Holder
    public static class MenuViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Looked up once when the holder is created, so binding needs no findViewById call.
         */
        private TextView label;

        public MenuViewHolder(View itemView)
        {
            super(itemView);

            label = itemView.findViewById(ResourceIds.label);
        }
    }
}
