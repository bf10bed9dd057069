/*
 * Lists the saved cities as cards that can be reordered by dragging, edited, added to, or tapped
 * to return a position. Adding a city opens WeatherAddCity; its result runs a SaveReminderTask
 * behind a progress dialog. On success the cards reload and a weather-update broadcast goes out,
 * limited to this package. Leaving edit mode saves the order only if a sort was reported, and
 * always broadcasts a delete-sequence action.
 */
package com.telsatec.compass;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telsatec.compass.citypicker.WeatherAddCity;

import java.util.Map;

import app.util.AppUtils;

import app.weather.ItemTouchCallback;
import app.weather.SaveReminderTask;
import app.weather.ViewHolderListener;
import app.weather.WeatherReport;
import weather.WeatherStorage;

import app.weather.ui.CityCardAdapter;

public class CityManagerActivity extends AppCompatActivity implements ViewHolderListener, View.OnClickListener {
    @BindView(R.id.finish_bt)
    public TextView finishBt;
    @BindView(R.id.edit_layout)
    public RelativeLayout editLayout;
    @BindView(R.id.add_layout)
    public RelativeLayout addLayout;
    /**
     * True while the cards are editable: the edit and add controls are hidden and the finish
     * button is shown.
     */
    public boolean editMode = false;
    public CityCardAdapter cityAdapter;
    public RecyclerView cityList;
    /**
     * Set by the adapter's sort report and cleared when the finish button saves the order.
     */
    public boolean sortChanged = false;
    /**
     * Whether any location cities are stored; it is passed to both the adapter and the drag
     * callback.
     */
    public boolean hasCities = false;

    public ProgressDialog progressDialog;


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_up_in, R.anim.hold_still);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 1 or 3 that come back with result code 2 are handled; data must then
        // carry "city", "cityid" and optionally "isLocation".
        if ((requestCode == 1 || requestCode == 3) && resultCode == 2) {
            String cityName = data.getStringExtra("city");
            String cityId = data.getStringExtra("cityid");
            boolean isLocation = data.getBooleanExtra("isLocation", false);
            // Indeterminate and cancelable. It is dismissed on success, on error, or in onDestroy.
            progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading), true, true);
            SaveReminderTask savePlaceTask = new SaveReminderTask(this, false, new SaveReminderTask.Callback() {

                @Override
                public void onSuccess(Boolean bool, WeatherReport weather) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A null report still dismisses the dialog, but skips the card reload and the
                    // broadcast.
                    if (weather == null) {
                        return;
                    }

                    if (cityAdapter != null) {
                        cityAdapter.reloadCities(CityManagerActivity.this);
                    }
                    String cityid = weather.getCityId();

                    Intent fIntent = new Intent("com.telsatec.compass.action.weather.update");
                    fIntent.putExtra("cityid", cityid);
                    // setPackage limits delivery to receivers inside this app.
                    fIntent.setPackage(getPackageName());
                    sendBroadcast(fIntent);
                }

                @Override
                public void onError(Integer code) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });

            // Arguments in order: the city name, an empty string, the city id and the location
            // flag.
            savePlaceTask.execute(cityName, "", cityId, isLocation);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_city_manager);
        ButterKnife.bind(this);
        float scale = (this.getResources().getDisplayMetrics()).density;

        Map<String, WeatherReport> locations = WeatherStorage.loadLocationCities(this);
        if (locations == null || locations.size() == 0) {
            hasCities = false;
        } else {
            hasCities = true;
        }
        cityAdapter = new CityCardAdapter(CityManagerActivity.this, this, hasCities);

        cityList = findViewById(R.id.city_mgr_card_list);
        cityList.setHasFixedSize(true);
        cityList.setAdapter(cityAdapter);
        cityList.setLayoutManager(new GridLayoutManager(this, 1));
        // A long press drags a card; the adapter moves it and reports the sort (as in CityManagerView).
        new ItemTouchHelper(new ItemTouchCallback(cityAdapter, hasCities)).attachToRecyclerView(cityList);

        cityAdapter.setListener(new CityCardAdapter.CardListener() {

            @Override
            public boolean onItemDragged(int position) {
                // The first drag switches to edit mode just as the edit button does; later drags
                // change nothing.
                if (!editMode) {
                    editLayout.setVisibility(View.GONE);
                    addLayout.setVisibility(View.GONE);
                    finishBt.setVisibility(View.VISIBLE);
                    cityAdapter.setEditable(true);
                    editMode = true;
                }
                return false;
            }




            @Override
            public boolean onSortFinished(boolean direction) {
                // Each report overwrites the flag, so only the last sort report decides whether
                // the order is saved.
                sortChanged = direction;
                return false;
            }

            @Override
            public void onItemClick(String city, int position) {
                // Returns the tapped card's position as RESULT_OK to the caller and closes the
                // screen.
                Intent intent = new Intent();
                intent.putExtra("position", position);
                CityManagerActivity.this.setResult(RESULT_OK, intent);
                CityManagerActivity.this.finish();
                overridePendingTransition(R.anim.push_up_in, R.anim.hold_still);
            }

            @Override
            public boolean onDataChanged(boolean isCityChanged) {

                return false;
            }
        });

        editLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
                finishBt.setVisibility(View.VISIBLE);
                cityAdapter.setEditable(true);
                editMode = true;
            }
        });
        finishBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode restores the edit and add controls and locks the cards.
                editLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.VISIBLE);
                finishBt.setVisibility(View.GONE);
                cityAdapter.setEditable(false);
                editMode = false;
                if (sortChanged) {
                    sortChanged = false;
                    // The order is saved only when a sort was reported since the last save.
                    cityAdapter.saveOrder();
                }

                // This broadcast is sent every time edit mode ends, even when nothing was
                // reordered.
                Intent fIntent = new Intent("com.telsatec.compass.action.delete.sequence");
                fIntent.setPackage(getPackageName());
                sendBroadcast(fIntent);
            }
        });
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CityManagerActivity.this, WeatherAddCity.class);
                // Request code 1 matches the check in onActivityResult.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.push_up_in, R.anim.hold_still);

            }
        });
        TextView backBt = findViewById(R.id.back_bt);
        backBt.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog still showing from outliving the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onViewHolderAction(RecyclerView.ViewHolder holder) {

    }


}
