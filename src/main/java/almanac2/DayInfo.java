/*
 * Serializable holder for one day's almanac data, exposed both as public fields and through getter
 * and setter pairs. Of all these values, AlmanacDao.queryDays fills only dayCode, and every other
 * field stays null until some caller sets it. Four reserved setters accept a value and drop it, so
 * nothing can be read back from them.
 */
package almanac2;

import java.io.Serializable;

/**
 * 日期信息
 */
public class DayInfo implements Serializable{
	/** 自动编号 */
	public String autoCode;
	/** 日期描述 */
	public String solarDate;
	/** 农历 */
	public String lunarDate;
	/** 吉凶象征 */
	public String auspicious;
	/** 纳音五行 */
	public String wuXing;
	/** 吉凶 */
	public String jixiong;
	/** 解释 */
	public String explanation;
	/** 日干支 */
	public String dayGz;
	/** 冲煞 */
	public String chongSha;
	/** 彭祖 */
	public String pengzu;
	/** 宜 */
	public String yi;
	/** 忌 */
	public String ji;
	/** 星宿 */
	public String star;
	/** 日期编码，格式为 yyyyMMdd */
	public int dayCode;
	/**禳解建议*/
	public String advice;
	/**方位*/
	public String direction;
	/**
	 * Set and read as is by setCode and getCode; AlmanacDao neither reads nor writes it.
	 */
	public String code;
	/**干支*/
	public String ganzhi;
	/**节气*/
	public String solarTerm;
	/** 自动编号*/
	public void setAutoCode(String autoCode){
		this.autoCode = autoCode;
	}
	/** 宜*/
	public void setYi(String yi ){
		this.yi = yi;
	}
	/** 星宿 */
	public void setStar(String star ){
		this.star = star;
	}
	/** 日干支 */
	public void setDayGz(String dayGz ){
		this.dayGz = dayGz;
	}
	/** 吉凶 */
	public void setJixiong(String jixiong ){
		this.jixiong = jixiong;
	}
	/**纳音五行 */
	public void setWuXing(String wuXing ){
		this.wuXing = wuXing;
	}
	/** 以下四个设置方法不保存传入的值 */
	public void setReservedA(String reservedA ){
	}
	public void setReservedB(String reservedB ){
	}
	public void setReservedC(String reservedC ){
	}
	public void setReservedD(String reservedD ){
	}
	
	public void setAuspicious(String auspicious) {
		this.auspicious = auspicious;
	}
	
	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}
	public void setGanzhi(String ganzhi) {
		this.ganzhi = ganzhi;
	}

	public void setJi(String ji ){
		this.ji = ji;
	}
	/**
	 * queryDays passes the index table's day value, a yyyyMMdd integer such as 20240305, only
	 * after checking that the day exists in its month.
	 */
	public void setDayCode(int dayCode){
		this.dayCode = dayCode;
	}
	public void setChongSha(String chongSha){
		this.chongSha = chongSha;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setAdvice(String advice) {
		this.advice = advice;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public void setSolarTerm(String solarTerm) {
		this.solarTerm = solarTerm;
	}

	/**
	 * String getters return null for any field that was never set, the default for object fields.
	 */
	public String getAutoCode() {
		return autoCode;
	}
	public String getYi(){
		return yi;
	}
	public String getStar(){
		return star;
	}
	public String getDayGz(){
		return dayGz;
	}
	public String getJixiong(){
		return jixiong;
	}
	
	public String getWuXing(){
		return wuXing;
	}
	public String getAuspicious(){
		return auspicious;
	}
	public String getExplanation(){
		return explanation;
	}
	public String getGanzhi(){
		return ganzhi;
	}
	public String getJi(){
		return ji;
	}
	/**
	 * Returns 0 for an object that never received a code, the int default.
	 */
	public int getDayCode(){
		return dayCode;
	}
	public String getChongSha() {
		return chongSha;
	}
	public String getCode() {
		return code;
	}
	public String getAdvice() {
		return advice;
	}
	public String getDirection() {
		return direction;
	}
	public String getSolarTerm() {
		return solarTerm;
	}
	

	public String getSolarDate() {
		return solarDate;
	}

	public void setSolarDate(String solarDate) {
		this.solarDate = solarDate;
	}

	public String getLunarDate() {
		return lunarDate;
	}

	public void setLunarDate(String lunarDate) {
		this.lunarDate = lunarDate;
	}

	public String getPengzu() {
		return pengzu;
	}
	public void setPengzu(String pengzu) {
		this.pengzu = pengzu;
	}

}
