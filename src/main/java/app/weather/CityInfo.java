/*
 * Holds a province code and name plus a city name and code, each a plain string that is set and
 * read through its own accessor without checks.
 */
package app.weather;

public class CityInfo {
	private String provinceCode;
	private String provinceName;
	private String cityName;
	private String cityCode;

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setProvinceCode(String value) {
		provinceCode = value;
	}

	public void setProvinceName(String value) {
		provinceName = value;
	}

	public void setCityName(String value) {
		cityName = value;
	}

	public void setCityCode(String value) {
		cityCode = value;
	}
}
