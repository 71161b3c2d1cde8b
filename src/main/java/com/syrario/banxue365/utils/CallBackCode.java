/*
 * Holds the integer result codes, 1001 to 1007, that mark success or failure of general
 * operations, login, logout and token retrieval.
 */
package com.syrario.banxue365.utils;

public class CallBackCode {

	/** 操作成功 */
	public static final int SUCCESS = 1001;

	/** 操作失败 */
	public static final int FAILED = 1002;

	/** 登陆错误 */
	public static final int LOGIN_ERROR = 1003;

	/** 退出登录成功 */
	public static final int LOGOUT_SUCCESS = 1004;

	/** 退出登录失败 */
	public static final int LOGOUT_FAILED = 1005;

	/** 获取token成功 */
	public static final int GET_TOKEN_SUCCESS = 1006;

	/** 获取token失败 */
	public static final int GET_TOKEN_FAILED = 1007;

}
