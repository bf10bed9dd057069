/*
 * Holds one day of forecast data as filled in by Gson, with each @SerializedName key naming the
 * JSON field a member is read from and written to. Every scalar value is kept as a string, so any
 * number parsing is left to callers. Each of the four nested types wraps a single description read
 * from a "des" key, and DailyWeather holds one of each. Every type here is Serializable, so Java
 * serialization can write a whole day, nested objects included.
 */
package app.weather;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 预报天气数据模型
 */
public class DailyWeather implements Serializable{
    /**
     * String fields start as an empty string; since the class has a no-argument constructor, Gson
     * runs these initializers, so a key missing from the JSON leaves "" rather than null.
     */
    @SerializedName("date")
    public String date = "";
    @SerializedName("conditionDay")
    public String conditionDay = "";
    /**
     * imgDay and imgNight are kept exactly as received; nothing in this class maps them to icons.
     */
    @SerializedName("imgDay")
    public String imgDay = "";
    @SerializedName("sunrise")
    public String sunrise = "";
    @SerializedName("sunset")
    public String sunset = "";
    @SerializedName("tempDay")
    public String tempDay = "";
    /**
     * The Java name differs from the JSON key, so renaming the field does not change parsing,
     * while editing the annotation value changes which key is read.
     */
    @SerializedName("winddirectDay")
    public String windDirectionDay = "";
    @SerializedName("windpowerDay")
    public String windPowerDay = "";
    @SerializedName("windspeedDay")
    public String windSpeedDay = "";
    @SerializedName("conditionNight")
    public String conditionNight = "";
    @SerializedName("imgNight")
    public String imgNight = "";
    @SerializedName("moonphase")
    public String moonPhase = "";
    @SerializedName("moonrise")
    public String moonRise = "";
    @SerializedName("moonset")
    public String moonSet = "";
    @SerializedName("tempNight")
    public String tempNight = "";
    @SerializedName("value")
    public String value = "";
    @SerializedName("pm25")
    public String pm25 = "";
    @SerializedName("visibility")
    public String visibility = "";
    @SerializedName("cloudrate")
    public String cloudRate = "";
    @SerializedName("humidity")
    public String humidity = "";
    @SerializedName("pressure")
    public String pressure = "";
    @SerializedName("dswrf")
    public String dswrf = "";
    /**
     * The four nested objects default to null and stay null when their key is absent, so check
     * getComfort, getUvIndex, getCarWashing and getColdRisk for null before calling
     * getDescription.
     */
    @SerializedName("cycomfort")
    public Comfort comfort = null;
    @SerializedName("cyuvi")
    public UvIndex uvIndex = null;
    @SerializedName("cycarWashing")
    public CarWashing carWashing = null;
    @SerializedName("cycoldRisk")
    public ColdRisk coldRisk = null;
    /**
     * Unlike the day-time wind fields, the two night-time wind fields have no initializer, so they
     * are null, not an empty string, when the key is missing.
     */
    @SerializedName("winddirectNight")
    public String windDirectionNight;
    @SerializedName("windpowerNight")
    public String windPowerNight;

    /**
     * A fixed value keeps serialized DailyWeather objects readable after compatible changes to the
     * class; changing it makes earlier serialized data fail to load with InvalidClassException.
     */
    public static final long serialVersionUID = 728279195801433743L;



    /**
     * Returns the object as parsed or set, which may be null.
     */
    public CarWashing getCarWashing() {
        return carWashing;
    }

    public ColdRisk getColdRisk() {
        return coldRisk;
    }


    public Comfort getComfort() {
        return comfort;
    }


    public String getCloudRate() {
        return cloudRate;
    }


    public String getConditionDay() {
        return conditionDay;
    }


    public String getConditionNight() {
        return conditionNight;
    }


    public String getDate() {
        return date;
    }


    public String getDswrf() {
        return dswrf;
    }


    public String getHumidity() {
        return humidity;
    }


    public String getImgDay() {
        return imgDay;
    }


    public String getImgNight() {
        return imgNight;
    }


    public String getMoonPhase() {
        return moonPhase;
    }


    public String getMoonRise() {
        return moonRise;
    }


    public String getMoonSet() {
        return moonSet;
    }


    public String getPm25() {
        return pm25;
    }



    public String getPressure() {
        return pressure;
    }


    public String getSunrise() {
        return sunrise;
    }


    public String getSunset() {
        return sunset;
    }


    public String getTempDay() {
        return tempDay;
    }


    public String getTempNight() {
        return tempNight;
    }


    public UvIndex getUvIndex() {
        return uvIndex;
    }


    public String getValue() {
        return value;
    }


    public String getVisibility() {
        return visibility;
    }


    public String getWindDirectionDay() {
        return windDirectionDay;
    }


    /**
     * Can return null when no winddirectNight key was parsed and no setter call was made.
     */
    public String getWindDirectionNight() {
        return windDirectionNight;
    }


    public String getWindPowerDay() {
        return windPowerDay;
    }


    /**
     * Has the same null case as getWindDirectionNight.
     */
    public String getWindPowerNight() {
        return windPowerNight;
    }


    public String getWindSpeedDay() {
        return windSpeedDay;
    }



    /**
     * Setters store the argument as given, with no null or format check; a null argument
     * overwrites the field's default.
     */
    public void setCarWashing(CarWashing carWashing) {
        this.carWashing = carWashing;
    }


    public void setCloudRate(String cloudRate) {
        this.cloudRate = cloudRate;
    }


    public void setColdRisk(ColdRisk coldRisk) {
        this.coldRisk = coldRisk;
    }


    public void setComfort(Comfort comfort) {
        this.comfort = comfort;
    }


    public void setConditionDay(String conditionDay) {
        this.conditionDay = conditionDay;
    }


    public void setConditionNight(String conditionNight) {
        this.conditionNight = conditionNight;
    }


    public void setDate(String date) {
        this.date = date;
    }


    public void setDswrf(String dswrf) {
        this.dswrf = dswrf;
    }


    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }


    public void setImgDay(String imgDay) {
        this.imgDay = imgDay;
    }


    public void setImgNight(String imgNight) {
        this.imgNight = imgNight;
    }


    public void setMoonPhase(String moonPhase) {
        this.moonPhase = moonPhase;
    }


    public void setMoonRise(String moonRise) {
        this.moonRise = moonRise;
    }


    public void setMoonSet(String moonSet) {
        this.moonSet = moonSet;
    }


    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }


    public void setPressure(String pressure) {
        this.pressure = pressure;
    }


    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }


    public void setSunset(String sunset) {
        this.sunset = sunset;
    }


    public void setTempDay(String tempDay) {
        this.tempDay = tempDay;
    }


    public void setTempNight(String tempNight) {
        this.tempNight = tempNight;
    }


    public void setUvIndex(UvIndex uvIndex) {
        this.uvIndex = uvIndex;
    }


    public void setValue(String value) {
        this.value = value;
    }


    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }


    public void setWindDirectionDay(String windDirectionDay) {
        this.windDirectionDay = windDirectionDay;
    }


    public void setWindDirectionNight(String windDirectionNight) {
        this.windDirectionNight = windDirectionNight;
    }


    /**
     * 传入的值不做保存
     *
     * @param r
     */
    public void setIgnoredR(String r) {
    }

    /**
     * 传入的值不做保存
     *
     * @param y
     */
    public void setIgnoredY(String y) {
    }

    /**
     * 传入的值不做保存
     *
     * @param g
     */
    public void setIgnoredG(String g) {
    }

    public void setWindPowerDay(String windPowerDay) {
        this.windPowerDay = windPowerDay;
    }


    public void setWindPowerNight(String windPowerNight) {
        this.windPowerNight = windPowerNight;
    }


    public void setWindSpeedDay(String windSpeedDay) {
        this.windSpeedDay = windSpeedDay;
    }

    /**
     * Wraps the "des" text for the cycoldRisk entry; it has to be Serializable because
     * DailyWeather holds it in a field, and serializing the outer object writes it too.
     */
    public static class ColdRisk implements Serializable {
        /**
         * The description starts empty, so a nested object that is present in the JSON but has no
         * des key yields "" rather than null.
         */
        @SerializedName("des")
        public String description = "";


        public String getDescription() {
            return description;
        }


        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * 传入的值不做保存
         *
         * @param ignored
         */
        public void setIgnored(String ignored) {
        }
    }

    /**
     * Same shape as ColdRisk, read from the cycomfort key.
     */
    public static class Comfort implements Serializable {
        @SerializedName("des")
        public String description = "";


        public String getDescription() {
            return description;
        }


        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * 传入的值不做保存
         *
         * @param ignored
         */
        public void setIgnored(String ignored) {
        }
    }

    /**
     * Same shape, read from the cycarWashing key.
     */
    public static class CarWashing implements Serializable {
        @SerializedName("des")
        public String description = "";


        public String getDescription() {
            return description;
        }


        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * 传入的值不做保存
         *
         * @param ignored
         */
        public void setIgnored(String ignored) {
        }
    }

    /**
     * Same shape, read from the cyuvi key.
     */
    public static class UvIndex implements Serializable {
        @SerializedName("des")
        public String description = "";


        public String getDescription() {
            return description;
        }


        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * 传入的值不做保存
         *
         * @param ignored
         */
        public void setIgnored(String ignored) {
        }

    }
}
