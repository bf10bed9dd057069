/*
 * Shows and edits the weather page layout settings: a fixed list of seven weather sections in a
 * non-scrolling RecyclerView, three on/off switches, and links to three sub-manager screens.
 * onCreate creates the WeatherPreferences store, inflates and binds the views, and then calls
 * initViews. initViews wires the adapter, the drag helper and the switch states. initData then
 * fills the shared items list and notifies the adapter, so this order matters. Clicks arrive
 * through the single OnClick handler; each switch flips its field, writes it to the preferences,
 * redraws its icon and sends a broadcast so other components can refresh. The adapter starts drags
 * through onViewHolderAction.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.weather.ui.WeatherListAdapter2;
import app.weather.ItemTouchCallback;
import app.weather.ViewHolderListener;
import androidx.recyclerview.widget.ItemTouchHelper;
import settings.WeatherPreferences;
import app.util.AppUtils;

/**
 * 天气展示管理界面
 */
public class WeatherListManagerActivity extends BaseActivity implements ViewHolderListener {

    @BindView(R.id.layout)
    public LinearLayout layout;

    @BindView(R.id.title_layout)
    public RelativeLayout titleLayout;

    @BindView(R.id.order)
    public TextView orderText;

    @BindView(R.id.item_manager_list)
    public RecyclerView mRecyclerView;

    @BindView(R.id.houly_day_manger)
    public LinearLayout hourlyDayManger;

    @BindView(R.id.houly_manager_text)
    public TextView houlyManagerText;

    @BindView(R.id.day_manager_text)
    public TextView dayManagerText;

    @BindView(R.id.live_manager_text)
    public TextView liveManagerText;

    @BindView(R.id.line)
    public FrameLayout line;

    @BindView(R.id.line1)
    public FrameLayout line1;


    @BindView(R.id.item_bg_switch)
    public ImageView itemBgSwitch;

    @BindView(R.id.notify_switch)
    public ImageView notifySwitch;

    @BindView(R.id.temp_line_switch)
    public ImageView tempLineSwitch;

    /**
     * Created in initViews with the shared items list and this activity as its ViewHolderListener.
     * initData fills that same list in place, so the adapter must exist before initData runs.
     */
    public WeatherListAdapter2 adapter;
    public WeatherPreferences settings;

    /**
     * Attached to mRecyclerView in initViews; onViewHolderAction hands it a holder to start a
     * drag.
     */
    public ItemTouchHelper itemTouchHelper;
    /**
     * Set by the adapter's sort callback to whether the last sort changed the order.
     */
    public boolean dragging;

    /**
     * Backing list shared with the adapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same object.
     */
    public List<WeatherListItem> items = new ArrayList<>();
    /**
     * True while the order button shows its save label; the order click toggles it.
     */
    public boolean sortMode = false;

    /**
     * These defaults are overwritten from the preferences in initViews before any click can toggle
     * them.
     */
    public boolean itemBgEnabled = false;

    public boolean notifyEnabled = false;

    public boolean tempLineEnabled = true;

    public final void initViews() {
        adapter = new WeatherListAdapter2(this, items, this);

        // Vertical scrolling of the list itself is turned off.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // setHasFixedSize tells RecyclerView that content changes do not alter its own size, so it
        // can skip re-measuring on updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(layoutManager);

        // The callback works on the adapter, and the helper attached here is the one
        // onViewHolderAction drives.
        ItemTouchCallback callback = new ItemTouchCallback(adapter, false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        // The sort callback only records the change flag and returns false; city clicks are
        // ignored on this screen.
        adapter.setSortListener(new WeatherListAdapter2.SortListener() {
            @Override
            public boolean onSortFinished(boolean isOrderChanged) {
                dragging = isOrderChanged;
                return false;
            }

            @Override
            public void onCityClick(WeatherListManagerActivity.WeatherListItem item) {
            }
        });

        // Each switch field and its on/off drawable are loaded from the stored preference, so the
        // screen opens in the saved state.
        itemBgEnabled = settings.getWeatherItemBgAlpha();
        if (itemBgEnabled){
            itemBgSwitch.setBackgroundResource(R.drawable.drawable_switch_on);
        }else {
            itemBgSwitch.setBackgroundResource(R.drawable.drawable_switch_off);
        }

        notifyEnabled = settings.getShowNotify();
        if (notifyEnabled){
            notifySwitch.setBackgroundResource(R.drawable.drawable_switch_on);
        }else {
            notifySwitch.setBackgroundResource(R.drawable.drawable_switch_off);
        }

        tempLineEnabled = settings.getTempLineGradient();
        if (tempLineEnabled){
            tempLineSwitch.setBackgroundResource(R.drawable.drawable_switch_on);
        }else {
            tempLineSwitch.setBackgroundResource(R.drawable.drawable_switch_off);
        }
    }


    /**
     * Single handler for all eight clickable views; the view binding forwards each debounced click
     * here, and the view id picks the branch.
     */
    @OnClick({R.id.back, R.id.order, R.id.houly_manager, R.id.day_manager,R.id.live_manager,R.id.item_bg_switch,R.id.notify_switch,R.id.temp_line_switch})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // The first tap enters sort mode, makes rows editable and switches the label to the
            // save text. The second tap leaves sort mode, restores the sort label and calls
            // saveOrder, so the order is only saved when sort mode is left.
            case R.id.order:
                sortMode = !sortMode;
                adapter.setEditable(sortMode);
                if (sortMode){
                    orderText.setText("保存");
                }else {
                    orderText.setText("排序");
                    adapter.saveOrder();
                }
                break;

            // Pattern shared by the three toggles: flip the field, persist it, swap the drawable,
            // then send a broadcast so listeners can read the new stored value.
            case R.id.item_bg_switch:
                itemBgEnabled = !itemBgEnabled;
                settings.setWeatherItemBgAlpha(itemBgEnabled);
                if (itemBgEnabled){
                    itemBgSwitch.setBackgroundResource(R.drawable.drawable_switch_on);
                }else {
                    itemBgSwitch.setBackgroundResource(R.drawable.drawable_switch_off);
                }
                sendBroadcast(new Intent("com.telsatec.compass.action.itemBg.alpha.update"));
                break;

            case R.id.notify_switch:
                notifyEnabled = !notifyEnabled;
                settings.setShowNotify(notifyEnabled);
                if (notifyEnabled){
                    notifySwitch.setBackgroundResource(R.drawable.drawable_switch_on);
                }else {
                    notifySwitch.setBackgroundResource(R.drawable.drawable_switch_off);
                }
                // The notify broadcast also carries the new state in the isShow extra, for example
                // true after switching from off to on.
                Intent intent = new Intent("com.telsatec.compass.show.weather.notify");
                intent.putExtra("isShow", notifyEnabled);
                sendBroadcast(intent);
                break;

            case R.id.temp_line_switch:
                tempLineEnabled = !tempLineEnabled;
                settings.setTempLineGradient(tempLineEnabled);
                if (tempLineEnabled){
                    tempLineSwitch.setBackgroundResource(R.drawable.drawable_switch_on);
                }else {
                    tempLineSwitch.setBackgroundResource(R.drawable.drawable_switch_off);
                }
                sendBroadcast(new Intent("com.telsatec.compass.action.all.weather.update"));
                break;

            // The three sub-manager screens open with a slide-from-right transition.
            case R.id.houly_manager:
                startActivity(new Intent(this, WeatherHourlyManagerActivity.class));
                this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left );
                break;

            case R.id.day_manager:
                startActivity(new Intent(this, WeatherDayManagerActivity.class));
                this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left );
                break;

            case R.id.live_manager:
                startActivity(new Intent(this, WeatherLiveManagerActivity.class));
                this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left );
                break;

            default:
                break;
        }
    }

    /**
     * Called by the adapter, which received this activity as its listener, to start dragging a row
     * with the helper set up in initViews.
     */
    @Override
    public void onViewHolderAction(RecyclerView.ViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }



    /**
     * Every close, including the back button branch, plays the close animation after finishing.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.activity_close_enter,R.anim.activity_close_exit );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * settings must exist before initViews reads it. ButterKnife.bind must run after
     * setContentView so the bound fields are non-null when initViews uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        settings = new WeatherPreferences(this);
        setContentView(R.layout.activity_weather_list_manager);
        ButterKnife.bind(this);
        initViews();
        initData();

    }

    /**
     * Rebuilds the seven sections in a fixed order with types 1 to 7, reading each enabled flag
     * from its own preference getter. It then copies them into items and refreshes the adapter.
     */
    public final void initData() {
        items.clear();

        List<WeatherListItem> data = new ArrayList<>();

        WeatherListItem item1 = new WeatherListItem();
        item1.type = 1;
        item1.key = "24_hour";
        item1.title = "未来24小时";
        item1.enabled = settings.getShow24HourItem();
        data.add(item1);

        WeatherListItem item2 = new WeatherListItem();
        item2.type = 2;
        item2.key = "15_day";
        item2.title = "未来15天";
        item2.enabled = settings.getShow15DayItem();
        data.add(item2);

        WeatherListItem item3 = new WeatherListItem();
        item3.type = 3;
        item3.key = "month_view";
        item3.title = "温度趋势";
        item3.enabled = settings.getShowMonthViewItem();
        data.add(item3);

        WeatherListItem item4 = new WeatherListItem();
        item4.type = 4;
        item4.key = "aqi";
        item4.title = "空气质量";
        item4.enabled = settings.getShowAqiItem();
        data.add(item4);

        WeatherListItem item5 = new WeatherListItem();
        item5.type = 5;
        item5.key = "live";
        item5.title = "生活指数";
        item5.enabled = settings.getShowLiveItem();
        data.add(item5);

        WeatherListItem item6 = new WeatherListItem();
        item6.type = 6;
        item6.key = "mon";
        item6.title = "太阳&月亮";
        item6.enabled = settings.getShowMonItem();
        data.add(item6);

        WeatherListItem item7 = new WeatherListItem();
        item7.type = 7;
        item7.key = "voide";
        item7.title = "天气视频播报";
        item7.enabled = settings.getShowVideoItem();
        data.add(item7);

        items.addAll(data);
        adapter.notifyDataSetChanged();
    }


    /**
     * Row model for one weather section: type number, key, display title and whether it is shown.
     */
    public static class WeatherListItem {
        public int type;
        public String key;
        public String title;
        public boolean enabled;
    }
}
