/*
 * Shows the saved city list for the moon-phase screens and returns the user's choice to the
 * caller. onCreate binds the views and then calls setupCityList, which loads the stored items.
 * With no items it goes straight to MoonAddCity; otherwise it fills the RecyclerView through
 * DeletableAdapter. A tapped item finishes with result code 2002 and its position, and a city
 * added through request 2001 finishes with RESULT_OK and its cityId. The edit button toggles
 * delete mode on the adapter and, on leaving it, broadcasts an in-app update action.
 */
package com.telsatec.compass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.weather.ui.DeletableAdapter;

import app.util.AppUtils;
import app.util.StringUtils;

import app.weather.ItemStore;
import app.weather.CityInfo2;

public class MoonManagerActivity extends BaseActivity {
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.editBt)
    public TextView editBt;
    @BindView(R.id.titleText)
    public TextView titleText;
    /**
     * Null until setupCityList finds at least one stored city; OnClick checks for that before
     * using it.
     */
    public DeletableAdapter cityAdapter;
    public List<CityInfo2> cities = new ArrayList<>();
    /**
     * Tracks delete mode and is flipped by each press of the edit button.
     */
    public boolean editing = false;

    public final void setupCityList() {
        titleText.setText("月相管理");
        // getAllItems may return null or an empty list; both send the user to add a city instead
        // of showing an empty list.
        cities = ItemStore.getAllItems(this);
        if (cities == null || cities.size() == 0) {
            Intent intent = new Intent(this, MoonAddCity.class);
            startActivityForResult(intent, 2001);
            return;
        }
        cityAdapter = new DeletableAdapter(this, cities);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(cityAdapter);
        cityAdapter.setListener(new DeletableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CityInfo2 loc, int locationId) {
                Intent intent = new Intent();
                intent.putExtra("position", locationId);
                // 2002 is a custom result code, so the caller can tell a picked city (extra
                // "position") from an added one (RESULT_OK with "cityId").
                setResult(2002, intent);
                finish();
                overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_slide_out_from_bottom);
            }
        });
    }

    @OnClick({R.id.back, R.id.add_city_button, R.id.editBt})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.add_city_button:
                Intent addIntent = new Intent(this, MoonAddCity.class);
                startActivityForResult(addIntent, 2001);
                break;
            case R.id.editBt:
                // With no adapter there is nothing to edit, so the press is ignored and editing
                // stays false.
                if (cityAdapter == null) {
                    break;
                }
                editing = !editing;
                cityAdapter.setEditable(editing);
                if (editing) {
                    editBt.setText("完成");
                }
                else{
                    editBt.setText("编辑");
                    // Sent only when leaving edit mode, so listeners reload once after all the
                    // deletions; setPackage limits delivery to this app.
                    Intent actionIntent = new Intent("com.telsatec.compass.updaet.moon.data");
                    actionIntent.setPackage(getPackageName());
                    sendBroadcast(actionIntent);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK && data != null) {
            String cityId = data.getStringExtra("cityId");
            // A blank or missing cityId leaves this screen open.
            if (!StringUtils.isBlank(cityId)) {
                Intent intent = new Intent();
                intent.putExtra("cityId", cityId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        this.setContentView(R.layout.activity_moon_manager);
        ButterKnife.bind(this);
        setupCityList();
    }
}
