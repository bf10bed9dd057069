/*
 * Shows a list of either birthdays or memorial days, chosen by the "isBirthday" intent extra, with
 * each row counting down the days to its next occurrence. onCreate wires the views and calls
 * refreshViews. That method has loadItems rebuild allItems from BirthdayManager records and sort
 * them, then copies them into visibleItems and notifies BirthdayAdapter, whose getView formats
 * each row. The same refresh runs when an edit or detail screen returns a non-cancelled result,
 * when the update broadcast or a time or date change arrives, and at midnight on TIME_TICK.
 * isBirthdayMode is set once in onCreate and steers filtering, sorting, which screen opens and how
 * rows are drawn.
 */
package com.telsatec.compass.birthday.activity;

import almanac.LunarConverter;
import almanac.LunarCalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsatec.compass.R;
import com.telsatec.compass.skin.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.birthday3.BirthdayDayCounter;
import app.birthday3.BirthdayManager;
import app.calendar.AgeCalculator;
import app.calendar.ConstellationHelper;
import app.calendar.SimpleAgeCalculator;
import app.calendar.TextLengthUtils;
import app.skin.SkinManager;
import app.util.AppUtils;
import app.util.StringUtils;
import app.weather.DateUtils;
import model.RecordInfo;

/**
 * 生日与纪念日页面
 */
public class BirthdayActivity extends BaseActivity {
	public boolean needsReload;
	public BirthdayAdapter adapter;
	public ListView listView;
	public RelativeLayout emptyView;
	public UpdateReceiver updateReceiver = new UpdateReceiver();
	/**
	 * The adapter reads only visibleItems, while loadItems fills allItems; refreshViews copies the
	 * whole of allItems across, so after each refresh both lists hold the same entries in the same
	 * order.
	 */
	public List<BirthdayItem> visibleItems = new ArrayList<BirthdayItem>();
	public List<BirthdayItem> allItems = new ArrayList<BirthdayItem>();
	/**
	 * Defaults to true but is overwritten in onCreate from the "isBirthday" extra before the first
	 * refresh.
	 */
	public boolean isBirthdayMode = true;
	public BirthdayManager birthdayManager;

	public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// getItemAtPosition goes through BirthdayAdapter.getItem, so the position indexes
			// visibleItems.
			BirthdayActivity.BirthdayItem birthdayItem = (BirthdayActivity.BirthdayItem) adapterView.getItemAtPosition(position);
			Intent intent = new Intent();
			if(isBirthdayMode){
				intent.setClass(BirthdayActivity.this, BirthdayDetailActivity.class);
			}else {
				intent.setClass(BirthdayActivity.this, MemoDetailActivity.class);
			}
			
			// The record serial is passed as "id", not the list position. Request code 0 is what
			// onActivityResult checks before refreshing.
			intent.putExtra("id", birthdayItem.recordId);
			intent.putExtra("isFromBirthdayList", true);
			startActivityForResult(intent, 0);
			BirthdayActivity.this.overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
		}
	};

	public Comparator<BirthdayActivity.BirthdayItem> byDaysComparator = new Comparator<BirthdayActivity.BirthdayItem>() {
		@Override
		public int compare(BirthdayActivity.BirthdayItem birthdayItem, BirthdayActivity.BirthdayItem birthdayItem2) {
			int i1 = birthdayItem.daysLeft;
			int i2 = birthdayItem2.daysLeft;
			// Ascending by daysLeft, so the nearest occurrence comes first; for example, items
			// with 3, 0 and 12 days sort as 0, 3, 12. Collections.sort is stable, so ties keep the
			// manager's order.
			return i1 == i2 ? 0 : (i1 > i2 ? 1 : -1);
		}
	};

	public Comparator<BirthdayActivity.BirthdayItem> byNameComparator = new Comparator<BirthdayActivity.BirthdayItem>() {
		@Override
		public int compare(BirthdayActivity.BirthdayItem birthdayItem, BirthdayActivity.BirthdayItem birthdayItem2) {
			// loadItems sets every sortName to an empty string, so this returns 0 for every pair,
			// and the stable sort keeps the order from getAllBirthdays.
			return birthdayItem.sortName.compareTo(birthdayItem2.sortName);
		}
	};

	public View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			if(isBirthdayMode){  //生日编辑页面
				intent.setClass(BirthdayActivity.this, EditBirthdayActivity.class);
				// The extra key is "startTime" here but "starttime" in the memorial branch, so a
				// rename has to be made in each branch and in the matching empty-view handler.
				intent.putExtra("startTime", Calendar.getInstance().getTimeInMillis());
			}else {   //纪念日编辑页面
				intent.setClass(BirthdayActivity.this, EditMemorialActivity.class);
				intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
			}
			intent.putExtra("isFromBirthdayList", true);
			startActivityForResult(intent, 0);
			BirthdayActivity.this.overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
		}
	};

	public View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			BirthdayActivity.this.finish();
			BirthdayActivity.this.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
		}
	};

	/**
	 * Order matters: loadItems must rebuild allItems before the copy, and notifyDataSetChanged
	 * must follow the copy so the ListView queries getCount and getView again against the new
	 * list.
	 */
	public final void refreshViews() {
		this.loadItems();
		this.visibleItems.clear();
		this.visibleItems.addAll(this.allItems);
		this.adapter.notifyDataSetChanged();
		if (this.visibleItems.size() == 0) {
			this.emptyView.setVisibility(View.VISIBLE);
		} else {
			this.emptyView.setVisibility(View.GONE);
		}
	}

	public final void loadItems() {
		
		// Cleared first so that repeated refreshes do not append duplicates.
		this.allItems.clear();
		// One instant is shared by every counter, so all daysLeft values are measured from the
		// same moment.
		Calendar now = Calendar.getInstance();
		List<RecordInfo> records=this.birthdayManager.getAllBirthdays();
		
		for (RecordInfo tempBirthday : records) {
			if (this.isBirthdayMode) {
				// getRank supplies the day, so a record needs a positive day to be listed. Weight
				// 0 selects birthdays and weight 1 selects memorial days; records with any other
				// weight show in neither mode.
				if(tempBirthday.getRank()>0&&tempBirthday.getWeight()==0){   //生日状态
					BirthdayActivity.BirthdayItem birthdayItem = new BirthdayActivity.BirthdayItem();
					birthdayItem.recordId = tempBirthday.getSerial();
					birthdayItem.name = tempBirthday.getLabel(); 
					birthdayItem.sortName = "";
					tempBirthday.getVersion();
					
					// A status of "L", in any case, marks a lunar date; any other value is treated
					// as solar.
					birthdayItem.lunar = tempBirthday.getStatus().equalsIgnoreCase("L");
					
					// A year of 0 means no year is known. getView branches on year > 0, and the
					// month is used 0-based, as Calendar.set expects.
					birthdayItem.year = tempBirthday.getPriority();
					birthdayItem.month = tempBirthday.getRetries();
					birthdayItem.day = tempBirthday.getRank();
					
					
					AgeCalculator.isDailyReminder(tempBirthday);
					 // daysLeft comes from BirthdayDayCounter, measured from the shared now;
					 // getView derives the shown dates, countdown and colours from it.
					 BirthdayDayCounter counter = new BirthdayDayCounter(this,now,tempBirthday);
					birthdayItem.daysLeft = counter.getDaysUntil();
					
					this.allItems.add(birthdayItem);
				}
			} else {
				if(tempBirthday.getRank()>0&&tempBirthday.getWeight()==1){   //纪念状态
					BirthdayActivity.BirthdayItem birthdayItem = new BirthdayActivity.BirthdayItem();
					birthdayItem.recordId = tempBirthday.getSerial();
					birthdayItem.name = tempBirthday.getLabel();
					birthdayItem.sortName = "";
					tempBirthday.getVersion();
					
					birthdayItem.lunar = tempBirthday.getStatus().equalsIgnoreCase("L");
					birthdayItem.year = tempBirthday.getPriority();
					birthdayItem.month = tempBirthday.getRetries();
					birthdayItem.day = tempBirthday.getRank();
					 
					AgeCalculator.isDailyReminder(tempBirthday);
					BirthdayDayCounter counter = new BirthdayDayCounter(this,now,tempBirthday);

					birthdayItem.daysLeft = counter.getDaysUntil();
					this.allItems.add(birthdayItem);
				}
			}
		}
		
		// sortWay 0, the default, sorts by days and 1 sorts by name; any other value leaves the
		// manager's order. Memorial mode always sorts by days, whatever the preference says.
		SharedPreferences prefs = getSharedPreferences("birthday", Context.MODE_PRIVATE);
		// 默认按日期排序
		int sortWay = prefs.getInt("sortWay", 0);
		if (this.isBirthdayMode) {
			if (sortWay == 0) {
				Collections.sort(this.allItems, this.byDaysComparator);
			} else if (sortWay == 1) {
				Collections.sort(this.allItems, this.byNameComparator);
			}
		} else {
			Collections.sort(this.allItems, this.byDaysComparator);
		}
	}

	/**
	 * 更新事件
	 */
	public class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The update action refreshes at once. TIME_TICK arrives every minute, so it refreshes
			// only at 00:00 to roll daysLeft over to the new day. The remaining registered actions
			// (TIME_SET, TIMEZONE_CHANGED, DATE_CHANGED) refresh immediately.
			if (intent.getAction().equals("com.telsatec.compass.action.birthday.update")) {
				BirthdayActivity.this.needsReload = false;
				BirthdayActivity.this.refreshViews();
			} else if (intent.getAction().equals("android.intent.action.TIME_TICK")) {
				// 每天零点刷新
				Calendar now = Calendar.getInstance();
				if ((now.get(Calendar.HOUR_OF_DAY) == 0) && (now.get(Calendar.MINUTE) == 0)) {
					BirthdayActivity.this.refreshViews();
				}
			} else {
				BirthdayActivity.this.needsReload = false;
				BirthdayActivity.this.refreshViews();
			}
		}
	}

	public class BirthdayAdapter extends BaseAdapter {
		public Context context;
		public LayoutInflater inflater;
		/**
		 * A scratch calendar reused across getView calls; each use sets year, month and day first,
		 * so no row's date leaks into the next.
		 */
		public Calendar calendar;

		public BirthdayAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.calendar = Calendar.getInstance();
		}

		@Override
		public BirthdayActivity.BirthdayItem getItem(int position) {
			return BirthdayActivity.this.visibleItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions. The click listener reads recordId from the item instead.
			return position;
		}

		@Override
		public int getCount() {
			return BirthdayActivity.this.visibleItems.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = null;
			ViewHolder viewHolder;
			// ViewHolder pattern: inflate and look up children once, then cache them in the tag.
			// Recycled rows keep their previous text, colours and visibility, so every field below
			// is set again on each call.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				rowView = this.inflater.inflate(R.layout.birthday_list_item, null);
				viewHolder.dateView = ((TextView) rowView.findViewById(R.id.datetxt));//阳历日期
				viewHolder.subtitleView = ((TextView) rowView.findViewById(R.id.date));
				viewHolder.nameView = ((TextView) rowView.findViewById(R.id.nametxt)); //名称
				ImageView lineImage = (ImageView) rowView.findViewById(R.id.lineimg);//分割
				TextView lineText = (TextView) rowView.findViewById(R.id.line);//分割
				viewHolder.ageView = ((TextView) rowView.findViewById(R.id.ageView));
				viewHolder.rightLayout = ((LinearLayout) rowView.findViewById(R.id.right));
				viewHolder.titleView = ((TextView) rowView.findViewById(R.id.titleView));//今天
				viewHolder.countdownView = ((TextView) rowView.findViewById(R.id.countdownView));//天数
				viewHolder.countdownUnitView = ((TextView) rowView.findViewById(R.id.countdownUnitView));  //单位
				TextView editButton = (TextView) rowView.findViewById(R.id.editBtn);
				viewHolder.badgeView = ((TextView) rowView.findViewById(R.id.badgeView));
				rowView.setTag(viewHolder);
			} else {
				rowView = convertView;
				viewHolder = (ViewHolder) convertView.getTag();
			}
			BirthdayActivity.BirthdayItem birthdayItem = getItem(position);
			// The name is trimmed, then passed to truncateToWidth with a limit of 10.
			viewHolder.nameView.setText(TextLengthUtils.truncateToWidth(birthdayItem.name.trim(), 10));
			
			
			
			if (birthdayItem.lunar) {
				String dateText = "";
				//阴历生日或纪念日有年的信息,这里计算出阳历日期
				if (birthdayItem.year > 0) {
					// Stored months are 0-based, while lunarToSolar takes a 1-based month and
					// returns one, hence the +1 going in and the -1 coming out. For example,
					// stored month 0 is lunar month 1.
					int[] dates = LunarConverter.lunarToSolar(birthdayItem.year, birthdayItem.month + 1, birthdayItem.day);
					
					int solarYear = dates[0];
					int solarMonth = dates[1] - 1;
					int solarDay = dates[2];
					dateText = AgeCalculator.formatBirthdayText(this.context, solarYear, solarMonth, solarDay, !birthdayItem.lunar);
					
					//移除日期年份
					int index = dateText.indexOf(this.context.getResources().getString(R.string.birthday_year_char));
					if (index > -1) {
						dateText = dateText.substring(index + 1, dateText.length());
					}
					//设置日期左侧B显示文本
					this.calendar.set(solarYear, solarMonth, solarDay);
					viewHolder.dateView.setText(DateUtils.padTwoDigits(this.calendar.get(Calendar.MONTH) + 1) + "." + DateUtils.padTwoDigits(this.calendar.get(Calendar.DAY_OF_MONTH)));
				} else {
					// With no year, the lunar date cannot be converted, so the date shown is today
					// plus daysLeft. For example, a daysLeft of 5 shows the month and day five
					// days from now.
					Calendar date = Calendar.getInstance();
					date.add(Calendar.DATE, birthdayItem.daysLeft);
					viewHolder.dateView.setText(DateUtils.padTwoDigits(date.get(Calendar.MONTH) + 1) + "." + DateUtils.padTwoDigits(date.get(Calendar.DAY_OF_MONTH)));
					
					
				}
				
				//设置日期中B显示文本
				String tempString1 = AgeCalculator.formatBirthdayText(this.context, birthdayItem.year, birthdayItem.month, birthdayItem.day, birthdayItem.lunar);
				// The year is stripped only when the literal 年 is present, and the cut point is
				// found through the birthday_year_char resource.
				if(tempString1.contains("年")){
					int index = tempString1.indexOf(this.context.getResources().getString(R.string.birthday_year_char));
					if (index > -1) {
						tempString1 = tempString1.substring(index + 1, tempString1.length());
					}
				}
				viewHolder.subtitleView.setText(tempString1);
				
				if(dateText!=null && !dateText.equals("")){
					tempString1 = tempString1+"("+dateText+")";
				}
			} else {
				String dateText = "";
				if (birthdayItem.year > 0) {
					Calendar date = Calendar.getInstance();
					// The time is fixed at 09:00:00.000 so that the conversion depends only on
					// year, month and day.
					date.set(birthdayItem.year, birthdayItem.month, birthdayItem.day, 9, 0, 0);
					date.set(Calendar.MILLISECOND, 0);

					LunarCalendar lunar = new LunarCalendar(date);
					int i = lunar.getLunarYear();
					int j = lunar.getLunarMonth();
					int k = lunar.getLunarDay();
					// Here lunar is false, so !lunar passes true and the converted lunar year,
					// month and day are formatted with the flag set.
					dateText = AgeCalculator.formatBirthdayText(this.context, i, j, k, !birthdayItem.lunar);
					int index = dateText.indexOf(this.context.getResources().getString(R.string.birthday_year_char));
					if (index > -1) {
						dateText = dateText.substring(index + 1, dateText.length());
					}
					this.calendar.set(birthdayItem.year, birthdayItem.month, birthdayItem.day);
					viewHolder.subtitleView.setText(dateText);
					viewHolder.dateView.setText(DateUtils.padTwoDigits(this.calendar.get(Calendar.MONTH) + 1) + "." + DateUtils.padTwoDigits(this.calendar.get(Calendar.DAY_OF_MONTH)));
				} else {
					Calendar date = Calendar.getInstance();
					date.add(Calendar.DATE, birthdayItem.daysLeft);
					viewHolder.dateView.setText(DateUtils.padTwoDigits(date.get(Calendar.MONTH) + 1) + "." + DateUtils.padTwoDigits(date.get(Calendar.DAY_OF_MONTH)));

					// With no year, the subtitle shows the lunar text of the upcoming occurrence,
					// found as today plus daysLeft.
					LunarCalendar lunar = new LunarCalendar(date);
					viewHolder.subtitleView.setText(lunar.getLunarDateText());
				}
				String tempString1 = AgeCalculator.formatBirthdayText(this.context, birthdayItem.year, birthdayItem.month, birthdayItem.day, birthdayItem.lunar);
				if(dateText!=null && !dateText.equals("")){
					tempString1 = tempString1+"("+dateText+")";
				}
			}
			  
			   
			// 0, 1 and 2 days map to the today, tomorrow and day-after resource strings. Larger
			// values become the number plus the unit resource, e.g. 15 becomes "15" followed by
			// birthday_days_unit.
			String str = "";
			if (birthdayItem.daysLeft == 0) {
				str = this.context.getString(R.string.birthday_today);
			} else if (birthdayItem.daysLeft == 1) {	//显示“明天”
				str = this.context.getString(R.string.birthday_tomorrow);
			} else if (birthdayItem.daysLeft == 2) {
				str = this.context.getString(R.string.birthday_after_tomorrow);
			} else {
				str = birthdayItem.daysLeft + this.context.getString(R.string.birthday_days_unit);
			}

			if (BirthdayActivity.this.isBirthdayMode) {	//生日模式
				int birthdayAge = 0;
				String ageText = null;
				// On the day itself the age comes from calculateAgeNow, formatted by
				// formatMonthsText; on other days it comes from calculateAgeAfterReminder,
				// formatted by formatYearsText.
				if (birthdayItem.daysLeft == 0) {
					birthdayAge = AgeCalculator.calculateAgeNow(this.context, birthdayItem.year, birthdayItem.month, birthdayItem.day, birthdayItem.lunar);
					ageText = AgeCalculator.formatMonthsText(this.context, birthdayAge);
				} else {
					birthdayAge = AgeCalculator.calculateAgeAfterReminder(this.context, birthdayItem.year, birthdayItem.month, birthdayItem.day, birthdayItem.lunar);
					ageText = AgeCalculator.formatYearsText(this.context, birthdayAge);
				}

				// When str contains days_later, both branches strip it and show badgeView. They
				// differ only in that, for "生日" or "出生", the other case appends ageText to str.
				if (!StringUtils.isBlank(ageText) && (ageText.equals("生日") || ageText.equals("出生"))) {
					if (str.contains(this.context.getResources().getString(R.string.days_later))) {
						viewHolder.titleView.setText(str.replace(this.context.getResources().getString(R.string.days_later), ""));
						viewHolder.badgeView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.titleView.setText(str+ ageText);
						viewHolder.badgeView.setVisibility(View.GONE);
					}
				} else {
					if (str.contains(this.context.getResources().getString(R.string.days_later))) {
						viewHolder.badgeView.setVisibility(View.VISIBLE);
						viewHolder.titleView.setText(str.replace(this.context.getResources().getString(R.string.days_later), ""));
					} else {
						viewHolder.badgeView.setVisibility(View.GONE);
						viewHolder.titleView.setText(str);
					}

				}
				
				/** 设置今天和其他几天的颜色 */
				String titleTxt = viewHolder.titleView.getText().toString();
				// The colour is chosen by finding the literal 今天 in the shown title, so it depends
				// on the text of the birthday_today resource.
				if (!StringUtils.isBlank(titleTxt) && titleTxt.contains("今天")) {
					viewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.calendar_main_color));
				} else {
					// Birthday mode takes the skin's main_text_color, while memorial mode below
					// uses the fixed text_color resource.
					viewHolder.titleView.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
				}

				int solarMonth;
				int solarDay;
				int solarYear;
				String starText = null;
				String zodiacText = null;
				if (birthdayItem.lunar) {
					// With a year, the lunar date is converted to solar before both lookups.
					// getZodiacNameRes takes the solar month (1-based) and day, and
					// getConstellationIndex also takes the year.
					if(birthdayItem.year>0){   //有年的农历
						int[] dates = LunarConverter.lunarToSolar(birthdayItem.year, birthdayItem.month + 1,
								birthdayItem.day);
						solarYear = dates[0];
						solarMonth = dates[1] - 1;
						solarDay = dates[2];
						zodiacText = this.context.getString(ConstellationHelper.getZodiacNameRes(solarMonth + 1, solarDay));
						
						 starText = this.context.getString(ConstellationHelper.getConstellationNameRes(this.context, ConstellationHelper.getConstellationIndex(this.context, solarYear, solarMonth + 1, solarDay)));
						
						
					}else{//没有年的阴历
						// With no year, only zodiacText is computed, from today plus daysLeft, and
						// starText stays empty so no bracket part is added.
						Calendar birFixDate  = Calendar.getInstance();
						birFixDate.add(Calendar.DATE, birthdayItem.daysLeft);
						zodiacText = this.context.getString(ConstellationHelper.getZodiacNameRes(birFixDate.get(Calendar.MONTH)+1, birFixDate.get(Calendar.DAY_OF_MONTH)));
						starText = "";
					}
				} else {   //阳历
					if(birthdayItem.year>0){
						Calendar date = Calendar.getInstance();
						date.set(birthdayItem.year, birthdayItem.month, birthdayItem.day, 9, 0, 0);
						date.set(Calendar.MILLISECOND, 0);
						solarMonth = birthdayItem.month + 1;
						solarDay = birthdayItem.day;
						zodiacText = this.context.getString(ConstellationHelper.getZodiacNameRes(solarMonth, solarDay));
						
						 starText = this.context.getString(ConstellationHelper.getConstellationNameRes(this.context, ConstellationHelper.getConstellationIndex(this.context, birthdayItem.year, birthdayItem.month + 1, birthdayItem.day)));
						 
						
					}else{
						// With no year, only the month, shifted to 1-based, and the day feed
						// getZodiacNameRes.
						zodiacText = this.context.getString(ConstellationHelper.getZodiacNameRes(birthdayItem.month+1, birthdayItem.day));
						starText = "";
					}
				}
				
				// ageText is rebuilt from scratch here; the earlier value was used only for the
				// title.
				if (birthdayItem.year != 0) {
					ageText = birthdayItem.year+"年 ";
				} else {
					ageText = "";
				}
				
				// On the day itself the age is shown as returned; otherwise one is subtracted, and
				// only when the result is at least 1. For example, 31 shows "30周岁", while 1 adds
				// nothing.
				if (birthdayItem.daysLeft == 0) {
					if (birthdayAge > 0) {
						ageText = ageText+ birthdayAge + "周岁";
					}
				} else if (birthdayAge > 1) {
					ageText = ageText+(birthdayAge - 1) + "周岁";
				}
				
				if (starText != null && !starText.equals("")) {
					if (ageText != null && !ageText.equals("")) {
						ageText = ageText+" ";
					}
					// Each part is joined with one space, and only when text already precedes it.
					// The result reads like "<year>年 <age>周岁 [<starText without 属>]
					// <zodiacText>座".
					ageText = ageText+"[" + starText.replace("属", "") + "]";
				}
				if (zodiacText != null && !zodiacText.equals("")) {
					if (ageText != null && !ageText.equals("")) {
						ageText = ageText+" ";
					}
					ageText = ageText+zodiacText+"座";
				}
				viewHolder.ageView.setText(ageText);
		} else {
				int days;
				String tempString2 = null;
				if (birthdayItem.daysLeft == 0) {
					// In memorial mode the calculator returns a count of years. A label equal to
					// "纪念日" keeps str whole and hides the badge.
					days = SimpleAgeCalculator.calculateAge(this.context, birthdayItem.year, birthdayItem.month, birthdayItem.day, birthdayItem.lunar);
					tempString2 = SimpleAgeCalculator.formatYearsLabel(this.context, days);
				} else {
					days = SimpleAgeCalculator.calculateAgeDays(this.context, birthdayItem.year, birthdayItem.month, birthdayItem.day, birthdayItem.lunar);
					tempString2 = SimpleAgeCalculator.formatYearsOrUnknown(this.context, days);
				}

				if (!StringUtils.isBlank(tempString2) && tempString2.equals("纪念日")) {
					viewHolder.titleView.setText(str);
					viewHolder.badgeView.setVisibility(View.GONE);
				} else {
					if (str.contains(this.context.getResources().getString(R.string.days_later))) {
						viewHolder.badgeView.setVisibility(View.VISIBLE);
						viewHolder.titleView.setText(str.replace(this.context.getResources().getString(R.string.days_later), ""));
					} else {
						viewHolder.badgeView.setVisibility(View.GONE);
						viewHolder.titleView.setText(str);
					}

				}
				
				/** 设置今天和其他几天的颜色 */
				String titleTxt = viewHolder.titleView.getText().toString();
				if (!StringUtils.isBlank(titleTxt) && titleTxt.contains("今天")) {
					viewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.calendar_main_color));
				} else {
					viewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.text_color));
				}
				
				
				
				// Hidden by default so that recycled rows never show a stale count. On the day
				// itself, days > 0 shows "days周年"; otherwise days > 1 shows days - 1, e.g. 5
				// becomes "4周年".
				viewHolder.ageView.setVisibility(View.GONE);
				if (birthdayItem.daysLeft == 0) {
					if (days > 0) {
						viewHolder.ageView.setText(days + "周年");
						viewHolder.ageView.setVisibility(View.VISIBLE);
					}
				} else if (days > 1) {
					viewHolder.ageView.setText((days - 1) + "周年");
					viewHolder.ageView.setVisibility(View.VISIBLE);
				}
			}

			viewHolder.countdownView.setVisibility(View.VISIBLE);
			viewHolder.countdownUnitView.setVisibility(View.VISIBLE);
			
			
			// No countdown is shown on the day itself; the title row already says today.
			if (birthdayItem.daysLeft == 0) {
				viewHolder.countdownView.setVisibility(View.GONE);
				viewHolder.countdownUnitView.setVisibility(View.GONE);
			} else{
				viewHolder.countdownView.setVisibility(View.VISIBLE);
				viewHolder.countdownUnitView.setVisibility(View.VISIBLE);
				// Both the offset text and the unit text are derived from daysLeft by
				// AgeCalculator.
				viewHolder.countdownView.setText(AgeCalculator.formatDateOffset(this.context, birthdayItem.daysLeft));
				viewHolder.countdownUnitView.setText(AgeCalculator.getWeekdayName(this.context, birthdayItem.daysLeft));
			}
			
			int color = 0;
			// Three fixed ARGB values in three bands: at most 30 days, at most 90, and beyond. For
			// example, 45 days gets the second value.
			if (birthdayItem.daysLeft <= 30) {
				color = -35718;
			} else if (birthdayItem.daysLeft <= 90) {
				color = -17664;
			} else {
				color = -11550256;
			}
			viewHolder.countdownView.setTextColor(color);
			viewHolder.countdownUnitView.setTextColor(color);
			// The click listener on the right-hand layout is cleared for every row except today's;
			// today's rows keep whatever listener the layout already has.
			if (birthdayItem.daysLeft != 0) {
				viewHolder.rightLayout.setOnClickListener(null);
			}
			
			return rowView;
		}

		public class ViewHolder {
			public TextView nameView;
			public TextView dateView; //左侧阳历日期
			public TextView subtitleView;
			public TextView ageView;
			public LinearLayout rightLayout;
			public TextView titleView;   //今天
			public TextView countdownView;
			public TextView countdownUnitView;
			public TextView badgeView;

		}
	}

	/**
	 * Row model built by loadItems: month is 0-based, year 0 means unknown, and daysLeft counts
	 * from the refresh instant.
	 */
	public class BirthdayItem {
		public long recordId;
		public String name;
		public String sortName;
		public boolean lunar;
		public int year;
		public int month;
		public int day;
		public int daysLeft;

		public BirthdayItem() {
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call at the end of onCreate, so the receiver is
		// registered exactly once per activity instance.
		unregisterReceiver(this.updateReceiver);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three launchers use request code 0, so any non-cancelled return from an edit or
		// detail screen reloads the list.
		if ((requestCode == 0) && (resultCode != RESULT_CANCELED)) {
			refreshViews();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setStatusBarStyle(this, 0, true);
		setContentView(R.layout.birthday_list_activity);
		this.birthdayManager = BirthdayManager.getInstance(this);
		this.isBirthdayMode = getIntent().getBooleanExtra("isBirthday", true);

		TextView addButton = (TextView) findViewById(R.id.addbtn);
		addButton.setBackground(SkinManager.getInstance().getDrawable("add_icon", R.drawable.add_icon));
		addButton.setOnClickListener(this.addClickListener);

		ImageView backView = (ImageView) findViewById(R.id.fanhuiText);
		backView.setOnClickListener(this.closeClickListener);

		TextView titleText = (TextView) findViewById(R.id.titlebar_text);
		if (this.isBirthdayMode) {
			titleText.setText(R.string.birthday_list_title);
		} else {
			titleText.setText(R.string.memorial_list_title);
		}

		ImageView titleLine = (ImageView) findViewById(R.id.titlebar_line);
		// The help icon is assigned but kept hidden, and its click handler does nothing.
		titleLine.setVisibility(View.GONE);
		titleLine.setBackgroundResource(R.drawable.birthday_help_icon);

		titleLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		this.listView = (ListView) findViewById(R.id.reminderList);
		this.adapter = new BirthdayAdapter(this);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this.onItemClickListener);

		this.emptyView = ((RelativeLayout) findViewById(R.id.addbirth_guide));//暂无生日或纪念日提示
		// Starts hidden; refreshViews decides its visibility from the item count.
		this.emptyView.setVisibility(View.GONE);
		// Opens the same editor that the add button opens for the current mode.
		this.emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				if(isBirthdayMode){  //生日编辑页面
					intent.setClass(BirthdayActivity.this, EditBirthdayActivity.class);
					intent.putExtra("startTime", Calendar.getInstance().getTimeInMillis());
				}else {   //纪念日编辑页面
					intent.setClass(BirthdayActivity.this, EditMemorialActivity.class);
					intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
				}
				intent.putExtra("isFromBirthdayList", true);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
			}
		});
		
		// The list is filled before the receiver is registered; any broadcast that arrives later
		// triggers a full reload.
		refreshViews();

			
			  // TIME_TICK is delivered only to receivers registered at runtime, which is why the
			  // filter is built in code rather than declared elsewhere.
			  IntentFilter filter = new IntentFilter();
			  filter.addAction("android.intent.action.TIME_TICK");
			  filter.addAction("android.intent.action.TIME_SET");
			  filter.addAction("android.intent.action.TIMEZONE_CHANGED");
			  filter.addAction("android.intent.action.DATE_CHANGED");
			  filter.addAction("com.telsatec.compass.action.birthday.update");
			  
			  registerReceiver(this.updateReceiver, filter);
			 
		
	}

}
