/*
 * Turns weather data into display text and Android resource ids. It builds a rain/snow summary
 * from a WeatherReport's daily forecasts, and picks icons and colours by alert level, weather code
 * name, threshold bands or temperature. It also converts wind speeds to level strings and degrees
 * to a wind direction, rewrites short-term tips, and checks whether the current time lies between
 * today's sunrise and sunset. The methods share no state and do not call one another. The forecast
 * and daytime methods compare parsed dates with the current clock through DateUtil, so their
 * results depend on when they are called.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;

import com.telsatec.compass.R;
import app.weather.DailyWeather;
import app.weather.WeatherReport;
import app.weather.WeatherCodes;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every member is static and the class keeps no fields, so no instance or setup is needed; results
 * depend only on arguments, the WeatherCodes groups, the DateUtil and TimeRangeUtils helpers and
 * the clock.
 */
public class WeatherTextHelper {

    /**
     * 汇总未来几天的雨雪预报文字
     */
    public static String buildRainSnowForecast(WeatherReport weatherBean){
        // forecast stays empty, and "" is returned, when the report or its list is null or empty,
        // when no later day mentions rain or snow, or when the only matching day's date fails to
        // parse.
        String forecast = "";
        if(weatherBean != null && weatherBean.getForecastConditions() != null){
            List<DailyWeather> dailyWeathers = weatherBean.getForecastConditions();
            // The first pass keeps, in the report's order, each day with a positive offset whose
            // day or night condition contains 雨 or 雪. The second pass only merges neighbours in
            // this list, so runs are found only if the report lists days in ascending date order.
            List<DailyWeather> rainSnowForecastList = new ArrayList<>();
            if(dailyWeathers != null && dailyWeathers.size() > 0){
                for (int i = 0; i < dailyWeathers.size(); i++) {
                    DailyWeather dailyWeather = dailyWeathers.get(i);
                    String date = dailyWeather.getDate();
                    try {
                        if(!StringUtils.isBlank(date)) {
                            Date date0 = DateUtil.dateFormat.parse(date);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date0);
                            // Only a positive offset passes, so entries whose offset is 0 or below
                            // are never summarised.
                            int compare = DateUtil.daysBetween(Calendar.getInstance(), calendar);
                            if (compare > 0) {
                                String conditionDay = dailyWeather.getConditionDay();
                                String conditionNight = dailyWeather.getConditionNight();
                                // The night condition is tested only when the day condition does
                                // not match, so a day with rain in both halves is added once, not
                                // twice.
                                if (!StringUtils.isBlank(conditionDay) && (conditionDay.contains("雨") || conditionDay.contains("雪"))) {
                                    rainSnowForecastList.add(dailyWeather);
                                } else {
                                    if (!StringUtils.isBlank(conditionNight) && (conditionNight.contains("雨") || conditionNight.contains("雪"))) {
                                        rainSnowForecastList.add(dailyWeather);
                                    }
                                }
                            }
                        }
                    }catch (ParseException e){
                        e.printStackTrace();
                    }
                }
                if(rainSnowForecastList.size() > 0){
                    int forecastSize = rainSnowForecastList.size();
                    // Exactly one matching day yields a sentence with no 连续 count. For example,
                    // one rainy day whose offset is 1 within this week gives "预报明天有雨".
                    if(forecastSize == 1){
                        DailyWeather dailyWeather = rainSnowForecastList.get(0);
                        String date = dailyWeather.getDate();
                        try {
                            Date date0 = DateUtil.dateFormat.parse(date);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date0);
                            String dateName = "明天";
                            // Within this week, offset 0 becomes 今天, 1 becomes 明天, and any other
                            // offset becomes the weekday name from getWeekdayChinese. Next week
                            // and the week after prefix that name with 下 and 下下, and any later
                            // date gets an empty label, which yields just "预报有雨".
                            if(DateUtil.isThisWeek(calendar.getTime())){
                                int compare = DateUtil.daysBetween(Calendar.getInstance(), calendar);
                                if(compare == 0){
                                    dateName = "今天";
                                }else if(compare == 1){
                                    dateName = "明天";
                                }else{
                                    dateName = DateUtil.getWeekdayChinese(calendar);
                                }
                            }else if(DateUtil.isNextWeek(calendar.getTime())){
                                dateName = "下" + DateUtil.getWeekdayChinese(calendar);

                            }else if(DateUtil.isWeekAfterNext(calendar.getTime())){
                                dateName = "下下" + DateUtil.getWeekdayChinese(calendar);
                            } else {
                              dateName = "";
                            }
                            String conditionDay = dailyWeather.getConditionDay();
                            String conditionNight = dailyWeather.getConditionNight();
                            // Snow outranks rain: if either half of the day mentions 雪 the text
                            // says 有雪, and otherwise 有雨, the only other reason the day was
                            // collected.
                            if(!StringUtils.isBlank(conditionDay) && conditionDay.contains("雪")){
                                forecast = "预报" + dateName + "有雪";
                            }else{
                                if(!StringUtils.isBlank(conditionNight) && conditionNight.contains("雪")){
                                    forecast = "预报" + dateName + "有雪";
                                }else{
                                    forecast = "预报" + dateName + "有雨";
                                }
                            }
                        }catch (ParseException e){
                            e.printStackTrace();
                        }

                    }else{
                        // Two or more days are grouped into runs of consecutive dates.
                        // startDateRecord holds the open run's first date, consecutiveDateRecord
                        // its latest date and dayCount its length, while forecaseDesc and
                        // forecaseDescNightBefore hold its first day's conditions. A run is
                        // written out when a gap ends it or the list ends.
                        Date startDateRecord = new Date();
                        // The two records are separate Date objects changed in place with setTime,
                        // so advancing the latest date never moves the run's start.
                        Date consecutiveDateRecord = new Date();
                        String forecaseDesc = "";
                        String forecaseDescNightBefore= "";
                        String dateName = "";
                        int dayCount = 1;
                        for(int i = 0; i < forecastSize; i++){
                            // The first item opens the run and sets the "预报" prefix. The prefix is
                            // set even if the date fails to parse; in that case the run starts at
                            // the current time with empty conditions.
                            if(i == 0){
                                String date = rainSnowForecastList.get(i).getDate();
                                try {
                                    Date date0 = DateUtil.dateFormat.parse(date);
                                    startDateRecord.setTime(date0.getTime());
                                    consecutiveDateRecord.setTime(date0.getTime());//记录连续日期
                                    DailyWeather dailyWeather = rainSnowForecastList.get(i);
                                    forecaseDesc = dailyWeather.getConditionDay();
                                    forecaseDescNightBefore = dailyWeather.getConditionNight();
                                    dayCount = 1;
                                }catch (ParseException e){
                                    e.printStackTrace();
                                }
                                forecast = "预报";
                            }else{
                                DailyWeather dailyWeather = rainSnowForecastList.get(i);
                                String conditionDay = dailyWeather.getConditionDay();
                                String conditionNight = dailyWeather.getConditionNight();
                                String date = dailyWeather.getDate();
                                try {
                                    Date date0 = DateUtil.dateFormat.parse(date);
                                    // An offset of 1 from the run's latest date extends the run.
                                    // Any other result, including 0 for a repeated date, closes it
                                    // and starts a new run at this day.
                                    int compare = DateUtil.daysBetween(consecutiveDateRecord, date0);
                                    if(compare == 1){//相邻，需要合并
                                        dayCount++;
                                        // Moving consecutiveDateRecord forward lets the next item
                                        // be compared with this day rather than the run's start,
                                        // so days at offsets 1, 2 and 3 reach dayCount 3.
                                        consecutiveDateRecord.setTime(date0.getTime());
                                        // A run that reaches the end of the list is written with
                                        // its start date's label, its length and no trailing
                                        // comma. Its rain/snow word comes from this final day's
                                        // conditions, not the first day's. For example, three
                                        // adjacent rainy days starting tomorrow give "预报明天连续3天有雨".
                                        if(i == forecastSize -1){//到了最后一个
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTime(startDateRecord);

                                            if(DateUtil.isThisWeek(calendar.getTime())){
                                                int dayOfWeekCompare = DateUtil.daysBetween(Calendar.getInstance(), calendar);
                                                if(dayOfWeekCompare == 0){
                                                    dateName = "今天";
                                                }else if(dayOfWeekCompare == 1){
                                                    dateName = "明天";
                                                }else{
                                                    dateName = DateUtil.getWeekdayChinese(calendar);
                                                }
                                            }else if(DateUtil.isNextWeek(calendar.getTime())){
                                                dateName = "下" + DateUtil.getWeekdayChinese(calendar);

                                            }else if(DateUtil.isWeekAfterNext(calendar.getTime())){
                                                dateName = "下下" + DateUtil.getWeekdayChinese(calendar);
                                            } else {
                                                dateName = "";
                                            }
                                            if(StringUtils.isBlank(conditionDay) || !conditionDay.contains("雪")){
                                                if(StringUtils.isBlank(conditionNight) || !conditionNight.contains("雪")){
                                                    forecast += dateName + "连续" + dayCount + "天有雨";
                                                }else{
                                                    forecast += dateName + "连续" + dayCount + "天有雪";
                                                }
                                            }else{
                                                forecast += dateName + "连续" + dayCount + "天有雪";
                                            }
                                        }
                                    }else{//不相邻
                                        // A gap closes the open run. The run is labelled from its
                                        // start date by the same week rules as the single-day
                                        // case, and its snow or rain word comes from the run's
                                        // first day.
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(startDateRecord);//预报开头日期
                                        if(DateUtil.isThisWeek(calendar.getTime())){
                                            int dayOfWeekCompare = DateUtil.daysBetween(Calendar.getInstance(), calendar);
                                            if(dayOfWeekCompare == 0){
                                                dateName = "今天";
                                            }else if(dayOfWeekCompare == 1){
                                                dateName = "明天";
                                            }else{
                                                dateName = DateUtil.getWeekdayChinese(calendar);
                                            }
                                        }else if(DateUtil.isNextWeek(calendar.getTime())){
                                            dateName = "下" + DateUtil.getWeekdayChinese(calendar);

                                        }else if(DateUtil.isWeekAfterNext(calendar.getTime())){
                                            dateName = "下下" + DateUtil.getWeekdayChinese(calendar);
                                        } else {
                                            dateName = "";
                                        }
                                        // A run of several days reads "<label>连续N天有雨，" and a run
                                        // of one reads "<label>有雨，". The trailing full-width comma
                                        // separates it from the segment appended next.
                                        if(dayCount != 1){//超过1天
                                            if(StringUtils.isBlank(forecaseDesc) || !forecaseDesc.contains("雪")){
                                                if(StringUtils.isBlank(forecaseDescNightBefore) || !forecaseDescNightBefore.contains("雪")){
                                                    forecast += dateName + "连续" + dayCount + "天有雨，";
                                                }else{
                                                    forecast += dateName + "连续" + dayCount + "天有雪，";
                                                }
                                            }else{
                                                forecast += dateName + "连续" + dayCount + "天有雪，";
                                            }
                                        }else{//1天
                                            if(StringUtils.isBlank(forecaseDesc) || !forecaseDesc.contains("雪")){
                                                if(StringUtils.isBlank(forecaseDescNightBefore) || !forecaseDescNightBefore.contains("雪")){
                                                    forecast += dateName + "有雨，";
                                                }else{
                                                    forecast += dateName + "有雪，";
                                                }
                                            }else{
                                                forecast += dateName + "有雪，";
                                            }
                                        }
                                        // Unless this was the last item, the current day opens a
                                        // new run with its own date and conditions.
                                        if(i !=  forecastSize -1){
                                            //从当前日期重新开始记录
                                            startDateRecord.setTime(date0.getTime());
                                            consecutiveDateRecord.setTime(date0.getTime());//记录连续日期
                                            forecaseDesc = conditionDay;
                                            forecaseDescNightBefore = conditionNight;
                                            dayCount = 1;
                                        }else{//最后一个
                                            Calendar calendar0 = Calendar.getInstance();
                                            calendar0.setTime(date0);
                                            if(DateUtil.isThisWeek(calendar0.getTime())){
                                                dateName = DateUtil.getWeekdayChinese(calendar0);
                                            }else if(DateUtil.isNextWeek(calendar0.getTime())){
                                                dateName = "下" + DateUtil.getWeekdayChinese(calendar0);

                                            }else if(DateUtil.isWeekAfterNext(calendar0.getTime())){
                                                dateName = "下下" + DateUtil.getWeekdayChinese(calendar0);
                                            } else {
                                                dateName = "";
                                            }
                                            if(StringUtils.isBlank(conditionDay) || !conditionDay.contains("雪")){
                                                if(StringUtils.isBlank(conditionNight) || !conditionNight.contains("雪")){
                                                    forecast += dateName + "有雨";
                                                }else{
                                                    forecast += dateName + "有雪";
                                                }
                                            }else{
                                                forecast += dateName + "有雪";
                                            }
                                        }

                                    }
                                }catch (ParseException e){
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                }
            }
        }
        return forecast;
    }
    /**
     * Picks the device-detail alert icon by the first colour character found, testing 黄, 蓝, 红 and
     * 橙 in that order. A blank name, or one with none of them, gets the yellow icon, and a name
     * containing both 蓝 and 红 gets blue.
     */
    public static int getAlertIconByName(String name){
        int alertIcon = R.drawable.device_detail_ic_warning_alert_level_yellow;
        if(!StringUtils.isBlank(name)){
            if(name.contains("黄")){
                alertIcon = R.drawable.device_detail_ic_warning_alert_level_yellow;
            }else if(name.contains("蓝")){
                alertIcon = R.drawable.device_detail_ic_warning_alert_level_blue;
            }else if(name.contains("红")){
                alertIcon = R.drawable.device_detail_ic_warning_alert_level_red;
            }else if(name.contains("橙")){
                alertIcon = R.drawable.device_detail_ic_warning_alert_level_orange;
            }

        }
        return alertIcon;
    }
    /**
     * Uses the ic_warning drawables rather than the device_detail ones. Any level without 黄, 蓝 or
     * 红 falls to orange, including an empty level, and getLevel() is read without a null check, so
     * both the alert and its level must be non-null.
     */
    public static int getAlertIconByItem(WeatherReport.WeatherAlert weatherAlert){
        int alertIcon = R.drawable.ic_warning_alert_level_yellow;
        if(weatherAlert.getLevel().contains("黄")){
            alertIcon = R.drawable.ic_warning_alert_level_yellow;
        }else if(weatherAlert.getLevel().contains("蓝")){
            alertIcon = R.drawable.ic_warning_alert_level_blue;
        }else if(weatherAlert.getLevel().contains("红")){
            alertIcon = R.drawable.ic_warning_alert_level_red;
        }else{
            alertIcon = R.drawable.ic_warning_alert_level_orange;
        }
        return alertIcon;
    }

    /**
     * The argument is banded by upper-inclusive limits at 50, 100, 150, 200, 300 and 500 into
     * temperature-range strings. For example, 120 selects temp_minus_10_to_0 and 501 selects
     * tem_above_30.
     */
    public static String getTemperatureRangeText(Context context, int aqi){
        String temperatureRangeText;
        if (aqi <= 50) {
            temperatureRangeText = context.getResources().getString(R.string.temp_below_minus_20);
        } else if (50 < aqi && aqi <= 100) {
            temperatureRangeText = context.getResources().getString(R.string.temp_minus_20_to_minus_10);
        } else if (100 < aqi && aqi <= 150) {
            temperatureRangeText = context.getResources().getString(R.string.temp_minus_10_to_0);
        } else if (150 < aqi && aqi <= 200) {
            temperatureRangeText = context.getResources().getString(R.string.temp_0_to_10);
        } else if (200 < aqi && aqi <= 300) {
            temperatureRangeText = context.getResources().getString(R.string.temp_10_to_20);
        }else if (300 < aqi && aqi <= 500) {
            temperatureRangeText = context.getResources().getString(R.string.tem_20_to_30);
        }else if (aqi > 500) {
            temperatureRangeText = context.getResources().getString(R.string.tem_above_30);
        }else {
            temperatureRangeText = context.getResources().getString(R.string.aqi_tip_bad);
        }

        return  temperatureRangeText;
    }

    /**
     * Replaces the tip with a fixed two-hour no-rain or no-snow sentence when it contains 彩云, 口罩
     * or 未来两小时, tested in that order. A 彩云 tip always gets the rain form, while the other two get
     * the snow form when the tip mentions 雪. Null, blank and other tips come back unchanged.
     */
    public static String getShortTermTip(String shortTermTip){
        if (!StringUtils.isBlank(shortTermTip) && shortTermTip.contains("彩云")) {
           shortTermTip = "未来两小时不会下雨，放心出门吧";
        }else if(!StringUtils.isBlank(shortTermTip) && shortTermTip.contains("口罩")){
            if(shortTermTip.contains("雪")){
                shortTermTip = "未来两小时不会下雪，放心出门吧";
            }else{
                shortTermTip = "未来两小时不会下雨，放心出门吧";
            }
        }else {
            if (!StringUtils.isBlank(shortTermTip) && shortTermTip.contains("未来两小时")) {
                if (shortTermTip.contains("雪")) {
                    shortTermTip = "未来两小时不会下雪，放心出门吧";
                }else{
                    shortTermTip = "未来两小时不会下雨，放心出门吧";
                }
            }
        }
        return shortTermTip;
    }


    public static int getWeatherColor(String weatherName, boolean isDay) {
        Color.parseColor("#1f80ed");
        int color = 0;
        // The key wraps the name in commas, so a group matches only if it holds the name with
        // those commas around it; a null name becomes ",null,".
        String weatherNameKey = "," + weatherName + ",";
        if (WeatherCodes.lightRainCodes.contains(weatherNameKey) || WeatherCodes.stormRainCodes.contains(weatherNameKey) || WeatherCodes.moderateRainCodes.contains(weatherNameKey)
                || WeatherCodes.showerCodes.contains(weatherNameKey) || WeatherCodes.heavyRainCodes.contains(weatherNameKey)
                || WeatherCodes.lightSnowCodes.contains(weatherNameKey) || WeatherCodes.dustCodes.contains(weatherNameKey) || WeatherCodes.moderateSnowCodes.contains(weatherNameKey)
                || WeatherCodes.heavySnowCodes.contains(weatherNameKey) || WeatherCodes.stormSnowCodes.contains(weatherNameKey)|| WeatherCodes.snowShowerCodes.contains(weatherNameKey)
                || WeatherCodes.sleetCodes.contains(weatherNameKey)) {
            // The alpha byte 0x50 is 80 of 255, about 31% opacity. Names outside the listed rain,
            // snow, shower, sleet and dust groups keep 0, which as a colour int is fully
            // transparent.
            color = Color.parseColor("#500cd2a6");
        }
        return color;
    }


    /**
     * Tests the groups in a fixed order and the first match wins, so dust, hail and sleet get the
     * snow icon, freezing rain gets the heavy-rain icon, and unmatched names keep the generic
     * sunny drawable.
     */
    public static int getWeatherIconRes(Context context, String weatherName, boolean isDay) {
        int weatherIconRes = R.drawable.ic_weather_state_sunny;
        String weatherNameKey = "," + weatherName + ",";
        if (WeatherCodes.clearCodes.contains(weatherNameKey)) {
            weatherIconRes = isDay ? R.drawable.ic_weather_state_sunny_day : R.drawable.ic_weather_state_sunny_night;
        } else if (WeatherCodes.stormRainCodes.contains(weatherNameKey) || WeatherCodes.heavyRainCodes.contains(weatherNameKey) || WeatherCodes.lightRainCodes.contains(weatherNameKey)
                || WeatherCodes.moderateRainCodes.contains(weatherNameKey) || WeatherCodes.showerCodes.contains(weatherNameKey) || WeatherCodes.freezingRainCodes.contains(weatherNameKey)) {
            weatherIconRes = R.drawable.ic_weather_state_huge_rain;
        } else if (WeatherCodes.lightSnowCodes.contains(weatherNameKey) || WeatherCodes.dustCodes.contains(weatherNameKey) || WeatherCodes.moderateSnowCodes.contains(weatherNameKey) || WeatherCodes.hailCodes.contains(weatherNameKey)
                || WeatherCodes.heavySnowCodes.contains(weatherNameKey) || WeatherCodes.stormSnowCodes.contains(weatherNameKey)|| WeatherCodes.snowShowerCodes.contains(weatherNameKey)
                || WeatherCodes.sleetCodes.contains(weatherNameKey)) {
            weatherIconRes = R.drawable.ic_weather_state_snow;
        } else if (WeatherCodes.dustCodes.contains(weatherNameKey)) {
            weatherIconRes = R.drawable.ic_weather_state_yin;
        } else if (WeatherCodes.partlyCloudyCodes.contains(weatherNameKey)) {
            // Partly cloudy by day keeps the generic sunny icon; only at night does it switch to
            // the cloudy-night icon.
            if (!isDay) {
                weatherIconRes = R.drawable.ic_weather_state_cloudy_night;
            }
        } else if (WeatherCodes.stormRainCodes.contains(weatherNameKey)) {
            weatherIconRes = R.drawable.ic_weather_state_too_big_rain;
        } else if (WeatherCodes.thunderShowerCodes.contains(weatherNameKey) || WeatherCodes.windCodes.contains(weatherNameKey)) {
            weatherIconRes = R.drawable.ic_weather_state_storm;
        } else if (WeatherCodes.hazeCodes.contains(weatherNameKey)) {
            weatherIconRes = R.drawable.ic_weather_state_haze;
        } else if (WeatherCodes.sandStormCodes.contains(weatherNameKey)) {
            weatherIconRes = R.drawable.ic_weather_state_sandstorm;
        } else if (!WeatherCodes.fogCodes.contains(weatherNameKey) && WeatherCodes.cloudyCodes.contains(weatherNameKey)) {
            weatherIconRes = R.drawable.ic_weather_state_sunny_cloudy;
        }
        return weatherIconRes;
    }


    /**
     * 获取风级
     *
     * @param windSpeed 风速(m/s)
     */
    public static String getWindLevel(float windSpeed) {
        int level = 0;
        // Widening keeps the float's exact value. For example, 3.3f becomes 3.2999999523…, which
        // is still at most 3.3 and so gives level 2.
        double windSpeedDouble = windSpeed;
        // Speeds under 0.2 m/s stay at level 0, and each later limit is inclusive: 4.0 gives "3"
        // and 32.7 gives "12". NaN passes this test but fails every comparison below, so it also
        // returns "0".
        if(!(windSpeedDouble < 0.2)){
            if (windSpeedDouble <= 1.5) {
                level = 1;
            } else if (windSpeedDouble <= 3.3) {
                level = 2;
            } else if (windSpeedDouble <= 5.4) {
                level = 3;
            } else if (windSpeedDouble <= 7.9) {
                level = 4;
            } else if (windSpeedDouble <= 10.7) {
                level = 5;
            } else if (windSpeedDouble <= 13.8) {
                level = 6;
            } else if (windSpeedDouble <= 17.1) {
                level = 7;
            } else if (windSpeedDouble <= 20.7) {
                level = 8;
            } else if (windSpeedDouble <= 24.4) {
                level = 9;
            } else if (windSpeedDouble <= 28.4) {
                level = 10;
            } else if (windSpeedDouble <= 32.6) {
                level = 11;
            } else if (windSpeedDouble > 32.6) {
                level = 12;
            }
        }
        return String.valueOf(level);
    }


    /**
     * 获取风力等级
     *
     * @param windPower 风速 单位km/h
     */
    public static String getWindForceLevel(double windPower) {
        int forceLevel = 0;
         // Limits are upper-inclusive in km/h. For example, 30 gives "5", 201 gives "16" and
         // anything above 201 gives "17". NaN fails every comparison and lands in the final
         // branch, also giving "17".
         if (windPower < 1){
            forceLevel = 0;
        }else if(windPower <= 5){
            forceLevel = 1;
        }else if(windPower <= 11){
            forceLevel = 2;
        }else if(windPower <= 19){
            forceLevel = 3;
        }else if(windPower <= 28){
            forceLevel = 4;
        }else if(windPower <= 38){
            forceLevel = 5;
        }else if(windPower <= 49){
            forceLevel = 6;
        }else if(windPower <= 61){
            forceLevel = 7;
        }else if(windPower <= 74){
            forceLevel = 8;
        }else if(windPower <= 88){
            forceLevel = 9;
        }else if(windPower <= 102){
            forceLevel = 10;
        }else if(windPower <= 117){
            forceLevel = 11;
        }else if(windPower <= 133){
            forceLevel = 12;
        }else if(windPower <= 149){
            forceLevel = 13;
        }else if(windPower <= 166){
            forceLevel = 14;
        }else if(windPower <= 183){
            forceLevel = 15;
        }else if(windPower <= 201){
            forceLevel = 16;
        }else {
             forceLevel = 17;
        }
        return String.valueOf(forceLevel);
    }


    /**
     * Finds the first forecast day whose date splits on "-" into at least three parts and is 0
     * days from now, then asks TimeRangeUtils whether the current time lies between that day's
     * sunrise and sunset. Without such a day, a fixed 06:00 to 18:00 window is used.
     */
    public static boolean isActiveTodayWindow(WeatherReport weatherBean){
        String sunSet;
        String sunRise;
        if(weatherBean != null && weatherBean.getForecastConditions() != null) {
            List<DailyWeather> dailyWeathers = weatherBean.getForecastConditions();
            for (int i = 0; i < dailyWeathers.size(); i++) {
                DailyWeather dailyWeather = dailyWeathers.get(i);
                String date = dailyWeather.getDate();
                if (!StringUtils.isBlank(date) && date.contains("-")) {
                    String[] array = date.split("-");
                    if (array.length > 2) {
                        Calendar calendar = Calendar.getInstance();
                        // Only year, month and day are set, so the other fields keep the current
                        // time of day. Integer.parseInt is not guarded, so a part that is not a
                        // plain number, such as a day part with a time suffix, throws
                        // NumberFormatException out of this method.
                        calendar.set(Calendar.YEAR, Integer.parseInt(array[0]));
                        //月份从0开始，一月就是0， 十二月就是11
                        calendar.set(Calendar.MONTH, Integer.parseInt(array[1]) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(array[2]));
                        int result = DateUtil.daysBetween(Calendar.getInstance(), calendar);
                        // Returns as soon as today's entry is found, so later entries with the
                        // same date are never examined.
                        if (result == 0) {
                            sunSet = dailyWeather.getSunset();
                            sunRise = dailyWeather.getSunrise();
                            return TimeRangeUtils.isInTimeRangeNow(sunRise, sunSet);
                        }
                    }
                }
            }
        }
        //没有今天的数据时按 06:00 到 18:00 判断
        sunSet = "2020-03-28 18:00:00";
        sunRise = "2020-03-28 06:00:00";
        return TimeRangeUtils.isInTimeRangeNow(sunRise, sunSet);
    }

    /**
     * 1000 returns the good badge before any banding. The upper-inclusive bands then apply, so 180
     * gives very_unhealthy_small; values above 500 other than 1000 also keep the good badge, and
     * zero or negative values map to good.
     */
    public static int getBadgeSmallRes(int aqi){
        int badgeRes = R.drawable.ic_air_quality_badge_good_small;
        if(aqi == 1000){
           return badgeRes;
        }
        if (aqi <= 50) {
            badgeRes = R.drawable.ic_air_quality_badge_good_small;
        } else if (50 < aqi && aqi <= 100) {
            badgeRes = R.drawable.ic_air_quality_badge_general_small;
        } else if (100 < aqi && aqi <= 150) {
            badgeRes = R.drawable.ic_air_quality_badge_unhealthy_small;
        } else if (150 < aqi && aqi <= 200) {
            badgeRes = R.drawable.ic_air_quality_badge_very_unhealthy_small;
        } else if (200 < aqi && aqi <= 300) {
            badgeRes = R.drawable.ic_air_quality_badge_harmful_small;
        } else if (300 < aqi && aqi <= 500) {
            badgeRes = R.drawable.ic_air_quality_badge_hazardous_small;
        }
        return badgeRes;
    }


    /**
     * Same banding as getBadgeSmallRes but with the large drawables: 75 gives general_big and 320
     * gives hazardous_big.
     */
    public static int getBadgeLargeRes(int aqi){
        int badgeRes = R.drawable.ic_air_quality_badge_good_big;
        if(aqi == 1000){
            return badgeRes;
        }
        if (aqi <= 50) {
            badgeRes = R.drawable.ic_air_quality_badge_good_big;
        } else if (50 < aqi && aqi <= 100) {
            badgeRes = R.drawable.ic_air_quality_badge_general_big;
        } else if (100 < aqi && aqi <= 150) {
            badgeRes = R.drawable.ic_air_quality_badge_unhealthy_big;
        } else if (150 < aqi && aqi <= 200) {
            badgeRes = R.drawable.ic_air_quality_badge_very_unhealthy_big;
        } else if (200 < aqi && aqi <= 300) {
            badgeRes = R.drawable.ic_air_quality_badge_harmful_big;
        } else if (300 < aqi && aqi <= 500) {
            badgeRes = R.drawable.ic_air_quality_badge_hazardous_big;
        }
        return badgeRes;
    }



    /**
     * Bands stop at 300, so anything above, such as 350, keeps the normal_bad colour, while zero
     * or negative values count as good.
     */
    public static int getAqiColorRes(int aqi){
        int colorRes = R.color.text_color_normal_bad;
        if (aqi <= 50) {
            colorRes = R.color.text_color_normal_good;
        } else if (50 < aqi && aqi <= 100) {
            colorRes = R.color.text_color_normal_general;
        } else if (100 < aqi && aqi <= 150) {
            colorRes = R.color.text_color_normal_unhealthy;
        } else if (150 < aqi && aqi <= 200) {
            colorRes = R.color.text_color_normal_very_unhealthy;
        } else if (200 < aqi && aqi <= 300) {
            colorRes = R.color.text_color_normal_harmful;
        }
        return colorRes;
    }




    /**
     * Applies the same bands to humidity: up to 50 is good and up to 100 general, continuing to
     * 300, and anything above 300 keeps the bad icon.
     */
    public static int getHumidityIconRes(int humidity){
        int humidityIcon = R.drawable.ic_air_quality_humidity_bad;
        if (humidity <= 50) {
            humidityIcon = R.drawable.ic_air_quality_humidity_good;
        } else if (50 < humidity && humidity <= 100) {
            humidityIcon = R.drawable.ic_air_quality_humidity_general;
        } else if (100 < humidity && humidity <= 150) {
            humidityIcon = R.drawable.ic_air_quality_humidity_unhealthy;
        } else if (150 < humidity && humidity <= 200) {
            humidityIcon = R.drawable.ic_air_quality_humidity_very_unhealthy;
        } else if (200 < humidity && humidity <= 300) {
            humidityIcon = R.drawable.ic_air_quality_humidity_harmful;
        }
        return humidityIcon;
    }


    /**
     * Same bands with the rain drawables: 101 gives unhealthy, and values above 300 keep the bad
     * icon.
     */
    public static int getPrecipIconRes(int aqi){
        int rainIcon = R.drawable.ic_air_quality_rain_bad;
        if (aqi <= 50) {
            rainIcon = R.drawable.ic_air_quality_rain_good;
        } else if (50 < aqi && aqi <= 100) {
            rainIcon = R.drawable.ic_air_quality_rain_general;
        } else if (100 < aqi && aqi <= 150) {
            rainIcon = R.drawable.ic_air_quality_rain_unhealthy;
        } else if (150 < aqi && aqi <= 200) {
            rainIcon = R.drawable.ic_air_quality_rain_very_unhealthy;
        } else if (200 < aqi && aqi <= 300) {
            rainIcon = R.drawable.ic_air_quality_rain_harmful;
        }
        return rainIcon;
    }





    /**
     * Splits the circle into eight 45° sectors centred on the compass points, each lower-exclusive
     * and upper-inclusive, so 67.5 is 东北风 and 67.6 is 东风. The input is not normalised, so 0 to
     * 22.5, anything above 337.5, negative degrees, 370 and NaN all keep the 北风 default.
     */
    public static String getWindDirection(double wincdir) {
        String direction = "北风";
        if (wincdir > 22.5 && wincdir <= 67.5) {
            direction = "东北风";
        } else if (wincdir > 67.5 && wincdir <= 112.5) {
            direction = "东风";
        } else if (wincdir > 112.5 && wincdir <= 157.5) {
            direction = "东南风";
        } else if (wincdir > 157.5 && wincdir <= 202.5) {
            direction = "南风";
        } else if (wincdir > 202.5 && wincdir <= 247.5) {
            direction = "西南风";
        } else if (wincdir > 247.5 && wincdir <= 292.5) {
            direction = "西风";
        } else if (wincdir > 292.5 && wincdir <= 337.5) {
            direction = "西北风";
        }
        return direction;
    }

    /**
     * Bands are lower-exclusive and upper-inclusive: 35 maps to thirty_to_thirty_five and 36 to 45
     * to thirty_five_to_forty. Above 45 has its own colour, and −25 and below reach the final branch.
     */
    public static int getTemperatureColorRes(int currentTemperature){
        // Every branch below assigns colorRes, so this initial value never reaches the return.
        int colorRes = R.color.text_color_temperature_decimals_thirty_five_to_forty;
        if(currentTemperature > 45){
            colorRes = R.color.text_color_temperature_above_forty_five;
        }else if(35 < currentTemperature && currentTemperature <= 45){
            colorRes = R.color.text_color_temperature_decimals_thirty_five_to_forty;
        }else if(30 < currentTemperature && currentTemperature <= 35){
            colorRes = R.color.text_color_temperature_decimals_thirty_to_thirty_five;
        }else if(25 < currentTemperature && currentTemperature <= 30){
            colorRes = R.color.text_color_temperature_decimals_twenty_five_to_thirty;
        }else if(20 < currentTemperature && currentTemperature <= 25){
            colorRes = R.color.text_color_temperature_decimals_twenty_to_twenty_five;
        }else if(15 < currentTemperature && currentTemperature <= 20){
            colorRes = R.color.text_color_temperature_decimals_fifteen_to_twenty;
        }else if(10 < currentTemperature && currentTemperature <= 15){
            colorRes = R.color.text_color_temperature_decimals_ten_to_fifteen;
        }else if(5 < currentTemperature && currentTemperature <= 10){
            colorRes = R.color.text_color_temperature_decimals_five_to_ten;
        }else if(0 < currentTemperature && currentTemperature <= 5){
            colorRes = R.color.text_color_temperature_decimals_zero_to_five;
        }else if(-5 < currentTemperature && currentTemperature <= 0){
            colorRes = R.color.text_color_temperature_decimals_minus_five_to_zero;
        }else if(-10 < currentTemperature && currentTemperature <= -5){
            colorRes = R.color.text_color_temperature_decimals_minus_ten_to_minus_five;
        }else if(-15 < currentTemperature && currentTemperature <= -10){
            colorRes = R.color.text_color_temperature_decimals_minus_fifteen_to_minus_ten;
        }else if(-20 < currentTemperature && currentTemperature <= -15){
            colorRes = R.color.text_color_temperature_decimals_minus_twenty_to_minus_fifteen;
        }else if(-25 < currentTemperature && currentTemperature <= -20){
            colorRes = R.color.text_color_temperature_decimals_minus_twenty_five_to_minus_twenty;
        }else {
            colorRes = R.color.text_color_temperature_below_minus_twenty_five;
        }
        return colorRes;
    }

    /**
     * Groups levels 0 to 11 into strength words: 0 is 无, 1–2 很弱, 3–4 弱, 5–6 中等, 7–9 强, 10 很强 and
     * 11 极强.
     */
    public static String getStrengthText(int level){
        String levelText = "无";
        switch (level){
            case 0:
                levelText = "无";
                break;
            case 1:
            case 2:
                levelText = "很弱";
                break;
            case 3:
            case 4:
                levelText = "弱";
                break;
            case 5:
            case 6:
                levelText = "中等";
                break;
            case 7:
            case 8:
            case 9:
                levelText = "强";
                break;
            case 10:
                levelText = "很强";
                break;
            case 11:
                levelText = "极强";
                break;
                // Negative levels and anything above 11 reach this empty default and keep 无.
                default:
        }
        return levelText;
    }




}
