/*
 * Turns weather codes into Chinese display text, icon drawables and background animations, and
 * turns alarm or disaster codes into color and hazard names. Two code forms meet here. Named codes
 * such as CLEAR_DAY are rendered by getConditionName and turned into numbers by getConditionIndex.
 * Those numbers index getIconResource's table, or, as strings, are looked up in the comma-wrapped
 * lists by getWeatherText, getBackgroundFile and getBackgroundResource. Every number
 * getConditionIndex returns appears in exactly one list. All methods are static and read only
 * these lists.
 */
package app.weather;


import com.telsatec.compass.R;
/**
 * 天气代码处理类，提供天气状况相关的各种转换和判断方法
 */
public class WeatherCodes {
    /**
     * Each list wraps its codes in commas so that a lookup of ",code," matches whole codes only,
     * and no code appears in two lists, so the order of checks in getWeatherText never changes its
     * answer.
     */
    public static String clearCodes = ",0,30,";
    public static String cloudyCodes = ",2,";
    public static String dustCodes = ",29,";
    public static String fogCodes = ",18,32,";
    public static String freezingRainCodes = ",19,";
    public static String hailCodes = ",5,";
    public static String hazeCodes = ",45,46,";
    public static String heavyRainCodes = ",9,";
    public static String heavySnowCodes = ",16,";
    public static String lightRainCodes = ",7,";
    public static String lightSnowCodes = ",14,";
    public static String moderateRainCodes = ",8,";
    public static String moderateSnowCodes = ",15,";
    public static String partlyCloudyCodes = ",1,31,";
    public static String sandStormCodes = ",20,36,";
    /**
     * Codes 13 and 34 read as 阵雪 in getWeatherText and fall in the snow background group.
     */
    public static String showerCodes = ",13,34,";
    public static String sleetCodes = ",6,";
    /**
     * Code 10, which getConditionIndex gives to STORM_RAIN, reads as 暴雨 in getWeatherText and uses
     * the rain background.
     */
    public static String snowShowerCodes = ",10,";
    /**
     * Codes 3 and 33 read as 阵雨 in getWeatherText and use the rain background.
     */
    public static String stormRainCodes = ",3,33,";
    public static String stormSnowCodes = ",17,";
    public static String thunderShowerCodes = ",4,";
    public static String windCodes = ",35,";

    /**
     * 根据警报代码获取颜色名称
     *
     * @param alarmCode 警报代码
     * @return 颜色名称
     */
    public static String getAlarmColor(String alarmCode) {
        // Tests run in order and stop at the first match, so "0302" gives 黄色 even though it also
        // contains 03. Any code with none of 01, 02 or 03, the empty string included, gives 红色,
        // and null throws NullPointerException.
        if (alarmCode.contains("01")) {
            return "蓝色";
        } else if (alarmCode.contains("02")) {
            return "黄色";
        } else {
            return alarmCode.contains("03") ? "橙色" : "红色";
        }
    }

    /**
     * 根据灾害代码获取灾害名称
     *
     * @param disasterCode 灾害代码
     * @return 灾害名称
     */
    public static String getDisasterName(String disasterCode) {
        // The first match wins: "0215" contains 02, so it returns 暴雨 before 15 is ever tried. A
        // null code throws NullPointerException.
        if (disasterCode.contains("01")) {
            return "台风";
        }
        if (disasterCode.contains("02")) {
            return "暴雨";
        }
        if (disasterCode.contains("03")) {
            return "暴雪";
        }
        if (disasterCode.contains("04")) {
            return "寒潮";
        }
        if (disasterCode.contains("05")) {
            return "大风";
        }
        if (disasterCode.contains("06")) {
            return "沙尘暴";
        }
        if (disasterCode.contains("07")) {
            return "高温";
        }
        if (disasterCode.contains("08")) {
            return "干旱";
        }
        if (disasterCode.contains("09")) {
            return "雷电";
        }
        if (disasterCode.contains("10")) {
            return "冰雹";
        }
        if (disasterCode.contains("11")) {
            return "霜冻";
        }
        if (disasterCode.contains("12")) {
            return "大雾";
        }
        if (disasterCode.contains("13")) {
            return "霾";
        }
        // Codes that match none of 01 to 15 fall through to 雷雨大风.
        return disasterCode.contains("14") ? "道路结冰" : disasterCode.contains("15") ? "森林火险" : "雷雨大风";
    }

    /**
     * 根据条件代码获取天气状况名称
     *
     * @param conditionCode 天气条件代码
     * @return 天气状况名称
     */
    public static String getConditionName(String conditionCode) {
        // Matching is exact and case-sensitive. Day and night variants share one text, any
        // unlisted code returns 晴 just like CLEAR_DAY, and null throws NullPointerException.
        if (conditionCode.equals("CLEAR_DAY")) {
            return "晴";
        }
        if (conditionCode.equals("CLEAR_NIGHT")) {
            return "晴";
        }
        if (conditionCode.equals("PARTLY_CLOUDY_DAY")) {
            return "多云";
        }
        if (conditionCode.equals("PARTLY_CLOUDY_NIGHT")) {
            return "多云";
        }
        if (conditionCode.equals("CLOUDY")) {
            return "阴";
        }
        // All three haze strengths collapse to one name here, and to index 45 in
        // getConditionIndex.
        if (conditionCode.equals("LIGHT_HAZE") || conditionCode.equals("MODERATE_HAZE") || conditionCode.equals("HEAVY_HAZE")) {
            return "霾";
        }
        if (conditionCode.equals("LIGHT_RAIN")) {
            return "小雨";
        }
        if (conditionCode.equals("MODERATE_RAIN")) {
            return "中雨";
        }
        if (conditionCode.equals("HEAVY_RAIN")) {
            return "大雨";
        }
        if (conditionCode.equals("STORM_RAIN")) {
            return "暴雨";
        }
        if (conditionCode.equals("FOG")) {
            return "雾";
        }
        if (conditionCode.equals("LIGHT_SNOW")) {
            return "小雪";
        }
        if (conditionCode.equals("MODERATE_SNOW")) {
            return "中雪";
        }
        if (conditionCode.equals("HEAVY_SNOW")) {
            return "大雪";
        }
        if (conditionCode.equals("STORM_SNOW")) {
            return "暴雪";
        }
        if (conditionCode.equals("DUST")) {
            return "浮尘";
        }
        if (conditionCode.equals("SAND")) {
            return "沙尘";
        }
        if (conditionCode.equals("WIND")) {
            return "大风";
        }
        if (conditionCode.equals("THUNDER_SHOWER")) {
            return "雷阵雨";
        }
        if (conditionCode.equals("HAIL")) {
            return "雷阵雨并伴有冰雹";
        }
        return conditionCode.equals("SLEET") ? "雨夹雪" : "晴";
    }

    /**
     * 根据条件索引获取对应的图标资源
     *
     * @param conditionIndex 条件索引
     * @return 图标资源ID
     */
    public static int getIconResource(int conditionIndex) {
        // The array position is the condition index: 47 entries cover 0 to 46, so CLEAR_NIGHT
        // gives 30 and mm_icon_clear_night, while haze index 45 gives mm_icon_hazy. Positions
        // without an icon of their own hold mm_icon_clear, and the array is rebuilt on each call.
        int[] iconResources = {
            R.drawable.mm_icon_clear, R.drawable.mm_icon_mostly_cloudy, R.drawable.mm_icon_black_cloudy, R.drawable.mm_icon_shower,
            R.drawable.mm_icon_storm, R.drawable.mm_icon_small_rain, R.drawable.mm_icon_sleet, R.drawable.mm_icon_small_rain,
            R.drawable.mm_icon_mid_rain, R.drawable.mm_icon_rain, R.drawable.mm_icon_rain, R.drawable.mm_icon_clear,
            R.drawable.mm_icon_clear, R.drawable.mm_icon_partly_snow, R.drawable.mm_icon_small_snow, R.drawable.mm_icon_mid_snow,
            R.drawable.mm_icon_snow, R.drawable.mm_icon_flurries, R.drawable.mm_icon_fog, R.drawable.mm_icon_freezing_rain,
            R.drawable.mm_icon_windy, R.drawable.mm_icon_clear, R.drawable.mm_icon_clear, R.drawable.mm_icon_clear,
            R.drawable.mm_icon_clear, R.drawable.mm_icon_clear, R.drawable.mm_icon_clear, R.drawable.mm_icon_clear,
            R.drawable.mm_icon_clear, R.drawable.mm_icon_dust, R.drawable.mm_icon_clear_night, R.drawable.mm_icon_mostly_cloudy_night,
            R.drawable.mm_icon_fog, R.drawable.mm_icon_shower_night, R.drawable.mm_icon_partly_snow_night, R.drawable.mm_icon_dust,
            R.drawable.mm_icon_windy, R.drawable.mm_icon_clear, R.drawable.mm_icon_clear, R.drawable.mm_icon_clear,
            R.drawable.mm_icon_clear, R.drawable.mm_icon_clear, R.drawable.mm_icon_clear, R.drawable.mm_icon_clear,
            R.drawable.mm_icon_clear, R.drawable.mm_icon_hazy, R.drawable.mm_icon_hazy_night
        };

        // Out-of-range indices such as -1 or 47 fall back to the clear icon instead of throwing.
        if (conditionIndex >= iconResources.length || conditionIndex < 0) {
            return R.drawable.mm_icon_clear;
        }
        return iconResources[conditionIndex];
    }

    /**
     * 根据条件代码获取对应的天气条件索引
     *
     * @param conditionCode 天气状况代码
     * @return 天气条件索引
     */
    public static int getConditionIndex(String conditionCode) {
        // Uses the same order and code set as getConditionName; night variants get their own
        // indices, 30 and 31, any unlisted code gets 0, the same as CLEAR_DAY, and null throws
        // NullPointerException.
        if (conditionCode.equals("CLEAR_DAY")) {
            return 0;
        }
        if (conditionCode.equals("CLEAR_NIGHT")) {
            return 30;
        }
        if (conditionCode.equals("PARTLY_CLOUDY_DAY")) {
            return 1;
        }
        if (conditionCode.equals("PARTLY_CLOUDY_NIGHT")) {
            return 31;
        }
        if (conditionCode.equals("CLOUDY")) {
            return 2;
        }
        if (conditionCode.equals("LIGHT_HAZE") || conditionCode.equals("MODERATE_HAZE") || conditionCode.equals("HEAVY_HAZE")) {
            // Light, moderate and heavy haze all map to 45, which getIconResource shows as
            // mm_icon_hazy; position 46 holds the night haze icon, but no code here returns 46.
            return 45;
        }
        if (conditionCode.equals("LIGHT_RAIN")) {
            return 7;
        }
        if (conditionCode.equals("MODERATE_RAIN")) {
            return 8;
        }
        if (conditionCode.equals("HEAVY_RAIN")) {
            return 9;
        }
        if (conditionCode.equals("STORM_RAIN")) {
            return 10;
        }
        if (conditionCode.equals("FOG")) {
            return 18;
        }
        if (conditionCode.equals("LIGHT_SNOW")) {
            return 14;
        }
        if (conditionCode.equals("MODERATE_SNOW")) {
            return 15;
        }
        if (conditionCode.equals("HEAVY_SNOW")) {
            return 16;
        }
        if (conditionCode.equals("STORM_SNOW")) {
            return 17;
        }
        if (conditionCode.equals("DUST")) {
            return 29;
        }
        if (conditionCode.equals("SAND")) {
            return 20;
        }
        if (conditionCode.equals("WIND")) {
            return 35;
        }
        if (conditionCode.equals("THUNDER_SHOWER")) {
            return 4;
        }
        if (conditionCode.equals("HAIL")) {
            return 5;
        }
        return conditionCode.equals("SLEET") ? 6 : 0;
    }

    /**
     * 根据天气代码获取对应的文字描述
     *
     * @param conditionCode 天气代码
     * @return 文字描述
     */
    public static String getWeatherText(String conditionCode) {
        // Wrapping the code in commas stops partial matches: "3" becomes ",3,", which is found
        // only in stormRainCodes, whereas a bare "3" would also occur inside the clear list
        // ",0,30,". A null code becomes ",null," and yields 未知, as does any unlisted code such as
        // "11".
        String formattedCode = "," + conditionCode + ",";
        return clearCodes.contains(formattedCode) ? "晴"
                : partlyCloudyCodes.contains(formattedCode) ? "多云"
                : cloudyCodes.contains(formattedCode) ? "阴"
                : fogCodes.contains(formattedCode) ? "雾"
                : hazeCodes.contains(formattedCode) ? "霾"
                : sandStormCodes.contains(formattedCode) ? "沙尘暴"
                : dustCodes.contains(formattedCode) ? "浮尘"
                : windCodes.contains(formattedCode) ? "大风"
                : hailCodes.contains(formattedCode) ? "冰雹"
                : showerCodes.contains(formattedCode) ? "阵雪"
                : sleetCodes.contains(formattedCode) ? "雨夹雪"
                : lightSnowCodes.contains(formattedCode) ? "小雪"
                : moderateSnowCodes.contains(formattedCode) ? "中雪"
                : heavySnowCodes.contains(formattedCode) ? "大雪"
                : stormSnowCodes.contains(formattedCode) ? "暴雪"
                : freezingRainCodes.contains(formattedCode) ? "冻雨"
                : lightRainCodes.contains(formattedCode) ? "小雨"
                : moderateRainCodes.contains(formattedCode) ? "中雨"
                : heavyRainCodes.contains(formattedCode) ? "大雨"
                : stormRainCodes.contains(formattedCode) ? "阵雨"
                : snowShowerCodes.contains(formattedCode) ? "暴雨"
                : thunderShowerCodes.contains(formattedCode) ? "雷阵雨"
                : "未知";
    }

    /**
     * 根据天气代码获取背景动画文件名
     *
     * @param conditionCode 天气代码
     * @param isDay 是否白天
     * @return 背景文件名
     */
    public static String getBackgroundFile(String conditionCode, boolean isDay) {
        // Only partly cloudy and clear codes depend on isDay; every other group uses a single
        // file. For example, "31" with isDay false returns bg_cloudy_night.zip, and "0" with isDay
        // true returns bg_clear_day.zip.
        String parsedCode = "," + conditionCode + ",";
        boolean showParallex = partlyCloudyCodes.contains(parsedCode);
        // Starting from the partly-cloudy day file means the partly-cloudy branch only has to
        // change it at night.
        String parallexFile = "bg_cloudy_day.zip";
        if (showParallex) {
            if (!isDay) {
                parallexFile = "bg_cloudy_night.zip";
            }
        } else if (clearCodes.contains(parsedCode)) {
            parallexFile = isDay ? "bg_clear_day.zip" : "bg_clear_night.zip";
        } else if (fogCodes.contains(parsedCode)) {
            parallexFile = "bg_fog.zip";
        } else if (hazeCodes.contains(parsedCode) || sandStormCodes.contains(parsedCode) || dustCodes.contains(parsedCode)) {
            parallexFile = "bg_haze.zip";
        } else if (cloudyCodes.contains(parsedCode)) {
            parallexFile = "bg_break_cloudy.zip";
        } else if (moderateRainCodes.contains(parsedCode) || lightRainCodes.contains(parsedCode) || freezingRainCodes.contains(parsedCode) || heavyRainCodes.contains(parsedCode) || snowShowerCodes.contains(parsedCode) || stormRainCodes.contains(parsedCode) || hailCodes.contains(parsedCode)) {
            // The rain file also covers hail (5), freezing rain (19), code 10, and codes 3 and 33.
            parallexFile = "bg_rain.zip";
        } else if (lightSnowCodes.contains(parsedCode) || sleetCodes.contains(parsedCode) || moderateSnowCodes.contains(parsedCode) || heavySnowCodes.contains(parsedCode) || showerCodes.contains(parsedCode) || stormSnowCodes.contains(parsedCode)) {
            // The snow file also covers sleet (6) and codes 13 and 34.
            parallexFile = "bg_snow.zip";
        } else if (thunderShowerCodes.contains(parsedCode)) {
            parallexFile = "bg_leidian.zip";
        } else if (!windCodes.contains(parsedCode)) {
            // 大风沿用多云白天背景，其余未知代码使用晴天白天背景
            parallexFile = "bg_clear_day.zip";
        }
        // For example, wind code "35" fails every test and returns the starting bg_cloudy_day.zip,
        // while the unlisted "11" returns bg_clear_day.zip.
        return parallexFile;
    }

    /**
     * 根据天气代码获取背景资源ID
     *
     * @param conditionCode 天气代码
     * @param isDay 是否白天
     * @return 背景资源ID
     */
    public static int getBackgroundResource(String conditionCode, boolean isDay) {
        // Follows the same branch order and groups as getBackgroundFile but returns R.color ids,
        // so the two have to change together for file and color choices to keep matching.
        String parsedCode = "," + conditionCode + ",";
        boolean showParallex = partlyCloudyCodes.contains(parsedCode);
        // As in getBackgroundFile, the partly-cloudy day color is the starting value, so wind code
        // "35" returns lottile_m1_few_cloud_day.
        int parallexFile = R.color.lottile_m1_few_cloud_day;
        if (showParallex) {
            if (!isDay) {
                parallexFile = R.color.lottile_m1_few_cloud_night;
            }
        } else if (clearCodes.contains(parsedCode)) {
            parallexFile = isDay ? R.color.lottile_m1_clear_day : R.color.lottile_m1_clear_night;
        } else if (fogCodes.contains(parsedCode)) {
            parallexFile = R.color.lottile_m1_fog;
        } else if (hazeCodes.contains(parsedCode) || sandStormCodes.contains(parsedCode) || dustCodes.contains(parsedCode)) {
            parallexFile = R.color.lottile_m1_haze;
        } else if (cloudyCodes.contains(parsedCode)) {
            parallexFile = R.color.lottile_m1_black_cloud;
        } else if (moderateRainCodes.contains(parsedCode) || lightRainCodes.contains(parsedCode) || freezingRainCodes.contains(parsedCode) || heavyRainCodes.contains(parsedCode) || snowShowerCodes.contains(parsedCode) || stormRainCodes.contains(parsedCode) || hailCodes.contains(parsedCode)) {
            // Uses the same rain grouping as the file version, hail and code 10 included.
            parallexFile = R.color.lottile_m1_rain;
        } else if (lightSnowCodes.contains(parsedCode) || sleetCodes.contains(parsedCode) || moderateSnowCodes.contains(parsedCode) || heavySnowCodes.contains(parsedCode) || showerCodes.contains(parsedCode) || stormSnowCodes.contains(parsedCode)) {
            parallexFile = R.color.lottile_m1_snow;
        } else if (thunderShowerCodes.contains(parsedCode)) {
            parallexFile = R.color.lottile_m1_thunder;
        } else if (!windCodes.contains(parsedCode)) {
            // 大风沿用多云白天背景，其余未知代码使用晴天白天背景
            parallexFile = R.color.lottile_m1_clear_day;
        }
        return parallexFile;
    }
}
