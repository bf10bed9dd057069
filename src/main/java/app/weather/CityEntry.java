package app.weather;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * One row of city data. CityLocator takes getCityName of the first match as a city ID.
 */
public class CityEntry {

	private String cityName; //城市名称
	private String pinyin;//拼音
	private String name;//名称
	private String zipCode; //邮编
	private String province; //省份
	private String shortName; //别名
	private String region; //地域


	/**
	 * 获取省份
	 * @return 省份
	 */
	public String getProvince() {
		return province;
	}

	/**
	 * 获取城市名称
	 * @return 城市名称
	 */
	public String getCityName() {
		return cityName;
	}

	/**
	 * 获取城市拼音
	 * @return 城市拼音
	 */
	public String getPinyin() {
		return pinyin;
	}


	/**
	 * 获取名称
	 * @return 名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 获取地域
	 * @return 地域
	 */
	public String getRegion() {
		return region;
	}


	/**
	 * 获取城市别名
	 * @return 城市别名
	 */
	public String getShortName() {
		return shortName;
	}

	/**
	 * 获取邮编
	 * @return 城市邮编
	 */
	public String getZipCode() {
		return zipCode;
	}

	/**
	 * 获取首字母的大写字符
	 * @return 名称首字母；以“定”或“热”开头时返回名称本身，其余情况为#
	 */
	public String getInitial() {
		if (TextUtils.isEmpty(name)){
			return "#";
		}

		String initial = name.substring(0, 1);//获取首字符
		// A Latin first letter is uppercased, so "beijing" gives "B".
		if (Pattern.compile("[a-zA-Z]").matcher(initial).matches()) {
			return initial.toUpperCase();
		} else if (TextUtils.equals(initial, "定") || TextUtils.equals(initial, "热")) {
			// A name starting with "定" or "热" returns the whole name, so each such name becomes
			// its own index key. Every other first character, Chinese included, gives "#".
			return name;
		} else {
			return "#";
		}
	}

	/**
	 * 设置省份
	 * @param province
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * 设置城市名称
	 * @param cityName
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * 设置城市拼音
	 * @param pinyin
	 */
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	/**
	 * 设置名称
	 * @param name 名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置城市地域
	 * @param region
	 */
	public void setRegion(String region) {
		this.region = region;
	}


	/**
	 * 设置城市别名
	 * @param shortName 城市别名
	 */
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	/**
	 * 设置城市邮编
	 * @param zipCode 城市邮编
	 */
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public CityEntry() {

	}


	/**
	 * 赋值新创建的实例对象
	 */
	public CityEntry(String cityName, String pinyin, String name, String zipCode, String province, String region, String shortName) {
		// In the parameter list, region comes before shortName, the reverse of the field order.
		// Callers must pass them in parameter order.
		this.cityName = cityName;
		this.pinyin = pinyin;
		this.name = name;
		this.zipCode = zipCode;
		this.province = province;
		this.shortName = shortName;
		this.region=region;
	}

}
