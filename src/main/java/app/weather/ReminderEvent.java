package app.weather;

import java.io.Serializable;
import java.util.Calendar;

public class ReminderEvent implements Serializable {

	/**
	 * A fixed ID keeps stored objects readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -2806664549870279559L;

	/**
	 * 提醒事件的名称
	 */
	private String time;

	/**
	 * 提醒事件简介
	 */
	public String title;

	/**
	 * 提醒事件预定时间
	 */
	private Calendar alarmTime;

	/**
	 * 完成标志
	 */
	private boolean done = false;

	/**
	 * 获取提醒时间
	 * @return 提醒时间
	 */
	public Calendar getTime() {
		// Returns alarmTime, not the String field named time.
		return alarmTime;
	}

	/**
	 * 获取提醒内容名称
	 * @return 提醒名称
	 */
	public String getTitle() {
		// Returns the field named time, which setName writes. The title field is written only by
		// setNote and never read back.
		return time;
	}

	/**
	 * 是否完成
	 * @return 是否完成标志
	 */
	public boolean isDone() {
		return done;
	}

	/**
	 * 设置提醒时间
	 * @param time 提醒时间
	 */
	public void setAlarmTime(Calendar time) {
		this.alarmTime = time;
	}



	/**
	 * 设置提醒完成状态
	 * @param done 提醒完成状态
	 */
	public void setDone(boolean done) {
		this.done = done;
	}

	/**
	 * 设置提醒内容名称
	 * @param name 提醒内容名称
	 */
	public void setName(String name) {
		this.time = name;
	}

	/**
	 * 设置提醒内容简介
	 * @param note 提醒内容简介
	 */
	public void setNote(String note) {
		this.title = note;
	}

}
