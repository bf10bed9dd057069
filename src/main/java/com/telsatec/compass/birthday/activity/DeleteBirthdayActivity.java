/*
 * Lists birthday or memorial records with a check mark per row and deletes the checked ones after
 * a confirmation dialog. onCreate reads the isBirthdayList extra and builds the title bar,
 * selection buttons and list. It then starts LoadTask, which reads every record from
 * BirthdayManager, keeps those of the chosen kind, sorts them and copies them into the shared
 * items list that ItemAdapter renders. Row clicks and the select-all toggle flip each
 * BirthdayItem.checked flag and refresh the red count text through updateCount. Confirming the
 * delete runs DeleteTask, which removes each checked record by id, sets result code 3 and
 * finishes; any other exit leaves RESULT_CANCELED.
 */
package com.telsatec.compass.birthday.activity;

import almanac.LunarCalendar;
import almanac.LunarConverter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telsatec.compass.R;

import app.birthday3.BirthdayDayCounter;
import app.birthday3.BirthdayManager;
import app.calendar.AgeCalculator;
import app.calendar.ConstellationHelper;
import app.calendar.TextLengthUtils;
import app.ui.ConfirmDialog;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.ProgressTask;
import model.RecordInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the list kind, the rows and their check flags; every handler and both tasks work on the
 * items field declared here.
 */
public class DeleteBirthdayActivity extends AppCompatActivity {

    /**
     * 全选按钮
     */
    public boolean allSelected = false;

    /**
     * Rows shared by LoadTask (which replaces its contents), ItemAdapter (which reads it by
     * position) and every selection and delete handler.
     */
    public List<BirthdayItem> items = new ArrayList<BirthdayItem>();
    public ListView listView;


    /**
     * 选中条目数量
     */
    public TextView countView;

    /**
     * list显示数据库记录删除
     */
    public BirthdayManager database;

    /**
     * ture生日列表
     */
    public boolean isBirthdayList = true;
    /**
     * Checked count taken when the delete text is tapped; it fills the number in the confirm
     * message.
     */
    public int selectedCount ;

    /**
     * Marks the result as cancelled first, so leaving by the back arrow or system back reports
     * RESULT_CANCELED; only DeleteTask replaces it, with 3. Must run after setupViews, because
     * LoadTask's onPostExecute sets the adapter on listView.
     */
    public final void initData() {
        setResult(Activity.RESULT_CANCELED);
        database = BirthdayManager.getInstance(this);
        new LoadTask(this).execute(new Integer[0]);
    }

    public final void setupViews() {
        setupTitleBar();
        setupButtons();
        setupListView();
    }

    public final void setupListView() {
        listView = (ListView) findViewById(R.id.list);
        listView.setClickable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After the flip the whole list is rescanned, so the shown count always equals the
                // number of checked flags; e.g. checking a third row while two are checked shows
                // 3.
                ItemAdapter adapter = (ItemAdapter) parent.getAdapter();
                BirthdayItem item = adapter.getItem(position);
                item.checked = !item.checked;
                int count = 0;
                for (BirthdayItem i : items) {
                    if (i.checked) {
                        count++;
                    }
                }
                updateCount(count);
                adapter.notifyDataSetChanged();
            }
        });
        // No divider and a transparent cache colour hint; each row sets its own background in
        // getView.
        listView.setDivider(null);
        listView.setCacheColorHint(0);
    }

    public final void setupButtons() {
        countView = (TextView) findViewById(R.id.delete_count);
        // Shows zero selected until a row or button is pressed.
        updateCount(0);

        final Button toggleButton = (Button) findViewById(R.id.toggle_button);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag sets both the new check state of every row and the button label, which
                // names the opposite action.
                allSelected = !allSelected;

                if (allSelected) {
                    toggleButton.setText(R.string.title_select_none);
                    // Every row is checked, so the count ends equal to items.size().
                    int count = 0;
                    Iterator<BirthdayItem> i = items.iterator();
                    while (i.hasNext()) {
                        BirthdayItem item = i.next();
                        item.checked = true;
                        count++;
                    }
                    updateCount(count);

                    ItemAdapter adapter = (ItemAdapter) listView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    toggleButton.setText(R.string.title_select_all);
                    // Each flag is cleared before it is tested, so the count here stays 0.
                    int count = 0;
                    Iterator<BirthdayItem> i = items.iterator();
                    while (i.hasNext()) {
                        BirthdayItem item = i.next();
                        item.checked = false;
                        if (item.checked) {
                            count++;
                        }
                    }

                    updateCount(count);

                    ItemAdapter adapter = (ItemAdapter) listView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        final Button invertButton = (Button) findViewById(R.id.invert_button);
        // The invert button is hidden, but its handler is still set: each press flips every row
        // and counts the rows left checked, e.g. 2 of 5 checked becomes 3.
        invertButton.setVisibility(View.GONE);
        invertButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int count = 0;
                Iterator<BirthdayItem> i = items.iterator();
                while (i.hasNext()) {
                    BirthdayItem item = i.next();
                    item.checked = !item.checked;
                    if (item.checked) {
                        count++;
                    }
                }

                updateCount(count);

                ItemAdapter adapter = (ItemAdapter) listView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public final void deleteSelectedItems() {
        // Deletes record by record with the id copied from getSerial; the items list is not
        // updated because DeleteTask finishes the activity right after.
        Iterator<BirthdayItem> i = items.iterator();
        while (i.hasNext()) {
            BirthdayItem item = i.next();
            if (item.checked) {
                database.deleteBirthday(item.id);
            }
        }
    }

    public final void setupTitleBar() {
        TextView tv = (TextView) findViewById(R.id.title_bar_text);
        // The title names the list kind chosen by the isBirthdayList extra.
        if (isBirthdayList) {
            tv.setText(R.string.activity_title_delete_birthday);
        } else {
            tv.setText(R.string.activity_title_delete_memorial);
        }

        ImageView iv = (ImageView) findViewById(R.id.back_arrow);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //删除按钮
        tv = (TextView) findViewById(R.id.title_bar_right);
        // The right-hand title text serves as the delete button.
        tv.setText("删除");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts checked rows at tap time; with none checked a toast is shown instead of
                // the dialog.
                selectedCount = countSelectedItems();
                if (selectedCount > 0) {
                    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(DeleteBirthdayActivity.this);
                    builder.setTitle("温馨提示");
                    if (isBirthdayList) {
                        builder.setMessage(String.format(getString(R.string.format_delete_birthday_confirm), selectedCount));
                    } else {
                        builder.setMessage(String.format(getString(R.string.format_delete_memorial_confirm), selectedCount));
                    }
                    builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion starts only from the dialog's positive button.
                            new DeleteTask(DeleteBirthdayActivity.this).execute();
                        }
                    });

                    // The negative button's handler is empty, so cancelling deletes nothing.
                    builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                } else {
                    if (isBirthdayList) {
                        Toast.makeText(DeleteBirthdayActivity.this, R.string.toast_no_birthday_to_delete, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(DeleteBirthdayActivity.this, R.string.toast_no_memorial_to_delete, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Builds rows apart from the shared list: doInBackground fills the task's own items field, and
     * onPostExecute copies it into the activity's list, so the list the adapter reads is replaced
     * in one step at the end.
     */
    public class LoadTask extends ProgressTask<Integer, Integer, Integer> {

        public List<BirthdayItem> items = new ArrayList<BirthdayItem>();

        public LoadTask(Context context) {
            super(context);
            setMessage(R.string.dialog_message_loading);
        }

        @Override
        public Integer doInBackground(Integer... params) {
            items.clear();
            // One "today" instance is passed to every BirthdayDayCounter, so all rows count from
            // the same moment.
            Calendar today = Calendar.getInstance();
            List<RecordInfo> birthdays = database.getAllBirthdays();
            for (RecordInfo info : birthdays) {
                // Birthday rows need a positive getRank (used as the day) and getWeight 0;
                // memorial rows pass the same day test with getWeight 1; every other record is
                // skipped.
                if (isBirthdayList) {
                    if (info.getRank() > 0 && info.getWeight() == 0) {
                        BirthdayItem item = new BirthdayItem();
                        item.id = info.getSerial();
                        item.name = info.getLabel();
                        item.sortKey = "";
                        info.getVersion();
                        // A status of "L" in any letter case marks a lunar date; the month from
                        // getRetries is zero-based, as ItemAdapter passes it straight to
                        // Calendar.set and adds 1 for lunar conversion and zodiac lookup.
                        item.isLunar = info.getStatus().equalsIgnoreCase("L");
                        item.year = info.getPriority();
                        item.month = info.getRetries();
                        item.day = info.getRank();
                        item.checked = false;
                        BirthdayDayCounter daysUtil = new BirthdayDayCounter(DeleteBirthdayActivity.this, today, info);
                        // daysUntil is the key dateComparator sorts on.
                        item.daysUntil = daysUtil.getDaysUntil();
                        items.add(item);
                    }
                } else {
                    if (info.getRank() > 0 && info.getWeight() == 1) {
                        BirthdayItem item = new BirthdayItem();
                        item.id = info.getSerial();
                        item.name = info.getLabel();
                        item.sortKey = "";
                        info.getVersion();
                        item.isLunar = info.getStatus().equalsIgnoreCase("L");
                        item.year = info.getPriority();
                        item.month = info.getRetries();
                        item.day = info.getRank();
                        item.checked = false;
                        BirthdayDayCounter daysUtil = new BirthdayDayCounter(DeleteBirthdayActivity.this, today, info);
                        item.daysUntil = daysUtil.getDaysUntil();
                        items.add(item);
                    }
                }
            }
            // The "sortWay" preference picks the birthday order: 0 by days until the date, 1 by
            // sortKey, any other value keeps database order; memorial rows always sort by date.
            // Every sortKey is set to the empty string above, so all rows compare equal and the
            // stable Collections.sort keeps database order for 1 as well.
            int sortWay = getSharedPreferences("birthday", Context.MODE_PRIVATE).getInt("sortWay", 0);
            if (isBirthdayList) {
                if (sortWay == 0) {
                    // 根据date去排序
                    Collections.sort(items, dateComparator);
                } else if (sortWay == 1) {
                    // 根据sortKey去排序
                    Collections.sort(items, nameComparator);
                }
            } else {
                Collections.sort(items, dateComparator);
            }
            return null;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Clearing and refilling the same list object keeps the adapter, which reads
            // DeleteBirthdayActivity.this.items, pointed at the new rows.
            DeleteBirthdayActivity.this.items.clear();
            DeleteBirthdayActivity.this.items.addAll(items);

            ItemAdapter adapter = null;
            // The adapter is created on the first load only; later loads reuse it and just
            // refresh.
            if (listView.getAdapter() == null) {
                adapter = new ItemAdapter(DeleteBirthdayActivity.this);
                listView.setAdapter(adapter);
            } else {
                adapter = (ItemAdapter) listView.getAdapter();
            }

            adapter.notifyDataSetChanged();
        }

        public Comparator<BirthdayItem> dateComparator = new Comparator<BirthdayItem>() {
            public int compare(BirthdayItem c1, BirthdayItem c2) {
                // Soonest first: a row 3 days away against one 10 days away gives 3 - 10 = -7, so
                // it sorts before it.
                return c1.daysUntil - c2.daysUntil;
            }
        };
        public Comparator<BirthdayItem> nameComparator = new Comparator<BirthdayItem>() {
            public int compare(BirthdayItem c1, BirthdayItem c2) {
                return c1.sortKey.compareTo(c2.sortKey);
            }
        };
    }

    /**
     * Runs deleteSelectedItems under a deleting message, then reports result code 3 to the caller
     * and closes.
     */
    public class DeleteTask extends ProgressTask<Integer, Integer, Integer> {

        public DeleteTask(Context context) {
            super(context);
            setMessage(R.string.dialog_message_deleting);
        }

        @Override
        public Integer doInBackground(Integer... params) {
            deleteSelectedItems();
            return null;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Replaces the RESULT_CANCELED set in initData, so the caller can tell that records
            // were removed.
            setResult(3);
            finish();
        }
    }

    /**
     * Formats the count line for the current list kind and colours the count red. The digits are
     * located with indexOf on their decimal text, so the first place they appear in the message is
     * the one coloured; for count 12 the span starts where "12" first occurs.
     */
    public final void updateCount(int count) {
        String message;
        if (isBirthdayList) {
            message = String.format(getString(R.string.format_delete_birthday_count), count);
        } else {
            message = String.format(getString(R.string.format_delete_memorial_count), count);
        }
        int i = message.indexOf("" + count);
        int j = i + ("" + count).length();

        SpannableStringBuilder style = new SpannableStringBuilder(message);
        @SuppressLint("ResourceAsColor") ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#dc3c3c"));

        style.setSpan(foregroundColorSpan, j - ("" + count).length(), j + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countView.setText(style);
    }

    public final int countSelectedItems() {
        int count = 0;
        Iterator<BirthdayItem> i = items.iterator();
        while (i.hasNext()) {
            BirthdayItem item = i.next();
            if (item.checked) {
                count++;
            }
        }
        return count;
    }

    /**
     * One row: id is the record serial passed to deleteBirthday, month is zero-based, a year of 0
     * or less hides the converted date and the info text, and checked holds the selection.
     */
    public class BirthdayItem {
        public long id;
        public String name;
        public String sortKey;
        public boolean isLunar;
        public int year, month, day;
        public int daysUntil;
        public boolean checked;
    }

    /**
     * Renders the activity's items list; calendar is one instance shared by all rows and is set to
     * a row's solar date only when that row's year is positive.
     */
    public class ItemAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;
        public Calendar calendar;

        @SuppressLint("CutPasteId")
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;

            // A new row is inflated and its views cached in a ViewHolder tag; a recycled row
            // reuses the cached views.
            if (convertView == null) {
                view = inflater.inflate(R.layout.activity_delete_items, null);
                holder = new ViewHolder();
                holder.checkIcon = view.findViewById(R.id.check_icon);
                holder.nameView = view.findViewById(R.id.name);
                @SuppressLint("WrongViewCast") ImageView ivicon = (ImageView) view.findViewById(R.id.schedule_icon);
                holder.dateView = view.findViewById(R.id.date);
                holder.infoView = view.findViewById(R.id.text_info);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            BirthdayItem item = getItem(position);
            if (item != null) {
                if (item.checked) {
                    holder.checkIcon.setBackgroundResource(R.drawable.btn_common_choice);
                } else {
                    holder.checkIcon.setBackgroundResource(R.drawable.btn_common_unchoice);
                }

                // A lone row gets the rounded board background; with several rows each uses the
                // list background.
                if (getCount() == 1) {
                    view.setBackgroundResource(R.drawable.bg_setting_white_radius_board);
                } else {
                    view.setBackgroundResource(R.drawable.bg_schedule_list_small);
                }

                // The trimmed name is passed to TextLengthUtils.truncateToWidth with 10 as the
                // limit.
                holder.nameView.setText(TextLengthUtils.truncateToWidth(item.name.trim(), 10));

                String text = "";
                String otherDateText = "";
                // Lunar rows show the lunar date followed by the solar date in parentheses. The
                // converter takes a 1-based month and returns year, month and day with a 1-based
                // month, hence +1 going in and -1 coming out; stored month 7 is passed as 8.
                if (item.isLunar) {
                    if (item.year > 0) {
                        int[] results = LunarConverter.toSolar(item.year, item.month + 1, item.day);
                        otherDateText = AgeCalculator.formatBirthdayText(context, results[0], results[1] - 1, results[2], !item.isLunar);
                        calendar.set(results[0], results[1] - 1, results[2]);
                    }
                    text = AgeCalculator.formatBirthdayText(context, item.year, item.month, item.day, item.isLunar);
                    if (otherDateText != null && !otherDateText.equals("")) {
                        text = text + "(" + otherDateText + ")";
                    }
                } else {
                    if (item.year > 0) {
                        Calendar c = Calendar.getInstance();
                        // The time is pinned at 09:00:00.000 so the lunar conversion does not
                        // depend on the current time of day; solar rows then show the solar date
                        // with the lunar one in parentheses.
                        c.set(item.year, item.month, item.day, 9, 0, 0);
                        c.set(Calendar.MILLISECOND, 0);
                        LunarCalendar lunarCalendar = new LunarCalendar(c);
                        otherDateText = AgeCalculator.formatBirthdayText(context, lunarCalendar.getYear(), lunarCalendar.getMonth(), lunarCalendar.getDay(),
                                !item.isLunar);
                        calendar.set(item.year, item.month, item.day);
                    }
                    text = AgeCalculator.formatBirthdayText(context, item.year, item.month, item.day, item.isLunar);
                    if (otherDateText != null && !otherDateText.equals("")) {
                        text = text + "(" + otherDateText + ")";
                    }
                }
                holder.dateView.setText(text);
                // Birthday rows show constellation and zodiac; memorial rows show the days
                // elapsed.
                if (isBirthdayList) {
                    String zodiac = "";
                    String constellation = "";
                    if (item.isLunar) {
                        if (item.year > 0) {
                            int[] results = LunarConverter.toSolar(item.year, item.month + 1, item.day);
                            zodiac = context.getString(ConstellationHelper.getZodiacNameRes(results[1], results[2]));
                            constellation = context.getString(ConstellationHelper.getConstellationNameRes(context, ConstellationHelper.getConstellationIndex(context, results[0], results[1], results[2])));
                        }
                    } else {
                        if (item.year > 0) {
                            Calendar c = Calendar.getInstance();
                            c.set(item.year, item.month, item.day, 9, 0, 0);
                            c.set(Calendar.MILLISECOND, 0);
                            // Zodiac lookup takes a 1-based month, so the zero-based month gets
                            // +1.
                            zodiac = context.getString(ConstellationHelper.getZodiacNameRes(item.month + 1, item.day));
                            constellation = context.getString(ConstellationHelper.getConstellationNameRes(context, ConstellationHelper.getConstellationIndex(context, item.year, item.month + 1, item.day)));
                        } else {
                            // Without a year only the zodiac, which needs month and day alone, is
                            // shown.
                            zodiac = context.getString(ConstellationHelper.getZodiacNameRes(item.month + 1, item.day));
                        }
                    }

                    // Joins the parts as constellation,zodiac; an empty part is left out along
                    // with its comma.
                    String info = "";
                    if (constellation != null && !constellation.equals("")) {
                        info = "" + constellation;
                    }
                    if (zodiac != null && !zodiac.equals("")) {
                        if (info != null && !info.equals("")) {
                            info = info + ",";
                        }
                        info = info + zodiac;
                    }
                    holder.infoView.setText(info);
                } else {
                    String info;
                    // Days from the row's solar date to now. Without a year nothing is shown; 0
                    // shows the on-the-day text; otherwise "已经有N天" is shown.
                    int diff = DateUtil.daysBetween(calendar, Calendar.getInstance());
                    // calendar is set only for positive years, so with a year of 0 or less it may
                    // still hold another row's date; testing the year first keeps that diff from
                    // being shown.
                    if (item.year <= 0) {
                        info = "";
                    } else if (diff == 0) {
                        info = "纪念日当天";
                    } else {
                        info = "已经有";
                        info += diff + "天";
                    }
                    holder.infoView.setText(info);
                }
            }
            return view;
        }

        /**
         * The shared calendar starts at the current time and is overwritten per row in getView.
         */
        public ItemAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.calendar = Calendar.getInstance();
        }

        public int getCount() {
            return items.size();
        }

        public BirthdayItem getItem(int position) {
            return items.get(position);
        }

        /**
         * Row ids are just positions; deletion uses BirthdayItem.id instead.
         */
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public ImageView checkIcon;
            public TextView nameView;
            public TextView dateView;
            public TextView infoView;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extra must be read before setupViews, since the title, count text and confirm
        // messages all branch on isBirthdayList; without the extra the birthday list opens.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_birthday);
        AppUtils.setStatusBarStyle(this, 0, true);
        isBirthdayList = getIntent().getBooleanExtra("isBirthdayList", true);
        setupViews();
        initData();
    }
}
