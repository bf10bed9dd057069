/*
 * Supplies the rows of a home-screen widget's schedule list through Android's RemoteViewsService.
 * onGetViewFactory creates a ScheduleViewsFactory, which reads "cids" from the
 * "widgetScheduleWeather4x3" preferences and loads agenda items through
 * WeatherScheduleWidget4x3.loadSchedules, both when it is built and in onDataSetChanged. getViewAt
 * turns each item into a row with a day label, an optional HH:mm time, the title, the theme text
 * color and a fill-in intent for taps. The theme preferences live on the outer service and are
 * created on the first row request.
 */
package com.telsatec.compass.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.telsatec.compass.R;

import app.schedule.AgendaBuilder;
import app.schedule.WidgetUtils;

import app.util.DateUtil;

import app.weather.DateUtils;

import settings.WidgetPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class MyRemoteViewsService extends RemoteViewsService {

	/**
	 * Shared by every factory this service creates, and built lazily in getViewAt rather than when
	 * the service is created.
	 */
	public WidgetPreferences themeColors;

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// Each call builds a new factory, which loads its items at once.
		return new ScheduleViewsFactory(getApplicationContext(), intent);
	}

	public class ScheduleViewsFactory implements RemoteViewsFactory {
		public List<AgendaBuilder.AgendaItem> items;
		public final Context context;
		public String cids;

		/**
		 * Loads items in the constructor so getCount has data before onDataSetChanged runs; a null
		 * result becomes an empty list, so getCount and onDestroy never see null.
		 */
		public ScheduleViewsFactory(Context context, Intent intent) {
			this.context = context;

			// from shared preferences
			SharedPreferences prefs = context.getSharedPreferences("widgetScheduleWeather4x3", Context.MODE_PRIVATE);
			int period = prefs.getInt("selectedPosition", 0);
			cids = prefs.getString("cids", "");

			items = WeatherScheduleWidget4x3.loadSchedules(context, cids);

			if (items == null) {
				items = new ArrayList<AgendaBuilder.AgendaItem>();
			}

			// Looper.prepare throws if the thread already has a Looper, so it runs only when the
			// current thread lacks one.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			// Ids are list positions, so an item's id changes whenever the loaded list is
			// reordered.
			return position;
		}

		@Override
		public RemoteViews getLoadingView() {
			// A null loading view makes the host show its default one.
			return null;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			// Out-of-range positions and null entries both produce no row.
			if (position < 0 || position >= items.size()) {
				return null;
			}

			AgendaBuilder.AgendaItem item = items.get(position);
			if (item == null) {
				return null;
			}

			if (themeColors == null) {
				themeColors = new WidgetPreferences(context);
			}

			RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_item_row);
			// Color.parseColor throws IllegalArgumentException if the stored string is not a
			// parsable color.
			String textColor = themeColors.getWidgetFontTextColor();
			Intent fillInIntent = new Intent();

			// These extras are merged into the host's pending-intent template when the row header
			// is tapped.
			fillInIntent.putExtra("COLLECTION_VIEW_EXTRA", String.valueOf(item.reminderId));
			fillInIntent.putExtra("widget", true);
			fillInIntent.putExtra("readOnly", false);
			if (item.secondaryDate != null) {
				Calendar c = Calendar.getInstance();
				c.setTime(item.secondaryDate);
				fillInIntent.putExtra("oStartTime", c.getTimeInMillis());
			}
			// Items with colorIndex 1 pass a start time (now if startDate is null), timeOffset as
			// the schedule id and item type 4; all others pass their own type, sourceId and
			// reminderId.
			if (item.colorIndex == 1) {
				Calendar startTime = Calendar.getInstance();
				if (item.startDate != null) {
					startTime.setTime(item.startDate);
				}
				fillInIntent.putExtra("time", startTime.getTimeInMillis());
				fillInIntent.putExtra("scheduleId", item.timeOffset);
				fillInIntent.putExtra("itemType", 4);
			} else {
				fillInIntent.putExtra("itemType", item.type);
				fillInIntent.putExtra("scheduleId", item.sourceId);
				fillInIntent.putExtra("calendarid", item.reminderId);
			}
			// Selected items get no fill-in intent, so tapping their header sends no extras.
			if (!item.selected) {
				row.setOnClickFillInIntent(R.id.header_layout, fillInIntent);
			}

			String time = "";
			// Without a startDate, dt stays at the current time, so the label and time describe
			// now.
			Date dt = new Date();
			if (item.startDate != null) {
				dt.setTime(item.startDate.getTime());
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(dt.getTime());
			// Month is unpadded and day padded; this string is what getDayPrefix receives.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-dd");
			String date = dateFormat.format(dt);

			// A start at 9:05 gives "09:05  ", two spaces before the title; all-day items get no
			// time.
			if (!item.allDay) {
				String hour = DateUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY));
				String minute = DateUtils.padTwoDigits(calendar.get(Calendar.MINUTE));
				time += hour + ":" + minute + "  ";
			}

			if (item.type == 2) {
				row.setTextViewText(R.id.textView1, "待办");
			} else {
				// For items using the secondary date whose start falls today, the label counts
				// days from now to secondaryDate; a count of 3 shows "3天后   " and drops the time,
				// while zero or less falls back to the day prefix.
				if (item.usesSecondaryDate && DateUtil.isToday(calendar)) {
					Date target = item.secondaryDate;
					Calendar tc = Calendar.getInstance();
					tc.setTime(target);
					int overDays = DateUtil.daysBetween(Calendar.getInstance(), tc);
					if (overDays > 0) {
						row.setTextViewText(R.id.textView1, overDays + "天后   ");
						time = "";
					} else {
						String label = WidgetUtils.getDayPrefix(date, item);
						row.setTextViewText(R.id.textView1, label);
					}
				} else {
					String label = WidgetUtils.getDayPrefix(date, item);
					row.setTextViewText(R.id.textView1, label);
				}
			}
			row.setTextViewText(R.id.header_info_TextView, time + item.title);

			row.setTextColor(R.id.textView1, Color.parseColor(textColor));
			row.setTextColor(R.id.header_info_TextView, Color.parseColor(textColor));
			return row;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void onCreate() {
		}

		@Override
		public void onDataSetChanged() {
			// Repeats the constructor's load so a widget refresh picks up changed preferences.
			SharedPreferences prefs = context.getSharedPreferences("widgetScheduleWeather4x3", Context.MODE_PRIVATE);
			int period = prefs.getInt("selectedPosition", 0);
			cids = prefs.getString("cids", "");

			items = WeatherScheduleWidget4x3.loadSchedules(context, cids);

			if (items == null) {
				items = new ArrayList<AgendaBuilder.AgendaItem>();
			}
		}

		@Override
		public void onDestroy() {
			items.clear();
		}

	}
}
