package model;

/** The "current location" row at the top of the city picker. */
public class LocationCityModel extends HotCity {

    public LocationCityModel(String cityId, String name, String province, String weatherCnId, String latitude, String longitude) {
        super(cityId, name, province, weatherCnId, latitude, longitude);
    }
}
