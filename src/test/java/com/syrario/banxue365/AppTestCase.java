package com.syrario.banxue365;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.syrario.banxue365.activity.LoginActivity;
import com.syrario.banxue365.activity.SearchVideoActivity;
import com.syrario.banxue365.db.DBAction;
import com.syrario.banxue365.db.DBHelper;
import com.syrario.banxue365.domain.UserInfo;
import com.syrario.banxue365.images.FileCache;
import com.syrario.banxue365.utils.AppManager;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/** Starts the API stand-in for each test and drops the app's singletons, which outlive one test's Application. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected ApiServer server;
	protected Context context;

	@Before
	public void startApp() throws Exception {
		ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(DBAction.class, "sqliteHelper", null);
		ReflectionHelpers.setStaticField(FileCache.class, "intence", null);
		ReflectionHelpers.setStaticField(UserInfo.class, "instence", null);
		ReflectionHelpers.setStaticField(SearchVideoActivity.class, "tabPath", "");
		ReflectionHelpers.setStaticField(AppManager.class, "instance", null);
		context = RuntimeEnvironment.getApplication();
		server = ApiServer.start();
	}

	@After
	public void stopServer() throws InterruptedException {
		// a request still running (or waiting to retry) would reach the next test's server and post into its looper
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.stream(s).anyMatch(f -> f.getClassName().startsWith("com.loopj."))));
		server.stop();
	}

	/** Runs the main looper, where AsyncHttpClient delivers its answers, until cond holds (10 s at most). */
	protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10_000;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", cond.getAsBoolean());
	}

	/** Drags the list down from its top, which refreshes it; the pulled list moves, and is laid out before the answer comes. */
	protected static void pullDown(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
		lv.layout(lv.getLeft(), lv.getTop() + 1, lv.getRight(), lv.getBottom() + 1);
	}

	/** Logs in through LoginActivity and returns it once its answer has come. */
	protected LoginActivity login(String username, String password) throws InterruptedException {
		final LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		((EditText) a.findViewById(R.id.login_username)).setText(username);
		((EditText) a.findViewById(R.id.login_password)).setText(password);
		a.findViewById(R.id.login_login_btn).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		return a;
	}
}
