/*
 * Lets the user choose a city, either by browsing or searching a list or by locating the device,
 * and hands the choice back to the calling screen as a result intent. onCreate reads the caller's
 * extras, then initData builds the city list and initViews wires the list, side index bar, search
 * box and buttons to it. Typing in the search box swaps the list shown by the adapter and by the
 * header decoration. A tapped city, or a location fix reported through the handler, goes to
 * returnCity, which checks storage rules, fills the result and finishes. Locating passes through
 * visitor mode, network and permission checks before CityLocator2 runs.
 */
package com.telsatec.compass.citypicker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telsatec.compass.R;
import com.telsatec.compass.citypicker.view.SideIndexBar;
import com.telsatec.compass.skin.BaseActivity;

import app.city.CityListAdapter;
import app.city.LocateListener;
import app.city.TagClickListener;
import app.citydb.CityDao;
import app.util.AppUtils;
import app.util.NetworkChecker;
import app.util.PrivacyDialog;
import app.util.StringUtils;
import app.weather.CityDbLoader;
import app.weather.CityEntry;
import app.weather.CityLocator2;
import weather.WeatherStorage;
import decoration.CityHeaderDecoration;
import decoration.DividerDecoration;
import model.HotCity;
import model.LocationCityModel;
import display.NavigationBarUtils;
import settings.CompassPreferences;
import settings.LocationPreferences;
import settings.WeatherPreferences;

import java.util.ArrayList;
import java.util.List;

public class WeatherAddCity extends BaseActivity implements TextWatcher, View.OnClickListener, SideIndexBar.SideIndexListener, TagClickListener {

    @BindView(R.id.rl_city_picker_title_layout)
    public RelativeLayout titleLayout;

    public RecyclerView recyclerView;
    public CityListAdapter adapter;
    public LinearLayoutManager layoutManager;
    public TextView overlayText;
    public SideIndexBar sideIndexBar;
    public EditText searchEdit;
    public TextView locateButton;
    public ImageView clearButton;

    public CityDao cityLoader;
    public List<CityEntry> allCities = new ArrayList<>();
    public List<HotCity> hotCities = new ArrayList<>();
    public List<CityEntry> filteredCities = new ArrayList<>();

    @BindView(R.id.tv_no_result_hint)
    public TextView noResultText;
    public View emptyView;
    public TextView cancelText;
    public int cityMode;
    public LocationCityModel locationCity;
    public LocateListener locateCallback;
    public boolean isCollect = false;
    public String addCollectCityId = "";
    public String replaceCityId = "";
    public WeatherPreferences locationHelper;
    public CompassPreferences permissionHelper;
    @BindView(R.id.locate_permission_dialog)
    public LinearLayout permissionDialog;

    /**
     * Handles the message codes from the CityLocator2 instances that receive this handler. Code 1
     * reads the just-stored location back from LocationPreferences and returns it as a location
     * pick. Code 2 reports a failure through checkGps. Code 3 shows the already-added toast.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(WeatherAddCity.this, WeatherAddCity.this.getString(R.string.string_location_success), Toast.LENGTH_LONG).show();
                    LocationPreferences data = new LocationPreferences(WeatherAddCity.this);
                    String locatedCity = data.getCityCn();
                    String cityId = data.getCityId();
                    // With a blank city id nothing is returned, so the picker stays open after the
                    // success toast.
                    if (!StringUtils.isBlank(cityId)) {
                        WeatherAddCity.this.returnCity(locatedCity, cityId, String.valueOf(data.getLongitude()), String.valueOf(data.getLatitude()), true);
                    }
                    break;
                case 2:
                    checkGps();
                    break;
                case 3:
                    Toast.makeText(WeatherAddCity.this, WeatherAddCity.this.getString(R.string.string_already_added), Toast.LENGTH_SHORT).show();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Called on a failed location attempt. It asks the user to turn on GPS when that provider is
     * off, and otherwise shows the generic failure message.
     */
    public final void checkGps() {
        LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //判断是否开启了GPS功能
        boolean isGPSEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSEnabled) {
            //没有开启时提示信息
            Toast.makeText(WeatherAddCity.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(WeatherAddCity.this, getString(R.string.string_location_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_weather_city_picker);
        ButterKnife.bind(this);
        // Each extra is read only when present; otherwise the defaults false and "" stay in place
        // and are still forwarded by returnCity.
        if (getIntent().hasExtra("collect")) {
            isCollect = getIntent().getBooleanExtra("collect", false);
        }
        if (getIntent().hasExtra("addCollectCityId")) {
            addCollectCityId = getIntent().getStringExtra("addCollectCityId");
        }
        if (getIntent().hasExtra("replaceCityId")) {
            replaceCityId = getIntent().getStringExtra("replaceCityId");
        }
        locationHelper = new WeatherPreferences(this);
        permissionHelper = new CompassPreferences(this);

        // initData must run first, because initViews hands allCities and hotCities to the
        // decoration and the adapter.
        initData();
        initViews();
    }

    public final void initViews() {

        recyclerView = findViewById(R.id.rv_city_picker_city_list);
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The header decoration must sit at index 0, because afterTextChanged fetches
        // getItemDecorationAt(0) and casts it to CityHeaderDecoration.
        recyclerView.addItemDecoration(new CityHeaderDecoration(this, allCities), 0);
        recyclerView.addItemDecoration(new DividerDecoration(this), 1);

        LocationPreferences data = new LocationPreferences(this);
        String locatedCity = data.getCityCn();
        // A stored located-city name replaces whatever cityMode initData chose with 2, and that
        // mode also turns on the adapter's refresh request.
        if (!StringUtils.isBlank(locatedCity)) {
            cityMode = 2;
        }
        adapter = new CityListAdapter(this, allCities, hotCities, cityMode);
        if (cityMode == 2) {
            adapter.setRefreshRequested(true);
        } else {
            adapter.setRefreshRequested(false);
        }
        adapter.setListener(this);
        adapter.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The location row is refreshed only when scrolling stops, not on every scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.refreshLocation();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }
        });

        emptyView = findViewById(R.id.empty_view);
        overlayText = findViewById(R.id.tv_letter_overlay);
        sideIndexBar = findViewById(R.id.side_index_bar);
        sideIndexBar.setNavigationBarHeight(NavigationBarUtils.getNavigationBarHeight(this));
        sideIndexBar.setOverlayTextView(overlayText);
        sideIndexBar.setOnIndexChangedListener(this);
        searchEdit = findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Consumes only events carrying the Enter key. Editor actions with a null KeyEvent
                // return false and get default handling.
                return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        locateButton = findViewById(R.id.iv_search);
        clearButton = findViewById(R.id.iv_search_clear);
        locateButton.setOnClickListener(this);
        // The locate icon reaches onLocationClick through this callback from onClick.
        locateCallback = this::onLocationClick;
        clearButton.setOnClickListener(this);

        cancelText = findViewById(R.id.tv_title_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The city-count limit applies only to picks from the list, while the duplicate check applies
     * to all picks. For example, a location pick at the limit still returns unless that city id is
     * already stored.
     */
    public final void returnCity(String city, String cityId, String lon, String lat, Boolean isLocation) {
        if (!isLocation) {
            if (!WeatherStorage.isCityLimitReached(this)) {
            } else {
                Toast.makeText(this, R.string.string_cities_limit, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        boolean isAdded = WeatherStorage.hasCity(this, cityId);
        if (!isAdded) {
        } else {
            Toast.makeText(this, getString(R.string.string_already_added), Toast.LENGTH_SHORT).show();
            return;
        }
        // The province extra is always empty, and the collect and replace values are passed
        // through unchanged from the launching intent.
        Intent data = new Intent();
        data.putExtra("province", "");
        data.putExtra("city", city);
        data.putExtra("cityid", cityId);
        data.putExtra("lon", lon);
        data.putExtra("lat", lat);
        data.putExtra("isLocation", isLocation);
        data.putExtra("isAddCollectCity", isCollect);
        data.putExtra("addCollectCityId", addCollectCityId);
        data.putExtra("replaceCityId", replaceCityId);
        // The caller receives result code 2 rather than RESULT_OK; finish also plays the exit
        // animation.
        setResult(2, data);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString();
        // An empty keyword restores the full list, including the location row and the hot-city
        // header row added in initData.
        if (TextUtils.isEmpty(keyword)) {
            clearButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            this.filteredCities = this.allCities;
            CityHeaderDecoration cityHeaderDecoration = (CityHeaderDecoration) this.recyclerView.getItemDecorationAt(0);
            cityHeaderDecoration.setItems(this.filteredCities);
            this.adapter.setCities(this.filteredCities);
        } else {
            this.clearButton.setVisibility(View.VISIBLE);
            // A non-empty keyword queries CityDao, and the header decoration is given the result
            // before the null and empty check runs.
            this.filteredCities = this.cityLoader.findCities(this, keyword);

            CityHeaderDecoration cityHeaderDecoration = (CityHeaderDecoration) this.recyclerView.getItemDecorationAt(0);
            cityHeaderDecoration.setItems(this.filteredCities);

            // On no match only the empty view is shown; the adapter is not handed the empty
            // result.
            if (this.filteredCities == null || this.filteredCities.isEmpty()) {
                this.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.emptyView.setVisibility(View.GONE);
                this.adapter.setCities(this.filteredCities);
            }
        }
        // Every change to the text jumps back to the top of the list.
        this.recyclerView.scrollToPosition(0);
    }

    @Override
    public void onCityClick(View view, int position, CityEntry city) {
        HideKeyboard(view);
        // Always a list pick, so returnCity applies the city-count limit.
        this.returnCity(city.getName(), city.getCityName(), city.getZipCode(), city.getShortName(), false);
    }

    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // Asks to hide the keyboard only while the input method reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }

    }

    @Override
    public void onIndexChanged(String index, int position) {
        // The side bar's letter is passed to the adapter, which does the scrolling; the position
        // argument is not used.
        this.adapter.scrollToInitial(index);
    }

    @Override
    public void finish() {
        // Every exit gets the same animation, whether it comes from returnCity, the cancel text or
        // the system.
        super.finish();
        this.overridePendingTransition(R.anim.anim_no_anim, R.anim.anim_weather_activity_out);
    }

    public final void initData() {

        CityDbLoader.initCityDatabase(this);

        // The field starts as an empty list, so on the first call the fixed hot-city set is always
        // filled in.
        if (this.hotCities == null || this.hotCities.isEmpty()) {
            this.hotCities = new ArrayList<>();
            this.hotCities.add(new HotCity("2", "北京", "北京", "101010100", "39.904138", "116.407112"));
            this.hotCities.add(new HotCity("39", "上海", "上海", "101020100", "31.230427", "121.473523"));
            this.hotCities.add(new HotCity("886", "广州", "广东", "101280101", "23.129173", "113.264432"));
            this.hotCities.add(new HotCity("892", "深圳", "广东", "101280601", "22.543137", "114.058229"));
            this.hotCities.add(new HotCity("24", "天津", "天津", "101030100", "39.13000573", "117.1999887"));
            this.hotCities.add(new HotCity("1185", "杭州", "浙江", "101210101", "30.25258003", "120.1650798"));
            this.hotCities.add(new HotCity("1045", "南京", "江苏", "101190101", "32.08534463", "118.7980508"));
            this.hotCities.add(new HotCity("2635", "成都", "四川", "101270101", "30.66999375", "104.0713203"));
            this.hotCities.add(new HotCity("537", "武汉", "湖北", "101200101", "30.637462", "114.335269"));
        }

        // A placeholder location model is created when no location city exists yet, and cityMode
        // records which case applied.
        if (this.locationCity == null) {
            this.locationCity = new LocationCityModel("", this.getString(R.string.city_picker_location), "未知", "0", "", "");
            this.cityMode = 123;
        } else {
            this.cityMode = 132;
        }

        this.cityLoader = new CityDao();
        this.allCities = this.cityLoader.getAllCities(this);
        // A null result from getAllCities becomes an empty list so that the inserts below still
        // work.
        if (this.allCities == null) {
            this.allCities = new ArrayList<>();
        }

        // Row 0 is the location entry and row 1 is the hot-city header, placed ahead of the
        // database cities. filteredCities refers to the same list object.
        this.allCities.add(0, this.locationCity);
        this.allCities.add(1, new HotCity("", "热门城市", "未知", "0", "", ""));
        this.filteredCities = this.allCities;
    }

    @Override
    public void onLocationClick() {
        //新用户模式下，定位也需要隐私合规弹窗（实时获取用户所在地的权限）
        if (locationHelper.getVisitorMode()) {
            PrivacyDialog.showPrivacyDialog(this);
            return;
        }
        // The network check runs before the permission check, so a device without a connection is
        // never asked for permission.
        if (!NetworkChecker.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.label_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        // When permission is missing, the explanation panel is shown while its preference flag
        // allows it, otherwise a toast is shown. The request is made in both cases with code 123,
        // and onRequestPermissionsResult handles the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (permissionHelper != null && permissionHelper.isLocationPermissionShow()) {
                permissionDialog.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "请打开定位权限", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
        } else {
            // With permission already granted, locating starts at once and reports back through
            // the handler.
            new CityLocator2(this, handler).locate(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_search) {
            if (this.locateCallback != null) {
                this.locateCallback.locate();
            }
        } else if (id == R.id.iv_search_clear) {
            // Clearing the text fires afterTextChanged, which restores the full list and hides
            // this button.
            this.searchEdit.setText("");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 123 matches the request made in onLocationClick.
        if (requestCode == 123) {
            // The permission is checked again instead of reading grantResults.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                new CityLocator2(this, handler).locate(this);
            }
            //敏感权限使用说明弹窗
            if (permissionDialog != null) {
                // The explanation panel is hidden whatever the user answered.
                permissionDialog.setVisibility(View.GONE);
            }
            // When this returns false, the panel is turned off for later attempts, so
            // onLocationClick falls back to the toast.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (permissionHelper != null) {
                    permissionHelper.setLocationPermissionShow(false);
                }
            }
        }
    }
}
