/*
 * Shows hourly weather entries in a RecyclerView, each row with the hour and an optional
 * air-quality label. onBindViewHolder parses the entry's full time to colour past hours
 * differently from coming ones. The label is shown only when the aqi string is a non-negative
 * number. The list is held by reference, and setItems swaps it and redraws every row.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.skin.SkinManager;
import app.util.StringUtils;
import app.util.WeatherTextHelper;
import app.weather.DateUtils;
import app.weather.WeatherReport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.telsatec.compass.R;
public class HourlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the one passed in, which must be non-null
     * because getItemCount calls size on it.
     */
    public List<WeatherReport.HourlyWeather> items = new ArrayList<WeatherReport.HourlyWeather>();
    public Context context;

    public HourlyAdapter(Context context, List<WeatherReport.HourlyWeather> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(List<WeatherReport.HourlyWeather> items) {
        this.items = items;
        // A full refresh, since the new list may differ in length and content.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        HourlyViewHolder viewHolder = (HourlyViewHolder) holder;
        holder.itemView.setTag(position);
        final WeatherReport.HourlyWeather h = items.get(position);
        if (h != null) {
            // If parsing fails, the calendar keeps the moment it was created, which is compared
            // with a later clock reading, so the hour is coloured as past unless both fall in the
            // same millisecond.
            Calendar calendar = Calendar.getInstance();
            // Full times are expected in "yyyy-MM-dd HH:mm" form.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                calendar.setTime(sdf.parse(h.getFullTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            final String xhour = DateUtils.trimTimeString(h.getHour());
            // Only the hour is shown, with ":00" appended.
            viewHolder.timeText.setText(xhour + ":00");
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                // 已过去的时间
                viewHolder.timeText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
            } else {
                // 尚未到达的时间
                viewHolder.timeText.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
            }
            // A non-blank aqi must parse as an integer or this throws; negative values hide the
            // label.
            if (!StringUtils.isBlank(h.getAqi()) && Integer.parseInt(h.getAqi()) >= 0) {
                int hourTempAqi = Integer.parseInt(h.getAqi());
                String hourTempAqiText = WeatherTextHelper.getTemperatureRangeText(context, hourTempAqi);
                // 将行中污染去掉
                if (!StringUtils.isBlank(hourTempAqiText) && hourTempAqiText.contains("污染")) {
                    hourTempAqiText = hourTempAqiText.replace("污染", "");
                }
                viewHolder.pollutionText.setVisibility(View.VISIBLE);
                viewHolder.pollutionText.setText(hourTempAqiText);
                viewHolder.pollutionText.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(Integer.parseInt(h.getAqi())));
            } else {
                // Cleared and hidden so a recycled row does not show a stale label.
                viewHolder.pollutionText.setText("");
                viewHolder.pollutionText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_hourly, parent, false);
        // Tagged with the view type because the holder constructor reads it back.
        itemView.setTag(viewType);
        return new HourlyViewHolder(itemView);
    }

    public class HourlyViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView pollutionText;

        public HourlyViewHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();
            timeText = (TextView) itemView.findViewById(R.id.date);
            pollutionText = (TextView) itemView.findViewById(R.id.aqi_text);
            TextView infoText = (TextView) itemView.findViewById(R.id.line);
        }
    }
}
