/*
 * Serializable Gson model for one location's current weather, its life indexes, minute-by-minute
 * precipitation and air-quality readings. @SerializedName binds each field to a JSON key. The
 * nested static classes describe index entries and precipitation points. Getters and setters only
 * hold and expose values.
 */
package app.weather;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every nested type kept in its fields also implements Serializable, which Java serialization of
 * this object needs.
 */
public class WeatherInfo implements Serializable {

    /**
     * Kept fixed so that serialized instances still match the class. Changing it makes previously
     * serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -3442929324710897346L;

    // Current weather
    @SerializedName("weather")
    private String weather = "";
    /**
     * When Gson uses the implicit no-argument constructor, current-weather keys missing from the
     * JSON keep these empty-string defaults.
     */
    @SerializedName("temp")
    private String temp = "";
    @SerializedName("humidity")
    private String humidity = "";
    @SerializedName("pressure")
    private String pressure = "";
    @SerializedName("windspeed")
    private String windSpeed = "";
    @SerializedName("winddirect")
    private String windDirect = "";
    @SerializedName("windpower")
    private String windPower = "";
    /**
     * Defaults to the text 0 rather than empty. The JSON key uses an underscore, unlike the Java
     * name.
     */
    @SerializedName("update_time")
    private String updateTime = "0";

    /**
     * Extra current details; like the fields above, they default to empty strings.
     */
    @SerializedName("realFeel")
    private String realFeel = "";
    @SerializedName("tips")
    private String tips = "";
    @SerializedName("uvi")
    private String uvi = "";
    @SerializedName("visibility")
    private String visibility = "";
    @SerializedName("sunrise")
    private String sunrise = "";
    @SerializedName("sunset")
    private String sunset = "";
    @SerializedName("moonrise")
    private String moonrise = "";
    @SerializedName("moonset")
    private String moonset = "";

    // 生活指数
    @SerializedName("index")
    private ArrayList<IndexItem> indexes = new ArrayList<>(4);
    // 天气ICON代码
    @SerializedName("icon")
    private String icon;
    // 每分钟更新 天气
    @SerializedName("minutely")
    private Minutely minutely = new Minutely();

    //Air
    @SerializedName("pubtime")
    private String pubTime;
    /**
     * The air-quality fields have no initial value, so a key absent from the JSON leaves null. The
     * key pm2_5 maps to pm25.
     */
    @SerializedName("pm2_5")
    private String pm25;
    @SerializedName("pm10")
    private String pm10;
    @SerializedName("so2")
    private String so2;
    @SerializedName("no2")
    private String no2;
    @SerializedName("o3")
    private String o3;
    @SerializedName("co")
    private String co;
    @SerializedName("value")
    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public void setPm10(String pm10) {
        this.pm10 = pm10;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public void setNo2(String no2) {
        this.no2 = no2;
    }

    public void setO3(String o3) {
        this.o3 = o3;
    }

    public void setSo2(String so2) {
        this.so2 = so2;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    /**
     * One life-index entry with a name, a description and a status, all null until set or parsed.
     */
    public static class IndexItem implements Serializable {

        @SerializedName("name")
        private String name;

        @SerializedName("desc")
        private String desc;

        @SerializedName("status")
        private String status;

        public void setRemark(String remark) {

        }

        public String getDesc() {
            return desc;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    public static class PrecipitationPoint implements Serializable {
        public double amount;
    }

    /**
     * Minute-level precipitation: a text description plus two lists of points.
     */
    public static class Minutely implements Serializable {

        @SerializedName("description")
        private String description;

        /**
         * A capacity of 60 only reserves space; the list starts empty and holds whatever the JSON
         * supplies.
         */
        @SerializedName("precipitation")
        private ArrayList<PrecipitationPoint> precipitation = new ArrayList<>(60);

        /**
         * Likewise, the two-hour list reserves 120 slots, starts empty and is read from
         * precipitation_2h.
         */
        @SerializedName("precipitation_2h")
        private ArrayList<PrecipitationPoint> precipitation2h = new ArrayList<>(120);

        public String getDescription() {
            return description;
        }

        public ArrayList<PrecipitationPoint> getPrecipitation() {
            return precipitation;
        }

        public ArrayList<PrecipitationPoint> getPrecipitation2h() {
            return precipitation2h;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setNote(String note) {
        }
    }

    public static class Notice implements Serializable {

        public void setBody(String body) {
        }

        public void setTitle(String msg) {

        }
    }


    public void setRealFeel(String realFeel) {
        this.realFeel = realFeel;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUvi(String uvi) {
        this.uvi = uvi;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setMoonrise(String moonrise) {
        this.moonrise = moonrise;
    }

    public void setMoonset(String moonset) {
        this.moonset = moonset;
    }

    /**
     * Returns the text 0 when no update time was set or parsed.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public String getWindDirect() {
        return windDirect;
    }

    public void setAvailable(boolean available) {

    }

    public String getValue() {
        return value;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getPm25() {
        return pm25;
    }

    public String getPm10() {
        return pm10;
    }

    public String getUvi() {
        return uvi;
    }

    public String getTips() {
        return tips;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getMoonrise() {
        return moonrise;
    }

    public String getMoonset() {
        return moonset;
    }

    public String getNo2() {
        return no2;
    }

    public String getO3() {
        return o3;
    }

    public String getPressure() {
        return pressure;
    }

    public String getRealFeel() {
        return realFeel;
    }

    public String getSo2() {
        return so2;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getTemp() {
        return temp;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getCo() {
        return co;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setWindDirect(String windDirect) {
        this.windDirect = windDirect;
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the live list, so callers that add or remove entries change this object.
     */
    public ArrayList<IndexItem> getIndexes() {
        return indexes;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the live instance, so changes made through it show up in this object.
     */
    public Minutely getMinutely() {
        return minutely;
    }

    public void setMinutely(Minutely minutely) {
        this.minutely = minutely;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getWindPower() {
        return windPower;
    }

    public String getWeather() {
        return weather;
    }

    public void setSummary(String summary) {

    }

    public void setForecast(String forecast) {

    }

    public void setDate(String date) {

    }

    public void setNotice(Notice notice) {

    }

    public void setTimeSlot(String timeSlot) {

    }
}
