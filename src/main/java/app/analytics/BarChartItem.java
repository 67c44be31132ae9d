package app.analytics;

import com.valritix.mbcphone.charts.AmountValueFormatter;
import com.valritix.mbcphone.charts.DateValueFormatter;
import com.github.mikephil.charting.data.BarData;

/** Набор данных для отображения аналитики на BarChart-диаграмме. */
public final class BarChartItem {
    /** Набор данных для BarChart-диаграммы. */
    public BarData data;

    /** Форматтер дат для оси OX. */
    public DateValueFormatter xFormatter;

    /** Форматтер сумм для оси OY. */
    public AmountValueFormatter yFormatter;

    /** Количество точек на диаграмме. */
    public int labelCount;

    /** Максимальное значение на оси OX. */
    public float xAxisMaximum;

    /** Максимальное значение на оси OY. */
    public float yAxisMaximum;

    /** Угол поворота текста данных на оси OX. */
    public float labelRotation;
}
