/*
 * A plain holder with two sets of values. One set is an event's title, start and end times,
 * completion flag and priority. The other is the photo or day-header entry described further down.
 * Getters and setters read and write fields directly and do no validation. Completion defaults to
 * false and priority to 0 until they are set.
 */
package app.weather;

public class EventRecord
{
	private String title;
	/**
	 * Plain long values are stored as given. Nothing here converts them or checks that the start
	 * comes before the end.
	 */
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


	// A watermark photo (type 2562: path, name, time = file name in millis) or the header of its
	// day (type 2561: date), both tagged with the day's group id; selected while editing.
	private String path;
	private String name;
	private long time;
	/**
	 * Distinguishes the two entry kinds. Nothing in this class enforces that only 2561 or 2562 is
	 * stored.
	 */
	private int type;
	private long date;
	private long groupId;
	/**
	 * False until setSelected is called. The flag is only stored here.
	 */
	private boolean selected;

	public String getPath() {
		return this.path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getTime() {
		return this.time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getType() {
		return this.type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getDate() {
		return this.date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public long getGroupId() {
		return this.groupId;
	}
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
	public boolean isSelected() {
		return this.selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
