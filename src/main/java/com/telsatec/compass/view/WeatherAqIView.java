/*
 * Draws integer readings as a row of columns, each itemWidth wide, with the number, a dot and a
 * curve to the next point, colored by WeatherTextHelper.getAqiColorRes. setShowData stores the
 * list and its count, then asks for layout and redraw. onMeasure sizes the view to itemWidth times
 * the count by baseSize + 20 sp, and onDraw recomputes the range and every position on each pass.
 * The shadow and disc colors follow the theme type read once at construction.
 */
package com.telsatec.compass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.telsatec.calendarview.CalendarUtil;
import com.telsatec.compass.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import settings.WeatherPreferences;

import app.util.AppUtils;
import app.util.ThemeResources;
import app.util.WeatherTextHelper;

public class WeatherAqIView extends View {
	public List<Integer> values = new ArrayList<Integer>();
	public int itemWidth;
	public int maxValue, minValue, itemCount = 0;
	public Paint textPaint, linePaint;
	public Rect textBounds;
	private SimpleDateFormat cdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public Context context;
	public int baseSize = 40;
	public Paint curvePaint, fillPaint;
	public boolean dayMode = true;
	public ThemeResources theme;
	public WeatherPreferences settings;

	public WeatherAqIView(Context context) {
		super(context);
		this.context = context;
		initResources();
	}

	public WeatherAqIView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initResources();
	}

	public WeatherAqIView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initResources();
	}

	/**
	 * Needs a non-empty array because it starts from the first element. onDraw calls it, and
	 * findMin, only when itemCount is above zero.
	 */
	public final int findMax(int[] values) {
		int max = values[0];
		for (int value : values) {
			if (max < value) {
				max = value;
			}
		}
		return max;
	}

	public final int findMin(int[] values) {
		int min = values[0];
		for (int value : values) {
			if (min > value) {
				min = value;
			}
		}
		return min;
	}

	public final void initResources() {
		textPaint = new Paint();
		linePaint = new Paint();
		theme = new ThemeResources(context);
		settings = new WeatherPreferences(context);
		// Theme type 0 picks the day colors; any other value picks white.
		if (settings.getThemeType()==0){
			dayMode = true;
		}else{
			dayMode = false;
		}
		textBounds = new Rect();
		itemWidth = CalendarUtil.sp2pxInt(context, 55);
		if (curvePaint == null) {
			curvePaint = new Paint();
			curvePaint.setAntiAlias(true);
			curvePaint.setDither(true);
			curvePaint.setStyle(Paint.Style.STROKE);
			curvePaint.setStrokeWidth(3);
			if (dayMode){
				curvePaint.setColor(getResources().getColor(R.color
						.activity_day_icon_color));
			}else{
				curvePaint.setColor(getResources().getColor(R.color
						.white));
			}
		}
		if (fillPaint==null){
			fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setDither(true);
			fillPaint.setStyle(Paint.Style.FILL);
			if (dayMode){
				fillPaint.setColor(getResources().getColor(R.color
						.setting_meatball_inactive_day));
			}else{
				fillPaint.setColor(getResources().getColor(R.color
						.white));
			}
		}
		baseSize = 40;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(CalendarUtil.sp2px(context, 13));
		linePaint.setColor(Color.parseColor("#D5B82F"));
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(5);
		int[] v = new int[itemCount];
		for (int i = 0; i < itemCount; i++) {
			v[i] = values.get(i);
		}
		if (itemCount >0){
			maxValue = findMax(v);
			minValue = findMin(v);
		}
		int itemH = maxValue - minValue;
		// Nothing is drawn when all values are equal or before any data is set, because the range
		// is then zero.
		if (itemH <= 0){
			return;
		}
		float hD = CalendarUtil.sp2px(context, 8) / itemH;
		List<ChartPoint> points = new ArrayList<ChartPoint>();
		textPaint.setColor(theme.getAccentColor(context));
		for (int i = 0; i < itemCount; i++) {
			textPaint.setColor(theme.getAccentColor(context));
			float y = 0;
			int aqi_num;
			aqi_num = values.get(i);
			// The maximum is pinned at baseSize - 25 sp and the minimum at baseSize sp, and values
			// in between sit within 8 sp above the minimum. With a minimum of 20, a maximum of 100
			// and a value of 60, y = 40 sp - 40 * (8 sp / 80) = 36 sp.
			if (aqi_num < maxValue && aqi_num > minValue) {
				y = CalendarUtil.sp2px(context, baseSize) - (aqi_num - minValue) * hD;
			} else if (aqi_num == maxValue) {
				y = CalendarUtil.sp2px(context, (baseSize - 25));
			} else if (aqi_num == minValue) {
				y = CalendarUtil.sp2px(context, baseSize);
			}
			
			// Each point sits at the middle of its column, so with itemWidth 110, index 2 is at x
			// = 275.
			float x = itemWidth / 2 + itemWidth * i;
			points.add(new ChartPoint(x, y));
			textPaint.getTextBounds(aqi_num + "", 0, (aqi_num + "").length(),
					textBounds);
			float rx = textBounds.width();
			// The number is centred on the point with its baseline at y, and its dot sits 8 sp
			// lower, at py.
			canvas.drawText(aqi_num + "",
					points.get(i).getX() - (rx / 2), points.get(i).getY(),
					textPaint);
			
			textPaint.setColor(Color.parseColor("#D5B82F"));
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			textPaint.setStrokeWidth(3);
			
			linePaint.setColor(Color.parseColor("#D5B82F"));
			
			float px = x;
			float py = y + CalendarUtil.sp2px(context, 8);
			int aqi1 = WeatherTextHelper.getAqiColorRes(aqi_num);
			if (i < (values.size() - 1)) {
				aqi_num = values.get(i + 1);
				if (aqi_num < maxValue && aqi_num > minValue) {
					y = CalendarUtil.sp2px(context, baseSize) - (aqi_num - minValue) * hD;
				}  else if (aqi_num == maxValue) {
					y = CalendarUtil.sp2px(context, (baseSize - 25));
				}else if (aqi_num == minValue) {
					y = CalendarUtil.sp2px(context, baseSize);
				}
				
				x = itemWidth / 2 + itemWidth * (i + 1);
				y = y + CalendarUtil.sp2px(context, 8);
				Path path = new Path();
				path.moveTo(px, py);
				// Both control points lie on the column boundary between the two centres, so the
				// curve leaves and arrives level. The color blends from this reading's color to
				// the next one's.
				path.cubicTo(itemWidth * (i + 1), py, itemWidth * (i + 1), y,
						x, y);
				int aqi2 = WeatherTextHelper.getAqiColorRes(aqi_num);
				LinearGradient linearGradient = new LinearGradient(px, py, x, y,
						this.getResources().getColor(aqi1),
						this.getResources().getColor(aqi2),
						Shader.TileMode.CLAMP);
				linePaint.setShader(linearGradient);
				canvas.drawPath(path, linePaint);
				
				// 绘制阴影线
				Path shadowPath = new Path();
				// The same curve drawn 3dp lower with curvePaint forms the shadow.
				shadowPath.moveTo(px, py + AppUtils.getDensity(context) * 3);
				shadowPath.cubicTo(itemWidth * (i+1), py + AppUtils.getDensity(context) * 3,
						itemWidth * (i+1), y + AppUtils.getDensity(context) * 3, x,
						y + AppUtils.getDensity(context) * 3);
				canvas.drawPath(shadowPath, curvePaint);
			}
			// The disc is drawn 3dp lower first, so the colored dot drawn next sits on top of it.
			canvas.drawCircle(px, py + AppUtils.getDensity(context) * 3,
					CalendarUtil.sp2px(context, 3), fillPaint);
			
			textPaint.setColor(context.getResources().getColor(aqi1));
			textPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(px, py, CalendarUtil.sp2px(context, 3), textPaint);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(itemWidth * itemCount,
				CalendarUtil.sp2pxInt(context, baseSize + 20));
	}

	public void setShowData(List<Integer> shows) {
		// Null or empty input is ignored and the earlier data stays. The list is kept by
		// reference, so onDraw reads the caller's list up to the count taken here.
		if (shows == null || shows.size() == 0) {
			return;
		}
		values = shows;
		itemCount = shows.size();
		if (itemCount == 0) {
			return;
		}
		requestLayout();
		invalidate();
	}


	public class ChartPoint {

		public float x;
		public float y;

		public ChartPoint(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}
	}
}
