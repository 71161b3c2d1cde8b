/*
 * An uncaught-exception handler kept as a lazily created single instance. It logs the stack trace
 * through ZLog, then hands the exception to the default handler that was in place at the first
 * getAppExceptionHandler call.
 */
package com.syrario.banxue365.utils;

public class AppException implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "AppException";
	private static AppException instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private AppException() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static AppException getAppExceptionHandler() {
		if (instance == null) {
			instance = new AppException();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// ZLog prints only in debug builds, so release crashes are not logged here.
		ZLog.e(TAG, "程序崩溃：" + android.util.Log.getStackTraceString(ex));
		// Passing on keeps the platform's normal crash handling; with no earlier default the
		// exception stops here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
