/*
 * Lists currency rates for a RecyclerView: one card per currency with buy and sell prices and
 * change arrows, plus an optional last row with the date the rates apply to. setData takes the
 * first non-null date2 in the list as that date. When one is found, the item count is the list
 * size plus one and the last position becomes the date row. onBindViewHolder picks the row kind
 * from the position, and each ViewHolder looks up its child views by ID once and throws if any is
 * absent.
 */
package com.valritix.mbcphone.screen.exchangerate;

import app.format.AmountFormatter;
import app.format.DateUtils;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.binding.LinearPairItem;
import app.ui.binding.MaterialCardItem;

import views.ViewFinder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.screen.model.common.DocumentCurrency;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;

import java.util.List;

public class CurrencyRateAdapter extends RecyclerView.Adapter {
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int CURRENCY_ITEM = 0;
    private final int ACTUAL_DATE_ITEM = 1;

    private List<DocumentCurrency> data;
    /**
     * First non-null date2 of the current list, or null when there is none; null means no date
     * row.
     */
    private Long actualDate;

    /**
     * Установка данных
     */
    public void setData(List<DocumentCurrency> data) {
        this.data = data;
        // Reset first so a date from the previous list never survives; a null list leaves it null
        // and yields zero items.
        actualDate = null;
        if (data != null) {
            for (DocumentCurrency curr : data) {
                // Only the first non-null date is used; later entries' dates are ignored.
                if (curr.date2 != null) {
                    actualDate = curr.date2;
                    break;
                }
            }
        }
        // The whole list is rebound, since both the item count and the date row can change.
        notifyDataSetChanged();
    }

    /**
     * Установка стрелки изменения курса валюты
     */
    private void setupCurrencyRateArrow(ImageView arrow, Float relative) {
        // A null or zero change hides the arrow, and GONE also frees its space in the row.
        if (relative == null || relative == 0f) {
            arrow.setVisibility(View.GONE);
            return;
        }
        arrow.setVisibility(View.VISIBLE);
        final Context context = arrow.getContext();
        // A positive change uses the up color and a negative one the down color; e.g. -0.5 gives
        // the down color and a 180 degree turn below.
        final int colorKey = relative > 0 ? ColorRes.arrow_up_color : ColorRes.arrow_down_color;
        final int arrowColor = ThemeResources.getThemeColor(context, StringIds.key_null, colorKey);
        // mutate gives this row its own drawable state, so the tint does not spill onto other
        // views using the same icon.
        Drawable d = ThemeResources.loadThemeDrawable(context, StringIds.key_null, Drawables.ic_arrow_2, false, false).mutate();
        d.setTint(arrowColor);
        arrow.setImageDrawable(d);
        // если значение меньше 0 то имеет стрелку вниз иначе вверх
        if (relative < 0)
            arrow.setRotation(180);
        else
            arrow.setRotation(0);
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, not even the date row; e.g. 3 currencies with a date
        // give 4 items, positions 0 to 2 for currencies and 3 for the date.
        if (data == null || data.isEmpty())
            return 0;
        // для текущей даты прибавляем 1 потому что это отдельный айтем для отображения
        return actualDate == null ? data.size() : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The date row is always the last position, and exists only when a date was found; every
        // other position is a currency.
        if (actualDate != null && position == getItemCount() - 1)
            return ACTUAL_DATE_ITEM;
        return CURRENCY_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any type other than the date row gets the currency card layout.
        if (viewType != ACTUAL_DATE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_currency_rate, parent, false);
            return new CurrencyRateViewHolder(view);
        }

        view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_currency_rate_actual_date, parent, false);
        return new ActualDateTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        // The type is recomputed from the position, so the holder casts below rely on
        // getItemViewType agreeing with the holder created for that position.
        int viewType = getItemViewType(position);
        switch (viewType) {
            // Курс валют
            case CURRENCY_ITEM: {
                // position is below data.size() here because the date row, when present, takes the
                // only position past the list.
                DocumentCurrency currInfo = data.get(position);
                CurrencyRateViewHolder rateHolder = (CurrencyRateViewHolder) holder;
                // The divider of the rate container is retinted with the theme divider color on
                // every bind.
                CurrencyRateViewHolder.getBinding(rateHolder).currencyRateContainer.getDividerDrawable()
                        .setTint(ThemeResources.getThemeColor(context, StringIds.key_dividerColor, ColorRes.lightGreyBlue));
                CurrencyRateViewHolder.getBinding(rateHolder).currencyCode.setText(currInfo.currencyCode);

                // A null price shows the formatter's placeholder instead of a number; sell is
                // handled the same way below.
                String amountBuy = currInfo.buyPrice != null ? AmountFormatter.format(currInfo.buyPrice, null, -1, -1) : AmountFormatter.PLACEHOLDER;
                CurrencyRateViewHolder.getBinding(rateHolder).currencyBuy.setText(amountBuy);
                setupCurrencyRateArrow(CurrencyRateViewHolder.getBinding(rateHolder).arrowBuy, currInfo.relativeBuy);

                String amountSell = currInfo.salePrice != null ? AmountFormatter.format(currInfo.salePrice, null, -1, -1) : AmountFormatter.PLACEHOLDER;
                CurrencyRateViewHolder.getBinding(rateHolder).currencySell.setText(amountSell);
                setupCurrencyRateArrow(CurrencyRateViewHolder.getBinding(rateHolder).arrowSell, currInfo.relativeSale);
            } break;

            // Дата актуальности
            case ACTUAL_DATE_ITEM: {
                ActualDateTimeViewHolder dateHolder = (ActualDateTimeViewHolder) holder;
                // The date is formatted and inserted into a localized message template.
                final String dateText = LocalizationUtils.formatLocalizedString(context,
                        StringIds.relevantDateTimeMessageTmpl, DateUtils.formatDateOrPlaceholder(actualDate));
                ActualDateTimeViewHolder.getBinding(dateHolder).actualDateTimeMessage.setText(dateText);
            } break;
        }
    }

    /**
     * ViewHolder для дата актуальности
     */
    public static class ActualDateTimeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the row root and its message text view.
         */
        private final LinearPairItem binding;

        public ActualDateTimeViewHolder(@NonNull View rootView) {
            super(rootView);
            // An absent required child throws with the resource name of its ID, so a bad layout
            // fails when the holder is created rather than on bind.
            StyledAppCompatTextView actual_date_time_message = (StyledAppCompatTextView)
                    ViewFinder.findChildViewById(ResourceIds.actual_date_time_message, rootView);
            if (actual_date_time_message == null) {
                String missingId = rootView.getResources().getResourceName(ResourceIds.actual_date_time_message);
                throw new NullPointerException("Missing required view with ID: " + missingId);
            }
            // The layout root must be a LinearLayout for this cast to succeed.
            binding = new LinearPairItem((LinearLayout) rootView, actual_date_time_message);
        }

        public static LinearPairItem getBinding(ActualDateTimeViewHolder holder) {
            return holder.binding;
        }
    }

    /**
     * ViewHolder для курса валют
     */
    public static class CurrencyRateViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the card root and the six child views the bind step writes to.
         */
        private final MaterialCardItem binding;

        public CurrencyRateViewHolder(@NonNull View rootView) {
            super(rootView);
            // Each required child is looked up in turn, and the first one absent throws with its
            // resource name.
            ImageView arrowBuy = (ImageView) ViewFinder.findChildViewById(ResourceIds.arrow_buy, rootView);
            if (arrowBuy == null) {
                String missingId = rootView.getResources().getResourceName(ResourceIds.arrow_buy);
                throw new NullPointerException("Missing required view with ID: " + missingId);
            }
            int arrow_sell = ResourceIds.arrow_sell;
            ImageView arrowSell = (ImageView) ViewFinder.findChildViewById(arrow_sell, rootView);
            if (arrowSell == null) {
                String missingId = rootView.getResources().getResourceName(arrow_sell);
                throw new NullPointerException("Missing required view with ID: " + missingId);
            }
            int currency_buy = ResourceIds.currency_buy;
            StyledAppCompatTextView currencyBuy = (StyledAppCompatTextView) ViewFinder.findChildViewById(currency_buy, rootView);
            if (currencyBuy == null) {
                String missingId = rootView.getResources().getResourceName(currency_buy);
                throw new NullPointerException("Missing required view with ID: " + missingId);
            }
            int currency_code = ResourceIds.currency_code;
            StyledAppCompatTextView currencyCode = (StyledAppCompatTextView) ViewFinder.findChildViewById(currency_code, rootView);
            if (currencyCode == null) {
                String missingId = rootView.getResources().getResourceName(currency_code);
                throw new NullPointerException("Missing required view with ID: " + missingId);
            }
            int currency_rate_container = ResourceIds.currency_rate_container;
            LinearLayout rate_container = ((LinearLayout) ViewFinder.findChildViewById(currency_rate_container, rootView));
            if (rate_container == null) {
                String missingId = rootView.getResources().getResourceName(currency_rate_container);
                throw new NullPointerException("Missing required view with ID: " + missingId);
            }
            int currency_sell = ResourceIds.currency_sell;
            StyledAppCompatTextView currencySell = (StyledAppCompatTextView) ViewFinder.findChildViewById(currency_sell, rootView);
            if (currencySell == null) {
                String missingId = rootView.getResources().getResourceName(currency_sell);
                throw new NullPointerException("Missing required view with ID: " + missingId);
            }

            // The root view must be a StyledMaterialCardView for this cast to succeed.
            binding = new MaterialCardItem((StyledMaterialCardView)rootView, arrowBuy, arrowSell,
                    currencyBuy, currencyCode, rate_container, currencySell);
        }

        /**
         * Static accessor used by onBindViewHolder to reach the holder's views.
         */
        public static MaterialCardItem getBinding(CurrencyRateViewHolder resolutionViewHolder) {
            return resolutionViewHolder.binding;
        }
    }
}
