/*
 * Formats epoch milliseconds in the device's time zone, as date and minute or as date only.
 */
package com.syrario.banxue365.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

	public static String format1(long millis) {
		// A new SimpleDateFormat is made on each call, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	public static String getUpdateTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}
}
