/*
 * Binds DailyWeather forecasts into item_forecast2 rows showing condition, temperature range,
 * icon, wind, an air-quality badge, PM2.5 and visibility, each part shown or hidden by
 * WeatherPreferences. The constructor copies the report's forecasts into allItems but leaves
 * visibleItems empty, so nothing shows until updateItems fills it with either every day or the
 * first eight. onBindViewHolder stores the position in the item view's tag, and the holder's click
 * handler passes that position and the view to the listener. Colors come through SkinManager: past
 * days use the secondary text color, and rain or snow conditions are highlighted.
 */
package app.weather.ui;

import com.telsatec.compass.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.skin.SkinManager;
import app.util.DateUtil;
import app.util.StringUtils;
import app.util.WeatherTextHelper;
import app.weather.DateUtils;
import app.weather.DailyWeather;
import app.weather.WeatherCodes;
import app.weather.WeatherReport;
import settings.WeatherPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ForecastAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the subset actually bound to rows. getItemCount and onBindViewHolder read this list,
     * never allItems.
     */
    public List<DailyWeather> visibleItems; // 展示的
    public List<DailyWeather> allItems;
    public Context context;
    public boolean highlightToday = false;
    public LayoutInflater inflater;

    public WeatherPreferences settings;

    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    public ForecastClickListener listener;
    /**
     * Holds the view most recently inflated by onCreateViewHolder and is replaced on each call.
     */
    public View curView;

    public ForecastAdapter2(Context context, WeatherReport weather) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        settings = new WeatherPreferences(context);
        visibleItems = new ArrayList<>();
        allItems = new ArrayList<>();
        if (weather != null) {
            allItems.clear();
            // addAll copies the element references into allItems, so clearing or refilling
            // allItems leaves the report's own list unchanged.
            allItems.addAll(weather.getForecastConditions());
        }
    }

    public interface ForecastClickListener {
        void onItemClick(View view, int position);
    }

    public void setListener(ForecastClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds visibleItems from allItems and refreshes every row. With showMore false the list is
     * capped at eight days, so 15 forecasts show the first 8, while 5 forecasts show all 5. It
     * must be called after construction, because visibleItems starts empty.
     */
    public void updateItems(boolean showMore) {
        if (allItems != null) {
            visibleItems.clear();
            if (showMore) {
                visibleItems.addAll(allItems);
            } else {
                if (allItems.size() > 8) {
                    visibleItems.addAll(allItems.subList(0, 8));
                } else {
                    visibleItems.addAll(allItems);
                }
            }
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ForecastViewHolder weatherViewHolder = (ForecastViewHolder) holder;
        // The click handler reads this tag as the row's position. It replaces the view-type tag
        // set in onCreateViewHolder.
        holder.itemView.setTag(position);

        weatherViewHolder
                .itemView
                .setBackgroundResource(R.drawable.forecast_item_selector);

        // The alpha applies to the background drawable set just above, so this step must come
        // after setBackgroundResource.
        weatherViewHolder
                .itemView
                .getBackground()
                .setAlpha(settings.getItemBgAlpha());

        String dayIconCode = "0", nightIconCode = "30";
        if (visibleItems == null) {
            return;
        }

        DailyWeather info = visibleItems.get(position);
        if (info == null) {
            return;
        }
        dayIconCode = info.getImgDay();

        // A blank day code falls back to "0" and a blank night code to "30". Codes must be numeric
        // strings, because Integer.valueOf below throws NumberFormatException otherwise.
        if (StringUtils.isBlank(dayIconCode)) {
            dayIconCode = "0";
        }

        nightIconCode = info.getImgNight();

        if (StringUtils.isBlank(nightIconCode)) {
            nightIconCode = "30";
        }

        // When day and night differ they are joined with 转, so 晴 by day and 多云 by night shows
        // 晴转多云. Identical conditions are shown once.
        if (!info.getConditionDay().equals(info.getConditionNight())) {
            weatherViewHolder.dayText.setText(info.getConditionDay() + "转" + info.getConditionNight());
        } else {
            weatherViewHolder.dayText.setText(info.getConditionDay());
        }

        // Day temperature comes first, then night, with a single ℃ suffix; 25 and 18 give "25 ~
        // 18℃".
        weatherViewHolder.descText.setText(info.getTempDay() + " ~ " + info.getTempNight() + "℃");
        weatherViewHolder.iconView.setImageResource(WeatherCodes.getIconResource(Integer.valueOf(dayIconCode)));

        // tempText carries the daytime wind direction, and windText the daytime wind power.
        weatherViewHolder.tempText.setText(info.getWindDirectionDay());
        String speed = info.getWindPowerDay();
        // An empty power, exactly "0级", or any text containing 无 is shown as 微风 instead.
        if (StringUtils.isBlank(speed) || speed.equals("0级") || speed.contains("无")) {
            speed = "微风";
        }
        weatherViewHolder.windText.setText(speed);
        // The unit is stripped so that number and unit sit in separate views: "35μg/m³" becomes
        // "35" in humidityText, with the unit in unitText.
        weatherViewHolder.humidityText.setText(info.getPm25().replace("μg/m³", ""));
        weatherViewHolder.unitText.setText("μg/m³");
        // unitLabel shows the visibility value, with its "km" unit in kmText.
        weatherViewHolder.unitLabel.setText(info.getVisibility());
        weatherViewHolder.kmText.setText("km");

        // getValue must be blank or an integer string, or Integer.parseInt throws. For values of 0
        // and up, the text comes from getTemperatureRangeText with 污染 removed, and the background
        // from getHumidityIconRes. Negative or blank values clear both.
        if (!StringUtils.isBlank(info.getValue()) && Integer.parseInt(info.getValue()) >= 0) {
            String aqiText = WeatherTextHelper.getTemperatureRangeText(context, Integer.parseInt(info.getValue()));
            if (!StringUtils.isBlank(aqiText) && aqiText.contains("污染")) {
                aqiText = aqiText.replace("污染", "");
            }
            weatherViewHolder.aqiText.setText(aqiText);
            weatherViewHolder.aqiText.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(Integer.parseInt(info.getValue())));
        } else {
            weatherViewHolder.aqiText.setText("");
            weatherViewHolder.aqiText.setBackground(null);
        }
        // At this point only positive values are visible, so 0 gets text and a background but
        // stays hidden. The getDayShowAqi check further down sets this visibility again
        // afterwards.
        if (!StringUtils.isBlank(info.getValue()) && Integer.parseInt(info.getValue()) > 0) {
            weatherViewHolder.aqiText.setVisibility(View.VISIBLE);
        } else {
            weatherViewHolder.aqiText.setVisibility(View.GONE);
        }

        String date = info.getDate();
        // Only dates containing a hyphen are parsed with the yyyy-MM-dd pattern. Any other value
        // clears the date and week text.
        if (!StringUtils.isBlank(date) && date.contains("-")) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(sdf.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Calendar.MONTH is zero-based, hence the +1. Month and day each go through
            // padTwoDigits and are joined with a slash.
            weatherViewHolder.dateText.setText(DateUtils.padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "/" + DateUtils.padTwoDigits(calendar.get(Calendar.DATE)));

            String weekday = DateUtils.getLocalizedWeekday(context, calendar.get(Calendar.DAY_OF_WEEK));
            String dayStr = weekday;
            // offset comes from DateUtil.daysBetween against now. The labels below treat 0 as
            // today, -1 as yesterday and 1 as tomorrow. Any other offset keeps the weekday name.
            int offset = DateUtil.daysBetween(Calendar.getInstance(), calendar);
            if (offset >= -1) {
                if (offset == 0) {
                    dayStr = context.getResources().getString(R.string.label_today); // 今天
                } else if (offset == -1) {
                    dayStr = context.getResources().getString(R.string.label_yesterday); // 昨天
                } else if (offset == 1) {
                    dayStr = context.getResources().getString(R.string.label_tomorrow); // 明天
                }
            }
            if (offset == 0) {
                boolean highlight = highlightToday;
            }
            // Negative offsets, which the labels above treat as past days, use the skin's
            // secondary text color. Today and later use the main text color.
            if (offset < 0) {
                weatherViewHolder.weekText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.weather_text_color));
                weatherViewHolder.dateText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.weather_text_color));
                weatherViewHolder.dayText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.weather_text_color));
            } else {
                weatherViewHolder.weekText.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.weather_main_text_color));
                weatherViewHolder.dateText.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.weather_main_text_color));
                weatherViewHolder.dayText.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.weather_main_text_color));
                // A daytime condition containing 雨 or 雪 switches the condition text to main_color.
                if (!StringUtils.isBlank(info.getConditionDay()) && (info.getConditionDay().contains("雨") || info.getConditionDay().contains("雪"))) {
                    weatherViewHolder.dayText.setTextColor(context.getResources().getColor(R.color.main_color));
                }
                // Weekday names containing 六 or 日 take weather_main_text_color straight from
                // resources rather than through SkinManager.
                if (!StringUtils.isBlank(weekday) && (weekday.contains("六") || weekday.contains("日"))) {
                    weatherViewHolder.weekText.setTextColor(context.getResources().getColor(R.color.weather_main_text_color));
                }
            }
            weatherViewHolder.weekText.setText(dayStr);
        } else {
            weatherViewHolder.dateText.setText("");
            weatherViewHolder.weekText.setText("");
        }

        // Every bind sets each preference-driven visibility in both directions, so recycled rows
        // follow the current settings.
        if (settings.getDayShowTemp()) {
            weatherViewHolder.descText.setVisibility(View.VISIBLE);
        } else {
            weatherViewHolder.descText.setVisibility(View.GONE);
        }
        if (settings.getDayShowCondition()) {
            weatherViewHolder.dayText.setVisibility(View.VISIBLE);
        } else {
            weatherViewHolder.dayText.setVisibility(View.GONE);
        }
        if (settings.getDayShowIcon()) {
            weatherViewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            weatherViewHolder.iconView.setVisibility(View.GONE);
        }
        if (settings.getDayShowWind()) {
            weatherViewHolder.tempText.setVisibility(View.VISIBLE);
            weatherViewHolder.windText.setVisibility(View.VISIBLE);
        } else {
            weatherViewHolder.tempText.setVisibility(View.GONE);
            weatherViewHolder.windText.setVisibility(View.GONE);
        }

        if (settings.getDayShowAqi()) {
            weatherViewHolder.aqiText.setVisibility(View.VISIBLE);
        } else {
            weatherViewHolder.aqiText.setVisibility(View.GONE);
        }

        if (settings.getDayShowPm25()) {
            weatherViewHolder.detailLayout.setVisibility(View.VISIBLE);
        } else {
            weatherViewHolder.detailLayout.setVisibility(View.GONE);
        }

        if (settings.getDayShowVisibility()) {
            weatherViewHolder.extraLayoutHolder.setVisibility(View.VISIBLE);
        } else {
            weatherViewHolder.extraLayoutHolder.setVisibility(View.GONE);
        }

        // The shared km label layout stays visible while either PM2.5 or visibility is shown.
        if (settings.getDayShowPm25() || settings.getDayShowVisibility()) {
            weatherViewHolder.kmLabelLayout.setVisibility(View.VISIBLE);
        } else {
            weatherViewHolder.kmLabelLayout.setVisibility(View.GONE);
        }

        // rowLayout is hidden on every row, whatever the settings.
        weatherViewHolder.rowLayout.setVisibility(View.GONE);

        // The footer stays visible if either the condition or the temperature-view preference is
        // on.
        if (settings.getDayShowCondition() || settings.getDayShowTempView()) {
            weatherViewHolder.footerLayout.setVisibility(View.VISIBLE);
        } else {
            weatherViewHolder.footerLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The ForecastViewHolder constructor casts this tag to int, so it must be set before the
        // holder is created.
        curView = inflater.inflate(R.layout.item_forecast2, parent, false);
        curView.setTag(viewType);
        return new ForecastViewHolder(curView);
    }

    public class ForecastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dayText;
        public TextView descText;
        public TextView weekText;
        public TextView dateText;
        public TextView aqiText;
        public TextView tempText;
        public TextView windText;
        public TextView humidityText;
        public TextView unitText;
        public TextView unitLabel;
        public TextView kmText;
        public RelativeLayout rowLayout;
        public RelativeLayout extraLayoutHolder;
        public RelativeLayout detailLayout;
        public RelativeLayout footerLayout;
        public RelativeLayout kmLabelLayout;
        public ImageView iconView;

        public ForecastViewHolder(View itemView) {
            super(itemView);
            int position = (int) itemView.getTag();

            LinearLayout container = itemView.findViewById(R.id.item);
            weekText = itemView.findViewById(R.id.week);
            dateText = itemView.findViewById(R.id.date);
            dayText = itemView.findViewById(R.id.condition_text);
            iconView = itemView.findViewById(R.id.lower_img);
            descText = itemView.findViewById(R.id.temp_text);

            tempText = itemView.findViewById(R.id.bottom_text1);
            windText = itemView.findViewById(R.id.bottom_text);
            aqiText = itemView.findViewById(R.id.air_quality);
            detailLayout = itemView.findViewById(R.id.alpha_layout);

            humidityText = itemView.findViewById(R.id.alpha);
            unitText = itemView.findViewById(R.id.alpha_desc);
            extraLayoutHolder = itemView.findViewById(R.id.humidity_layout);
            unitLabel = itemView.findViewById(R.id.humidity);

            kmText = itemView.findViewById(R.id.na_desc);
            kmLabelLayout = itemView.findViewById(R.id.pm25_visibility_layout);
            rowLayout = itemView.findViewById(R.id.wdl_layout);
            footerLayout = itemView.findViewById(R.id.condition_layout);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the position tagged at the last bind. It is not checked against the size
                // of visibleItems here.
                listener.onItemClick(v, (int) v.getTag());
            }
        }
    }

}
