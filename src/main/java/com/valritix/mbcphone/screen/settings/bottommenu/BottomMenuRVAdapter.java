/*
 * Binds the current bottom-menu items as a horizontal row of icon cells that the user reorders by
 * dragging. onAttachedToRecyclerView reads theme colors and the screen width, and setData then
 * divides that width among the items. Each bind picks an icon from the item's MenuSection, tints
 * it, sets the cell width and starts a drag on touch down through DragListener. The
 * ItemMoveListener callbacks move the item within the data list and switch its background between
 * the idle and selected colors.
 */
package com.valritix.mbcphone.screen.settings.bottommenu;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.MenuSection;
import com.valritix.mbcphone.toolset.utils.BottomMenuUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

import java.util.Collections;
import java.util.List;

import org.spongycastle.jcajce.provider.digest.StringJoins;

/**
 * Адаптер для {@link RecyclerView} с текущими пунктами нижнего меню.
 * <br/>
 * Источник данных: {@link List<BottomMenuItem>}
 */
public class BottomMenuRVAdapter extends RecyclerView.Adapter<BottomMenuRVAdapter.MenuItemHolder>
                                 implements ItemMoveListener {

    /**
     * Base width of every cell; itemWidthExtra counts the leftover pixels that the next binds
     * still have to give out, one each.
     */
    private int itemWidth;
    private int itemWidthExtra;
    /**
     * Set in onAttachedToRecyclerView, so setData has to run after the adapter is attached; before
     * that it is 0 and every cell width works out to 0.
     */
    private int widthPixels;
    private @ColorInt int selectedColor;
    private @ColorInt int idleColor;
    private @ColorInt int iconColor;

    private List<BottomMenuItem> data;
    private final DragListener dragListener;

    public BottomMenuRVAdapter(final DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setData(final List<BottomMenuItem> data) {
        this.data = data;
        // For example, 1080 pixels over 7 items gives 154 pixels each with a remainder of 2. An
        // empty list throws ArithmeticException here.
        this.itemWidth = widthPixels / data.size();
        this.itemWidthExtra = widthPixels % data.size();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        idleColor = ThemeResources.getThemeColor(recyclerView.getContext(), StringIds.key_bottomMenuBgColor, ColorRes.bottom_menu_bg_color);
        // The selected background is the idle color passed through adjustColorBrightness with
        // factor 0.6.
        selectedColor = ThemeResources.adjustColorBrightness(0.6f, idleColor);
        iconColor = ThemeResources.getThemeColor(recyclerView.getContext(), StringIds.key_bottomMenuIconInactiveColor, ColorRes.bottom_menu_icon_unchecked_color);
        widthPixels = recyclerView.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    @NonNull
    public MenuItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                                      .inflate(LayoutIds.bottom_menu_settings_item, parent, false);
        return new MenuItemHolder(itemView);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(@NonNull final MenuItemHolder holder, @SuppressLint("RecyclerView") int position) {
        BottomMenuItem item = data.get(position);

        MenuSection section = BottomMenuUtils.getMenuSection(item.name);
        // A name with no known section and a section without an icon case in the switch both end
        // in the same IllegalArgumentException.
        if (section == null) {
            throw new IllegalArgumentException(StringJoins.concat("Unknown menu item: ", item.name));
        }
        int iconId;
        switch (section) {
            case MAIN:
                iconId = Drawables.ic_home;
                break;
            case MENU:
                iconId = Drawables.ic_more;
                break;
            case FREE_DOCUMENTS:
                iconId = Drawables.ic_b_menu_mail;
                break;
            case MY_DOCUMENTS:
                iconId = Drawables.ic_b_menu_my_docs;
                break;
            case TEMPLATES:
                iconId = Drawables.ic_b_menu_templates;
                break;
            case COUNTERPARTIES:
                iconId = Drawables.ic_b_menu_contractors;
                break;
            case PAY_CONTROL:
                iconId = Drawables.ic_b_menu_pay_control;
                break;
            case CURRENCY_RATES:
                iconId = Drawables.ic_b_menu_exchange;
                break;
            case CONTACTS:
                iconId = Drawables.ic_b_menu_contacts;
                break;
            case NEWS:
                iconId = Drawables.ic_b_menu_news;
                break;
            case ATM:
                iconId = Drawables.ic_b_menu_atm_office;
                break;
            case CORP_CARDS:
                iconId = Drawables.ic_b_menu_card;
                break;
            case SERVICES:
                iconId = Drawables.ic_services;
                break;
            case NEW_DOCUMENT:
                iconId = Drawables.ic_add;
                break;
            case CHAT:
                iconId = Drawables.ic_messages;
                break;
            case CHECK_COUNTERPART:
                iconId = Drawables.ic_b_menu_check_contractor;
                break;
            case CUR_CONVERSION:
                iconId = Drawables.ic_b_menu_cur_conversion;
                break;
            case SBP:
                iconId = Drawables.ic_b_menu_sbp;
                break;
            case INVESTMENTS:
                iconId = Drawables.ic_b_menu_deposits;
                break;
            case CREDITS:
                iconId = Drawables.ic_b_menu_credits;
                break;
            case ADDITIONAL_ACCOUNTS:
                iconId = Drawables.ic_b_menu_additional_accounts;
                break;
            case TARIFFS:
                iconId = Drawables.ic_tariffs;
                break;
            case REFERENCES_QUERY:
                iconId = Drawables.ic_b_menu_references;
                break;
            case ONE_TIME_SERVICE:
                iconId = Drawables.ic_b_menu_one_time_service;
                break;
            default:
                throw new IllegalArgumentException(StringJoins.concat("Unknown menu item: ", item.name));
        }
        holder.icon.setImageResource(iconId);
        // Tints whatever drawable the ImageView now holds with the theme's inactive icon color.
        holder.icon.getDrawable().setTint(iconColor);
        holder.itemView.setBackgroundColor(idleColor);

        // The listener is replaced on every bind, so each listener refers to the holder it was
        // bound with.
        holder.itemView.setOnTouchListener((view, motionEvent) -> {
            if (dragListener != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN)  {
                dragListener.requestDrag(holder);
            }
            // Returning false leaves the touch unconsumed, so the view's normal handling still
            // runs after the drag request.
            return false;
        });

        // In the 1080 over 7 example, the first two binds get 155 pixels and the rest get 154. The
        // counter is not reset on later rebinds, so once it reaches 0 every later bind gets the
        // base width until setData runs again.
        int width = itemWidth;
        if (itemWidthExtra >= 1) {
            width += 1;
            itemWidthExtra--;
        }
        ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).width = width;
    }

    @Override
    public void onItemMoved(int from, int to) {
        // Adjacent swaps shift the items in between by one place. For example, moving from 1 to 3
        // turns A,B,C,D into A,C,B,D and then A,C,D,B, which matches what notifyItemMoved reports.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        // Highlights the cell while it is being dragged; onItemUnSelected puts the idle color
        // back.
        viewHolder.itemView.setBackgroundColor(selectedColor);
    }

    @Override
    public void onItemUnSelected(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setBackgroundColor(idleColor);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class MenuItemHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        public MenuItemHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceIds.icon);
        }
    }

}
