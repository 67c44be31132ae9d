/*
 * Applies one shared look to MPAndroidChart bar and pie charts, and builds a map of the five pie
 * slice colors taken from the theme. The typeface is loaded once, when the class is first
 * initialized, and both axes of every styled bar chart reuse it. Callers pass a chart they have
 * already created. The methods change only display and interaction settings and set no data, so
 * the chart's own data handling is left to the caller.
 */
package com.valritix.mbcphone.toolset.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.valritix.mbcphone.application.MBSClient;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import java.util.HashMap;

import app.resources.ColorRes;
import app.resources.StringIds;

public abstract class ChartUtils
{
    /**
     * Loaded during class initialization through the application context, so that context must be
     * available before ChartUtils is first used.
     */
    public static final Typeface typeface = Typeface.createFromAsset(MBSClient.getAppContext().getAssets(), "fonts/roboto_regular.ttf");

    /**
     * Keys are the boxed Integers 1 to 5, one per slice. Each value is whatever
     * ThemeUtils.getThemeColor returns for a theme key and a color resource. The map is a raw
     * HashMap, so callers must cast the values themselves.
     */
    public static HashMap createPieColors(Context context)
    {
        HashMap colorsMap = new HashMap();
        colorsMap.put(1, ThemeUtils.getThemeColor(context, StringIds.key_analyticsPie1Color, ColorRes.analytics_pie_color_1));
        colorsMap.put(2, ThemeUtils.getThemeColor(context, StringIds.key_analyticsPie2Color, ColorRes.analytics_pie_color_2));
        colorsMap.put(3, ThemeUtils.getThemeColor(context, StringIds.key_analyticsPie3Color, ColorRes.analytics_pie_color_3));
        colorsMap.put(4, ThemeUtils.getThemeColor(context, StringIds.key_analyticsPie4Color, ColorRes.analytics_pie_color_4));
        colorsMap.put(5, ThemeUtils.getThemeColor(context, StringIds.key_analyticsPie5Color, ColorRes.analytics_pie_color_5));
        return  colorsMap;
    }

    /**
     * The caller chooses the text color for both axis labels. Label size is fixed at 6 for both
     * axes.
     */
    public static void styleBarChart(BarChart chart, int textColor)
    {
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setTypeface(typeface);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setDrawGridLines(false);
        xAxis.setCenterAxisLabels(true);
        // Both axes start at zero, so values below zero fall outside the visible range.
        xAxis.setAxisMinimum(0);
        xAxis.setTextSize(6);
        xAxis.setTextColor(textColor);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setTypeface(typeface);
        leftAxis.setAxisMinimum(0);
        leftAxis.setTextSize(6);
        leftAxis.setTextColor(textColor);

        // These settings make the chart static: it has no pinch zoom, no scaling, and no highlight
        // on tap or drag.
        chart.setDrawBarShadow(true);
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);

        // Only the left axis shows values.
        chart.getAxisRight().setEnabled(false);

        chart.setHighlightFullBarEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightPerTapEnabled(false);

        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
    }

    /**
     * Draws the pie as a ring. The hole covers 78 percent of the radius and is transparent, so the
     * background shows through it. There is no center text, no rotation and no tap highlight.
     */
    public static void stylePieChart(PieChart chart)
    {
        chart.setUsePercentValues(false);
        chart.getDescription().setEnabled(false);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.TRANSPARENT);
        chart.setHoleRadius(78f);
        chart.setDrawCenterText(false);
        chart.setRotationEnabled(false);

        chart.setHighlightPerTapEnabled(false);

        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
    }
}
