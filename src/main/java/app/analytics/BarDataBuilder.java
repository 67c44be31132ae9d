package app.analytics;

import app.format.DateUtils;
import app.resources.ColorRes;
import app.resources.StringIds;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.camera.camera2.internal.ItemOrderComparator;

import com.valritix.mbcphone.charts.AmountValueFormatter;
import com.valritix.mbcphone.charts.DateValueFormatter;
import com.valritix.mbcphone.structures.AmountRecord;
import com.valritix.mbcphone.toolset.utils.ChartUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import j$.util.DesugarTimeZone;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/** Класс формирования набора данных на основе записей с данными аналитики(BarData) */
public final class BarDataBuilder {

    /** Объект заполнения набора данных для отрисовки диаграммы. */
    public final BarData barData;

    /** Форматтер сумм для оси OY. */
    public final AmountValueFormatter amountFormatter;

    /** Сортировщик списков точек диаграммы. */
    public static final ItemOrderComparator entryOrder = new ItemOrderComparator(3);

    /** Максимальное значение на диаграмме. */
    public float axisMaximum;

    /** Список точек с положительным значением. */
    public final ArrayList<BarEntry> positiveEntries;

    /** Список точек с отрицательным значением. */
    public final ArrayList<BarEntry> negativeEntries;

    /** Цвет прямоугольника, в виде которого отображается положительная сумма. */
    public final int positiveColor;

    /** Цвет прямоугольника, в виде которого отображается отрицательная сумма. */
    public final int negativeColor;

    /** Цвет полосы оформления верхней части диаграммы. */
    public final int shadowColor;

    /** Загружает цвета темы и создаёт набор данных диаграммы. */
    public BarDataBuilder(Context context) {
        shadowColor = ThemeResources.getThemeColor(context,
                StringIds.key_analyticsBarShadowColor,
                ColorRes.analytics_bar_shadow_color);
        positiveColor = ThemeResources.getThemeColor(context,
                StringIds.key_analyticsBarPositiveColor,
                ColorRes.analytics_bar_positive_color);
        negativeColor = ThemeResources.getThemeColor(context,
                StringIds.key_analyticsBarNegativeColor,
                ColorRes.analytics_bar_negative_color);

        amountFormatter = new AmountValueFormatter();
        axisMaximum = 0f;
        positiveEntries = new ArrayList<BarEntry>();
        negativeEntries = new ArrayList<BarEntry>();
        Map<Integer, List<BarEntry>> entryMap = new HashMap<Integer, List<BarEntry>>();
        entryMap.put(positiveColor, positiveEntries);
        entryMap.put(negativeColor, negativeEntries);
        barData = createBarData(entryMap, shadowColor);
    }

    /**
     * Строит диаграмму, за основу которой берётся полученный список записей для наглядного
     * отображения данных из записей.
     *
     * @param fromDate Левая граница промежутка отображения в миллисекундах.
     * @param toDate   Правая граница промежутка отображения в миллисекундах.
     * @param records  Список записей для отображения.
     */

    public BarChartItem buildChart(String fromDate, String toDate, List<AmountRecord> records) {
        long fromUtcMillis;
        long toUtcMillis;

        if (!TextUtils.isEmpty(fromDate))
            fromUtcMillis = Long.parseLong(fromDate);
        else {
            Pattern datePattern = DateUtils.datePattern;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -1);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            fromUtcMillis = DateUtils.toUtcMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        if (!TextUtils.isEmpty(toDate))
            toUtcMillis = Long.parseLong(toDate);
        else
            toUtcMillis = DateUtils.todayMillis();

        boolean isCollectedByDays = DateUtils.fieldDifference(toUtcMillis, fromUtcMillis) <= 31L;
        List<Long> dates;
        if (!isCollectedByDays) {
            Calendar calendar = Calendar.getInstance(DesugarTimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(fromUtcMillis);
            long firstDay = DateUtils.toUtcMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

            calendar = Calendar.getInstance(DesugarTimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(firstDay);
            dates = new ArrayList<Long>();
            while (true) {
                Calendar firstDayCalendar = Calendar.getInstance();
                firstDayCalendar.setTimeInMillis(firstDay);
                Calendar toDateCalendar = Calendar.getInstance();
                toDateCalendar.setTimeInMillis(toUtcMillis);
                // Сравнение по году, затем по месяцу
                int monthOrder = firstDayCalendar.get(Calendar.YEAR) != toDateCalendar.get(Calendar.YEAR)
                        ? firstDayCalendar.get(Calendar.YEAR) - toDateCalendar.get(Calendar.YEAR)
                        : firstDayCalendar.get(Calendar.MONTH) != toDateCalendar.get(Calendar.MONTH)
                                ? firstDayCalendar.get(Calendar.MONTH) - toDateCalendar.get(Calendar.MONTH) : 0;
                if (monthOrder < 0) {
                    dates.add(firstDay);
                    calendar.add(Calendar.MONTH, 1);
                    long date = calendar.getTimeInMillis();
                    Calendar monthCalendar = Calendar.getInstance(DesugarTimeZone.getTimeZone("UTC"));
                    monthCalendar.setTimeInMillis(date);
                    firstDay = DateUtils.toUtcMillis(monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH), monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                } else {
                    dates.add(toUtcMillis);
                    break;
                }
            }
        } else {
            Calendar calendar = Calendar.getInstance(DesugarTimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(fromUtcMillis);
            dates = new ArrayList<Long>();
            while (DateUtils.fieldDifference(calendar.getTimeInMillis(), toUtcMillis) <= 0) {
                dates.add(calendar.getTimeInMillis());
                calendar.add(Calendar.DATE, 1);
            }
        }
        positiveEntries.clear();
        negativeEntries.clear();

        addBarData(records, dates);

        return assembleBarChartItem(dates, isCollectedByDays);
    }

    /**
     * Заполняет список положительных и отрицательных значений, исходя из статуса записи в наборе.
     *
     * @param records Список записей для отображения.
     * @param dates Список дат, формируется исходя из границ времени, заданных пользователем.
     */
    private void addBarData(List<AmountRecord> records, List<Long> dates) {
        int timeZoneOffset = DateUtils.serverTimeOffset();
        ArrayList processedNegatives = new ArrayList();
        ArrayList processedPositives = new ArrayList();

        float recordMaximum = 0.0F;
        Iterator<AmountRecord> iterator = records.iterator();

        AmountRecord record;
        int position;

        while (true) {
            while (iterator.hasNext()) {
                record = iterator.next();
                position = dates.indexOf(record.id + (long) timeZoneOffset);
                if (position >= 0) {
                    float amount = Double.valueOf(record.amount).floatValue();
                    recordMaximum = Math.max(recordMaximum, amount);

                    switch (record.count) {
                        case 0:
                            negativeEntries.add(new BarEntry(2.0F * (float) position, amount));
                            processedNegatives.add(position);
                            break;
                        case 1:
                            positiveEntries.add(new BarEntry(2.0F * (float) position, amount));
                            processedPositives.add(position);
                    }
                }
            }

            if (dates.size() != negativeEntries.size() || dates.size() != positiveEntries.size()) {
                for (position = 0; position < dates.size(); ++position) {
                    if (processedNegatives.indexOf(position) < 0) {
                        negativeEntries.add(new BarEntry(2.0F * (float) position, 0.0F));
                    }

                    if (processedPositives.indexOf(position) < 0) {
                        positiveEntries.add(new BarEntry(2.0F * (float) position, 0.0F));
                    }
                }

                Collections.sort(negativeEntries, entryOrder);
                Collections.sort(positiveEntries, entryOrder);
            }

            AmountRange range = AmountValueFormatter.getAmountRange(recordMaximum);
            float delimeter = AmountValueFormatter.getAmountRangeCoefficient(range);
            float recordTargetMaximum = Math.round(recordMaximum / delimeter * 10.0F) / 10.0F;
            axisMaximum = recordTargetMaximum * delimeter;
            return;
        }
    }

    /**
     * Формирует параметры диаграммы, создаёт и задаёт набор данных с записями для диаграммы, а также
     * задаёт форматтеры для оси OY/OX.
     *
     * @param dates             Список дат для отображения на оси OX.
     * @param isCollectedByDays Флаг, определяющий массив дат: true - дни, false - месяцы.
     */
    private BarChartItem assembleBarChartItem(List<Long> dates, boolean isCollectedByDays) {
        BarDataSet barDataSet = (BarDataSet) barData.getDataSetByIndex(0);
        barDataSet.notifyDataSetChanged();

        DateAxisFormat dateAxisFormat = isCollectedByDays ? DateAxisFormat.DAY : DateAxisFormat.MONTH;
        DateValueFormatter dateValueFormatter = new DateValueFormatter(dateAxisFormat, dates);

        BarChartItem result = new BarChartItem();
        result.data = barData;
        result.xFormatter = dateValueFormatter;
        result.yFormatter = amountFormatter;
        result.labelCount = dates.size();
        result.xAxisMaximum = 2 * dates.size();
        result.yAxisMaximum = axisMaximum;
        result.labelRotation = isCollectedByDays ? 0.0F : 45.0F;
        return result;
    }

    /**
     * Создает набор данных диаграммы с отрицательной и положительной суммой(2 прямоугольника друг над
     * другом), отображает полосу оформления над диаграммой.
     *
     * @param dataMap     Мапа со списком значений (положительным/отрицательным), ключ - цвет значения.
     * @param shadowColor Цвет полосы оформления над диаграммой.
     * @return Набор данных для диаграммы.
     */
    private static BarData createBarData(Map<Integer, List<BarEntry>> dataMap, int shadowColor) {
        Typeface typeface = ChartUtils.typeface;
        List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

        for (Map.Entry<Integer, List<BarEntry>> integerListEntry : dataMap.entrySet()) {
            List<BarEntry> values = integerListEntry.getValue();
            int color = integerListEntry.getKey();
            BarDataSet set = new BarDataSet(values, null);
            set.setDrawIcons(false);
            set.setDrawValues(false);
            set.setDrawIcons(false);
            set.setHighlightEnabled(false);
            set.setColor(color);
            set.setBarShadowColor(shadowColor);
            dataSets.add(set);
        }

        BarData result = new BarData(dataSets);
        result.setBarWidth(0.8F);
        return result;
    }

    /**
     * See {@link #buildChart(String, String, List)}.
     */
    public BarChartItem build(String fromDate, String toDate, List<AmountRecord> records) {
        return buildChart(fromDate, toDate, records);
    }
}
