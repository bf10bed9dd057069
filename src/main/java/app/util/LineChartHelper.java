/*
 * Builds and styles a line chart of a WeatherReport's forecast day temperatures. createChartData
 * turns each forecast day into an Entry, with x as its list index and y as its integer day
 * temperature, in one data set labelled with the city name. setupChart installs that data,
 * switches off touch, legend, description and the right axis, and hides the left axis drawing. It
 * keeps a bottom x axis coloured through ThemeResources; the report and theme helper are fixed at
 * construction and read on each call.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.telsatec.compass.R;
import app.weather.DailyWeather;
import app.weather.WeatherReport;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public class LineChartHelper {

    /**
     * Only the first color is read here, for line, circles and value text.
     */
    public String[] colors = {"#58ACED", "#e39d37", "#71a7f8"};
    public WeatherReport data;
    public ThemeResources themeResources;

    public LineChartHelper(Context context, WeatherReport data) {
        this.data = data;
        this.themeResources = new ThemeResources(context);
    }

    public LineData createChartData() {
        if (data == null) {
            return null;
        }

        LineData d = new LineData();
        List<DailyWeather> forecast = data.getForecastConditions();
        // A null forecast list yields a LineData with no data sets, though the integer formatter
        // is still set.
        int count = forecast != null ? forecast.size() : 0;

        if (forecast != null) {
            ArrayList<Entry> values = new ArrayList<Entry>();
            for (int i = 0; i < count; i++) {
                // x is the day's position in the forecast list, so x values run from 0 to count-1.
                values.add(new Entry(i, Integer.valueOf(forecast.get(i).getTempDay()).intValue()));
            }
            LineDataSet set = new LineDataSet(values, data.getCityName());
            set.setColor(Color.parseColor(colors[0]));
            set.setCircleColor(Color.parseColor(colors[0]));
            set.setLineWidth(2f);
            set.setCircleRadius(3f);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setValueTextColor(Color.parseColor(colors[0]));
            set.setValueTextSize(11f);
            d.addDataSet(set);
        }

        // The cast drops the fraction, so 23.0 and 23.7 both show as 23.
        d.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "" + (int) value;
            }
        });

        return d;
    }

    public void setupChart(Context context, LineChart chart) {

        // Data is set before styling; animateX below draws it along the x axis over 1000 ms.
        chart.setData(createChartData());

        new ChartMarkerView(context, R.layout.activity_weather_list_manager);

        // 隐藏边界
        chart.setDrawBorders(false);
        // 隐藏网格背景
        chart.setDrawGridBackground(false);
        // 隐藏下方表格边线
        chart.setDrawBorders(false);
        // 禁用触摸手势操作
        chart.setTouchEnabled(false);
        // 禁用拖动手势
        chart.setDragEnabled(false);
        // 禁用缩放手势
        chart.setScaleEnabled(false);
        // 禁用缩放手势
        chart.setPinchZoom(false);

        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(8f);
        legend.setTextColor(context.getApplicationContext().getResources().getColor(R.color.bg_blue));
        legend.setTextSize(12f);
        legend.setEnabled(false);

        chart.getDescription().setEnabled(false);

        chart.animateX(1000);
        chart.getAxisRight().setEnabled(false);
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setDrawLabels(false);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 steps the x axis one index at a time, so labels land on whole forecast
        // positions.
        xAxis.setGranularity(1f);
        xAxis.setGridColor(themeResources.getTextColor(context));
        xAxis.setAxisLineColor(themeResources.getTextColor(context));
        xAxis.setTextColor(themeResources.getLinkColor(context));

        xAxis.setValueFormatter(new ValueFormatter() {
        });
    }

    /**
     * Inner class tied to a LineChartHelper instance; it reads the TextView with id label from the
     * given layout and shows a fixed prefix followed by the highlighted entry's y value.
     */
    public class ChartMarkerView extends MarkerView {

        public TextView label;

        public ChartMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            label = (TextView) findViewById(R.id.label);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            label.setText("3333" + e.getY());
        }
    }

}
