/*
 * Collects the activities registered through addActivity in one shared stack, so that exitApp can
 * finish every one still open and then empty the stack.
 */
package com.syrario.banxue365.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

public class AppManager {

	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束所有Activity；进程由系统管理，不强制退出 */
	public void exitApp(Context context) {
		for (Activity activity : activityStack) {
			// Activities already finishing are skipped, so finish is not called twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
