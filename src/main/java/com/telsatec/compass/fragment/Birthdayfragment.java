/*
 * Shows either the birthday list or the memorial-day list, chosen by the "isBirthday" argument,
 * and keeps it current. A load task calls fetchAllBirthdayItem, which turns each stored record
 * with a positive rank and the matching weight (0 for birthdays, 1 for memorial days) into a
 * BirthdayItem with its days left and sorts the result into tmpBirthdayList. The task then copies
 * that list into birthdayList and notifies the adapter, which formats each row. RefreshReceiver
 * reruns the load on the app's update broadcast, on time, time-zone and date changes, and at
 * midnight. Click listeners and menu callbacks open the create, edit, import and delete screens,
 * log events through StatService, and store the chosen sort order in shared preferences before
 * reloading.
 */
package com.telsatec.compass.fragment;

import almanac.LunarCalendar;
import almanac.LunarConverter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.telsatec.compass.R;
import com.telsatec.compass.AllEdit;
import com.telsatec.compass.birthday.activity.DeleteBirthdayActivity;
import com.telsatec.compass.birthday.activity.EditBirthdayActivity;
import com.telsatec.compass.birthday.activity.EditMemorialActivity;
import com.telsatec.compass.birthday.activity.ImportTypeActivity;

import app.birthday3.BirthdayDayCounter;
import app.birthday3.BirthdayManager;
import app.calendar.AgeCalculator;
import app.calendar.ConstellationHelper;
import app.calendar.SimpleAgeCalculator;
import app.calendar.TextLengthUtils;
import app.menu.MenuDialog;
import app.skin.SkinManager;
import app.ui.ConfirmDialog;
import app.util.DateUtil;
import app.util.ProgressTask;
import app.util.StringUtils;
import app.weather.ActivityUtils;
import model.RecordInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The root view, the two item lists and isBirthdayList are shared by the nested task, adapter,
 * receiver and listeners. Each of them reads isBirthdayList to choose between birthday and
 * memorial-day behaviour.
 */
public class Birthdayfragment extends BaseFragment {
    public static final int ADD = 1;
    public static final int BIRTHDAY_REQUEST = 0;
    public static final int DELETE = 3;
    public static final int UPDATE = 2;
    /**
     * Values stored under BIRTHDAY_SORT_WAY. fetchAllBirthdayItem and onClick(MenuItem) read them,
     * and both fall back to sorting by days left when nothing has been stored.
     */
    public static final int BIRTHDAY_SORT_BY_LEFT_DAY = 0;
    public static final int BIRTHDAY_SORT_BY_NAME = 1;
    /**
     * Values stored under BIRTHDAY_FIRST_USE. A missing key counts as first use.
     */
    public static final int BIRTHDAY_FIRST_USE_YES = 1;
    /**
     * Name of the preferences file that holds both the sort order and the first-use flag.
     */
    public static final String SHARED_PREFERENCES_BIRTHDAY = "birthday";
    public static final int BIRTHDAY_FIRST_USE_NO = 0;
    public static final String BIRTHDAY_FIRST_USE = "firstUse";
    public static final String BIRTHDAY_SORT_WAY = "sortWay";
    public static final String RATE = "rate";
    public static final int CREATE_BIRTHDAY_REQUEST = 150;
    /**
     * Root view, inflated once and handed back on later onCreateView calls. It also gates the
     * receiver unregistration in onDestroy.
     */
    public View view;
    public BirthdayManager birthdayService;
    public RefreshReceiver refreshReceiver = new RefreshReceiver();
    /**
     * Backing list of the adapter. Its contents are replaced only in
     * LoadBirthdayTask.onPostExecute.
     */
    public List<BirthdayItem> birthdayList = new ArrayList<>();
    /**
     * Filled by fetchAllBirthdayItem and only then copied into birthdayList, so the adapter never
     * draws from a list that is still being built.
     */
    public List<BirthdayItem> tmpBirthdayList = new ArrayList<>();
    public ListView list;
    public BirthdayAdapter adapter;
    public TextView createBirthday;
    public RelativeLayout noBirthdayLayout;
    public boolean isShowLoading = false;
    /**
     * True shows birthdays (weight 0) and false shows memorial days (weight 1). onCreateView
     * overwrites it from the arguments.
     */
    public boolean isBirthdayList = true;

    /**
     * The flag goes under "isBirthday" in the arguments bundle. onCreateView reads it back with
     * true as the default, so a fragment created without arguments shows birthdays.
     */
    public static Birthdayfragment newInstance(boolean isBirthday) {
        Birthdayfragment fragment = new Birthdayfragment();
        Bundle args = new Bundle();
        args.putBoolean("isBirthday", isBirthday);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view already exists, it is detached from its old parent and returned as is. A
        // view can have only one parent, so adding it to the new container would otherwise throw.
        // This early return also keeps the receiver below from being registered a second time.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.birthday_list_activity, container, false);
        birthdayService = BirthdayManager.getInstance(getContext());
        //获取参数的方式
        if (getArguments() != null) {
            isBirthdayList = getArguments().getBoolean("isBirthday", true);
        }
        // menu
        TextView menu = (TextView) view.findViewById(R.id.menu);
        menu.setBackground(SkinManager.getInstance().getDrawable("add_icon", R.drawable.add_icon));
        menu.setOnClickListener(onMenuClickListener);//点击相应对应的image后的事件处理

        // back
        ImageView back = (ImageView) view.findViewById(R.id.backIcon);
        back.setOnClickListener(onBackClikcListener);//点击相应对应的image后的事件处理
        //获取第三方的view
        RelativeLayout adLayout = (RelativeLayout) view.findViewById(R.id.adLayout);
        // The ad area and the rate icon are hidden, and the rate icon's click handler does
        // nothing.
        adLayout.setVisibility(View.GONE);
        ImageView rate = (ImageView) view.findViewById(R.id.rate);
        rate.setVisibility(View.GONE);
        rate.setBackgroundResource(R.drawable.birthday_help_icon);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(null);
        // The adapter reads birthdayList, which stays empty until the first load finishes.
        adapter = new BirthdayAdapter(getContext());
        list.setAdapter(adapter);
        //list点击跳转
        list.setDivider(null);
        list.setOnItemClickListener(onListClickListener);
        createBirthday = (TextView) view.findViewById(R.id.create_birthday);
        //创建按钮
        createBirthday.setOnClickListener(onCreateClickListener);
        TextView tips_tv = (TextView) view.findViewById(R.id.tips_tv);
        if (isBirthdayList) {
            tips_tv.setText("不错过家人、好友生日");
        } else {
            tips_tv.setText("创建纪念日");
        }
        // Hidden until a load finishes with zero items; LoadBirthdayTask.onPostExecute toggles it.
        noBirthdayLayout = (RelativeLayout) view.findViewById(R.id.noBirthdayTips);
        noBirthdayLayout.setVisibility(View.GONE);
        noBirthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the combined editor on index 1 for birthdays or 2 for memorial days,
                // seeded with the current time. It is the same intent as onCreateClickListener,
                // except that the activity is found from the tapped view.
                Intent intent = new Intent(getActivity(), AllEdit.class);
                if (isBirthdayList) {
                    intent.putExtra("index", 1);
                } else {
                    intent.putExtra("index", 2);
                }
                intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
                intent.putExtra("isFromBirthdayList", true);
                ActivityUtils.findActivity(v).startActivityForResult(intent, 123);
                getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.hold_still);
            }
        });

        isShowLoading = true;
        //注册监听者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);

        intentFilter.addAction("com.telsatec.compass.action.birthday.update");
        getContext().registerReceiver(refreshReceiver, intentFilter);
        return view;
    }

    @Override
    public View initView() {
        // Returns no view; the layout is built in onCreateView instead.
        return null;
    }

    @Override
    public void initData() {
        // Starts a full reload; the new rows appear only once onPostExecute has run.
        new LoadBirthdayTask(getContext()).execute();
    }

    @Override
    public void onDestroy() {
        // Unregisters only when onCreateView has set view, because registration happens in that
        // same path. Unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (view != null) {
            getContext().unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    /**
     * 读取数据列表的任务
     */
    public class LoadBirthdayTask extends ProgressTask<Integer, Integer, Integer> {
        public LoadBirthdayTask(Context context) {
            super(context);
            setShowDialog(false);
        }

        @Override
        public Integer doInBackground(Integer... params) {
            // Rebuilds tmpBirthdayList. The null result is ignored by onPostExecute, which only
            // needs the list.
            fetchAllBirthdayItem();
            return null;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The new items replace the old ones only here, right before notifyDataSetChanged, so
            // the list the adapter reads and the rows it has drawn change together.
            birthdayList.clear();
            birthdayList.addAll(tmpBirthdayList);
            adapter.notifyDataSetChanged();
            // An empty result shows the tips layout, which opens the editor when tapped.
            if (birthdayList.size() == 0) {
                noBirthdayLayout.setVisibility(View.VISIBLE);
            } else {
                noBirthdayLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Draws one row per BirthdayItem in birthdayList. getItemId returns only the position, so the
     * click listener takes the record id from the item itself.
     */
    public class BirthdayAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;
        /**
         * Read by the memorial-day branch of getView to count the days since the row's date.
         */
        public Calendar calendar;

        public BirthdayAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            calendar = Calendar.getInstance();
        }


        /**
         * Caches the row's sub-views in the view tag, so a recycled row skips the findViewById
         * calls.
         */
        public class ViewHolder {
            public TextView nameView;
            public TextView dateView;
            public TextView detailView;
            public LinearLayout arrowLayout;
            public TextView statusView;
            public TextView countView;
            public TextView unitView;
            public TextView badgeView;
        }


        @Override
        public BirthdayItem getItem(int position) {
            return birthdayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return birthdayList.size();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh holder is built on every call, but for a recycled row it is replaced by the
            // one stored in the tag.
            ViewHolder holder = new ViewHolder();
            View view = null;

            if (convertView == null) {
                // Inflating with a null parent means the layout_* attributes of the row's root are
                // not applied against the ListView.
                view = inflater.inflate(R.layout.birthday_list_item, null);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                ImageView avatar = (ImageView) view.findViewById(R.id.avatar);

                holder.dateView = (TextView) view.findViewById(R.id.date);
                holder.detailView = (TextView) view.findViewById(R.id.detail);
                holder.arrowLayout = (LinearLayout) view.findViewById(R.id.right);
                holder.statusView = (TextView) view.findViewById(R.id.status);
                holder.countView = (TextView) view.findViewById(R.id.count);
                holder.unitView = (TextView) view.findViewById(R.id.unit);
                holder.badgeView = (TextView) view.findViewById(R.id.badge);
                view.setTag(holder);
            } else {
                view = convertView;

                holder = (ViewHolder) view.getTag();
            }

            BirthdayItem item = getItem(position);


            // Picks the background by position so the list reads as one rounded block. A single
            // row gets the full shape. With 3 rows, position 0 gets the top shape, 1 the middle
            // shape and 2 the bottom shape.
            if (getCount() == 1) {
                //一个
                view.setBackgroundResource(R.drawable.birthday_list_item_bg);
            } else {
                if (position == 0) {
                    //第一个
                    view.setBackgroundResource(R.drawable.birthday_list_item_top_bg);
                } else if (position == birthdayList.size() - 1) {
                    //最后一个
                    view.setBackgroundResource(R.drawable.birthday_list_item_bottom_bg);
                } else {
                    view.setBackgroundResource(R.drawable.birthday_list_item_mid_bg);
                }
            }
            // The name is trimmed and then cut by truncateToWidth with a width of 10.
            holder.nameView.setText(TextLengthUtils.truncateToWidth((item.name.trim()), 10));
            String date = null;
            // The date line shows the stored date in its own calendar, plus the same date in the
            // other calendar in parentheses. The parenthesised part is added only when year is
            // positive.
            if (item.isLunar) {
                String date_lunar = "";
                if (item.year > 0) {
                    // item.month is zero-based, as in Calendar, while toSolar takes and returns
                    // one-based months. Hence the +1 going in and the -1 coming out: a stored
                    // month of 0 goes in as 1, and a returned month of 3 is kept as 2.
                    int[] solar = LunarConverter.toSolar(item.year, item.month + 1, item.day);
                    int solarYear = solar[0];
                    int solarMonth = solar[1] - 1;
                    int solarDay = solar[2];
                    date_lunar = AgeCalculator.formatBirthdayText(context, solarYear, solarMonth, solarDay, !item.isLunar);
                    // Everything up to and including the first year character is cut away, so the
                    // bracketed date leaves out the year. substring(posi + 1) assumes that string
                    // is one character long.
                    int posi = date_lunar.indexOf(context.getResources().getString(R.string.birthday_year_char));
                    if (posi > -1) {
                        date_lunar = date_lunar.substring(posi + 1, date_lunar.length());
                    }
                    // calendar is shared by every row of this adapter and is set only when year is
                    // positive. Otherwise it keeps whatever date it held from the previous bind, or
                    // the time the adapter was created, so no memorial day count is shown.
                    calendar.set(solarYear, solarMonth, solarDay);
                }

                date = AgeCalculator.formatBirthdayText(context, item.year, item.month, item.day, item.isLunar);
                if (date_lunar != null && !date_lunar.equals("")) {
                    date = date + "(" + date_lunar + ")";
                }
            } else {
                String date_solar = "";
                if (item.year > 0) {
                    // The solar date is pinned to 09:00:00.000, so the lunar conversion depends
                    // only on the date and not on the time of day the row is drawn.
                    Calendar solarCal = Calendar.getInstance();
                    solarCal.set(item.year, item.month, item.day, 9, 0, 0);
                    solarCal.set(Calendar.MILLISECOND, 0);
                    LunarCalendar lunarCal = new LunarCalendar(solarCal);
                    int lunarYear = lunarCal.getYear();
                    int lunarMonth = lunarCal.getMonth();
                    int lunarDay = lunarCal.getDay();
                    date_solar = AgeCalculator.formatBirthdayText(context, lunarYear, lunarMonth, lunarDay, !item.isLunar);
                    // Same year-stripping as in the lunar branch, applied to the lunar counterpart
                    // of a solar date.
                    int posi = date_solar.indexOf(context.getResources().getString(R.string.birthday_year_char));
                    if (posi > -1) {
                        date_solar = date_solar.substring(posi + 1, date_solar.length());
                    }
                    // Moves the shared calendar to this row's date for the memorial-day count
                    // below; the month stays zero-based, as Calendar expects.
                    calendar.set(item.year, item.month, item.day);
                }
                date = AgeCalculator.formatBirthdayText(context, item.year, item.month, item.day, item.isLunar);
                if (date_solar != null && !date_solar.equals("")) {
                    date = date + "(" + date_solar + ")";
                }
            }
            holder.dateView.setText(date);


            // Birthday rows use detail for constellation and zodiac names derived from the solar
            // date, while memorial rows use it for the days elapsed.
            if (isBirthdayList) {//生日
                String constellation = "";
                String zodiac = "";
                if (item.isLunar) {
                    // A lunar date with no year cannot be converted to solar, so neither name is
                    // shown and detail stays empty.
                    if (item.year > 0) {
                        int[] solarResult = LunarConverter.toSolar(item.year, item.month + 1, item.day);
                        int solarYear = solarResult[0];
                        int solarMonth = solarResult[1] - 1;
                        int solarDay = solarResult[2];
                        int constellationResId = ConstellationHelper.getZodiacNameRes(solarMonth + 1, solarDay);
                        zodiac = context.getString(constellationResId);

                        int constellationResId2 = ConstellationHelper.getConstellationNameRes(context, ConstellationHelper.getConstellationIndex(context, solarYear, solarMonth + 1, solarDay));
                        constellation = context.getString(constellationResId2);
                    }
                } else {
                    if (item.year > 0) {
                        Calendar solarCal = Calendar.getInstance();
                        solarCal.set(item.year, item.month, item.day, 9, 0, 0);
                        solarCal.set(Calendar.MILLISECOND, 0);

                        // Both helpers take one-based months, so item.month is shifted by one.
                        int constellationResId = ConstellationHelper.getZodiacNameRes(item.month + 1, item.day);
                        zodiac = context.getString(constellationResId);

                        int constellationResId2 = ConstellationHelper.getConstellationNameRes(context, ConstellationHelper.getConstellationIndex(context, item.year, item.month + 1, item.day));
                        constellation = context.getString(constellationResId2);
                    } else {
                        int constellationResId = ConstellationHelper.getZodiacNameRes(item.month + 1, item.day);
                        zodiac = context.getString(constellationResId);
                    }
                }
                // The two names are joined with a comma when both exist. With only one, that one
                // appears alone, and with neither, detail is empty.
                String detail = "";
                if (constellation != null && !constellation.equals("")) {
                    detail = detail + constellation;

                }

                if (zodiac != null && !zodiac.equals("")) {
                    if (detail != null && !detail.equals("")) {
                        detail = detail + "," + zodiac;
                    } else {
                        detail = detail + zodiac;
                    }
                }
                holder.detailView.setText(detail);
            } else { //纪念日
                // Days between the birth date held in calendar and now. 0 shows the same-day text,
                // anything else shows the count. A year of 0 or less shows no count.
                int daysSince = DateUtil.daysBetween(calendar, Calendar.getInstance());
                String detail = item.year <= 0 ? "" : daysSince == 0 ? "纪念日当天" : "已经有" + daysSince + "天";
                holder.detailView.setText(detail);
            }

            // Wording for days left: 0, 1 and 2 use the today, tomorrow and day-after-tomorrow
            // strings. Any other value, for example 15, becomes "15" followed by the days-unit
            // string.
            String text = "";
            if (item.daysLeft == 0) {
                text = context.getString(R.string.birthday_today);
            } else if (item.daysLeft == 1) {
                text = context.getString(R.string.birthday_tomorrow);
            } else if (item.daysLeft == 2) {
                text = context.getString(R.string.birthday_after_tomorrow);
            } else {
                text = item.daysLeft + context.getString(R.string.birthday_days_unit);
            }

            String statusText = "";
            // For birthdays, the age text uses the current age on the day itself and the age at
            // the coming reminder on other days.
            if (isBirthdayList) {
                String yearText = "";
                if (item.daysLeft == 0) {
                    int age = AgeCalculator.calculateAgeNow(context, item.year, item.month, item.day, item.isLunar);
                    yearText = AgeCalculator.formatMonthsText(context, age);
                } else {
                    int age = AgeCalculator.calculateAgeAfterReminder(context, item.year, item.month, item.day, item.isLunar);
                    yearText = AgeCalculator.formatYearsText(context, age);
                }
                // When the age text is one of the two literal labels and the days text contains
                // the days_later string, that string is removed and the badge is shown. Otherwise
                // the label is appended to the days text.
                if (!StringUtils.isBlank(yearText) && (yearText.equals("生日") || yearText.equals("出生"))) {
                    if (text.contains(context.getResources().getString(R.string.days_later))) { //显示 badge
                        String statusStr = text.replace(context.getResources().getString(R.string.days_later), "");
                        statusText = statusStr;
                        holder.badgeView.setVisibility(View.VISIBLE);
                    } else {
                        statusText = text + yearText;
                        holder.badgeView.setVisibility(View.GONE);
                    }
                } else {
                    // For any other age text the same badge rule applies, but the age text itself
                    // is not added to the status.
                    if (text.contains(context.getResources().getString(R.string.days_later))) { //显示 badge
                        String statusStr = text.replace(context.getResources().getString(R.string.days_later), "");

                        statusText = statusStr;
                        holder.badgeView.setVisibility(View.VISIBLE);
                    } else {
                        statusText = text;
                        holder.badgeView.setVisibility(View.GONE);
                    }
                }
            } else {
                String yearText = "";
                // Memorial rows use SimpleAgeCalculator instead: a label on the day itself, and a
                // years-or-unknown text on other days.
                if (item.daysLeft == 0) {
                    int age = SimpleAgeCalculator.calculateAge(context, item.year, item.month, item.day, item.isLunar);
                    yearText = SimpleAgeCalculator.formatYearsLabel(context, age);
                } else {
                    int age = SimpleAgeCalculator.calculateAgeDays(context, item.year, item.month, item.day, item.isLunar);
                    yearText = SimpleAgeCalculator.formatYearsOrUnknown(context, age);
                }
                // The literal memorial label hides the badge and shows the days text unchanged.
                if (!StringUtils.isBlank(yearText) && yearText.equals("纪念日")) {
                    statusText = text;
                    holder.badgeView.setVisibility(View.GONE);
                } else {
                    if (text.contains(context.getResources().getString(R.string.days_later))) {//是否需要badge
                        String statusStr = text.replace(context.getResources().getString(R.string.days_later), "");
                        holder.badgeView.setVisibility(View.VISIBLE);
                        statusText = statusStr;
                    } else {
                        holder.badgeView.setVisibility(View.GONE);
                        statusText = text;
                    }
                }
            }


            holder.countView.setVisibility(View.VISIBLE);
            holder.unitView.setVisibility(View.VISIBLE);
            // On the day itself the count and unit are hidden. Otherwise they show
            // formatDateOffset and getWeekdayName for daysLeft.
            if (item.daysLeft == 0) {
                holder.countView.setVisibility(View.GONE);
                holder.unitView.setVisibility(View.GONE);
            } else {
                holder.countView.setVisibility(View.VISIBLE);
                holder.unitView.setVisibility(View.VISIBLE);
                holder.countView.setText(AgeCalculator.formatDateOffset(context, item.daysLeft));
                holder.unitView.setText(AgeCalculator.getWeekdayName(context, item.daysLeft));
            }

            holder.statusView.setText(statusText);
            int countColor = 0;
            // The count color steps by days left: up to 30 takes the first color, 31 to 90 the
            // second, and 91 or more the third. For example, 30 takes the first and 31 the second.
            // A negative value also takes the first.
            if (item.daysLeft <= 30) {
                countColor = 0xFFFF747A;
            } else if (item.daysLeft <= 90) {
                countColor = 0xFFFFBB00;
            } else {
                countColor = 0xFF4FC1D0;
            }
            holder.countView.setTextColor(countColor);
            holder.unitView.setTextColor(countColor);

            // Rows whose days left is not 0 have any click listener on the arrow area removed.
            if (item.daysLeft != 0) {
                holder.arrowLayout.setOnClickListener(null);
            }

            return view;
        }
    }


    /**
     * 取得所有生日数据
     */
    private void fetchAllBirthdayItem() {
        // Starts from an empty list so reloads do not append duplicates.
        tmpBirthdayList.clear();
        // One Calendar is taken before the loop and passed to every day counter, so all items are
        // measured from the same instant.
        Calendar cal = Calendar.getInstance();
        List<RecordInfo> birthdays = this.birthdayService.getAllBirthdays();
        for(RecordInfo r : birthdays) {
            if (isBirthdayList) {
                // Only records with a positive rank, which becomes item.day, are kept; weight 0
                // marks a birthday.
                if (r.getRank() > 0 && r.getWeight() == 0) {
                    BirthdayItem item = new BirthdayItem();
                    item.id = r.getSerial();
                    item.name = r.getLabel();
                    item.sortName = item.name;
                    r.getVersion();
                    // Status "L" in either case marks a lunar date; any other value is treated as
                    // solar.
                    item.isLunar = r.getStatus().equalsIgnoreCase("L");
                    // Field mapping: priority is the year, retries the zero-based month and rank
                    // the day.
                    item.year = r.getPriority();
                    item.month = r.getRetries();
                    item.day = r.getRank();
                    AgeCalculator.isDailyReminder(r);

                    BirthdayDayCounter dayCounter =
                            new BirthdayDayCounter(this.getContext(), cal, r);

                    // daysLeft comes from BirthdayDayCounter for this record, measured from cal.
                    // Both the sort and the row colors depend on it.
                    item.daysLeft = dayCounter.getDaysUntil();
                    tmpBirthdayList.add(item);
                }
            } else  {
                // Same conversion for memorial days, which carry weight 1. Records with any other
                // weight appear in neither list.
                if (r.getRank() > 0 && r.getWeight() == 1) {
                    BirthdayItem item = new BirthdayItem();
                    item.id = r.getSerial();
                    item.name = r.getLabel();
                    item.sortName = item.name;
                    r.getVersion();
                    item.isLunar = r.getStatus().equalsIgnoreCase("L");
                    item.year = r.getPriority();
                    item.month = r.getRetries();
                    item.day = r.getRank();
                    AgeCalculator.isDailyReminder(r);

                    BirthdayDayCounter dayCounter =
                            new BirthdayDayCounter(this.getContext(), cal, r);

                    item.daysLeft = dayCounter.getDaysUntil();
                    tmpBirthdayList.add(item);
                }
            }
        }

        // The stored sort way applies only to birthdays, and a value other than the two known ones
        // leaves the load order. Memorial days are always sorted by days left. Collections.sort is
        // stable, so ties keep the order returned by getAllBirthdays.
        int sortWay = getContext().getSharedPreferences(SHARED_PREFERENCES_BIRTHDAY, Context.MODE_PRIVATE).getInt(BIRTHDAY_SORT_WAY, BIRTHDAY_SORT_BY_LEFT_DAY);
        if (isBirthdayList) {
            if (sortWay == BIRTHDAY_SORT_BY_LEFT_DAY) {
                Collections.sort(tmpBirthdayList, compareByLeftDay);
            } else if (sortWay == BIRTHDAY_SORT_BY_NAME) {
                Collections.sort(tmpBirthdayList, compareByName);
            }
        } else {
            Collections.sort(tmpBirthdayList, compareByLeftDay);
        }
    }


    /**
     * Data for one list row, copied from a RecordInfo. sortName starts equal to name and is the
     * key used by compareByName.
     */
    public class BirthdayItem {
        public long id;
        public String name;
        public String sortName;
        public boolean isLunar;
        public int year;
        public int month;
        public int day;
        public int daysLeft;
    }

    /**
     * 按日期排序
     */
    public Comparator<BirthdayItem> compareByLeftDay = new Comparator<BirthdayItem>() {
        @Override
        public int compare(BirthdayItem left, BirthdayItem right) {
            // Ascending by daysLeft, so the nearest date comes first. The explicit comparison
            // avoids the overflow a subtraction could hit with extreme values.
            return left.daysLeft == right.daysLeft ? 0 : (left.daysLeft > right.daysLeft ? 1 : -1);
        }
    };

    /**
     * 按名字排序
     */
    public Comparator<BirthdayItem> compareByName = new Comparator<BirthdayItem>() {
        @Override
        public int compare(BirthdayItem left, BirthdayItem right) {
            // String.compareTo orders by UTF-16 code units and is case-sensitive. Uppercase Latin
            // names therefore sort before lowercase ones, and Chinese names follow code-point
            // order rather than pronunciation.
            return left.sortName.compareTo(right.sortName);
        }
    };


    /**
     * 监听生日/纪念日变化更新相应时间的广播者
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The app's own update action triggers a reload at once.
            if (intent.getAction().equals("com.telsatec.compass.action.birthday.update")) {
                isShowLoading = false;
                // Birthdayfragment.this.new binds the inner task to this fragment, the same as the
                // plain new used for the midnight tick. The receiver's context is passed on to the
                // task.
                Birthdayfragment.this.new LoadBirthdayTask(context).execute();
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                //每分钟一次，零点零分时重新加载生日数据
                Calendar calendar = Calendar.getInstance();
                // TIME_TICK arrives every minute, and only the tick at 00:00 reloads. Days left
                // thus roll over at midnight without a reload on every tick.
                if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0)
                    new LoadBirthdayTask(context).execute();
            } else {
                // The remaining actions are the time, time-zone and date changes, each of which
                // can shift days left, so each triggers a reload.
                isShowLoading = false;
                Birthdayfragment.this.new LoadBirthdayTask(context).execute();

            }
        }
    }

    //创建按钮点击监听
    public View.OnClickListener onCreateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // Opens the combined editor at index 1 for a birthday or 2 for a memorial day, with
            // request code 123. The activity is found from the fragment's root view rather than
            // from the tapped view.
            Intent intent = new Intent(getActivity(), AllEdit.class);
            if (isBirthdayList) {
                intent.putExtra("index", 1);
            } else {
                intent.putExtra("index", 2);
            }
            intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
            intent.putExtra("isFromBirthdayList", true);
            ActivityUtils.findActivity(view).startActivityForResult(intent, 123);
            // overridePendingTransition takes effect only when called right after starting the
            // activity, so it follows the start call.
            getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.hold_still);

            if (isBirthdayList) {
                StatService.onEvent(getContext(), "BirthdayActivity", "点击创建生日");
            } else {
                StatService.onEvent(getContext(), "BirthdayActivity", "点击创建纪念日");
            }
        }
    };


    public AdapterView.OnItemClickListener onListClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StatService.onEvent(getContext(), "BirthdayActivity", "生日列表条目点击打开生日");
            // The clicked item comes from the adapter through getItemAtPosition. Its record id,
            // not the position, tells the editor which record to open.
            BirthdayItem item = (BirthdayItem) parent.getItemAtPosition(position);

            Intent intent = new Intent();
            if (isBirthdayList) {
                intent.setClass(getContext(), EditBirthdayActivity.class);
            } else {
                intent.setClass(getContext(), EditMemorialActivity.class);
            }

            intent.putExtra("id", item.id);
            intent.putExtra("isFromBirthdayList", true);
            // Started from the fragment with BIRTHDAY_REQUEST, so the result is delivered to this
            // fragment's onActivityResult.
            startActivityForResult(intent, BIRTHDAY_REQUEST);
        }
    };

    public View.OnClickListener onMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            //点击就判断一下
            if (isBirthdayList) {
                StatService.onEvent(getContext(), "BirthdayActivity", "生日菜单-创建生日");
                intent.setClass(getContext(), EditBirthdayActivity.class);
                intent.putExtra("startTime", Calendar.getInstance().getTimeInMillis());
            } else {
                StatService.onEvent(getContext(), "BirthdayActivity", "生日菜单-创建纪念日");
                intent.setClass(getContext(), EditMemorialActivity.class);
                intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
            }
            intent.putExtra("isFromBirthdayList", true);
            startActivityForResult(intent, BIRTHDAY_REQUEST);
        }
    };

    public View.OnClickListener onBackClikcListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back icon only logs an event.
            StatService.onEvent(getContext(), "BirthdayActivity", "回退");
        }
    };

    public MenuDialog.MenuDialogListener onMenuDialogListener = new MenuDialog.MenuDialogListener() {
        @Override
        public void onSortByTime(MenuDialog menuDialog) {
            StatService.onEvent(getContext(), "BirthdayActivity", "生日菜单-时间排序");
            // commit writes synchronously, so the new sort way is stored before the reload reads
            // it in fetchAllBirthdayItem.
            SharedPreferences.Editor editor = getContext().getSharedPreferences(SHARED_PREFERENCES_BIRTHDAY, Context.MODE_PRIVATE).edit();
            editor.putInt(BIRTHDAY_SORT_WAY, BIRTHDAY_SORT_BY_LEFT_DAY);
            editor.commit();
            new LoadBirthdayTask(getContext()).execute();
        }

        @Override
        public void onSortByName(MenuDialog menuDialog) {
            StatService.onEvent(getContext(), "BirthdayActivity", "生日菜单-名称排序");
            // Same as onSortByTime, but stores sort by name.
            SharedPreferences.Editor editor = getContext().getSharedPreferences(SHARED_PREFERENCES_BIRTHDAY, Context.MODE_PRIVATE).edit();
            editor.putInt(BIRTHDAY_SORT_WAY, BIRTHDAY_SORT_BY_NAME);
            editor.commit();
            new LoadBirthdayTask(getContext()).execute();
        }

        @Override
        public void onImport() {
            StatService.onEvent(getContext(), "BirthdayActivity", "生日菜单-导入生日");
            Intent intent = new Intent();
            intent.setClass(getContext(), ImportTypeActivity.class);
            // Plain startActivity, so no result comes back to this fragment.
            startActivity(intent);
        }

        @Override
        public void onDelete() {
            if (isBirthdayList) {
                StatService.onEvent(getContext(), "BirthdayActivity", "生日菜单-删除生日");
            } else {
                StatService.onEvent(getContext(), "BirthdayActivity", "生日菜单-删除纪念日");
            }
            Intent intent = new Intent();
            intent.setClass(getContext(), DeleteBirthdayActivity.class);
            // Tells the delete screen which list it acts on.
            intent.putExtra("isBirthdayList", isBirthdayList);
            startActivityForResult(intent, BIRTHDAY_REQUEST);
        }

        @Override
        public void onCreate() {
            // Builds the same intents as onMenuClickListener, for the menu's create entry.
            Intent intent = new Intent();
            //点击就判断一下
            if (isBirthdayList) {
                StatService.onEvent(getContext(), "BirthdayActivity", "生日菜单-创建生日");
                intent.setClass(getContext(), EditBirthdayActivity.class);
                intent.putExtra("startTime", Calendar.getInstance().getTimeInMillis());
            } else {
                StatService.onEvent(getContext(), "BirthdayActivity", "生日菜单-创建纪念日");
                intent.setClass(getContext(), EditMemorialActivity.class);
                intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
            }
            intent.putExtra("isFromBirthdayList", true);
            startActivityForResult(intent, BIRTHDAY_REQUEST);
        }
    };

    private void importForTheFirstUse() {
        SharedPreferences pre = getContext().getSharedPreferences(SHARED_PREFERENCES_BIRTHDAY, Context.MODE_PRIVATE);
        // A missing key counts as first use. The flag is cleared before the dialog appears, so the
        // prompt shows only once, whichever button is pressed.
        boolean firstUseFlag = pre.getInt(BIRTHDAY_FIRST_USE, BIRTHDAY_FIRST_USE_YES) == BIRTHDAY_FIRST_USE_YES;
        if (firstUseFlag) {
            SharedPreferences.Editor editor = pre.edit();
            editor.putInt(BIRTHDAY_FIRST_USE, BIRTHDAY_FIRST_USE_NO);
            editor.commit();
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getContext());
            builder.setTitle(R.string.exit_import_prompt);
            builder.setMessage(R.string.import_filter_title);
            // Confirming opens the import type screen and closes the dialog; cancelling only logs
            // the choice and closes it.
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StatService.onEvent(getContext(), "BirthdayActivity", "确认自动导入生日");
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ImportTypeActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StatService.onEvent(getContext(), "BirthdayActivity", "取消自动导入生日");
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Menu-item callbacks forward to onMenuDialogListener. The sort callbacks pass null because
     * those listener methods never use their MenuDialog argument.
     */
    public void onCreate(MenuItem item) {
        onMenuDialogListener.onCreate();
    }

    public void onSortByTime(MenuItem item) {
        onMenuDialogListener.onSortByTime(null);
    }

    public void onImport(MenuItem item) {
        onMenuDialogListener.onImport();
    }

    public void onDelete(MenuItem item) {
        onMenuDialogListener.onDelete();
    }

    public void onSortByName(MenuItem item) {
        onMenuDialogListener.onSortByName(null);
    }

    public void onClick(MenuItem item) {
        StatService.onEvent(getContext(), "点击生日菜单", "点击生日菜单");
        // Marks the active sort way in the submenu: item 3 is checked for sort by days left and
        // item 4 for sort by name, and each clears the other's icon. The memorial list leaves the
        // icons as they are.
        int sortWay = getContext().getSharedPreferences(SHARED_PREFERENCES_BIRTHDAY, Context.MODE_PRIVATE).getInt(BIRTHDAY_SORT_WAY, BIRTHDAY_SORT_BY_LEFT_DAY);
        if (isBirthdayList) {
            if (sortWay == BIRTHDAY_SORT_BY_LEFT_DAY) {
                item.getSubMenu().getItem(4).setIcon(null);
                item.getSubMenu().getItem(3).setIcon(R.drawable.birthday_menu_dialog_sort_checked);
            } else {
                item.getSubMenu().getItem(3).setIcon(null);
                item.getSubMenu().getItem(4).setIcon(R.drawable.birthday_menu_dialog_sort_checked);
            }
        }
    }
}
