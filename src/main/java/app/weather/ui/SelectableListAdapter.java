/*
 * Backs a list of labels paired with values, highlighting each value that matches a city id stored
 * in WeatherStorage. The selection flags live in a static array shared by every instance; each
 * call to refreshSelection rebuilds it from a values list, so the newest call wins. isSelected
 * treats any position outside the array, or a null array, as unselected. getView reuses
 * convertView through a holder kept in its tag.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import weather.WeatherStorage;
import app.weather.WeatherReport;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import com.telsatec.compass.R;
/**
 * 可选条目列表的适配器
 */

public class SelectableListAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public List<String> labels = new ArrayList();
    public List<String> values = new ArrayList();
    public Context context;
    /**
     * Indexed like values and shared across instances; null until refreshSelection first runs.
     */
    public static boolean[] selected;

    /**
     * When true, refreshSelection does not read stored cities, so every flag ends false.
     */
    public boolean skipStored = false; // 不忽略已经保存的城市

    public SelectableListAdapter(Context context, List<String> labels,
                                 List<String> values, boolean skipStored) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.labels = labels;
        this.values = values;
        this.skipStored = skipStored;
        // With a null value list the flags are not rebuilt, so selected keeps what an earlier call
        // left, or stays null.
        if (values != null) {
            refreshSelection(context, values, this.skipStored);
        }
    }

    /**
     * 刷新选中标记
     *
     * @param context
     * @param values
     * @param skipStored
     */
    public static void refreshSelection(Context context, List<String> values,
                                        boolean skipStored) {
        // Sized from values, so positions past the end of values read as unselected.
        selected = new boolean[values.size()];
        String id_selected = "";
        TreeSet<String> idTreeSet = new TreeSet<>(); // 非重复集合
        if (!skipStored) {
            List<WeatherReport> weatherReports = WeatherStorage
                    .getAllCities(context);
            if (weatherReports != null) {
                for (WeatherReport w : weatherReports) {
                    if (w != null) {
                        // Each id is wrapped in commas so the substring test below matches whole
                        // ids only: a value "10" is looked up as ",10," and does not match a
                        // stored ",101,".
                        id_selected += ("," + w.getCityId() + ",");
                    }
                }
            }
        }
        int arrayLen = selected.length;
        for (int i = 0; i < values.size(); i++) {
            if (id_selected.contains("," + values.get(i) + ",")) {
                if (i < arrayLen) {
                    selected[i] = true;
                }
            } else {
                // 排除城市
                if (i < arrayLen) {
                    selected[i] = false;
                }
            }
        }

    }

    public String getLabel(int position) {
        return labels.get(position);
    }

    public String getValue(int position) {
        return values.get(position);
    }

    public boolean isSelected(int position) {
        // Guards against a null array and against labels longer than the values used to build it.
        if (selected != null && position < selected.length) {
            return selected[position];
        }
        return false;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the label or value.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent, so the row layout's own layout parameters are not
            // applied.
            convertView = inflater.inflate(R.layout.item_city_select, null);
            viewHolder = new OptionViewHolder();
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.city);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.location_img);
            viewHolder.container = (RelativeLayout) convertView
                    .findViewById(R.id.gridview_item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OptionViewHolder) convertView.getTag();
        }
        // The location icon is hidden on every row, including reused ones.
        viewHolder.icon.setVisibility(View.GONE);

        // 城市条目的字体颜色
        if (isSelected(position)) {
            // 被选中的城市的颜色
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.main_text_color));
            viewHolder.container.setBackgroundResource(R.drawable.item_bg_corner_selectec);
        } else {
            // 城市默认的条目颜色
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.text_color));
            viewHolder.container.setBackgroundResource(R.drawable.item_bg_corner);
        }

        // 城市的名称
        if (position < labels.size()) {
            viewHolder.title.setText(labels.get(position));
        }
        return convertView;
    }

    public class OptionViewHolder {
        public TextView title;
        public ImageView icon;
        public RelativeLayout container;
    }
}
