/*
 * Shows hot cities as fixed-width tiles in a grid and highlights each city that is already among
 * the cities stored by WeatherStorage. loadSelection fills a static array of flags, one per hot
 * city index, by matching city ids. The constructor calls it for a non-empty list, and
 * onBindViewHolder reads the flags through isSelected to choose each tile's text color and
 * background. Tile clicks go to the TagClickListener set via setListener, along with the bound
 * position and city. Because the flags are static, every instance shares them, so the list loaded
 * last decides the highlighting for all grids.
 */
package app.city;

import com.telsatec.compass.R;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.ThemeResources;

import app.weather.CityEntry;
import weather.WeatherStorage;
import app.weather.WeatherReport;

import model.HotCity;
import com.telsatec.compass.R;

/**
 * 网格布局
 */
public class CityGridAdapter extends RecyclerView.Adapter<CityGridAdapter.CityGridHolder> {

    // 视图
    private ThemeResources theme;
    private Context context;

    // 数据
    private List<HotCity> cities;
    private TagClickListener listener;

    // 热门城市是否选中的标记
    private static boolean[] selectedFlags;

    public CityGridAdapter(Context context, List<HotCity> cities) {
        this.context = context;
        this.cities = cities;
        theme = new ThemeResources(context);
        // Selection is loaded for any non-empty list of cities. Otherwise the shared static
        // flags keep their earlier contents.
        if (cities != null && cities.size() > 0) {
            loadSelection(context, cities, false);
        }
    }

    /**
     * 记录已添加的城市为选中状态.
     *
     * @param context 上下文对象
     * @param cities  城市列表
     */
    public static void loadSelection(Context context, List<HotCity> cities,
                                     boolean isFake) {
        if (null == cities || cities.size() == 0) {
            return;
        }
        int hotCountSize = cities.size();
        // A new shared array replaces the old one on every non-empty call, sized to the given list
        // so flag indexes line up with list positions.
        selectedFlags = new boolean[hotCountSize];

        // Collects stored city ids as ",id," pieces, so ids 101 and 202 give ",101,,202,".
        // Wrapping each id in commas makes the later contains test match whole ids only, so id 10
        // does not match inside 101.
        StringBuilder sb = new StringBuilder();
        // When isFake is true, storage is not read, so the string stays empty and every flag ends
        // up false.
        if (!isFake) {
            List<WeatherReport> allCities = WeatherStorage.getAllCities(context);
            if (allCities != null) {
                for (WeatherReport city : allCities) {
                    if (city != null) {
                        sb.append(",");
                        sb.append(city.getCityId());
                        sb.append(",");
                    }
                }
            }
        }

        int hasRespLength = selectedFlags.length;
        for (int i = 0; i < hotCountSize; i++) {
            // For example, a hot city with id 202 is flagged because ",202," occurs in
            // ",101,,202,", while id 20 is not.
            if (sb.toString().contains("," + cities.get(i).getCityId() + ",")) {
                if (i < hasRespLength) {
                    selectedFlags[i] = true;
                }
            } else if (i < hasRespLength) {
                selectedFlags[i] = false;
            }
        }
    }

    @Override
    public CityGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_city_grid, parent, false);
        return new CityGridHolder(view);
    }

    /**
     * 判断是否为选中状态
     *
     * @param position 位置
     * @return selected true
     */
    public boolean isSelected(int position) {
        // A position past the end of the array, or a call before any array is loaded, reads as not
        // selected.
        return null != selectedFlags && position < selectedFlags.length ? selectedFlags[position]
                : false;
    }

    @Override
    public void onBindViewHolder(CityGridHolder holder, int position) {
        final int adapterPosition = holder.getAdapterPosition();
        final CityEntry city = cities.get(adapterPosition);
        if (null == city) {
            return;
        }

        // 更改宽度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Row width left after the screen width loses list_margin, rect_width and the fixed pixel
        // amounts 24 and 15, split into three equal tiles. For example, a 1080 px screen with
        // margins of 30 and 48 gives 1080-30-24-48-15 = 963, so each tile is 321 px wide.
        int widthPixels = dm.widthPixels - context.getResources()
                .getDimensionPixelSize(R.dimen.list_margin) - 24 - context.getResources()
                .getDimensionPixelSize(R.dimen.rect_width) - 15;
        int hotViewWidth = widthPixels / 3;
        ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
        lp.width = hotViewWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.container.setLayoutParams(lp);

        // 绑定数据
        holder.label.setText(city.getName());
        // The listener is read when the click happens, so a listener set after binding still
        // receives clicks; the position passed is the one captured at bind time.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCityClick(view, adapterPosition, city);
                }
            }
        });

        // 点击效果
        if (isSelected(position)) {
            holder.label.setTextColor(Color.parseColor("#5a91dc"));
            holder.label.setBackground(theme.getDividerDrawable(context));
        } else {
            holder.label.setTextColor(theme.getLinkColor(context));
            holder.label.setBackground(theme.getCardDrawable(context));
        }
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }

    /**
     * 设置点击事件
     *
     * @param listener 热门tag(热门城市)点击事件
     */
    public void setListener(TagClickListener listener) {
        this.listener = listener;
    }

    /**
     * 热门城市
     */
    static class CityGridHolder extends RecyclerView.ViewHolder {

        // 视图
        FrameLayout container;// 布局

        // 文本
        TextView label;

        CityGridHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.grid_container);// 城市名+布局+宽度设置
            label = itemView.findViewById(R.id.grid_label);// 城市名称
        }
    }
}
