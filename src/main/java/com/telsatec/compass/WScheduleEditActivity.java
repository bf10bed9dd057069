/*
 * Edits one weather diary entry passed in the launching Intent, and writes it into, or deletes it
 * from, a JSON map of entries kept in WeatherCachePreferences. onCreate reads the entry and the
 * isCreate flag, and initData then fills the icon, date and text views. Save and delete each
 * reload the whole map with loadItems, change the single key given by the entry's UUID, and write
 * the map back as one JSON string, so every write starts from what the store currently holds. A
 * new entry ends by opening the list screen, while an edited or deleted one ends with RESULT_OK so
 * the caller can reload.
 */
package com.telsatec.compass;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import settings.WeatherCachePreferences;

import app.weather.ChatMessage;
import app.weather.ui.WScheduleListAdapter;
import app.ui.ConfirmDialog;

import app.util.AppUtils;
import app.util.DateUtil;
import app.util.StringUtils;
import app.util.ToastUtil;

public class WScheduleEditActivity extends BaseActivity {
  /**
   * Entry being edited. Its UUID is the key it is stored under, so saving an existing entry
   * replaces it and a new UUID adds one.
   */
  public ChatMessage scheduleItem;
  public WeatherCachePreferences store;
  
  @BindView(R.id.dateTextID)
  public TextView dateText;
  @BindView(R.id.deleteBtID)
  public TextView deleteBt;
  @BindView(R.id.editTextID)
  public EditText editText;
  @BindView(R.id.itemLayoutID)
  public RelativeLayout itemLayout;
  @BindView(R.id.weatherIconID)
  public ImageView weatherIcon;
  
  /**
   * Map of all stored entries keyed by UUID. loadItems refills it from the store before every
   * change, and it is non-null after loadItems returns.
   */
  public Map<String, ChatMessage> items = null;
  /**
   * True for a new entry: the delete button is hidden and Save opens the list screen instead of
   * returning a result.
   */
  public boolean isCreate = false;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    boolean statusBarFontDark = true;
    AppUtils.setStatusBarStyle(this, 0, statusBarFontDark);
  
    setContentView(R.layout.activity_w_schedule_edit);
    ButterKnife.bind(this);
    Bundle extras = getIntent().getExtras();
  
    // The launcher must supply both extras. When no entry arrives, initData sets up the delete
    // button and then returns early.
    scheduleItem = (ChatMessage)extras.getSerializable("wScheduleItem");
    isCreate = extras.getBoolean("isCreate");
    store = new WeatherCachePreferences(this);
    initData();
  }
  
  @OnClick({R.id.backID, R.id.confirmID, R.id.deleteBtID})
  public void OnClick(View view) {
    if (view.getId() == R.id.backID) {
      finish();
    } else if (view.getId() == R.id.confirmID) {
      // On blank text, saveItem shows a toast and stores nothing. The same blank check on the next
      // line then keeps this screen open so the user can type.
      saveItem();
      if (StringUtils.isBlank(editText.getText().toString())) return;
      // New entries go on to the list screen as a new activity. Edits return RESULT_OK, which
      // WScheduleListActivity handles in onActivityResult by reloading.
      if (isCreate) {
        startActivity(new Intent(WScheduleEditActivity.this, WScheduleListActivity.class));
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
      }else{
        setResult(RESULT_OK);
      }
      finish();
    } else if (view.getId() == R.id.deleteBtID) {
      // Deletion is confirmed first. Only the positive button removes the entry and returns
      // RESULT_OK; the negative button just dismisses the dialog.
      ConfirmDialog.Builder dialog = new ConfirmDialog.Builder(this);
      dialog.setTitle("温馨提示");
      dialog.setMessage("确定要删除该条天气日记吗");
      dialog.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          removeItem();
          setResult(RESULT_OK);
          finish();
        }
      });
      dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          
        }
      });
      
      dialog.create().show();
    }
  }
  
  /**
   * Removes the entry by UUID and rewrites the store. If the key is absent, for example for a new
   * entry that was never saved, nothing is written.
   */
  public final void removeItem() {
    loadItems();
    if (items == null || !items.containsKey(scheduleItem.getUuid())) {
      return;
    }
    items.remove(scheduleItem.getUuid());
    // disableHtmlEscaping keeps characters such as < and & literal in the stored JSON instead of
    // Gson's escaped forms.
    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
    String jsonString = gson.toJson(items);
    store.setWsData(jsonString);
  }
  
  /**
   * Replaces items with what the store holds. A blank stored string leaves items as it was, and a
   * null result from Gson becomes an empty HashMap.
   */
  public final void loadItems() {
    String jsonString = store.getWsData();
    Gson gson = null;
    if (!StringUtils.isBlank(jsonString)) {
      gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
      // The anonymous TypeToken subclass keeps the generic Map<String, ChatMessage> type, so the
      // values come back as ChatMessage objects rather than untyped maps.
      Type typeOfHashMap = new TypeToken<Map<String, ChatMessage>>() {
      }.getType();
      items = gson.fromJson(jsonString, typeOfHashMap);//将json字符串转为Map对象
      
    }
    if (items == null) {
      items = new HashMap<>();
    }
  }
  
  public final void saveItem() {
    String text = editText.getText().toString();
    if (StringUtils.isBlank(text)) {
      ToastUtil.showToast(this, "内容不能为空");
      return;
    }
    // The text is set on the entry before loading so that the stored map receives the edited
    // object. put replaces any earlier value under the same UUID.
    scheduleItem.setText(text);
    loadItems();
    items.put(scheduleItem.getUuid(), scheduleItem);
  
    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
    String jsonString = gson.toJson(items);
    store.setWsData(jsonString);
  }
  
  public final void initData() {
    if (isCreate) {
      deleteBt.setVisibility(View.GONE);
    }else{
      deleteBt.setVisibility(View.VISIBLE);
    }
    if (scheduleItem == null) return;
    
    // The icon position indexes WScheduleListAdapter.icons directly, so it must lie within that
    // array's range.
    int iconPosition = scheduleItem.getIconPosition();
    scheduleItem.getBackgroundPosition();
    weatherIcon.setBackgroundResource(WScheduleListAdapter.icons[iconPosition]);
    Calendar calendar = Calendar.getInstance();
    // getTime is in epoch milliseconds; it is converted through Calendar and shown with
    // DateUtil.dateFormat.
    calendar.setTimeInMillis(scheduleItem.getTime());
    dateText.setText(DateUtil.dateFormat.format(calendar.getTime()));
    String text = scheduleItem.getText();
    editText.setText(text);
    editText.setCursorVisible(true);

    // place the cursor at the end of the existing text
    if (!StringUtils.isBlank(text)) {
      editText.setSelection(text.length());
    }
    editText.requestFocus();
  }
}
