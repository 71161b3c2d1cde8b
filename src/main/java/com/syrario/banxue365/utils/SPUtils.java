/*
 * Wraps one private SharedPreferences file in which every value is stored as a string via
 * toString.
 */
package com.syrario.banxue365.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** 所有值都以字符串保存 */
public class SPUtils {

	private static final String FILE_NAME = "banxue365";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object object) {
		// apply writes to disk in the background, but later reads see the new value at once.
		getSp(context).edit().putString(key, object.toString()).apply();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		// The default is cast to String, so callers must pass a String or null, and the result is
		// always a String.
		return getSp(context).getString(key, (String) defaultObject);
	}

	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).apply();
	}
}
