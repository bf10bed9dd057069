/*
 * Lets the user pick a city, either from a grid of hot cities parsed from an embedded JSON list or
 * from search results, and hands the chosen city id back to the calling activity. onCreate
 * prepares the city database and fills cityNames and cityIds from hotCitiesJson before it builds
 * the views. The order matters because both lists are handed to the grid adapter while the views
 * are built. Typing in the search box drives applySearchFilter, which switches between the
 * hot-city grid and the result list. Both click listeners end in selectCity, which sets the result
 * and closes the screen.
 */
package com.telsatec.compass;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adapter.CityItemSource;
import app.weather.ui.CitySelectAdapter;
import app.weather.ui.SearchResultAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppUtils;
import app.util.NetworkChecker;
import app.util.StringUtils;

import app.weather.ItemStore;
import app.weather.CityDbLoader;

public class MoonAddCity extends AppCompatActivity {

    public EditText searchEditText;
    public ListView searchResultList;
    public SearchResultAdapter searchAdapter;
    public CitySelectAdapter hotCityAdapter;
    public GridView hotCityGrid;
    public RelativeLayout hotCityLayout;
    public ImageView clearButton;
    public TextView emptyHintText;
    public boolean networkOk;

    /**
     * Each entry holds a "cityid" string and a "city" name. loadCityList reads both keys, so an
     * entry missing either one makes parsing throw and stops filling at that entry.
     */
    public String hotCitiesJson = "[{\"cityid\":\"1000\",\"city\":\"东莞\"},{\"cityid\":\"104\",\"city\":\"大连\"},{\"cityid\":\"1045\",\"city\":\"南京\"},{\"cityid\":\"1061\",\"city\":\"无锡\"},{\"cityid\":\"1084\",\"city\":\"常州\"},{\"cityid\":\"1093\",\"city\":\"苏州\"},{\"cityid\":\"1185\",\"city\":\"杭州\"},{\"cityid\":\"1208\",\"city\":\"宁波\"},{\"cityid\":\"1286\",\"city\":\"南昌\"},{\"cityid\":\"1399\",\"city\":\"济南\"},{\"cityid\":\"1407\",\"city\":\"青岛\"},{\"cityid\":\"1547\",\"city\":\"合肥\"},{\"cityid\":\"1654\",\"city\":\"福州\"},{\"cityid\":\"1665\",\"city\":\"厦门\"},{\"cityid\":\"1742\",\"city\":\"石家庄\"},{\"cityid\":\"182\",\"city\":\"长春\"},{\"cityid\":\"1909\",\"city\":\"太原\"},{\"cityid\":\"2\",\"city\":\"北京\"},{\"cityid\":\"2182\",\"city\":\"西安\"},{\"cityid\":\"2331\",\"city\":\"兰州\"},{\"cityid\":\"24\",\"city\":\"天津\"},{\"cityid\":\"2440\",\"city\":\"西宁\"},{\"cityid\":\"250\",\"city\":\"哈尔滨\"},{\"cityid\":\"2635\",\"city\":\"成都\"},{\"cityid\":\"2827\",\"city\":\"昆明\"},{\"cityid\":\"284739\",\"city\":\"银川\"},{\"cityid\":\"2982\",\"city\":\"贵阳\"},{\"cityid\":\"3084\",\"city\":\"拉萨\"},{\"cityid\":\"3173\",\"city\":\"香港\"},{\"cityid\":\"3176\",\"city\":\"澳门\"},{\"cityid\":\"3179\",\"city\":\"台北\"},{\"cityid\":\"379\",\"city\":\"郑州\"},{\"cityid\":\"39\",\"city\":\"上海\"},{\"cityid\":\"52\",\"city\":\"重庆\"},{\"cityid\":\"537\",\"city\":\"武汉\"},{\"cityid\":\"650\",\"city\":\"长沙\"},{\"cityid\":\"776\",\"city\":\"南宁\"},{\"cityid\":\"886\",\"city\":\"广州\"},{\"cityid\":\"892\",\"city\":\"深圳\"},{\"cityid\":\"900\",\"city\":\"汕头\"},{\"cityid\":\"917\",\"city\":\"佛山\"},{\"cityid\":\"94\",\"city\":\"沈阳\"}]";
    /**
     * Kept index-aligned with cityIds: loadCityList appends one name and one id per JSON entry, so
     * position i in both lists describes the same city.
     */
    public List<String> cityNames = new ArrayList<>();
    public List<String> cityIds = new ArrayList<>();
    /**
     * Passed to CitySelectAdapter when the grid adapter is built; nothing in this class changes
     * it.
     */
    public boolean hotCityFlag = false;
    /**
     * Handles a tap on a search result. Without a network it only shows a toast and still goes on.
     * A city whose id is already in ItemStore is refused with a toast. Otherwise the row text
     * before the separator and the id go to selectCity.
     */
    public AdapterView.OnItemClickListener searchResultClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!NetworkChecker.isNetworkAvailable(MoonAddCity.this)) {
                Toast.makeText(MoonAddCity.this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            }
            CityItemSource selectCityAdapter = (SearchResultAdapter) MoonAddCity.this.searchResultList.getAdapter();
            String name = selectCityAdapter.getName(position);
            String cityId = selectCityAdapter.getId(position);
            // Row text is split on two spaces, a dash and two spaces. For a row "A  -  B" the
            // array is ["A", "B"] and only "A" is used. Without the separator, the whole text is
            // element 0.
            String[] cityInfoArray = name.split("  -  ");
            if (ItemStore.getItem(MoonAddCity.this, cityId) != null) {
                Toast.makeText(MoonAddCity.this, R.string.city_already_added, Toast.LENGTH_SHORT).show();
                return;
            }
            MoonAddCity.this.selectCity(cityInfoArray[0], cityId, false);
            // The keyboard is hidden after selectCity has already called finish. getSystemService
            // can return null, hence the check.
            InputMethodManager imm = (InputMethodManager) MoonAddCity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(MoonAddCity.this.searchEditText.getWindowToken(), 0);
            }
        }
    };
    /**
     * Handles a tap in the hot-city grid. networkOk records the network state at the time of the
     * tap, but the selection goes ahead either way. Cells the adapter reports as checked are
     * ignored. Unlike the search list, no ItemStore duplicate check is made here.
     */
    public AdapterView.OnItemClickListener hotCityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!NetworkChecker.isNetworkAvailable(MoonAddCity.this)) {
                MoonAddCity.this.networkOk = false;
                Toast.makeText(MoonAddCity.this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            } else {
                MoonAddCity.this.networkOk = true;
            }
            CitySelectAdapter selectCityAdapter = (CitySelectAdapter) MoonAddCity.this.hotCityGrid.getAdapter();
            if (!selectCityAdapter.isChecked(position)) {
                String name = selectCityAdapter.getName(position);
                String cityId = selectCityAdapter.getId(position);
                MoonAddCity.this.selectCity(name, cityId, false);
            }
        }
    };
    /**
     * Only afterTextChanged acts. Every edit, including the clear button setting "", re-runs the
     * filter with the full current text.
     */
    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            MoonAddCity.this.applySearchFilter(s.toString());
        }
    };
    /**
     * Hides the soft keyboard for the window holding targetView, and does nothing when either
     * argument is null. Used when the result list starts a touch scroll.
     */
    public static void hideKeyboard(Context context, View targetView) {
        if (context != null && targetView != null && Build.VERSION.SDK_INT >= 3) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
        }
    }
    /**
     * Closing through the title's left button goes through the overridden finish, so the exit
     * animation plays and no result is set.
     */
    public final void initBackButton() {
        ((ImageView) findViewById(R.id.title_left_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoonAddCity.this.finish();
            }
        });
    }

    /**
     * Finds and wires the search box, clear button, result list and hot-city grid. The grid
     * adapter gets the current cityNames and cityIds lists, so loadCityList must have run first.
     * The location layout and the clear button start hidden. The location layout appears once
     * applySearchFilter receives an empty query, and the clear button once it receives non-empty
     * text.
     */
    public final void initViews() {
        this.searchEditText = (EditText) findViewById(R.id.query_edittext);
        this.searchEditText.addTextChangedListener(this.searchTextWatcher);
        this.emptyHintText = findViewById(R.id.hot_city_text);
        this.clearButton = (ImageView) findViewById(R.id.deleted);
        this.clearButton.setVisibility(View.GONE);
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoonAddCity.this.searchEditText.setText("");
            }
        });
        if (this.searchEditText.getText().toString() == null || this.searchEditText.getText().toString().equals("")) {
            this.clearButton.setVisibility(View.GONE);
        }
        this.searchAdapter = new SearchResultAdapter(this);
        this.searchResultList = findViewById(R.id.city_list);
        this.searchResultList.setOnItemClickListener(this.searchResultClickListener);
        this.searchResultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard closes once the user starts dragging the results.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    MoonAddCity.hideKeyboard(MoonAddCity.this, MoonAddCity.this.searchEditText);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        this.hotCityAdapter = new CitySelectAdapter(this, this.cityNames, this.cityIds, this.hotCityFlag);
        this.hotCityGrid = findViewById(R.id.gridview);
        this.hotCityGrid.setAdapter(this.hotCityAdapter);
        this.hotCityGrid.setOnItemClickListener(this.hotCityClickListener);
        TextView hotCityHint = (TextView) findViewById(R.id.location_city);
        this.hotCityLayout = (RelativeLayout) findViewById(R.id.location_layout);
        this.hotCityLayout.setVisibility(View.GONE);
    }

    /**
     * Parses a JSON array of {"cityid", "city"} objects into cityIds and cityNames in order.
     * cityNames is replaced by a new list first, so an adapter already holding the old list won't
     * see the new names. A blank string leaves cityNames empty and cityIds untouched. Malformed
     * JSON or a missing key throws and keeps the entries read so far.
     */
    public final void loadCityList(String jsonData) throws Exception {
        this.cityNames = new ArrayList<>();
        if (!StringUtils.isBlank(jsonData)) {
            JSONArray jsonArray = new JSONArray(jsonData);
            this.cityIds.clear();
            this.cityNames.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String nameValue = jsonObject.getString("city");
                String idValue = jsonObject.getString("cityid");
                this.cityNames.add(nameValue);
                this.cityIds.add(idValue);
            }
        }
    }

    /**
     * Finishes with RESULT_OK and the id in the "cityId" extra. The name is not returned. The
     * Boolean is unboxed, so a null value throws. When it is false, a full ItemStore blocks the
     * selection.
     */
    public final void selectCity(String name, String id, Boolean allowDuplicate) {
        // Both listeners in this class pass false, so here a full ItemStore always blocks the
        // selection and only the toast is shown.
        if (!allowDuplicate && ItemStore.isFull(this)) {
            Toast.makeText(this, "最多添加十个城市", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent resultIntent = new Intent();
        resultIntent.putExtra("cityId", id);
        // The result must be set before finish so the caller receives RESULT_OK with the id.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * An empty query restores the hot-city view: grid and location layout shown, result list and
     * clear button hidden, hint text set. Any other text hides the grid, runs the adapter's search
     * and shows the result list with the clear button.
     */
    public final void applySearchFilter(String query) {
        if (query.length() == 0) {
            this.emptyHintText.setText(getString(R.string.hot_city));
            this.clearButton.setVisibility(View.GONE);
            this.hotCityGrid.setAdapter(this.hotCityAdapter);
            this.searchResultList.setVisibility(View.GONE);
            this.hotCityGrid.setVisibility(View.VISIBLE);
            this.hotCityLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.emptyHintText.setText("");
        this.hotCityLayout.setVisibility(View.GONE);
        this.clearButton.setVisibility(View.VISIBLE);
        this.searchAdapter.search(query);
        this.searchResultList.setAdapter(this.searchAdapter);
        this.searchResultList.setVisibility(View.VISIBLE);
        this.hotCityGrid.setVisibility(View.GONE);
        // If the local "weathercity_tmp" database file is absent and there is no network, a long
        // toast says search needs a connection. The search above has already run either way.
        File dbFile = new File(getApplicationContext().getDatabasePath("weathercity_tmp").getPath());
        if (!dbFile.isFile() && !NetworkChecker.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.city_search_needs_network, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every finish, whether from the back button or from selectCity, plays the push_up_in /
     * hold_still transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_up_in, R.anim.hold_still);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft keyboard stays hidden when the window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_moon_add_city);
        // The city database is set up before any view exists that could trigger a search.
        CityDbLoader.initCityDatabase(this);
        try {
            loadCityList(this.hotCitiesJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        initBackButton();
    }


}
