/*
 * Base for adapters that feed a VerticalBannerView: subclasses create a row view and bind one item
 * to it by position, while the base holds the list and reports its size.
 */
package app.weather.ui;

import android.view.View;

import com.telsatec.compass.view.VerticalBannerView;

import java.util.List;

public abstract class BannerAdapter<T> {
    public List<T> items;

    public static interface BannerListener {
    }

    /**
     * The list is stored first and then checked, so a null or empty list throws a RuntimeException
     * and a built adapter always starts with at least one item.
     */
    public BannerAdapter(List<T> list) {
        this.items = list;
        if (list == null || list.isEmpty()) {
            throw new RuntimeException("nothing to show");
        }
    }

    public int size() {
        List<T> list = this.items;
        return list == null ? 0 : list.size();
    }

    public T getItem(int index) {
        return this.items.get(index);
    }

    public abstract View createView(VerticalBannerView bannerView);

    public abstract void bindView(View view, T item, int position);

    public void setListener(BannerListener listener) {
    }
}
