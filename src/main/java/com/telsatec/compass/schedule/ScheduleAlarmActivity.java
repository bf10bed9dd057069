/*
 * Lets the user pick reminder offsets, in minutes before a schedule, from a grid and hands the
 * chosen list back to the caller. onCreate reads the current offsets and the mode flags from the
 * intent extras, then initUI builds the grid adapter, the buttons and the all-day tip. The inner
 * OptionAdapter reads the activity's selectedMinutes, allDay and isGroup fields directly, so those
 * must be set before it is built. Each grid tap edits selectedMinutes, sorts it, rebuilds the
 * adapter's items and redraws the panel of next alarm times. Save returns the list as the "alarms"
 * extra with RESULT_OK, while cancel and Back return RESULT_CANCELED, asking first once anything
 * has changed.
 */
package com.telsatec.compass.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.telsatec.compass.R;
import com.telsatec.compass.ScheduleAlertSetup;
import com.telsatec.compass.scheduledata.entities.Schedule;
import com.telsatec.compass.view.GroupGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import alarm.AlarmScheduler;
import alarm.ReminderOptions;
import app.ui.ConfirmDialog;
import app.ui.OffsetPickerDialog;
import app.util.AppUtils;
import app.util.StringUtils;
import app.weather.DateUtils;
import settings.AlarmPreferences;

public class ScheduleAlarmActivity extends AppCompatActivity {
	/**
	 * Becomes true on the first edit through changed(). It decides whether save is enabled and
	 * whether cancel asks for confirmation.
	 */
	public boolean changed = false;
	public GroupGridView gridView;
	public TextView cancelButton;
	public TextView saveButton;
	public String title;
	public String alertHint;
	public ReminderOptions options;
	/**
	 * Offsets in minutes chosen so far, kept sorted by options.sortMinutes. OptionAdapter derives
	 * every check mark from this list, and an empty list means no reminder.
	 */
	public ArrayList<Integer> selectedMinutes = new ArrayList<Integer>();
	public Schedule schedule;
	public boolean allDay;
	public boolean isGroup = false;
	/**
	 * Maps each grid position to a label, a minute value and a type. Type -1 is the no-reminder
	 * cell, -3 a fixed offset and -2 the custom cell. Group mode has no custom cell, and all-day
	 * mode replaces the minute offsets with 1440 (24*60) and 4320 (3*24*60).
	 */
	public class OptionAdapter extends BaseAdapter {
		public List<OptionItem> items = new ArrayList<OptionItem>();
		public String[] labels;
		public List<Integer> values;
		public int[] types;
		public LayoutInflater inflater;

		public class OptionItem {
			public boolean checked;
			public SpannableString label;
			public int type;
			/**
			 * For the no-reminder cell this list is empty, for a fixed cell it holds one value,
			 * and for the custom cell it holds every selected offset not found in values.
			 */
			public ArrayList<Integer> minutes;
		}

		public class ViewHolder {
			public TextView label;
			public ImageView icon;
		}

		public OptionAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			float density = context.getResources().getDisplayMetrics().density;

			// Each label array must match values and types in length, because getCount uses
			// labels.length while rebuild indexes all three arrays by position.
			if (allDay && isGroup) {
				labels = context.getResources().getStringArray(R.array.config_schedule_alert_group_allday_items);
				values = Arrays.asList(-1, 0, 24 * 60, 3 * 24 * 60);
				types = new int[]{-1, -3, -3, -3};
			} else if (allDay) {
				labels = context.getResources().getStringArray(R.array.config_schedule_alert_allday_items);
				values = Arrays.asList(-1, 0, 24 * 60, 3 * 24 * 60, -2);
				types = new int[]{-1, -3, -3, -3, -2};
			} else if (isGroup) {
				labels = context.getResources().getStringArray(R.array.config_schedule_alert_group_items);
				values = Arrays.asList(-1, 0, 5, 10, 30, 60, 1440, 4320); //不提醒~正点~5分钟前~10分钟前~30分钟前~一小时~一天~三天
				types = new int[]{-1, -3, -3, -3, -3, -3, -3, -3};
			} else {
				labels = context.getResources().getStringArray(R.array.config_schedule_alert_items);
				values = Arrays.asList(-1, 0, 5, 10, 30, 60, 1440, 4320, -2);
				types = new int[]{-1, -3, -3, -3, -3, -3, -3, -3, -2};
			}
			// The items are built once here; every later rebuild comes through
			// notifyDataSetChanged.
			rebuild();
		}

		/**
		 * Recreates every OptionItem from selectedMinutes. For example, with [5, 17] in the timed,
		 * non-group set, the 5 cell is checked. The custom cell gets [17] and is checked because
		 * 17 is not in values, and the no-reminder cell stays unchecked.
		 */
		public final void rebuild() {
			items.clear();
			for (int i = 0; i < labels.length; i++) {
				OptionItem item = new OptionItem();
				item.label = buildLabel(i);
				item.type = types[i];
				item.minutes = buildItemMinutes(i);
				if (item.type == -1) {
					// The no-reminder cell's minutes list is always empty, so containsSelected
					// could never match it. It is therefore checked only when nothing is selected.
					item.checked = selectedMinutes.size() == 0;
				} else {
					item.checked = containsSelected(item.minutes);
				}
				items.add(item);
			}
		}

		@Override
		public int getCount() {
			return labels.length;
		}

		@Override
		public OptionItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Positions 0 and 1 show the whole label at 15dp. Positions 2 to 7 move the first one or
		 * two characters onto a 32dp first line and the rest onto a 10dp second line. Any other
		 * position, such as the custom cell at 8, keeps a plain label. The split width depends on
		 * allDay because the two modes hold different values at positions 3 and 4.
		 */
		public final SpannableString buildLabel(int position) {
			SpannableString ss = new SpannableString(labels[position]);
			switch (position) {
				case 0:
					ss.setSpan(new AbsoluteSizeSpan(15, true), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					break;
				case 1:
					ss.setSpan(new AbsoluteSizeSpan(15, true), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					break;
				case 2:
					if (allDay) {
						ss = new SpannableString(labels[position].substring(0, 1) + "\n" + labels[position].substring(1));
						ss.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ss.setSpan(new AbsoluteSizeSpan(10, true), 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					} else {
						ss = new SpannableString(labels[position].substring(0, 1) + "\n" + labels[position].substring(1));
						ss.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ss.setSpan(new AbsoluteSizeSpan(10, true), 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					break;
				case 3:
					if (allDay) {
						ss = new SpannableString(labels[position].substring(0, 1) + "\n" + labels[position].substring(1));
						ss.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ss.setSpan(new AbsoluteSizeSpan(10, true), 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					} else {
						ss = new SpannableString(labels[position].substring(0, 2) + "\n" + labels[position].substring(2));
						ss.setSpan(new AbsoluteSizeSpan(32, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ss.setSpan(new AbsoluteSizeSpan(10, true), 2, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					break;
				// In all-day mode position 4 is the custom cell, so it keeps a single 15dp line
				// like positions 0 and 1.
				case 4:
					if (allDay) {
						ss = new SpannableString(labels[position]);
						ss.setSpan(new AbsoluteSizeSpan(15, true), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					} else {
						ss = new SpannableString(labels[position].substring(0, 2) + "\n" + labels[position].substring(2));
						ss.setSpan(new AbsoluteSizeSpan(32, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ss.setSpan(new AbsoluteSizeSpan(10, true), 2, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					break;
				case 5:
					ss = new SpannableString(labels[position].substring(0, 1) + "\n" + labels[position].substring(1));
					ss.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ss.setSpan(new AbsoluteSizeSpan(10, true), 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					break;
				case 6:
					ss = new SpannableString(labels[position].substring(0, 1) + "\n" + labels[position].substring(1));
					ss.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ss.setSpan(new AbsoluteSizeSpan(10, true), 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					break;
				case 7:
					ss = new SpannableString(labels[position].substring(0, 1) + "\n" + labels[position].substring(1));
					ss.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ss.setSpan(new AbsoluteSizeSpan(10, true), 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					break;
			}
			return ss;
		}

		/**
		 * Reads values at position. A value of -1 yields an empty list, and -2 collects every
		 * selected offset that no fixed cell covers. Any other value yields just itself. For
		 * example, a selection of [0, 45, 90] gives the custom cell [45, 90], because 0 is in
		 * values.
		 */
		public final ArrayList<Integer> buildItemMinutes(int position) {
			ArrayList<Integer> minutes = new ArrayList<Integer>();
			int minValue = values.get(position);
			switch (minValue) {
				case -1:
					break;
				case -2:
					for (Integer num : selectedMinutes) {
						if (!values.contains(num)) {
							minutes.add(num);
						}
					}
					break;
				default:
					minutes.add(values.get(position));
					break;
			}
			return minutes;
		}

		/**
		 * Returns true as soon as any of the given offsets is selected, and false for an empty
		 * list.
		 */
		public final boolean containsSelected(ArrayList<Integer> minutes) {
			for (Integer num : minutes) {
				if (selectedMinutes.contains(num)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// result is set only when a new cell is inflated. A recycled cell falls through to
			// convertView below and reuses its stored ViewHolder.
			View result = null;
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				View view = inflater.inflate(R.layout.key_schedule_alert_items, null);
				holder.label = (TextView) view.findViewById(R.id.alert_label);
				holder.icon = (ImageView) view.findViewById(R.id.alert_selected);
				// Cells are square, sized to a quarter of the screen width less 46dp. For example,
				// a 1080-wide screen at density 3 gives (1080 - 138) / 4 = 235.
				int wh = (int) (AppUtils.getScreenWidth(ScheduleAlarmActivity.this) - 46*AppUtils.getDensity(ScheduleAlarmActivity.this)) / 4;
				view.setLayoutParams(new AbsListView.LayoutParams(wh, wh));
				convertView = view;
				view.setTag(holder);

				result = view;
			}

			if (result == null) {
				result = convertView;
			}

			ViewHolder holder = (ViewHolder) result.getTag();
			OptionItem item = getItem(position);
			holder.label.setText(item.label);

			// Checked cells get the check icon, the picked background and white text. Unchecked
			// ones must clear all three, because recycled views keep the previous cell's state.
			if (item.checked) {
				holder.icon.setImageResource(R.drawable.key_alert_checked);
				result.setBackgroundColor(getResources().getColor(R.color.config_date_picked_bk));
				holder.label.setTextColor(Color.WHITE);
			} else {
				holder.icon.setImageDrawable(null);
				result.setBackgroundColor(Color.WHITE);
				holder.label.setTextColor(0xFF1B1D1F);
			}

			return result;
		}

		/**
		 * Rebuilding before the base notification keeps getItem in step with selectedMinutes.
		 * Without it the grid would redraw stale check marks.
		 */
		@Override
		public void notifyDataSetChanged() {
			rebuild();
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Must run after setContentView and after allDay, isGroup, selectedMinutes, options and
	 * schedule are set. The adapter and the panel read all of them.
	 */
	public final void initUI() {
		TextView blockHint = (TextView) findViewById(R.id.alert_block_hint);
		blockHint.setVisibility(View.VISIBLE);
		if (!StringUtils.isBlank(alertHint)) {
			blockHint.setText(alertHint);
		}
		findViewById(R.id.alert_block_title).setVisibility(View.GONE);

		gridView = (GroupGridView) findViewById(R.id.alert_grid);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
				// Any tap counts as a change and enables save, even one that leaves the selection
				// unchanged.
				changed();
				OptionAdapter.OptionItem item = (OptionAdapter.OptionItem) parent.getItemAtPosition(position);

				// Tapping a checked cell removes its offsets. For the custom cell this drops every
				// custom offset at once. For the checked no-reminder cell the list is empty, so
				// nothing changes.
				if (item.checked) {
					selectedMinutes.removeAll(item.minutes);
				} else {
					switch (item.type) {
						case -1:
							selectedMinutes.clear();
							break;
						case -2:
							// The picker opens at the first custom offset, or at 0 when none is
							// set. Its result arrives later through the listener, which sorts,
							// refreshes and redraws again because the steps below run before
							// anything is picked.
							int minutes = item.minutes.size() > 0 ? item.minutes.get(0) : 0;
							OffsetPickerDialog dialog = new OffsetPickerDialog(ScheduleAlarmActivity.this, minutes, schedule);
							dialog.setListener(new OffsetPickerDialog.OnOffsetSelectedListener() {
								@Override
								public void onOffsetSelected(int minutes) {
									if (!selectedMinutes.contains(minutes)) {
										selectedMinutes.add(minutes);
									}
									options.sortMinutes(selectedMinutes);
									((OptionAdapter) parent.getAdapter()).notifyDataSetChanged();
									setupSelectedAlarmInformation();
								}
							});
							dialog.show();
							break;
						case -3:
							for (Integer option : item.minutes) {
								if (!selectedMinutes.contains(option)) {
									selectedMinutes.add(option);
								}
							}
					}
				}
				// Sorting before the refresh keeps both the returned list and the panel rows in
				// the order sortMinutes defines.
				options.sortMinutes(selectedMinutes);
				((OptionAdapter) parent.getAdapter()).notifyDataSetChanged();
				setupSelectedAlarmInformation();

				switch (position) {
					case 0:
						String notRemindstr = "不提醒";
						String notRemindobject = "" + notRemindstr;
						break;
					case 1:
						String zhengdianstr = "正点";
						String zhengdianobject = "" + zhengdianstr;
						break;
					case 2:
						String beforefiveMinuteRindstr = "5分钟前";
						String beforefiveMinuteRindobject = "" + beforefiveMinuteRindstr;
						break;
					case 3:
						String before10MinuteRemindstr = "10分钟前";
						String before10MinuteRemindobject = "" + before10MinuteRemindstr;
						break;
					case 4:
						String before30MinuteRemindstr = "30分钟前";
						String before30MinuteRemindobject = "" + before30MinuteRemindstr;
						break;
					case 5:
						String before1HourRemindstr = "1小时前";
						String before1HourRemindobject = "" + before1HourRemindstr;
						break;
					case 6:
						String before1DayRemindstr = "1天前";
						String before1DayRemindobject = "" + before1DayRemindstr;
						break;
					case 7:
						String before3DayRemindstr = "3天前";
						String before3DayRemindobject = "" + before3DayRemindstr;
						break;
					case 8:
						String customRemindstr = "自定义";
						String customRemindobject = "" + customRemindstr;
						break;
				}
			}
		});
		gridView.setAdapter(new OptionAdapter(this));

		TextView title = (TextView) findViewById(R.id.alert_title);
		if (StringUtils.isBlank(this.title)) {
			title.setText(R.string.label_schedule_alert);
		} else {
			title.setText(this.title);
		}

		cancelButton = (TextView) findViewById(R.id.alert_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An unchanged screen closes at once. After an edit, the screen closes only
				// through the dialog's positive button, and the negative button leaves the screen
				// open.
				if (changed) {
					ConfirmDialog.Builder builder = new ConfirmDialog.Builder(
							ScheduleAlarmActivity.this);
					builder.setTitle("温馨提示");
					builder.setMessage(R.string.alert_finish_to_cancel_message);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setResult(Activity.RESULT_CANCELED);
							finish();
						}
					});
					builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
						}
					});
					builder.create().show();
				} else {
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
			}
		});

		saveButton = (TextView) findViewById(R.id.alert_done);
		// Save stays disabled until changed() runs, either on the first grid edit or when the
		// all-day setup screen returns RESULT_OK.
		saveButton.setEnabled(false);
		saveButton.setTextColor(getResources().getColor(R.color.default_blue_disabled));
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				// The caller gets the whole sorted list, where an empty list stands for no
				// reminder.
				data.putIntegerArrayListExtra("alarms", selectedMinutes);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});


		final AlarmPreferences pref = new AlarmPreferences(this);
		TextView tips = (TextView) findViewById(R.id.alert_allday_box);

		if(allDay) {
			tips.setVisibility(View.VISIBLE);
			// getDefaultTime is treated as seconds and split into hours and minutes. For example,
			// 30600 gives 30600/3600 = 8 and 30600%3600/60 = 30, shown as 08:30. Only the last two
			// characters, the prompt to change it, are colored.
			String text ="全天提醒时间为："+DateUtils.padTwoDigits(pref.getDefaultTime()/3600)+":"+ DateUtils.padTwoDigits(pref.getDefaultTime()%3600/60)+ "   更改";
			SpannableString spannableString=new SpannableString(text);
			ForegroundColorSpan colorSpan=new ForegroundColorSpan(0xff33abee);
			spannableString.setSpan(colorSpan,text.length()-2,text.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tips.setText(spannableString);
			tips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ScheduleAlarmActivity.this, ScheduleAlertSetup.class);
					// The setup screen's result comes back in onActivityResult. onResume then
					// redraws this tip with the new default time.
					startActivityForResult(intent, REQUEST_CODE_ALERT_SETUP);

					/**
					 * 统计事件
					 */
					String DoEventstr = "点全天提醒设置";
					// Records the tap as an event through StatService.
					StatService.onEvent(ScheduleAlarmActivity.this, "点全天提醒设置", DoEventstr);
				}
			});
		}else{
			tips.setVisibility(View.GONE);
		}
		// Fills the panel for the selection passed in through the extras.
		setupSelectedAlarmInformation();
	}

	private static final int REQUEST_CODE_ALERT_SETUP = 1;

	/**
	 * Rebuilds the panel from scratch with one row per selected offset. Each row shows the label
	 * from options.getPreTimeLabel and the time that AlarmScheduler.nextAlarmTime gives for
	 * schedule and that offset, formatted as yyyy-MM-dd HH:mm. An empty selection hides the panel.
	 */
	public final void setupSelectedAlarmInformation() {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		final LayoutInflater inflator = LayoutInflater.from(this);

		LinearLayout panel = (LinearLayout) findViewById(R.id.alert_information_panel);
		// Sorting here too keeps the rows ordered when this runs from onResume, without any grid
		// tap first.
		options.sortMinutes(selectedMinutes);
		if (selectedMinutes.size() > 0) {
			panel.setVisibility(View.VISIBLE);
			panel.removeAllViews();
			for (int i = 0; i < selectedMinutes.size(); i++) {
				int minutes = selectedMinutes.get(i);
				String label = options.getPreTimeLabel(minutes);
				View item = inflator.inflate(R.layout.key_schedule_alarm_selected, null);
				((TextView) item.findViewById(R.id.alert_cancel)).setText(label + ":");
				((TextView) item.findViewById(R.id.alert_done)).setText(format.format(AlarmScheduler.nextAlarmTime(this, schedule, minutes)));
				panel.addView(item);
			}
		} else {
			panel.setVisibility(View.GONE);
		}
	}

	/**
	 * The body runs only on the first edit, switching save from the disabled color to the normal
	 * selector.
	 */
	public final void changed() {
		if (!changed) {
			changed = true;
			saveButton.setEnabled(true);
			saveButton.setTextColor(getResources().getColorStateList(R.color.selector_btn_text));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the all-day setup screen is started for a result. Accepting it counts as a change
		// even though selectedMinutes is not touched, so the caller can still be told through
		// save.
		if (requestCode == REQUEST_CODE_ALERT_SETUP) {
			if (resultCode == Activity.RESULT_OK) {
				changed();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setStatusBarStyle(this,0,true);
		setContentView(R.layout.activity_schedule_alarm);
		Bundle bundle = getIntent().getExtras();
		// options must exist before initUI, which sorts and labels offsets through it.
		options = new ReminderOptions();
		if (bundle != null) {
			// The extras must carry "alarms", or the screen closes here. With no extras at all,
			// the screen opens with an empty selection.
			if (!bundle.containsKey("alarms")) {
				finish();
				return ;
			}
			selectedMinutes.addAll(bundle.getIntegerArrayList("alarms"));
			// These flags are read before initUI because OptionAdapter's constructor picks its
			// option set from allDay and isGroup. A missing extra leaves the default false.
			allDay = bundle.getBoolean("allday");
			schedule = bundle.getParcelable("schedule");
			if (bundle.containsKey("title")) {
				title = bundle.getString("title");
			}
			if (bundle.containsKey("alarm_hint")) {
				alertHint = bundle.getString("alarm_hint");
			}
			if (bundle.containsKey("is_group")) {
				isGroup = bundle.getBoolean("is_group");
			}
		}
		initUI();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the cancel button, so it asks for the same confirmation after an edit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelButton.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recomputes the all-day tip each time the screen returns, so a time changed in the setup
		// screen shows up. The click listener set in initUI stays in place.
		AlarmPreferences pref = new AlarmPreferences(this);
		TextView tips = (TextView) findViewById(R.id.alert_allday_box);
		if(allDay) {
			tips.setVisibility(View.VISIBLE);
			String text ="全天提醒时间为："+DateUtils.padTwoDigits(pref.getDefaultTime()/3600)+":"+ DateUtils.padTwoDigits(pref.getDefaultTime()%3600/60)+ "   更改";
			SpannableString spannableString=new SpannableString(text);
			ForegroundColorSpan colorSpan=new ForegroundColorSpan(0xff33abee);
			spannableString.setSpan(colorSpan,text.length()-2,text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tips.setText(spannableString);
		}else{
			tips.setVisibility(View.GONE);
		}
		// Redraws the panel on every resume so its next alarm times are recomputed.
		setupSelectedAlarmInformation();
	}
}
