/*
 * Turns a WeatherReport into up to 24 hourly rows plus one "now" row, and binds each to a view
 * showing time, icon, temperature, condition, AQI, wind, pressure, humidity and PM2.5. The
 * constructor first derives a daytime window from today's sunrise and sunset, then calls
 * buildHourlyItems, which copies each record into a CurrentWeather whose setters serve as generic
 * slots. onBindViewHolder reads those slots back, uses startHour and endHour to choose the day or
 * night icon code, and consults WeatherPreferences on every bind to show or hide parts of the row.
 */
package app.weather.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.skin.SkinManager;
import app.util.DateUtil;
import app.util.StringUtils;
import app.util.WeatherTextHelper;
import app.weather.CurrentWeather;
import app.weather.DailyWeather;
import app.weather.DateUtils;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import app.weather.WeatherReport;
import settings.WeatherPreferences;

import com.telsatec.compass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HourlyWeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public View rootView;
    public WeatherPreferences settings;
    public LayoutInflater inflater;
    public List<CurrentWeather> hours;
    /**
     * Hour of day (0 to 23) when the adapter was built; buildHourlyItems inserts the now row after
     * the hourly entry with this hour.
     */
    public int currentHour;
    /**
     * startHour and endHour bound the daytime window used in onBindViewHolder: hours strictly
     * after startHour and up to endHour use the day icon.
     */
    public int startHour;
    public int endHour;
    /**
     * Parses the hint slot, which buildHourlyItems fills with the full time in this same pattern,
     * so future rows can be told from past ones.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public class HourlyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rowContainer;   // 行容器
        public TextView timeText;//时间
        public TextView tempText;//温度
        public TextView weatherText;//天气描述
        public TextView windLevelText;//风速等级
        public ImageView weatherIcon;//天气图标
        public ImageView windIcon;//风向图
        public TextView aqiText;//空气质量
        public RelativeLayout aqiRow;
        public RelativeLayout pressureRow;
        public RelativeLayout pm25Row;
        public RelativeLayout uvRow;
        public FrameLayout windRow;
        public FrameLayout aqiContainer;
        public TextView pressureText;
        public TextView humidityText;
        public TextView pressureUnitText;
        public TextView pm25Text;
        public TextView pm25UnitText;

        /**
         * Expects the view's tag to hold an Integer, set in onCreateViewHolder before this
         * constructor runs; a missing tag would fail the unboxing.
         */
        public HourlyViewHolder(View itemView) {
            super(itemView);
            // 初始化视图组件
            int viewType = (Integer)itemView.getTag();
            rowContainer = (LinearLayout) itemView.findViewById(R.id.ll_container);

            timeText = (TextView)itemView.findViewById(R.id.tv_time);
            tempText = (TextView)itemView.findViewById(R.id.tv_temp);
            weatherText = (TextView)itemView.findViewById(R.id.tv_weather);
            weatherIcon = (ImageView)itemView.findViewById(R.id.iv_icon);
            aqiText = (TextView)itemView.findViewById(R.id.tv_aqi);
            windLevelText = (TextView)itemView.findViewById(R.id.tv_wind);
            FrameLayout iconContainer = (FrameLayout)itemView.findViewById(R.id.fl_icon);
            aqiContainer = (FrameLayout)itemView.findViewById(R.id.divider);
            windIcon = (ImageView)itemView.findViewById(R.id.fl_wind_level);
            aqiRow = (RelativeLayout)itemView.findViewById(R.id.fl_aqi);
            uvRow = (RelativeLayout)itemView.findViewById(R.id.rl_uv);
            windRow = (FrameLayout)itemView.findViewById(R.id.fl_wind_row);
            pressureText = (TextView)itemView.findViewById(R.id.tv_pressure);
            humidityText = (TextView)itemView.findViewById(R.id.tv_humidity);
            pm25Text = (TextView)itemView.findViewById(R.id.tv_pm25);
            pressureUnitText = (TextView)itemView.findViewById(R.id.tv_pressure_unit);
            pm25UnitText = (TextView)itemView.findViewById(R.id.tv_pm25_unit);
            pressureRow = (RelativeLayout)itemView.findViewById(R.id.rl_pressure);
            pm25Row = (RelativeLayout)itemView.findViewById(R.id.rl_pm25);
        }

    }

    public HourlyWeatherAdapter(Context context, WeatherReport weatherReport) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        settings = new WeatherPreferences(this.context);
        Calendar now = Calendar.getInstance();
        int curHour = now.get(Calendar.HOUR_OF_DAY);
        int curMinute = now.get(Calendar.MINUTE);
        this.currentHour = curHour;
        // Defaults kept when neither the current conditions nor the forecast search below supplies
        // sunrise and sunset.
        int startHour = 6;
        int endHour = 18;
        WeatherInfo current = weatherReport.getCurrentConditions();
        String sunR = "";
        String sunS = "";
        // Current conditions are preferred; a null entry leaves both strings empty and sends the
        // code to the forecast search.
        if(current != null){
            sunR = current.getSunrise();
            sunS = current.getSunset();
        }
        Calendar top = Calendar.getInstance();
        Calendar bottom = Calendar.getInstance();
        if(StringUtils.isBlank(sunR) || StringUtils.isBlank(sunS)){
            List<DailyWeather> dates = weatherReport.getForecastConditions();
            // The search runs only with at least two forecast entries; otherwise the 6 to 18
            // defaults stay.
            if(dates != null && dates.size() > 1){
                for (DailyWeather weather : dates) {
                    String weatherDate = weather.getDate();
                    // Only dates that split on dashes into at least three parts are used, as year,
                    // month and day; non-numeric parts would make parseInt throw.
                    if(StringUtils.isBlank(weatherDate) || !weatherDate.contains("-")){
                        continue;
                    }
                    String[] weatherDateSplit = weatherDate.split("-");
                    if(weatherDateSplit.length > 2){
                        Calendar rowDate = Calendar.getInstance();
                        rowDate.set(Calendar.YEAR, Integer.parseInt(weatherDateSplit[0]));
                        // Text months are one-based and Calendar months zero-based, so "03"
                        // becomes index 2.
                        rowDate.set(Calendar.MONTH, Integer.parseInt(weatherDateSplit[1]) -1);
                        rowDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(weatherDateSplit[2]));
                        // The first entry whose day distance from now is 0 is taken as today's,
                        // and the loop stops there.
                        int days = DateUtil.daysBetween(rowDate, Calendar.getInstance());
                        if (days == 0) {
                            try {
                                sunR = weather.getSunrise();
                                sunS = weather.getSunset();
                                top.setTime(DateUtil.standardMinuteFormat.parse(sunR));
                                bottom.setTime(DateUtil.standardMinuteFormat.parse(sunS));
                            } catch (ParseException e) {
                                // On a parse failure top or bottom keeps the time it was created
                                // with, so the hour read below is the current hour; e.g. at 21:xx
                                // with both failing the window is 21 to 21, and every row gets the
                                // night icon.
                                e.printStackTrace();
                            }
                            startHour = top.get(Calendar.HOUR_OF_DAY);
                            endHour = bottom.get(Calendar.HOUR_OF_DAY);
                            break;
                        }
                    }
                }
            }
        }else{
            try {
                top.setTime(DateUtil.standardMinuteFormat.parse(sunR));
                bottom.setTime(DateUtil.standardMinuteFormat.parse(sunS));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            startHour = top.get(Calendar.HOUR_OF_DAY);
            endHour = bottom.get(Calendar.HOUR_OF_DAY);
        }
        this.startHour = startHour;
        this.endHour = endHour;
        // The list is built last, after the window fields are set, with the now row enabled.
        this.hours = buildHourlyItems(weatherReport, this.currentHour, true);
    }

    /**
     * Builds the row list without touching adapter state, so it can also be called with another
     * hour, or with curEnable false to leave out the now row.
     */
    public static List<CurrentWeather> buildHourlyItems(WeatherReport weatherReport, int hour, boolean curEnable) {
        List<CurrentWeather> hours = new ArrayList<>();

        List<WeatherReport.HourlyWeather> hourly = weatherReport.getHourly();
        final int MAX_HOURS = 24;
        // Stays 1 until the now row is handled, so only the first entry whose hour matches gets
        // one.
        int nowRowPending =1;

        // At most the first 24 hourly entries are used; fewer entries give fewer rows.
        int count = hourly.size();
        if (count > MAX_HOURS)
            count = MAX_HOURS;

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        for (int i = 0; i < count; ++i) {
            WeatherReport.HourlyWeather item = hourly.get(i);
            Date date = null;
            try {
                date = sdf.parse(item.getFullTime());
            }catch(ParseException e){
                e.printStackTrace();
            }

            // The hour text must be an integer or parseInt throws; it is stored as the icon code
            // and later drives the day-window check and the time label.
            int h = Integer.parseInt(item.getHour());
            // Setters act as slots: title holds the day icon code, dateText the night icon code,
            // timeText the temperature, temperature the AQI, weatherText the wind power, windText
            // the wind direction, pressure the humidity, humidity the pressure, visibility the
            // PM2.5 and hint the full time; onBindViewHolder reads them back with the same
            // pairing.
            CurrentWeather info = new CurrentWeather();
            info.setIconCode(h);
            info.setTitle(item.getIconDay());
            info.setDateText(item.getIconNight());
            info.setTimeText(item.getTemp());
            info.setTip(item.getCondition());
            info.setHint(item.getFullTime());
            info.setTemperature(item.getAqi());
            info.setWeatherText(item.getWindPower());
            info.setWindText(item.getWindDir());
            info.setPressure(item.getHumidity());
            info.setHumidity(item.getPressure());
            info.setVisibility(item.getPm25());
            info.setReserved(item.getCloudRate());
            // day false marks an ordinary hourly row; only the now row sets it true.
            info.setDay(false);
            hours.add(info);

            // 在当前整点之后插入一条实时天气
            if (nowRowPending == 1 && h == hour && curEnable) {
                WeatherInfo current = weatherReport.getCurrentConditions();
                if (current != null) {
                    CurrentWeather nowInfo = new CurrentWeather();
                    nowInfo.setIconCode(hour);
                    // Both icon slots get the current icon, so the day-window check picks the same
                    // icon either way.
                    nowInfo.setTitle(current.getIcon());
                    nowInfo.setDateText(current.getIcon());
                    // Reformatting the parsed date keeps the hint in the pattern timeFormat
                    // parses; when parsing failed, the raw text is used.
                    nowInfo.setHint(date != null ? sdf.format(date) : item.getFullTime());
                    nowInfo.setTimeText(current.getTemp());
                    nowInfo.setTip(current.getWeather());
                    nowInfo.setTemperature(current.getValue());
                    nowInfo.setWeatherText(current.getWindPower());
                    nowInfo.setWindText(current.getWindDirect());
                    nowInfo.setPressure(current.getHumidity());
                    nowInfo.setHumidity(current.getPressure());
                    nowInfo.setVisibility(current.getPm25());
                    nowInfo.setDay(true);

                    hours.add(nowInfo);
                }

                // Cleared even when the current conditions are null, so no later hour gets a now
                // row either.
                nowRowPending = 0;
            }
        }

        return hours;
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast holds.
        HourlyViewHolder itemHolder = (HourlyViewHolder) holder;
        itemHolder.itemView.setTag(position);

        CurrentWeather item = this.hours.get(position);
        int iconPos = item.getIconCode();
        // With startHour 6 and endHour 18, hours 7 through 18 use the day icon code, and hours 0
        // to 6 and 19 to 23 use the night code; either code must be an integer string.
        if(iconPos <= endHour && iconPos > startHour){
            itemHolder.weatherIcon.setBackgroundResource(WeatherCodes.getIconResource(Integer.parseInt(item.getTitle())));
        }else{
            itemHolder.weatherIcon.setBackgroundResource(WeatherCodes.getIconResource(Integer.parseInt(item.getDateText())));
        }
        itemHolder.tempText.setText(item.getTimeText() + "°");
        Date parse = null;
        if(!StringUtils.isBlank(item.getHint())){
            try {
                parse = timeFormat.parse(item.getHint());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The now row shows the now label, takes its condition text from the icon code chosen by
        // the same window, and gets the skin's highlighted background.
        if(item.isDay()){
            itemHolder.timeText.setText(context.getResources().getString(R.string.weather_now));
            if(iconPos <= endHour && iconPos > startHour){
                itemHolder.weatherText.setText(WeatherCodes.getWeatherText(item.getTitle()));
            }else{
                itemHolder.weatherText.setText(WeatherCodes.getWeatherText(item.getDateText()));
            }
            String canshu = itemHolder.weatherText.getText().toString();
            // Condition text that contains the rain or snow character is drawn in the accent
            // color.
            if(!StringUtils.isBlank(canshu) && (canshu.contains("雨") || canshu.contains("雪"))){
                itemHolder.weatherText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }
            itemHolder.rowContainer.setBackground(SkinManager.getInstance().getDrawable("list_item_selected_corner", R.drawable.selector_bg_f5f5f5));
            // The item background alpha preference applies to every theme type except 1.
            if(this.settings.getThemeType() != 1){
                itemHolder.rowContainer.getBackground().setAlpha(this.settings.getItemBgAlpha());
            }
        }else{
            // Hourly rows clear the background, so a recycled view does not keep the now-row
            // highlight.
            itemHolder.rowContainer.setBackground(null);
            itemHolder.weatherText.setText(WeatherCodes.getWeatherText(item.getTitle()));
            itemHolder.timeText.setText(DateUtils.padTwoDigits(iconPos) + ":" + "00");
            // Rows whose parsed time lies after the present use the normal text colors, with the
            // accent for rain or snow; past rows and rows with no parsable time get text_color
            // throughout.
            if(parse != null && parse.getTime()>Calendar.getInstance().getTimeInMillis()){
                itemHolder.weatherText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_gray_black));
                itemHolder.tempText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_gray_black));
                itemHolder.timeText.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.text_color_gray91));
                String canshu = itemHolder.weatherText.getText().toString();
                if(!StringUtils.isBlank(canshu) && (canshu.contains("雨") || canshu.contains("雪"))){
                    itemHolder.weatherText.setTextColor(context.getResources().getColor(R.color.colorAccent));
                }
            }else{
                itemHolder.weatherText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_gray_black));
                itemHolder.tempText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_gray_black));
                itemHolder.timeText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_gray_black));
            }
        }

        // The pressure slot holds the humidity, shown with a percent sign.
        itemHolder.humidityText.setText(item.getPressure() + "%");

        String pres = item.getHumidity();
        if(!StringUtils.isBlank(pres)){
            itemHolder.pressureText.setText(pres);
            itemHolder.pressureUnitText.setText("hPa");
        }
        String pm25 = item.getVisibility();
        if(!StringUtils.isBlank(pm25)){
            // Any unit suffix already in the value is removed, and the unit is shown in its own
            // view.
            itemHolder.pm25Text.setText(item.getVisibility().replace("μg/m³", ""));
            itemHolder.pm25UnitText.setText("μg/m³");
        }
        if(!StringUtils.isBlank(item.getTemperature())){
            // When not blank, the AQI slot must hold an integer string; a negative value clears
            // the label instead of showing a level.
            int airInt = Integer.parseInt(item.getTemperature());
            if(airInt >= 0){
                String airText = WeatherTextHelper.getTemperatureRangeText(context, airInt);
                // The level text has the pollution word removed, and the badge gets white text and
                // a background chosen from the same value.
                if(!StringUtils.isBlank(airText) && airText.contains("污染")){
                    airText = airText.replace("污染", "");
                }
                itemHolder.aqiText.setText(airText);
                itemHolder.aqiText.setTextColor(context.getResources().getColor(R.color.white));
                itemHolder.aqiText.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(airInt));
            }else{
                itemHolder.aqiText.setText("");
            }
        }else{
            itemHolder.aqiText.setText("");
        }
        if(!StringUtils.isBlank(item.getWeatherText())){
            // A wind power of "0", or one containing the character for none, shows the
            // light-breeze text with the arrow icon; otherwise the power gets the level suffix.
            if(item.getWeatherText().equals("0") || item.getWeatherText().contains("无")){
                itemHolder.windLevelText.setText("微风");
                if(settings.getThemeType() == 0){
                    itemHolder.windIcon.setBackgroundResource(R.drawable.weather_arrow_wind_gray);
                }else{
                    itemHolder.windIcon.setBackgroundResource(R.drawable.weather_arrow_wind_blue);
                }
            }else{
                itemHolder.windLevelText.setText(item.getWeatherText() + "级");
                if(settings.getThemeType() == 0){
                    itemHolder.windIcon.setBackgroundResource(R.drawable.weather_wind_gray);
                }else{
                    itemHolder.windIcon.setBackgroundResource(R.drawable.icon_weather_24h);
                }
                // Eight compass directions map to rotations in 45 degree steps clockwise from
                // north; any other text leaves the icon's current rotation.
                String windText = item.getWindText();
                if(!StringUtils.isBlank(windText)){
                    if(windText.equals("北风")){
                        itemHolder.windIcon.setRotation(0);
                    }else if(windText.equals("东北风")){
                        itemHolder.windIcon.setRotation(45);
                    }else if(windText.equals("东风")){
                        itemHolder.windIcon.setRotation(90);
                    }else if(windText.equals("东南风")){
                        itemHolder.windIcon.setRotation(135);
                    }else if(windText.equals("南风")){
                        itemHolder.windIcon.setRotation(180);
                    }else if(windText.equals("西南风")){
                        itemHolder.windIcon.setRotation(225);
                    }else if(windText.equals("西风")){
                        itemHolder.windIcon.setRotation(270);
                    }else if(windText.equals("西北风")){
                        itemHolder.windIcon.setRotation(315);
                    }
                }
            }
            itemHolder.windLevelText.setVisibility(View.VISIBLE);
        }else{
            // A blank wind power hides only the level text; the icon keeps whatever background it
            // had.
            itemHolder.windLevelText.setVisibility(View.GONE);
        }

        // Visibility follows WeatherPreferences on every bind: getHourlyShowIcon drives uvRow,
        // getHourlyShowWind drives aqiRow and getHourlyShowTempView drives windRow.
        if(settings.getHourlyShowTemp()){
            itemHolder.tempText.setVisibility(View.VISIBLE);
        }else{
            itemHolder.tempText.setVisibility(View.GONE);
        }

        if(settings.getHourlyShowCondition()){
            itemHolder.weatherText.setVisibility(View.VISIBLE);
        }else{
            itemHolder.weatherText.setVisibility(View.GONE);
        }

        if(settings.getHourlyShowIcon()){
            itemHolder.uvRow.setVisibility(View.VISIBLE);
        }else{
            itemHolder.uvRow.setVisibility(View.GONE);
        }

        if(settings.getHourlyShowAqi()){
            itemHolder.aqiText.setVisibility(View.VISIBLE);
            itemHolder.aqiContainer.setVisibility(View.VISIBLE);
        }else{
            itemHolder.aqiText.setVisibility(View.GONE);
            itemHolder.aqiContainer.setVisibility(View.GONE);
        }

        if(settings.getHourlyShowWind()){
            itemHolder.aqiRow.setVisibility(View.VISIBLE);
        }else{
            itemHolder.aqiRow.setVisibility(View.GONE);
        }

        if(settings.getHourlyShowTempView()){
            itemHolder.windRow.setVisibility(View.VISIBLE);
        }else{
            itemHolder.windRow.setVisibility(View.GONE);
        }

        // Pressure and PM2.5 rows appear only when their setting is on and the value is not blank.
        if(settings.getHourlyShowPressure()){
            if(!StringUtils.isBlank(pres)){
                itemHolder.pressureRow.setVisibility(View.VISIBLE);
            }else{
                itemHolder.pressureRow.setVisibility(View.GONE);
            }
        }else{
            itemHolder.pressureRow.setVisibility(View.GONE);
        }

        if(settings.getHourlyShowHumidity()){
            itemHolder.humidityText.setVisibility(View.VISIBLE);
        }else{
            itemHolder.humidityText.setVisibility(View.GONE);
        }

        if(settings.getHourlyShowPm25()){
            if(!StringUtils.isBlank(pm25)){
                itemHolder.pm25Row.setVisibility(View.VISIBLE);
            }else{
                itemHolder.pm25Row.setVisibility(View.GONE);
            }
        }else{
            itemHolder.pm25Row.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // rootView keeps the most recently inflated row. The tag must be set before the holder
        // constructor, which unboxes it; onBindViewHolder later overwrites it with the position.
        this.rootView = this.inflater.inflate(R.layout.item_hourly_weather, parent, false);
        // 将布局类型保存到视图的标签中
        rootView.setTag(viewType);
        // 创建ViewHolder实例
        return new HourlyViewHolder(rootView);
    }
}
