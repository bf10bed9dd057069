/*
 * Shows a grid of daily moon information for a city given by latitude and longitude, from today
 * through 28 days ahead, padded to full Monday-to-Sunday weeks. newInstance stores the coordinates
 * as arguments, and onActivityCreated reads them. ininData builds the list dates and picks today's
 * cell, and a DateAdapter2 shows dates in a RecyclerView laid out by setMonthStyle. A click on a
 * cell, and the first selection of today, are reported through OnMonthViewListener.
 */
package com.telsatec.compass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import astro.MoonInfo;

import com.telsatec.compass.R;
import com.telsatec.compass.entities.HorizontalPageLayoutManager;

import lunar.MoonInfoFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.weather.ui.DateAdapter2;

import app.util.AppUtils;
import app.util.DateUtil;
import app.util.StringUtils;

import app.ui.BaseFragment;

public class MoonMonthFragment extends BaseFragment {

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    public View view;
    public DateAdapter2 adapter;
    public OnMonthViewListener onMonthViewListener;
    /**
     * Formats and parses every date string in the lists, using the default locale.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Cells shown by the adapter: blank MoonInfo placeholders before and after the real days taken
     * from infos.
     */
    public List<MoonInfo> dates = new ArrayList<>();
    public int selectedPos = 0;
    /**
     * When 0, today's cell is selected in ininData and onActivityCreated; no other value is
     * assigned in this class.
     */
    public int position = 0;
    public List<MoonInfo> infos = new ArrayList<>();
    /**
     * When both coordinates are 0, onActivityCreated stops before building anything.
     */
    public float latitude = 0;
    public float longitude = 0;
    public boolean showFourLine = false;
    public MoonInfo selectedInfo = null;

    /**
     * Chooses between the multi-row month grid and a single 7-cell row in setMonthStyle.
     */
    public boolean isShowMonthView = true;

    public static MoonMonthFragment newInstance(float latitude, float longitude) {
        MoonMonthFragment fragment = new MoonMonthFragment();
        Bundle args = new Bundle();
        args.putFloat("latitude", latitude);
        args.putFloat("longitude", longitude);
        fragment.setArguments(args);
        return fragment;
    }

    public MoonMonthFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_moon_month, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            latitude = getArguments().getFloat("latitude");
            longitude = getArguments().getFloat("longitude");
        }

        // Returning here leaves adapter null and the RecyclerView empty.
        if (latitude == 0 && longitude == 0){
            return;
        }

        // ininData runs before the adapter exists, so its notifyDataSetChanged is skipped; the
        // adapter below is built over the already filled dates list.
        ininData();
        adapter = new DateAdapter2(getContext(), dates);

        if (position == 0) {
            adapter.setSelectedPosition(selectedPos);
        }

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

        adapter.setListener(new DateAdapter2.OnDateClickListener() {
            @Override
            public void onDateClick(View view, int pos) {
                // Placeholder cells are non-null too, so they can be selected and are reported to
                // the listener with only a date set.
                MoonInfo info = dates.get(pos);

                if (info != null) {
                    selectedPos = pos;
                    adapter.setSelectedPosition(pos);

                    if (onMonthViewListener != null) {
                        onMonthViewListener.onMonthViewItemClick(info);
                    }
                }
            }
        });
    }

    public MoonInfo getSelectedInfo() {
        return selectedInfo;
    }

    /**
     * Picks rows and height from the cell count: 5 rows of 7 at 400 dp when showFourLine is set or
     * there are more than 22 cells, otherwise 3 rows at 270 dp, and one row at 90 dp when
     * isShowMonthView is off.
     */
    private void setMonthStyle() {
        if (mRecyclerView == null) {
            return;
        }

        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        HorizontalPageLayoutManager hplm = null;

        if (isShowMonthView) {
            if (showFourLine) {
                hplm = new HorizontalPageLayoutManager(5, 7);
                params.height = AppUtils.systemDpToPx(400);
            } else {
                if (dates.size() > 22) {
                    hplm = new HorizontalPageLayoutManager(5, 7);
                    params.height = AppUtils.systemDpToPx(400);
                } else {
                    hplm = new HorizontalPageLayoutManager(3, 7);
                    params.height = AppUtils.systemDpToPx(270);
                }
            }
        } else {
            hplm = new HorizontalPageLayoutManager(1, 7);
            params.height = AppUtils.systemDpToPx(90);
        }

        mRecyclerView.setLayoutManager(hplm);
        mRecyclerView.setLayoutParams(params);
        mRecyclerView.setHorizontalScrollBarEnabled(true);
    }

    /**
     * Fills infos with 29 days starting today. The moon data is only computed on SDK 26 and above;
     * on older systems infos stays empty and only placeholders are shown.
     */
    public void ininData() {
        Calendar calendar = Calendar.getInstance();
        infos.clear();

        for (int i = 0; i < 29; i++) {
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                MoonInfo info = MoonInfoFactory.buildMoonInfoDetailed(calendar, latitude, longitude);
                info.setDate(sdf.format(calendar.getTime()));
                infos.add(info);
            }

            // The calendar is not moved after the last day, so it ends on today + 28, which is
            // later used to pad the final week.
            if (i < 28) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        dates.clear();
        Calendar dateC = Calendar.getInstance();
        // Converts Calendar's numbering, where Sunday is 1, to Monday = 1 through Sunday = 7, so
        // day - 1 is the number of days since Monday.
        int day = dateC.get(Calendar.DAY_OF_WEEK);

        if (day == Calendar.SUNDAY) {
            day = 7;
        } else {
            day = day - 1;
        }

        // Adds day - 1 placeholders for Monday up to yesterday, oldest first: on a Wednesday, day
        // is 3, and the loop adds Monday (j = 2) and then Tuesday (j = 1).
        for (int i = 1; i < day; i++) {
            int j = day - i;

            if (j == 0) {
                break;
            }

            MoonInfo newInfo = new MoonInfo();

            Calendar newDate = (Calendar) dateC.clone();

            newDate.add(Calendar.DATE, -j);

            String newDateStr = sdf.format(newDate.getTime());
            newInfo.setDate(newDateStr);
            dates.add(newInfo);
        }

        dates.addAll(infos);

        // today + 28 falls on the same weekday as today, so dayLast equals day and 7 - day cells
        // are added. With the day - 1 leading cells and 29 real days, the list holds 35 cells when
        // infos is full, which setMonthStyle lays out as 5 rows of 7.
        Calendar tempLast = (Calendar) calendar.clone();
        int dayLast = tempLast.get(Calendar.DAY_OF_WEEK);

        if (dayLast == Calendar.SUNDAY) {
            dayLast = 7;
        } else {
            dayLast = dayLast - 1;
        }

        if (dayLast < 7) {
            Calendar tempPlus = (Calendar) tempLast.clone();

            for (int i = 0; i < 7 - dayLast; i++) {
                MoonInfo newInfo = new MoonInfo();

                tempPlus.add(Calendar.DATE, 1);
                String newDateStr = sdf.format(tempPlus.getTime());
                newInfo.setDate(newDateStr);
                dates.add(newInfo);
            }
        }

        setMonthStyle();

        // Finds the first cell whose date is today, counting placeholders; in the Wednesday
        // example that is index 2. If no cell matches, selectedPos keeps its earlier value.
        if (position == 0) {
            String date = "";
            MoonInfo currentInfo = null;

            if (dates != null && dates.size() > 1) {
                Calendar currentDate = Calendar.getInstance();

                for (int i = 0, j = dates.size(); i < j; i++) {
                    currentInfo = dates.get(i);
                    date = currentInfo.getDate();
                    try {
                        if (!StringUtils.isBlank(date)) {
                            currentDate.setTime(sdf.parse(date));
                            int dayBetween = DateUtil.daysBetween(currentDate.getTime(), Calendar.getInstance().getTime());
                            if (dayBetween == 0) {
                                selectedPos = i;
                                break;
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // currentInfo is non-null whenever the search ran, so the listener hears of the first
            // selection before any click; it must be set before onActivityCreated to receive it.
            if (currentInfo != null && dates != null && dates.size() > selectedPos) {
                selectedInfo = dates.get(selectedPos);

                if (onMonthViewListener != null) {
                    onMonthViewListener.onMonthViewItemClick(selectedInfo);
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Redraws the grid without rebuilding dates.
     */
    public void updateUI() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnMonthViewListener(OnMonthViewListener listener) {
        this.onMonthViewListener = listener;
    }

    public interface OnMonthViewListener{
        public void onMonthViewItemClick(MoonInfo info);
    }
}
