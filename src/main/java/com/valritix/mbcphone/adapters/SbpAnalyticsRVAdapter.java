/*
 * Shows a mixed list of SBP analytics items. getItemViewType picks one of four row kinds from each
 * item's runtime class, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * hands the row to a per-kind setup method. The pie palette and the two amount text colors are
 * read once in onAttachedToRecyclerView and kept in fields, so rows can only be bound after the
 * adapter is attached. Bar and pie charts are styled once when their holders are created, then get
 * new data and replay their animation on every bind.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.BarChartItem;
import app.analytics.PieChartItem;
import app.format.AmountViewFormatter;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.ui.binding.ChartBinding;
import app.ui.binding.ContractorRowBinding;
import app.ui.binding.CreditDebitBinding;
import app.ui.binding.PieChartBinding;

import com.valritix.mbcphone.structures.CurrencyBalance;
import com.valritix.mbcphone.structures.CurrencyRate;
import com.valritix.mbcphone.toolset.utils.ChartUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

import java.util.Map;

public class SbpAnalyticsRVAdapter extends PagingListRVAdapter<Object> {
    /**
     * View-type ids shared by getItemViewType, onCreateViewHolder and onBindViewHolder; the three
     * switches only agree while each id stays distinct.
     */
    private static final int PIE_CHART_ITEM_TYPE = 4;
    private static final int TURNOVERS_ITEM_TYPE = 2;
    private static final int TSP_ITEM_TYPE = 5;
    private static final int BAR_CHART_ITEM_TYPE = 3;
    /**
     * Passed as the last argument of the AmountViewFormatter calls: 1f for contractor rows, 0.75f
     * for the pie chart total.
     */
    private static final float CONTRACTOR_AMOUNT_DECIMAL_SIZE_PERCENT = 1f;
    private static final float PIE_AMOUNT_DECIMAL_SIZE_PERCENT = 0.75f;

    /**
     * Filled in onAttachedToRecyclerView and null until then, so setupTsp's lookups need the
     * adapter attached first.
     */
    private Map<Integer, Integer> piePalette;
    private int otherContractorColor;
    private int amountFirstColor;
    private int amountSecondColor;


    @Override
    public int getItemViewType(int position) {
        // The checks run in order and the first class that matches wins; an item of none of these
        // classes gets the base class's view type.
        Object item = getItem(position);
        if (item instanceof CurrencyRate) {
            return TURNOVERS_ITEM_TYPE;
        }
        if (item instanceof BarChartItem) {
            return BAR_CHART_ITEM_TYPE;
        }
        if (item instanceof PieChartItem) {
            return PIE_CHART_ITEM_TYPE;
        }
        if (item instanceof CurrencyBalance) {
            return TSP_ITEM_TYPE;
        }
        return super.getItemViewType(position);
    }

    /* RecyclerView.Adapter Overrides */

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Palette key 5 doubles as the color for contractor rows whose count is not a palette key
        // (see setupTsp).
        piePalette = ChartUtils.createPieColors(recyclerView.getContext());
        otherContractorColor = piePalette.get(5);
        // Theme primary and secondary text colors, used as the two colors of every formatted
        // amount in this adapter.
        amountFirstColor = ThemeResources.getThemeColor(recyclerView.getContext(),
                StringIds.key_primaryTextColor, ColorRes.primary_text_color);
        amountSecondColor = ThemeResources.getThemeColor(recyclerView.getContext(),
                StringIds.key_secondaryTextColor, ColorRes.secondary_text_color);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position, so a view type other than these four
        // leaves the row unbound.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TURNOVERS_ITEM_TYPE:
                setupTurnovers((TurnoversViewHolder) holder, position);
                break;
            case BAR_CHART_ITEM_TYPE:
                drawBarChart((BarChartViewHolder) holder, position);
                break;
            case PIE_CHART_ITEM_TYPE:
                drawPieChart((PieChartViewHolder) holder, position);
                break;
            case TSP_ITEM_TYPE:
                setupTsp((TspViewHolder) holder, position);
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TURNOVERS_ITEM_TYPE:
                return new TurnoversViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        LayoutIds.analytics_turnovers_list_item, parent, false));
            case BAR_CHART_ITEM_TYPE:
                return new BarChartViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        LayoutIds.analytics_bar_chart_list_item, parent, false));
            case PIE_CHART_ITEM_TYPE:
                return new PieChartViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        LayoutIds.analytics_pie_chart_list_item, parent, false));
            // Any view type other than 2, 3 and 4, including one returned by the base class, gets
            // a contractor row holder.
            default:
                return new TspViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        LayoutIds.analytics_contractor_list_item, parent, false));
        }
    }

    /* Utils */

    private void setupTurnovers(TurnoversViewHolder holder, int position) {
        // Credit shows sellRate with a "+" prefix and debit shows buyRate with a "-" prefix, both
        // labelled with the item's ISO currency code.
        CurrencyRate item = (CurrencyRate) getItem(position);
        AmountViewFormatter.setSignedAmount(holder.getTurnoversBinding(holder).credit,
                item.sellRate, "+", item.currency.getISOCode());
        AmountViewFormatter.setSignedAmount(holder.getTurnoversBinding(holder).debit,
                item.buyRate, "-", item.currency.getISOCode());
    }

    /**
     * The x axis takes its formatter, label count, maximum and label rotation from the item, and
     * the left axis takes its formatter and maximum from it while its label count is fixed at 8.
     */
    private void drawBarChart(BarChartViewHolder holder, int position) {
        BarChartItem item = (BarChartItem) getItem(position);
        BarChartViewHolder.getBarChartBinding(holder).chartSecondary
                .getXAxis()
                .setValueFormatter(item.xFormatter);
        BarChartViewHolder.getBarChartBinding(holder).chartSecondary
                .getXAxis()
                .setLabelCount(item.labelCount);
        BarChartViewHolder.getBarChartBinding(holder).chartSecondary
                .getXAxis()
                .setAxisMaximum(item.xAxisMaximum);
        BarChartViewHolder.getBarChartBinding(holder).chartSecondary
                .getXAxis()
                .setLabelRotationAngle(item.labelRotation);
        BarChartViewHolder.getBarChartBinding(holder).chartSecondary
                .getAxisLeft()
                .setValueFormatter(item.yFormatter);
        BarChartViewHolder.getBarChartBinding(holder).chartSecondary
                .getAxisLeft()
                .setAxisMaximum(item.yAxisMaximum);
        BarChartViewHolder.getBarChartBinding(holder).chartSecondary
                .getAxisLeft()
                .setLabelCount(8);
        BarChartViewHolder.getBarChartBinding(holder).chartSecondary
                .setData(item.data);
        // The visible-value limit exceeds the entry count, so value labels are not hidden for any
        // entry of this item.
        BarChartViewHolder.getBarChartBinding(holder).chartSecondary
                .setMaxVisibleValueCount(item.data.getEntryCount() + 1);
        // MPAndroidChart's groupBars throws when the chart has no bar data, so it must follow
        // setData; groups start at x = 0 with 0.2 space between groups and 0.1 between the bars in
        // a group.
        BarChartViewHolder.getBarChartBinding(holder).chartSecondary
                .groupBars(0f, 0.2f, 0.1f);
        BarChart chart = BarChartViewHolder.getBarChartBinding(holder).chartSecondary;
        // notifyDataSetChanged recomputes the chart's ranges after the new data and grouping, and
        // invalidate redraws it. The 2000 ms animation on both axes replays whenever the row is
        // bound again, including when a recycled row scrolls back into view.
        chart.notifyDataSetChanged();
        chart.invalidate();
        chart.animateXY(2000, 2000);
    }

    private void drawPieChart(PieChartViewHolder holder, int position) {
        PieChartItem item = (PieChartItem) getItem(position);
        // The total is shown with no sign prefix (null) in the item's currency, drawn in the two
        // theme colors with the 0.75 scale.
        AmountViewFormatter.setAmountColoredSized(PieChartViewHolder.getPieChartBinding(holder).totalAmount, item.amount, null, item.currency.getISOCode(),
                amountFirstColor, amountSecondColor, PIE_AMOUNT_DECIMAL_SIZE_PERCENT);
        PieChartViewHolder.getPieChartBinding(holder).chart.setData(item.data);
        PieChart chart = PieChartViewHolder.getPieChartBinding(holder).chart;
        chart.notifyDataSetChanged();
        chart.invalidate();
        chart.animateXY(2000, 2000);
    }

    private void setupTsp(TspViewHolder holder, int position) {
        CurrencyBalance item = (CurrencyBalance) getItem(position);
        AmountViewFormatter.setAmountWithColors(TspViewHolder.getTspBinding(holder).label, item.amount, null, item.currency.getISOCode(),
                amountFirstColor, amountSecondColor, CONTRACTOR_AMOUNT_DECIMAL_SIZE_PERCENT);
        TspViewHolder.getTspBinding(holder).nameText.setText(item.name);
        // item.count picks the dot color: a count that is a palette key uses that key's color, and
        // any other count falls back to otherContractorColor, the color stored under key 5.
        int colorCode = piePalette.containsKey(item.count)
                ? piePalette.get(item.count) : otherContractorColor;
        // The icon's drawable is mutated first so setTint does not affect other views using the
        // same resource.
        TspViewHolder.getTspBinding(holder).iconMark.getDrawable().mutate().setTint(colorCode);
    }

    /* ViewHolders */

    public static class BarChartViewHolder extends RecyclerView.ViewHolder {

        private final ChartBinding binding;

        /**
         * The inflated root itself must be a BarChart, because the cast fails otherwise; the same
         * chart is passed as both ChartBinding arguments. The theme label color is applied only
         * here, once per holder, while drawBarChart sets only per-item values.
         */
        public BarChartViewHolder(View itemView) {
            super(itemView);
            BarChart bar = (BarChart) itemView;
            binding = new ChartBinding(bar, bar);
            ChartUtils.styleBarChart(
                    bar, ThemeResources.getThemeColor(
                            itemView.getContext(),
                            StringIds.key_analyticsBarLabelColor,
                            ColorRes.analytics_bar_label_color)
            );
        }

        /**
         * Static accessor that takes the holder as an argument; drawBarChart reaches the chart
         * through it on every call.
         */
        public static ChartBinding getBarChartBinding(BarChartViewHolder holder) {
            return holder.binding;
        }
    }

    public static class PieChartViewHolder extends RecyclerView.ViewHolder {

        private final PieChartBinding binding;

        public PieChartViewHolder(View itemView) {
            super(itemView);
            // The chart is styled once per holder here, so drawPieChart only sets data and the
            // total.
            binding = PieChartBinding.bind(itemView);
            ChartUtils.stylePieChart(binding.chart);
        }

        public static PieChartBinding getPieChartBinding(PieChartViewHolder holder) {
            return holder.binding;
        }
    }

    public static class TspViewHolder extends RecyclerView.ViewHolder {

        private final ContractorRowBinding binding;

        public TspViewHolder(View itemView) {
            super(itemView);
            binding = ContractorRowBinding.bind(itemView);
        }

        public static ContractorRowBinding getTspBinding(TspViewHolder holder) {
            return holder.binding;
        }
    }

    public static class TurnoversViewHolder extends RecyclerView.ViewHolder {

        private final CreditDebitBinding binding;

        public TurnoversViewHolder(View itemView) {
            super(itemView);
            binding = CreditDebitBinding.bind(itemView);
        }

        public static CreditDebitBinding getTurnoversBinding(TurnoversViewHolder holder) {
            return holder.binding;
        }
    }

}
