/*
 * Holds one city's weather report: current conditions, daily forecasts, hourly entries, prompts
 * and alerts, plus the city identity, coordinates, timestamps and a location flag. Gson fills the
 * fields from JSON using the key named on each field, and Java serialization stores the whole
 * object graph, nested classes included. The three nested classes model the alerts, prompts and
 * hourly entries held in the lists; every getter returns its field directly, and every setter
 * except the setReserved ones replaces its field.
 */
package app.weather;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherReport implements Serializable {
    /**
     * The fixed serialVersionUID keeps stored reports loadable after compatible changes; the
     * nested classes declare none, so the runtime derives theirs from their structure and changing
     * them can break loading stored reports.
     */
    public static final long serialVersionUID = -2806664543770279559L;

    /**
     * Left null until set, so callers must check before reading current values; serializing a
     * report also serializes this object, so its type must be serializable too.
     */
    @SerializedName("current_conditions")
    public WeatherInfo currentConditions = null;

    /**
     * Read from the key "cityid"; WeatherUpdateTask sends this value as the "cityid" broadcast
     * extra after a refresh.
     */
    @SerializedName("cityid")
    public String cityId;

    /**
     * Stays 0 when the JSON lacks "current_date_time", since Gson builds the object through its
     * no-argument constructor and keeps initializer values for absent keys.
     */
    @SerializedName("current_date_time")
    public long currentDateTime;

    /**
     * The 4 is only an initial capacity; the list starts empty and grows past four entries as
     * needed.
     */
    @SerializedName("forecast_conditions")
    public ArrayList<DailyWeather> forecastConditions = new ArrayList<>(4);

    /**
     * Empty-string defaults here and on the coordinates mean a report built without these keys
     * returns "" rather than null.
     */
    @SerializedName("city_name")
    public String cityName = "";

    /**
     * These lists start empty rather than null; getHourly, getLimits, getAlerts and
     * getForecastConditions return the list itself, so adding to a returned list changes the
     * report.
     */
    @SerializedName("hourly")
    public ArrayList<HourlyWeather> hourly = new ArrayList<>();

    @SerializedName("limit")
    public ArrayList<WeatherPrompt> limits =new ArrayList<>();

    @SerializedName("alert")
    public ArrayList<WeatherAlert> alerts = new ArrayList<>();


    /**
     * Set only from the JSON key "addcurrentMillis" or by setAddCurrentMillis, and 0 otherwise.
     */
    @SerializedName("addcurrentMillis")
    public long addCurrentMillis;

    /**
     * Coordinates are kept as strings, as in CityInfo2, with no numeric parsing here.
     */
    @SerializedName("latitude")
    public String latitude = "";

    @SerializedName("longitude")
    public String longitude = "";

    public long getAddCurrentMillis() {
        return addCurrentMillis;
    }

    public ArrayList<WeatherAlert> getAlerts() {
        return alerts;
    }


    public String getCityName() {
        return cityName;
    }
    public String getCityId() {
        return cityId;
    }

    public long getCurrentDateTime() {
        return currentDateTime;
    }

    public ArrayList<HourlyWeather> getHourly() {
        return hourly;
    }

    public String getLatitude() {
        return latitude;
    }

    public ArrayList<WeatherPrompt> getLimits() {
        return limits;
    }


    public String getLongitude() {
        return longitude;
    }

    public WeatherInfo getCurrentConditions() {
        return currentConditions;
    }

    public ArrayList<DailyWeather> getForecastConditions() {
        return forecastConditions;
    }

    /**
     * Returns a Boolean object, so a null stored through setIsLocation(null) throws when a caller
     * unboxes it in a condition.
     */
    public Boolean getIsLocation() {
        return isLocation;
    }

    public void setIsLocation(Boolean location) {
        isLocation = location;
    }

    /**
     * Defaults to false, so a report whose JSON lacks "isLocation" is refreshed by
     * WeatherUpdateTask through the city path, not the location path.
     */
    @SerializedName("isLocation")
    public Boolean isLocation = false;

    public void setAddCurrentMillis(long addCurrentMillis) {
        this.addCurrentMillis = addCurrentMillis;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityId(String cityid) {
        this.cityId = cityid;
    }


    public void setCurrentDateTime(long currentDateTime) {
        this.currentDateTime = currentDateTime;
    }


    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }


    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCurrentConditions(WeatherInfo currentConditions) {
        this.currentConditions = currentConditions;
    }

    // Intentionally ignores the value
    public void setReserved(String value) {
    }

    /**
     * One weather alert with code, content, headline, level, name, publish time, title and type as
     * strings, each null unless the JSON or a setter supplies it.
     */
    public static class WeatherAlert implements Serializable {

        public String getCode() {
            return code;
        }

        public String getContent() {
            return content;
        }

        public String getHeadline() {
            return headline;
        }

        public String getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getPubTime() {
            return pubTime;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        @SerializedName("code")
        public String code;

        @SerializedName("content")
        public String content;

        @SerializedName("headline")
        public String headline;

        @SerializedName("level")
        public String level;

        @SerializedName("name")
        public String name;

        /**
         * The JSON key is "pub_time", not the field name; renaming the field keeps working only
         * while this annotation stays.
         */
        @SerializedName("pub_time")
        public String pubTime;

        @SerializedName("title")
        public String title;

        @SerializedName("type")
        public String type;

        public void setPubTime(String time) {
            this.pubTime = time;
        }
        public void setCode(String code) {
            this.code = code;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        // Intentionally ignores the value
        public void setReserved(String value) {
        }
    }

    /**
     * A dated prompt message held as two strings, both null until set.
     */
    public static class WeatherPrompt implements Serializable {
        @SerializedName("date")
        public String date = null;

        @SerializedName("prompt")
        public String prompt = null;

        public String getDate() {
            return date;
        }

        public String getPrompt() {
            return prompt;
        }


        public void setDate(String date) {
            this.date= date;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }
    }


    /**
     * One hourly forecast entry whose fields are all strings starting as "", so getters return
     * empty text, not null, for keys the JSON lacks.
     */
    public static class HourlyWeather implements Serializable{

        public String getAqi() {
            return aqi;
        }

        public String getCloudRate() {
            return cloudRate;
        }

        public String getCondition() {
            return condition;
        }

        public String getDescription() {
            return description;
        }

        public String getDswrf() {
            return dswrf;
        }

        public String getFullTime() {
            return fullTime;
        }

        public String getHour() {
            return hour;
        }

        public String getHumidity() {
            return humidity;
        }

        // Intentionally ignores the value
        public void setReservedExtra(String value) {
        }

        // Intentionally ignores the value
        public void setReserved(String value) {
        }

        public String getIconDay() {
            return iconDay;
        }

        public String getIconNight() {
            return iconNight;
        }

        public String getPm25() {
            return pm25;
        }

        public String getPrecipitation() {
            return precipitation;
        }

        public String getPressure() {
            return pressure;
        }

        public String getTemp() {
            return temp;
        }

        public String getVisibility() {
            return visibility;
        }

        public String getWindDir() {
            return windDir;
        }

        public String getWindSpeed() {
            return windSpeed;
        }

        public String getWindPower() {
            return windPower;
        }

        @SerializedName("condition")
        public String condition ="";

        /**
         * hour and fullTime are both kept as text; nothing here parses or checks them.
         */
        @SerializedName("hour")
        public String hour = "";

        @SerializedName("humidity")
        public String humidity = "";

        @SerializedName("iconDay")
        public String iconDay = "";

        @SerializedName("iconNight")
        public String iconNight = "";

        @SerializedName("pressure")
        public String pressure = "";

        @SerializedName("temp")
        public String temp = "";

        @SerializedName("windDir")
        public String windDir = "";

        @SerializedName("windSpeed")
        public String windSpeed = "";

        /**
         * The key "windpower" is lower case while the field is windPower; Gson matches keys
         * exactly, so this case difference matters.
         */
        @SerializedName("windpower")
        public String windPower = "";

        @SerializedName("pm25")
        public String pm25 = "";

        @SerializedName("visibility")
        public String visibility = "";

        @SerializedName("aqi")
        public String aqi = "";


        /**
         * Same case difference: key "cloudrate", field cloudRate.
         */
        @SerializedName("cloudrate")
        public String cloudRate = "";


        @SerializedName("fullTime")
        public String fullTime = "";


        @SerializedName("precipitation")
        public String precipitation = "";

        @SerializedName("dswrf")
        public String dswrf = "";

        @SerializedName("description")
        public String description = "";

        /**
         * Setters store their argument as given; passing null replaces the empty-string default,
         * and the getter then returns null.
         */
        public void setAqi(String aqi) {
            this.aqi = aqi;
        }

        public void setCloudRate(String cloudRate) {
            this.cloudRate = cloudRate;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDswrf(String dswrf) {
            this.dswrf = dswrf;
        }

        public void setFullTime(String fullTime) {
            this.fullTime = fullTime;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public void setIconDay(String iconDay) {
            this.iconDay = iconDay;
        }

        public void setIconNight(String iconNight) {
            this.iconNight = iconNight;
        }

        public void setPm25(String pm25) {
            this.pm25 = pm25;
        }

        public void setPrecipitation(String precipitation) {
            this.precipitation = precipitation;
        }

        public void setPressure(String pressure) {
            this.pressure = pressure;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public void setVisibility(String visibility) {
            this.visibility = visibility;
        }

        public void setWindDir(String windDir) {
            this.windDir = windDir;
        }

        public void setWindSpeed(String windSpeed) {
            this.windSpeed = windSpeed;
        }


        public void setWindPower(String windPower) {
            this.windPower = windPower;
        }
    }
}
