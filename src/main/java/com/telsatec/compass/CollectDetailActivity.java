/*
 * Shows up to three saved cities, each as a header with a non-scrolling forecast list, all read
 * from WeatherStorage whenever initData runs. onCreate binds views, fills the three slots, then
 * registers a receiver for the collect-update action. Deleting a city in the options dialog sends
 * that action. So does a successful addCityToCollection after a replacement comes back through
 * onActivityResult. In each case the receiver calls initData, which rebuilds every slot from
 * storage. The refresh icon starts a spin, and the RefreshCallback passed to WeatherStorage stops
 * it and shows a toast on either outcome.
 */
package com.telsatec.compass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.citypicker.WeatherAddCity;
import com.telsatec.compass.skin.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ui.ConfirmDialog;
import app.util.AppUtils;
import app.util.NetworkChecker;
import app.util.StringUtils;
import app.weather.DailyWeather;
import app.weather.SaveTask;
import app.weather.WeatherReport;
import weather.WeatherStorage;
import app.weather.ui.WeatherListAdapter;

public class CollectDetailActivity extends BaseActivity {

    @BindView(R.id.layout)
    public RelativeLayout layout;
    @BindView(R.id.title_layout)
    public RelativeLayout titleLayout;
    @BindView(R.id.city_layout)
    public LinearLayout cityLayout;
    @BindView(R.id.scrollView)
    public ScrollView scrollView;
    @BindView(R.id.city_one)
    public TextView cityOne;
    @BindView(R.id.city_two)
    public TextView cityTwo;
    @BindView(R.id.city_thire)
    public TextView cityThire;
    @BindView(R.id.refresh_icon)
    public ImageView refreshIcon;
    @BindView(R.id.menu_icon_one)
    public ImageView menuIconOne;
    @BindView(R.id.menu_icon_two)
    public ImageView menuIconTwo;
    @BindView(R.id.menu_icon_thire)
    public ImageView menuIconThire;
    @BindView(R.id.line_one)
    public View lineOne;
    @BindView(R.id.line_two)
    public View lineTwo;

    /**
     * Reassigned by each setup method in turn, so after initData it holds slot three's manager;
     * each RecyclerView keeps the one it was given.
     */
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerOne;
    public RecyclerView recyclerTwo;
    public RecyclerView recyclerThire;
    /**
     * Snapshot from the last initData call: index 0, 1 and 2 feed slots one, two and three, and
     * any further entries are not displayed.
     */
    public List<WeatherReport> cities;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy; its only handled action
     * rebuilds the screen through initData.
     */
    public WeatherUpdateReceiver weatherReceiver = new WeatherUpdateReceiver();

    /**
     * 数据刷新结果回调
     */
    public interface RefreshCallback {

        /**
         * The refresh button's implementation shows a success toast here and clears the icon's
         * rotation.
         */
        void onSuccess();

        /**
         * Also clears the rotation, so the icon stops spinning whichever way the refresh ends.
         */
        void onFailure();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0x00, true);
        this.setContentView(R.layout.activity_weather_collect_detail);
        // Must run before initData, because the setup methods write to cityOne, lineOne,
        // menuIconOne and the other bound fields.
        ButterKnife.bind(this);
        initData();

        // Registered after the first initData, so the initial fill comes straight from storage and
        // later fills come from broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telsatec.compass.action.collect.weather.update");
        registerReceiver(weatherReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (weatherReceiver != null) {
            unregisterReceiver(weatherReceiver);
        }
    }

    /**
     * Offers replace or delete for one saved city; context is cast to Activity by the replace
     * button, and every caller here passes this activity.
     */
    public final void showCityOptionsDialog(Context context, String cityId){
        final ConfirmDialog dialog = new ConfirmDialog(this, R.style.ListviewDialog);
        View views = LayoutInflater.from(this).inflate(R.layout.item_alert_settingdialog, null);
        dialog.setContentView(views);
        dialog.setCanceledOnTouchOutside(true);

        TextView replaceTV = (TextView) views.findViewById(R.id.addBtn);
        replaceTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                // Opens the city picker with request code 1, which onActivityResult matches. The
                // current id is sent as replaceCityId so the result can name the city to swap out.
                Intent intent = new Intent(context, WeatherAddCity.class);
                intent.putExtra("collect", true);
                intent.putExtra("addCollectCityId", cityId);
                intent.putExtra("replaceCityId", cityId);
                ((Activity)context).startActivityForResult(intent, 1);
                ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

        TextView killTV = (TextView) views.findViewById(R.id.killBtn);
        killTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage is updated before the broadcast, so the reload that follows no longer
                // sees this city and the later cities move up a slot.
                WeatherStorage.removeSavedCity(context, cityId);

                dialog.cancel();
                Intent intent = new Intent("com.telsatec.compass.action.collect.weather.update");
                sendBroadcast(intent);
            }
        });

        dialog.show();
    }

    /**
     * Never returns null. A null or empty stored map gives an empty list, which hides all three
     * slots. Slot order follows the order of the map's values().
     */
    public final List<WeatherReport> loadCollectedCities() {
        List<WeatherReport> cities = new ArrayList<>();
        Map<String, WeatherReport> cityMap = WeatherStorage.loadSavedCityMap(this);
        if (cityMap != null && cityMap.size() > 0) {
            List<WeatherReport> list = new ArrayList<>(cityMap.values());
            cities.addAll(list);
        }
        return cities;
    }

    /**
     * Rebuilds all three slots from a fresh load. For example, with two saved cities, slots one
     * and two show their forecasts and slot three's list and menu icon are hidden.
     */
    public final void initData() {
        cities = loadCollectedCities();

        setupCityOne();
        setupCityTwo();
        setupCityThire();
    }

    public final void setupCityOne() {
        // Disabling vertical scrolling stops the forecast list from scrolling inside its slot.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerOne = (RecyclerView) findViewById(R.id.layout_wrapper_1);
        recyclerOne.setLayoutManager(layoutManager);
        recyclerOne.setHasFixedSize(true);

        // Slot one needs at least one city; slots two and three use the same pattern with
        // thresholds of more than one and more than two.
        if (cities != null && cities.size() > 0) {
            // Captured by the click listeners, so each dialog acts on the city that filled this
            // slot in the latest rebuild.
            final WeatherReport city = cities.get(0);
            ArrayList<DailyWeather> list = city.getForecastConditions();
            cityOne.setText(city.getCityName());
            WeatherListAdapter adapter = new WeatherListAdapter(this, list);
            recyclerOne.setAdapter(adapter);
            recyclerOne.setVisibility(View.VISIBLE);
            lineOne.setVisibility(View.VISIBLE);
            menuIconOne.setVisibility(View.VISIBLE);
            menuIconOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCityOptionsDialog(CollectDetailActivity.this, city.getCityId());
                }
            });
            cityOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCityOptionsDialog(CollectDetailActivity.this, city.getCityId());
                }
            });
        } else {
            cityOne.setText("");
            lineOne.setVisibility(View.GONE);
            recyclerOne.setVisibility(View.GONE);
            menuIconOne.setVisibility(View.GONE);
        }
    }

    @SuppressLint("WrongConstant")
    public final void setupCityTwo() {
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerTwo = (RecyclerView) findViewById(R.id.layout_wrapper_2);
        recyclerTwo.setLayoutManager(layoutManager);
        recyclerTwo.setHasFixedSize(true);

        // Requires a second city (size > 1) before cities.get(1) is read.
        if (cities != null && cities.size() > 1) {
            final WeatherReport city = cities.get(1);
            ArrayList<DailyWeather> list = city.getForecastConditions();
            cityTwo.setText(city.getCityName());
            WeatherListAdapter adapter = new WeatherListAdapter(this, list);
            recyclerTwo.setAdapter(adapter);
            recyclerTwo.setVisibility(View.VISIBLE);
            lineTwo.setVisibility(View.VISIBLE);
            menuIconTwo.setVisibility(View.VISIBLE);
            menuIconTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCityOptionsDialog(CollectDetailActivity.this, city.getCityId());
                }
            });
            cityTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCityOptionsDialog(CollectDetailActivity.this, city.getCityId());
                }
            });
        } else {
            cityTwo.setText("");
            lineTwo.setVisibility(View.GONE);
            recyclerTwo.setVisibility(View.GONE);
            menuIconTwo.setVisibility(View.GONE);
        }
    }

    @SuppressLint("WrongConstant")
    public final void setupCityThire() {
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerThire = findViewById(R.id.layout_wrapper_3);
        recyclerThire.setLayoutManager(layoutManager);
        recyclerThire.setHasFixedSize(true);

        // Slot three has no divider line to show or hide, unlike slots one and two.
        if (cities != null && cities.size() > 2) {
            final WeatherReport city = cities.get(2);
            ArrayList<DailyWeather> list = city.getForecastConditions();
            cityThire.setText(city.getCityName());
            WeatherListAdapter adapter = new WeatherListAdapter(this, list);
            recyclerThire.setAdapter(adapter);
            recyclerThire.setVisibility(View.VISIBLE);
            cityThire.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCityOptionsDialog(CollectDetailActivity.this, city.getCityId());
                }
            });
            menuIconThire.setVisibility(View.VISIBLE);
            menuIconThire.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCityOptionsDialog(CollectDetailActivity.this, city.getCityId());
                }
            });
        } else {
            cityThire.setText("");
            recyclerThire.setVisibility(View.GONE);
            menuIconThire.setVisibility(View.GONE);
        }
    }

    /**
     * Saves one city id through SaveTask and broadcasts the update action only when the task
     * reports true. A blank id returns at once. onError does nothing, so a failed save leaves the
     * screen as it was.
     */
    public final void addCityToCollection(final String cityId) {
        if (StringUtils.isBlank(cityId)) {
            return;
        }
        List<String> cityIds = new ArrayList<>();
        cityIds.add(cityId);
        SaveTask task = new SaveTask(this, new SaveTask.SaveCallback() {
            @Override
            public void onSuccess(Boolean result, WeatherReport report) {
                if (result) {
                    Intent intent = new Intent("com.telsatec.compass.action.collect.weather.update");
                    // The receiver reads only the action, so this extra has no effect on the
                    // reload.
                    intent.putExtra("addCollectCityId", cityId);
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onError() {
            }
        });
        task.execute(cityIds);
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the exit uses the slide-left-in/right-out pair, the reverse
        // of the pair used when opening the city picker.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the replace button. Only result code 2, carrying city, cityid
        // and replaceCityId extras, changes anything; other codes are ignored.
        if (requestCode == 1) {
            switch (resultCode) {
                case 2:
                    String cityName = data.getStringExtra("city");
                    String cityId = data.getStringExtra("cityid");
                    String replaceCityId = data.getStringExtra("replaceCityId");

                    // Only name, id, current time and a non-location flag are set on the new
                    // report before it is stored.
                    WeatherReport weatherReport = new WeatherReport();
                    weatherReport.setCityName(cityName);
                    weatherReport.setCityId(cityId);
                    weatherReport.setCurrentDateTime(System.currentTimeMillis());
                    weatherReport.setIsLocation(false);
                    // The old city is removed before the new one is saved, so the picked city
                    // takes the replaced city's place. addCityToCollection then runs SaveTask and
                    // broadcasts so the screen reloads.
                    WeatherStorage.removeSavedCity(this, replaceCityId);
                    WeatherStorage.saveSavedCity(this, weatherReport);
                    addCityToCollection(cityId);
                    break;
                default:
                    break;
            }
        }
    }


    @OnClick({R.id.back_button, R.id.refresh_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button: {
                finish();
                break;
            }
            case R.id.refresh_icon: {
                // Without a network the method returns before starting the animation, so the icon
                // is never left spinning with no callback to stop it.
                if (!NetworkChecker.isNetworkAvailable(this)) {
                    Toast.makeText(this, getString(R.string.app_request_network_tighten), Toast.LENGTH_LONG).show();
                    return;
                }
                // Uses a linear interpolator so the rotation turns at constant speed instead of
                // easing in and out.
                final Animation rotate = AnimationUtils.loadAnimation(this, R.anim.refresh_rotate);
                rotate.setInterpolator(new LinearInterpolator());
                refreshIcon.startAnimation(rotate);
                WeatherStorage.refreshWeatherIfNeeded(this, true, new RefreshCallback() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(CollectDetailActivity.this, "数据更新成功", Toast.LENGTH_LONG).show();
                        refreshIcon.clearAnimation();
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(CollectDetailActivity.this, "数据更新失败", Toast.LENGTH_LONG).show();
                        refreshIcon.clearAnimation();
                    }
                });
            }
        }
    }

    /**
     * An inner class, so onReceive can call the enclosing activity's initData directly.
     */
    public class WeatherUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the collect-update action triggers a rebuild; any other action falls through to
            // the default and is ignored.
            switch (action) {
                case "com.telsatec.compass.action.collect.weather.update":
                    initData();
                    break;
                default:
                    break;
            }

        }
    }
}
