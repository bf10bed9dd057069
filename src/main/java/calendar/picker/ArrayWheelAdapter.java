package calendar.picker;

/**
 * The simple Array wheel adapter
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	
	public T[] items;
	
	public int maxLength;
	
	/**
	 * Constructor
	 * @param items the items
	 * @param maxLength the max length
	 */
	public ArrayWheelAdapter(T[] items, int maxLength) {
		this.items = items;
		this.maxLength =  maxLength;
	}
	
	/**
	 * Constructor
	 * @param items the items
	 */
	public ArrayWheelAdapter(T[] items) {
		// Passes -1 as the max length when none is given.
		this(items, -1);
	}
	
    @Override
	public int getItemsCount() {
		return items.length;
	}
	
    @Override
	public int getMaxLength() {
		return maxLength;
	}
	
    @Override
    public String getItem(int index) {
        // Out-of-range indexes give null; a null element inside the range throws on toString.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

}
