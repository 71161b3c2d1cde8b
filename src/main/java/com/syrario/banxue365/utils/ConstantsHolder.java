/*
 * Collects the server endpoints, local directory names and SharedPreferences keys. It also holds a
 * fixed table of filter labels, built once in the static block and reached through getTypes.
 */
package com.syrario.banxue365.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConstantsHolder {
	/** banxue365接口地址 */
	public static final String HOST_DOMAIN = "https://app.example/api/app/index.php";

	/************************ 网络请求地址部分 ************************/
	public static final String HISTORY_VIDEO_URL = "http://app.example/appinterface/history_video";

	// 获取Tab的列表
	public static final String GET_TABLIST = "video/gettablist";
	// 用户登录
	public static final String LOGIN_URL = "user/login";
	// 获取用户到期时间
	public static final String GET_DEAD_TIME_URL = "user/getdeadtime";
	// 视频筛选
	public static final String FILTER_VIDEO_PATH = "video/getvideolist";
	// 推荐视频
	public static final String RECOMMEND_VIDEO_URL = "video/getrecommendedvideo";

	// 文件存储地址
	public static final String LOCAL_LOG_DIR = "banxue365/logs";
	/**
	 * FileCache resolves this under the external storage root when storage is mounted.
	 */
	public static final String LOCAL_IMAGE_CACHE_DIR = "banxue365/imagecache";

	/** 基础地址 */
	public static final String HOST_CDN_ADDR = "http://www.cdn.example/";

	public static final String GET_PAY_HISTORY_URL = "user/getpayhistory";
	public static final String CHANGE_USER_URL = "user/changeuser";
	public static final String COLLECT_VIDEO_URL = "user/favorite";

	/** SharedPreferences中使用的名称 */
	public static final String SP_USER_INFO = "SP_USER_INFO";
	public static final String SP_TOKEN = "LOGIN_TOKEN";
	public static final String SP_DEVICE_ID = "ANDROID_DEVICE_ID";

	/**
	 * Maps each school level to its categories, and each category to its ordered list of filter
	 * labels; for example 初中 maps 同步学习提升 to 学科, 版本, 年级.
	 */
	private static Map<String, Map<String, ArrayList<String>>> typeName = new HashMap<String, Map<String, ArrayList<String>>>();

	//小学名称
	static {

		Map<String, ArrayList<String>> xiaoxue = new HashMap<String, ArrayList<String>>();
		ArrayList<String> list = new ArrayList<String>();
		list.add("类型");
		list.add("栏目");
		xiaoxue.put("名师在线培优", list);
		ArrayList<String> classifyList = new ArrayList<String>();
		classifyList.add("分类");
		xiaoxue.put("家庭教育指导", classifyList);
		typeName.put("小学", xiaoxue);

		Map<String, ArrayList<String>> chuzhong = new HashMap<String, ArrayList<String>>();
		ArrayList<String> subjectList = new ArrayList<String>();
		subjectList.add("学科");
		subjectList.add("版本");
		subjectList.add("年级");
		chuzhong.put("同步学习提升", subjectList);
		ArrayList<String> typeList = new ArrayList<String>();
		typeList.add("类型");
		typeList.add("栏目");
		chuzhong.put("名师在线培优", typeList);
		ArrayList<String> examList = new ArrayList<String>();
		examList.add("类型");
		examList.add("学科");
		chuzhong.put("中考高分宝典", examList);
		// The same classifyList instance is stored under all three levels, so a change to it shows
		// up in every one of them.
		chuzhong.put("家庭教育指导", classifyList);
		typeName.put("初中", chuzhong);

		Map<String, ArrayList<String>> gaozhong = new HashMap<String, ArrayList<String>>();
		ArrayList<String> gallectList = new ArrayList<String>();
		gallectList.add("学科");
		// High school reuses the middle-school subjectList, so it shows the same three labels 学科,
		// 版本, 年级.
		gaozhong.put("同步学习提升", subjectList);
		gaozhong.put("家庭教育指导", classifyList);
		typeName.put("高中", gaozhong);
	}
	public static Map<String, Map<String, ArrayList<String>>> getTypes(){
		// Returns the live map, not a copy, so a caller that modifies it changes the table for
		// every other caller.
		return typeName;
	}	
}
