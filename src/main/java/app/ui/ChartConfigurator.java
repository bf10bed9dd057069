/*
 * Builds and styles a line chart that compares daily temperatures for up to three weather reports.
 * createLineData turns the first seven forecast days of each report into one colored curve.
 * configureChart turns off all interaction, hides the axes and description, and styles the legend
 * and the bottom x-axis with the theme text color. createLineData reads only dataSets and
 * lineColors, and configureChart reads only chart and context, so the two can run in either order.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

import app.util.ThemeResources;

import app.weather.DailyWeather;
import app.weather.WeatherReport;

import com.telsatec.compass.R;
public class ChartConfigurator
{
	public Context context;
	public List<WeatherReport> dataSets;
	public LineChart chart;

	/**
	 * Hex colors indexed by the report's position in dataSets; with three entries, createLineData
	 * can plot at most three reports.
	 */
	public String[] lineColors;

	//---------------------------------------------------------------------------------------------------------------------
	public ChartConfigurator(Context context, List<WeatherReport> dataSets, LineChart chart)
	{
		lineColors = new String[]{"#39AF81", "#e39d37", "#71a7f8"};
		this.context = context;
		this.dataSets = dataSets;
		this.chart = chart;

		ThemeResources resManager = new ThemeResources(context);
	}

	//---------------------------------------------------------------------------------------------------------------------
	public LineData createLineData()
	{
		// Returns null rather than an empty LineData when there are no reports, so callers must
		// check the result before giving it to the chart.
		if (dataSets == null || dataSets.size() == 0)
		{
			return null;
		}

		LineData chartData = new LineData();

		for (int i = 0; i < dataSets.size(); ++i)
		{
			// Stops at the fourth report because only three colors exist; reading lineColors[3]
			// would throw ArrayIndexOutOfBoundsException.
			if (i >= 3) break;

			WeatherReport dataSet = dataSets.get(i);
			if (dataSet == null) continue;

			List<DailyWeather> days = dataSet.getForecastConditions();
			// A null report, or one with fewer than seven days, is skipped but still uses up its
			// color index. For example, if report 1 is skipped, reports 0 and 2 keep the first and
			// third colors.
			if (days == null || days.size() <= 6) continue;

			List<Entry> values = new ArrayList<>();
			for (int j = 0; j < 7; ++j)
			{
				// x is the day index 0 to 6 and y is the day temperature passed through
				// Integer.valueOf, so only the first seven days are shown even when more exist.
				Entry entry = new Entry(j, Integer.valueOf(days.get(j).getTempDay()));
				values.add(entry);
			}

			// The city name becomes this curve's legend label.
			LineDataSet set = new LineDataSet(values, dataSet.getCityName());
			int nColor = Color.parseColor(lineColors[i]);
			set.setColor(nColor);
			set.setCircleColor(Color.WHITE);
			set.setLineWidth(2f);
			set.setCircleRadius(3f);
			// Cubic Bezier mode draws a smooth curve through the seven points instead of straight
			// segments.
			set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
			set.setValueTextColor(Color.WHITE);
			set.setValueTextSize(12f);

			chartData.addDataSet(set);
		}

		chartData.setValueFormatter(new ValueFormatter()
		{
		});

		return chartData;
	}

	//---------------------------------------------------------------------------------------------------------------------
	public LineChart configureChart()
	{
		chart.getDescription().setEnabled(false);

		// disable touch gestures
		chart.setTouchEnabled(false);

		// disable dragging
		chart.setDragEnabled(false);
		chart.setDragDecelerationEnabled(false);
		// The friction coefficient only matters if drag deceleration is turned back on.
		chart.setDragDecelerationFrictionCoef(0.9f);

		// disable scaling
		chart.setScaleEnabled(false);

		chart.setDrawGridBackground(false);
		chart.setHighlightPerDragEnabled(false);

		// disable pinch zoom
		chart.setPinchZoom(false);

		// customize legend entry
		Legend l = chart.getLegend();
		l.setForm(Legend.LegendForm.CIRCLE);
		l.setTypeface(Typeface.DEFAULT_BOLD);
		l.setTextSize(12f);
		// The legend and the x-axis labels share the weather text color. Resources.getColor(int)
		// resolves it without a theme.
		l.setTextColor(context.getResources().getColor(R.color.weather_text_color));
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
		l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		l.setDrawInside(false);

		// Both y axes are hidden, so temperatures appear only as the white value labels on the
		// points set in createLineData.
		chart.getAxisRight().setEnabled(false);
		chart.getAxisLeft().setEnabled(false);

		XAxis xAxis = chart.getXAxis();
		xAxis.setTextColor(context.getResources().getColor(R.color.weather_text_color));
		xAxis.setTextSize(11f);

		// With a minimum of 0 and a granularity of 1, x-axis labels fall on whole day indices,
		// matching the entries' x values 0 to 6.
		xAxis.setAxisMinimum(0f);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);
		xAxis.setDrawLabels(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setGranularity(1f);
		xAxis.setGranularity(1f);
		xAxis.setValueFormatter(new ValueFormatter()
		{
		});
		return chart;
	}
}
