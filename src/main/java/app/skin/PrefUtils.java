/*
 * Stores and reads single values in the private "user_data" SharedPreferences file, choosing the
 * typed getter or putter from the runtime class of the value passed in. Writes go through
 * EditorCompat, which prefers the asynchronous apply() and falls back to a blocking commit().
 */
package app.skin;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefUtils {
	public static Object get(Context context, String key, Object defaultObject)
	{
		SharedPreferences sp = context.getSharedPreferences(
	            "user_data", Context.MODE_PRIVATE);
	 
		// The default doubles as the type selector: get(ctx, "skin_path", "") uses getString and
		// returns "" when the key is absent. A null or unsupported default returns null without
		// reading anything.
		if(defaultObject instanceof String)
		{
		return sp.getString(key, (String) defaultObject);
		}
		else if(defaultObject instanceof Integer)
		{
		return sp.getInt(key, (Integer) defaultObject);
		}
		else if(defaultObject instanceof Boolean)
		{
		return sp.getBoolean(key, (Boolean) defaultObject);
		}
		else if(defaultObject instanceof Float)
		{
		return sp.getFloat(key, (Float) defaultObject);
		}
		else if(defaultObject instanceof Long)
		{
		return sp.getLong(key, (Long) defaultObject);
		}
		else
		{
			return null;
		}
		 
	}
	  
	  
	public static void put(Context context, String key, Object object) {
	 
	    SharedPreferences sp = context.getSharedPreferences(
	            "user_data", Context.MODE_PRIVATE);
	 
	    SharedPreferences.Editor editor = sp.edit();
	 
	    if (object instanceof String) {
	        editor.putString(key, (String) object);
	    } else if (object instanceof Integer) {
	        editor.putInt(key, (Integer) object);
	    } else if (object instanceof Boolean) {
	        editor.putBoolean(key, (Boolean) object);
	    } else if (object instanceof Float) {
	        editor.putFloat(key, (Float) object);
	    } else if (object instanceof Long) {
	        editor.putLong(key, (Long) object);
	    } else {
	        editor.putString(key, object.toString());
	    }
	 
	    EditorCompat.apply(editor);
	}

	// Uses Editor.apply() when it exists, otherwise falls back to commit().
	public static class EditorCompat {

	    /**
	     * Resolved once, when the class initializes; it is null when Editor has no public apply().
	     */
	    public static final Method applyMethod = findApplyMethod();

	    public static Method findApplyMethod() {
	        try {
	            Class cls = SharedPreferences.Editor.class;
	            return cls.getMethod("apply");
	        } catch (NoSuchMethodException e) {
	        }
	        return null;
	    }

	    public static void apply(SharedPreferences.Editor editor) {
	        try {
	            if (applyMethod != null) {
	                // Any reflection failure falls through to commit() below, so the write still
	                // happens, just synchronously.
	                applyMethod.invoke(editor);
	                return;
	            }
	        } catch (IllegalArgumentException e)
	        {
	         
	        }
	        catch (IllegalAccessException e) {
	        } catch (InvocationTargetException e) {
	        }
	        editor.commit();
	    }
	}
	
}
