package com.syrario.banxue365.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONUtil 这个类只是用获得给定josn串的一些参数的值
 */
public class JSONParser {
	private final static String TAG = "JSONParser";

	/**
	 * 从一个给定的JSONObject从提取指定的值的JSONObject
	 *
	 * @param jsonObject
	 * @param flag
	 * @return
	 */
	public static JSONObject getJSONObjectFromJSONObject(JSONObject jsonObject, String flag) {
		// A null flag returns null without a lookup. A missing key or a wrong type is printed and
		// also returns null.
		JSONObject result = null;
		try {
			if (flag != null) {
				result = jsonObject.getJSONObject(flag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 从一个给定的JSONObject从提取指定的值的JSONArray
	 *
	 * @param jsonObject
	 * @param flag
	 * @return
	 */
	public static JSONArray getJSONArrayFromJSONObject(JSONObject jsonObject, String flag) {
		JSONArray result = null;
		try {
			result = jsonObject.getJSONArray(flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 从一个给定的JSONArray从提取指定位置的JSONObject
	 *
	 * @param jsonArray
	 * @param index
	 * @return
	 */
	public static JSONObject getJSONObjectFromJSONArray(JSONArray jsonArray, int index) {
		JSONObject result = null;
		try {
			result = jsonArray.getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 从一个给定的JSONObject从提取指定的值的Object
	 *
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static Object getObjectFromJSONObject(JSONObject jsonObject, String key) {
		Object result = null;
		try {
			result = jsonObject.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 从一个给定的JSONArray从提取指定的值的JSONArray
	 *
	 * @param jsonArray
	 * @param index
	 * @return
	 */
	public static JSONArray getJSONArrayFromJSONArray(JSONArray jsonArray, int index) {
		JSONArray result = null;
		try {
			result = jsonArray.getJSONArray(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 从一个给定的JSONObject从提取指定的值的String数组
	 *
	 * @param jsonObject
	 * @param keys
	 * @return
	 */
	public static String[] getValuesFromJSONObject(JSONObject jsonObject, String[] keys) {
		// Each slot starts as the literal string "null", so a missing key or a null jsonObject
		// yields "null", not a Java null.
		String[] values = new String[keys.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = "null";
			try {
				if (jsonObject != null)
					values[i] = jsonObject.getString(keys[i]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return values;
	}

	/**
	 * 从一个给定的JSONObject从提取指定key的String值
	 *
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static String getValueFromJSONObject(JSONObject jsonObject, String key) {
		// Returns the text "null" when the key or jsonObject is absent, so callers compare against
		// that string.
		String value = "null";
		try {
			if (jsonObject != null)
				value = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 从一个给定的JSONArray从提取指定的值的String数组
	 *
	 * @param jsonArray
	 * @param keys
	 * @param index
	 * @return
	 */
	public static String[] getValuesFromJSONArray(JSONArray jsonArray, String[] keys, int index) {
		return getValuesFromJSONObject(getJSONObjectFromJSONArray(jsonArray, index), keys);
	}

	/**
	 * 从一个给定的JSONArray从根据给定的key和index提取相应的值
	 *
	 * @param jsonArray
	 * @param key
	 * @param index
	 * @return
	 */
	public static String getValueFromJSONArray(JSONArray jsonArray, String key, int index) {
		return getValueFromJSONObject(getJSONObjectFromJSONArray(jsonArray, index), key);
	}

	/**
	 * 从一个给定的JSONArray从提取指定位置的String值
	 *
	 * @param jsonArray
	 * @param index
	 * @return
	 */
	public static String getValueFromJSONArray(JSONArray jsonArray, int index) {
		String value = "null";
		try {
			value = jsonArray.getString(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 函数用于获得返回包中的MSG项
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static JSONObject getMsgJSONObject(JSONObject jsonObject) {
		return getJSONObjectFromJSONObject(jsonObject, "msg");
	}

	/**
	 * 函数用于获得返回包中的MSG项里CODE的值
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static int getMsgCode(JSONObject jsonObject) {
		// msg.code must be present and an integer. Otherwise parseInt sees "null" or other text
		// and throws NumberFormatException.
		return Integer.parseInt(getValueFromJSONObject(getMsgJSONObject(jsonObject), "code"));
	}

	/**
	 * 函数用于获得返回包中的MSG项里TEXT的值
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static String getMsgText(JSONObject jsonObject) {
		return getValueFromJSONObject(getMsgJSONObject(jsonObject), "text");
	}

	/**
	 * 函数用于获得返回包中的DATA对象
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static JSONObject getDataJSONObject(JSONObject jsonObject) {
		return getJSONObjectFromJSONObject(jsonObject, "data");
	}

	/**
	 * 函数用于获得返回包中的DATA数组
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static JSONArray getDataJSONArray(JSONObject jsonObject) {
		return getJSONArrayFromJSONObject(jsonObject, "data");
	}

	/**
	 * 从给定的一个字符串构建一个Json对象
	 *
	 * @param json
	 */
	public static JSONObject buildJSON(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (Exception e) {
			e.printStackTrace();
			ZLog.e(TAG, "\""+ json+ "\"构造为jsonObject时候出现异常");
			try {
				// On a parse failure, a fallback envelope is returned with empty data and msg.code
				// -111. Callers that read msg and code keep working. Unquoted keys are accepted by
				// org.json.
				jsonObject= new JSONObject("{data:{},msg:{code:-111,text:\"服务器异常，请稍候重试...\"}}");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return jsonObject;
	}

	/**
	 * 构建用于返回的Json
	 *
	 * @param token
	 * @return
	 */
	public static String buildCallBackJson(String token){
		// org.json drops a key whose value is null, so a null token gives "{}". The method returns
		// null only if put throws.
		JSONObject jsonObj=new JSONObject();
		String s = null;
		try {
			jsonObj.put("token",token);
			s = jsonObj.toString();
		} catch (JSONException e) {
			ZLog.e(TAG, e.getMessage());
		}
		return s;
	}
}
