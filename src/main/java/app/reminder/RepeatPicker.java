/*
 * Shows a bottom sheet with a grid of repeat options for a schedule and reports the chosen rule
 * back as JSON. The constructor parses the incoming rule, maps it to a grid position through
 * detectRepeatType, builds the views and opens the sheet. A click on a grid cell updates
 * repeatType and, for most cells, rebuilds resultSchedule at once through buildRepeatSchedule.
 * Monthly repetition on a start date that is the last day of its month first asks, in a dialog,
 * whether to repeat on that day number or on the last day. Confirm serialises resultSchedule and
 * passes it to the listener.
 */
package app.reminder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telsatec.compass.R;
import com.telsatec.compass.view.CustomBottomDialog;

import java.util.Calendar;
import java.util.Date;

import almanac.LunarCalendar;
import app.schedule3.RepeatJson;
import app.schedule3.RepeatRule;
import app.schedule3.ScheduleUtils;
import app.skin.SkinManager;
import app.ui.ListDialog;
import app.util.StringUtils;
import schedule.AbsScheduleRepeatExpand;

public class RepeatPicker {
    public Context context;
    public View rootView;
    public GridView gridView;
    public TextView cancelButton;
    public TextView confirmButton;
    /**
     * The rule parsed from the incoming JSON; it is not modified and supplies the start time, the
     * duration and, for option 8, the whole result.
     */
    public RepeatRule schedule = new RepeatRule();
    public RepeatRule resultSchedule = new RepeatRule();
    public OnRepeatSelectedListener listener;
    public CustomBottomDialog bottomDialog;
    public int previousSelection;
    /**
     * Grid position of the selected option; -1 means the stored repeat type matched none of the
     * cases in detectRepeatType.
     */
    public int repeatType = -1;
    /**
     * Becomes true on the first grid click, which is what enables the confirm button.
     */
    public boolean changed = false;
    /**
     * Month day for the monthly option: the start date's day, or -1 for the last day of the month;
     * buildRepeatSchedule resets it to 0 for every other option.
     */
    public int dayOfMonth;
    /**
     * Index picked in the monthly choice dialog; it starts at 0 and keeps its value from one
     * dialog to the next.
     */
    public int dialogChoice;

    public RepeatPicker(Context context, String rule, Boolean ignoreMinutes) {
        this.context = context;
        bottomDialog = new CustomBottomDialog(context);
        rootView = bottomDialog.inflateContent(R.layout.view_repeat_picker);

        schedule = RepeatJson.fromJson(rule);
        // The result starts as a copy of the parsed rule. Confirming on option 8, for which
        // buildRepeatSchedule copies it again, therefore returns the parsed rule unchanged.
        resultSchedule = (RepeatRule) schedule.clone();
        RepeatRule original = (RepeatRule) schedule.clone();
        ignoreMinutes.booleanValue();
        // Must run before initViews, because the adapter colours its cells from repeatType.
        detectRepeatType();
        initViews();
        bottomDialog.showPopup();
    }

    public void setListener(OnRepeatSelectedListener listener) {
        this.listener = listener;
    }

    public final void initViews() {
        gridView = rootView.findViewById(R.id.gv_repeat_option);
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the selected cell again clears the choice back to option 0, except
                // option 8, which stays selected and is rebuilt from the parsed rule.
                if (repeatType == position && repeatType != 8) {
                    repeatType = 0;
                } else {
                    previousSelection = repeatType;
                    repeatType = position;
                    // On a month-end start date the monthly option leaves building to the dialog's
                    // confirm button; for example, a start on day 30 of a 30-day month opens the
                    // dialog.
                    if (isLastDayOfMonth() && position == 3) {
                        showMonthlyChoiceDialog();
                    } else {
                        Calendar startCal = Calendar.getInstance();
                        startCal.setTime(schedule.getStartTime());
                        dayOfMonth = startCal.get(Calendar.DAY_OF_MONTH);
                        buildRepeatSchedule();
                    }
                }
                ((RepeatOptionAdapter) gridView.getAdapter()).notifyDataSetChanged();
                if (!changed) {
                    changed = true;
                    // Confirm stays disabled until the grid is touched, so the sheet cannot be
                    // confirmed without a choice.
                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
                }
            }
        });
        RepeatOptionAdapter adapter = new RepeatOptionAdapter(context);
        gridView.setAdapter(adapter);
        TextView titleTextView = rootView.findViewById(R.id.tv_title);
        titleTextView.setText(R.string.repeat_options);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismissPopup();
            }
        });
        confirmButton = rootView.findViewById(R.id.tv_confirm);
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(context.getResources().getColor(R.color.main_text_color_disable));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the monthly option the result already built on click or in the dialog is
                // sent as it is; every other option is rebuilt from the current repeatType.
                if (repeatType != 3) {
                    buildRepeatSchedule();
                }
                if (listener != null) {
                    // The listener receives the JSON form of resultSchedule; with no listener set
                    // the sheet just closes.
                    listener.onRepeatSelected(RepeatJson.toJson(resultSchedule));
                }
                bottomDialog.dismissPopup();
            }
        });
    }

    public class RepeatOptionAdapter extends BaseAdapter {
        public LayoutInflater mInflater;
        public String[] items;

        public RepeatOptionAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            float density = context.getResources().getDisplayMetrics().density;
            items = context.getResources().getStringArray(R.array.option_values);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public String getItem(int position) {
            return items[position];
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Reuses convertView together with its holder, so each recycled cell skips inflating
            // and looking up its label.
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.view_item_repeat_option, null);
                holder.label = (TextView) view.findViewById(R.id.item_view_tv);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.label.setText(getItem(position));
            // A repeatType of -1 draws every cell as active, so an unrecognised stored rule shows
            // all options highlighted until one is clicked.
            if (repeatType == position || repeatType == -1) {
                holder.label.setTextColor(Color.WHITE);
                view.setBackgroundResource(R.drawable.repeat_active_item_bg);
            } else {
                holder.label.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
                Drawable drawable = SkinManager.getInstance().getDrawable("dialog_item_bg_corner", R.drawable.dialog_item_bg_corner);
                view.setBackground(drawable);
            }
            return view;
        }

        public class ViewHolder {
            public TextView label;
        }
    }

    public final boolean isLastDayOfMonth() {
        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        date.setTime(schedule.getStartTime().getTime());
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Compares against the actual length of that month: day 29 in a 29-day February gives
        // true, while day 28 in that month gives false.
        int last = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        return day == last;
    }

    public final void showMonthlyChoiceDialog() {
        final String[] items = new String[2];
        final Calendar startCal = Calendar.getInstance();
        startCal.setTime(schedule.getStartTime());
        // The two entries read "repeat on day N each month" and "repeat on the last day of each
        // month", with N taken from the start date; the title tells the user the start is the
        // month's last day and asks for a choice.
        items[0] = "每月" + startCal.get(Calendar.DAY_OF_MONTH) + "重复";
        items[1] = "每月最后一天重复";
        ListDialog.Builder builder = new ListDialog.Builder(context);
        builder.setTitle("您的开始时间是当月最后一天，请选择");
        // Selecting an entry only records its index; nothing is built until the positive button is
        // pressed.
        builder.setItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogChoice = which;
            }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choice 0 keeps the start date's day number, for example 31 for a start on the
                // 31st, and choice 1 stores -1; buildRepeatSchedule runs after the switch in every
                // case.
                switch (dialogChoice) {
                    case 0:
                        dayOfMonth = startCal.get(Calendar.DAY_OF_MONTH);
                        break;
                    case 1:
                        // -1 stands for the last day of the month
                        dayOfMonth = -1;
                        break;
                    case -1:
                        repeatType = 0;
                        ((RepeatOptionAdapter) gridView.getAdapter()).notifyDataSetChanged();
                        break;
                }
                buildRepeatSchedule();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back resets the selection to option 0 without rebuilding, and returning false
                // lets the dialog handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    repeatType = 0;
                    ((RepeatOptionAdapter) gridView.getAdapter()).notifyDataSetChanged();
                }
                return false;
            }
        });
        Dialog dialog = builder.create();
        // Outside touches do not close the dialog, so the choice has to be made through its
        // buttons or the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // Rules that none of the simple options can express map to option 8.
    public final void detectRepeatType() {
        // A frequency above 1, a repeat count, a stop time or a monthly rule without a month day
        // all need option 8, because buildRepeatSchedule writes frequency 1 and no count or stop
        // time for the simple options.
        if (schedule.getRepeatFrequency() > 1) {
            repeatType = 8;
            return;
        }
        if (schedule.getRepeatCount() != 0) {
            repeatType = 8;
            return;
        }
        if (schedule.getRepeatStopTime() != null) {
            repeatType = 8;
            return;
        }
        if (schedule.getRepeatType() == 31 && StringUtils.isBlank(schedule.getRepeatMonthDay())) {
            repeatType = 8;
            return;
        }
        // Matched types map straight to grid positions; an unmatched type leaves repeatType at -1.
        switch (schedule.getRepeatType()) {
            case 0: repeatType = 0; break;
            case 1: repeatType = 1; break;
            case 7:
                // Both branches give option 8 for a set of five weekdays or for any two or more
                // days; only a single day, or none, maps to option 2.
                if (AbsScheduleRepeatExpand.parseWeekDays(schedule.getRepeatDay()).size() == 5
                        && schedule.getRepeatDay().contains("MON") && schedule.getRepeatDay().contains("TUE")
                        && schedule.getRepeatDay().contains("WED") && schedule.getRepeatDay().contains("THU")
                        && schedule.getRepeatDay().contains("FRI")) {
                    repeatType = 8;
                } else {
                    if (AbsScheduleRepeatExpand.parseWeekDays(schedule.getRepeatDay()).size() > 1) {
                        repeatType = 8;
                    } else {
                        repeatType = 2;
                    }
                }
                break;
            case 31: repeatType = 3; break;
            case 365: repeatType = 4; break;
            case 5: repeatType = 5; break;
            case 29: repeatType = 6; break;
            case 354: repeatType = 7; break;
            default: break;
        }
    }

    public final void buildRepeatSchedule() {
        // Option 8 returns the parsed rule unchanged.
        if (repeatType == 8) {
            // Cloning keeps the frequency, count and stop time of the parsed rule, which the
            // simple options below drop.
            resultSchedule = (RepeatRule) schedule.clone();
            return;
        }

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(schedule.getStartTime());
        // Every other option starts from an empty rule that carries only the start time, the
        // duration and frequency 1.
        resultSchedule = new RepeatRule();
        resultSchedule.setStartTime(schedule.getStartTime());
        resultSchedule.setDuration(schedule.getDuration());
        resultSchedule.setRepeatFrequency(1);
        // Only the monthly option uses dayOfMonth, so other options clear it; switching back to
        // monthly sets it again on click or in the dialog.
        if (repeatType != 3) {
            dayOfMonth = 0;
        }
        switch (repeatType) {
            case 0:
                resultSchedule.setRepeatType(0);
                break;
            case 1:
                resultSchedule.setRepeatType(1);
                break;
            case 2:
                // The weekly rule repeats on the start date's weekday, converted from the Calendar
                // day-of-week value by ScheduleUtils.weekdayCode.
                resultSchedule.setRepeatDay(ScheduleUtils.weekdayCode(startCal.get(Calendar.DAY_OF_WEEK)));
                resultSchedule.setRepeatType(7);
                break;
            case 3:
                // Stored as text: a start on day 15 gives "15", and the last-day choice gives
                // "-1".
                resultSchedule.setRepeatMonthDay("" + dayOfMonth);
                resultSchedule.setRepeatType(31);
                break;
            case 4:
                resultSchedule.setRepeatMonthDay(startCal.get(Calendar.DAY_OF_MONTH) + "");
                // Calendar.MONTH is zero-based, so a start in March stores "2".
                resultSchedule.setRepeatMonth(startCal.get(Calendar.MONTH) + "");
                resultSchedule.setRepeatType(365);
                break;
            case 5:
                resultSchedule.setRepeatType(5);
                break;
            case 6:
                // The lunar options take their day, and for option 7 also their month, from the
                // lunar date of the start day.
                LunarCalendar lunar = new LunarCalendar(startCal);
                resultSchedule.setRepeatMonthDay(lunar.getLunarDay() + "");
                resultSchedule.setRepeatType(29);
                break;
            case 7:
                LunarCalendar lunar2 = new LunarCalendar(startCal);
                resultSchedule.setRepeatMonthDay(lunar2.getLunarDay() + "");
                resultSchedule.setRepeatMonth(lunar2.getLunarMonth() + "");
                resultSchedule.setRepeatType(354);
                break;
        }
    }

    public interface OnRepeatSelectedListener {
        /**
         * Receives the selected rule as JSON from RepeatJson.toJson, once for each confirm.
         */
        void onRepeatSelected(String repeatConfig);
    }
}
