/*
 * Caches the last known location fields in the private "location" preferences file, one key per
 * field, all written with apply: place names, city identifiers, coordinates and a display-type
 * number. Most string getters fall back to an empty string, but getCity and getCityCn return null
 * when unset, and getCityId returns "0".
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

public class LocationPreferences {
    public SharedPreferences prefs = null;

    public LocationPreferences(Context context) {
        this.prefs = context.getSharedPreferences("location", Context.MODE_PRIVATE);
    }

    /**
     * Removes every key, so each getter then returns its default again.
     */
    public void clearAll() {
        prefs.edit().clear().apply();
    }

    public String getAoiName() {
        return prefs.getString("aoiName", "");
    }

    public String getCityCn() {
        return prefs.getString("cityCN", null);
    }

    /**
     * Also returns "0" if prefs is null; it is the only getter that checks for that.
     */
    public String getCityId() {
        if (prefs != null) {
            return this.prefs.getString("cityId", "0");
        }
        return "0";
    }

    public String getCity() {
        return prefs.getString("city", null);
    }

    public String getDistrict() {
        return prefs.getString("district", "");
    }

    /**
     * Coordinates are kept as 32-bit floats and read as 0.0 when never stored, so an unset
     * position and 0,0 look the same.
     */
    public float getLatitude() {
        return prefs.getFloat("latitude", 0.0F);
    }

    public String getAddress() {
        return prefs.getString("address", "");
    }

    public int getLocationShowType() {
        // Reads 3 when no type has been stored.
        return prefs.getInt("location_show_type", 3);
    }

    public float getLongitude() {
        return prefs.getFloat("longitude", 0.0F);
    }

    public String getPoiName() {
        return prefs.getString("poiName", "");
    }

    public String getProvince() {
        return prefs.getString("province", "");
    }

    public String getStreet() {
        return prefs.getString("street", "");
    }

    public void setAoiName(String value) {
        prefs.edit().putString("aoiName", value).apply();
    }

    /**
     * Writes cityCN, a key separate from the city key used by setCity.
     */
    public void setCityCn(String value) {
        prefs.edit().putString("cityCN", value).apply();
    }

    public void setCityId(String value) {
        prefs.edit().putString("cityId", value).apply();
    }

    public void setCity(String value) {
        prefs.edit().putString("city", value).apply();
    }

    public void setDistrict(String value) {
        prefs.edit().putString("district", value).apply();
    }

    public void setLatitude(float value) {
        prefs.edit().putFloat("latitude", value).apply();
    }

    public void setAddress(String value) {
        prefs.edit().putString("address", value).apply();
    }

    public void setLocationShowType(int value) {
        prefs.edit().putInt("location_show_type", value).apply();
    }

    public void setLongitude(float value) {
        prefs.edit().putFloat("longitude", value).apply();
    }

    public void setPoiName(String value) {
        prefs.edit().putString("poiName", value).apply();
    }

    public void setProvince(String value) {
        prefs.edit().putString("province", value).apply();
    }

    public void setStreet(String value) {
        prefs.edit().putString("street", value).apply();
    }
}
