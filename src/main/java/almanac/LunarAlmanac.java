/*
 * Builds almanac data for one day and for its twelve two-hour periods from gzip-compressed JSON
 * tables held as string constants, plus fixed lookup chains from branch to zodiac, to clashing
 * zodiac, to direction, and from officer to name. buildDayInfo decompresses the tables, looks up
 * keys built from the day's stem and branch, and fills a DayInfo. buildHourList loads hour rows
 * from AlmanacDao, derives each hour's stem from the day stem given by LunarCalendarHelper, and
 * fills each row from the same day table. It also reads the array that buildDayInfo stored in the
 * DayInfo's wuXing, so buildDayInfo must run first. Every call decompresses and parses the tables
 * again; nothing is cached.
 */
package almanac;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import almanac2.AlmanacDao;
import almanac2.DayInfo;
import almanac2.HourInfo;
import app.util.GzipStrings;
import app.util.StringUtils;

public class LunarAlmanac {
    /**
     * Compressed JSON object keyed by a stem-branch pair plus "日"; each entry holds string fields
     * read by name. buildDayInfo reads ten of them and buildHourList reads five.
     */
    public static String dayInfoJson = "H4sIAAAAAAAAAMWa0U7bMBSG3yXXPMHepps26MV6g9BAiItOYgPajJV1qjrCqolCgY0BLawBafAytdO8xZKmdeKcE9sxcXY5r2nyJbG_33_ZtLz2kFx-pp0T68WmVatsVGvWC4vejSfupf-xZS1ZG5Xa8vJaNRidnjwRuxMOVWvRyMR1SDMcWa-urryuJUferCVGZke9qoAPhf9eXuW-abX6dvYZdrJ3a_G5ZgMvK9WVtXhga8ma3HcnbkuTgV4epxjCz5hjaCYZgpMHFzljcLvkajvF4L3fDf7bq__kGIKDgm9OMrAr5hhsjmF2KodjYF-Uh4HdrwTD4jm4dWJfKTGwK04-h-hi1hOXp8UQD80Z2GELBnZ27jk4IQPd2Zs-XqcYSH9Av3eoc8YxsHvFPQcbzAfAEB3FMaTfJTUGO8UQHhIwkPENGY-UGNipJQxNwGAXwIDO6ebsXSIP34i9k2KYjoO3q06cXu7nAOc0-wzHEF0fPx_s9HxoCuf0_ItDhuNfXhs8h92W326k1yV2am5t5RngfGAXwz8HG65LYgZsPsyfg9d1_e1dJQZ2nuScjqjE8yF6S4QM8VD8LkGG9HxYMLSHdKeZZri5If1bbF0y5Tg5g8RxDyeaDMU5To1B4DiYNf4MJm6DXt-W5rh4qUow5HAckjVQBsOOkzCIHQezBul9Ct4lnbX1GY5TYBA4DmQNnMGk49hdXjCwm6HmOJg1vO7f6fYetraacpwaQ4bjpo-HMGuoMrB7LJjTRTGAOT0_JPI0zBr06Iz2RkheMubpGCueD9G8V_M0dS6UGAx7WoEh29MwL9FRuH_A1laDnpYwiD0N85IqQ3GeZt-dnA85PI3lpcbE3UPWVmOeljNIPI3kJYzBpKflDBJPg7zkO_f-4Sid-Ux6Wt4JiD0N8xLOYNLTmv1SvBcFeYkePdLevk4n8Jy9aM5-ifc0yEuqDMV5Wt4JiD0N85L_9Yne1ZH9g0lPa_RLsadhXsIZDHtao1-KPY3kpWH3P3TG8m4m29NIXlJkKLYzztkvcZ5G-iW0EzDdGYsZxJ5G-qXMXsPkflreL2V7GslL9yPiXJfcGWt0ZAlPw7yEMhjujHU6stjTIC-R4zqS-Ux6Wt5riD0N85IqQ6GeztuR8ftpkJeCVdX73S6z99bryBKeBnkJZzDpaXmvIfY0zEvT0w9e_arM3luzI2OehnlJlaHY_XTOjozvvUFeIv1zOhyV3HtLeg2xp2FewhkMe1qjI4s9jeSl_sA_fyq599boyGJPI3kJZYCehvPhOb23vF_K9jTMS_5Bxz_YL7v3ztmR8Z4GeUmVodjeO2dHxnsa_h73o0UbX8rsvdX6pWxPI7_HoQwmPa3XkSX20_D3uP6APlyU2XtrdmSxp-HvcYoMxXla3muIPQ3zEt4JGPZ03o6M8zTMS9m9hkFPa3Rkid4by0vBHqjs3lvca4g9jeYlhMF0763RkTFPw7zk9Ub09Fa399ZxnEZHxnka5iVVhmL30-JeQ-xppF8K1ta7ccm9t0ZHlvA07JdQBsO9t0ZHNmcI3iU4p1X_JrHMdymTYesfUC8e__EtAAA";
    /**
     * Compressed JSON object keyed by the day stem; its value is the first half of the explanation
     * text.
     */
    public static String stemJson = " H4sIAAAAAAAAAB3Q4WqDMBAH8HfJ5z3BXm0MKuJmR0Vhuk7bMTdbxkaxKqFLo9OXSe7iW-xOOP5w4ccdlzuBaSduOY2K7LAy_bOTn7j-dqstZJW4EeaaE6AkAOUfHCIb-VD-UDtnEwO1AMXATDV6FzsF7stDb4TaX4C3AI9XrH17kFxTgOk7vtQEIHwiQMkg3mLaUBnVU4vHIwH72xKg5JdS2lAZvYFzaq8Xoz8Y6IKBLhj0MfZ77B9hr11e2KEk4MYdAUpekYRz0PJ8rblt3nhCdeIJ1YnPbDtoJOzkXIwQJ_NrRwBzxR-VKwLuHLl6wOTBDi1kGztocf8PfePOaEsBAAA";
    /**
     * Compressed JSON object keyed by the day branch; its value is the second half of the
     * explanation text.
     */
    public static String branchJson = "H4sIAAAAAAAAAB3QXU7CQBQF4L302RW4NWOCNIUWGKmKoKEo1AxaoD-mjZSCdjNz78zswnv7cjJpvp7Tzo0Daehcc6pa2EUGIjLDHbonLWvMXOfKUfUDAUoCMFhDvVX1mc6mfVGnDQHIPW7IPXqoZaplT8s3e7iwL1YMRM5A5AySVjXPWFRYBry4fSVg_goClPzKU4rlB7TUdrZDoepPbjiW3HAsu93IbCaminWQqMvULKbdhN9N-AzGe72cw_eYGnBZwWVNAKMdAUoCGAkjcswfsZiBJ02fgZ7xBCV_QxZAM6Jf0PKdAPotAesFBCg7UEEW20EAq9DGaz3u84Q_4Ql_wiB09eigfiPs0eKI2vgmG8k32UgG-zv4-uGDn-C8sO69c_sPpCPWVo0BAAA";
    /**
     * Compressed nested JSON object: the outer key is the month branch and the inner key is the
     * day branch. The inner value is an officer character, which is passed to dayOfficerOf.
     */
    public static String hiddenStemJson = "H4sIAAAAAAAAAEXV0UqUQRiH8XuZ467AW5OBToQREgyESDwoKILAvsJoS6OraTXvonn_z7OzZ-PurPvjfT5fT9t-O2snp21_e9lO2v73y_ai_f35ep6f39zOc95u-4f7Ol9s9frbD_P878_XeX58eF-v7-7qzq-73Bl1_nI9z483n-vO-ad5frqqO0_vvs_z89l53bn4VnfGq7ozLut77z_W-epH637ZwVWvHVwYcWmMCyMujLg04ooRF0ZcGHFhxIVR1zR2v2C5cMeF0XlhZF4x4nKOcWmMC6OuGHFhxIURF0ZcZez-0tURN64YcWlkXjE6L-ZIR1uPZbRjjLpitCOt6RgjrjJ2f9HBpZuOMerCGBdG58UcmZetxzLiwmjHGHXRmo4x2nEaux9eHXHHhdGOGHHF6HPPHJmXrccy2jFGXBjtSGtcMdpxGrsfWB1x0zFGXBrpGKMu5shzb-uxjM4rRjvGiMvWdIxR1zR2Ly0XbjrGaEeMcWG0I3PEZeuxjM4rRucVox1pHRdGO05j943VETcu9hEdMdIxRlzOkY62Hsvocx-j84rRedGajjHiKmP3h4NLNx3ZR7jcmdsy2pE57o47047sTFwx-tzH6LxozbxitOM01t9jgVZH3Ox79hEd3ZnbMtqROe6OOxOXO5OOMeqK0eee1syL_zPMaxq7iDUv3HRkH7Hv3ZnbMupijrvjzrQjOzMujHaMURetee75P8O8prH3_4wv4RghBwAA";
    /**
     * Compressed JSON object keyed by the day branch, then by the weekday number "1" to "7" as
     * computed in buildDayInfo.
     */
    public static String branchStemJson = "H4sIAAAAAAAAAO2WW07CQBSG9zLPvHhP3IpxJcQHbqEIVbxyaUlRJKAiFGkikEo307l0F55zmqlxB07Spz_52sx8Pf0fTpHxjzY7LbITdspUr8_n0RmE6IyTcHjOCmwPuFg8IIcQrhVvWsj3gcsoRA4hS-_KqSM_QD6n9yGEH6jlBvkhcD6-Qg4h3KlshsiPgCczOgciqd_IhoP8GO_123QvhOupz8Y5uyiweH2jfYUV0XMrAl9eu9e-3F7SPfYSfGX9QfuqiUvfN3HBV7YC7au-18S_1-jbv9O-4rFD5z920NeeaV8-rdL50yr6NjuZr7ei9yFcT9pt8uWLWubb9eh518P5vs4y36hC50UV9G22tS-fvxCfv5Dvm_bl12Xi12Xwla1I-6rJbfp9t-CrHE_7wkjpfzScv_NVFboXw_USJ50vtxe_vkHqG6Dv-inzDYd0fzgE32QTZb7-jri_wz70rjLfUYn4qIS-9kD7xlvqCQTO9zLQvvH2OeXP4JvsetqXj1dpf3C-ajAkX7Xzjeov_1qZ1V_bMqq_wn0zqr_yfmVUf5Naw6j-CqtlVH_j7dig_l4U8wUiXyDyBSJfIPIFIl8g8gXiH_TXsAXiB1d9OgaCEAAA";
    /**
     * Compressed JSON object keyed like dayInfoJson; each value is an array whose element i goes
     * to hour i in buildHourList.
     */
    public static String dayListJson = "H4sIAAAAAAAAAO2YQU7CQBSG79I1J_AqxpMYF10Qi5EEExJTddewMTWoJDKy4DSdFm_he04h0NLRDu9f-TYNKeXryz_p1-G_jKrpu32ZlPez6Ow8spNRNNgerz-an9tn2tfT8WLwQ50Pu6ldv_bczVE369cttddMXXerZx0ngASq6QKQQJnc9k9g_0w7geIzLcxdNzUgDUe14_lhAgEr1MiVqcvF4ax_mWn_26Ozlk_PgAS-hiNAAsVqJp6ASQEeYKq8B4gK8ADPeqoHGhk7KsADRA3ywG8JxAgPmBjhAaKGeMBzN0dFeMDECA_QaoV4wJ9AmdwAPMBUeQ8wVf7NTVTAE0tUwBNLVIAJ7fJN1AMuAaICPMBUeQ8QFeABogI8wKsl7wG7egB4gKnyHiDqCU_B0SvrWeXtQtSedvFfs6MC7LJZPwL2A0QFeICpkh7YUQEeICrAA7xa8v8LbJYjPEBUgAeyHPE2pFkBHshywC6DqAAPVKkBeICoQR7wnKmp8vsBogI8QFSAB3i15PcD2hNqT6g9ofaE2hNqT6g9ofaE2hNqT6g9ofaE2hNqT6g9ofaE2hNqT6g94X_vCa--AcVMclFRKAAA";
    /**
     * Labels index-aligned with earthlyBranches, so 子 gets the slot that wraps midnight,
     * 23:00-00:59.
     */
    public static final String[] hourRanges = {"23:00-00:59", "01:00-02:59", "03:00-04:59", "05:00-06:59", "07:00-08:59",
            "09:00-10:59", "11:00-12:59", "13:00-14:59", "15:00-16:59", "17:00-18:59", "19:00-20:59", "21:00-22:59"};
    /**
     * Cycle order of the branches; index i is also the hour index used in buildHourList.
     */
    public static final String[] earthlyBranches = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    /**
     * Returns "" for any string outside the twelve branches. A null argument throws
     * NullPointerException, because equals is called on it.
     */
    public static String branchToZodiac(String branch) {
        if (branch.equals("子")) {
            return "鼠";
        } else if (branch.equals("丑")) {
            return "牛";
        } else if (branch.equals("寅")) {
            return "虎";
        } else if (branch.equals("卯")) {
            return "兔";
        } else if (branch.equals("辰")) {
            return "龙";
        } else if (branch.equals("巳")) {
            return "蛇";
        } else if (branch.equals("午")) {
            return "马";
        } else if (branch.equals("未")) {
            return "羊";
        } else if (branch.equals("申")) {
            return "猴";
        } else if (branch.equals("酉")) {
            return "鸡";
        } else if (branch.equals("戌")) {
            return "狗";
        } else if (branch.equals("亥")) {
            return "猪";
        }
        return "";
    }

    /**
     * Pairs each zodiac with the one six places away in branch order, so the map is its own
     * inverse: 鼠 (子, index 0) maps to 马 (午, index 6) and back. Unknown input, including "" from
     * branchToZodiac, gives "".
     */
    public static String zodiacClash(String zodiac) {
        if (zodiac.equals("鼠")) {
            return "马";
        } else if (zodiac.equals("牛")) {
            return "羊";
        } else if (zodiac.equals("虎")) {
            return "猴";
        } else if (zodiac.equals("兔")) {
            return "鸡";
        } else if (zodiac.equals("龙")) {
            return "狗";
        } else if (zodiac.equals("蛇")) {
            return "猪";
        } else if (zodiac.equals("马")) {
            return "鼠";
        } else if (zodiac.equals("羊")) {
            return "牛";
        } else if (zodiac.equals("猴")) {
            return "虎";
        } else if (zodiac.equals("鸡")) {
            return "兔";
        } else if (zodiac.equals("狗")) {
            return "龙";
        } else if (zodiac.equals("猪")) {
            return "蛇";
        }
        return "";
    }

    /**
     * Inverse of branchToZodiac; gives "" for unknown input.
     */
    public static String zodiacToBranch(String zodiac) {
        if (zodiac.equals("鼠")) {
            return "子";
        } else if (zodiac.equals("牛")) {
            return "丑";
        } else if (zodiac.equals("虎")) {
            return "寅";
        } else if (zodiac.equals("兔")) {
            return "卯";
        } else if (zodiac.equals("龙")) {
            return "辰";
        } else if (zodiac.equals("蛇")) {
            return "巳";
        } else if (zodiac.equals("马")) {
            return "午";
        } else if (zodiac.equals("羊")) {
            return "未";
        } else if (zodiac.equals("猴")) {
            return "申";
        } else if (zodiac.equals("鸡")) {
            return "酉";
        } else if (zodiac.equals("狗")) {
            return "戌";
        } else if (zodiac.equals("猪")) {
            return "亥";
        }
        return "";
    }

    /**
     * Fills DayInfo from the tables using the day stem, the day branch and the month branch. The
     * calendar only supplies the weekday.
     */
    public static DayInfo buildDayInfo(Context context, Calendar calendar, String monthBranch, String stem,
                                       String branch) {
        String lunar = stem + branch;
        DayInfo dayInfo = new DayInfo();
        // Turns Calendar's Sunday=1…Saturday=7 into Monday=1…Sunday=7; for example Monday (2)
        // becomes 1 and Sunday becomes 7. The result is the key into branchStemJson.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (week != Calendar.SUNDAY) {
            week -= 1;
        } else {
            week = 7;
        }
        // Any missing key throws JSONException, which stops the remaining lookups. Fields set
        // before the failure stay set, and the clash text below is still written.
        try {
            JSONObject root = new JSONObject(GzipStrings.decompress(dayInfoJson));
            // For example, stem 甲 and branch 子 give the key "甲子日".
            JSONObject today = root.getJSONObject(lunar + "日");
            dayInfo.setSolarTerm(today.getString("yanggui"));
            dayInfo.setLunarDate(today.getString("yingui"));
            dayInfo.setCode(today.getString("xishen"));
            dayInfo.setDayGz(today.getString("fushen"));
            dayInfo.setAutoCode(today.getString("caishen"));
            dayInfo.setChongSha(today.getString("nayin"));
            dayInfo.setReservedA(today.getString("shengsi"));
            dayInfo.setReservedB(today.getString("simen"));
            dayInfo.setReservedC(today.getString("wugui"));
            dayInfo.setReservedD(today.getString("baihu"));

            JSONObject stems = new JSONObject(GzipStrings.decompress(stemJson));
            JSONObject branches = new JSONObject(GzipStrings.decompress(branchJson));
            // The explanation is the stem text and the branch text joined by one space.
            dayInfo.setExplanation(stems.getString(stem) + " " + branches.getString(branch));

            JSONObject hSrc = new JSONObject(GzipStrings.decompress(hiddenStemJson));
            // Lookup order is month branch first, then day branch.
            String jianChushen = hSrc.getJSONObject(monthBranch).getString(branch);
            dayInfo.setGanzhi(jianChushen + "执位");
            // Ganzhi gets the officer with "执位" appended, while Pengzu gets the name that
            // dayOfficerOf maps the same officer to.
            dayInfo.setPengzu(dayOfficerOf(jianChushen));

            JSONObject weekAdvice = new JSONObject(GzipStrings.decompress(branchStemJson)).getJSONObject(branch);
            dayInfo.setAdvice(weekAdvice.getString(String.valueOf(week)));

            JSONArray dayArray = new JSONObject(GzipStrings.decompress(dayListJson)).getJSONArray(lunar + "日");
            // Stores the array as JSON text; buildHourList parses it back, taking one element per
            // hour.
            dayInfo.setWuXing(dayArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For example, branch 子 gives 鼠, its clash is 马, and 马's direction is 南, so Yi becomes
        // "鼠日冲马 煞南". An unknown branch leaves only "日冲 煞".
        String en = branchToZodiac(branch);
        String mp = zodiacClash(en);
        dayInfo.setYi(en + "日冲" + mp + " 煞" + zodiacDirection(mp));
        return dayInfo;
    }

    /**
     * Directions repeat 北, 西, 南, 东 in branch order, so zodiacs four places apart share one: 鼠, 龙
     * and 猴 all give 北. Unknown input gives "".
     */
    public static String zodiacDirection(String zodiac) {
        if (zodiac.equals("鼠")) {
            return "北";
        } else if (zodiac.equals("牛")) {
            return "西";
        } else if (zodiac.equals("虎")) {
            return "南";
        } else if (zodiac.equals("兔")) {
            return "东";
        } else if (zodiac.equals("龙")) {
            return "北";
        } else if (zodiac.equals("蛇")) {
            return "西";
        } else if (zodiac.equals("马")) {
            return "南";
        } else if (zodiac.equals("羊")) {
            return "东";
        } else if (zodiac.equals("猴")) {
            return "北";
        } else if (zodiac.equals("鸡")) {
            return "西";
        } else if (zodiac.equals("狗")) {
            return "南";
        } else if (zodiac.equals("猪")) {
            return "东";
        }
        return "";
    }

    /**
     * Returns the DAO's hour rows for the calendar's date, with fields filled in by index: row i
     * is treated as branch i in the earthlyBranches order.
     */
    public static List<HourInfo> buildHourList(Context context, Calendar calendar, DayInfo dayInfo) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        List<HourInfo> hours = new ArrayList<>();
        AlmanacDao dao = new AlmanacDao();
        String day = simpleDateFormat.format(calendar.getTime());
        // The list from the DAO replaces the empty one. Its size sets the number of loop passes,
        // while the stem, branch and label arrays have twelve entries each.
        hours = dao.getHours(day, context);
        int y = calendar.get(Calendar.YEAR);
        int mo = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DATE);
        LunarCalendarHelper ca = new LunarCalendarHelper(context);
        // The first character of this string is taken as the day stem.
        String str = ca.getDayGanzhi(y, mo, d);
        String[] hourStems = null;

        // The stems of the twelve hours start from a stem fixed by the day stem
        if (!StringUtils.isBlank(str)) {
            String dayGZ = str.substring(0, 1);
            // Stems five apart share a starting hour stem, and each pair starts two stems later
            // than the one before. An 乙 day therefore starts at 丙, giving 丙子 for the 子 hour. Each
            // row wraps from 癸 back to 甲.
            if (dayGZ.equals("甲") || dayGZ.equals("己")) {
                hourStems = new String[]{"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸", "甲", "乙"};
            } else if (dayGZ.equals("乙") || dayGZ.equals("庚")) {
                hourStems = new String[]{"丙", "丁", "戊", "己", "庚", "辛", "壬", "癸", "甲", "乙", "丙", "丁"};
            } else if (dayGZ.equals("丙") || dayGZ.equals("辛")) {
                hourStems = new String[]{"戊", "己", "庚", "辛", "壬", "癸", "甲", "乙", "丙", "丁", "戊", "己"};
            } else if (dayGZ.equals("丁") || dayGZ.equals("壬")) {
                hourStems = new String[]{"庚", "辛", "壬", "癸", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛"};
            } else if (dayGZ.equals("戊") || dayGZ.equals("癸")) {
                hourStems = new String[]{"壬", "癸", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
            }
        }

        // Defaults to twelve nulls. If the stored array parses, it is replaced by an array of the
        // stored length; a parse error is ignored and leaves the defaults.
        String[] wuXingDir = new String[12];
        try {
            String wuXingStr = dayInfo.getWuXing();
            if (!StringUtils.isBlank(wuXingStr)) {
                JSONArray dayArray = new JSONArray(wuXingStr);
                int len = dayArray.length();
                wuXingDir = new String[len];
                for (int i = 0; i < len; i++) {
                    wuXingDir[i] = dayArray.getString(i);
                }
            }
        } catch (JSONException ignored) {
        }

        try {
            // Hour pillars are looked up in the day table under the hour's stem-branch plus "日",
            // and only five of its fields are read.
            JSONObject root = new JSONObject(GzipStrings.decompress(dayInfoJson));
            for (int i = 0; i < hours.size(); i++) {
                HourInfo hourInfo = hours.get(i);
                hourInfo.setWealthDirection(wuXingDir[i]);
                String stem = hourStems[i];
                String branch = earthlyBranches[i];
                String stemBranch = stem + branch;
                // The hour's stem-branch, for example "丙子", is what gets passed to setClash.
                hourInfo.setClash(stemBranch);
                hourInfo.setBranchName(hourRanges[i]);
                String zodiac = branchToZodiac(branch);
                String mp = zodiacClash(zodiac);
                // For the 子 hour this gives "冲马", and 288 gives "煞南".
                hourInfo.setJoyDirection("冲" + mp);
                hourInfo.setFortuneDirection("煞" + zodiacDirection(mp));
                // A missing key throws JSONException and ends the loop. Earlier rows keep the
                // fields written so far, and later rows keep only what the DAO returned.
                JSONObject info = root.getJSONObject(stemBranch + "日");
                hourInfo.setAncientHour(info.getString("yanggui"));
                hourInfo.setProse(info.getString("yingui"));
                hourInfo.setEndTime(info.getString("xishen"));
                hourInfo.setLuckyDirection(info.getString("fushen"));
                hourInfo.setStartTime(info.getString("caishen"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hours;
    }

    /**
     * Maps each of the twelve officer characters to a fixed name and returns "" for anything else.
     */
    public static String dayOfficerOf(String officer) {
        if (officer.equals("建")) {
            return "青龙";
        } else if (officer.equals("除")) {
            return "明堂";
        } else if (officer.equals("满")) {
            return "天刑";
        } else if (officer.equals("平")) {
            return "朱雀";
        } else if (officer.equals("定")) {
            return "金匮";
        } else if (officer.equals("执")) {
            return "天德";
        } else if (officer.equals("破")) {
            return "白虎";
        } else if (officer.equals("危")) {
            return "玉堂";
        } else if (officer.equals("成")) {
            return "天牢";
        } else if (officer.equals("收")) {
            return "玄武";
        } else if (officer.equals("开")) {
            return "司命";
        } else if (officer.equals("闭")) {
            return "勾陈";
        }
        return "";
    }
}
