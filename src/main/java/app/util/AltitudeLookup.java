/*
 * Maps a province and city name to a stored altitude string. A static block indexes the fixed
 * table by a "province/city" key, and each lookup strips administrative suffixes from both names
 * so that they meet that key.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Mean altitude in metres of a city, looked up by province and city name as the location service
 * gives them ("北京市", "广东省"/"深圳市"). An unknown city gives "".
 */
public class AltitudeLookup {

    /** province, city, altitude */
    private static final String[][] TABLE = {
            {"北京", "北京", "44"}, {"天津", "天津", "3"}, {"上海", "上海", "4"}, {"重庆", "重庆", "259"},
            {"河北", "石家庄", "81"}, {"山西", "太原", "778"}, {"内蒙古", "呼和浩特", "1063"},
            {"辽宁", "沈阳", "49"}, {"辽宁", "大连", "61"}, {"吉林", "长春", "237"}, {"黑龙江", "哈尔滨", "143"},
            {"江苏", "南京", "9"}, {"江苏", "苏州", "5"}, {"浙江", "杭州", "42"}, {"安徽", "合肥", "30"},
            {"福建", "福州", "84"}, {"福建", "厦门", "63"}, {"江西", "南昌", "47"}, {"山东", "济南", "51"},
            {"山东", "青岛", "76"}, {"河南", "郑州", "110"}, {"湖北", "武汉", "23"}, {"湖南", "长沙", "45"},
            {"广东", "广州", "21"}, {"广东", "深圳", "18"}, {"广西", "南宁", "72"}, {"海南", "海口", "14"},
            {"四川", "成都", "506"}, {"贵州", "贵阳", "1074"}, {"云南", "昆明", "1892"}, {"西藏", "拉萨", "3650"},
            {"陕西", "西安", "397"}, {"甘肃", "兰州", "1517"}, {"青海", "西宁", "2261"}, {"宁夏", "银川", "1111"},
            {"新疆", "乌鲁木齐", "918"}, {"台湾", "台北", "9"}, {"香港", "香港", "32"}, {"澳门", "澳门", "57"},
    };

    private static final Map<String, String> ALTITUDES = new HashMap<>();

    static {
        for (String[] row : TABLE) {
            // Keys join the short province and city names with a slash; a later row with the same
            // key would replace an earlier one.
            ALTITUDES.put(row[0] + "/" + row[1], row[2]);
        }
    }

    public static String getAltitude(String province, String city) {
        // Example: "广东省" and "深圳市" become the key "广东/深圳", which finds "18"; a null name counts as
        // "", so its key matches no row.
        String altitude = ALTITUDES.get(shortName(province) + "/" + shortName(city));
        return altitude == null ? "" : altitude;
    }

    /** Drops the administrative suffix: "广东省" gives "广东", "深圳市" gives "深圳". */
    private static String shortName(String name) {
        if (name == null) {
            return "";
        }
        name = name.trim();
        // Longer suffixes come first, so "新疆维吾尔自治区" loses all of "维吾尔自治区" and becomes "新疆" rather
        // than "新疆维吾尔". Only the first suffix that matches is removed.
        for (String suffix : new String[]{"维吾尔自治区", "壮族自治区", "回族自治区", "自治区", "特别行政区", "省", "市"}) {
            // The length check keeps a name made only of a suffix, such as "市", whole instead of
            // turning it into an empty string.
            if (name.endsWith(suffix) && name.length() > suffix.length()) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }
}
