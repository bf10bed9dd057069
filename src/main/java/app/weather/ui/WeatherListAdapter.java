/*
 * Binds one row per day of weather data: a date label, weather icon, condition text, wind text,
 * night-to-day temperature range and an air-quality label. For the current day, sunrise and sunset
 * decide whether night or day icon and wind values are shown. Other days always use day values and
 * combine the day and night conditions with "转". The date label is 今天, 昨天, 明天 or a zero-padded
 * MM-dd. Colors come from SkinManager, except today's label, which uses main_color.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.skin.SkinManager;
import app.util.DateUtil;
import app.util.StringUtils;
import app.util.TimeRangeUtils;
import app.util.WeatherTextHelper;
import app.weather.DailyWeather;
import app.weather.DateUtils;
import app.weather.WeatherCodes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.telsatec.compass.R;
/**
 * 天气数据适配器
 */
public class WeatherListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<DailyWeather> items;
    public LayoutInflater inflater;
    /**
     * Parses each item's date text; a date that fails to parse is treated as today.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public WeatherListAdapter(Context context, List<DailyWeather> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        if (this.items == null) this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WeatherItemHolder mHolder = (WeatherItemHolder) holder;
        mHolder.itemView.setTag(position);
        // Only the first row hides its top divider; other rows re-show it and re-apply the skin's
        // line color because holders are recycled.
        if (position == 0) {
            mHolder.divider.setVisibility(View.GONE);
        } else {
            mHolder.divider.setVisibility(View.VISIBLE);
            mHolder.divider.setBackgroundColor(SkinManager.getInstance().getColor("color_line", R.color.color_line));
        }
        final DailyWeather item = items.get(position);
        if (item != null) {
            //根据日出日落时间判断白天黑天
            Boolean isNow = TimeRangeUtils.isInTimeRangeNow(item.getSunrise(), item.getSunset());

            // These defaults stand only when the date is blank or has no "-": day icon, day
            // condition, and direction plus power with no 微风 substitution.
            int img = Integer.valueOf(item.getImgDay());
            String desc = item.getConditionDay();
            String wind = item.getWindDirectionDay() + item.getWindPowerDay();
            String date = item.getDate();

            if (!StringUtils.isBlank(date) && date.contains("-")) {
                Date parsedDate = null;
                try {
                    parsedDate = dateFormat.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                // On a parse failure cal stays at the current moment, so diff is 0 and the row is
                // labelled 今天.
                if (parsedDate != null) cal.setTime(parsedDate);
                String dayDesc = item.getConditionDay();
                // desc now holds the night condition; only today's night branch keeps it alone.
                desc = item.getConditionNight();

                int diff = DateUtil.daysBetween(cal, Calendar.getInstance());
                if (diff == 0) {//已经是today,判断白天黑天
                    mHolder.dayLabel.setText("今天");
                    mHolder.dayLabel.setTextColor(context.getResources().getColor(R.color.main_color));
                    // Outside the sunrise-to-sunset range, today shows the night icon, night wind
                    // and night condition only.
                    if (!isNow) {
                        img = Integer.valueOf(item.getImgNight());
                        wind = item.getWindPowerNight();
                        // A blank, "0级" or "无风" power becomes 微风 before the direction is
                        // prepended, so a 东北风 direction with 0级 shows 东北风微风.
                        if (StringUtils.isBlank(wind) ||
                                wind.equals("0级") || wind.equals("无风")) {
                            wind = "微风";
                        }
                        wind = item.getWindDirectionNight() + wind;
                    } else {
                        img = Integer.valueOf(item.getImgDay());
                        wind = item.getWindPowerDay();
                        if (StringUtils.isBlank(wind) ||
                                wind.equals("0级") || wind.equals("无风")) {
                            wind = "微风";
                        }
                        wind = item.getWindDirectionDay() + wind;
                        // Different day and night conditions join as day转night, for example 晴转多云;
                        // identical ones show once.
                        if (!dayDesc.equals(desc))
                            desc = dayDesc + "转" + desc;
                        else
                            desc = dayDesc;
                    }
                } else {
                    //非今天：使用白天的图标和风力
                    img = Integer.valueOf(item.getImgDay());
                    wind = item.getWindPowerDay();
                    if (StringUtils.isBlank(wind) ||
                            wind.equals("0级") || wind.equals("无风")) {
                        wind = "微风";
                    }
                    wind = item.getWindDirectionDay() + wind;
                    if (!dayDesc.equals(desc))
                        desc = dayDesc + "转" + desc;
                    else
                        desc = dayDesc;
                    // Sets the default color first; only yesterday overrides it with text_color.
                    mHolder.dayLabel.setTextColor(
                            SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
                    if (diff == 1) {//昨天
                        mHolder.dayLabel.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
                        mHolder.dayLabel.setText("昨天");
                    } else if (diff == -1) {
                        mHolder.dayLabel.setText("明天");
                    } else {
                        // MONTH is zero-based, so 1 is added before padding, giving labels such as
                        // 05-07.
                        mHolder.dayLabel.setText(
                                DateUtils.padTwoDigits(cal.get(Calendar.MONTH) + 1) + "-" +
                                        DateUtils.padTwoDigits(cal.get(Calendar.DAY_OF_MONTH)));
                    }
                }
            } else {
                // Clears the label and resets its color so a recycled row shows no stale date.
                mHolder.dayLabel.setText("");
                mHolder.dayLabel.setTextColor(
                        SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
            }
            mHolder.weatherIcon.setBackgroundResource(WeatherCodes.getIconResource(img));
            mHolder.descriptionText.setText(desc);
            // Shows the night temperature first as the low and the day temperature as the high.
            mHolder.temperatureText.setText(item.getTempNight() + "° ~ " + item.getTempDay() + "°");
            mHolder.windText.setText(wind);
            // The value must parse as an integer, since Integer.valueOf throws on blank or
            // non-numeric text. Any "污染" is removed from the helper's text.
            mHolder.airQualityText.setText(WeatherTextHelper.getTemperatureRangeText(this.context, Integer.valueOf(item.getValue())).replace("污染", ""));
            mHolder.airQualityText.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(Integer.valueOf(item.getValue())));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_weather_list, parent, false);
        // The holder constructor unboxes this tag, so it must be set before the holder is created.
        view.setTag(viewType);
        return new WeatherItemHolder(view);
    }

    /**
     * Holds the seven views looked up once per inflated row; onBindViewHolder casts each holder to
     * this type.
     */
    public class WeatherItemHolder extends RecyclerView.ViewHolder {
        public TextView dayLabel;
        public ImageView weatherIcon;
        public TextView windText;
        public TextView descriptionText;
        public TextView temperatureText;
        public TextView airQualityText;
        public FrameLayout divider;

        public WeatherItemHolder(View item) {
            super(item);
            int type = (int) item.getTag();
            divider = (FrameLayout) item.findViewById(R.id.top_line);
            dayLabel = (TextView) item.findViewById(R.id.date_text);
            weatherIcon = (ImageView) item.findViewById(R.id.weather_icon);
            descriptionText = (TextView) item.findViewById(R.id.condition_text);
            temperatureText = (TextView) item.findViewById(R.id.high_low_temp_text);
            windText = (TextView) item.findViewById(R.id.wind_text);
            airQualityText = (TextView) item.findViewById(R.id.aqi_text);
        }
    }
}
