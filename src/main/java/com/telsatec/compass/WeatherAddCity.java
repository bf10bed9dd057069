/*
 * Lets the user pick a city for the weather screens and hands the choice back to the calling
 * activity as a result. onCreate parses the built-in popular-city JSON into the parallel cityNames
 * and cityIds lists, then builds the views. Typing in the search box goes through applySearch,
 * which swaps the popular-city grid and location row for a search result list, and clearing the
 * text swaps them back. Picks from the grid or the search list, and successful location lookups,
 * are passed to finishWithCity, which packs the city into an Intent and closes the screen.
 * Location lookups run through CityLocator2, whose outcome arrives as a message on locateHandler,
 * and a permission grant with request code 123 restarts the lookup in onRequestPermissionsResult.
 */
package com.telsatec.compass;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.NetworkChecker;
import app.util.PrivacyDialog;
import app.util.StringUtils;
import app.weather.CityDbLoader;
import app.weather.CityLocator2;
import app.weather.WeatherReport;
import weather.WeatherStorage;
import app.weather.ui.SearchResultAdapter;
import app.weather.ui.SelectableListAdapter;
import settings.CompassPreferences;
import settings.LocationPreferences;
import settings.WeatherPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherAddCity extends AppCompatActivity {
    /**
     * Read by the location row's click handler: in visitor mode a privacy dialog is shown instead
     * of starting a lookup.
     */
    public WeatherPreferences settings;
    /**
     * Its location-permission flag decides whether a missing permission shows the in-layout
     * permissionDialog or a toast; onRequestPermissionsResult clears the flag once the system
     * stops offering a rationale.
     */
    public CompassPreferences permissionHelper;

    public EditText searchInput;
    public ImageView clearButton;
    public TextView hintView;
    public ListView searchResultList;

    public SearchResultAdapter searchAdapter;
    public SelectableListAdapter gridAdapter;

    public TextView locationText;
    public GridView cityGrid;
    public RelativeLayout locateLayout;

    /**
     * JSON array of objects with cityid and city keys that parseCityJson turns into the
     * popular-city grid; each id stays paired with the name in the same object.
     */
    public String cityJson = "[{\"cityid\":\"1000\",\"city\":\"东莞\"},{\"cityid\":\"104\",\"city\":\"大连\"},{\"cityid\":\"1045\",\"city\":\"南京\"},{\"cityid\":\"1061\",\"city\":\"无锡\"},{\"cityid\":\"1084\",\"city\":\"常州\"},{\"cityid\":\"1093\",\"city\":\"苏州\"},{\"cityid\":\"1185\",\"city\":\"杭州\"},{\"cityid\":\"1208\",\"city\":\"宁波\"},{\"cityid\":\"1286\",\"city\":\"南昌\"},{\"cityid\":\"1399\",\"city\":\"济南\"},{\"cityid\":\"1407\",\"city\":\"青岛\"},{\"cityid\":\"1547\",\"city\":\"合肥\"},{\"cityid\":\"1654\",\"city\":\"福州\"},{\"cityid\":\"1665\",\"city\":\"厦门\"},{\"cityid\":\"1742\",\"city\":\"石家庄\"},{\"cityid\":\"182\",\"city\":\"长春\"},{\"cityid\":\"1909\",\"city\":\"太原\"},{\"cityid\":\"2\",\"city\":\"北京\"},{\"cityid\":\"2182\",\"city\":\"西安\"},{\"cityid\":\"2331\",\"city\":\"兰州\"},{\"cityid\":\"24\",\"city\":\"天津\"},{\"cityid\":\"2440\",\"city\":\"西宁\"},{\"cityid\":\"250\",\"city\":\"哈尔滨\"},{\"cityid\":\"2635\",\"city\":\"成都\"},{\"cityid\":\"2827\",\"city\":\"昆明\"},{\"cityid\":\"284739\",\"city\":\"银川\"},{\"cityid\":\"2982\",\"city\":\"贵阳\"},{\"cityid\":\"3084\",\"city\":\"拉萨\"},{\"cityid\":\"3173\",\"city\":\"香港\"},{\"cityid\":\"3176\",\"city\":\"澳门\"},{\"cityid\":\"3179\",\"city\":\"台北\"},{\"cityid\":\"379\",\"city\":\"郑州\"},{\"cityid\":\"39\",\"city\":\"上海\"},{\"cityid\":\"52\",\"city\":\"重庆\"},{\"cityid\":\"537\",\"city\":\"武汉\"},{\"cityid\":\"650\",\"city\":\"长沙\"},{\"cityid\":\"776\",\"city\":\"南宁\"},{\"cityid\":\"886\",\"city\":\"广州\"},{\"cityid\":\"892\",\"city\":\"深圳\"},{\"cityid\":\"900\",\"city\":\"汕头\"},{\"cityid\":\"917\",\"city\":\"佛山\"},{\"cityid\":\"94\",\"city\":\"沈阳\"}]";
    /**
     * Parallel to cityIds: index i in both lists describes one city, and the grid adapter is given
     * both lists together.
     */
    public List<String> cityNames = new ArrayList<>();
    public List<String> cityIds = new ArrayList<>();
    /**
     * Passed unchanged to the grid adapter; nothing in this class sets it to true.
     */
    public boolean initialFlag = false;

    /**
     * Handles a tap in the search results. The adapter's text is split on "  -  " and only the
     * first piece is returned as the name, so "A  -  B" yields "A". A city already in
     * WeatherStorage is refused with a toast. The missing-network toast does not stop the pick.
     */
    public AdapterView.OnItemClickListener searchItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!NetworkChecker.isNetworkAvailable(WeatherAddCity.this)) {
                Toast.makeText(WeatherAddCity.this, R.string.connect_tips, Toast.LENGTH_SHORT).show();
            }
            SearchResultAdapter adapter = (SearchResultAdapter) searchResultList.getAdapter();
            String itemText = adapter.getName(position);
            String cityId = adapter.getId(position);
            String[] parts = itemText.split("  -  ");
            if (WeatherStorage.hasCity(WeatherAddCity.this, cityId)) {
                Toast.makeText(WeatherAddCity.this, R.string.city_added, Toast.LENGTH_SHORT).show();
                return;
            }
            finishWithCity(parts[0], cityId, Boolean.FALSE);
            // The keyboard is hidden after finishWithCity, which has either closed the screen or
            // refused the pick at the city limit.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }
    };
    /**
     * Written on every grid tap and read by the location row's click handler; it starts true, so
     * the location row responds until a grid tap finds no network.
     */
    public boolean isNetworkAvailable = true;
    /**
     * Handles a tap on the popular-city grid; entries the adapter reports as selected are ignored.
     * The entry labelled with the weather_dialog_location string starts a location lookup instead
     * of returning a city. That lookup needs network and fine-location permission, and the
     * permission request uses code 123 so onRequestPermissionsResult can resume it.
     */
    public AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!NetworkChecker.isNetworkAvailable(WeatherAddCity.this)) {
                isNetworkAvailable = false;
                Toast.makeText(WeatherAddCity.this, R.string.connect_tips, Toast.LENGTH_SHORT).show();
            } else {
                isNetworkAvailable = true;
            }
            SelectableListAdapter adapterView = (SelectableListAdapter) cityGrid.getAdapter();
            if (!adapterView.isSelected(position)) {
                final String cityName = adapterView.getLabel(position);
                final String cityId = adapterView.getValue(position);
                if (cityName != null && (cityName.equals(WeatherAddCity.this.getString(R.string.weather_dialog_location)))) {
                    if (!isNetworkAvailable)
                        return;
                    if (ContextCompat.checkSelfPermission(WeatherAddCity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(WeatherAddCity.this, "请检查定位权限是否打开", Toast.LENGTH_LONG).show();
                        ActivityCompat.requestPermissions(WeatherAddCity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
                        return;
                    }
                    // The lookup answers asynchronously through locateHandler, so the screen stays
                    // open here.
                    new CityLocator2(WeatherAddCity.this, locateHandler).locate(WeatherAddCity.this);
                    return;
                }
                finishWithCity(cityName, cityId, Boolean.FALSE);
            }
        }
    };

    /**
     * Receives CityLocator2's outcome by message code. On 1 the located city is read back from
     * LocationPreferences. On 2 the GPS state is reported and the label shows a failure text. On 3
     * the label is reset. On 4 the grid is rebuilt if city ids exist. Any other code does nothing.
     */
    public Handler locateHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch(message.what) {
                default:
                    break;
                case 3:
                    locationText.setText("定位");
                    Toast.makeText(WeatherAddCity.this, getString(R.string.city_added), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    showGpsStatus();
                    locationText.setText("定位失败");
                    break;
                case 1:
                    Toast.makeText(WeatherAddCity.this, getString(R.string.location_city),  Toast.LENGTH_LONG).show();
                    LocationPreferences loc = new LocationPreferences(WeatherAddCity.this);
                    String cityName = loc.getCityCn();
                    String cityId = loc.getCityId();
                    // Only a non-blank id returns the location as a result. It is flagged as a
                    // location pick, so finishWithCity skips the city limit. The label is updated
                    // either way.
                    if (!StringUtils.isBlank(cityId)) {
                        finishWithCity(cityName, cityId,  Boolean.TRUE);
                        StatService.onEvent(WeatherAddCity.this, "WeatherAddCity", "热门城市定位："+cityName, 1);
                    }
                    locationText.setText(cityName);
                    break;
                case 4:
                    // An empty id list means no city could be loaded, so the search error is shown
                    // instead of rebuilding the views.
                    if(cityIds.size() == 0) {
                        Toast.makeText(WeatherAddCity.this, getString(R.string.seracher_error), Toast.LENGTH_LONG).show();
                    } else {
                        // initViews builds a new grid adapter from the current cityNames and
                        // cityIds.
                        initViews();
                    }
                    break;
            }
            super.handleMessage(message);
        }
    };

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            applySearch(editable.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }
    };


    /**
     * Does nothing when either the context or the view is null.
     */
    public static void hideKeyboard(Context context, View view) {
        if ((context != null) && (view != null) && (Build.VERSION.SDK_INT >= 3)) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called after a failed lookup. It asks the user to enable GPS when the GPS provider is off,
     * otherwise it shows the location_start message.
     */
    public final void showGpsStatus() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.location_start), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The title bar's left button closes the screen through the overridden finish, so the
     * slide-out animation plays.
     */
    public final void initBackButton() {
        ((ImageView) findViewById(R.id.title_left_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeatherAddCity.this.finish();
            }
        });
    }

    /**
     * Looks up every view and wires its listeners; it must run after setContentView, and
     * applySearch and the handlers rely on the fields it assigns. The grid is built from cityNames
     * and cityIds, so those lists must be filled before this call, as onCreate does.
     */
    public final void initViews() {
        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.addTextChangedListener(this.searchWatcher);
        hintView = (TextView) findViewById(R.id.search_city_hint);
        clearButton = (ImageView) findViewById(R.id.search_city_clear_button);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.setText("");
            }
        });
        if (searchInput.getText().toString() == null || searchInput.getText().toString().equals(""))
            clearButton.setVisibility(View.GONE);
        searchAdapter = new SearchResultAdapter(this);
        searchResultList = (ListView) findViewById(R.id.search_city_list);
        searchResultList.setOnItemClickListener(searchItemClickListener);

        // Only scroll-state changes matter here; onScroll is left empty.
        searchResultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard hides as soon as the user drags the list.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    WeatherAddCity.hideKeyboard(WeatherAddCity.this, searchInput);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        gridAdapter = new SelectableListAdapter(this, cityNames, cityIds, initialFlag);
        cityGrid = (GridView) findViewById(R.id.city_grid);
        cityGrid.setAdapter(gridAdapter);
        cityGrid.setOnItemClickListener(gridItemClickListener);
        locationText = (TextView) findViewById(R.id.location);
        LocationPreferences localLocationPreferences = new LocationPreferences(this);
        // A stored city name from an earlier lookup replaces the default label, and the label's
        // own click listener is removed.
        if (!StringUtils.isBlank(localLocationPreferences.getCityCn())) {
            locationText.setText(localLocationPreferences.getCityCn());
            locationText.setOnClickListener(null);
        } else {
            locationText.setText("定位");
        }
        locateLayout = (RelativeLayout) findViewById(R.id.location_layout);
        // The checks run in order: visitor mode shows the privacy dialog, a failed network check
        // from the last grid tap stops the tap, and a missing permission shows the dialog or a
        // toast before requesting code 123. Only when all pass does the label switch to the
        // in-progress text and the lookup start.
        locateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settings.getVisitorMode()) {
                    PrivacyDialog.showPrivacyDialog(WeatherAddCity.this);
                    return;
                }
                if (!isNetworkAvailable)
                    return;
                if (ContextCompat.checkSelfPermission(WeatherAddCity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (permissionHelper != null && permissionHelper.isLocationPermissionShow() && permissionDialog != null) {
                        permissionDialog.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(WeatherAddCity.this, "请打开定位权限", Toast.LENGTH_LONG).show();
                    }
                    ActivityCompat.requestPermissions(WeatherAddCity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
                    return;
                }
                locationText.setText("正在定位中...");
                new CityLocator2(WeatherAddCity.this, locateHandler).locate(WeatherAddCity.this);
            }
        });
    }
    /**
     * Refills cityNames and cityIds in matching order, one entry per array element. A blank string
     * leaves cityNames as a new empty list and cityIds unchanged. Malformed JSON or a missing key
     * throws JSONException partway through, so the lists keep only the entries read before the
     * failure.
     */
    public final void parseCityJson(String json) throws Exception {
        cityNames = new ArrayList<>();
        if (!StringUtils.isBlank(json)) {
            JSONArray jsonArray = new JSONArray(json);
            cityIds.clear();
            cityNames.clear();
            int length = jsonArray.length();
            String city, cityid;
            for (int i = 0; i < length; i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                city = jsonObject.getString("city");
                cityid = jsonObject.getString("cityid");
                cityNames.add(city);
                cityIds.add(cityid);
            }
        }
    }

    /**
     * Non-location picks are refused once WeatherStorage reports the city limit reached, while
     * location picks skip that check. The result code 2 and the extra keys must match what the
     * caller reads.
     */
    public final void finishWithCity(String cityName, String cityId, Boolean isLocation) {
        // The limit check applies only to grid and search picks; location picks always go through.
        if ( !isLocation && WeatherStorage.isCityLimitReached(this) ) {
            Toast.makeText(this, R.string.city_too_much, Toast.LENGTH_SHORT).show();
            return;
        }

        // province is always sent empty; receivers get the name, the id and the location flag.
        Intent localIntent = new Intent();
        localIntent.putExtra("province", "");
        localIntent.putExtra("city", cityName);
        localIntent.putExtra("cityid", cityId);
        localIntent.putExtra("isLocation", isLocation);
        setResult(2, localIntent);
        finish();
    }

    /**
     * Empty text restores the hint, the popular-city grid and the location row, and hides the
     * result list. Any other text hides the grid and the location row, runs the adapter's search
     * and shows the results. The adapter is set again on every keystroke so the list redraws its
     * new contents.
     */
    public final void applySearch(String text) {
        if (text.length() == 0) {
            hintView.setText(getString(R.string.search_city_hint));
            clearButton.setVisibility(View.GONE);
            cityGrid.setAdapter(gridAdapter);
            searchResultList.setVisibility(View.GONE);
            cityGrid.setVisibility(View.VISIBLE);
            locateLayout.setVisibility(View.VISIBLE);
            return;
        }
        hintView.setText("");
        locateLayout.setVisibility(View.GONE);
        clearButton.setVisibility(View.VISIBLE);
        searchAdapter.search(text);
        searchResultList.setAdapter(searchAdapter);
        searchResultList.setVisibility(View.VISIBLE);
        cityGrid.setVisibility(View.GONE);
        // Without the local city database and without network, searching cannot work
        if ((!new File(getApplicationContext().getDatabasePath("weathercity_tmp").getPath()).isFile()) && (!NetworkChecker.isNetworkAvailable(this))) {
            Toast.makeText(this, R.string.seracher_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every close, including the one in finishWithCity, plays the slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_top_out1, R.anim.activity_top_out);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.weather_city_add);
        Intent intent = getIntent();
        if (intent.hasExtra("is_first_in")) {
            intent.getBooleanExtra("is_first_in", false);
        }
        settings = new WeatherPreferences(this);
        permissionHelper = new CompassPreferences(this);
        CityDbLoader.initCityDatabase(this);
        // A parse failure is only logged; the grid then shows whatever entries parseCityJson had
        // read.
        try {
            parseCityJson(cityJson);
        }catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        initBackButton();

        // On a first run, with no saved cities and no stored version, the current version code is
        // recorded in WeatherPreferences.
        List<WeatherReport> cities = WeatherStorage.getAllCities(this);
        WeatherPreferences prefs = new WeatherPreferences(this);
        int oldVersion = prefs.getCurrentVersion();
        int currentVersion = AppUtils.getVersionCode(this);
        if((cities==null || cities.size() == 0) && oldVersion == 0) {
            prefs.setCurrentVersion(currentVersion);
        }
    }

    /**
     * Filled by WeatherAddCity_ViewBinding when a binding is made; every use checks it for null.
     */
    @BindView(R.id.permission_dialog)
    public LinearLayout permissionDialog;
    /**
     * Only request code 123 is handled. A grant restarts the lookup, and the permission dialog is
     * hidden whatever the outcome. shouldShowRequestPermissionRationale returns false both after a
     * grant and after a permanent denial; in either case the helper flag is cleared, so later taps
     * show a toast rather than the dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 123) {
            if (ContextCompat.checkSelfPermission(WeatherAddCity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                new CityLocator2(WeatherAddCity.this, locateHandler).locate(WeatherAddCity.this);
            }

            if (permissionDialog != null) {
                permissionDialog.setVisibility(View.GONE);
            }
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(WeatherAddCity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (!showRationale && permissionHelper != null) {
                permissionHelper.setLocationPermissionShow(false);
            }
        }
    }
}
