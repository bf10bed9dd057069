/*
 * Binds one row per day of forecast data: an air-quality badge derived from the item's numeric
 * value, a month/day date, and a relative label (today, yesterday, tomorrow or a weekday). The
 * date text is parsed into a Calendar and compared with the current day through
 * DateUtil.daysBetween; days before today take the skin's text_color and the rest take
 * main_text_color. setItems swaps the whole list and redraws every row.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.skin.SkinManager;
import app.util.DateUtil;
import app.util.StringUtils;
import app.util.WeatherTextHelper;
import app.weather.DailyWeather;
import app.weather.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.telsatec.compass.R;
/**
 * 显示逐日天气信息
 */
public class DailyForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<DailyWeather> items = new ArrayList<>();
    public final LayoutInflater inflater;

    public DailyForecastAdapter(Context context, List<DailyWeather> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The list is stored as given with no null replacement, so callers must pass a non-null
        // list before getItemCount runs.
        this.items = items;
    }

    /**
     * Replaces the list reference and refreshes all rows, since no per-item change information is
     * kept.
     */
    public void setItems(List<DailyWeather> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ForecastHolder mHolder = (ForecastHolder) holder;
        mHolder.itemView.setTag(position);
        final DailyWeather item = items.get(position);
        if (item != null) {
            //处理空气质量与污染等级
            //污染等级不小于0 才为其背景赋值
            if (!StringUtils.isBlank(item.getValue()) && Integer.parseInt(item.getValue()) >= 0) {
                String quality = WeatherTextHelper.getTemperatureRangeText(this.context, Integer.parseInt(item.getValue()));
                if (!StringUtils.isBlank(quality) && quality.contains("污染"))
                    quality = quality.replace("污染", "");
                WeatherTextHelper.getHumidityIconRes(Integer.parseInt(item.getValue()));
                mHolder.airQualityBadge.setText(quality);
                mHolder.airQualityBadge.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(Integer.parseInt(item.getValue())));
            } else {
                // Blank or negative values clear both text and background so a recycled badge
                // shows nothing from its last row.
                mHolder.airQualityBadge.setText("");
                mHolder.airQualityBadge.setBackgroundColor(0);
            }

            //如果值还是未知 则不显示角标
            if (StringUtils.isBlank(item.getValue()) || Integer.parseInt(item.getValue()) <= 0)
                mHolder.airQualityBadge.setVisibility(View.GONE);
            else
                mHolder.airQualityBadge.setVisibility(View.VISIBLE);


            // Reset on every bind so a reused row always gets the selector background.
            mHolder.itemView.setBackgroundResource(R.drawable.forecast_item_selector);

            String date = item.getDate();
            if (!StringUtils.isBlank(date) && date.contains("-")) {
                // A date split into year, month and day shows the month and day parts joined by
                // "/". With only two parts the label is skipped, but reading dates[2] below throws
                // ArrayIndexOutOfBoundsException.
                String[] dates = date.split("-");
                if (dates.length > 2)
                    mHolder.dateText.setText(dates[1] + "/" + dates[2]);
                // Only year, month and day are set, so the hour and minute stay those of the
                // current moment.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                // Calendar months start at zero, so month 5 in the text is stored as 4.
                cal.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
                String dayLabel;
                // Going by the labels below, diff 1 means the day is yesterday, -1 is tomorrow,
                // and any positive diff is a past day.
                int diff = DateUtil.daysBetween(cal, Calendar.getInstance());
                if (diff == 0) {
                    dayLabel = context.getResources().getString(R.string.label_today);
                } else if (diff == 1)
                    dayLabel = context.getResources().getString(R.string.label_yesterday);
                else if (diff == -1)
                    dayLabel = context.getResources().getString(R.string.label_tomorrow);
                else {
                    // Days more than one away from today show a localized weekday name from
                    // DAY_OF_WEEK instead.
                    dayLabel = DateUtils.getLocalizedWeekday(context, cal.get(Calendar.DAY_OF_WEEK));
                }
                // Past days take the skin's text_color; today and future days take
                // main_text_color.
                if (diff > 0) {
                    mHolder.weekdayText.setTextColor(
                            SkinManager.getInstance().getColor("text_color", R.color.text_color));
                    mHolder.dateText.setTextColor(
                            SkinManager.getInstance().getColor("text_color", R.color.text_color));
                } else {
                    mHolder.weekdayText.setTextColor(
                            SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
                    mHolder.dateText.setTextColor(
                            SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
                }
                mHolder.weekdayText.setText(dayLabel);
            } else {
                // A blank date, or one without "-", clears both labels so recycled rows show no
                // stale date.
                mHolder.dateText.setText("");
                mHolder.weekdayText.setText("");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_daily_forecast, parent, false);
        itemView.setTag(viewType);
        return new ForecastHolder(itemView);
    }

    /**
     * Caches the three text views looked up once when the row layout is inflated.
     */
    public class ForecastHolder extends RecyclerView.ViewHolder {
        public TextView weekdayText;
        public TextView dateText;
        public TextView airQualityBadge;

        public ForecastHolder(View item) {
            super(item);
            int type = (int) item.getTag();
            weekdayText = (TextView) item.findViewById(R.id.week);
            dateText = (TextView) item.findViewById(R.id.date);
            airQualityBadge = (TextView) item.findViewById(R.id.aqi_text);
            TextView airQualityText = (TextView) item.findViewById(R.id.line);
        }
    }
}
