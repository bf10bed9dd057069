/*
 * Fetches weather warnings from a remote endpoint and lists them; tapping one opens AlertActivity
 * with that warning. setupList must run first, creating the adapter over warningList, so that
 * initData can fill the same list and notify the adapter when the response arrives. Each entry in
 * the response's data array becomes a WeatherAlert whose name, type and colour level are all cut
 * out of the title string.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telsatec.compass.skin.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.weather.ui.WarningAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AesCipher;
import app.util.AppUtils;
import app.util.FileUtil;
import app.util.StringUtils;

import app.weather.HttpPostTask;
import app.weather.WeatherReport;

public class WarningListActivity extends BaseActivity {
  @BindView(R.id.backID)
  public ImageView back;
  @BindView(R.id.recyclerviewID)
  public RecyclerView recyclerview;

  public WarningAdapter adapter;
  /**
   * Shared with the adapter and filled in place by the response callback.
   */
  public List<WeatherReport.WeatherAlert> warningList = new ArrayList<>();
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    boolean statusBarFontDark = true;
    AppUtils.setStatusBarStyle(this, 0, statusBarFontDark);
  
    setContentView(R.layout.activity_warning_list);
    ButterKnife.bind(this);
    setupList();
    initData();
  }
  
  public final void setupList() {
    recyclerview.setLayoutManager(new LinearLayoutManager(this));
    recyclerview.setHasFixedSize(true);
    adapter = new WarningAdapter(this, warningList);
    recyclerview.setAdapter(adapter);
    adapter.setOnItemClickListener(new WarningAdapter.ItemClickListener() {
      @Override
      public void onItemClick(WeatherReport.WeatherAlert warning) {
        Intent intent = new Intent(WarningListActivity.this, AlertActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("warning",warning);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
      }
    });
    
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }
  
  public final void initData() {
    // The list is cleared before the request. The adapter is notified only after a successful
    // parse.
    warningList.clear();
    // When a proxy is enabled, no request is made and the list stays empty.
    if (AppUtils.isProxyEnabled(this)) return;
    
    // the request URL is stored encrypted
    String url = AesCipher.decrypt("4J0AIwWdPIs9rUVqOvKKmtSWD-7KNRZ7_4Lv3YCZNdLe8g96UI6FERllJOF31VQh",FileUtil.key) + "=";
    // HttpPostTask runs with the url and an empty second argument on a new cached thread pool.
    // onSuccess gets the raw body, and onFailure leaves the list as it is.
    new HttpPostTask(this, new HttpPostTask.PostCallback() {
      @Override
      public void onSuccess(String response) {
        if (!StringUtils.isBlank(response)) {
          try {
            JSONObject jsonObject = new JSONObject(response);
            
            // Only a response with code 0 and a data field is parsed. A JSONException part-way
            // through keeps the warnings already added but skips the notify.
            if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
              if (jsonObject.has("data")) {
                String dataString = jsonObject.optString("data");
                // data is read as a string and parsed again, so it can arrive either as a JSON
                // array or as a string holding one.
                JSONArray dataArray = new JSONArray(dataString);
                
                int size = dataArray.length();
                for (int i = 0; i < size; i++) {
                  JSONObject aData = dataArray.getJSONObject(i);
                  WeatherReport.WeatherAlert warning = new WeatherReport.WeatherAlert();
                  // The marker （草原） is removed from the title before anything else is derived from
                  // it.
                  String title = aData.optString("title").replace("（草原）", "");
                  warning.setTitle(title);
                  // Name and type start after the first 发布, or at 0 if there is none. Example:
                  // 'X发布大风蓝色预警' gives name 大风, level 蓝色 and type 大风蓝色.
                  int index = title.indexOf("发布") < 0 ? 0 : title.indexOf("发布") + 2;
                  warning.setName(title.substring(index).replace("黄色预警", "").replace("红色预警", "").replace("蓝色预警", "").replace("橙色预警", ""));
                  if (!StringUtils.isBlank(title)) {
                    // The first match wins, in the order 黄色, 蓝色, 红色, 橙色. A title with none of
                    // these leaves the level unset.
                    if (title.contains("黄色")) {
                      warning.setLevel("黄色");
                    }else if (title.contains("蓝色")) {
                      warning.setLevel("蓝色");
                    }else if (title.contains("红色")) {
                      warning.setLevel("红色");
                    }else if (title.contains("橙色")) {
                      warning.setLevel("橙色");
                    }
                  }
                  
                  // The type keeps the colour word and drops only 预警.
                  warning.setType(title.substring(index).replace("预警", ""));
                  warning.setHeadline(aData.optString("headline"));
                  warning.setContent(aData.optString("description"));
                  String pubTime = aData.optString("effective");
                  // The effective time is kept only if it contains a slash; slashes become dashes,
                  // so 'yyyy/MM/dd HH:mm' turns into 'yyyy-MM-dd HH:mm'. Otherwise pubTime stays
                  // unset.
                  if (!StringUtils.isBlank(pubTime) && pubTime.contains("/")) {
                    pubTime = pubTime.replaceAll("/", "-");
                    warning.setPubTime(pubTime);
                  }
                  warningList.add(warning);
                }
                // The adapter is notified once, after the whole array has been added.
                if (adapter != null) {
                  adapter.notifyDataSetChanged();
                }
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
  
      @Override
      public void onFailure() {
    
      }
    },false).executeOnExecutor(Executors.newCachedThreadPool(), url, "");
  }
}
