package calendar.picker;

/**
 * The items a wheel shows, by index.
 */
public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaxLength();
}
