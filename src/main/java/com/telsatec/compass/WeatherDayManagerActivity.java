/*
 * Lets the user choose which fields the daily forecast shows, and whether the forecast is drawn as
 * a trend chart or as a list. One option list, items, is shared with the DayOptionAdapter:
 * initData fills it with the eight trend-mode options, and buildListItems fills it with the seven
 * list-mode options. Each option reads its enabled flag from WeatherPreferences. onCreate must
 * create config before setupViews, because setupViews reads the stored mode to style the two mode
 * buttons before the matching list is built. Switching mode in OnClick stores the new mode,
 * rebuilds the list and broadcasts a change action, and finish broadcasts an update action on
 * every close.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.ui.DayOptionAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import settings.WeatherPreferences;
import app.skin.SkinManager;
import app.ui.GridDividerDecoration;
import app.util.AppUtils;
import app.weather.ViewHolderListener;

public class WeatherDayManagerActivity extends BaseActivity implements ViewHolderListener {
	/**
	 * Preference store for the display mode and the per-field flags; it is created in onCreate
	 * before any method here reads it.
	 */
	public WeatherPreferences config;
	@BindView(R.id.layout)
	public LinearLayout layout;
	@BindView(R.id.title_layout)
	public RelativeLayout titleLayout;
	@BindView(R.id.title_text)
	public TextView titleText;
	@BindView(R.id.mRecyclerView)
	public RecyclerView mRecyclerView;
	@BindView(R.id.setting_style_layout)
	public RelativeLayout settingStyleLayout;
	@BindView(R.id.future_title_text)
	public TextView futureTitleText;
	@BindView(R.id.switch_img)
	public ImageView switchImg;
	@BindView(R.id.trend_setting)
	public TextView trendSetting;
	@BindView(R.id.list_setting)
	public TextView listSetting;
	public DayOptionAdapter adapter;
	/**
	 * Shared by reference with the adapter, and both builders change it in place with clear and
	 * addAll; assigning a new list here would leave the adapter showing the old one.
	 */
	public List<WeatherDayItem> items = new ArrayList<>();

	/**
	 * Mirrors the stored mode, true for list and false for trend; it is set in setupViews and
	 * again by the two mode buttons.
	 */
	public boolean listMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setStatusBarStyle(this, 0, true);
		config = new WeatherPreferences(this);
		setContentView(R.layout.weather_day_manager);
		ButterKnife.bind(this);
		setupViews();
		// A stored mode of true builds the seven list options; false builds the eight trend
		// options.
		if (config.getDayShowList()) {
			buildListItems();
		} else {
			initData();
		}
	}

	public final void setupViews() {
		titleText.setText("15天预报管理");
		// The adapter receives the items list itself, still empty at this point, and it is filled
		// after setupViews returns.
		adapter = new DayOptionAdapter(this, items, this);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		int dividerId = R.drawable.divider_decoration;
		Drawable divider = SkinManager.getInstance().getDrawable("divider_decoration", dividerId);
		mRecyclerView.addItemDecoration(new GridDividerDecoration(this, divider));
		// When the adapter reports a change with true, the option list is rebuilt from preferences
		// through initData.
		adapter.setListener(new DayOptionAdapter.OptionListener() {
			@Override
			public boolean canChange(boolean checked) {
				return false;
			}

			@Override
			public void onItemClick(WeatherDayItem item) {

			}

			@Override
			public void onChanged(boolean changed) {
				if (changed) {
					initData();
				}
			}
		});
		listMode = config.getDayShowList();
		// The selected mode's button gets the highlight background and white text, while the other
		// loses its background and takes the skin's text_color, with the text_color resource as
		// fallback.
		if (listMode) {
			trendSetting.setBackground(null);
			listSetting.setBackgroundResource(R.drawable.setting_mode_select_bg);
			trendSetting.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
			listSetting.setTextColor(Color.parseColor("#ffffff"));
		} else {
			trendSetting.setBackgroundResource(R.drawable.setting_trend_select_bg);
			listSetting.setBackground(null);
			trendSetting.setTextColor(Color.parseColor("#ffffff"));
			listSetting.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
		}
	}

	@Override
	public void onViewHolderAction(RecyclerView.ViewHolder holder) {

	}

	@OnClick({ R.id.back_btn, R.id.trend_setting, R.id.list_setting })
	public void OnClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.list_setting:
				// The mode is saved before the rebuild so that preferences and list agree, and
				// then the change action is broadcast.
				listMode = true;
				if (listMode) {
					trendSetting.setBackground(null);
					listSetting.setBackgroundResource(R.drawable.setting_mode_select_bg);
					trendSetting.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
					listSetting.setTextColor(Color.parseColor("#ffffff"));
				} else {
					trendSetting.setBackgroundResource(R.drawable.setting_trend_select_bg);
					listSetting.setBackground(null);
					trendSetting.setTextColor(Color.parseColor("#ffffff"));
					listSetting.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
				}
				config.setDayShowList(listMode);
				buildListItems();
				intent = new Intent("com.telsatec.compass.action.change.list.trend");
				sendBroadcast(intent);
				break;
			case R.id.trend_setting:
				// Same steps as list_setting but for trend mode: it saves false, rebuilds the
				// eight trend options and broadcasts.
				listMode = false;
				if (listMode) {
					trendSetting.setBackground(null);
					listSetting.setBackgroundResource(R.drawable.setting_mode_select_bg);
					trendSetting.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
					listSetting.setTextColor(Color.parseColor("#ffffff"));
				} else {
					trendSetting.setBackgroundResource(R.drawable.setting_trend_select_bg);
					listSetting.setBackground(null);
					trendSetting.setTextColor(Color.parseColor("#ffffff"));
					listSetting.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
				}
				config.setDayShowList(listMode);
				initData();
				intent = new Intent("com.telsatec.compass.action.change.list.trend");
				sendBroadcast(intent);
				break;
		}
	}

	// Options shown for the trend (chart) display mode
	public final void initData() {
		// Built in a fresh list and then copied into items, so every row is replaced and
		// notifyDataSetChanged redraws all of them. Temperature appears here as two options,
		// temp_line and temp_view, which makes eight rows.
		List<WeatherDayItem> weatherDayItems = new ArrayList<>();

		WeatherDayItem item0 = new WeatherDayItem();
		item0.key = "icon";
		item0.label = "天气图标";
		item0.enabled = config.getDayShowIcon();
		weatherDayItems.add(item0);

		WeatherDayItem item1 = new WeatherDayItem();
		item1.key = "condition";
		item1.label = "天气状态";
		item1.enabled = config.getDayShowCondition();
		weatherDayItems.add(item1);

		WeatherDayItem tempLineItem = new WeatherDayItem();
		tempLineItem.key = "temp_line";
		tempLineItem.label = "温度柱状图";
		tempLineItem.enabled = config.getDayShowTempLineView();
		weatherDayItems.add(tempLineItem);

		WeatherDayItem tempViewItem = new WeatherDayItem();
		tempViewItem.key = "temp_view";
		tempViewItem.label = "温度折线图";
		tempViewItem.enabled = config.getDayShowTempView();
		weatherDayItems.add(tempViewItem);

		WeatherDayItem item2 = new WeatherDayItem();
		item2.key = "wind";
		item2.label = "风向风速";
		item2.enabled = config.getDayShowWind();
		weatherDayItems.add(item2);

		WeatherDayItem item3 = new WeatherDayItem();
		item3.key = "pm25";
		item3.label = "PM2.5";
		item3.enabled = config.getDayShowPm25();
		weatherDayItems.add(item3);

		WeatherDayItem item4 = new WeatherDayItem();
		item4.key = "visibility";
		item4.label = "能见度";
		item4.enabled = config.getDayShowVisibility();
		weatherDayItems.add(item4);

		WeatherDayItem item6 = new WeatherDayItem();
		item6.key = "aqi";
		item6.label = "空气质量";
		item6.enabled = config.getDayShowAqi();
		weatherDayItems.add(item6);

		items.clear();
		items.addAll(weatherDayItems);
		adapter.notifyDataSetChanged();
	}

	// Options shown for the list display mode
	public final void buildListItems() {
		// Seven rows: a single temp option takes the place of the two chart options, and wind
		// moves to after visibility.
		List<WeatherDayItem> weatherDayItems = new ArrayList<>();

		WeatherDayItem item0 = new WeatherDayItem();
		item0.key = "icon";
		item0.label = "天气图标";
		item0.enabled = config.getDayShowIcon();
		weatherDayItems.add(item0);

		WeatherDayItem item1 = new WeatherDayItem();
		item1.key = "condition";
		item1.label = "天气状态";
		item1.enabled = config.getDayShowCondition();
		weatherDayItems.add(item1);

		WeatherDayItem item2 = new WeatherDayItem();
		item2.key = "temp";
		item2.label = "温度";
		item2.enabled = config.getDayShowTemp();
		weatherDayItems.add(item2);

		WeatherDayItem item3 = new WeatherDayItem();
		item3.key = "pm25";
		item3.label = "PM2.5";
		item3.enabled = config.getDayShowPm25();
		weatherDayItems.add(item3);

		WeatherDayItem item4 = new WeatherDayItem();
		item4.key = "visibility";
		item4.label = "能见度";
		item4.enabled = config.getDayShowVisibility();
		weatherDayItems.add(item4);

		WeatherDayItem windItem = new WeatherDayItem();
		windItem.key = "wind";
		windItem.label = "风向风速";
		windItem.enabled = config.getDayShowWind();
		weatherDayItems.add(windItem);

		WeatherDayItem item6 = new WeatherDayItem();
		item6.key = "aqi";
		item6.label = "空气质量";
		item6.enabled = config.getDayShowAqi();
		weatherDayItems.add(item6);

		items.clear();
		items.addAll(weatherDayItems);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes through finish, so the update broadcast and the exit animation also
		// run; returning false reports the key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		// Sent after super.finish on every call, whether it comes from the back button or from the
		// back key.
		Intent intent = new Intent("com.telsatec.compass.action.weather.list.update");
		sendBroadcast(intent);
		// Sets the exit transition right after finish, which is where the platform applies it.
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

	/**
	 * Row model: key names the preference option, label is the text shown, and enabled holds the
	 * stored flag read when the row was built. Rows are rebuilt, not updated, when the mode
	 * changes.
	 */
	public static class WeatherDayItem {
		public String label;
		public String key;
		public boolean enabled;
	}
}
