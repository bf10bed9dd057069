package app.skin;

/**
 * One skinnable attribute of a view: its name (background, textColor), the type and entry name of
 * the resource it refers to, and that resource's id in the app.
 */
public class SkinAttr {

	private final String attrName;
	private final String typeName;
	private final String entryName;
	private final int resId;

	public SkinAttr(String attrName, String typeName, String entryName, int resId) {
		this.attrName = attrName;
		this.typeName = typeName;
		this.entryName = entryName;
		this.resId = resId;
	}

	public String getAttrName() {
		return attrName;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getEntryName() {
		return entryName;
	}

	public int getResId() {
		return resId;
	}
}
