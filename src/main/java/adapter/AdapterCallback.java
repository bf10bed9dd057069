package adapter;

import picker.PickerItem;

import java.util.List;

/**
 * This is the type that ObservableAdapter.createController returns.
 */
public interface AdapterCallback {

 void onProgress(int position, float percent, int timeIndex);

 void onItems(List<PickerItem> items);

 void onSelect(int position);

 void onRemove(int position);
}
