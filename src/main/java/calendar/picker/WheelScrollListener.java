package calendar.picker;

import com.telsatec.compass.calendar.huangli.picker.WheelView;

/**
 * Receives the start and the end of scrolling; both calls pass the wheel concerned.
 */
public interface WheelScrollListener {
	
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
