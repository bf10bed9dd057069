/*
 * Acts as a LayoutInflater factory that builds each view itself and records, per view, the
 * background and textColor attributes that point at resources, so those views can be recolored
 * later. onCreateView calls createView, then collectSkinAttrs. The resulting SkinView entries
 * accumulate in skinViews, which applySkin walks to reapply the current skin.
 */
package app.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SkinLayoutFactory implements LayoutInflater.Factory {

	public List<SkinView> skinViews = new ArrayList<SkinView>();

	public void applySkin() {
		for (SkinView skinView : skinViews) {
			skinView.apply();
		}
	}

	// Records the skinnable attributes that reference resources (@id) for the view.
	public final void collectSkinAttrs(View view, Context context, AttributeSet attrs) {
		List<SkinAttr> viewAttrs = new ArrayList<SkinAttr>();
		int count = attrs.getAttributeCount();
		for (int i = 0; i < count; i++) {
			String attributeName = attrs.getAttributeName(i);
			String attributeValue = attrs.getAttributeValue(i);
			if (this.isSkinAttr(attributeName)) {
				// Compiled layouts give references as "@" followed by the decimal resource id.
				// Literal values such as "#FF0000" are skipped, and a non-numeric suffix fails
				// parseInt and is swallowed by the catch.
				if (attributeValue.startsWith("@")) {
					try {
						int id = Integer.parseInt(attributeValue.substring(1));
						String entryName = context.getResources()
								.getResourceEntryName(id);
						String typeName = context.getResources()
								.getResourceTypeName(id);
						viewAttrs.add(new SkinAttr(attributeName, typeName,
								entryName, id));
						SkinView skinView = new SkinView(view, viewAttrs);
						// Applied immediately when a skin is active, so newly inflated views match
						// the current theme without waiting for applySkin.
						if (SkinManager.getInstance().isSkinLoaded()) {
							skinView.apply();
						}
						skinViews.add(skinView);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	// Names without a package are looked up in android.view, android.widget and android.webkit.
	public final View createView(String name, Context context, AttributeSet attrs) {
		View view = null;
		try {
			if (-1 == name.indexOf('.')) {
				// Only the bare name "View" is tried in android.view. For example, "TextView"
				// resolves to android.widget.TextView, while "WebView" fails there and falls
				// through to android.webkit.
				view = "View".equals(name) ? LayoutInflater.from(context).createView(
						name, "android.view.", attrs) : null;
				if (view == null) {
					try {
						view = LayoutInflater.from(context).createView(name, "android.widget.", attrs);
					} catch (ClassNotFoundException e) {
					}
				}
				if (view == null)
					view = LayoutInflater.from(context).createView(name, "android.webkit.", attrs);
			} else {
				view = LayoutInflater.from(context).createView(name, null, attrs);
			}
		} catch (Exception e) {
		}
		// Null when creation failed; onCreateView then skips attribute collection and
		// LayoutInflater creates the view by its own means.
		return view;
	}

	public final boolean isSkinAttr(String attrName) {
		return "background".equals(attrName) || "textColor".equals(attrName);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		View view = createView(name, context, attrs);
		if (view != null) {
			collectSkinAttrs(view, context, attrs);
		}
		return view;
	}

}
