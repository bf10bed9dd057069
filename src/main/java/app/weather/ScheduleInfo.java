package app.weather;

/**
 * One reminder record. setTimestamp and setParent accept values but store nothing.
 */
public class ScheduleInfo{
	private String title;
	
	private String subtitle;
	
	private String category;
	
	private String location;
	
	private String remark;
	
	/**
	 * Stays -1 until setNotifyId assigns an ID.
	 */
	private int notifyId =-1;
	
	
	/*
	* 日期时间
	*/
	private String time;
	
	/**
	 * 重复类型
	 */
	private int repeatType;
	
	/**
	 * 是否启用提醒
	 */
	private boolean enabled;

	/**
	 * 返回提醒标题
	 * @return 提醒标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 返回提醒内容
	 * @return 提醒内容
	 */
	public String getSubtitle() {
		return subtitle;
	}
	
	/**
	 * 返回提醒类别
	 * @return 类别
	 */
	public String getCategory(){
		return category;
	
	}
	
	/**
	 * 返回提醒发生地点
	 * @return 提醒地点
	 */
	public String getLocation(){
		return this.location;
	}
	
	/**
	 * 返回提醒描述
	 * @return 提醒描述
	 */
	public String getRemark() {
		return this.remark;
	}
	
	/**
	 * 返回提醒ID标志
	 * @return 提醒ID标示
	 */
	public int getNotifyId() {
		return notifyId;
	}

	/**
	 * 返回提醒时间字符串
	 * @return 提醒时间字符串
	 */
	public String getTime(){
		return time;
	}
	
	/**
	 * 返回提醒重复类型
	 * @return 提醒重复类型
	 */
	public int getRepeatType(){
		return repeatType;
	}
	
	/**
	 * 是否启动开关
	 * @return 是否有效
	 */
	public Boolean isEnabled() {
		// Boxes the primitive field, so the result is never null.
		return enabled;
	}

	/**
	 * 设置是否启动提醒
	 * @param enabled bool 是否有效
	 */
	public void setEnabled(Boolean enabled) {
		// Passing null throws NullPointerException on unboxing.
		this.enabled = enabled;
	}
	
	/**
	 * 设置提醒标题
	 * @param title 提醒标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * 设置提醒内容
	 * @param subtitle 提醒内容
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * 设置提醒类别
	 * @param category 提醒类别
	 */
	public void setCategory(String category){
		this.category = category;
	}
	
	/**
	 * 设置提醒发生地点
	 * @param location 提醒地点
	 */
	public void setLocation(String location){
		this.location = location ;
	}
	
	/**
	 * 设置提醒描述
	 * @param desc 提醒描述
	 */
	public void setRemark(String desc) {
		this.remark=desc;
	}
	
	/**
	 * 时间戳不保存
	 * @param timestamp 提醒时间戳
	 */
	public void setTimestamp(long timestamp) {
	}

	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}

	/**
	 * The parent is accepted and discarded.
	 */
	public void setParent(WeatherReport parent) {
	}
	
	/**
	 * 设置提醒时间字符串
	 * @param time 提醒时间字符串
	 */
	public void setTime(String time) {
		this.time=time;
	}
	
	/**
	 * 设置提醒重复类型
	 * @param repeatType 提醒重复类型
	 */
	public void setRepeatType(int repeatType) {
		this.repeatType=repeatType;
	}
}
