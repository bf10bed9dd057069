/*
 * Serializable holder for one two-hour period of a day, with public fields and getter and setter
 * pairs. AlmanacDao.getHours fills only yi, ji and clash, the last from the shichen table's sc
 * column. Every other field stays null until a caller sets it.
 */
package almanac2;

import java.io.Serializable;

/**
 * 时辰信息实体类
 */
public class HourInfo implements Serializable{
	/** 中文名称 */
	public String branchName;
	/** 起始时间 */
	public String startTime;
	/** 终止时间 */
	public String endTime;
	/** 喜神方向 */
	public String joyDirection;
	/** 幸运方向 */
	public String luckyDirection;
	/** 宜 */
	public String yi;
	/** 忌 */
	public String ji;
	/** 财神方向 */
	public String wealthDirection;
	/** 福神方向 */
	public String fortuneDirection;
	/** 冲 */
	public String clash;
	/** 解释 */
	public String prose;
	/** 时辰名称 */
	public String ancientHour; 

	/**
	 * Getters return the stored reference as is, or null when the field was never set.
	 */
	public String getStartTime() {
		return startTime;
	}

	public String getJoyDirection() {
		return joyDirection;
	}

	public String getBranchName() {
		return branchName;
	}

	public String getLuckyDirection() {
		return luckyDirection;
	}

	public String getJi() {
		return ji;
	}

	public String getWealthDirection() {
		return wealthDirection;
	}

	public String getFortuneDirection() {
		return fortuneDirection;
	}

	public String getClash() {
		return clash;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getAncientHour() {
		return ancientHour;
	}

	public String getYi() {
		return yi;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setJoyDirection(String joyDirection) {
		this.joyDirection = joyDirection;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public void setLuckyDirection(String luckyDirection) {
		this.luckyDirection = luckyDirection;
	}

	public void setJi(String ji) {
		this.ji = ji;
	}

	public void setWealthDirection(String wealthDirection) {
		this.wealthDirection = wealthDirection;
	}

	public void setFortuneDirection(String fortuneDirection) {
		this.fortuneDirection = fortuneDirection;
	}

	/**
	 * getHours passes the sc column value here.
	 */
	public void setClash(String clash) {
		this.clash = clash;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setAncientHour(String ancientHour) {
		this.ancientHour = ancientHour;
	}

	/**
	 * getHours passes the shichen row's yi value here and the ji value to setJi.
	 */
	public void setYi(String yi) {
		this.yi = yi;
	}

	public String getProse() {
		return prose;
	}

	public void setProse(String prose) {
		this.prose = prose;
	}
	
	
}
