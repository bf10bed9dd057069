/*
 * Finds the device's city with the AMap location SDK, turns it into a city id, stores the location
 * in LocationPreferences and reports the outcome to the caller's Handler. locate shows a wait
 * dialog and starts periodic fixes. It also starts a thread that checks for a timeout after 10 s.
 * The listener counts failed fixes, or on the first usable fix stops locating and hands the work
 * to a worker thread. The worker normalises the names, queries CityDao, falls back to an HTTP
 * lookup and saves the result. Message.what is 2 on failure, 1 when the found city id differs from
 * the stored one, and 3 when it matches.
 */
package app.weather;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.citydb.CityDao;
import app.util.AesCipher;
import app.util.AppUtils;
import app.util.FileUtil;
import app.util.DialogFactory;
import app.util.HttpHelper;
import app.util.NetworkChecker;
import app.util.StringUtils;
import settings.LocationPreferences;

/**
 * 高德定位：定位成功后查找城市ID并保存位置信息，结果通过Handler通知。
 */
public class CityLocator2 {
    /**
     * Set on any fix with error code 0, even one that lacks a city, and after the sixth failed
     * fix. The timeout thread reports failure only while this is still false.
     */
    private boolean located = false;// 是否已经定位的标识
    /**
     * Holds the success code sent as Message.what: 1 when the found city id differs from the
     * stored one, 3 when it is the same.
     */
    private int state;// 表示该用户本地的天气之前是否保存过
    /**
     * Copied from the latest usable fix. On the worker thread, province loses its 省 and 市 and city
     * loses its 市 before use.
     */
    private String province, city, district, street, aoiName, poiName, address;
    private float longitude, latitude;
    /**
     * Counts fixes that failed or came back without a city or province. The sixth such fix ends
     * locating with a failure message. Each locate call resets it to 0.
     */
    private int retryCount = 0;
    private Handler handler;
    private AMapLocationListener locationListener;
    private Dialog dialog;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption clientOption = null;
    /**
     * Keeps the city exactly as the SDK returned it, suffix included, because the local database
     * query uses this copy while city is stripped.
     */
    private String cityName = "";

    /**
     * 构造函数
     */
    public CityLocator2(Context context, Handler handler) {
        // Only the handler is kept; locate receives the context it needs.
        this.handler = handler;
    }

    /**
     * 开始定位
     *
     * @param context
     */
    public void locate(final Context context) {
        // 以下代码地址的定位
        if (dialog == null)
            dialog = DialogFactory.createDialog(context);
        // The dialog is created once and reused, so repeated locate calls show the same instance.
        dialog.show();
        // Resetting both guards lets locate run again after an earlier run ended in success,
        // failure or timeout.
        this.located = false;
        this.retryCount = 0;
        // 高德地图配置，初始化location
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Error code 0 means the SDK delivered a fix. Null or any other code goes to the
                // retry branch at the end of the listener.
                if (location != null && location.getErrorCode() == 0) {
                    located = true;
                    district = location.getDistrict();
                    // city and cityName start equal; only city has its 市 removed later.
                    city = cityName = location.getCity();
                    province = location.getProvince();
                    street = location.getStreet();
                    aoiName = location.getAoiName();
                    poiName = location.getPoiName();
                    address = location.getAddress();
                    // The SDK's double coordinates are narrowed to float before they are stored.
                    longitude = (float) location.getLongitude();
                    latitude = (float) location.getLatitude();

                    // A fix without a city or province counts toward the retry limit, but periodic
                    // locating continues until that limit is hit.
                    if (StringUtils.isBlank(city) || StringUtils.isBlank(province)) {
                        retryCount++;

                        // Since the counter starts at 0, the sixth blank fix makes this true.
                        // Locating is then stopped and the client destroyed before failure is
                        // reported.
                        if (retryCount > 5) {
                            locationClient.stopLocation();
                            locationClient.onDestroy();
                            if (dialog != null)
                                if (dialog.isShowing())
                                    dialog.dismiss();

                            Message message = new Message();
                            message.what = 2;// 定位失败
                            handler.sendMessage(message);
                        }

                    } else {
                        // Both the local query and the server query see 即墨市; it is turned back
                        // into 即墨区 just before saving.
                        if (!StringUtils.isBlank(district) && district.equals("即墨区"))
                            district = "即墨市";

                        // The database and HTTP work runs off the callback thread. Locating is
                        // stopped before it starts, so later fixes do not start further lookups.
                        locationClient.stopLocation();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // With no network, failure is reported and the client is torn
                                    // down here, returning before the shared stop at the end of
                                    // run.
                                    if (!NetworkChecker.isNetworkAvailable(context)) {
                                        if (dialog != null && dialog.isShowing())
                                            dialog.dismiss();
                                        Message message = new Message();
                                        message.what = 2;// 定位失败
                                        handler.sendMessage(message);
                                        locationClient.stopLocation();
                                        locationClient.onDestroy();
                                        return;
                                    }

                                    // replace removes every occurrence, so 山东省 becomes 山东 and 北京市
                                    // becomes 北京.
                                    if (province.contains("省"))
                                        province = province.replace("省", "");
                                    if (province.contains("市"))
                                        province = province.replace("市", "");
                                    // Only city is stripped: 青岛市 becomes 青岛 while cityName keeps
                                    // 青岛市.
                                    if (city.contains("市"))
                                        city = city.replace("市", "");

                                    String cityId = "";
                                    final CityDao dao = new CityDao();
                                    // The query combines the stripped province, the unstripped
                                    // cityName and the possibly rewritten district.
                                    List<CityEntry> rows = dao.queryByProvinceAndName(context, province, cityName, district);

                                    if (rows != null && rows.size() > 0) {
                                        // The first matching row wins, and its getCityName value
                                        // is used as the city id.
                                        cityId = rows.get(0).getCityName();
                                    }

                                    // 如果本地没有找到,尝试从服务端获取
                                    if (StringUtils.isBlank(cityId)) {
                                        // The endpoint is stored encrypted and decrypted with
                                        // FileUtil.key. The query parameters are appended to
                                        // the decrypted text.
                                        String url = "RDGRW8sggmDtVEa7AuaItCH8yJxAxOEvLew6H-Q5s7-xmVnFJ4FB5UyAfmOFZ4Y5DMPlWE-LaHBxS76y7OcYow";
                                        String body = "";
                                        // With a proxy enabled the request is skipped, body stays
                                        // empty, cityId stays blank and the run ends in the
                                        // failure branch.
                                        if (!AppUtils.isProxyEnabled(context)) {
                                            url = AesCipher.decrypt(url, FileUtil.key);

                                            // The values are appended as they stand after
                                            // stripping and the district rewrite, e.g.
                                            // district=即墨市&city=青岛&province=山东.
                                            url = url + "district=" + district + "&city=" + city + "&province="
                                                    + province;
                                            body = HttpHelper.fetch(url);
                                        }
                                        if (!StringUtils.isBlank(body)) {
                                            JSONObject jsonObject = new JSONObject(body);
                                            String msg = jsonObject.optString("msg");
                                            // Only a msg of exactly OK is accepted; any other
                                            // reply leaves cityId blank.
                                            if ("OK".equals(msg)) {
                                                JSONObject data = jsonObject.getJSONObject("data");
                                                // A missing cityId stays blank, so it counts as
                                                // not found.
                                                cityId = data.optString("cityId", "");
                                                data.optString("name", "");
                                            }
                                        }
                                    }

                                    if (!StringUtils.isBlank(cityId)) {
                                        String addr = "";
                                        LocationPreferences preferences = new LocationPreferences(context);

                                        String storedCityId = preferences.getCityId();
                                        // The stored id is read before setCityId overwrites it,
                                        // which is what lets state tell a new city (1) from the
                                        // same one (3).
                                        boolean sameCity = storedCityId.equals(cityId);
                                        if (!sameCity) {
                                            state = 1;
                                        } else {
                                            state = 3;
                                        }
                                        if (!StringUtils.isBlank(district) && district.equals("即墨市"))
                                            district = "即墨区";

                                        // The saved label ends up as aoiName if present, else
                                        // street, else district, else city. For example, a blank
                                        // aoiName with street 香港中路 saves 香港中路.
                                        addr = !StringUtils.isBlank(district) ? district : city;

                                        preferences.setCityId(cityId);
                                        if (!StringUtils.isBlank(aoiName))
                                            addr = aoiName;
                                        else if (!StringUtils.isBlank(street))
                                            addr = street;
                                        // The short label goes to setCityCn, while the full
                                        // address is stored separately through setAddress.
                                        preferences.setCityCn(addr);
                                        preferences.setLatitude(latitude);
                                        preferences.setLongitude(longitude);
                                        preferences.setCity(city);
                                        preferences.setDistrict(district);
                                        preferences.setStreet(street);
                                        preferences.setAoiName(aoiName);
                                        preferences.setPoiName(poiName);
                                        preferences.setAddress(address);
                                        // The dialog is dismissed before the handler receives the
                                        // result.
                                        if (dialog != null && dialog.isShowing())
                                            dialog.dismiss();
                                        Message message = new Message();
                                        message.what = state;
                                        handler.sendMessage(message);
                                    } else {
                                        // No id from either the database or the server counts as a
                                        // failure.
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        Message message = new Message();
                                        message.what = 2;// 定位失败
                                        handler.sendMessage(message);
                                    }
                                } catch (JSONException e) {
                                    // A malformed server reply, or one without a data object,
                                    // makes getJSONObject or the parser throw and ends in the same
                                    // failure message.
                                    e.printStackTrace();
                                    if (dialog != null)
                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    Message message = new Message();
                                    message.what = 2;// 定位失败
                                    handler.sendMessage(message);
                                } catch (IOException e) {
                                    // An IOException from the lookups also reports failure.
                                    e.printStackTrace();
                                    if (dialog != null)
                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    Message message = new Message();
                                    message.what = 2;// 定位失败
                                    handler.sendMessage(message);
                                }
                                // Runs after success or after a caught exception, so the client is
                                // destroyed once the lookup ends. Only the no-network path returns
                                // before reaching this.
                                locationClient.stopLocation();
                                locationClient.onDestroy();
                            }
                        }).start();
                    }
                } else {
                    // Fixes with a non-zero error code share the same counter as blank fixes.
                    retryCount++;
                    if (retryCount > 5) {
                        if (dialog != null)
                            if (dialog.isShowing())
                                dialog.dismiss();
                        Message message = new Message();
                        message.what = 2;// 定位失败
                        handler.sendMessage(message);
                        // Together with the dismissed dialog, this keeps the timeout thread from
                        // sending a second failure message for this run.
                        located = true;

                        locationClient.stopLocation();
                        locationClient.onDestroy();
                    }
                }
            }
        };
        // If building or starting the client throws, only the stack trace is printed. The timeout
        // thread then reports failure, because located stays false and the dialog is still
        // showing.
        try {
            // The client is kept in a field so that the listener, the worker and the timeout
            // thread can each stop and destroy it. With a 2000 ms interval, the listener keeps
            // being called until one of them stops it.
            locationClient = new AMapLocationClient(context);
            // 设置定位回调监听
            locationClient.setLocationListener(locationListener);
            // 初始化AMapLocationClientOption对象
            clientOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            // 设置定位间隔
            clientOption.setInterval(2000);

            // 设置定位参数
            locationClient.setLocationOption(clientOption);
            // 启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //过10s提示超时
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 10 s in a single sleep. An interrupt only cuts the wait short, and the
                    // timeout check still runs.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //超时了
                if (!located) {
                    // Failure is sent only while the dialog still shows, so a run that another
                    // path already dismissed gets no extra message.
                    if (dialog != null)
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            Message message = new Message();
                            message.what = 2;// 定位失败
                            handler.sendMessage(message);
                        }
                    // The field is still null here if the constructor threw on the first locate
                    // call.
                    if (locationClient != null) {
                        locationClient.stopLocation();
                        locationClient.onDestroy();
                    }
                }
            }
        }).start();
    }
}
