/*
 * Shows a flat list of RequisiteItem entries, where each item's viewType picks the row kind. Type
 * 1 is a group header with a title, type 2 is a divider line built in code, and type 3 is a
 * title/value row that passes long presses to the listener given to the constructor. Rows arrive
 * only through updateData, which replaces the whole list and rebinds every row. The RecyclerView's
 * size is captured on attach for use when dividers are created.
 */
package com.valritix.mbcphone.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.binding.LinearRowBinding;
import app.ui.binding.TextViewHolder;
import views.ViewLookup;

import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import java.util.List;

public class RequisitesViewFormRVAdapter extends RecyclerView.Adapter {
    private final View.OnLongClickListener longClickListener;
    /**
     * This stays null until updateData is called, and getItemCount and getItemViewType read it
     * directly, so data must be set before the RecyclerView queries the adapter.
     */
    private List<RequisiteItem> data;

    /**
     * These are captured in onAttachedToRecyclerView and read only by createDivider.
     */
    private int recyclerViewWidth;
    private int recyclerViewHeight;

    private static final int HEADER_VIEW_TYPE = 1;
    private static final int DIVIDER_VIEW_TYPE = 2;
    private static final int REQUISITE_VIEW_TYPE = 3;

    public RequisitesViewFormRVAdapter(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public List<RequisiteItem> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the item itself. onCreateViewHolder builds a requisite row for
        // type 3 and for any value that is not 1 or 2.
        return data.get(position).viewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        // These sizes are read at attach time. If the RecyclerView has not been laid out yet,
        // getWidth and getHeight return 0.
        recyclerViewWidth = rv.getWidth();
        recyclerViewHeight = rv.getHeight();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RequisiteItem item = data.get(position);

        // Divider rows need no binding and are left as created.
        switch (getItemViewType(position)) {
            case HEADER_VIEW_TYPE:
                // The header title goes into the binding's secondView.
                HeaderHolder.getBinding((HeaderHolder) holder).secondView.setText(item.title);
                break;
            case REQUISITE_VIEW_TYPE:
                RequisitesHolder.getBinding((RequisitesHolder) holder).titleText.setText(item.title);
                RequisitesHolder.getBinding((RequisitesHolder) holder).valueText.setText(item.value);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW_TYPE:
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_group_header, parent, false);
                return new HeaderHolder(view);
            case DIVIDER_VIEW_TYPE:
                return new DividerHolder(createDivider(parent.getContext()));
            default:
                // This branch reuses the view variable declared in the header case, which is
                // allowed because all cases of a switch share one scope.
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.requisites_list_item, parent, false);
                return new RequisitesHolder(view, longClickListener);
        }
    }

    public void updateData(List<RequisiteItem> data) {
        this.data = data;
        // notifyDataSetChanged rebinds every row. The list is stored as passed, so later changes
        // to it go unseen until the adapter is notified again.
        notifyDataSetChanged();
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        private final TextViewHolder binding;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            this.binding = TextViewHolder.bind(itemView);
        }

        public static TextViewHolder getBinding(HeaderHolder holder) {
            return holder.binding;
        }
    }

    public static class RequisitesHolder extends RecyclerView.ViewHolder {

        private final LinearRowBinding binding;

        public RequisitesHolder(@NonNull View itemView, View.OnLongClickListener longClickListener) {
            super(itemView);
            // Looks up the required child views; the id of the first missing one is reported
            int id = ResourceIds.label;
            StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
            if (titleView != null) {
                // The root of the inflated row must be a LinearLayout, or this cast throws
                // ClassCastException.
                LinearLayout layout = (LinearLayout) itemView;
                id = ResourceIds.value;
                StyledAppCompatTextView valueView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                if (valueView != null) {
                    this.binding = new LinearRowBinding(layout, titleView, valueView);

                    // Every row shares the one listener passed in, and the listener receives the
                    // row view rather than the item.
                    itemView.setOnLongClickListener(longClickListener);
                    return;
                }
            }
            String resourceName = itemView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        public static LinearRowBinding getBinding(RequisitesHolder holder) {
            return holder.binding;
        }

    }

    public static class DividerHolder extends RecyclerView.ViewHolder {

        public DividerHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private View createDivider(Context context) {
        int dividerColor = ThemeResources.getThemeColor(context, StringIds.key_dividerColor, ColorRes.separator);

        View v = new View(context);
        v.setBackgroundColor(dividerColor);

        // The size given to the constructor is overwritten right below, with height set to the
        // small-margin dimension and width set to MATCH_PARENT, so the stored RecyclerView size
        // does not last.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(recyclerViewWidth, recyclerViewHeight);
        int side = context.getResources().getDimensionPixelSize(Dimens.page_side_margin);
        int top = context.getResources().getDimensionPixelSize(Dimens.medium_vertical_margin);
        layoutParams.height = context.getResources().getDimensionPixelSize(Dimens.margin_str_small);
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        // For example, with a side margin of 16px and a medium margin of 8px, the divider spans
        // the parent width minus 32px and has 8px of space above and below.
        layoutParams.leftMargin = side;
        layoutParams.rightMargin = side;
        layoutParams.topMargin = top;
        layoutParams.bottomMargin = top;
        v.setLayoutParams(layoutParams);

        return v;
    }
}
