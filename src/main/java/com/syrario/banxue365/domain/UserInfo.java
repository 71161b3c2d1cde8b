/*
 * Holds the logged-in user as a lazily loaded static instance. getInstence parses, with Gson, the
 * JSON stored under SP_USER_INFO, or makes an empty UserInfo when nothing is stored. logout
 * removes the stored user and token and clears the instance, so the next getInstence starts from
 * empty preferences. The setters change only the object in memory.
 */
package com.syrario.banxue365.domain;

import android.content.Context;

import com.google.gson.Gson;
import com.syrario.banxue365.utils.ConstantsHolder;
import com.syrario.banxue365.utils.SPUtils;

/**
 * 当前登录的用户。Gson序列化全部实例字段，所以不持有Context；唯一实例放在静态字段中（Gson跳过静态字段）。
 */
public class UserInfo {

	private static UserInfo instence;

	private long uid;
	private String userName;
	private String nickName;
	private String headPath;
	private String limitDate;
	private String sex;
	private String address;
	private String section;

	public static UserInfo getInstence(Context context) {
		if (instence == null) {
			// The "" default makes the cast and the length check work when nothing has been saved.
			String json = (String) SPUtils.get(context, ConstantsHolder.SP_USER_INFO, "");
			if (json.length() > 0) {
				instence = new Gson().fromJson(json, UserInfo.class);
			} else {
				instence = new UserInfo();
			}
		}
		return instence;
	}

	public static void logout(Context context) {
		SPUtils.remove(context, ConstantsHolder.SP_USER_INFO);
		SPUtils.remove(context, ConstantsHolder.SP_TOKEN);
		// Clearing the field after removing the keys makes the next getInstence build a blank user
		// rather than return the old one.
		instence = null;
	}

	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}
	public String getLimitDate() {
		return limitDate;
	}
	public void setLimitDate(String limitDate) {
		this.limitDate = limitDate;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSection() {
		return section;
	}
	public void setSection(String section) {
		this.section = section;
	}
}
