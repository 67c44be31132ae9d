/*
 * Shows a list of corporate card limits as cards with a progress bar, optionally followed by a
 * single "add" row at the end. updateData fills the shared data list together with the critical
 * percent and the add-button flag. getItemCount and getItemViewType then derive the row layout
 * from that state. onCreateViewHolder and onBindViewHolder dispatch on the same two view types.
 * setCurrency, setOnItemClickListener and setAddButtonClickListener should be called before rows
 * are bound, because bindLimit and bindAddButton read those fields at bind time.
 */
package com.valritix.mbcphone.adapters;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ItemClickListener;
import app.ui.binding.LoadingMaskedBinding;
import app.format.AmountViewFormatter;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import views.ViewLookup;

import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class CorpCardLimitsRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view types: every data row is LIMIT_ITEM_TYPE, and the extra trailing row is
     * ADD_ITEM_TYPE.
     */
    private static final int LIMIT_ITEM_TYPE = 0;
    private static final int ADD_ITEM_TYPE = 1;

    /**
     * Progress bar scale; a large maximum keeps fractional remaining shares visible, so 0.12345 of
     * the limit maps to 12345 steps rather than 12.
     */
    private static final int LIMIT_PROGRESS_MAX_VALUE = 100000;

    private List<CorpCardLimit> data;
    /**
     * Spent-share threshold in percent (0 to 100 scale) at or above which a limit's progress bar
     * takes the "reached" color.
     */
    private float criticalLimitPercent;
    private Currency currency;
    private boolean showAddButton;
    private View.OnClickListener addButtonClickListener;
    private ItemClickListener onItemClickListener;

    /**
     * One shared listener for every limit row; the row's position is read back from the ITEM_INDEX
     * tag set in bindLimit, so no per-row listener is allocated.
     */
    private View.OnClickListener onItemViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int itemIndex = (int) v.getTag(ResourceIds.ITEM_INDEX);
            onItemClickListener.onItemClick(itemIndex);
        }
    };

    public List<CorpCardLimit> getData() {
        return data;
    }

    public CorpCardLimit getItem(int position) {
        return data.get(position);
    }

    /**
     * Appends newData to the current list rather than replacing it, so calling this twice with the
     * same three limits leaves six items; a null newData only updates the percent and the
     * add-button flag before the full refresh.
     */
    public void updateData(List<CorpCardLimit> newData, float criticalLimitPercent, boolean showAddButton) {
        this.criticalLimitPercent = criticalLimitPercent;
        this.showAddButton = showAddButton;
        if (data == null) {
            data = new ArrayList<>();
        }

        if (newData != null) {
            data.addAll(newData);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = (data == null) ? 0 : data.size();
        // With the add button on, the count is one more than the data size, so an empty or null
        // list still yields one row (the add button).
        return showAddButton ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // The add row is always the last position; for 3 limits with the button shown, position 3
        // is ADD_ITEM_TYPE and positions 0 to 2 are limits.
        if (showAddButton && position == getItemCount() - 1)
            return ADD_ITEM_TYPE;
        else
            return LIMIT_ITEM_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so the cast below matches the holder that
        // onCreateViewHolder made for that type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case LIMIT_ITEM_TYPE:
                bindLimit((CorpCardLimitViewHolder) holder, position);
                break;
            case ADD_ITEM_TYPE:
                bindAddButton(holder);
                break;
        }

    }

    /**
     * Fills one limit card from the item's Name, Message, Amount and RestAmount fields, then
     * colors and fills the progress bar and wires the click.
     */
    private void bindLimit(CorpCardLimitViewHolder holder, int position) {
        CorpCardLimit limit = getItem(position);

        String name = limit.getStringValueByName("Name");

        CorpCardLimitViewHolder.getBinding(holder).loadingText.setText(name);

        String additionalText = limit.getStringValueByName("Message");
        CorpCardLimitViewHolder.getBinding(holder).secondaryTextView.setText(additionalText);
        // The message line collapses entirely when the text is null or empty, instead of leaving a
        // blank gap.
        CorpCardLimitViewHolder.getBinding(holder).secondaryTextView.setVisibility(TextUtils.isEmpty(additionalText) ? View.GONE : View.VISIBLE);

        double limitValue = limit.getDoubleValueByName("Amount");
        double restLimitValue = limit.getDoubleValueByName("RestAmount");

        // With a currency set, both amounts go through AmountViewFormatter; otherwise the raw
        // doubles are shown through the masked text views.
        if (currency != null) {
            AmountViewFormatter.setAmount(CorpCardLimitViewHolder.getBinding(holder).maskedView, limitValue, null, currency);
            AmountViewFormatter.setAmount(CorpCardLimitViewHolder.getBinding(holder).secondaryMaskedView, restLimitValue, null, currency);
        } else {
            CorpCardLimitViewHolder.getBinding(holder).maskedView.setTextMasked(limitValue);
            CorpCardLimitViewHolder.getBinding(holder).secondaryMaskedView.setTextMasked(restLimitValue);
        }

        // The bar shows the remaining share: Amount 1000 and RestAmount 250 give percent 0.25, so
        // progress is 25000 of 100000.
        float percent = (float) (restLimitValue / limitValue);
        int progress = (int) (LIMIT_PROGRESS_MAX_VALUE * percent);
        CorpCardLimitViewHolder.getBinding(holder).progressBar.setMax(LIMIT_PROGRESS_MAX_VALUE);
        CorpCardLimitViewHolder.getBinding(holder).progressBar.setProgress(progress);

        // A fresh drawable is fetched for each bind, so tinting one row's layers does not change
        // the bars of other rows.
        LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(CorpCardLimitViewHolder.getBinding(holder).loadingText.getContext(), Drawables.limits_progress_bar);
        if (layerDrawable != null) {
            Drawable backgroundDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background);
            Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);

            int backgroundColor = ThemeResources.getThemeColor(CorpCardLimitViewHolder.getBinding(holder).loadingText.getContext(),
                    StringIds.key_secondaryTextLightColor, ColorRes.secondary_text_light_color);

            int progressColor;
            // The threshold is compared with the spent share in percent: 0.2 remaining becomes 80.
            // At or above criticalLimitPercent the reached color is used.
            float percentValue = (1 - percent) * 100.0F;
            // Example: with criticalLimitPercent 80, a remaining share of 0.15 gives 85 and the
            // reached color; 0.3 gives 70 and the not-reached color.
            if (percentValue >= criticalLimitPercent) {
                progressColor = ThemeResources.getThemeColor(CorpCardLimitViewHolder.getBinding(holder).loadingText.getContext(),
                        StringIds.key_cardLimitReachedColor, ColorRes.corp_card_limit_reached_color);
            } else {
                progressColor = ThemeResources.getThemeColor(CorpCardLimitViewHolder.getBinding(holder).loadingText.getContext(),
                        StringIds.key_cardLimitNotReachedColor, ColorRes.corp_card_limit_not_reached_color);
            }

            backgroundDrawable.setTint(backgroundColor);
            progressDrawable.setTint(progressColor);

            // The tinted layer drawable replaces the bar's progress drawable only when the
            // resource resolved; otherwise the bar keeps its previous drawable.
            CorpCardLimitViewHolder.getBinding(holder).progressBar.setProgressDrawable(layerDrawable);

        }

        // The click handler is wired only when an item listener exists, and the position tag is
        // refreshed on each bind because holders are recycled across positions.
        if (onItemClickListener != null) {
            CorpCardLimitViewHolder.getBinding(holder).loadingLayout.setTag(ResourceIds.ITEM_INDEX, position);
            CorpCardLimitViewHolder.getBinding(holder).loadingLayout.setOnClickListener(onItemViewClickListener);
        }
    }

    private void bindAddButton(RecyclerView.ViewHolder holder) {
        // Requires the root of the add-button layout to be a TextView, since the whole item view
        // is cast and given the localized "add" text.
        TextView textView = (TextView) holder.itemView;
        String text = LocalizationUtils.getLocalizedString(textView.getContext(), StringIds.add);
        textView.setText(text);
        holder.itemView.setOnClickListener(addButtonClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ADD_ITEM_TYPE gets the add-button layout; any other type, including LIMIT_ITEM_TYPE,
        // gets the limit card layout.
        switch (viewType) {
            case ADD_ITEM_TYPE:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View layout = inflater.inflate(LayoutIds.add_button_action_layout, parent, false);
                return new AddLimitViewHolder(layout);

            default:
                inflater = LayoutInflater.from(parent.getContext());
                layout = inflater.inflate(LayoutIds.corp_card_limit_list_item_card, parent, false);
                return new CorpCardLimitViewHolder(layout);
        }
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public void setAddButtonClickListener(View.OnClickListener listener) {
        this.addButtonClickListener = listener;
    }

    /**
     * Holds the LoadingMaskedBinding for a limit card; bindLimit reaches its views through
     * getBinding.
     */
    public static class CorpCardLimitViewHolder extends RecyclerView.ViewHolder {

        private final LoadingMaskedBinding binding;

        /**
         * Provide a reference to the views for each data item
         * Complex data items may need more than one view per item, and
         * you provide access to all the views for a data item in a view holder
         *
         * @param view the layout view of item
         */
        public CorpCardLimitViewHolder(View view) {
            // Each required child is looked up in turn, and missingId is advanced before each
            // lookup, so on failure it names the first view not found. The label_out_of view is
            // only checked for presence and is not kept.
            super(view);
            // look up every required child view; the first missing one is reported
            int missingId = ResourceIds.label_out_of;
            if ((StyledAppCompatTextView) ViewLookup.findChildViewById(missingId, view) != null) {
                missingId = ResourceIds.limit_amount;
                TextViewMasked limitAmountView = (TextViewMasked) ViewLookup.findChildViewById(missingId, view);
                if (limitAmountView != null) {
                    missingId = ResourceIds.limit_amount_range_progress;
                    ProgressBar progressBar = (ProgressBar) ViewLookup.findChildViewById(missingId, view);
                    if (progressBar != null) {
                        // The layout's root must be a LinearLayout; it is passed twice, and the
                        // binding's constructor argument order decides which binding field refers
                        // to which view.
                        LinearLayout rootLayout = (LinearLayout) view;
                        missingId = ResourceIds.limit_name;
                        StyledAppCompatTextView nameView = (StyledAppCompatTextView) ViewLookup.findChildViewById(missingId, view);
                        if (nameView != null) {
                            missingId = ResourceIds.limit_rest_amount;
                            TextViewMasked restAmountView = (TextViewMasked) ViewLookup.findChildViewById(missingId, view);
                            if (restAmountView != null) {
                                missingId = ResourceIds.pending_changes_warning_text;
                                StyledAppCompatTextView warningView = (StyledAppCompatTextView) ViewLookup.findChildViewById(missingId, view);
                                if (warningView != null) {
                                    this.binding = new LoadingMaskedBinding(rootLayout, limitAmountView, progressBar,
                                            rootLayout, nameView, restAmountView, warningView);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Missing views end construction with an exception that carries the resource name, so
            // a layout lacking any required ID fails at holder creation, not later at bind time.
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        public static LoadingMaskedBinding getBinding(CorpCardLimitViewHolder holder) {
            return holder.binding;
        }
    }

    /**
     * Holder for the trailing add row; it keeps no view references because bindAddButton works on
     * itemView directly.
     */
    public static class AddLimitViewHolder extends RecyclerView.ViewHolder {

        /**
         * Provide a reference to the views for each data item
         * Complex data items may need more than one view per item, and
         * you provide access to all the views for a data item in a view holder
         *
         * @param view the layout view of item
         */
        public AddLimitViewHolder(View view) {
            super(view);
        }
    }
}
