package app.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import app.R;
import app.weather.DailyWeather;
import app.weather.WeatherReport;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class LineChartHelper {

    public String[] colors = {"#58ACED", "#e39d37", "#71a7f8"};
    public WeatherReport data;
    public ThemeResources markerView;

    public LineChartHelper(Context context, WeatherReport data) {
        this.data = data;
        this.markerView = new ThemeResources(context);
    }

    /**
     * Returns null when there is no report.
     */
    public l4.k_2 createChartData() {
        if (data == null) {
            return null;
        }

        l4.k_2 d = new l4.k_2();
        List<DailyWeather> forecast = data.getForecastConditions();
        int count = forecast.size();

        if (forecast != null) {
            ArrayList<Entry> values = new ArrayList<Entry>();
            // Each forecast day i becomes the point (i, day temperature), so the x value is the
            // day index.
            for (int i = 0; i < count; i++) {
                values.add(new Entry(i, Integer.valueOf(forecast.get(i).getTempDay()).intValue()));
            }
            // The series is labelled with the city name, and lines, circles and values all use
            // colors[0].
            l4.l_2 set = new l4.l_2(values, data.getCityName());
            set.R0(Color.parseColor(colors[0]));
            set.c1(Color.parseColor(colors[0]));
            set.a1(2f);
            set.d1(3f);
            set.e1(l4.l_2.a_2.CUBIC_BEZIER);
            set.S0(Color.parseColor(colors[0]));
            set.T0(11f);
            d.a(set);
        }

        // Value labels show whole numbers by truncating the float.
        d.s(new m4.e_2() {
            @Override
            public String f(float value) {
                return "" + (int) value;
            }
        });

        return d;
    }

    public void setupChart(Context context, LineChart chart) {

        chart.setData(createChartData());

        new ChartMarkerView(context, 2131427415);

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

        // The legend text colour comes from an application resource, so it does not follow the
        // activity theme.
        k4.e_2 legend = chart.getLegend();
        legend.J(k4.e_2.c_2.SQUARE);
        legend.K(8f);
        legend.h(context.getApplicationContext().getResources().getColor(2131034195));
        legend.i(12f);
        legend.g(false);

        chart.getDescription().g(false);

        chart.f(1000);
        chart.getAxisRight().g(false);
        k4.a_2 yAxis = chart.getAxisLeft();
        yAxis.J(false);
        yAxis.H(false);
        yAxis.I(false);
        k4.i_2 xAxis = chart.getXAxis();
        xAxis.H(true);
        xAxis.I(true);
        xAxis.J(true);
        xAxis.T(k4.i_2.a_2.BOTTOM);
        xAxis.M(1f);
        // Axis text, grid and line colours come from the theme through ThemeResources.
        xAxis.L(markerView.getTextColor(context));
        xAxis.F(markerView.getTextColor(context));
        xAxis.h(markerView.getLinkColor(context));

        xAxis.P(new m4.e_2() {
        });
    }

    public class ChartMarkerView extends k4.h_2 {

        public TextView label;

        public ChartMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            label = (TextView) findViewById(R.id.label);
        }

        @Override
        public void a(Entry e, n4.d_2 highlight) {
            label.setText("3333" + e.c());
        }
    }

}
