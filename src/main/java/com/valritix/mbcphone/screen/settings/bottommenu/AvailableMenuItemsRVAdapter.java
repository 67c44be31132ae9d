/*
 * Binds the list of selectable bottom-menu items, and each row shows an icon, a title, an optional
 * description and a switch. setData sorts the list by each item's displayed title and redraws all
 * rows. When a switch changes, the shared listener finds the row through the position saved in the
 * switch's tag, writes the new state into the item's selected field and passes the item to the
 * MenuItemCheckListener.
 */
package com.valritix.mbcphone.screen.settings.bottommenu;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.toolset.utils.BottomMenuUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Адаптер для {@link RecyclerView} со списком доступных пунктов меню.
 * <br/>
 * Источник данных: {@link List<BottomMenuItem>}
 * <br/>
 */
public class AvailableMenuItemsRVAdapter extends RecyclerView.Adapter<AvailableMenuItemsRVAdapter.MenuItemHolder> {

    /**
     * Null until setData is called, so getItemCount and binding need setData to run first.
     */
    private List<BottomMenuItem> data;

    private final CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public AvailableMenuItemsRVAdapter(final MenuItemCheckListener listener) {
        // A single listener serves all rows; the row's position is recovered from the int tag that
        // onBindViewHolder stores on the switch.
        checkedChangeListener = (@NonNull  CompoundButton buttonView, boolean checked) -> {
            int position = (int) buttonView.getTag();
            BottomMenuItem item = data.get(position);
            item.selected = checked;

            // The item is changed even when no listener was given, so the selection survives in
            // the data list.
            if (listener != null) listener.onMenuItemCheck(item);
        };
    }

    /**
     * Collections.sort changes the caller's list in place, and positions stored in tags refer to
     * this sorted order.
     */
    public void setData(List<BottomMenuItem> data) {
        this.data = data;
        // Сортировка
        Collections.sort(this.data, Comparator.comparing(
                (BottomMenuItem item) -> BottomMenuUtils.getMenuItemTitle(MBSClient.getAppContext(), item.name)));
        // Titles come from the application context rather than a view context, so sorting works
        // before any row has been created.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    @NonNull
    public MenuItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                                      .inflate(LayoutIds.bottom_menu_available_list_item, parent, false);
        return new MenuItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItemHolder holder, int position) {
        BottomMenuItem item = data.get(position);

        Drawable icon = BottomMenuUtils.getMenuItemIcon(holder.itemView.getContext(), item.name, false);
        String title = BottomMenuUtils.getMenuItemTitle(holder.itemView.getContext(), item.name);

        holder.icon.setImageDrawable(icon);
        holder.name.setText(title);
        // Отображаем описание для недоступных пунктов меню, для доступных убираем
        holder.description.setVisibility(item.enabled ? View.GONE : View.VISIBLE);
        // The listener is detached before setChecked so that restoring a recycled row's state does
        // not report a check change for the item.
        holder.used.setOnCheckedChangeListener(null);
        holder.used.setChecked(item.selected);
        holder.used.setOnCheckedChangeListener(checkedChangeListener);
        // The tag is set on every bind because a recycled switch still holds the position of the
        // row it showed before.
        holder.used.setTag(holder.getAdapterPosition());
        // Если пункт меню не доступен, то переключатель должен быть неактивен и
        // пользователь не сможет его выбрать.
        holder.used.setEnabled(item.available);
    }

    public static class MenuItemHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        TextView description;
        SwitchCompat used;

        public MenuItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceIds.icon);
            name = itemView.findViewById(ResourceIds.name);
            description = itemView.findViewById(ResourceIds.description);
            used = itemView.findViewById(ResourceIds.used);
        }
    }
}
