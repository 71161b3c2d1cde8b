/*
 * Logging wrappers that print only when BuildConfig.DEBUG is true; the one-argument forms use the
 * fixed tag.
 */
package com.syrario.banxue365.utils;

import android.util.Log;

import com.syrario.banxue365.BuildConfig;

public class ZLog {

	private static final String TAG = "banxue365";

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.e(tag, msg);
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.d(tag, msg);
	}
}
