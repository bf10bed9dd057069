package app.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Keeps one long sort value per key in the "order" preferences file.
 */
public class SortOrderPrefs
{
	/**
	 * 排序名字*/
    private static final String SPFERENCES_NAME = "order";

	public static void clearOrders(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(SPFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * All values come from putLong, which the (Long) casts elsewhere depend on.
	 */
	public static Map<String, ?> getAllOrders(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(SPFERENCES_NAME, Context.MODE_PRIVATE);
		return preferences.getAll();
	}

	/**
	 * 排序
	 * @param context	上下文
	 * @param items		天气实体
	 */
	public static void sortByOrder(Context context, List<WeatherReport> items)
	{
		final Map<String, ?> orders = getAllOrders(context);
		if(orders != null)
		{
			// Items with a null city ID or no stored order compare as equal to each other and sort
			// after items that have one. Collections.sort is stable, so such pairs keep their input order.
			Collections.sort(items, new Comparator<WeatherReport>() {
				@Override
				public int compare(WeatherReport o1, WeatherReport o2)
				{
					boolean valid1 = o1 != null && o1.getCityId() != null && //o1判空, 城市ID判空
                            orders.containsKey(o1.getCityId()); //o1 在orders中是否有效
					boolean valid2 = o2 != null && o2.getCityId() != null && //o2判空, 城市ID判空
                            orders.containsKey(o2.getCityId()); //o2 在orders中是否有效
					if(valid1 && valid2)
					{
						// Only the sign of the difference is used. For example, orders 2 and 5
						// give -1.
						long sortFlag = (Long)orders.get(o1.getCityId()) - (Long)orders.get(o2.getCityId());
						if(sortFlag < 0) return -1;
						if(sortFlag > 0) return 1;
					}
					if(valid1 != valid2) return valid1 ? -1 : 1;
					return 0;
				}
			});
		}
	}

	/**
	 * 清除某一个排序
	 * @param context	上下文
	 * @param key		key 项
	 */
	public static void removeOrder(Context context, String key)
	{
		SharedPreferences preferences = context.getSharedPreferences(SPFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.remove(key);
		editor.apply();
	}

	/**
	 * 设置单个排序
	 * @param context	上下文
	 * @param key	键名
	 * @param value	值
	 */
	public static void setOrder(Context context, String key, long value)
	{
		SharedPreferences preferences = context.getSharedPreferences(SPFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	/**
	 * 设置单个排序
	 * @param context	上下文
	 * @param key	键名
	 * @param value	值
	 */
	public static void setOrderValue(Context context, String key, long value)
	{
		SharedPreferences preferences = context.getSharedPreferences(SPFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
        editor.putLong(key, value);
		editor.apply();
	}

	/**
	 * 获取排序对应的数字
	 * @param context	上下文
	 * @return	排序值
	 */
	public static long getNextOrder(Context context)
	{
		// Starts at -1 so that an empty store yields 0. For example, stored values {0, 3} give 4.
		long order = -1;
		Map<String, ?> dictionary = getAllOrders(context);
		for(Entry<String, ?> entry: dictionary.entrySet())
		{
			long value = (Long)entry.getValue();
			if(value > order)
				order = value;
		}

		return order + 1;
	}
}
