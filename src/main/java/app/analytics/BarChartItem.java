package app.analytics;

import com.valritix.mbcphone.charts.AmountValueFormatter;
import com.valritix.mbcphone.charts.DateValueFormatter;
import com.github.mikephil.charting.data.BarData;

/** Набор данных для отображения аналитики на BarChart-диаграмме. */
public final class BarChartItem {
    /** Набор данных для BarChart-диаграммы. */
    public BarData barData;

    /** Форматтер дат для оси OX. */
    public DateValueFormatter dateFormatter;

    /** Форматтер сумм для оси OY. */
    public AmountValueFormatter amountFormatter;

    /** Количество точек на диаграмме. */
    public int pointCount;

    /** Максимальное значение на оси OX. */
    public float xMax;

    /** Максимальное значение на оси OY. */
    public float maxAmount;

    /** Угол поворота текста данных на оси OX. */
    public float labelRotation;
}
