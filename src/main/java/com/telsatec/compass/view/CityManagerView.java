/*
 * Builds the city manager screen, listing saved cities as cards in a RecyclerView backed by
 * CityCardAdapter. An ItemTouchHelper over the same adapter handles card gestures. A tap on the
 * edit container or a drag toggles edit mode. Leaving edit mode after the adapter has reported a
 * change saves the order and sends a broadcast twice. Settings and add-city buttons start
 * activities. The Context must be an Activity, since it is cast for inflation, transitions and
 * startActivityForResult.
 */
package com.telsatec.compass.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;
import com.telsatec.compass.SettingActivity;
import com.telsatec.compass.citypicker.WeatherAddCity;

import java.util.Map;

import app.weather.ui.CityCardAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import settings.WeatherPreferences;
import app.skin.SkinManager;
import app.weather.ItemTouchCallback;
import app.weather.ViewHolderListener;
import app.weather.WeatherReport;
import weather.WeatherStorage;

public class CityManagerView extends RelativeLayout implements ViewHolderListener {
    /**
     * Must be an Activity; it is cast whenever layouts are inflated or activities started.
     */
    public Context context;
    public RecyclerView recyclerView;
    public View rootView;
    public ImageView editButton;
    public ImageView settingsButton;
    public RelativeLayout editContainer;

    public CityCardAdapter adapter;
    public boolean editMode = false;
    /**
     * Set by the adapter's sort and data callbacks; cleared only when edit mode is left and the
     * order is saved.
     */
    public boolean pendingDelete = false;
    /**
     * Set from whether any saved cities exist; passed to both the adapter and the touch callback.
     */
    public boolean hasCities = false;
    public ItemTouchHelper itemTouchHelper;

    @Override
    public void onViewHolderAction(RecyclerView.ViewHolder viewHolder) {

    }

    public interface ItemClickListener{
        void onItemClick(int index);
    }

    /**
     * Must be set through setOnItemClickListener before a card is tapped, since the card callback
     * calls it directly.
     */
    public ItemClickListener itemClickListener;

    public CityManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // inflateLayout must run first because initViews looks up every child inside rootView.
        inflateLayout();
        initViews();
    }

    public CityManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        new WeatherPreferences(context);

        inflateLayout();
        initViews();
    }
    public final void inflateLayout() {

        // The layout is inflated with no parent, so its root's XML layout params are dropped and
        // addView applies RelativeLayout defaults.
        rootView = ((Activity) context).getLayoutInflater().inflate(R.layout.city_manager_view, null);
        // 获取场景背景图片View
        RelativeLayout bg = (RelativeLayout) rootView.findViewById(R.id.iv_scene_bg);
        // 头部
        RelativeLayout header = (RelativeLayout) rootView.findViewById(R.id.title);
        TextView cityText = (TextView) rootView.findViewById(R.id.tv_current_city);

        this.addView(rootView);
    }
    public final void initViews() {
        final float density = context.getResources().getDisplayMetrics().density;

        // A null or empty map both leave hasCities false.
        Map<String, WeatherReport> savedCities = WeatherStorage.loadLocationCities(context);

        if (savedCities != null && savedCities.size() != 0 ) {
            hasCities = true;
        }
        else
            hasCities = false;

        adapter = new CityCardAdapter(context, this, hasCities);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_cities_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        ItemTouchCallback callback = new ItemTouchCallback(adapter, hasCities);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Both onSortFinished and onDataChanged overwrite pendingDelete with the latest flag, so a
        // later false report clears an earlier true.
        adapter.setListener(new CityCardAdapter.CardListener() {
            @Override
            public boolean onSortFinished(boolean isChanged) {
                pendingDelete = isChanged;
                return false;
            }

            @Override
            public boolean onItemDragged(int index) {

                // A drag switches into edit mode without a tap on the edit button; repeated drags
                // change nothing once editMode is set.
                if (!editMode) {
                    editButton.setBackground(SkinManager.getInstance().getDrawable("edit_ok",R.drawable.circle_ok));
                    adapter.setEditable(true);
                    editMode = true;
                }
                return false;
            }

            @Override
            public boolean onDataChanged(boolean isChanged) {
                pendingDelete = isChanged;
                return false;
            }

            @Override
            public void onItemClick(String city, int index) {
                // Only the position is forwarded; the city string is dropped.
                itemClickListener.onItemClick(index);
            }

        });

        settingsButton = (ImageView) rootView.findViewById(R.id.launch_pref_activity);
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SettingActivity.class);
                // overridePendingTransition must follow startActivity for the custom animation to
                // apply to that launch.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_open_enter,
                        R.anim.activity_open_exit);
            }
        });

        editButton = (ImageView) rootView.findViewById(R.id.edit);

        editContainer = (RelativeLayout) rootView.findViewById(R.id.editContainer);
        // editMode is still false when the constructor reaches this point, so the first build
        // always shows the weather_edit_btn drawable. SkinManager receives a skin name and a
        // fallback resource id.
        if (editMode) {
            editButton.setBackground(SkinManager.getInstance().getDrawable("edit_ok",R.drawable.circle_ok));
        }
        else {
            editButton.setBackground(SkinManager.getInstance().getDrawable("weather_edit_btn",R.drawable.weather_edit_btn));
        }

        editContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Leaving edit mode restores the normal icon and turns off editing; persistence
                // happens only if a change was reported.
                if (editMode) {
                    editButton.setBackground(SkinManager.getInstance().getDrawable("weather_edit_btn",R.drawable.weather_edit_btn));
                    adapter.setEditable(false);
                    editMode = false;

                    // If the cities list has changed:
                    if (pendingDelete) {
                        pendingDelete = false;

                        // The adapter's current order is saved before the broadcast so receivers
                        // see the new sequence.
                        adapter.saveOrder();

                        // Broadcast the change, then send it explicitly to the widget receiver
                        Intent intent = new Intent("com.telsatec.compass.action.delete.sequence");
                        context.sendBroadcast(intent);
                        // The same Intent is reused. The first send goes out without a target;
                        // after setComponent, the second goes only to the named receiver class.
                        intent.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.WidgetReceiver"));
                        context.sendBroadcast(intent);
                    }
                }
                else {
                    editButton.setBackground(SkinManager.getInstance().getDrawable("edit_ok",R.drawable.circle_ok));
                    adapter.setEditable(true);
                    editMode = true;
                }
            }
        });

        RelativeLayout add = (RelativeLayout) rootView.findViewById(R.id.add_city);
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1. The result returns to the hosting Activity's onActivityResult,
                // not to this view.
                Intent i = new Intent(context, WeatherAddCity.class);
                ((Activity) context).startActivityForResult(i, 1);
                ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        });
    }
    public void setOnItemClickListener(CityManagerView.ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
}
