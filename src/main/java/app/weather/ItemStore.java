/*
 * Stores a map of CityInfo2 entries, keyed by city ID, as one JSON string in MoonPreferences.
 * Every call deserializes the whole map again. addItem and removeItem then modify it and write it
 * back in full. isFull reports 10 or more entries, and addItem does not check it itself. The
 * MoonPreferences instance is created on first use and cached in a static field.
 */
package app.weather;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.util.StringUtils;
import settings.MoonPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemStore
{
	private static MoonPreferences preferences;
	
	public static List<CityInfo2> getAllItems(Context context)
	{
		List<CityInfo2> items = new ArrayList<CityInfo2>();
		Map<String, CityInfo2> dictionary = loadItemMap(context);
		if(dictionary != null && dictionary.size() > 0)
		{
			// Values come out in the map's own iteration order.
			items.addAll(new ArrayList<CityInfo2>(dictionary.values()));
		}
		
		return items;
	}
	
	private static Map<String, CityInfo2> loadItemMap(Context context)
	{
		// Created from the first context passed to any method and reused afterwards.
		if(preferences == null) preferences = new MoonPreferences(context);
		String data = preferences.getMoonData();
		Map<String, CityInfo2> dictionary = null;
		// Blank or missing data gives an empty map, so this method does not return null.
		if(!StringUtils.isBlank(data))
		{
			Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
			Type type = new TypeToken<Map<String, CityInfo2>>(){}.getType();
			dictionary = gson.fromJson(data, type);//反序列化
		}
		if(dictionary == null) dictionary = new HashMap<String, CityInfo2>();
		
		return dictionary;
	}
	
	public static boolean isFull(Context context)
	{
		Map<String, CityInfo2> dictionary = loadItemMap(context);
		int count = dictionary != null? dictionary.size(): 0;
		
		//最多能够添加10个城市
		//count 表示已添加个数
		return count >= 10;
	}
	
	public static void addItem(Context context, CityInfo2 item)
	{
		if(item == null) {
            return;
        }

		Map<String, CityInfo2> dictionary = loadItemMap(context);
		// An item with an existing city ID replaces the stored one, so adding the same city twice
		// keeps one entry.
		dictionary.put(item.getCityId(), item);
		
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
		String content = gson.toJson(dictionary);//序列化
		
		if (preferences == null) preferences = new MoonPreferences(context);
		preferences.setMoonData(content);
	}
	
	public static void removeItem(Context context, CityInfo2 item)
	{
		Map<String, CityInfo2> dictionary = loadItemMap(context);
		if(dictionary != null && item != null)
		{
			// An unknown ID, or a null item, writes nothing back.
			if(dictionary.containsKey(item.getCityId()))
			{
				dictionary.remove(item.getCityId());
				
				Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
				String content = gson.toJson(dictionary);//序列化
				
				if (preferences == null) preferences = new MoonPreferences(context);
				preferences.setMoonData(content);
			}
		}
	}
	
	public static CityInfo2 getItem(Context context, String id)
	{
		Map<String, CityInfo2> dictionary = loadItemMap(context);
		// An unknown id returns null.
		if(dictionary.containsKey(id))
		{
			return dictionary.get(id);
		}
		
		return null;
	}
}
