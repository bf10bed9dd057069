/*
 * Binds DailyWeather forecasts into item_weather_day rows, each with day and night conditions and
 * icons, wind, an air-quality badge, PM2.5 and visibility, all shown or hidden according to
 * WeatherPreferences. Every forecast in the list gets a row, with no cap. onBindViewHolder writes
 * the position into the item view's tag, and the holder's click handler passes that position and
 * the view to the listener. Today's row gets the selected corner background from SkinManager, past
 * days use the secondary text color, and rain or snow conditions are highlighted.
 */
package app.weather.ui;

import com.telsatec.compass.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

public class WeatherAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<DailyWeather> items;
    public Context context;
    public boolean highlightToday = false;
    public LayoutInflater inflater;

    public WeatherPreferences settings;

    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    public OnItemClickListener listener;
    public View curView;

    public WeatherAdapter2(Context context, WeatherReport weather, int type, int index) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        settings = new WeatherPreferences(context);
        items = new ArrayList<>();
        if (weather != null) {
            // The returned list is assigned rather than copied, so the adapter and the report work
            // on one list. A null report leaves the empty list created above.
            items = weather.getForecastConditions();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        WeatherViewHolder weatherViewHolder = (WeatherViewHolder) holder;
        // The click handler reads this tag as the row's position. It replaces the view-type tag
        // set in onCreateViewHolder.
        holder.itemView.setTag(position);

        weatherViewHolder
                .itemView
                .setBackgroundResource(R.drawable.forecast_item_selector);

        // The alpha applies to the background drawable set just above, so the order of these two
        // steps matters.
        weatherViewHolder
                .itemView
                .getBackground()
                .setAlpha(settings.getItemBgAlpha());

        String dayIconCode = "0", nightIconCode = "30";
        if (items == null) {
            return;
        }

        DailyWeather info = items.get(position);
        if (info == null) {
            return;
        }
        dayIconCode = info.getImgDay();

        // A blank day code falls back to "0" and a blank night code to "30". Both must be numeric
        // strings, because Integer.valueOf below throws NumberFormatException otherwise.
        if (StringUtils.isBlank(dayIconCode)) {
            dayIconCode = "0";
        }

        nightIconCode = info.getImgNight();

        if (StringUtils.isBlank(nightIconCode)) {
            nightIconCode = "30";
        }

        // dayText holds the daytime condition and descText the night condition. iconTop is picked
        // from the day code and iconBottom from the night code.
        weatherViewHolder.dayText.setText(info.getConditionDay());
        weatherViewHolder.iconTop.setImageResource(WeatherCodes.getIconResource(Integer.valueOf(dayIconCode)));
        weatherViewHolder.iconBottom.setImageResource(WeatherCodes.getIconResource(Integer.valueOf(nightIconCode)));
        weatherViewHolder.descText.setText(info.getConditionNight());
        weatherViewHolder.tempText.setText(info.getWindDirectionDay());
        String speed = info.getWindPowerDay();
        // An empty power, exactly "0级", or any text containing 无 is shown as 微风 instead.
        if (StringUtils.isBlank(speed) || speed.equals("0级") || speed.contains("无")) {
            speed = "微风";
        }
        weatherViewHolder.windText.setText(speed);
        // PM2.5 goes into unitText with its unit stripped; "35μg/m³" becomes "35", and unitLabel
        // shows the unit. humidityText holds the visibility value, with "km" in kmLabel.
        weatherViewHolder.unitText.setText(info.getPm25().replace("μg/m³", ""));
        weatherViewHolder.unitLabel.setText("μg/m³");
        weatherViewHolder.humidityText.setText(info.getVisibility());
        weatherViewHolder.kmLabel.setText("km");

        // getValue must be blank or an integer string, or Integer.parseInt throws. Values of 0 and
        // up get white text from getTemperatureRangeText with 污染 removed, plus the
        // getHumidityIconRes background. Blank or negative values clear the text and leave a
        // transparent background.
        if (!StringUtils.isBlank(info.getValue()) && Integer.parseInt(info.getValue()) >= 0) {
            int rate = Integer.parseInt(info.getValue());
            String aqiText = WeatherTextHelper.getTemperatureRangeText(context, rate);
            if (!StringUtils.isBlank(aqiText) && aqiText.contains("污染")) {
                aqiText = aqiText.replace("污染", "");
            }
            weatherViewHolder.aqiText.setText(aqiText);
            weatherViewHolder.aqiText.setTextColor(context.getResources().getColor(R.color.white));
            weatherViewHolder.aqiText.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(rate));
        } else {
            weatherViewHolder.aqiText.setText("");
            weatherViewHolder.aqiText.setBackgroundColor(Color.TRANSPARENT);
        }
        // Only positive values are visible at this point, so 0 keeps its text but stays hidden.
        // The getDayShowAqi check further down sets this visibility again afterwards.
        if (!StringUtils.isBlank(info.getValue()) && Integer.parseInt(info.getValue()) > 0) {
            weatherViewHolder.aqiText.setVisibility(View.VISIBLE);
        } else {
            weatherViewHolder.aqiText.setVisibility(View.GONE);
        }

        String date = info.getDate();
        if (!StringUtils.isBlank(date) && date.contains("-")) {
            Calendar calendar = Calendar.getInstance();
            try {
                // If parsing fails, the calendar keeps the current time, so the row shows the
                // current month and day.
                calendar.setTime(sdf.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Calendar.MONTH is zero-based, hence the +1. Month and day each go through
            // padTwoDigits and are joined with a slash.
            weatherViewHolder.dateText.setText(DateUtils.padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "/" + DateUtils.padTwoDigits(calendar.get(Calendar.DATE)));
            // Every dated bind first resets the container to transparent, so a recycled holder
            // that last showed today loses that highlight before the offset is checked.
            weatherViewHolder.container.setBackgroundColor(Color.TRANSPARENT);

            String weekday = DateUtils.getLocalizedWeekday(context, calendar.get(Calendar.DAY_OF_WEEK));
            String dayStr = weekday;
            // offset comes from DateUtil.daysBetween against now. The labels below treat 0 as
            // today, -1 as yesterday and 1 as tomorrow. Any other offset keeps the weekday name.
            int offset = DateUtil.daysBetween(Calendar.getInstance(), calendar);
            if (offset >= -1) {
                if (offset == 0) {
                    dayStr = context.getResources().getString(R.string.label_today); // 今天
                    // Today's row gets the skin's selected corner drawable. The item alpha is
                    // applied to it only when getThemeType() returns 0; other themes keep the
                    // drawable as the skin supplies it.
                    weatherViewHolder.container.setBackground(SkinManager.getInstance().getDrawable("list_item_selected_corner", R.drawable.list_item_selected_corner));
                    if (settings.getThemeType() == 0) {
                        weatherViewHolder.container.getBackground().setAlpha(settings.getItemBgAlpha());
                    }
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
            // secondary text color for week, date and both condition texts. Today and later use
            // the main color.
            if (offset < 0) {
                weatherViewHolder.weekText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.weather_text_color));
                weatherViewHolder.dateText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.weather_text_color));
                weatherViewHolder.dayText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.weather_text_color));
                weatherViewHolder.descText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.weather_text_color));
            } else {
                weatherViewHolder.weekText.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.weather_main_text_color));
                weatherViewHolder.dateText.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.weather_main_text_color));
                weatherViewHolder.dayText.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.weather_main_text_color));
                weatherViewHolder.descText.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.weather_main_text_color));
                // The day and night conditions are checked separately. Whichever contains 雨 or 雪
                // has its own text switched to main_color.
                if (!StringUtils.isBlank(info.getConditionDay()) && (info.getConditionDay().contains("雨") || info.getConditionDay().contains("雪"))) {
                    weatherViewHolder.dayText.setTextColor(context.getResources().getColor(R.color.main_color));
                }
                if (!StringUtils.isBlank(info.getConditionNight()) && (info.getConditionNight().contains("雨") || info.getConditionNight().contains("雪"))) {
                    weatherViewHolder.descText.setTextColor(context.getResources().getColor(R.color.main_color));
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

        // One preference controls both the day and night condition texts, and the icon preference
        // below controls both icons. Each visibility is set in both directions on every bind.
        if (settings.getDayShowCondition()) {
            weatherViewHolder.dayText.setVisibility(View.VISIBLE);
            weatherViewHolder.descText.setVisibility(View.VISIBLE);
        } else {
            weatherViewHolder.dayText.setVisibility(View.GONE);
            weatherViewHolder.descText.setVisibility(View.GONE);
        }
        if (settings.getDayShowIcon()) {
            weatherViewHolder.iconTop.setVisibility(View.VISIBLE);
            weatherViewHolder.iconBottom.setVisibility(View.VISIBLE);
        } else {
            weatherViewHolder.iconTop.setVisibility(View.GONE);
            weatherViewHolder.iconBottom.setVisibility(View.GONE);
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
            weatherViewHolder.extraLayout.setVisibility(View.VISIBLE);
        } else {
            weatherViewHolder.extraLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The WeatherViewHolder constructor casts this tag to int, so it must be set before the
        // holder is created.
        curView = inflater.inflate(R.layout.item_weather_day, parent, false);
        curView.setTag(viewType);
        return new WeatherViewHolder(curView);
    }

    public class WeatherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout container;
        public TextView dayText;
        public TextView descText;
        public TextView weekText;
        public TextView dateText;
        public TextView aqiText;
        public TextView tempText;
        public TextView windText;
        public TextView unitText;
        public TextView unitLabel;
        public RelativeLayout extraLayout;
        public TextView humidityText;
        public TextView kmLabel;
        public RelativeLayout detailLayout;
        public ImageView iconTop;
        public ImageView iconBottom;

        public WeatherViewHolder(View itemView) {
            super(itemView);
            int position = (int) itemView.getTag();

            container = itemView.findViewById(R.id.item);
            weekText = itemView.findViewById(R.id.week);
            dateText = itemView.findViewById(R.id.date);
            dayText = itemView.findViewById(R.id.upper);
            iconTop = itemView.findViewById(R.id.lower_img);
            iconBottom = itemView.findViewById(R.id.lower_img1);
            descText = itemView.findViewById(R.id.lower);
            tempText = itemView.findViewById(R.id.bottom_text1);
            windText = itemView.findViewById(R.id.bottom_text);
            aqiText = itemView.findViewById(R.id.air_quality);
                TextView jianyiText = itemView.findViewById(R.id.jianyi);
                unitText = itemView.findViewById(R.id.alpha);
                unitLabel = itemView.findViewById(R.id.alpha_desc);
                detailLayout = itemView.findViewById(R.id.alpha_layout);
                extraLayout = itemView.findViewById(R.id.humidity_layout);
                humidityText = itemView.findViewById(R.id.humidity);
                kmLabel = itemView.findViewById(R.id.na_desc);
                itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the position tagged at the last bind. It is not checked against the size
                // of items here.
                listener.onItemClick(v, (int) v.getTag());
            }
        }
    }

}
