/*
 * Binds a mixed analytics list to four row kinds, chosen by the runtime class of each item:
 * CurrencyRate turnovers, BarChartItem and PieChartItem charts, and CurrencyBalance contractor
 * amounts. getItemViewType maps the item's class to a type constant. onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder casts the holder back and hands it to one
 * fill method per kind. The theme colors and the pie palette are read in onAttachedToRecyclerView
 * and kept in fields. The pie and contractor fill methods read those fields on every bind, so they
 * rely on the adapter being attached first.
 */
package com.valritix.mbcphone.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.BarChartItem;
import app.analytics.PieChartItem;
import app.ui.binding.ChartBinding;
import app.ui.binding.ContractorRowBinding;
import app.ui.binding.CreditDebitBinding;
import app.ui.binding.PieChartBinding;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.format.AmountViewFormatter;

import com.valritix.mbcphone.structures.CurrencyBalance;
import com.valritix.mbcphone.structures.CurrencyRate;
import com.valritix.mbcphone.toolset.utils.ChartUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

import java.util.Map;

public class AnalyticsRVAdapter extends PagingListRVAdapter<Object> {
    /**
     * Size factor handed to AmountViewFormatter with the pie total; contractor rows pass 1.f
     * instead (next constant).
     */
    private static final float PIE_AMOUNT_DECIMAL_SIZE_PERCENT = 0.75f;
    private static final float CONTRACTOR_AMOUNT_DECIMAL_SIZE_PERCENT = 1.f;

    /**
     * Returned from getItemViewType and matched in both switch statements; they must stay distinct
     * from whatever the parent adapter returns for its own rows.
     */
    private static final int TURNOVERS_ITEM_TYPE = 2;
    private static final int BAR_CHART_ITEM_TYPE = 3;
    private static final int PIE_CHART_ITEM_TYPE = 4;
    private static final int CONTRACTOR_CASH_ITEM_TYPE = 5;

    /**
     * Fallback icon tint for contractor rows whose count has no palette entry; it is taken from
     * the palette entry under key 5.
     */
    private int otherContractorColor;
    /**
     * Keyed by CurrencyBalance.count in setupContractorCash; it is built on attach, so it is null
     * until then.
     */
    private Map<Integer, Integer> piePalette;
    /**
     * Hold the theme's primary and secondary text colors, used as the two tones of every formatted
     * amount.
     */
    private int amountFirstColor, amountSecondColor;

    @Override
    public int getItemViewType(int position) {
        // Checks run in a fixed order on the item's runtime class; an item matching none of them,
        // including null, gets the parent's type.
        Object data = getItem(position);
        if (data instanceof CurrencyRate) {
            return TURNOVERS_ITEM_TYPE;
        } else if (data instanceof BarChartItem) {
            return BAR_CHART_ITEM_TYPE;
        } else if (data instanceof PieChartItem) {
            return PIE_CHART_ITEM_TYPE;
        } else if (data instanceof CurrencyBalance) {
            return CONTRACTOR_CASH_ITEM_TYPE;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Context ctx = recyclerView.getContext();
        // The palette must contain key 5, because get(5) below is unboxed into an int field.
        piePalette = ChartUtils.createPieColors(ctx);
        otherContractorColor = piePalette.get(5);
        @ColorInt final int noDataFirstColor = com.valritix.mbcphone.toolset.utils.ThemeResources.getThemeColor(recyclerView.getContext(),
                StringIds.key_primaryTextColor, ColorRes.primary_text_color);
        @ColorInt final int noDataSecondColor = com.valritix.mbcphone.toolset.utils.ThemeResources.getThemeColor(recyclerView.getContext(),
                StringIds.key_secondaryTextColor, ColorRes.secondary_text_color);
        // Resolved once per attachment and reused for every pie and contractor row bound
        // afterwards.
        amountFirstColor = noDataFirstColor;
        amountSecondColor = noDataSecondColor;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the same getItemViewType as creation, so each cast matches the holder
        // built for that position; any other type is left unbound.
        switch (getItemViewType(position)) {
            case TURNOVERS_ITEM_TYPE: {
                setupTurnovers((TurnoversViewHolder) holder, position);
                break;
            }
            case BAR_CHART_ITEM_TYPE: {
                drawBarChart((BarChartViewHolder) holder, position);
                break;
            }
            case PIE_CHART_ITEM_TYPE: {
                drawPieChart((PieChartViewHolder) holder, position);
                break;
            }
            case CONTRACTOR_CASH_ITEM_TYPE: {
                setupContractorCash((ContractorCashViewHolder) holder, position);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TURNOVERS_ITEM_TYPE: {
                View views = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.analytics_turnovers_list_item, parent, false);
                return new TurnoversViewHolder(views);
            }
            case BAR_CHART_ITEM_TYPE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.analytics_bar_chart_list_item, parent, false);
                return new BarChartViewHolder(view);
            }
            case PIE_CHART_ITEM_TYPE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.analytics_pie_chart_list_item, parent, false);
                return new PieChartViewHolder(view);
            }
            // Every type other than the three above, including the parent's fallback type, gets a
            // contractor row.
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.analytics_contractor_list_item, parent, false);
                return new ContractorCashViewHolder(view);
            }
        }
    }

    private void drawBarChart(BarChartViewHolder holder, int position) {
        BarChartItem barChartItem = (BarChartItem) getItem(position);

        // The X axis takes its formatter, label count, maximum and rotation from the item, so each
        // bar item fully controls its axis layout.
        BarChartViewHolder.getB(holder).chartSecondary.getXAxis().setValueFormatter(barChartItem.xFormatter);
        BarChartViewHolder.getB(holder).chartSecondary.getXAxis().setLabelCount(barChartItem.labelCount);
        BarChartViewHolder.getB(holder).chartSecondary.getXAxis().setAxisMaximum(barChartItem.xAxisMaximum);
        BarChartViewHolder.getB(holder).chartSecondary.getXAxis().setLabelRotationAngle(barChartItem.labelRotation);

        BarChartViewHolder.getB(holder).chartSecondary.getAxisLeft().setValueFormatter(barChartItem.yFormatter);
        BarChartViewHolder.getB(holder).chartSecondary.getAxisLeft().setAxisMaximum(barChartItem.yAxisMaximum);
        // The left axis takes its maximum from the item but always shows 8 labels.
        BarChartViewHolder.getB(holder).chartSecondary.getAxisLeft().setLabelCount(8);

        BarChartViewHolder.getB(holder).chartSecondary.setData(barChartItem.data);
        // Allowing one value label more than there are entries keeps every bar labelled regardless
        // of data size.
        BarChartViewHolder.getB(holder).chartSecondary.setMaxVisibleValueCount(barChartItem.data.getEntryCount() + 1);

        // MPAndroidChart's groupBars(fromX, groupSpace, barSpace) lays the data sets side by side,
        // starting at x = 0 with 0.2 between groups and 0.1 between bars; it must follow setData
        // because it repositions the entries just set.
        BarChartViewHolder.getB(holder).chartSecondary.groupBars(0, 0.2f, 0.1f);

        BarChart c = BarChartViewHolder.getB(holder).chartSecondary;
        Typeface typeface = ChartUtils.typeface;
        // notifyDataSetChanged recomputes the chart's ranges from the new data before invalidate
        // redraws it. animateXY then replays a 2000 ms animation on each axis every time the row
        // is bound, including when a recycled row is rebound.
        c.notifyDataSetChanged();
        c.invalidate();
        c.animateXY(2000, 2000);
    }

    private void drawPieChart(PieChartViewHolder holder, int position) {
        PieChartItem pieChartItem = (PieChartItem) getItem(position);
        AmountViewFormatter.setFormattedAmount(PieChartViewHolder.getB(holder).totalAmount,
                pieChartItem.amount, null, pieChartItem.currency.getISOCode(),
                amountFirstColor, amountSecondColor, PIE_AMOUNT_DECIMAL_SIZE_PERCENT);

        // Same refresh sequence as the bar chart: new data, recompute, redraw, then a 2000 ms
        // animation per axis on each bind.
        PieChartViewHolder.getB(holder).chart.setData(pieChartItem.data);

        PieChart c = PieChartViewHolder.getB(holder).chart;
        Typeface typeface = ChartUtils.typeface;
        c.notifyDataSetChanged();
        c.invalidate();
        c.animateXY(2000, 2000);
    }

    private void setupContractorCash(ContractorCashViewHolder holder, int position) {
        CurrencyBalance model = (CurrencyBalance) getItem(position);
        AmountViewFormatter.setFormattedAmount(ContractorCashViewHolder.getB(holder).label,
                model.amount, null, model.currency.getISOCode(),
                amountFirstColor, amountSecondColor, CONTRACTOR_AMOUNT_DECIMAL_SIZE_PERCENT);
        ContractorCashViewHolder.getB(holder).nameText.setText(model.name);
        @ColorInt int iconColor;
        // containsKey avoids unboxing a missing entry. Example: count 2 with a palette key 2 tints
        // with that color, while a count absent from the palette uses otherContractorColor.
        if (piePalette.containsKey(model.count)) {
            iconColor = piePalette.get(model.count);
        } else {
            iconColor = otherContractorColor;
        }
        // mutate() gives this row's drawable its own state, so the tint does not spread to other
        // views that share the same drawable resource.
        ContractorCashViewHolder.getB(holder).iconMark.getDrawable().mutate().setTint(iconColor);
    }

    private void setupTurnovers(TurnoversViewHolder holder, int position) {
        CurrencyRate itemObj = (CurrencyRate) getItem(position);

        // The sell rate is shown as the "+" credit line and the buy rate as the "-" debit line,
        // both in the item's currency.
        double credit = itemObj.sellRate;
        double debit = itemObj.buyRate;

        StyledAppCompatTextView t = TurnoversViewHolder.getB(holder).credit;

        AmountViewFormatter.setSignedAmount(t, credit, "+", itemObj.currency.getISOCode());

        AmountViewFormatter.setSignedAmount(TurnoversViewHolder.getB(holder).debit, debit, "-", itemObj.currency.getISOCode());
    }

    public static class BarChartViewHolder extends RecyclerView.ViewHolder {
        final private ChartBinding binding;

        public BarChartViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout root must itself be a BarChart; it serves as both the root and the chart
            // in the binding. Styling with the theme's bar label color happens once per holder,
            // not on each bind.
            BarChart barChart = (BarChart) itemView;
            binding = new ChartBinding(barChart, barChart);
            ChartUtils.styleBarChart(barChart,
                    com.valritix.mbcphone.toolset.utils.ThemeResources.getThemeColor(itemView.getContext(),
                            StringIds.key_analyticsBarLabelColor, ColorRes.analytics_bar_label_color));
        }

        public static ChartBinding getB(@NonNull BarChartViewHolder holder) {
            return holder.binding;
        }
    }

    public static class PieChartViewHolder extends RecyclerView.ViewHolder {
        final private PieChartBinding binding;

        public PieChartViewHolder(@NonNull View itemView) {
            super(itemView);
            // The chart style is applied once when the holder is created; binds only swap the
            // data.
            binding = PieChartBinding.bind(itemView);
            ChartUtils.stylePieChart(binding.chart);
        }

        public static PieChartBinding getB(@NonNull PieChartViewHolder holder) {
            return holder.binding;
        }
    }

    public static class ContractorCashViewHolder extends RecyclerView.ViewHolder {
        final private ContractorRowBinding binding;

        public ContractorCashViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = ContractorRowBinding.bind(itemView);
        }

        public static ContractorRowBinding getB(@NonNull ContractorCashViewHolder holder) {
            return holder.binding;
        }
    }

    public static class TurnoversViewHolder extends RecyclerView.ViewHolder {
        final private CreditDebitBinding binding;

        public TurnoversViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = CreditDebitBinding.bind(itemView);
        }

        public static CreditDebitBinding getB(@NonNull TurnoversViewHolder holder) {
            return holder.binding;
        }
    }
}
