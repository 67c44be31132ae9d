/*
 * Pages ExchangeRate items into rows that show a rate line and an optional amount-interval line,
 * both built from localized patterns loaded when the adapter attaches to a RecyclerView. Those
 * patterns are null until then, so attachment has to happen before any bind. Each bind also
 * re-lays out the row. It measures the rate text, and if the text is wider than half the usable
 * screen width the interval moves below it. Otherwise the interval sits beside it, past a
 * guideline, on the same baseline.
 */
package com.valritix.mbcphone.widget.fields.adapter;

import app.resources.Dimens;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.adapters.PagingListRVAdapter;
import com.valritix.mbcphone.structures.ExchangeRate;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.ui.binding.ListItemRateBinding;

import app.format.AmountFormatter;

public class RatesFieldWidgetRVAdapter extends PagingListRVAdapter<ExchangeRate> {

    /**
     * Both patterns are filled in onAttachedToRecyclerView and read on every bind.
     */
    private String exchangeRatePattern;
    private String amountIntervalPattern;

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The patterns are reloaded from the RecyclerView's context on each attach.
        this.exchangeRatePattern = LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.exchangeRateTmpl);
        this.amountIntervalPattern = LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.currencyAmountIntervalTmpl);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        RateViewHolder holder = (RateViewHolder) viewHolder;
        ExchangeRate rate = this.data.get(position);
        // Whole-number values are printed without decimals, so a cross rate of 75.0 becomes "75"
        // while 75.25 stays "75.25". The rate scale follows the same rule.
        String title = String.format(AmountFormatter.locale, this.exchangeRatePattern,
                rate.getCrossRate() % 1 == 0 ? String.valueOf(rate.getCrossRate().intValue()) : rate.getCrossRate().toString(),
                rate.getFromCurrCodeISO(),
                rate.getRateScale() % 1 == 0 ? String.valueOf(rate.getRateScale().intValue()) : rate.getRateScale().toString(),
                rate.getToCurrCodeISO()
        );
        // The interval appears only when both bounds are present, and each bound is cut to an int,
        // so 1000.9 prints as 1000. Otherwise the subtitle is empty and the line is hidden below.
        String subtitle = rate.getAmountFrom() != null && rate.getAmountTo() != null ? String.format(this.amountIntervalPattern,
                rate.getAmountFrom().intValue(),
                rate.getAmountTo().intValue(),
                rate.getToCurrCodeISO()) : "";

        RateViewHolder.getBinding(holder).exchangeRate.setText(title);
        RateViewHolder.getBinding(holder).amountInterval.setText(subtitle);
        RateViewHolder.getBinding(holder).amountInterval.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);

        // The interval goes below the rate when the rate text is wider than half of the usable width
        DisplayMetrics dimensions = RateViewHolder.getBinding(holder).root.getResources().getDisplayMetrics();
        // Measured after setText, so the width reflects this row's title.
        int width = FormUiUtils.measureTextWidth(RateViewHolder.getBinding(holder).exchangeRate);
        // Uses the screen width, not the view's width. For example, widthPixels 1080 with a
        // 48-pixel margin gives (1080 - 48) / 2 = 516.
        int maxWidth = (dimensions.widthPixels - RateViewHolder.getBinding(holder).root.getResources().
                getDimensionPixelSize(Dimens.large_horizontal_margin)) / 2;

        ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) RateViewHolder.getBinding(holder).exchangeRate.getLayoutParams();
        ConstraintLayout.LayoutParams subtitleParams = (ConstraintLayout.LayoutParams) RateViewHolder.getBinding(holder).amountInterval.getLayoutParams();
        // Each branch sets every constraint it touches, either to a target or to UNSET, because
        // recycled holders keep the layout params from their previous bind.
        if (width > maxWidth) {
            // In the wide case the title may run to the parent's end, and the interval drops below
            // it, aligned to the parent's start, with no baseline link.
            titleParams.endToEnd = ConstraintSet.PARENT_ID;
            titleParams.endToStart = ConstraintSet.UNSET;

            subtitleParams.baselineToBaseline = ConstraintSet.UNSET;
            subtitleParams.startToStart = ConstraintSet.PARENT_ID;
            subtitleParams.topToBottom = RateViewHolder.getBinding(holder).exchangeRate.getId();
        } else {
            // In the narrow case the title ends at the guideline, and the interval starts there
            // and shares the title's baseline.
            titleParams.endToEnd = ConstraintSet.UNSET;
            titleParams.endToStart = RateViewHolder.getBinding(holder).guideline.getId();

            subtitleParams.baselineToBaseline = RateViewHolder.getBinding(holder).exchangeRate.getId();
            subtitleParams.startToStart = RateViewHolder.getBinding(holder).guideline.getId();
            subtitleParams.topToBottom = ConstraintSet.UNSET;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_rate, parent, false);
        return new RateViewHolder(view);
    }

    public static class RateViewHolder extends RecyclerView.ViewHolder {

        private final ListItemRateBinding binding;

        public static ListItemRateBinding getBinding(RateViewHolder holder) {
            return holder.binding;
        }

        /**
         * Throws a NullPointerException naming the first missing resource, and otherwise keeps the
         * found views in a ListItemRateBinding.
         */
        public RateViewHolder(@NonNull View view) {
            super(view);
            int id;
            StyledAppCompatTextView amountInterval;
            if ((amountInterval = (StyledAppCompatTextView) ViewFinder.findChildViewById(id = ResourceIds.amount_interval, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            StyledAppCompatTextView exchangeRate;
            if ((exchangeRate = (StyledAppCompatTextView) ViewFinder.findChildViewById(id = ResourceIds.exchange_rate, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            Guideline guideline;
            if ((guideline = (Guideline) ViewFinder.findChildViewById(id = ResourceIds.guideline, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            this.binding = new ListItemRateBinding(
                    (ConstraintLayout) view, amountInterval, exchangeRate, guideline
            );
        }
    }

}
