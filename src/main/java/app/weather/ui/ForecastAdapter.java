/*
 * Shows one card per city weather report in a RecyclerView; a report whose city name is "添加" gets
 * a plain add card instead. For other reports, onBindViewHolder first clears the today fields,
 * then scans the daily forecasts for the first entry whose year-month-day date gives 0 from
 * DateUtil.daysBetween against now, and fills the temperature range, icon, wind and air text from
 * it. The reports are copied into the adapter's own list at construction, so later changes to the
 * caller's list are not shown. Card taps and the change-city button report a position through
 * ForecastClickListener and do nothing while no listener is set.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtil;
import app.util.StringUtils;
import app.util.WeatherTextHelper;
import app.weather.DailyWeather;
import app.weather.WeatherCodes;
import app.weather.WeatherReport;

import settings.WeatherPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.telsatec.compass.R;
/**
 * 天气预报条目
 */
public class ForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own copy of the reports, filled by the constructor.
     */
    public List<WeatherReport> items = new ArrayList<WeatherReport>();
    public LayoutInflater inflater;
    public ForecastClickListener listener;
    public Context context;

    public interface ForecastClickListener {
        void onItemClick(View v, int position);

        void onItemAction(View v, int position);
    }

    /**
     * items must not be null, since addAll is called on it.
     */
    public ForecastAdapter(Context context, List<WeatherReport> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items.clear();
        this.items.addAll(items);
        WeatherPreferences pref = new WeatherPreferences(context);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever builds ForecastViewHolder.
        ForecastViewHolder viewHolder = (ForecastViewHolder) holder;
        // ForecastViewHolder.onClick reads this tag back as the position it reports.
        holder.itemView.setTag(position);

        final WeatherReport w = items.get(position);
        if (w != null) {
            // The add card shows only the add icon and returns before the text and the action
            // button are bound; getCityName must be non-null here.
            if (w.getCityName().equals("添加")) {
                // 添加城市
                viewHolder.addIcon.setVisibility(View.VISIBLE);
                viewHolder.addLayout.setVisibility(View.GONE);
                return;
            } else {
                viewHolder.addIcon.setVisibility(View.GONE);
                viewHolder.addLayout.setVisibility(View.VISIBLE);
            }
            viewHolder.title.setText(w.getCityName());
            // Reset so a recycled card does not keep another city's values when no daily entry
            // matches today.
            viewHolder.rangeText.setText("");
            viewHolder.iconView.setBackgroundResource(0);
            viewHolder.weatherText.setText("");
            viewHolder.airText.setText("");
            viewHolder.airText.setBackgroundResource(0);
            List<DailyWeather> dailyWeathers = w.getForecastConditions();
            if (dailyWeathers != null && dailyWeathers.size() > 0) {
                for (int i = 0; i < dailyWeathers.size(); i++) {
                    DailyWeather weather = dailyWeathers.get(i);
                    if (weather != null) {
                        String date = weather.getDate();
                        // today
                        if (!StringUtils.isBlank(date) && date.contains("-")) {
                            // A date has to split on "-" into at least three numeric parts, or the
                            // day is skipped or parseInt throws; the month is decremented because
                            // Calendar months start at 0.
                            String[] dates = date.split("-");
                            if (dates.length > 2) {
                                // Only year, month and day are set, so the calendar keeps the
                                // current time of day.
                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                                cal.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
                                cal.set(Calendar.DAY_OF_MONTH,
                                        Integer.parseInt(dates[2]));
                                // 今天的日期
                                int diff = DateUtil.daysBetween(
                                        Calendar.getInstance(), cal);
                                if (diff == 0) {
                                    String max = weather.getTempDay();
                                    String min = weather.getTempNight();
                                    // 摄氏度的温度符号
                                    viewHolder.rangeText.setText(min
                                            + context.getResources().getString(
                                            R.string.temp_degree)
                                            + " ~ "
                                            + max
                                            + context.getResources().getString(
                                            R.string.temp_degree));
                                    // getImgDay must hold an integer string, which selects the
                                    // icon through WeatherCodes.
                                    int imgIndex = Integer.valueOf(weather
                                            .getImgDay());
                                    // 天气图标
                                    viewHolder.iconView.setBackgroundResource(WeatherCodes.getIconResource(imgIndex));

                                    String WindPowerDay = weather.getWindPowerDay();
                                    // A blank power, "0级", or any text containing "无" is shown as
                                    // "微风" instead.
                                    if (StringUtils.isBlank(WindPowerDay)
                                            || WindPowerDay.equals("0级")
                                            || WindPowerDay.contains("无")) {
                                        // 微风
                                        WindPowerDay = "微风";
                                    }
                                    // 风向和风力
                                    viewHolder.weatherText.setText(weather
                                            .getWindDirectionDay() + " " + WindPowerDay);
                                    // The same numeric value picks both the air text, with "污染"
                                    // removed, and its background resource.
                                    int temIndex = Integer.valueOf(weather.getValue());
                                    // 空气质量
                                    viewHolder.airText.setText(WeatherTextHelper
                                            .getTemperatureRangeText(context, temIndex)
                                            .replace("污染", ""));

                                    viewHolder.airText.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(Integer
                                            .valueOf(weather.getValue())));
                                    // Only the first entry matching today is used.
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // The listener is replaced on each bind and captures the bind-time position.
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemAction(v, position);
                    }
                }
            });
        }
    }

    public void setListener(ForecastClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_forecast, parent,
                false);
        // Tagged with the view type because the holder constructor reads it back.
        itemView.setTag(viewType);
        return new ForecastViewHolder(itemView);
    }

    public class ForecastViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public TextView rangeText;
        public TextView weatherText;
        public TextView airText;
        public TextView title;
        public ImageView iconView;
        public ImageView actionButton;
        public LinearLayout addLayout;
        public ImageView addIcon;

        public ForecastViewHolder(View itemView) {
            super(itemView);
            int viewType = (Integer) itemView.getTag();
            RelativeLayout topLayout = (RelativeLayout) itemView
                    .findViewById(R.id.collect_item_layout);
            addLayout = (LinearLayout) itemView.findViewById(R.id.collect_weather_info);
            title = (TextView) itemView.findViewById(R.id.city_name);
            TextView temText = (TextView) itemView.findViewById(R.id.temp_text);
            TextView introText = (TextView) itemView.findViewById(R.id.condition_text);
            rangeText = (TextView) itemView.findViewById(R.id.high_low_temp_text); // 今天天气信息
            TextView weatherIcon = (TextView) itemView
                    .findViewById(R.id.humidity_text);
            weatherText = (TextView) itemView
                    .findViewById(R.id.wind_text);

            airText = (TextView) itemView.findViewById(R.id.aqi_text);
            actionButton = (ImageView) itemView
                    .findViewById(R.id.change_city);
            addIcon = (ImageView) itemView.findViewById(R.id.add_collect_bg);
            iconView = (ImageView) itemView.findViewById(R.id.weather_icon);
            // A tap anywhere on the card goes to onClick below.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in onBindViewHolder, not from the holder's
            // adapter position.
            int position = (Integer) v.getTag();
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        }
    }

}
