/*
 * Builds a dialog body of scrolling list columns for picking a solar date with optional hour and
 * minute, or a lunar month with optional time. setDateTime or setLunarDate stores the values,
 * counts the shown columns and chooses resource arrays. buildView snapshots those values, inflates
 * the layout and calls refreshViews, which rebuilds every column through layoutPickers and fills
 * its adapter. When a column stops moving, the shared scroll and touch listeners wait on a
 * background thread, then on a handler snap the row nearest the list centre and pass its position
 * to onWheelScrolled, which writes back the matching field. attachDialog must supply the dialog
 * before confirm or cancel is clicked.
 */
package app.picker;

import almanac.LunarCalendar;
import app.weather.DateUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import com.telsatec.compass.R;

public class DatePickerPanel {

	public int fieldCount = 0; // 显示的列数
	public int[] listArrayIds = new int[7]; // 各列的数据数组
	public int[] dayArrayIds = new int[5];
	/**
	 * Row height and column width in pixels, computed by layoutPickers and read by ItemAdapter and
	 * styleTextView, so they stay zero until the first layout.
	 */
	public int itemHeight = 0;
	public int itemWidth = 0;
	/**
	 * Set by every onScroll callback and cleared by the waiting background threads; a thread only
	 * proceeds once a 100 ms sleep passes with no onScroll setting it back to true.
	 */
	public boolean scrolling = true;
	public boolean timeToggleVisible = true;
	public boolean enabled = true;
	/**
	 * Rows visible in each column; layoutPickers divides the picker height by it, and snapping
	 * places the chosen row one below the top visible position, the middle of three.
	 */
	public int visibleRows = 3;

    /**
     * Last state reported to the scroll listener; the touch listener reads it to decide whether
     * it, rather than the idle callback, must snap the column.
     */
    public int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;

	public OnSelectListener selectListener = null;
	public OnConfirmListener confirmListener = null;
	public OnDialogActionListener actionListener = null;
	public String extraButtonText = "";
	
	public int highlightColor;

	public int calendarType; // 1 公历 0 农历
	public int year;
	public int month;
	public int day;
	/**
	 * Minus one marks solar mode: setDateTime always resets it, and timeToggleListener uses it to
	 * choose between setDateTime and setLunarDate.
	 */
	public int lunarMonth;
	public int hour;
	public int minute;

	public int timeHidden; // 0 不隐藏 1 隐藏

	/**
	 * Snapshot taken by buildView through saveState; the confirm handler re-applies these values
	 * with setDateTime.
	 */
	public int savedType;
	public int savedYear;
	public int savedMonth;
	public int savedDay;
	public int savedHour;
	public int savedMinute;

	public Context context = null;
	public Dialog dialog = null;

	public View rootView = null;
	public View headerView = null;
	public Button extraButton = null;
	public Button confirmButton = null;
	public Button cancelButton = null;
	public Button timeToggleButton = null;
	public TextView titleText = null;

	public LinearLayout pickerLayout = null;
	public LinearLayout labelLayout = null;

	/**
	 * Recreated on every layoutPickers call; null until createView has run refreshViews.
	 */
	public ListView yearList = null;
	public ListView monthList = null;
	public ListView dayList = null;
	public ListView lunarList = null;
	public ListView hourList = null;
	public ListView minuteList = null;

	public TextView yearLabel = null;
	public TextView monthLabel = null;
	public TextView dayLabel = null;
	public TextView lunarLabel = null;
	public TextView hourLabel = null;
	public TextView minuteLabel = null;

	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView v, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			scrolling = true;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			final AbsListView target = view;
            DatePickerPanel.this.scrollState = scrollState;

			// 停止滚动
            if (scrollState==SCROLL_STATE_IDLE) {
				// Once scrolling stops, a background thread waits for motion to settle and then
				// messages a handler created here on the calling thread, so the snapping below
				// runs on that thread's looper rather than on the worker.
				try {
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							try {
								target.postInvalidate();
								// 获取ListView的绝对Rect
								Rect listRect = new Rect();
								target.getGlobalVisibleRect(listRect);
								// 获取ListView的每个Item项的绝对Rect
								Rect itemRect = new Rect();
								int itemCount = ((ListView)target).getChildCount();
                                View itemView = null;
                                Rect nearestRect = null;

								// Finds the child whose centre is nearest the list centre,
								// skipping positions 0 and 1 and the last two; with 16 items only
								// positions 2 to 13 qualify. The winner is then selected at its
								// position minus one, which places it in the middle of the three
								// visible rows.
								for (int i = 0; i < itemCount; i++) {
									View v = ((ListView)target).getChildAt(i);
									if (v != null) {
										v.getGlobalVisibleRect(itemRect);
										if (nearestRect == null
												|| (Math.abs(itemRect.centerY()
														- listRect.centerY()) < Math
														.abs(nearestRect
																.centerY()
																- listRect
																		.centerY()))) {
											// 算出每个item中心y坐标距离listview中心y坐标距离最小的就是当前选中的
											// 利用排除法屏蔽无数据部分之被选中
											if (((ListView)target).getPositionForView(v) > 1
													&& ((ListView)target)
															.getPositionForView(v) < ((ListView)target)
													.getCount() - 2) {
												nearestRect = new Rect(itemRect);
												itemView = v;
											}
										}
									}
								}

                                // 定位选中
								((ListView)target).setSelection(((ListView)target).getPositionForView(itemView) - 1);
                                // 根据index进行更新
								onWheelScrolled(target, ((ListView)target).getPositionForView(itemView));

								// refreshDayRange runs after onWheelScrolled, so it sees the month
								// or year just written.
								if(msg.what==1)
					                  refreshDayRange();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Each pass clears the flag and sleeps 100 ms; an onScroll during
								// the sleep sets it again, so the loop ends only after a quiet 100
								// ms interval.
								while (scrolling) {
									scrolling = false;
									Thread.sleep(100);
								}
								// Adapter counts 16 and 152 are the month and year columns in
								// onWheelScrolled and get message 1, which also runs
								// refreshDayRange; every other column gets message 2.
								if (((ListView)target).getCount() == 16 
										|| ((ListView)target).getCount() == 152) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}
							} catch (Exception e) {
							}
						}
					});
					thread.start();
				} catch (RuntimeException ex) {
					ex.printStackTrace();
				}
			} else if (scrollState==SCROLL_STATE_TOUCH_SCROLL) {
                // Touch and fling states set the flag again, so a thread still waiting from an
                // earlier stop keeps sleeping.
                scrolling = true;
			} else if (scrollState==SCROLL_STATE_FLING) {
                scrolling = true;
			}
		}
	};
	public View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Handles a finger lifted while the list is still in touch-scroll state. Returning
			// false below leaves the list's own touch handling intact.
			if (event.getAction()==MotionEvent.ACTION_UP
					&& scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				try {
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							v.postInvalidate();
							Rect listRect = new Rect();
							v.getGlobalVisibleRect(listRect);

							Rect itemRect = new Rect();
							int count = ((ListView)v).getChildCount();
                            View itemView = null;
                            Rect nearestRect = null;

							for (int i = 0; i < count; i++) {
								View c = ((ListView)v).getChildAt(i);
								if (c != null) {
									c.getGlobalVisibleRect(itemRect);
									if (nearestRect == null
											|| (Math.abs(itemRect.centerY()
													- listRect.centerY()) < Math
													.abs(nearestRect.centerY()
															- listRect
																	.centerY()))) {
										if (((ListView)v).getPositionForView(c) > 1
												&& ((ListView)v).getPositionForView(c) < ((ListView)v)
														.getCount() - 2) {
											nearestRect = new Rect(itemRect);
											itemView = c;
										}
									}
								}
							}
							// Unlike the idle path, snapping is skipped here when no eligible
							// child was found.
							if (itemView != null) {
								((ListView)v)
										.setSelection(((ListView)v)
												.getPositionForView(itemView) - 1);
								DatePickerPanel.this.onWheelScrolled(v,
										((ListView)v).getPositionForView(itemView));

								if(msg.what==1)
					                  refreshDayRange();
							}
						}
					};

					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								while (scrolling) {
									scrolling = false;
									Thread.sleep(100);
								}
								// After the quiet period, the snap happens only if the list is
								// still touch-scrolling or flinging. If it has gone idle, the
								// scroll listener's own thread does the snapping.
								if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
										|| scrollState==AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
									if (((ListView)v).getCount() == 16 
											|| ((ListView)v).getCount() == 152) {
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								}
							} catch (Exception ex) {

							}
						}
					});

					t.start();

				} catch (RuntimeException ex) {
					ex.printStackTrace();
				}
			}
			return false;
		}
	};
	public View.OnClickListener extraButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Forwards the click with the attached dialog; refreshViews shows this button only
			// when such a listener is set.
			if(actionListener!=null) {
				actionListener.onDialogAction(dialog);
			}
		}
	};
	public View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Re-applies the snapshot saved by buildView, which also resets lunarMonth to minus
			// one and recomputes fieldCount, before notifying confirmListener and dismissing;
			// dialog must already be set by attachDialog.
			DatePickerPanel.this.setDateTime(
					DatePickerPanel.this.savedType,
					DatePickerPanel.this.savedYear,
					DatePickerPanel.this.savedMonth,
					DatePickerPanel.this.savedDay,
					DatePickerPanel.this.savedHour,
					DatePickerPanel.this.savedMinute);
			if (DatePickerPanel.this.confirmListener != null) {
				DatePickerPanel.this.confirmListener.onConfirm();
			}
			DatePickerPanel.this.dialog.dismiss();
		}
	};
	public View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Cancel notifies selectListener with this panel, then cancels the dialog.
			if (DatePickerPanel.this.selectListener != null) {
				DatePickerPanel.this.selectListener
						.onSelect(DatePickerPanel.this);
			}
			DatePickerPanel.this.dialog.cancel();
		}
	};
	public View.OnClickListener timeToggleListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Hiding passes minus one for hour and minute, which makes the setters set timeHidden
			// to one as well; showing fills in the current hour and minute from Calendar.
			// lunarMonth decides whether the solar or the lunar setter is used.
			if (DatePickerPanel.this.timeHidden == 0) {
				DatePickerPanel.this.timeHidden = 1;
				if (DatePickerPanel.this.lunarMonth == -1) {
					DatePickerPanel.this.setDateTime(
							DatePickerPanel.this.calendarType,
							DatePickerPanel.this.year, DatePickerPanel.this.month,
							DatePickerPanel.this.day, -1, -1);
				} else {
					DatePickerPanel.this.setLunarDate(
							DatePickerPanel.this.lunarMonth, -1, -1);
				}

				Drawable rightIcon = DatePickerPanel.this.context
						.getResources().getDrawable(R.drawable.picker_box);
				DatePickerPanel.this.timeToggleButton
						.setCompoundDrawablesWithIntrinsicBounds(null, null,
								rightIcon, null);
			} else {
				DatePickerPanel.this.timeHidden = 0;

				Calendar c = Calendar.getInstance();
				if (DatePickerPanel.this.lunarMonth == -1) {
					DatePickerPanel.this.setDateTime(
							DatePickerPanel.this.calendarType,
							DatePickerPanel.this.year,
							DatePickerPanel.this.month,
							DatePickerPanel.this.day,
							c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
				} else {
					DatePickerPanel.this.setLunarDate(
							DatePickerPanel.this.lunarMonth,
							c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
				}

				Drawable rightIcon = DatePickerPanel.this.context
						.getResources().getDrawable(R.drawable.picker_box_checked);
				DatePickerPanel.this.timeToggleButton
						.setCompoundDrawablesWithIntrinsicBounds(null, null,
								rightIcon, null);
			}
			// Rebuilds every column for the new field count; refreshViews also sets the toggle
			// icon again from timeHidden when the toggle is visible.
			DatePickerPanel.this.refreshViews();
		}
	};

	/**
	 * Adapter over a string array whose length doubles as the column's identity in onWheelScrolled
	 * and in the scroll threads.
	 */
	public class ItemAdapter extends BaseAdapter {
		public Context context;
		public String[] items;

		public ItemAdapter(Context context, String[] items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.length;
		}

		@Override
		public Object getItem(int position) {
			return this.items[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on every call and convertView is ignored. Its size comes
			// from the outer itemHeight and itemWidth, so layoutPickers must have run first.
			TextView label = new TextView(this.context);
			label.setHeight(itemHeight);
			label.setWidth(itemWidth);
			label.setText(this.items[position]);
			label.setTextColor(highlightColor);
			label.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			label.setTextSize(23);
            label.getPaint().setFakeBoldText(true);

			return label;
		}
	}
	
	public static interface OnConfirmListener {
		public void onConfirm();
	}

	public static interface OnSelectListener {
		public void onSelect(DatePickerPanel date);
	}
    public static interface OnDialogActionListener {
        public void onDialogAction(Dialog d);
    }

	
	public DatePickerPanel(Context context) {
		this.context = context;
	}

	/**
	 * Stores the header toggle flag, then applies the initial values; setDateTime reads resources,
	 * so context is assigned first.
	 */
	public DatePickerPanel(Context context, boolean enableHeader,
			int calendarType, int year, int month, int day, int hour,
			int minute) {
		this.context = context;
		this.timeToggleVisible = enableHeader;
		setDateTime(calendarType, year, month, day, hour, minute);
	}

	/**
	 * Sets solar mode. A minus one hour and minute together mark the time as hidden, and
	 * fieldCount counts the non-negative fields. Example: (1, 2020, 5, 10, -1, -1) gives
	 * timeHidden 1 and fieldCount 3. lunarMonth is reset before counting, so the count never
	 * exceeds five.
	 */
	public void setDateTime(int calendarType, int year, int month, int day,
			int hour, int minute) {
		
		this.highlightColor = this.context.getResources().getColor(R.color.picker_list_text_color);
		
		this.calendarType = calendarType;
		this.year = year;
		this.month = month;
		this.day = day;
		this.lunarMonth = -1;
		this.hour = hour;
		this.minute = minute;

		if ((hour == -1) && (minute == -1)) {
			this.timeHidden = 1;
		} else {
			this.timeHidden = 0;
		}

		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.getActualMaximum(Calendar.DAY_OF_MONTH);
		this.fieldCount = 0;

		if (year >= 0)
			this.fieldCount += 1;
		if (month >= 0)
			this.fieldCount += 1;
		if (this.day >= 0)
			this.fieldCount += 1;
		if (this.lunarMonth >= 0)
			this.fieldCount += 1;
		if (hour >= 0)
			this.fieldCount += 1;
		if (minute >= 0)
			this.fieldCount += 1;

		initArrays();
	}

	/**
	 * Requires pickerLayout and labelLayout from createView. Sizes come from the picker drawable
	 * less six pixels, and itemHeight leaves one pixel for each divider between rows: a height of
	 * 300 gives (300 - 3 + 1) / 3 = 99.
	 */
	public void layoutPickers() {
		Drawable drawable = this.context.getResources().getDrawable(
				R.drawable.slq_picker5);
		int pickerWidth = drawable.getIntrinsicWidth() - 6;
		int pickerHeight = drawable.getIntrinsicHeight() - 6;

		// With five columns the year column gets 66/266 of the width and each other visible column
		// 50/266; 66 + 4 × 50 = 266, so together they fill the width.
		int oneWidth = (int) Math.floor(66.0F * pickerWidth / 266.0F);
		int duoWidth = (int) Math.floor(pickerWidth * 50.0F / 266.0F);

		this.itemHeight = (pickerHeight - this.visibleRows + 1)
				/ this.visibleRows;
		// A fieldCount of zero would divide by zero, so the width becomes zero and the picker is
		// made invisible at the end.
		if (this.fieldCount != 0) {
			this.itemWidth = (pickerWidth / this.fieldCount);
		} else {
			this.itemWidth = 0;
		}
		this.pickerLayout.removeAllViews();

		// All six lists and labels are recreated on every call, so adapters and listeners must be
		// attached again afterwards, as refreshViews does. Hidden columns are later set GONE and
		// take no width.
		this.yearList = new ListView(this.context);
		styleListView(this.yearList);
		this.monthList = new ListView(this.context);
		styleListView(this.monthList);
		this.dayList = new ListView(this.context);
		styleListView(this.dayList);
		this.lunarList = new ListView(this.context);
		styleListView(this.lunarList);
		this.hourList = new ListView(this.context);
		styleListView(this.hourList);
		this.minuteList = new ListView(this.context);
		styleListView(this.minuteList);

		this.labelLayout.removeAllViews();
		this.yearLabel = new TextView(this.context);
		styleTextView(this.yearLabel);
		this.monthLabel = new TextView(this.context);
		styleTextView(this.monthLabel);
		this.dayLabel = new TextView(this.context);
		styleTextView(this.dayLabel);
		this.lunarLabel = new TextView(this.context);
		styleTextView(this.lunarLabel);
		this.hourLabel = new TextView(this.context);
		styleTextView(this.hourLabel);
		this.minuteLabel = new TextView(this.context);
		styleTextView(this.minuteLabel);

		ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(this.itemWidth,
				pickerHeight);
		if (this.fieldCount == 5) {
			ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(oneWidth,
					pickerHeight);
			this.yearList.setLayoutParams(lp2);
			ViewGroup.LayoutParams lp3 = new ViewGroup.LayoutParams(duoWidth,
					pickerHeight);
			this.monthList.setLayoutParams(lp3);
			this.dayList.setLayoutParams(lp3);
			this.lunarList.setLayoutParams(lp3);
			this.hourList.setLayoutParams(lp3);
			this.minuteList.setLayoutParams(lp3);
		} else {
			this.yearList.setLayoutParams(lp1);
			this.monthList.setLayoutParams(lp1);
			this.dayList.setLayoutParams(lp1);
			this.lunarList.setLayoutParams(lp1);
			this.hourList.setLayoutParams(lp1);
			this.minuteList.setLayoutParams(lp1);
		}

		// The order of the children fixes the left-to-right column order: year, month, day, lunar
		// month, hour, minute.
		this.pickerLayout.addView(this.yearList);
		this.pickerLayout.addView(this.monthList);
		this.pickerLayout.addView(this.dayList);
		this.pickerLayout.addView(this.lunarList);
		this.pickerLayout.addView(this.hourList);
		this.pickerLayout.addView(this.minuteList);

		ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(
				this.itemWidth, this.itemHeight);

		if (this.fieldCount == 5) {
			ViewGroup.LayoutParams oneParams = new ViewGroup.LayoutParams(
					oneWidth, this.itemHeight);
			this.yearLabel.setLayoutParams(oneParams);

			ViewGroup.LayoutParams duoParams = new ViewGroup.LayoutParams(
					duoWidth, this.itemHeight);
			this.monthLabel.setLayoutParams(duoParams);
			this.dayLabel.setLayoutParams(duoParams);
			this.lunarLabel.setLayoutParams(duoParams);
			this.hourLabel.setLayoutParams(duoParams);
			this.minuteLabel.setLayoutParams(duoParams);
		} else {
			this.yearLabel.setLayoutParams(textParams);
			this.monthLabel.setLayoutParams(textParams);
			this.dayLabel.setLayoutParams(textParams);
			this.lunarLabel.setLayoutParams(textParams);
			this.hourLabel.setLayoutParams(textParams);
			this.minuteLabel.setLayoutParams(textParams);
		}

		this.labelLayout.addView(this.yearLabel);
		this.labelLayout.addView(this.monthLabel);
		this.labelLayout.addView(this.dayLabel);
		this.labelLayout.addView(this.lunarLabel);
		this.labelLayout.addView(this.hourLabel);
		this.labelLayout.addView(this.minuteLabel);

		if (this.fieldCount == 0)
			this.pickerLayout.setVisibility(View.INVISIBLE);
		else
			this.pickerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Lunar-month mode: year, month and day become minus one so their columns hide. fieldCount is
	 * 1, or 3 when either hour or minute is set. calendarType is set to 1 here, so initArrays
	 * picks the same arrays as in solar mode.
	 */
	public void setLunarDate(int lunarMonth, int hour, int minute) {
		this.highlightColor = context.getResources().getColor(R.color.picker_list_text_color);
		this.calendarType = 1;
		this.year = -1;
		this.month = -1;
		this.day = -1;
		this.lunarMonth = lunarMonth;
		this.hour = hour;
		this.minute = minute;

		if ((hour == -1) && (minute == -1)) {
			this.fieldCount = 1;
			this.timeHidden = 1;
		} else {
			this.fieldCount = 3;
			this.timeHidden = 0;
		}

		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, this.year);
		c.set(Calendar.MONTH, this.month);
		c.getActualMaximum(Calendar.DAY_OF_MONTH);

		initArrays();
	}

	/**
	 * Chooses the day array for the current month and clamps day to fit. Solar months are
	 * zero-based: 1 is February under the Gregorian leap rule, and 3, 5, 8 and 10 have 30 days.
	 * Example: 2023, month 1, day 30 loads the 28-day array and sets day to 28; 2000 is a leap
	 * year, 1900 is not.
	 */
	public final void updateDayAdapter() {

		String[] items;
		if (this.calendarType == 1) {
			if (this.month == 1) {
				if (((this.year % 4 == 0) && (this.year % 100 != 0))
						|| (this.year % 400 == 0)) {
					items = this.context.getResources().getStringArray(
							this.dayArrayIds[1]);

					if (this.day > 29) {
						this.day = 29;
					}
				} else {
					items = this.context.getResources().getStringArray(
							this.dayArrayIds[0]);

					if (this.day > 28) {
						this.day = 28;
					}
				}
			} else {
				if ((this.month == 3) || (this.month == 5) || (this.month == 8)
						|| (this.month == 10)) {
					items = this.context.getResources().getStringArray(
							this.dayArrayIds[2]);

					if (this.day > 30)
						this.day = 30;
				} else {
					items = this.context.getResources().getStringArray(
							this.dayArrayIds[3]);
				}
			}
		} else {
			// A lunar month defaults to 30 days until both year and month are known. LunarCalendar
			// takes a one-based month, hence month + 1. Any length other than 29 loads the 30-day
			// array.
			int days = 30;

			if ((this.year > 0) && (this.month >= 0)) {
				days = LunarCalendar.getMonthDays(this.year, this.month + 1);
			}

			switch (days) {
			case 29:
				items = this.context.getResources().getStringArray(
						this.dayArrayIds[0]);
				if (this.day > 29) {
					this.day = 29;
				}
				break;
			default:
				items = this.context.getResources().getStringArray(
						this.dayArrayIds[1]);
				break;
			}
		}

		ItemAdapter adapter = new ItemAdapter(this.context, items);
        dayList.setAdapter(adapter);
		// Selecting position day puts position day + 1 in the middle row, which onWheelScrolled
		// maps back to day by subtracting one.
		dayList.setSelection(this.day);
	}
	
	/**
	 * Its getYear call also clamps the stored year into the range 1901 to 2048.
	 */
	public void refreshDayRange() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, getYear());
		c.set(Calendar.MONTH, getMonth());
		c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Acts only on the label tagged as the day column, and only in solar mode. It shows the today
	 * text when the chosen year, month and day match the current date, otherwise the weekday from
	 * DateUtils; getYear clamps the year first.
	 */
	public final void updateDayLabel(TextView label) {
		if ("日".equals(label.getTag()) && getCalendarType() == 1) {
			Calendar c = Calendar.getInstance();
			c.set(getYear(), getMonth(), getDay());
			Calendar now = Calendar.getInstance();

			if ((c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) && (c.get(Calendar.MONTH) == now.get(Calendar.MONTH))
					&& (c.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH))) {
				label.setText("今天");
			} else {
				label.setText(DateUtils.getWeekdayText(c.get(Calendar.DAY_OF_WEEK)));
			}
		}
	}

	/**
	 * Maps the snapped position back to a field, naming the column by its adapter size; counts
	 * outside these cases change nothing. Each offset undoes the one used in refreshViews: a year
	 * selection of year - 1900 puts index year - 1899 in the middle, so index 2 gives 1901. Year
	 * and month changes also rebuild the day list and relabel it.
	 */
	public void onWheelScrolled(View listView, int index) {
		int count = ((ListView)listView).getCount();
		switch (count) {
		case 152:
			this.year = (index + 1900 - 1);
			updateDayAdapter();
			updateDayLabel(this.dayLabel);
			break;
		case 28:
			this.hour = (index - 2);
			break;
		case 11:
			this.lunarMonth = (index - 1);
			break;
		case 16:
			this.month = (index - 2);
			updateDayAdapter();
			updateDayLabel(this.dayLabel);
			break;
		// Any count from 31 to 35 is treated as the day column.
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
			this.day = (index - 1);
			updateDayLabel(this.dayLabel);
			break;
		case 64:
			this.minute = (index - 2);
		}
	}

	/**
	 * Must follow setDateTime or setLunarDate, because refreshViews reads those values. It caches
	 * every view that refreshViews and the click listeners later use.
	 */
	public View createView() {
		this.rootView = inflateLayout();
		this.headerView = this.rootView.findViewById(R.id.box_title);

		this.extraButton = (Button) this.rootView.findViewById(R.id.btn_extra);
        extraButton.setOnClickListener(this.extraButtonListener);
        extraButton.setText(this.extraButtonText);

		this.confirmButton = ((Button) this.rootView.findViewById(R.id.btn_confirm));
		this.confirmButton.setOnClickListener( this.confirmClickListener);

		this.cancelButton = ((Button) this.rootView.findViewById(R.id.btn_cancel));
		this.cancelButton.setOnClickListener(this.cancelClickListener);

		this.timeToggleButton = ((Button) this.rootView.findViewById(R.id.btn_toggle));
        timeToggleButton.setOnClickListener(timeToggleListener);

        this.titleText = (TextView)this.rootView.findViewById(R.id.txt_title);

		this.pickerLayout = ((LinearLayout) this.rootView.findViewById(R.id.pickers));
		this.labelLayout = ((LinearLayout) this.rootView.findViewById(R.id.picker_labels));
		refreshViews();
		return this.rootView;
	}

	/**
	 * Fills the resource slots read by refreshViews: 0 years, 1 months, 2 days, 3 hours, 4
	 * minutes, 5 the lunar-month column. Solar mode fills dayArrayIds 0 to 3 by month length. The
	 * other branch fills only 0 and 1, the two entries updateDayAdapter reads in that mode.
	 */
	public void initArrays() {
		if (this.calendarType == 1) {
			this.listArrayIds[0] = R.array.picker_years;
			this.listArrayIds[1] = R.array.picker_solar_months;
			this.listArrayIds[2] = R.array.picker_solar_days_31;
			this.listArrayIds[3] = R.array.picker_hours;
			this.listArrayIds[4] = R.array.picker_minutes;
			this.listArrayIds[5] = R.array.picker_leap_months;

			this.dayArrayIds[0] = R.array.picker_solar_days_28;
			this.dayArrayIds[1] = R.array.picker_solar_days_29;
			this.dayArrayIds[2] = R.array.picker_solar_days_30;
			this.dayArrayIds[3] = R.array.picker_solar_days_31;
		} else {
			this.listArrayIds[0] = R.array.picker_years;
			this.listArrayIds[1] = R.array.picker_lunar_months;
			this.listArrayIds[2] = R.array.picker_lunar_days_30;
			this.listArrayIds[3] = R.array.picker_hours;
			this.listArrayIds[4] = R.array.picker_minutes;
			this.listArrayIds[5] = R.array.picker_leap_months;

			this.dayArrayIds[0] = R.array.picker_lunar_days_29;
			this.dayArrayIds[1] = R.array.picker_lunar_days_30;
		}
	}

	/**
	 * Rebuilds all columns, then shows or hides each field's list and label depending on whether
	 * the value is minus one. A shown list is tagged with its label and gets a fresh adapter, a
	 * selection offset matching onWheelScrolled, and the shared listeners.
	 */
	public void refreshViews() {
		layoutPickers();
		int[] backgroundIds = getBackgroundIds();

		// fieldCount is at most five from either setter, so it always indexes inside the six
		// entries.
		this.headerView
				.setBackgroundDrawable(this.context.getResources().getDrawable(
						backgroundIds[fieldCount]));
		if (this.year == -1) {
			this.yearList.setVisibility(View.GONE);
			this.yearLabel.setVisibility(View.GONE);
		} else {
			this.yearList.setVisibility(View.VISIBLE);
			this.yearLabel.setVisibility(View.VISIBLE);

			this.yearLabel.setTag("年");
			this.yearLabel.setText(this.yearLabel.getTag().toString());
			this.yearList.setTag(this.yearLabel);
			String[] items = this.context.getResources().getStringArray(
					this.listArrayIds[0]);
			ItemAdapter adapter = new ItemAdapter(this.context, items);
			this.yearList.setAdapter(adapter);
			this.yearList.setSelection(this.year - (1901 - 1));

			this.yearList.setOnScrollListener(this.scrollListener);
			this.yearList.setOnTouchListener(this.touchListener);
		}

		if (this.month == -1) {
			this.monthList.setVisibility(View.GONE);
			this.monthLabel.setVisibility(View.GONE);
		} else {
			this.monthList.setVisibility(View.VISIBLE);
			this.monthLabel.setVisibility(View.VISIBLE);

			this.monthLabel.setTag("月");
			this.monthLabel.setText(this.monthLabel.getTag().toString());

			this.monthList.setTag(this.monthLabel);
			String[] items = this.context.getResources().getStringArray(
					this.listArrayIds[1]);
			ItemAdapter adapter = new ItemAdapter(this.context, items);
			this.monthList.setAdapter(adapter);
			this.monthList.setSelection(this.month + 1);
			this.monthList.setOnScrollListener(this.scrollListener);
			this.monthList.setOnTouchListener(this.touchListener);
		}

		// With no columns at all, the day list stays INVISIBLE rather than GONE.
		if (this.day == -1) {
			if (this.fieldCount != 0)
				this.dayList.setVisibility(View.GONE);
			else {
				this.dayList.setVisibility(View.INVISIBLE);
			}
			this.dayLabel.setVisibility(View.GONE);
		} else {
			this.dayList.setVisibility(View.VISIBLE);
			this.dayLabel.setVisibility(View.VISIBLE);
			this.dayLabel.setTag("日");
			this.dayLabel.setText(this.dayLabel.getTag().toString());
			this.dayList.setTag(this.dayLabel);

			if (this.calendarType == 1) {
				if (this.month == 1) {
					if (((this.year % 4 == 0) && (this.year % 100 != 0))
							|| (this.year % 400 == 0)) {
						String[] items = this.context.getResources()
								.getStringArray(this.dayArrayIds[1]);
						ItemAdapter adapter = new ItemAdapter(this.context,
								items);
						this.dayList.setAdapter(adapter);
						this.dayList.setSelection(this.day);
					} else {
						String[] items = this.context.getResources()
								.getStringArray(this.dayArrayIds[0]);
						ItemAdapter adapter = new ItemAdapter(this.context,
								items);
						this.dayList.setAdapter(adapter);
						this.dayList.setSelection(this.day);
					}
				} else {
					if ((this.month == 3) || (this.month == 5)
							|| (this.month == 8) || (this.month == 10)) {
						String[] items = this.context.getResources()
								.getStringArray(this.dayArrayIds[2]);
						ItemAdapter adapter = new ItemAdapter(this.context,
								items);
						this.dayList.setAdapter(adapter);
						this.dayList.setSelection(this.day);
					} else {
						String[] items = this.context.getResources()
								.getStringArray(this.dayArrayIds[3]);
						ItemAdapter adapter = new ItemAdapter(this.context,
								items);
						this.dayList.setAdapter(adapter);
						this.dayList.setSelection(this.day);
					}
				}

			} else {
				String[] items = this.context.getResources().getStringArray(
						this.listArrayIds[2]);
				ItemAdapter adapter = new ItemAdapter(this.context, items);
				this.dayList.setAdapter(adapter);
				this.dayList.setSelection(this.day);
			}

			this.dayList.setOnScrollListener(this.scrollListener);
			this.dayList.setOnTouchListener(this.touchListener);
			if ((this.year != -1) && (this.month != -1)) {
				updateDayLabel(this.dayLabel);
			}
		}
		// Runs on every call, replacing whatever day adapter was set above and clamping day to the
		// month's length; dayList exists because layoutPickers ran first.
		updateDayAdapter();
		if (this.lunarMonth == -1) {
			this.lunarList.setVisibility(View.GONE);
			this.lunarLabel.setVisibility(View.GONE);
		} else {
			this.lunarList.setVisibility(View.VISIBLE);
			this.lunarLabel.setVisibility(View.VISIBLE);
			this.lunarLabel.setTag("");
			this.lunarLabel.setText(this.lunarLabel.getTag().toString());
			this.lunarList.setTag(this.lunarLabel);
			String[] items = this.context.getResources().getStringArray(
					this.listArrayIds[5]);
			ItemAdapter adapter = new ItemAdapter(this.context, items);
			this.lunarList.setAdapter(adapter);
			// The lunar-month selection uses no offset, so index lunarMonth + 1 sits in the
			// middle, matching lunarMonth = index - 1 in onWheelScrolled.
			this.lunarList.setSelection(this.lunarMonth);
			this.lunarList.setOnScrollListener(this.scrollListener);
			this.lunarList.setOnTouchListener(this.touchListener);
		}

		if (this.hour == -1) {
			this.hourList.setVisibility(View.GONE);
			this.hourLabel.setVisibility(View.GONE);
		} else {
			this.hourList.setVisibility(View.VISIBLE);
			this.hourLabel.setVisibility(View.VISIBLE);
			this.hourLabel.setTag("时");
			this.hourLabel.setText(this.hourLabel.getTag().toString());
			this.hourList.setTag(this.hourLabel);
			String[] items = this.context.getResources().getStringArray(
					this.listArrayIds[3]);
			ItemAdapter adapter = new ItemAdapter(this.context, items);
			this.hourList.setAdapter(adapter);
			// Hour and minute select value + 1, so the middle index is value + 2, which
			// onWheelScrolled undoes with index - 2.
			this.hourList.setSelection(this.hour + 1);
			this.hourList.setOnScrollListener(this.scrollListener);
			this.hourList.setOnTouchListener(this.touchListener);
		}

		if (this.minute == -1) {
			this.minuteList.setVisibility(View.GONE);
			this.minuteLabel.setVisibility(View.GONE);
		} else {
			this.minuteList.setVisibility(View.VISIBLE);
			this.minuteLabel.setVisibility(View.VISIBLE);

			this.minuteLabel.setTag("分");
			this.minuteLabel.setText(this.minuteLabel.getTag().toString());

			this.minuteList.setTag(this.minuteLabel);
			String[] items = this.context.getResources().getStringArray(
					this.listArrayIds[4]);
			ItemAdapter adapter = new ItemAdapter(this.context, items);
			this.minuteList.setAdapter(adapter);
			this.minuteList.setSelection(this.minute + 1);
			this.minuteList.setOnScrollListener(this.scrollListener);
			this.minuteList.setOnTouchListener(this.touchListener);
		}

		// The header shows either the time toggle or the title; the checked icon means timeHidden
		// is 1.
		if (this.timeToggleVisible) {
			this.timeToggleButton.setVisibility(View.VISIBLE);
			this.timeToggleButton.setTextColor(context.getResources().getColor(
					R.color.color_E55D34));

			if (this.timeHidden == 1) {
				Drawable rightIcon = this.context.getResources().getDrawable(
						R.drawable.picker_box_checked);
				this.timeToggleButton
						.setCompoundDrawablesWithIntrinsicBounds(null, null,
								rightIcon, null);
			} else {
				Drawable rightIcon = this.context.getResources().getDrawable(
						R.drawable.picker_box);
				this.timeToggleButton
						.setCompoundDrawablesWithIntrinsicBounds(null, null,
								rightIcon, null);
			}
			this.titleText.setVisibility(View.GONE);
		} else {
			this.timeToggleButton.setVisibility(View.GONE);
			this.titleText.setVisibility(View.VISIBLE);
		}
		
		// An action listener shows the extra button and hides the title, overriding the title
		// visibility chosen above.
		if (actionListener!=null) {
			this.extraButton.setVisibility(View.VISIBLE);
			this.titleText.setVisibility(View.GONE);
		} else {
			this.extraButton.setVisibility(View.GONE);
		}
	}

	public int[] getBackgroundIds() {
		int[] ids = { R.drawable.slq_picker5, R.drawable.slq_picker5, R.drawable.slq_picker5,
				R.drawable.slq_picker5, R.drawable.slq_picker5, R.drawable.slq_picker5 };
		return ids;
	}

	public int getDay() {
		return this.day;
	}

	public View inflateLayout() {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View view = inflater.inflate(R.layout.date_picker_panel, null);
		view.setBackgroundResource(R.drawable.white_shape_corner);
		return view;
	}

	public int getMonth() {
		return this.month;
	}

	public int getCalendarType() {
		return this.calendarType;
	}

	public View buildView() {
		saveState(this.calendarType, this.year, this.month, this.day,
				this.hour, this.minute);
		return createView();
	}

	/**
	 * Clamps the stored year into 1901 to 2048 and writes it back on every read.
	 */
	public int getYear() {
		if (this.year > 2048) {
			this.year = 2048;
		}
		if (this.year < 1901) {
			this.year = 1901;
		}
		return this.year;
	}

	/**
	 * Must run before any confirm or cancel click, since those handlers dismiss or cancel this
	 * dialog.
	 */
	public void attachDialog(Dialog target) {
		this.dialog = target;
		adjustWindow();
	}

	public void adjustWindow() {
		Window window = this.dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		int width = this.context.getResources().getDrawable(
				R.drawable.slq_picker_background).getIntrinsicWidth();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Hides scroll bars, fading edges and the selector highlight; the one-pixel transparent
	 * divider is the gap that itemHeight allows for.
	 */
	public void styleListView(ListView view) {
		view.setVerticalScrollBarEnabled(false);
		view.setHorizontalScrollBarEnabled(false);
		view.setVerticalFadingEdgeEnabled(false);
		view.setHorizontalFadingEdgeEnabled(false);
		view.setSelector(android.R.color.transparent);
		view.setCacheColorHint(0);

		view.setDivider(this.context.getResources().getDrawable(
				android.R.color.transparent));
		view.setDividerHeight(1);
		
		// layoutPickers assigns yearList before styling it, so only the year list skips the left
		// padding.
		if(!view.equals(yearList))
			view.setPadding(3, 0, 0, 0);
	}

	public void setOnSelectListener(OnSelectListener l) {
		this.selectListener = l;
	}

	/**
	 * Snapshot read back by the confirm handler.
	 */
	public final void saveState(int type, int year, int month, int day, int hour,
			int minute) {
		this.savedType = type;
		this.savedYear = year;
		this.savedMonth = month;
		this.savedDay = day;
		this.savedHour = hour;
		this.savedMinute = minute;
	}

	/**
	 * Pushes the label text down by two thirds of a row using integer division, so an itemHeight
	 * of 99 gives 66. layoutPickers sets itemHeight before creating the labels.
	 */
	public void styleTextView(TextView view) {
		view.setTextSize(12);
		view.setTextColor(this.context.getResources().getColor(
				R.color.picker_list_desc_text_color));
		view.setLines(1);
		view.setGravity(Gravity.CENTER);
		view.setPadding(3, this.itemHeight / 3 * 2, 0, 0);
	}
}
