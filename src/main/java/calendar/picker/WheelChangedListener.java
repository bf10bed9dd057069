package calendar.picker;

import com.telsatec.compass.calendar.huangli.picker.WheelView;

/**
 * The values are item indexes of the wheel, not the labels shown.
 */
public interface WheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
