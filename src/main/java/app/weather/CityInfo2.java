/*
 * Holds a city's name, identifier and coordinates as strings, filled from JSON by Gson through the
 * key named on each field and storable by Java serialization; the getters and setters only read
 * and replace the public fields.
 */
package app.weather;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CityInfo2 implements Serializable {

    @SerializedName("cityName")
    public String cityName;
    /**
     * The JSON key is "cityID" while the field is cityId; the annotation, not the field name,
     * decides which key Gson matches.
     */
    @SerializedName("cityID")
    public String cityId;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @SerializedName("latitude")
    public String latitude;

    @SerializedName("longitude")
    public String longitude;


    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
