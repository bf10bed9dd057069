/*
 * Finds the device's current city with the AMap location client and reports the outcome to a
 * Handler. startLocation registers a listener that, on the first fix with both city and province,
 * starts one background thread. That thread normalizes the names and resolves a city ID from the
 * local city database or else a remote lookup. It then stores the result in LocationPreferences
 * and posts a message: what 1 means a new city was saved, 3 means the located city equals the
 * stored one, and 2 means failure. Failed or incomplete fixes are counted, and the sixth one ends
 * the attempt with message 2.
 */
package app.weather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.List;

import org.json.JSONObject;

import app.citydb.CityDao;
import app.util.AesCipher;
import app.util.AppUtils;
import app.util.FileUtil;
import app.util.HttpHelper;
import app.util.NetworkChecker;
import app.util.StringUtils;
import settings.LocationPreferences;

public class CityLocator {
	/**
	 * 高德定位
	 */
	private AMapLocationClient locationClient = null;
	//定位回调监听
	private AMapLocationListener locationListener;
	//声明AMapLocationClientOption对象  
	private AMapLocationClientOption locationOption = null;
	/**
	 * Display name for the located place. Once a city ID is found it is chosen from the AOI name,
	 * street, district or city, in that order of preference.
	 */
	private String cityName;//城市名称
	/**
	 * Taken from the first local database match's cityName field, or else from the server's cityId
	 * field.
	 */
	private String cityId;
	/**
	 * Keeps the city exactly as the fix reported it, while city has "市" stripped before lookup.
	 */
	private String cityAlias;//城市别名
	private String street;//街道 
	private String aoiName; //AOI名称 
	private String poiName;//POI名称 
	private String address;//详细地址          
	private String province;// 省
	private String city;// 市
	/**
	 * Written directly rather than through a setter; "即墨区" is changed to "即墨市" for both lookups
	 * and changed back before it is saved.
	 */
	private String district;// 区
	private float longitude;//经度    
	private float latitude;//纬度

	private boolean locationSuccess;
	/**
	 * Receives every result message, sent from the location callback or from the lookup thread.
	 */
	private final Handler handler;
	/*
	* 定位重试次数
	*/
	private int retryCount = 0;
	/*
	* 查询线程是否已启动
	*/
	private boolean lookupRunning = false;
	
	/**
	 * Keeps the handler to which all results are posted.
	 */
	public CityLocator(Context context, Handler handler) {
		this.handler = handler;
	}


	/**
	 * 是否定位成功
	 *
	 * @param value 定位成功的标志
	 */
	private void setLocationSuccess(boolean value) {

		this.locationSuccess = value;

	}


	/**
	 * 获取城市别名
	 *
	 * @return 城市别名
	 */
	public String getCityAlias() {
		return cityAlias;
	}

	/**
	 * 设置城市别名
	 *
	 * @param value 城市别名
	 */
	private void setCityAlias(String value) {

		this.cityAlias = value;

	}

	/**
	 * 获取城市ID
	 *
	 * @return 城市ID
	 */
	private String getCityId() {
		return cityId;
	}

	/**
	 * 设置城市ID
	 *
	 * @param value
	 */
	private void setCityId(String value) {
		this.cityId = value;

	}

	/**
	 * 获取城市名称
	 *
	 * @return 城市名称（包含地级市、区）
	 */
	public String getCityName() {
		return cityName;
	}

	/**
	 * 设置城市名称
	 *
	 * @param value 城市名称（包含地级市、区）
	 */
	private void setCityName(String value) {

		this.cityName = value;

	}

	/**
	 * 获取地级市
	 *
	 * @return 地级市
	 */
	public String getCity() {
		return city;
	}

	/**
	 * 设置地级市
	 *
	 * @param value 地级市
	 */
	private void setCity(String value) {

		this.city = value;

	}

	/**
	 * 获取省份
	 *
	 * @return 省份
	 */
	public String getProvince() {
		return province;
	}

	/**
	 * 设置省份
	 *
	 * @param value 省份
	 */
	private void setProvince(String value) {

		this.province = value;

	}

	/**
	 * 获取街道信息
	 *
	 * @return 街道
	 */
	public String getStreet() {
		return street;
	}

	/**
	 * 设置街道
	 *
	 * @param value 街道
	 */
	private void setStreet(String value) {

		this.street = value;

	}

	/**
	 * 获取AOI名称
	 *
	 * @return AOI名称
	 */
	public String getAoiName() {
		return aoiName;
	}

	/**
	 * 设置AOI名称
	 *
	 * @param value AOI名称
	 */
	private void setAoiName(String value) {

		this.aoiName = value;

	}

	/**
	 * 获取POI名称
	 *
	 * @return POI名称
	 */
	public String getPoiName() {
		return poiName;
	}

	/**
	 * 设置POI名称
	 *
	 * @param value POI名称
	 */
	private void setPoiName(String value) {

		this.poiName = value;

	}

	/**
	 * 获取详细地址
	 *
	 * @return 详细地址
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * 设置详细地址
	 *
	 * @param value（详细地址）
	 */
	private void setAddress(String value) {

		this.address = value;

	}


	/**
	 * 获取经度
	 *
	 * @return 经度
	 */
	public float getLongitude() {
		return longitude;
	}

	/**
	 * 设置经度
	 *
	 * @param value
	 */
	private void setLongitude(float value) {

		this.longitude = value;

	}

	/**
	 * 获取纬度
	 *
	 * @return 纬度
	 */
	public float getLatitude() {
		return latitude;
	}

	/**
	 * 设置纬度
	 *
	 * @param value
	 */
	private void setLatitude(float value) {

		this.latitude = value;

	}


	/**
	 * 开始高德定位
	 */
	public void startLocation(Context context) {

		//如果网络不可用
		if (!NetworkChecker.isNetworkAvailable(context)) {
			// Without a network nothing starts and no message is posted, so the handler hears
			// nothing about this call.
			return;
		}
		// Both start fresh on each call. retryCount counts failed or incomplete fixes across
		// callbacks, and lookupRunning turns later callbacks into no-ops once a lookup thread has
		// started.
		retryCount = 0;
		lookupRunning = false;
		//定位回调
		locationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				// After the first complete fix the lookup thread owns the result, so fixes that
				// keep arriving every 2 seconds are ignored until stopLocation ends updates.
				if (lookupRunning) {
					return;
				}
				if (amapLocation != null) {
					if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
						setLocationSuccess(true);

						// Every field of the fix is copied before city and province are checked,
						// so a later retry overwrites them.
						district = amapLocation.getDistrict();
						setCity(amapLocation.getCity());
						setCityAlias(amapLocation.getCity());
						setProvince(amapLocation.getProvince());
						setStreet(amapLocation.getStreet());//街道
						setAoiName(amapLocation.getAoiName());//AOI名称
						setPoiName(amapLocation.getPoiName());//POI名称
						setAddress(amapLocation.getAddress());//详细地址
						setLongitude((float) amapLocation.getLongitude());
						setLatitude((float) amapLocation.getLatitude());

						// A fix without a city or province sends nothing and adds to the same
						// retryCount as failed fixes; when the count passes 5, message 2 is sent
						// and updates stop.
						if (StringUtils.isBlank(getCity()) || StringUtils.isBlank(getProvince())) {
							retryCount++;
							if (retryCount > 5) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
								stopLocation();
							}
							return;
						}
						//针对特殊城市
						if (!StringUtils.isBlank(district) && district.equals("即墨区")) {
							// Renamed for the local and remote lookups, and switched back before
							// saving.
							district = "即墨市";
						}
						// Set before the thread starts, so fixes delivered meanwhile return at the
						// guard above and only one lookup runs per startLocation.
						lookupRunning = true;
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// Removes "省" and then "市" from the province, e.g. "山东省"
									// becomes "山东" and "北京市" becomes "北京". replace drops every
									// occurrence, not only a suffix.
									if (getProvince() != null && getProvince().contains("省")) {
										setProvince(getProvince().replace("省", ""));
									}
									if (getProvince() != null && getProvince().contains("市")) {
										setProvince(getProvince().replace("市", ""));
									}
									// Only city is stripped. The local query below receives
									// cityAlias, which still holds the unstripped name, while the
									// server request receives the stripped city.
									if (getCity() != null && getCity().contains("市")) {
										setCity(getCity().replace("市", ""));
									
									}
									//先查询我们自己的数据库
									List<CityEntry> candidates = new CityDao().queryByProvinceAndName(context, getProvince(), getCityAlias(), district);

									//数据库中能搜到，直接赋值城市ID
									if (candidates != null && candidates.size() > 0) {
										// The first candidate's cityName field is used as the city
										// ID.
										setCityId(candidates.get(0).getCityName());
										
									}

									//数据库中搜索不到城市信息，再查询服务端
									if (StringUtils.isBlank(getCityId())) {
										// Stays empty when a proxy is enabled, so no request is
										// made, the ID stays blank and the result is message 2.
										String highResponse = "";
										if (AppUtils.isProxyEnabled(context) == false) {
											// The base URL is decrypted with FileUtil.key, and
											// district, city and province are appended as query
											// parameters.
											highResponse = HttpHelper.fetch(AesCipher.decrypt("RDGRW8sggmDtVEa7AuaItCH8yJxAxOEvLew6H-Q5s7-xmVnFJ4FB5UyAfmOFZ4Y5DMPlWE-LaHBxS76y7OcYow", FileUtil.key) + "district=" + district + "&city=" + getCity() + "&province=" + getProvince());
										}

										if (!StringUtils.isBlank(highResponse)) {
											// A response that is not JSON throws here and ends in
											// the catch, which posts message 2.
											JSONObject json = new JSONObject(highResponse);
											String highMsg = json.optString("msg");
											// Only msg "OK" sets the ID. A missing cityId stays
											// blank and so counts as not found below.
											if ("OK".equals(highMsg)) {
												JSONObject highData = json.getJSONObject("data");
												setCityId(highData.optString("cityId", ""));
												// A name set here is always replaced below, because
												// a found ID leads to the display-name choice.
												setCityName(highData.optString("name", ""));
											}
										}
									}

									// From here on a city ID exists, whichever source supplied it.
									if (!StringUtils.isBlank(getCityId())) {
										//定位后所在的城市
										if (!StringUtils.isBlank(district) && district.equals("即墨市")) {
											district = "即墨区";
										}
										// Picks the district if present, else the city; an AOI
										// name, or failing that a street, then overrides it. E.g.
										// district "即墨区" with no AOI and a non-blank street gives
										// the street.
										if (!StringUtils.isBlank(district)) {
											setCityName(district);
										} else {
											setCityName(getCity());
										}
										if (!StringUtils.isBlank(getAoiName())) {
											setCityName(getAoiName());
										} else if (!StringUtils.isBlank(getStreet())) {
											setCityName(getStreet());
										}
										LocationPreferences locationPreferences = new LocationPreferences(context);
										//定位城市和已保存的城市一样
										if (locationPreferences.getCityId().equals(getCityId())) {
											locationPreferences.setCityId(getCityId());
											locationPreferences.setCityCn(getCityName());
											locationPreferences.setLatitude(getLatitude());
											locationPreferences.setLongitude(getLongitude());
											locationPreferences.setProvince(getProvince());
											locationPreferences.setCity(getCityAlias());
											locationPreferences.setDistrict(district);
											locationPreferences.setStreet(getStreet());
											locationPreferences.setAoiName(getAoiName());
											locationPreferences.setPoiName(getPoiName());
											locationPreferences.setAddress(getAddress());
											Bundle bundle = new Bundle();
											bundle.putString("cityid", getCityId());
											bundle.putBoolean("isLocation", true);
											Message newMessage = new Message();
											newMessage.setData(bundle);
											newMessage.what = 3;
											handler.sendMessage(newMessage);
											//停止定位
											stopLocation();
											return;
										} else {
											// Read before the overwrite so the message can carry
											// the previous ID as oldCity. hasLocation is false
											// only when that ID was "0".
											String oldCityId = locationPreferences.getCityId();
											Bundle bundle = new Bundle();
											if (!locationPreferences.getCityId().equals("0")) {
												bundle.putBoolean("hasLocation", true);
											} else {
												bundle.putBoolean("hasLocation", false);
											}
											locationPreferences.setCityId(getCityId());
											locationPreferences.setCityCn(getCityName());
											locationPreferences.setLatitude(getLatitude());
											locationPreferences.setLongitude(getLongitude());
											locationPreferences.setProvince(getProvince());
											locationPreferences.setCity(getCityAlias());
											locationPreferences.setDistrict(district);
											locationPreferences.setStreet(getStreet());
											locationPreferences.setAoiName(getAoiName());
											locationPreferences.setPoiName(getPoiName());
											locationPreferences.setAddress(getAddress());
											//查询成功
											Message newMessage = Message.obtain();
											bundle.putString("cityid", getCityId());
											bundle.putString("oldCity", oldCityId);
											bundle.putString("city", getCityName());
											bundle.putBoolean("isLocation", true);
											newMessage.setData(bundle);
											// Message 1 carries cityid, oldCity, city (the display
											// name), hasLocation and isLocation.
											newMessage.what = 1;
											handler.sendMessage(newMessage);
										}

									} else {
										//查询失败
										Message newMessage = new Message();
										newMessage.what = 2;
										handler.sendMessage(newMessage);
									}
								} catch (Exception e) {
									//查询失败
									Message newMessage = new Message();
									// Any exception from the lookup, the parsing or the preference
									// writes is reported as message 2.
									newMessage.what = 2;
									handler.sendMessage(newMessage);
								}

								// Reached after message 1 or 2; the equal-city path has already
								// stopped and returned.
								stopLocation();
							}
						}).start();


					} else {
						//定位失败
						retryCount++;
						// Failed fixes and incomplete fixes add to one shared count, so any mix of
						// them ends the attempt on the sixth.
						if (retryCount > 5) {
							setLocationSuccess(true);
							Message newMessage = new Message();
							newMessage.what = 2;
							handler.sendMessage(newMessage);
							stopLocation();
						}
					}
				} else {
					// A null fix is counted like a failed one.
					retryCount++;
					if (retryCount > 5) {
						//定位失败
						setLocationSuccess(true);
						Message newMessage = new Message();
						newMessage.what = 2;
						handler.sendMessage(newMessage);
						stopLocation();
					}
				}
			}
		};
		//初始化定位  
		try {
			// An error while creating or starting the client is only logged, and no message is
			// posted.
			locationClient = new AMapLocationClient(context);
			//设置定位回调监听
			locationClient.setLocationListener(locationListener);

			//初始化定位参数
			locationOption = new AMapLocationClientOption();
			//设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置定位时间间隔
			locationOption.setInterval(2000);
			//给定位客户端对象设置定位参数
			locationClient.setLocationOption(locationOption);

			//启动定位
			locationClient.startLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		// Guards the case where startLocation returned early or the client failed to construct.
		// The client is destroyed here, so a new attempt must call startLocation, which builds a
		// fresh one.
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
	}

}
