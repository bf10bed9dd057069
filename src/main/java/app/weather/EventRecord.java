package app.weather;

/**
 * Simple event data holder. The completed flag defaults to false, and the priority defaults to 0.
 */
public class EventRecord
{
	private String title;
	private long startTime;
	private long endTime;
	private boolean aboutCompleted = false;
	private int aboutPriority;

	public long getEndTime()
	{
		return this.endTime;
	}
	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	public long getStartTime()
	{
		return this.startTime;
	}
	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public String getTitle()
	{
		return this.title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * This method stores nothing; no getter reads the value back.
	 */
	public void setAlarmTime(long alarmTime) {
	}

	public void setNote(String note) {
	}

	/**
	 * 获取是否完成
	 */
	public boolean isCompleted() {
		return this.aboutCompleted;
	}

	/**
	 * 设置是否完成
	 *
	 * @param completed 是否完成
	 */
	public void setCompleted(boolean completed)
	{
		this.aboutCompleted = completed;
	}

	/**
	 * 获取优先级
	 */
	public int getPriority()
	{
		return this.aboutPriority;
	}

	/**
	 * 设置优先级
	 *
	 * @param priority 优先级
	 */
	public void setPriority(int priority)
	{
		this.aboutPriority = priority;
	}

}
