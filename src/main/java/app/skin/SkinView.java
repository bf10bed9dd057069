/*
 * Pairs one view with its recorded resource attributes and reapplies them from SkinManager. Each
 * attribute's original resource id serves as the fallback when the skin has no matching entry.
 */
package app.skin;

import android.view.View;
import android.widget.TextView;

import java.util.List;

public class SkinView {
	public View view;
	public List<SkinAttr> attrs;

	public SkinView(View view, List<SkinAttr> attrs) {
		this.view = view;
		this.attrs = attrs;
	}

	public void apply() {
		if(view==null||attrs==null)
		{
			return;
		}
		for (SkinAttr attr : attrs) {
			String at=attr.getAttrName();
			String rt=attr.getTypeName();
			String e=attr.getEntryName();
			int i=attr.getResId();
			if ("background".equals(at)) {
				if ("color".equals(rt)) {
					view.setBackgroundColor(SkinManager.getInstance().getColor(e, i));
				} else if ("drawable".equals(rt)) {
					view.setBackground(SkinManager.getInstance().getDrawable(e, i));
				}
			} else if ("textColor".equals(at) && view instanceof TextView) {
				if ("color".equals(rt))
					((TextView) view).setTextColor(SkinManager.getInstance().getColor(e, i));
			}
		}
	}
}
