/*
 * Picks the place name to show from the stored location fields, following the display type saved
 * in LocationPreferences and falling back from finer to coarser fields whenever the chosen one is
 * blank.
 */
package app.util;

import android.content.Context;

import settings.LocationPreferences;

public class CityNameResolver {

    /**
     * 根据配置项算出要显示的城市名称
     */
    public static String resolveCityName(Context context) {
        // Preferences are read anew on each call, and nothing is cached here.
        LocationPreferences locationPreferences = new LocationPreferences(context);
        String cityName = "";
        // 0-市区名称 ，1-区县名称 ，2-街道名称 ，3-位置名称 ，其他 – 搜索别称
        //取不到时依次退回：位置名称 - 街道名称 - 区县名称 - 市区名称
        if (locationPreferences.getLocationShowType() == 0) {
            // Type 0 uses the city with no fallback, so a blank city is returned as it is.
            cityName = locationPreferences.getCity();
        } else if (locationPreferences.getLocationShowType() == 1) {
            cityName = locationPreferences.getDistrict();//取区县，如果区县为空取市区
            if (StringUtils.isBlank(cityName)) {
                cityName = locationPreferences.getCity();
            }


        } else if (locationPreferences.getLocationShowType() == 2) {
            cityName = locationPreferences.getStreet();
            if (StringUtils.isBlank(cityName)) {
                cityName = locationPreferences.getDistrict();
            }
            if (StringUtils.isBlank(cityName)) {
                cityName = locationPreferences.getCity();
            }
        } else if (locationPreferences.getLocationShowType() == 3) {
            // Type 3 walks the full chain of AOI name, street, district and city, and stops at the
            // first non-blank value; e.g. a blank AOI and street with the district set returns the
            // district.
            cityName = locationPreferences.getAoiName();
            if (StringUtils.isBlank(cityName)) {
                cityName = locationPreferences.getStreet();
            }
            if (StringUtils.isBlank(cityName)) {
                cityName = locationPreferences.getDistrict();
            }
            if (StringUtils.isBlank(cityName)) {
                cityName = locationPreferences.getCity();
            }
        } else {
            //搜索别称：取地址中“靠近”之后的部分
            String address = locationPreferences.getAddress();
            if (!StringUtils.isBlank(address) && address.contains("靠近")) {
                // Cuts from the first occurrence of the marker, then removes every occurrence of
                // it, so "A路靠近B大厦" becomes "B大厦" and the text before the marker is dropped.
                address = address.substring(address.indexOf("靠近"));
                address  = address.replace("靠近","");
                cityName = address;
            }
            if (StringUtils.isBlank(cityName)) {

                cityName = locationPreferences.getPoiName();
            }
            if (StringUtils.isBlank(cityName)) {
                cityName = locationPreferences.getAoiName();
            }
            if (StringUtils.isBlank(cityName)) {
                cityName = locationPreferences.getStreet();
            }
            if (StringUtils.isBlank(cityName)) {
                cityName = locationPreferences.getDistrict();
            }
            if (StringUtils.isBlank(cityName)) {
                cityName = locationPreferences.getCity();
            }
        }
        // The last fallback's value is returned as it is, so it can still be blank when every
        // field is blank.
        return cityName;
    }
}
