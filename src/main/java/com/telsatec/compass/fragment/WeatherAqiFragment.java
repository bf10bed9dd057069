/*
 * Shows air-quality detail for one city: a gauge for the current AQI, hourly and daily AQI charts
 * and lists, six pollutant readings with colour bars, a national ranking and a list of monitoring
 * points. newInstance stores the city id and AQI as arguments, onCreateView inflates the layout
 * once and initUI wires views and adapters, then onActivityCreated resolves the city and its
 * cached WeatherReport and hands it to initData. initData fills the views and starts two HTTP
 * posts whose callbacks fill aqiRankings and airPoints, reading the shared fields aqi, cityCode
 * and searchCity. The pollutant tabs only change which mode airItemAdapter draws the already
 * loaded points in.
 */
package com.telsatec.compass.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.AqiRankingActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.WeatherAqiIntroduceActivity;
import com.telsatec.compass.view.CircleGearView2;
import com.telsatec.compass.view.WeatherAqIView;

import app.weather.ui.AirItemAdapter;
import app.weather.ui.DailyForecastAdapter;
import app.weather.ui.HourlyAdapter;
import app.citydb.CityDao;
import settings.WeatherPreferences;
import app.ui.BaseFragment;
import app.util.AesCipher;
import app.util.AppUtils;
import app.util.FileUtil;
import app.util.StringUtils;
import app.util.ThemeResources;
import app.util.WeatherTextHelper;
import app.weather.CityEntry;
import app.weather.ContactInfo;
import app.weather.DailyWeather;
import app.weather.DateUtils;
import app.weather.DragItem;
import app.weather.HttpPostTask;
import app.weather.SavedItem;
import app.weather.WeatherInfo;
import app.weather.WeatherReport;
import weather.WeatherStorage;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherAqiFragment extends BaseFragment {

    @BindView(R.id.circle_gear)
    public CircleGearView2 circleGearView;

    @BindView(R.id.pm25_value)
    public TextView pm25Value;

    @BindView(R.id.pm25_value_line)
    public TextView pm25ValueLine;

    @BindView(R.id.pm10_value)
    public TextView pm10Value;

    @BindView(R.id.pm10_value_line)
    public TextView pm10ValueLine;

    @BindView(R.id.so2_value)
    public TextView so2Value;

    @BindView(R.id.so2_value_line)
    public TextView so2ValueLine;

    @BindView(R.id.no2_value)
    public TextView no2Value;

    @BindView(R.id.no2_value_line)
    public TextView no2ValueLine;

    @BindView(R.id.co_value)
    public TextView coValue;

    @BindView(R.id.co_value_line)
    public TextView coValueLine;

    @BindView(R.id.o3_value)
    public TextView o3Value;

    @BindView(R.id.o3_value_line)
    public TextView o3ValueLine;

    @BindView(R.id.view_hourly_aqi)
    public FrameLayout hourlyAqiView;

    @BindView(R.id.view_dau_aqi)
    public FrameLayout dauAqiView;

    @BindView(R.id.aqi_list_layout)
    public LinearLayout aiqListLayout;

    public TextView pushTime;
    public TextView tip;
    public TextView aqiRank;
    public TextView aqiTotal;
    public TextView aqiScale;
    public TextView optimalAqi;
    public TextView optimalCityName;
    public TextView optimalCityProvince;
    public TextView worstAqi;
    public TextView worstCityName;
    public TextView worstCityProvince;
    public RelativeLayout aqiRankLayout;
    public RelativeLayout aqiLayout;
    public AirItemAdapter airItemAdapter;

    public DailyForecastAdapter aqiItemAdapter;
    public HourlyAdapter hourlyAqiItemAdapter;

    @BindView(R.id.air_recyclerview)
    public RecyclerView airRecyclerView;

    public RecyclerView dayRecyclerView,hourlyRecyclerView;

    public RelativeLayout airBestLayout,airBadLayout;

    @BindView(R.id.tab_aqi)
    public TextView tabAqi;

    @BindView(R.id.tab_co)
    public TextView tabCo;

    @BindView(R.id.tab_no2)
    public TextView tabNo2;

    @BindView(R.id.tab_pm10)
    public TextView tabPm10;

    @BindView(R.id.tab_pm25)
    public TextView tabPm25;

    @BindView(R.id.tab_so2)
    public TextView tabSo2;

    @BindView(R.id.air_layout)
    public RelativeLayout airLayout;

    @BindView(R.id.aqi_detail)
    public TextView aqiDetail;

    /**
     * Divides v1 by v2 to scale decimal places, truncating toward zero; going through
     * Double.toString keeps the short decimal form, so div(10, 3, 2) gives 3.33 and div(-10, 3, 2)
     * gives -3.33, and v2 of 0 makes BigDecimal throw ArithmeticException.
     */
    public static double div(double v1,double v2,int scale){
        if(scale<0) {
            try {
                throw new IllegalAccessException("精确度不能小于0");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        BigDecimal b1=new BigDecimal(Double.toString(v1));
        BigDecimal b2=new BigDecimal(Double.toString(v2));
        return b1.divide(b2,scale,BigDecimal.ROUND_DOWN).doubleValue();
    }

    // UI
    @BindView(R.id.info)
    public RelativeLayout infoLayout;

    @BindView(R.id.aqi_top_layout)
    public RelativeLayout aqiTopLayout;
    @BindView(R.id.aqi_title_text)
    public RelativeLayout aqiTitleText;

    @BindView(R.id.aqi_item_layout)
    public ScrollView aqiItemLayout;

    /**
     * Set from theme mode 0 in initUI and used there only to pick the title background.
     */
    public boolean isWhiteTheme = true;
    /**
     * Inflated root kept across onCreateView calls so the whole screen is built and bound only
     * once.
     */
    public View view;
    public ThemeResources themeUtils;
    public WeatherPreferences weatherPreferences;

    /**
     * City row looked up by cityId; the ranking request is skipped while it is null, and its
     * region and name label the city when the server list lacks it.
     */
    public CityEntry searchCity;

    public WeatherReport weatherSet;

    /**
     * Argument key "cityId"; a blank value stops onActivityCreated before any data is loaded.
     */
    public String cityId = "";

    /**
     * Current AQI from the arguments; -1 means none, which makes getPollution return an empty tip,
     * and initData caps it at 500 before drawing.
     */
    public int aqi = -1;

    /**
     * Taken from the city entry's getProvince(); it is the request parameter for the point list
     * and the code matched against each ranking entry, and while blank neither request is sent.
     */
    public String cityCode = "";
    /**
     * 1-based position of this city in the sorted ranking, -1 until a ranking response arrives;
     * passed to AqiRankingActivity.
     */
    public int rank = -1;
    /**
     * Must remain an ArrayList because the click handler passes it to AqiRankingActivity through a
     * Serializable cast.
     */
    public List<SavedItem> aqiRankings = new ArrayList<>();
    public List<DragItem> aqiItems = new ArrayList<>();
    public List<DailyWeather> wfcs = new ArrayList<>();
    public List<WeatherReport.HourlyWeather> hourlies = new ArrayList<>();
    /**
     * The instance given to AirItemAdapter in initUI, so getAirPoint clears and refills it in
     * place instead of assigning a new list.
     */
    public List<ContactInfo> airPoints = new ArrayList<>();

    /**
     * Loads per-point readings when a city code exists, no proxy is active and the user has
     * enabled the point list; otherwise the list section is hidden.
     */
    private void getAirPoint(){
        if(!StringUtils.isBlank(cityCode) && !AppUtils.isProxyEnabled(getContext()) && weatherPreferences.getShowAirPoint()){
            airPoints.clear();
            // The callback parses only when the body is non-blank and the top-level "code" is 200;
            // other codes, JSON errors and failures leave the section as it was.
            HttpPostTask postTask = new HttpPostTask(getContext(), new HttpPostTask.PostCallback() {
                @Override
                public void onSuccess(String response) {
                    if(!StringUtils.isBlank(response)){
                        try {
                            JSONObject result = new JSONObject(response);
                            if(result.has("code")){
                                int code = result.getInt("code");
                                if(code == 200){
                                    // "data" is read as a string and parsed again, so the server
                                    // sends the array as a JSON string or as an array that
                                    // getString turns back into text.
                                    JSONArray jsonArray = new JSONArray(result.getString("data"));
                                    for(int i = 0; i<jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Each JSON key present is copied into a ContactInfo field
                                        // through the setter paired with it here; absent keys
                                        // leave the field unset, and the pairing must stay the
                                        // same for code that reads these objects.
                                        ContactInfo airPoint = new ContactInfo();
                                        if(jsonObject.has("area")){
                                            airPoint.setAddress(jsonObject.getString("area"));
                                        }
                                        if(jsonObject.has("aqi_level")){
                                            airPoint.setMiddleName(jsonObject.getString("aqi_level"));
                                        }
                                        if(jsonObject.has("pm25_level")){
                                            airPoint.setNickname(jsonObject.getString("pm25_level"));
                                        }
                                        if(jsonObject.has("pm10_level")){
                                            airPoint.setWebsite(jsonObject.getString("pm10_level"));
                                        }
                                        if(jsonObject.has("pm10")){
                                            airPoint.setEmail(jsonObject.getString("pm10"));
                                        }
                                        if(jsonObject.has("no2_level")){
                                            airPoint.setNote(jsonObject.getString("no2_level"));
                                        }
                                        if(jsonObject.has("co")){
                                            airPoint.setCompany(jsonObject.getString("co"));
                                        }
                                        if(jsonObject.has("so2_level")){
                                            airPoint.setBirthdayText(jsonObject.getString("so2_level"));
                                        }
                                        if(jsonObject.has("no2")){
                                            airPoint.setLastName(jsonObject.getString("no2"));
                                        }
                                        if(jsonObject.has("pm25")){
                                            airPoint.setFirstName(jsonObject.getString("pm25"));
                                        }
                                        if(jsonObject.has("co_level")){
                                            airPoint.setStreet(jsonObject.getString("co_level"));
                                        }
                                        if(jsonObject.has("so2")){
                                            airPoint.setDepartment(jsonObject.getString("so2"));
                                        }
                                        if(jsonObject.has("aqi")){
                                            airPoint.setJobTitle(jsonObject.getString("aqi"));
                                        }
                                        if(jsonObject.has("pm25")){
                                            airPoint.setFirstName(jsonObject.getString("pm25"));
                                        }
                                        if(jsonObject.has("so2_level_color")){
                                            airPoint.setCity(jsonObject.getString("so2_level_color"));
                                        }
                                        if(jsonObject.has("co_level_color")){
                                            airPoint.setPostalCode(jsonObject.getString("co_level_color"));
                                        }
                                        if(jsonObject.has("no2_level_color")){
                                            airPoint.setCountry(jsonObject.getString("no2_level_color"));
                                        }
                                        if(jsonObject.has("aqi_level_color")){
                                            airPoint.setMobile(jsonObject.getString("aqi_level_color"));
                                        }
                                        if(jsonObject.has("pm10_level_color")){
                                            airPoint.setFax(jsonObject.getString("pm10_level_color"));
                                        }
                                        if(jsonObject.has("pm25_level_color")){
                                            airPoint.setPhotoUri(jsonObject.getString("pm25_level_color"));
                                        }
                                        airPoints.add(airPoint);
                                    }

                                    // After a successful load the list shows AQI again, matching
                                    // the tab that initData selects.
                                    airItemAdapter.setMode("aqi");
                                    airItemAdapter.notifyDataSetChanged();

                                    aiqListLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure() {
                }
            }, false);
            // The endpoint is decrypted with FileUtil.key at call time, and cityCode is sent as
            // the post parameter.
            postTask.execute(
                AesCipher.decrypt("OeHAZ24Elz7B1w8d0R0TosD0To1hgGHZbSq7R3LBhNk6qn-e4idIOPfz1Yv642HUt2T9K3C8t7g28_gD1a2x6Q", FileUtil.key)
                , cityCode);
        }else{
            aiqListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks advice text by AQI band: up to 50, 51 to 100, 101 to 150, 151 to 200, 201 to 300 and
     * above 300; for example 120 falls in the third band.
     */
    private String getPollution(){
        String tip = "";
        // Every value other than -1 hits one branch, so the starting text only matters if no band
        // matches, and -1 yields an empty string.
        if(aqi != -1){
            tip = "应避免外出，敏感人群应留在室内，关好门窗。";
            if(aqi<=50){
                tip = "空气很好，可以外出活动，呼吸新鲜空气。";
            }else if(50<aqi && aqi<=100){
                tip = "可以正常在户外活动，易敏感人群应减少外出。";
            }else if(100<aqi && aqi<=150){
                tip = "敏感人群症状易加剧，应避免高强度户外锻炼，外出时做好防护措施。";
            }else if(150<aqi && aqi<=200){
                tip = "应减少户外活动，外出时佩戴口罩，敏感人群应尽量避免外出。";
            }else if(200<aqi && aqi<=300){
                tip = "应减少户外活动，外出时佩戴口罩，敏感人群应留在室内。";
            }else if(300<aqi){
                tip = "应避免外出，敏感人群应留在室内，关好门窗。";
            }
        }
        return tip;
    }

    /**
     * Fills every section from a cached report; it reads the view fields set in initUI, so it must
     * run after onCreateView.
     */
    private void initData(WeatherReport weatherSet){
        // Caps the gauge value; an AQI of 620 is drawn as 500.
        if(aqi>500)aqi=500;
        List<Integer> hourlyAqiData = new ArrayList<>();
        List<Integer> dailyAqiData = new ArrayList<>();

        List<WeatherReport.HourlyWeather> hourlies = weatherSet.getHourly();
        int hourlySize = hourlies.size();
        // Only the first 24 hourly entries are charted, matching the 24-item cap on the hourly
        // list further down.
        if(hourlySize>24)hourlySize = 24;
        for(int i = 0; i<hourlySize; i++){
            WeatherReport.HourlyWeather hourlyWeather = hourlies.get(i);
            hourlyAqiData.add(Integer.valueOf(hourlyWeather.getAqi()));
        }
        WeatherAqIView airView = new WeatherAqIView(getContext());
        airView.setShowData(hourlyAqiData);
        // Old charts are removed before adding the new ones so a second call does not stack views.
        hourlyAqiView.removeAllViews();
        hourlyAqiView.addView(airView);

        ArrayList<DailyWeather> dailyWeathers = weatherSet.getForecastConditions();
        if(dailyWeathers != null && dailyWeathers.size()>0){
            for(int i = 0; i< dailyWeathers.size(); i++){
                DailyWeather dailyWeather = dailyWeathers.get(i);
                dailyAqiData.add(Integer.valueOf(dailyWeather.getValue()));
            }
        }
        WeatherAqIView dailyAirView = new WeatherAqIView(getContext());
        dailyAirView.setShowData(dailyAqiData);
        dauAqiView.removeAllViews();
        dauAqiView.addView(dailyAirView);

        // The gauge colour comes from the AQI band resource, and the same capped value is used for
        // label and progress.
        circleGearView.setProgressColor(getContext().getResources().getColor(WeatherTextHelper.getAqiColorRes(aqi)));
        circleGearView.setAqiValue(aqi);
        circleGearView.setProgress(aqi);

        if(weatherSet != null) {
            WeatherInfo weatherInfo = weatherSet.getCurrentConditions();
            int pm25 = 0, pm10 = 0, so2 = 0, no2 = 0, o3 = 0, co = 0;
            // Each reading strips its unit text, parses as float and rounds, so "35.6μg/m³" shows
            // 36; a blank or missing value stays 0.
            if (weatherInfo != null && !StringUtils.isBlank(weatherInfo.getSo2())) {
                so2 = Math.round(Float.valueOf(weatherInfo.getSo2().replaceAll("μg/m³", "")));
            }
            if (weatherInfo != null && !StringUtils.isBlank(weatherInfo.getNo2())) {
                no2 = Math.round(Float.valueOf(weatherInfo.getNo2().replaceAll("μg/m³", "")));
            }
            if (weatherInfo != null && !StringUtils.isBlank(weatherInfo.getPm25())) {
                pm25 = Math.round(Float.valueOf(weatherInfo.getPm25().replaceAll("μg/m³", "")));
            }
            if (weatherInfo != null && !StringUtils.isBlank(weatherInfo.getO3())) {
                o3 = Math.round(Float.valueOf(weatherInfo.getO3().replaceAll("μg/m³", "")));
            }
            if (weatherInfo != null && !StringUtils.isBlank(weatherInfo.getCo())) {
                // CO is the one reading reported in mg/m³, so a different unit is stripped.
                co = Math.round(Float.valueOf(weatherInfo.getCo().replaceAll("mg/m³", "")));
            }
            if (weatherInfo != null && !StringUtils.isBlank(weatherInfo.getPm10())) {
                pm10 = Math.round(Float.valueOf(weatherInfo.getPm10().replaceAll("μg/m³", "")));
            }
            if (weatherInfo != null && !StringUtils.isBlank(weatherInfo.getPubTime())) {
                // The publish time is parsed as a long and formatted as hours and minutes; a
                // non-numeric value would throw here.
                String pubTime = DateUtils.formatTime(Long.valueOf(weatherInfo.getPubTime()), "HH:mm");
                pushTime.setText("更新于 " + pubTime);
            } else {
                pushTime.setText("");
            }
            tip.setText(getPollution());
            pm25Value.setText(pm25 +"");
            pm10Value.setText(pm10 +"");
            so2Value.setText(so2 +"");
            no2Value.setText(no2 +"");
            coValue.setText(co +"");
            o3Value.setText(o3 +"");

            // Each colour bar resource is chosen from its rounded reading.
            pm25ValueLine.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(pm25));
            pm10ValueLine.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(pm10));
            so2ValueLine.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(so2));
            no2ValueLine.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(no2));
            coValueLine.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(co));
            o3ValueLine.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(o3));
        }

        // The national ranking is fetched only when both the city code and the city row are known
        // and no proxy is active.
        if(!StringUtils.isBlank(cityCode)  && searchCity != null && !AppUtils.isProxyEnabled(getContext())){
            HttpPostTask postTask = new HttpPostTask(getContext(), new HttpPostTask.PostCallback() {
                @Override
                public void onSuccess(String response) {
                    if(!StringUtils.isBlank(response)){
                        aqiRankings.clear();
                        try {
                            JSONObject result = new JSONObject(response);
                            // A missing "rankings" key gives an empty string, which the JSONArray
                            // constructor rejects; the JSONException is caught and nothing is
                            // shown.
                            String rankings = result.optString("rankings");
                            JSONArray jsonArray = new JSONArray(rankings);
                            if (jsonArray.length() > 0) {
                                boolean inList = false;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject weatherObject = jsonArray.getJSONObject(i);

                                    SavedItem savedItem = new SavedItem();
                                    savedItem.name = weatherObject.optString("prov");
                                    savedItem.content = weatherObject.optString("name");
                                    savedItem.color = weatherObject.optInt("aqi");
                                    savedItem.tags = weatherObject.optString("code");
                                    // When this city is in the server list its AQI is overwritten
                                    // with the local value so the rank agrees with the gauge.
                                    if(savedItem.tags.equals(cityCode)){
                                        savedItem.color = aqi;
                                        inList = true;
                                    }
                                    aqiRankings.add(savedItem);
                                }

                                // When the city is absent it is appended, so after this point the
                                // list always contains cityCode and rank is always assigned below.
                                if(!inList){
                                    SavedItem savedItem = new SavedItem();
                                    String provName = searchCity.getRegion();
                                    // The region label is shortened: one full regional name maps
                                    // to its short form, and otherwise the province character is
                                    // removed.
                                    if(provName.equals("新疆维吾尔自治区")){
                                        provName = "新疆";
                                    }else if(provName.contains("省")){
                                        provName = provName.replace("省","");
                                    }
                                    savedItem.name = provName;

                                    String cityName = searchCity.getName();
                                    // A district name loses its city prefix, and text inside ASCII
                                    // or full-width parentheses is removed; any other name is used
                                    // unchanged.
                                    if(cityName.contains("北京市") && cityName.contains("区")){
                                        savedItem.content = cityName.replace("北京市", "");
                                    }else if(cityName.contains("(") && cityName.contains(")")){
                                        savedItem.content = StringUtils.removeBetween(cityName, "(", ")");
                                    }else if(cityName.contains("（") && cityName.contains("）")){
                                        savedItem.content = StringUtils.removeBetween(cityName, "（", "）");
                                    }else{
                                        savedItem.content = cityName;
                                    }
                                    savedItem.color = aqi;
                                    savedItem.tags = cityCode;
                                    aqiRankings.add(savedItem);
                                }

                                // After the ascending sort, for example AQIs 80, 30 and 55 with
                                // this city at 55 become 30, 55, 80, giving categories 1 to 3 and
                                // rank 2 of 3.
                                setRanksOrder(aqiRankings);
                                for(int i=0; i<aqiRankings.size(); i++){
                                    SavedItem rankItem = aqiRankings.get(i);
                                    rankItem.category = i+1;

                                    if(rankItem.tags.equals(cityCode)){
                                        rank = i+1;
                                    }
                                }
                                int ranks = aqiRankings.size();
                                if(ranks !=0 ) {
                                    aqiRank.setText("全国空气质量排名");
                                    aqiTotal.setText("" + rank);
                                    aqiScale.setText(" / " + ranks);
                                    aqiRankLayout.setVisibility(View.VISIBLE);
                                }

                                // The best and worst cards need at least two entries; index 0 has
                                // the lowest AQI and the last index the highest.
                                if (aqiRankings != null && aqiRankings.size() > 1) {
                                    SavedItem bestPoint = aqiRankings.get(0);
                                    SavedItem badPoint = aqiRankings.get(aqiRankings.size() - 1);
                                    optimalAqi.setText("AQI " + bestPoint.color);
                                    optimalCityName.setText(bestPoint.content);
                                    optimalCityProvince.setText(bestPoint.name);
                                    airBestLayout.setBackgroundResource(WeatherTextHelper.getBadgeLargeRes(bestPoint.color));

                                    worstAqi.setText(badPoint.color + " AQI");
                                    worstCityName.setText(badPoint.content);
                                    worstCityProvince.setText(badPoint.name);
                                    airBadLayout.setBackgroundResource(WeatherTextHelper.getBadgeSmallRes(badPoint.color));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure() {
                }
            }, false);
            // The ranking endpoint is decrypted with the same key and posted with an empty
            // parameter, so the response is not city-specific.
            postTask.execute(
                AesCipher.decrypt("CZ6i3XxXDTEAKzduk7zC-kZFLSTI9Yn6Bjqtcou7xDDp2z3elKnQCYcEdGVFSerT", FileUtil.key)
                , "");
        }

        // Day and hour lists get their items directly from the report; the hourly list is cut to
        // 24 with subList, a view over the report's list.
        aqiItemAdapter.setItems(weatherSet.getForecastConditions());
        List<WeatherReport.HourlyWeather> hourlyWeathers = weatherSet.getHourly();
        if(hourlyWeathers != null && hourlyWeathers.size() > 0){
            if(hourlyWeathers.size() > 24){
                hourlyWeathers = hourlyWeathers.subList(0, 24);
            }
            hourlyAqiItemAdapter.setItems(hourlyWeathers);
        }
        getAirPoint();
        // Marks the AQI tab as selected on every load, matching the mode getAirPoint sets.
        updateTab("aqi");
    }

    /**
     * Looks up the views not bound by ButterKnife and creates the three adapters with the empty
     * field lists; it runs once, from the first onCreateView.
     */
    private void initUI(){
        isWhiteTheme = themeUtils.getThemeMode(getContext()) == 0;
        aqiLayout = view.findViewById(R.id.aqi_top_layout);
        // Makes the top layout focusable in touch mode and moves focus to it when the screen is
        // built.
        aqiLayout.setFocusableInTouchMode(true);
        aqiLayout.requestFocus();

        pushTime = view.findViewById(R.id.aqi_report_text);
        tip = view.findViewById(R.id.aqi_result_text);

        aqiRankLayout = view.findViewById(R.id.aqi_rank_layout);
        aqiRankLayout.setVisibility(View.GONE);
        aqiRank = view.findViewById(R.id.aqi_rank);
        aqiTotal = view.findViewById(R.id.aqi_total);
        aqiScale = view.findViewById(R.id.aqi_scale);
        // The ranking screen receives the current rank and the whole sorted list; the layout is
        // hidden until a ranking response makes it visible.
        aqiRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AqiRankingActivity.class);
                intent.putExtra("rank",rank);
                intent.putExtra("aqiRankings", (Serializable) aqiRankings);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.zoom_enter1, R.anim.zoom_exit1);
            }
        });
        aqiItemAdapter = new DailyForecastAdapter(getContext(), wfcs);
        LinearLayoutManager weatherLayoutManager = new LinearLayoutManager(getContext());
        // Days scroll sideways like the hourly list.
        weatherLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dayRecyclerView = (RecyclerView) view.findViewById(R.id.daily_weather_list);
        dayRecyclerView.setHasFixedSize(true);
        dayRecyclerView.setLayoutManager(weatherLayoutManager);
        dayRecyclerView.setAdapter(aqiItemAdapter);

        // main hourly info
        hourlyAqiItemAdapter = new HourlyAdapter(getContext(), hourlies);
        hourlyRecyclerView = (RecyclerView) view.findViewById(R.id.hourly_weather_list);
        hourlyRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager hourlyLayoutManager =  new LinearLayoutManager(getContext(),  RecyclerView.HORIZONTAL, false);
        hourlyRecyclerView.setLayoutManager(hourlyLayoutManager);
        hourlyRecyclerView.setAdapter(hourlyAqiItemAdapter);

        // Theme mode 1 adds 8 dp side margins to the info block.
        if (themeUtils.getThemeMode(getContext()) == 1) {
            RelativeLayout.LayoutParams infoLayoutParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
            infoLayoutParams.leftMargin = AppUtils.dpToPx(getContext(), 8.0);
            infoLayoutParams.rightMargin = AppUtils.dpToPx(getContext(), 8.0);
            infoLayout.setLayoutParams(infoLayoutParams);
        }

        // air point
        LinearLayoutManager airLayoutManager =  new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        airItemAdapter = new AirItemAdapter(getContext(), airPoints);
        airRecyclerView = (RecyclerView) view.findViewById(R.id.air_list);
        airRecyclerView.setHasFixedSize(true);
        airRecyclerView.setLayoutManager(airLayoutManager);
        airRecyclerView.setAdapter(airItemAdapter);

        airBestLayout = (RelativeLayout) view.findViewById(R.id.air_best_value_layout);
        airBadLayout = (RelativeLayout) view.findViewById(R.id.air_bad_value_layout);
        optimalAqi = (TextView) view.findViewById(R.id.air_best_value);
        optimalCityName = (TextView) view.findViewById(R.id.air_best_value_name);
        optimalCityProvince = (TextView) view.findViewById(R.id.air_best_value_province) ;
        worstAqi = (TextView) view.findViewById(R.id.air_bad_value);
        worstCityName = (TextView) view.findViewById(R.id.air_bad_value_name);
        worstCityProvince = (TextView) view.findViewById(R.id.air_bad_value_province) ;

        aqiDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WeatherAqiIntroduceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.zoom_enter1, R.anim.zoom_exit1);
            }
        });

        if (isWhiteTheme) {
            aqiTitleText.setBackgroundColor(getContext().getResources().getColor(R.color.color_wrbl_5));
        }else{
            aqiTitleText.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Stores the keys "cityId" and "aqi" that onActivityCreated reads back; the names must match.
     */
    public static WeatherAqiFragment newInstance(String cityId, int aqi) {
        WeatherAqiFragment fragment = new WeatherAqiFragment();
        Bundle args = new Bundle();
        args.putString("cityId", cityId);
        args.putInt("aqi", aqi);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sorts in place by ascending AQI held in color; lists of size 1 are left alone and an empty
     * list sorts to nothing.
     */
    private void setRanksOrder(List<SavedItem> ranks ){
        if(ranks != null && ranks.size()!=1){
            Collections.sort(ranks,new Comparator<SavedItem>(){
                @Override
                public int compare(SavedItem o1,SavedItem o2){
                    // Null entries compare as equal; since Collections.sort is stable, entries
                    // with equal AQI keep their order, so an appended city ranks after server
                    // entries with the same value.
                    if(o1 != null && o2 != null) {
                        long differrince = o1.color - o2.color;
                        if(differrince > 0){
                            return 1;
                        }
                        if(differrince < 0){
                            return -1;
                        }
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Resets all six tabs to accent text on a transparent background, then highlights only the one
     * matching type; an unknown type leaves none highlighted.
     */
    private void updateTab(String type){
        tabAqi.setTextColor(themeUtils.getAccentColor(getContext()));
        tabCo.setTextColor(themeUtils.getAccentColor(getContext()));
        tabNo2.setTextColor(themeUtils.getAccentColor(getContext()));
        tabPm10.setTextColor(themeUtils.getAccentColor(getContext()));
        tabPm25.setTextColor(themeUtils.getAccentColor(getContext()));
        tabSo2.setTextColor(themeUtils.getAccentColor(getContext()));

        tabAqi.setBackgroundColor(Color.TRANSPARENT);
        tabCo.setBackgroundColor(Color.TRANSPARENT);
        tabNo2.setBackgroundColor(Color.TRANSPARENT);
        tabPm10.setBackgroundColor(Color.TRANSPARENT);
        tabPm25.setBackgroundColor(Color.TRANSPARENT);
        tabSo2.setBackgroundColor(Color.TRANSPARENT);

        if(type.equals("aqi")){
            tabAqi.setTextColor(getResources().getColor(R.color.white));
            tabAqi.setBackgroundResource(R.drawable.select_check);
        }else if(type.equals("co")){
            tabCo.setTextColor(getResources().getColor(R.color.white));
            tabCo.setBackgroundResource(R.drawable.select_check);
        }else if(type.equals("no2")){
            tabNo2.setTextColor(getResources().getColor(R.color.white));
            tabNo2.setBackgroundResource(R.drawable.select_check);
        }else if(type.equals("pm10")){
            tabPm10.setTextColor(getResources().getColor(R.color.white));
            tabPm10.setBackgroundResource(R.drawable.select_check);
        }else if(type.equals("pm25")){
            tabPm25.setTextColor(getResources().getColor(R.color.white));
            tabPm25.setBackgroundResource(R.drawable.select_check);
        }else if(type.equals("so2")){
            tabSo2.setTextColor(getResources().getColor(R.color.white));
            tabSo2.setBackgroundResource(R.drawable.select_check);
        }
    }

    /**
     * Each tab highlights itself and redraws the already loaded points in the matching mode; no
     * new request is made.
     */
    @OnClick({R.id.tab_aqi, R.id.tab_co, R.id.tab_no2, R.id.tab_pm10, R.id.tab_pm25, R.id.tab_so2})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tab_aqi:
                updateTab("aqi");
                airItemAdapter.setMode("aqi");
                airItemAdapter.notifyDataSetChanged();
                break;
            case R.id.tab_co:
                updateTab("co");
                airItemAdapter.setMode("co");
                airItemAdapter.notifyDataSetChanged();
                break;
            case R.id.tab_no2:
                updateTab("no2");
                airItemAdapter.setMode("no2");
                airItemAdapter.notifyDataSetChanged();
                break;
            case R.id.tab_pm10:
                updateTab("pm10");
                airItemAdapter.setMode("pm10");
                airItemAdapter.notifyDataSetChanged();
                break;
            case R.id.tab_pm25:
                updateTab("pm25");
                airItemAdapter.setMode("pm25");
                airItemAdapter.notifyDataSetChanged();
                break;
            case R.id.tab_so2:
                updateTab("so2");
                airItemAdapter.setMode("so2");
                airItemAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            cityId = getArguments().getString("cityId");
            aqi = getArguments().getInt("aqi");
        }

        // Without a city id nothing loads and all sections keep their initial state.
        if (StringUtils.isBlank(cityId))return;

        CityDao cityDao = new CityDao();
        List<CityEntry> cities = cityDao.queryById(getContext(), cityId);
        // With no matching city row, searchCity stays null and cityCode blank, so initData skips
        // both network requests.
        if (cities != null && cities.size() > 0) {
            searchCity = cities.get(0);
            if(searchCity != null){
                cityCode = searchCity.getProvince();
            }
        }

        // Only cached data is used here; when none is stored, initData is not called.
        weatherSet = WeatherStorage.getLocationCityById(getContext(), cityId);
        if(weatherSet != null)initData(weatherSet);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // On recreation the cached view is detached from its old parent first, since a View with a
        // parent cannot be added to another container.
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.fragment_aqi,container, false);
        // Binding, preferences, theme and initUI run only on first inflation, so the bound fields
        // and adapters survive later calls.
        ButterKnife.bind(this, view);
        weatherPreferences = new WeatherPreferences(getContext());
        themeUtils = new ThemeResources(getContext());
        initUI();
        return view;
    }
}
