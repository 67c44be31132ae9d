package app.analytics;

import android.content.Context;

import com.valritix.mbcphone.structures.CurrencyBalance;
import com.valritix.mbcphone.structures.CurrencyPosition;
import com.valritix.mbcphone.toolset.utils.ChartUtils;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Класс формирования набора данных для отображения на PieChart-диаграмме. */
public final class PieDataBuilder {

    /** Набор данных, который рисуется на диаграмме. */
    public final PieData pieData;

    /** Мапа цвета "сектора". */
    public final HashMap<Integer, Integer> colorMap;

    /** Список цветов секторов. */
    public final ArrayList<Integer> sliceColors;

    /** Цвет сектора по умолчанию. */
    public final int defaultColor;

    /** Список записей для диаграммы. */
    public final ArrayList<PieEntry> entries;

    /**
     * Создаёт набор данных, регистрирует реестр ассоциации "Сектор цвета".
     *
     * @param context Контекст вышестоящей активности.
     */
    public PieDataBuilder(Context context) {
        sliceColors = new ArrayList<Integer>();
        colorMap = ChartUtils.createPieColors(context);
        defaultColor = colorMap.get(5);
        entries = new ArrayList<PieEntry>();

        PieDataSet dataSet = new PieDataSet(entries, null);
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(1f);
        dataSet.setColors(sliceColors);
        dataSet.setDrawValues(false);
        pieData = new PieData(dataSet);
    }

    /**
     * Делёт подготовку и "очистку" записей перед рисованием диаграммы на экране.
     *
     * @param position Данные позиции для диаграммы.
     * @return Набор данных для диаграммы.
     */
    public PieChartItem buildPieChart(CurrencyPosition position) {
        List<CurrencyBalance> balances = position.items;
        entries.clear();
        sliceColors.clear();
        int color;

        for (CurrencyBalance balance : balances) {
            float amount = Double.valueOf(balance.amount).floatValue();
            if (colorMap.containsKey(balance.count))
                color = colorMap.get(balance.count);
            else
                color = defaultColor;
            entries.add(new PieEntry(amount));
            sliceColors.add(color);
        }

        PieChartItem result = new PieChartItem();
        result.amount = position.amount;
        result.currency = position.currency;
        result.data = pieData;
        return result;
    }

    /**
     * See {@link #buildPieChart(CurrencyPosition)}.
     */
    public PieChartItem build(CurrencyPosition position) {
        return buildPieChart(position);
    }
}
