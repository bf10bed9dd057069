package calendar.picker;

import app.weather.DateUtils;

/**
 * Numeric Wheel adapter.
 */
public class NumberWheelAdapter implements WheelAdapter {
	
	public boolean useRawNumbers = false;

	// Values
	public int minValue;
	public int maxValue;
	
	// format
	public String format;

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public NumberWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param format the format string
	 */
	public NumberWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}
	/**
	 * Constructor
	 * @param useRawNumbers whether plain numbers are shown
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public NumberWheelAdapter(boolean useRawNumbers, int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.useRawNumbers = useRawNumbers;
	}	

    @Override
	public int getItemsCount() {
		// The range is inclusive, so 1..12 gives 12 items; a max below min gives zero or a
		// negative count.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaxLength() {
		// Width of the widest value, plus one for a minus sign: -5..12 gives "12", length 2, so 3.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int len = Integer.toString(max).length();
        
        if (minValue < 0) {
            len++;
        }
        
		return len;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
            // The item count picks the label style: 12 items get 月, 24 and 60 are zero-padded, 13
            // to 31 get 日, and any other count gets 年. The 24 check must stay ahead of the
            // 13-to-31 range, which also covers 24.
            if (getItemsCount() == 12) {
                return (format != null) ? String.format(format, value) : value + "月";
            }
            
            if (getItemsCount() == 24) {
            	if (this.useRawNumbers)	return value+"";
                return (format != null) ? String.format(format, DateUtils.padTwoDigits(value)) : DateUtils.padTwoDigits(value);
            }
            
            if (getItemsCount() == 60) {
            	if (this.useRawNumbers)	return value+"";
                return (format != null) ? String.format(format, DateUtils.padTwoDigits(value)) : DateUtils.padTwoDigits(value);
            }

            
            if (getItemsCount() > 12 && getItemsCount() < 32) {
                return (format != null) ? String.format(format, DateUtils.padTwoDigits(value)) : DateUtils.padTwoDigits(value)+"日";
            }

            
            if (getItemsCount() == 366) {
            	if (this.useRawNumbers) {
            		return value+"";
            	} else {
            		return (format != null) ? String.format(format, value) : value + "年";
            	}
            }
            
            return (format != null) ? String.format(format, value) : value + "年";
		}
		return null;
	}
}
