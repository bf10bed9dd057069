/*
 * Declares callbacks for page scrolling, page selection, scroll-state changes and delivery of item
 * lists.
 */
package adapter;

import picker.PickerItem;

import java.util.List;

public interface AdapterCallback {

 void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

 void onItems(List<PickerItem> items);

 void onPageSelected(int position);

 void onPageScrollStateChanged(int state);
}
