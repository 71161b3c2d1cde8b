/*
 * The request sign is the MD5 hex of the route followed by the saved login token.
 */
package com.syrario.banxue365.utils;

import android.content.Context;

public class AppUtils {

	/** 请求签名：MD5(接口路由 + 登录token) */
	public static String getSign(Context context, String url) {
		String token = (String) SPUtils.get(context, ConstantsHolder.SP_TOKEN, "");
		return MD5.getMD5(url + token);
	}
}
