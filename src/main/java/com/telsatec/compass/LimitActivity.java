/*
 * Shows a hint for a status code, an optional city name and a list of upcoming daily entries, all
 * taken from the launching intent. initContent reads "detail" as a JSON array of
 * WeatherReport.WeatherPrompt, "status" as a code and "cityName" if present. An entry goes into
 * futureItems for DailyForecastAdapter2 only if its "yyyy-MM-dd" date parses and
 * DateUtil.daysBetween from now to that date is positive. The status decides whether two
 * characters of the hint go into separate number views or the whole hint goes into the middle
 * view.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.weather.ui.DailyForecastAdapter2;

import app.util.AppUtils;
import app.util.DateUtil;
import app.util.StringUtils;

import app.weather.WeatherReport;

public class LimitActivity extends AppCompatActivity {

    @BindView(R.id.left_num)
    public TextView leftNum;

    @BindView(R.id.middle_text)
    public TextView middleText;

    @BindView(R.id.right_num)
    public TextView rightNum;

    @BindView(R.id.future_recyclerview)
    public RecyclerView recyclerview;
    @BindView(R.id.city_name)
    public TextView cityNameText;

    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public List<WeatherReport.WeatherPrompt> futureItems = new ArrayList<>();

    /**
     * Stays false for a blank status; see the rule in initContent.
     */
    public boolean showNumbers = false;

    /**
     * Stays empty unless the intent has "cityName"; a blank value leaves the city view's text
     * unchanged.
     */
    public String cityName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_limit);
        ButterKnife.bind(this);
        initContent();
    }

    public final void initContent() {
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setHasFixedSize(true);

        Intent intent = getIntent();
        String detail = intent.getStringExtra("detail");
        String status = intent.getStringExtra("status");
        if (intent.hasExtra("cityName")){
            cityName = intent.getStringExtra("cityName");
        }
        if (!StringUtils.isBlank(cityName)) {
            cityNameText.setText(cityName);
        }

        if (!StringUtils.isBlank(status)) {
            // For example, "W" or "5" hides the numbers, while a two-character status such as "13"
            // shows them.
            if (status.equals("W") || status.length() <= 1) {
                showNumbers = false;
            } else {
                showNumbers = true;
            }
        }

        Gson gson = new Gson();

        // Gson returns null for a null "detail" string; the check below then leaves the list
        // without an adapter.
        List<WeatherReport.WeatherPrompt> infos = gson.fromJson(detail,
                new TypeToken<List<WeatherReport.WeatherPrompt>>() {
                }.getType());

        if (infos != null && infos.size() > 0) {
            futureItems.clear();
            for (int i = 0; i < infos.size(); i++) {
                WeatherReport.WeatherPrompt info = infos.get(i);
                Date dd = null;
                try {
                    dd = dateFormat.parse(info.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                    // An entry whose date fails to parse is logged and skipped rather than ending
                    // the loop.
                    continue;
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dd);
                Calendar now = Calendar.getInstance();

                // Only a positive day count from now to the entry keeps it.
                if (DateUtil.daysBetween(now, calendar) > 0) {
                    futureItems.add(info);
                }
            }
            // The adapter is attached only when at least one entry is kept; otherwise the list has
            // no adapter.
            if (futureItems != null && futureItems.size() > 0) {
                DailyForecastAdapter2 mAdapter = new DailyForecastAdapter2(this, futureItems);
                recyclerview.setAdapter(mAdapter);
            }
        }

        String hintText = LivingIndexDialog.getIndexText(this, status);
        if (showNumbers) {
            leftNum.setVisibility(View.VISIBLE);
            rightNum.setVisibility(View.VISIBLE);

            // This branch takes the first two characters of the hint as separate values and leaves
            // the middle text unset.
            leftNum.setText(String.valueOf(hintText.charAt(0)));
            rightNum.setText(String.valueOf(hintText.charAt(1)));
        } else {
            leftNum.setVisibility(View.GONE);
            rightNum.setVisibility(View.GONE);

            middleText.setText(hintText);
        }
    }
}
