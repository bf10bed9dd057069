/*
 * Plain holder for a reminder's kind code, label and detail text.
 */
package app.weather;

public class Reminder
{
	public int          kind;
	public String label;
	public String detail;
}
