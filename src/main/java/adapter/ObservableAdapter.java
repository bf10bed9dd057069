/*
 * Abstract adapter base whose observer list is told of changes through notifyChanged. Subclasses
 * supply the item count, a controller callback and an item listener for each view type.
 */
package adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class ObservableAdapter {

 public final DataSetObservable observable = new DataSetObservable();

 public final void notifyChanged() {

  observable.notifyChanged();
 }

 public final void registerObserver(DataSetObserver observer) {

  observable.registerObserver(observer);
 }

 public final void unregisterObserver(DataSetObserver observer) {

  observable.unregisterObserver(observer);
 }

 public abstract AdapterCallback createController(Context context);

 public abstract ItemListener createItem(Context context, int viewType);

 public abstract int getCount();

 /**
  * Every item weighs 1 unless a subclass overrides this.
  */
 public float getItemWeight(Context context, int position) {
  return 1f;
 }
}
