/*
 * Wraps one private SharedPreferences file with static helpers that open it from the given Context
 * on each call. Writers pick a typed put from the value's runtime class and pass the editor to
 * SharedPreferencesCompat, which applies or commits it. Readers pick a typed getter from the
 * default value's class. The helpers share only the file, so a key written by put can be read by
 * get, getString, contains or getAll.
 */
package com.darsh.multipleimageselect.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SpHepler {
	/**
	 * Every helper opens this one file name, so changing it hides all data stored earlier.
	 */
	public static final String FILE_NAME = "efun_global_cs_file";

	public static void put(Context context, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Boxed types are matched in this order. Any other class, such as a Double 2.5, is stored
		// as the String "2.5" and must be read back with a String default.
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
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * The default's class chooses the getter, so it must match what was stored. Reading a String
	 * entry with an Integer default makes the platform throw ClassCastException. A null default,
	 * or a default of any other class, returns null without reading.
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);

		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}

		return null;
	}

	public static void remove(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		SharedPreferencesCompat.apply(editor);
	}

	public static boolean contains(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.contains(key);
	}

	public static Map<String, ?> getAll(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		return sp.getAll();
	}

	// Uses Editor.apply() when available, otherwise falls back to commit()
	private static class SharedPreferencesCompat {
		/**
		 * Resolved once when the nested class loads. Null means apply() was not found, and every
		 * write then goes through commit().
		 */
		private static final Method sApplyMethod = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException e) {
			}

			return null;
		}

		public static void apply(SharedPreferences.Editor editor) {
			try {
				if (sApplyMethod != null) {
					sApplyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			// Reached when apply() is missing or its reflective call threw. commit() writes
			// synchronously on the calling thread.
			editor.commit();
		}
	}

	/**
	 * Returns null, not an empty string, when the key is absent.
	 */
	public static String getString(Context context, String key) {
		String str = getString(context, key, null);
		return str;
	}

	public static String getString(Context context, String key,
			String defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);

		return sp.getString(key, defaultObject);
	}

	public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Removes every key in the file, including keys written by any other helper here.
		editor.clear();
		SharedPreferencesCompat.apply(editor);
	}
}
