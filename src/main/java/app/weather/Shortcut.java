/*
 * Mutable shortcut entry with a title, subtitle, enabled flag and badge count. The badge starts at
 * 0 and the flag at false. Setters store values without checking them.
 */
package app.weather;

public class Shortcut
{
	private String title;
	private String subtitle;
	private boolean enabled;
	private int badgeCount = 0;

	public String getSubtitle()
	{
		return this.subtitle;
	}
	public String getTitle()
	{
		return this.title;
	}
	public int getBadgeCount()
	{
		return this.badgeCount;
	}
	public boolean isEnabled()
	{
		return this.enabled;
	}
	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public void setBadgeCount(int badgeCount)
	{
		this.badgeCount = badgeCount;
	}
}
