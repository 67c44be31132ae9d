package app.analytics;

import com.valritix.mbcphone.structures.Currency;
import com.github.mikephil.charting.data.PieData;

/** Набор данных для отображения аналитики на PieChart-диаграмме. */
public final class PieChartItem {
    /** Набор данных для PieChart-диаграммы. */
    public PieData data;

    /** Сумма диаграммы. */
    public double amount;

    /** Валюта, в которой оперируют данные диаграммы. */
    public Currency currency;
}
