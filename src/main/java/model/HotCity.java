package model;

import app.weather.CityEntry;

/**
 * A city of the picker's hot-city grid. Its fields sit where CityDao puts a city row: the city id
 * in cityName, the weather.com.cn id in province, the province in region, latitude in shortName
 * and longitude in zipCode.
 */
public class HotCity extends CityEntry {

    public HotCity(String cityId, String name, String province, String weatherCnId, String latitude, String longitude) {
        setCityName(cityId);
        setName(name);
        setRegion(province);
        setProvince(weatherCnId);
        setShortName(latitude);
        setZipCode(longitude);
    }

    public String getCityId() {
        return getCityName();
    }

    public String getLatitude() {
        return getShortName();
    }

    public String getLongitude() {
        return getZipCode();
    }
}
