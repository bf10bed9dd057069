/*
 * Shows all stored weather diary entries as a two-column grid read from the JSON map in
 * WeatherCachePreferences, or a no-data hint when there are none. loadItems parses the map and
 * copies its values into itemList. The adapter holds that list by reference, so refreshing means
 * refilling the same list and notifying the adapter. Tapping an entry opens WScheduleEditActivity
 * for editing with request code 1, and a RESULT_OK for that code reloads the grid.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import settings.WeatherCachePreferences;

import app.weather.ChatMessage;
import app.weather.ui.ScheduleAdapter2;

import app.util.AppUtils;
import app.util.StringUtils;

public class WScheduleListActivity extends BaseActivity {
  @BindView(R.id.mRecyclerViewID)
  public RecyclerView mRecyclerView;
  @BindView(R.id.noDataHitID)
  public TextView noDataHit;
  
  public ScheduleAdapter2 adapter;
  public WeatherCachePreferences store;
  /**
   * Parsed map keyed by UUID. Only itemList is displayed, so the grid order follows the order of
   * the map's values.
   */
  public Map<String, ChatMessage> items = null;
  /**
   * The same list instance is handed to the adapter, so it is cleared and refilled in place rather
   * than replaced.
   */
  public List<ChatMessage> itemList = new ArrayList<>();
  
  @OnClick(R.id.backID)
  public void OnClick(View view) {
    if (view.getId() == R.id.backID) {
      finish();
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    boolean statusBarFontDark = true;
    AppUtils.setStatusBarStyle(this, 0, statusBarFontDark);
  
    setContentView(R.layout.activity_w_schedule_list);
    ButterKnife.bind(this);
    store = new WeatherCachePreferences(this);
    initData();
  }
  
  public final void loadItems() {
    // Recreates the store if it is null, so loadItems does not depend on onCreate having set it.
    if (store == null) {
      store = new WeatherCachePreferences(this);
    }
    String jsonString = store.getWsData();
    Gson gson = null;
    // A blank stored string leaves items as it was. On the first call that is null, so the call
    // ends with an empty map.
    if (!StringUtils.isBlank(jsonString)) {
      gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
      Type typeOfHashMap = new TypeToken<Map<String, ChatMessage>>() {
      }.getType();
      items = gson.fromJson(jsonString, typeOfHashMap);//将json字符串转为Map对象
      
    }
    if (items == null) {
      items = new HashMap<>();
    }
    // Refilled in place because the adapter holds this list.
    itemList.clear();
    itemList.addAll(items.values());
    // An empty list hides the grid and shows noDataHit; otherwise the reverse.
    if (itemList == null || itemList.size() == 0) {
      mRecyclerView.setVisibility(View.GONE);
      noDataHit.setVisibility(View.VISIBLE);
    }else{
      noDataHit.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);
    }
  }
  
  public final void initData() {
    loadItems();
    // The adapter is built after loadItems, so the first layout already has the data.
    adapter = new ScheduleAdapter2(this, itemList);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    adapter.setOnItemClickListener(new ScheduleAdapter2.ItemClickListener() {
      @Override
      public void onItemClick(View view, ChatMessage item) {
        Intent intent = new Intent(WScheduleListActivity.this, WScheduleEditActivity.class);
        Bundle bundle = new Bundle();
        // With isCreate false, the edit screen shows its delete button and answers with a result
        // instead of opening a new list.
        bundle.putSerializable("wScheduleItem", item);
        bundle.putBoolean("isCreate", false);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
      }
    });
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK for request 1 triggers a reload. Returning with back sets no result, so the
    // list stays as it was.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      loadItems();
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }
}
