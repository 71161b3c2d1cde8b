/*
 * Looks up string resources by name; init must run first, and it keeps the application context so
 * no activity is held.
 */
package com.syrario.banxue365.utils;

import android.content.Context;

public class Res {

	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public static String getString(String name) {
		int id = mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
		// An unknown name yields id 0, and getString then throws Resources.NotFoundException.
		return mContext.getString(id);
	}
}
