/*
 * Serializable holder for a saved entry's category, name, tags, content and color.
 */
package app.weather;

import java.io.Serializable;

public class SavedItem implements Serializable
{
	private static final long serialVersionUID = -2806664543770219559L;
	public int category;
	public String name;
	public String tags;
	public String content;
	public int color;
}
