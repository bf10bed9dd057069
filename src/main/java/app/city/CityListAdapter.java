/*
 * Drives the city picker's main list: row 0 can be a location tile, row 1 a grid of hot cities,
 * and every other row is a plain city showing its name and region. getItemViewType picks the row
 * kind from the position and the first character of each entry's initial, and onCreateViewHolder
 * inflates the matching holder type. Clicks on cities and on the location tile go to one shared
 * TagClickListener, which is also handed to the nested CityGridAdapter. scrollToInitial and
 * refreshLocation depend on setLayoutManager having supplied the list's LinearLayoutManager, and
 * setCities swaps the whole list and rebinds it.
 */
package app.city;

import com.telsatec.compass.R;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import settings.LocationPreferences;

import app.util.CityNameResolver;
import app.util.StringUtils;
import app.util.ThemeResources;

import app.weather.CityEntry;

import model.HotCity;

import decoration.GridSpacingDecoration;
import com.telsatec.compass.R;

/**
 * 城市选择主列表
 */
public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.BaseHolder> {

    // 视图
    private ThemeResources theme;
    private Context context;

    // 数据列表
    private List<CityEntry> cities;
    /**
     * Passed unchanged to each CityGridAdapter built when the hot row binds; that adapter uses it
     * for its tiles and its selection flags.
     */
    private List<HotCity> hotCities;

    // 选择模式
    private int mode;

    // 点击事件
    private TagClickListener listener;

    // 是否正在定位
    private boolean locating;

    // 是否刷新标记
    private boolean refreshRequested;

    // 布局管理器
    private LinearLayoutManager layoutManager;

    public CityListAdapter(Context context, List<CityEntry> cities,
                           List<HotCity> hotCities, int mode) {
        this.cities = cities;
        this.context = context;
        this.hotCities = hotCities;
        this.mode = mode;
        theme = new ThemeResources(context);
    }

    /**
     * Set this before a rebind to make the location row call onLocationClick once by itself. The
     * request is honored only when mode is 123 and a listener is set, as checked in
     * onBindViewHolder.
     */
    public void setRefreshRequested(boolean refreshRequested) {
        this.refreshRequested = refreshRequested;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type codes come from getItemViewType: 10 is the location tile, 11 is the hot city grid,
        // and any other value, including the default 0, is a plain city row.
        switch (viewType) {
            case 10:
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.item_recycler_city_location, parent, false);
                return new LocationHolder(itemView);

            case 11:
                View recyclerView = LayoutInflater.from(context)
                        .inflate(R.layout.item_recycler_city_hot, parent, false);
                return new HotCityHolder(recyclerView);

            default:
                View cityView = LayoutInflater.from(context)
                        .inflate(R.layout.item_recycler_city, parent, false);
                return new CityHolder(cityView);
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {

        // 城市列表
        if (holder instanceof CityHolder) {
            // The same adapter position is used to read the entry and to report the click, so the
            // callback receives the index of the data it shows.
            final int adapterPosition = holder.getAdapterPosition();
            final CityEntry city = cities.get(adapterPosition);
            if (city == null) {
                return;
            }
            CityHolder cityHolder = (CityHolder) holder;
            cityHolder.titleText.setText(city.getName());
            cityHolder.titleText.setTextColor(theme.getLinkColor(context));
            cityHolder.subtitleText.setText(city.getRegion());
            cityHolder.subtitleText.setTextColor(theme.getAccentColor(context));
            cityHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCityClick(v, adapterPosition, city);
                    }
                }
            });
        }

        // 定位
        if (holder instanceof LocationHolder) {
            final int adapterPosition = holder.getAdapterPosition();
            CityEntry city = cities.get(adapterPosition);
            if (city == null) {
                return;
            }
            LocationHolder locationHolder = (LocationHolder) holder;
            // Without a stored Chinese city name the tile shows a fixed prompt. Once a location
            // has been saved, it shows the resolved city name instead.
            LocationPreferences preferences = new LocationPreferences(context);
            if (StringUtils.isBlank(preferences.getCityCn())) {
                locationHolder.label.setText("定位");
            } else {
                // display current city
                locationHolder.label.setText(CityNameResolver.resolveCityName(context));
            }
            locationHolder.label.setBackground(theme.getSwitchDrawable(context));

            // ------------------------------
            // 热门城市宽度
            // ------------------------------

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int displayWidth = dm.widthPixels;

            int resp = context.getResources()
                    .getDimensionPixelSize(R.dimen.normal_padding);

            // One third of the row width left after list_margin, two normal paddings and
            // rect_width. For example, 1080 px with a margin of 30, padding of 16 and rect of 48
            // gives (1080-30-32-48)/3 = 323.
            int expectedWidth = (displayWidth - context.getResources()
                    .getDimensionPixelSize(R.dimen.list_margin) - resp * 2 - context.getResources()
                    .getDimensionPixelSize(R.dimen.rect_width)) / 3;

            // 计算出实际的Text宽度
            int actualWidthInDp = (int) StringUtils.measureTextWidth(context,
                    locationHolder.label.getText().toString(), 15) + resp * 2;
            // Takes the larger of the two widths. A measured 400 beats 323 and widens the tile,
            // while a short name keeps the 323 grid width.
            int widthPixels = (actualWidthInDp > expectedWidth) ? actualWidthInDp : expectedWidth;

            // 更改高度与宽度
            ViewGroup.LayoutParams lp = locationHolder.container.getLayoutParams();
            lp.width = widthPixels;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            locationHolder.container.setLayoutParams(lp);

            // 绑定点击事件
            locationHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLocationClick();
                    }
                }
            });

            // The flag is cleared only after a listener has actually been called, so if no
            // listener is set yet, the request waits for a later bind of this row.
            if (refreshRequested && mode == 123) {
                if (null != listener) {
                    listener.onLocationClick();
                    refreshRequested = false;
                }
            }
        }

        // 热门城市布局
        if (holder instanceof HotCityHolder) {
            final int adapterPosition = holder.getAdapterPosition();
            CityEntry city = cities.get(adapterPosition);
            if (city == null) {
                return;
            }
            HotCityHolder hotCityHolder = (HotCityHolder) holder;
            // A new grid adapter is built on every bind, and its constructor reloads the shared
            // selection flags from storage. Highlighting therefore reflects cities added since the
            // last bind.
            CityGridAdapter mAdapter = new CityGridAdapter(context, hotCities);
            mAdapter.setListener(listener);
            hotCityHolder.recycler.setAdapter(mAdapter);
        }
    }

    /**
     * @return 列表总长度
     */
    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }

    /**
     * 3种布局类型
     */
    @Override
    public int getItemViewType(int position) {
        // Only position 0 or 1 can become a special row, and only when its initial starts with the
        // expected character. Entries need a non-empty initial, because substring(0, 1) is applied
        // to it.
        if (position == 0 && TextUtils.equals("定", cities.get(position).getInitial()
                .substring(0, 1))) {
            // 定位
            return 10;
        }
        if (position == 1 && TextUtils.equals("热", cities.get(position).getInitial()
                .substring(0, 1))) {
            return 11;
        }
        // Falls back to the default type 0, which onCreateViewHolder maps to a plain city row.
        return super.getItemViewType(position);
    }

    /**
     * 内部回调接口
     *
     * @param listener 点击事件
     */
    public void setListener(TagClickListener listener) {
        this.listener = listener;
    }

    /**
     * 重置 布局管理器
     *
     * @param layoutManager 布局管理器
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * 如果第一个条目为正在获取当前位置，且用户处于城市列表顶部，则自动刷新城市列表第一个条目
     */
    public void refreshLocation() {
        // Rebinds row 0 only while locating is set and the list is at the top. locating is cleared
        // first, so repeated calls don't redraw again. This needs setLayoutManager to have been
        // called.
        if (locating && layoutManager.findFirstVisibleItemPosition() == 0) {
            locating = false;
            notifyItemChanged(0);
        }
    }

    /**
     * 当用户选择某个字母时，自动滚动列表到对应字母开头
     *
     * @param initial 用户选择的字母
     */
    public void scrollToInitial(String initial) {
        if (cities == null || cities.isEmpty() || TextUtils.isEmpty(initial)) {
            return;
        }
        int citySize = cities.size();
        for (int i = 0; i < citySize; i++) {
            String s = cities.get(i).getInitial();
            // Compares the first character of both strings; the first matching entry wins and the
            // break ends the loop. Nothing scrolls while layoutManager is null.
            if (TextUtils.equals(initial.substring(0, 1), s.substring(0, 1)) &&
                    layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                if (TextUtils.equals(initial.substring(0, 1), "定")) {
                    // This Handler is bound to the calling thread's looper. After 1000 ms it
                    // redraws the location row if locating is still set, so the redraw follows the
                    // jump to the top.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (locating) {
                                notifyItemChanged(0);
                            }
                        }
                    }, 1000);
                }
                break;
            }
        }
    }

    /**
     * 更改城市列表
     *
     * @param cities 城市列表
     */
    public void setCities(List<CityEntry> cities) {
        this.cities = cities;
        // A full refresh is used because the new list may differ in size and in which rows are
        // special.
        notifyDataSetChanged();
    }

    public static class BaseHolder extends RecyclerView.ViewHolder {
        BaseHolder(View itemView) {
            super(itemView);
        }
    }

    // 城市列表
    public static class CityHolder extends BaseHolder {

        RelativeLayout container;
        TextView titleText, subtitleText;

        CityHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.city_container);
            titleText = itemView.findViewById(R.id.title);
            subtitleText = itemView.findViewById(R.id.subtitle);
        }
    }

    // 定位布局
    static class LocationHolder extends BaseHolder {

        FrameLayout container;
        TextView label;

        LocationHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.location_container);
            label = itemView.findViewById(R.id.location_label);
        }
    }

    // 热门城市布局
    static class HotCityHolder extends BaseHolder {

        RecyclerView recycler;

        HotCityHolder(View itemView) {
            super(itemView);
            recycler = itemView.findViewById(R.id.recycler);
            recycler.setHasFixedSize(true);
            // Three vertical columns, matching CityGridAdapter's tile width of one third of the
            // row, with normal_padding spacing between cells.
            recycler.setLayoutManager(new GridLayoutManager(itemView.getContext(),
                    3, LinearLayoutManager.VERTICAL, false));
            int spacing = itemView.getContext()
                    .getResources().getDimensionPixelSize(R.dimen.normal_padding);
            recycler.addItemDecoration(new GridSpacingDecoration(3, spacing));
        }
    }
}
