/*
 * Loads birthdays in a background task from one of two sources, turns each [name, date text,
 * calendar flag] triple into a Birthday, and sorts the result by name. Sorting also flags entries
 * whose names are equal. The result goes to the listener through onItemsLoaded. A second task
 * writes the checked birthdays to BirthdayManager as RecordInfo records and reports through
 * onCountChanged. loadAll and loadFiltered store loadMode and the filter flags in outer fields
 * before starting LoadTask, because doInBackground reads them from there. The outer hasDuplicates
 * flag is shared by LoadTask and the comparator.
 */
package app.birthday3;

import android.content.Context;
import android.widget.Toast;

import com.telsatec.compass.R;

import app.util.ProgressTask;
import app.calendar.AgeCalculator;
import model.Birthday;
import model.RecordInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class BirthdayManager2
{
    /**
     * onItemsLoaded receives the load mode, the sorted outer list and the duplicate flag.
     * onCountChanged receives SaveTask's skippedCount.
     */
    public static interface BirthdayListener
    {
        public void onItemsLoaded(int loadMode, List<Birthday> items, boolean hasDuplicates);
        public void onCountChanged(int count);
    }

    private Context context;
    /**
     * 1 reads contacts through ContactBirthdayReader, and 2 scans schedules through
     * BirthdayScanner. Any other value yields an empty list.
     */
    private int      loadMode;
    private boolean  includeLunarLeapMonth;
    private boolean  includeLeapDay;
    private boolean  includeNamedBirthday;
    /**
     * Reset in doInBackground just before sorting and set to true by the comparator. onPostExecute
     * then passes it to the listener.
     */
    private boolean  hasDuplicates;

    /**
     * The same list instance is handed to the listener. Its contents are replaced only in
     * LoadTask.onPostExecute.
     */
    private List<Birthday> items     = new ArrayList<Birthday>();
    private BirthdayListener listener;

    public class LoadTask extends ProgressTask<Integer, Integer, Integer>
    {
        /**
         * Filled during doInBackground and copied into the outer list only in onPostExecute.
         */
        private List<Birthday> items  = new ArrayList<Birthday>();
        /**
         * Set when any date string throws while parsing. One toast is shown after the load,
         * however many entries failed.
         */
        public  boolean        hadError = false;

        public LoadTask(Context context)
        {
            super(context);
            setMessage(R.string.msg_importing);
        }

        @Override
        public Integer doInBackground(Integer...params)
        {
            items.clear();

            List<String[]> schedules = new ArrayList<String[]>();
            //导入通讯录
            if(loadMode == 1)
            {
                ContactBirthdayReader reader = ContactBirthdayReader.getInstance(BirthdayManager2.this.context);
                schedules.addAll(reader.readBirthdayContacts());
            }
            else if(loadMode == 2)
            {
                BirthdayScanner scanner = new BirthdayScanner(BirthdayManager2.this.context);
                schedules.addAll(scanner.collectBirthdays(includeLunarLeapMonth, includeLeapDay, includeNamedBirthday));
            }

            // Each triple holds the name at index 0, the date text at 1, and "S" or another
            // calendar flag at 2.
            for(String[] s: schedules)
            {
                // If parseDate throws, dates keeps these zeros, so month 0 makes the entry drop
                // out at the next check.
                int[] dates = new int[]{0, 0, 0};
                try
                {
                    dates = parseDate(s[1]);
                }
                catch(Exception e)
                {
                    hadError = true;
                    e.printStackTrace();
                }

                // 没有月份的日期不导入
                if(dates[1] != 0)
                {
                    Birthday birthday = new Birthday();
                    birthday.name = s[0];
                    birthday.type = 2; //生日
                    birthday.year = dates[0];
                    // The parsed month is 1-based and Birthday.month is 0-based. For example,
                    // "1990-03-15" gives year 1990, month 2 and day 15.
                    birthday.month = dates[1] - 1;
                    birthday.day = dates[2];
                    // Only "S", in any case, means solar. Every other flag, such as the scanner's
                    // "L", is stored as lunar.
                    birthday.lunar = !s[2].equalsIgnoreCase("S"); //"S" 为公历
                    birthday.checked = true;
                    birthday.changed = false;

                    this.items.add(birthday);
                }
            }

            // The flag must be cleared before sorting, because the comparator only ever sets it to
            // true during Collections.sort.
            hasDuplicates = false;
            Collections.sort(this.items, comparator);

            return null;
        }

        // 返回长度为3的数组，依次为日期年月日
        private int[] parseDate(String date)
        {
            //实例化array，0，0，0
            int[] array = new int[]{0, 0, 0};
            if(date != null)
            {
                if(date.contains("-"))
                {
                    //去除多余的-拼接一整个字符
                    if(date.contains("--")) date = date.replace("--", "");
                    // Removing "--" turns a year-less "--03-15" into "03-15". That splits into two
                    // parts and gives year 0, month 3 and day 15.
                    String[] array2 = date.split("-");
                    // Part counts other than 2 or 3 leave {0,0,0}, so the caller drops the entry
                    // without setting hadError.
                    if(array2.length == 3)
                    {
                        array[0] = Integer.valueOf(array2[0]);//年
                        array[1] = Integer.valueOf(array2[1]);//月
                        // Only the first two characters of the day part are kept. For example,
                        // "1990-03-15T00:00" gives day 15. Non-digit text makes Integer.valueOf
                        // throw, and the caller catches that.
                        if(array2[2].length()>2) {
                            array2[2] = array2[2].substring(0,2);
                        }
                        array[2] = Integer.valueOf(array2[2]);//日
                    } //长度为2，只有月日没有年
                    else if(array2.length == 2)
                    {
                        array[0] = 0;//0年
                        array[1] = Integer.valueOf(array2[0]);
                        if(array2[1].length()>2) {
                            array2[1] = array2[1].substring(0,2);
                        }
                        array[2] = Integer.valueOf(array2[1]);
                    }
                }
                else if(date.contains("/"))
                { //去除多余的/
                    // Same handling as the dash form, with "/" as the separator. For example,
                    // "1990/3/5" gives 1990, 3, 5, and "3/5" gives 0, 3, 5.
                    if(date.contains("//")) date = date.replace("//", "");
                    String[] array2 = date.split("/");
                    if(array2.length == 3)
                    {
                        array[0] = Integer.valueOf(array2[0]);
                        array[1] = Integer.valueOf(array2[1]);
                        if(array2[2].length()>2) {
                            array2[2] = array2[2].substring(0,2);
                        }
                        array[2] = Integer.valueOf(array2[2]);
                    } //长度为2，只有月日没有年
                    else if(array2.length == 2)
                    {
                        array[0] = 0;
                        array[1] = Integer.valueOf(array2[0]);
                        if(array2[1].length()>2) {
                            array2[1] = array2[1].substring(0,2);
                        }
                        array[2] = Integer.valueOf(array2[1]);
                    }
                }
            }

            // Null text, or text with neither "-" nor "/", returns all zeros.
            return array;
        }

        @Override
        public void onPostExecute(Integer result)
        {
            super.onPostExecute(result);

            // The outer list is cleared and refilled rather than reassigned, so a list reference
            // held by an earlier listener call sees the new contents.
            BirthdayManager2.this.items.clear();
            BirthdayManager2.this.items.addAll(items);

            // The listener is optional here and skipped when unset.
            if(BirthdayManager2.this.listener != null) BirthdayManager2.this.listener.onItemsLoaded(loadMode, BirthdayManager2.this.items, BirthdayManager2.this.hasDuplicates);

            if(hadError)
            {
                Context context = BirthdayManager2.this.context;
                Toast.makeText(context, R.string.msg_schedule_unparseable, Toast.LENGTH_LONG).show();
            }
        }
    }

    public class SaveTask extends ProgressTask<Integer, Integer, Integer>
    {
        /**
         * True when any checked item's year was reset to 0 for being out of range. It triggers
         * msg_year_invalid after saving.
         */
        private boolean  changed;
        private List<Birthday> items;
        /**
         * Counts the items for which updateBirthday returned false and addBirthday was called. The
         * count goes to onCountChanged.
         */
        int skippedCount = 0;

        public SaveTask(Context context)
        {
            super(context);
            setMessage(R.string.importing);
        }

        @Override
        public Integer doInBackground(Integer...params)
        {
            saveNewBirthdays();

            return null;
        }

        private void saveNewBirthdays()
        {
            // Without setItems, nothing is saved, and onPostExecute still reports a count of 0.
            if(items == null) return;

            changed = false;
            skippedCount = 0;
            // The caller's Birthday objects are modified in place: the year may be zeroed and the
            // name may be trimmed.
            for(Birthday item: items)
            {
                if(!item.checked) continue;
                // A nonzero year outside 1901 to 2048 becomes 0, meaning unknown. For example,
                // 1880 becomes 0 and 1990 is kept.
                if(item.year != 0 && (item.year < 1901 || item.year > 2048))
                {
                    item.year = 0;
                    changed = true;
                }
                // Longer suffixes are tried first, so "X的生日" becomes "X". Stripping "生日" first
                // would leave "X的".
                item.name = stripSuffix(item.name, "的生日");
                item.name = stripSuffix(item.name, "得生日");
                item.name = stripSuffix(item.name, "地生日");
                item.name = stripSuffix(item.name, "生日");

                RecordInfo record = new RecordInfo();
                // Each save uses a fresh random UUID as the title. Records are then told apart by
                // their label and date fields.
                record.setTitle(UUID.randomUUID().toString());
                record.setLabel(item.name);
                record.setVersion(item.type);
                record.setMode("n");
                record.setUpdatedDate(new Date());
                record.setDueDate(new Date());
                // Priority, retries and rank carry the year, 0-based month and day. Count is 1
                // only when the year is unknown.
                record.setPriority(item.year);//年
                record.setRetries(item.month);//月
                record.setRank(item.day);//日
                record.setCount(item.year==0? 1:0);//是否按月
                record.setNote("");
                if(item.lunar)
                {
                    record.setStatus("L");
                    // Lunar records get status "L" and a creation date from
                    // AgeCalculator.getSolarMillis. Solar records use getMillis with status "S".
                    record.setCreatedDate(new Date(AgeCalculator.getSolarMillis(getContext(), item.year, item.month, item.day)));
                }
                else {
                    record.setStatus("S");
                    record.setCreatedDate(new Date(AgeCalculator.getMillis(BirthdayManager2.this.context, item.year, item.month, item.day)));
                }

                // updateBirthday is tried first. Only when it returns false is the record added
                // and counted.
                if(!repository.updateBirthday(record)) {
                    skippedCount++;
                    repository.addBirthday(record);
                }
            }
        }

        private String stripSuffix(String s, String suffix)
        {
            // Removes the suffix once from the end. For example, "X生日" becomes "X" and "生日X" is
            // unchanged. A null s throws.
            return s.endsWith(suffix)? s.substring(0, s.length() - suffix.length()) : s;
        }

        @Override
        public void onPostExecute(Integer integer)
        {
            super.onPostExecute(integer);

            // The listener is called without a null check, so setListener must be called before a
            // save finishes.
            listener.onCountChanged(skippedCount);

            if(changed)
            {
                Toast.makeText(BirthdayManager2.this.context, R.string.msg_year_invalid, Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * The list is kept by reference, not copied, and must be set before execute.
         */
        public void setItems(List<Birthday> items)
        {
            this.items = items;
        }
    }

    /**
     * Obtained once in the constructor through BirthdayManager.getInstance and used by SaveTask
     * for both update and add.
     */
    private BirthdayManager repository;

    public BirthdayManager2(Context context)
    {
        this.context = context;
        this.repository = BirthdayManager.getInstance(context);
    }

    /**
     * Orders by name using String.compareTo. When names are equal, both items are marked duplicated
     * as a side effect.
     */
    private Comparator<Birthday> comparator = new Comparator<Birthday>()
    {
        @Override
        public int compare(Birthday o1, Birthday o2)
        {
            // Uses case-sensitive code-unit order, so "a" and "A" are not treated as duplicates. A
            // null name throws.
            int ret = o1.name.compareTo(o2.name);
            if(ret == 0)
            {
                o1.duplicated = true;
                o2.duplicated = true;
                // Writes the outer flag during the sort. onPostExecute reads that flag when it
                // calls the listener.
                hasDuplicates = true;
            }
            return ret;
        }
    };

    public void loadAll()
    {
        // Must be set before execute, because doInBackground reads loadMode from this object.
        loadMode = 1;

        LoadTask task = new LoadTask(context);
        task.execute();
    }

    public void loadFiltered(boolean includeLunarLeapMonth, boolean includeLeapDay,
                                    boolean includeNamedBirthday)
    {
        // The three flags are stored on the manager and passed to BirthdayScanner.collectBirthdays
        // during the load.
        loadMode = 2;
        this.includeLunarLeapMonth = includeLunarLeapMonth;
        this.includeLeapDay = includeLeapDay;
        this.includeNamedBirthday = includeNamedBirthday;

        LoadTask task = new LoadTask(context);
        task.execute();
    }

    /**
     * The items are saved in the background and mutated in place, as SaveTask describes.
     */
    public void saveItems(List<Birthday> items)
    {
        SaveTask task = new SaveTask(context);
        task.setItems(items);
        task.execute();
    }

    public void setListener(BirthdayListener listener)
    {
        this.listener = listener;
    }
}
