/*
 * Gives a stable device id: a random UUID made on the first call and saved, then read back on
 * every later call until preferences are cleared.
 */
package com.syrario.banxue365.utils;

import android.content.Context;

import java.util.UUID;

public class DeviceHelper {

	public static String getDeviceId(Context context) {
		String id = (String) SPUtils.get(context, ConstantsHolder.SP_DEVICE_ID, "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString();
			SPUtils.put(context, ConstantsHolder.SP_DEVICE_ID, id);
		}
		return id;
	}
}
