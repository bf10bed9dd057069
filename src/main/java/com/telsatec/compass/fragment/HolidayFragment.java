/*
 * Shows a list of public holidays, first from one of two embedded JSON arrays and then from a
 * server fetch that can replace it. onCreateView inflates and binds the layout once, wires the
 * RecyclerView to an adapter that shares the holidayItems list, then calls initHolidayData and
 * checkUpdateHolidayData in that order, so the embedded list is on screen before any network
 * answer. checkUpdateHolidayData compares the year held in CalendarPreferences with the current
 * date to decide which years getHolidayData requests. Each accepted response is stored through the
 * preferences and HolidayManager, then handed to fromJSON, which rebuilds the shared list and
 * refreshes the adapter.
 */
package com.telsatec.compass.fragment;

import android.text.TextUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telsatec.compass.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import settings.CalendarPreferences;

import adapter.HolidayAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AesCipher;
import app.util.DateUtil;
import app.util.FileUtil;
import app.util.ThemeResources;

import app.weather.FetchTask;

import app.ui.BaseFragment;

import almanac3.AlmanacInfo;
import almanac3.HolidayManager;

public class HolidayFragment extends BaseFragment {
    @BindView(R.id.layout)
    public RelativeLayout layout;
    @BindView(R.id.text_title)
    public TextView titleText;

    public RecyclerView recyclerView;
    /**
     * Built over holidayItems itself, so fromJSON only has to change that list and call
     * notifyDataSetChanged for the rows to follow.
     */
    public HolidayAdapter holidayAdapter;
    public ThemeResources themeUtils;

    public CalendarPreferences preferences;
    public View view;
    /**
     * Embedded array in the shape fromJSON reads: objects with id, name, startDate, range,
     * exchange and days. initHolidayData uses it when daysBetween from its trigger date to now is
     * negative.
     */
    public String holidayJson = "[{" +
            "\t\"id\":\"2023-01-01\"," +
            "\t\"name\":\"元旦\"," +
            "\t\"startDate\":\"2022-12-31\"," +
            "\t\"range\":\"12月31日" + "-" + "1月2日\"," +
            "\t\"exchange\":\"无调休\"," +
            "\t\"days\":3" +
            "},{" +
            "\t\"id\":\"2023-01-21\"," +
            "\t\"name\":\"春节\"," +
            "\t\"startDate\":\"2023-01-21\"," +
            "\t\"range\":\"1月21日" + "-" + "1月27日\"," +
            "\t\"exchange\":\"1月28日（星期六）、1月29日（星期日）上班\"," +
            "\t\"days\":7" +
            "},{" +
            "\t\"id\":\"2023-04-05\"," +
            "\t\"name\":\"清明节\"," +
            "\t\"startDate\":\"2023-04-05\"," +
            "\t\"range\":\"4月" + "5日\"," +
            "\t\"exchange\":\"无调休\"," +
            "\t\"days\":1" +
            "},{" +
            "\t\"id\":\"2023-05-01\"," +
            "\t\"name\":\"劳动节\"," +
            "\t\"startDate\":\"2023-04-30\"," +
            "\t\"range\":\"4月29日" + "-" + "5月4日\"," +
            "\t\"exchange\":\"4月23日（星期日）、5月6日（星期六）上班。\"," +
            "\t\"days\":5" +
            "},{" +
            "\t\"id\":\"2023-06-22\"," +
            "\t\"name\":\"端午节\"," +
            "\t\"startDate\":\"2023-06-22\"," +
            "\t\"range\":\"6月22日" + "-" + "6月24日\"," +
            "\t\"exchange\":\"6月25（星期日）上班\"," +
            "\t\"days\":3" +
            "},{" +
            "\t\"id\":\"2023-09-29\"," +
            "\t\"name\":\"中秋节、国庆节\"," +
            "\t\"startDate\":\"2023-09-29\"," +
            "\t\"range\":\"9月29日" + "-" + "10月6日\"," +
            "\t\"exchange\":\"10月7日（星期六）、10月8日（星期日）上班\"," +
            "\t\"days\":8" +
            "}]";
    /**
     * Embedded array that initHolidayData uses when daysBetween from its trigger date to now is
     * zero or more; it is passed to fromJSON together with a fixed year label.
     */
    public String nextHolidayJson = "[{" +
            "\t\"id\":\"2023-01-01\"," +
            "\t\"name\":\"元旦\"," +
            "\t\"startDate\":\"2022-12-31\"," +
            "\t\"range\":\"12月31日" + "-" + "1月2日\"," +
            "\t\"exchange\":\"无调休\"," +
            "\t\"days\":3" +
            "},{" +
            "\t\"id\":\"2023-01-21\"," +
            "\t\"name\":\"春节\"," +
            "\t\"startDate\":\"2023-01-21\"," +
            "\t\"range\":\"1月21日" + "-" + "1月27日\"," +
            "\t\"exchange\":\"1月28日（星期六）、1月29日（星期日）上班\"," +
            "\t\"days\":7" +
            "},{" +
            "\t\"id\":\"2023-04-05\"," +
            "\t\"name\":\"清明节\"," +
            "\t\"startDate\":\"2023-04-05\"," +
            "\t\"range\":\"4月" + "5日\"," +
            "\t\"exchange\":\"无调休\"," +
            "\t\"days\":1" +
            "},{" +
            "\t\"id\":\"2023-05-01\"," +
            "\t\"name\":\"劳动节\"," +
            "\t\"startDate\":\"2023-04-30\"," +
            "\t\"range\":\"4月29日" + "-" + "5月4日\"," +
            "\t\"exchange\":\"4月23日（星期日）、5月6日（星期六）上班。\"," +
            "\t\"days\":5" +
            "},{" +
            "\t\"id\":\"2023-06-22\"," +
            "\t\"name\":\"端午节\"," +
            "\t\"startDate\":\"2023-06-22\"," +
            "\t\"range\":\"6月22日" + "-" + "6月24日\"," +
            "\t\"exchange\":\"6月25（星期日）上班\"," +
            "\t\"days\":3" +
            "},{" +
            "\t\"id\":\"2023-09-29\"," +
            "\t\"name\":\"中秋节、国庆节\"," +
            "\t\"startDate\":\"2023-09-29\"," +
            "\t\"range\":\"9月29日" + "-" + "10月6日\"," +
            "\t\"exchange\":\"10月7日（星期六）、10月8日（星期日）上班\"," +
            "\t\"days\":8" +
            "}]";

    /**
     * Shared with holidayAdapter and refilled in place by fromJSON, so the adapter keeps reading
     * the same list object.
     */
    public List<AlmanacInfo> holidayItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field across view re-creation. A cached view is first detached
        // from its old parent, since Android throws IllegalStateException when a view that still
        // has a parent is added to another. Returning early also means binding, adapter setup and
        // the holiday load run once per fragment instance.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.fragment_holiday, container, false);
        // Must run before initHolidayData, which writes to titleText.
        ButterKnife.bind(this, view);
        preferences = new CalendarPreferences(getContext());
        themeUtils = new ThemeResources(getContext());
        holidayAdapter = new HolidayAdapter(getContext(), holidayItems);
        recyclerView = view.findViewById(R.id.rv_holiday);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(holidayAdapter);
        // Embedded data is shown first; the fetch started next may replace it when its answer
        // arrives.
        initHolidayData();
        checkUpdateHolidayData();
        return view;
    }

    private void checkUpdateHolidayData() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the +1 gives 1 to 12 and the checks below mean November
        // and December.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        // Zero means no year stored yet. Example with current year Y: stored 0 in November fetches
        // Y and, if Y+1 is not a key of the holiday_desc_key map, Y+1; stored Y in December
        // fetches only Y+1 under the same key check; stored below Y fetches Y; a stored value
        // above Y fetches nothing.
        int oldVersion = preferences.getHolidayVersion();

        if (oldVersion == 0) {
            //首次调取
            getHolidayData(currentYear);
            if (currentMonth == 11 || currentMonth == 12) {
                //获取下一年数据
                Calendar calendarNext = Calendar.getInstance();
                calendarNext.add(Calendar.YEAR, 1);
                int nextYear = calendarNext.get(Calendar.YEAR);
                String nextYearText = String.valueOf(nextYear);
                // A null map is treated as empty, so the next year is then requested.
                Map<String, String> holidayYears = HolidayManager.loadPrefMap(getContext(), "holiday_desc_key");
                if (holidayYears == null) {
                    holidayYears = new HashMap<>();
                }
                if (!holidayYears.containsKey(nextYearText)) {
                    getHolidayData(nextYear);
                }
            }
        } else if (oldVersion == currentYear) {
            if (currentMonth == 11 || currentMonth == 12) {
                //获取下一年数据
                Calendar calendarNext = Calendar.getInstance();
                calendarNext.add(Calendar.YEAR, 1);
                int nextYear = calendarNext.get(Calendar.YEAR);
                String nextYearText = String.valueOf(nextYear);
                Map<String, String> holidayYears = HolidayManager.loadPrefMap(getContext(), "holiday_desc_key");
                if (holidayYears == null) {
                    holidayYears = new HashMap<>();
                }
                if (!holidayYears.containsKey(nextYearText)) {
                    getHolidayData(nextYear);
                }
            }
        } else if (oldVersion < currentYear) {
            getHolidayData(currentYear);
        }
    }

    /**
     * The list is replaced only for a non-empty array, so an empty array leaves the shown entries
     * untouched. AlmanacInfo setters carry the holiday fields, and "days" is stored as a string,
     * e.g. 7 becomes "7".
     */
    private void fromJSON(String year, String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();
            if (length > 0) {
                holidayItems.clear();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws for an element that is not an object; the catch below
                    // then leaves the list cleared and partly refilled, and the adapter is not
                    // notified.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AlmanacInfo holidayItem = new AlmanacInfo();
                    // Missing keys come back from optString as empty strings and from optInt as 0,
                    // so an entry without days is stored as "0".
                    holidayItem.setLunarYear(jsonObject.optString("name"));
                    holidayItem.setSolarTerm(jsonObject.optString("startDate"));
                    holidayItem.setZodiac(jsonObject.optString("range"));
                    holidayItem.setGanZhi(jsonObject.optString("exchange"));
                    holidayItem.setLunarMonth(jsonObject.optString("id"));
                    holidayItem.setFestival(String.valueOf(jsonObject.optInt("days")));
                    holidayItems.add(holidayItem);
                }
                // The adapter gets the year label together with the new list, before the refresh.
                holidayAdapter.setYear(year);
                holidayAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getHolidayData(int year) {
        String yearText = String.valueOf(year);
        final FetchTask fetchTask = new FetchTask(getContext(), false, new FetchTask.FetchCallback() {
            @Override
            public void onSuccess(String result) {
                // A response is used only if any status field equals 200, code is 0, data is
                // present and data parses to a non-empty array; anything else returns without
                // touching the list or the preferences.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("status") && jsonObject.optInt("status") != 200) {
                            return;
                        }
                        // getInt throws JSONException for a non-numeric code, which the catch
                        // below handles like malformed JSON.
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 0
                                && jsonObject.has("data")) {
                            String data = jsonObject.optString("data");
                            if (!TextUtils.isEmpty(data)) {
                                if (new JSONArray(data).length() > 0) {
                                    Map<String, String> holidayYears = new HashMap<>();
                                    holidayYears.put(yearText, data);
                                    // The stored year is read when the response arrives, not when
                                    // the request was sent. A year is applied only if it is
                                    // greater, so when the current and the next year are both
                                    // requested and the next year's answer lands first, the
                                    // current year's answer is then dropped.
                                    int oldVersion = preferences.getHolidayVersion();
                                    if (year > oldVersion) {
                                        preferences.setHolDescYear(year);
                                        // The saved map holds just this year's entry.
                                        HolidayManager.savePrefMap(getContext(), "holiday_desc_key", holidayYears);
                                        fromJSON(yearText, data);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError() {
            }
        });
        // The endpoint is kept encrypted and decrypted with FileUtil.loadKey() at call time. The year
        // is sent as a "year=" parameter string.
        fetchTask.execute(AesCipher.decrypt("mgBIC8eAJQ5jdcrGMPeoWT6uWa2fMV2Q-e27SvSKCQKgcnmaJGdYle4wpDdjOFpG_1cBLyr1PkUQNQt48eBh6w", FileUtil.loadKey()), "year=" + yearText);
    }

    private void initHolidayData() {
        Calendar calendarTmp = Calendar.getInstance();
        // Only year, month and day are set, so the trigger keeps the current time of day before
        // daysBetween compares it with now.
        calendarTmp.set(2022, Calendar.OCTOBER, 8);
        Date triggerDate = calendarTmp.getTime();
        int days = DateUtil.daysBetween(triggerDate, Calendar.getInstance().getTime());
        // Zero or more selects nextHolidayJson with a visible title; a negative result hides the
        // title and uses holidayJson, each passed with its own fixed year label.
        if (days >= 0) {
            titleText.setText("2023年法定节假日");
            titleText.setVisibility(View.VISIBLE);
            // The emptiness guards skip fromJSON when a field has been set to null or empty,
            // leaving the list as it was.
            if (!TextUtils.isEmpty(nextHolidayJson)) {
                fromJSON(String.valueOf(2023), nextHolidayJson);
            }
        } else {
            titleText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(holidayJson)) {
                fromJSON(String.valueOf(2022), holidayJson);
            }
        }
    }
}
