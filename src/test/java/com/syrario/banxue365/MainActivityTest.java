/*
 * Drives MainActivity after a real login: main() logs in as zhangsan, builds MainActivity from the
 * intent LoginActivity started and keeps that LoginActivity so a test can check it finishes too.
 * The tab tests click a radio button and read the embedded child through
 * getLocalActivityManager().getCurrentActivity(). They check four things: which activity each
 * button shows, that back on a tab finishes the whole chain, that other keys are not consumed, and
 * that the user tab can scroll its logout button clear of the tab bar.
 */
package com.syrario.banxue365;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import com.syrario.banxue365.activity.ChangePwdActivity;
import com.syrario.banxue365.activity.CollectionActivity;
import com.syrario.banxue365.activity.HistoryActivity;
import com.syrario.banxue365.activity.LoginActivity;
import com.syrario.banxue365.activity.MainActivity;
import com.syrario.banxue365.activity.SearchVideoActivity;
import com.syrario.banxue365.activity.UserCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {
	/**
	 * Set by main(); backOnATabFinishesEveryActivity asserts it is finishing after back is pressed
	 * on a tab.
	 */
	private LoginActivity login;

	private MainActivity main() throws Exception {
		login = login("zhangsan", "123456");
		// login() only peeks at the started intent, and this consumes it; if the login had ended
		// in a toast instead, this would be null and building the activity would fail.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	@Test
	public void radioButtonsShowTheirTabs() throws Exception {
		MainActivity m = main();
		// The two arrays are paired by index, so a button and its expected tab class must stay at
		// the same position.
		int[] ids = {R.id.main_radio_history, R.id.main_radio_collect, R.id.main_radio_user, R.id.main_radio_filter};
		Class<?>[] tabs = {HistoryActivity.class, CollectionActivity.class, UserCenterActivity.class, SearchVideoActivity.class};
		for (int i = 0; i < ids.length; i++) {
			m.findViewById(ids[i]).performClick();
			assertEquals(tabs[i], m.getLocalActivityManager().getCurrentActivity().getClass());
		}
	}

	@Test
	public void backOnATabFinishesEveryActivity() throws Exception {
		MainActivity m = main();
		m.findViewById(R.id.main_radio_history).performClick();
		Activity tab = m.getLocalActivityManager().getCurrentActivity();
		// Back goes to the tab's child activity, not to MainActivity, yet all three activities are
		// expected to finish.
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tab.isFinishing());
		assertTrue(m.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void keysOtherThanBackAreLeftToTheSystem() throws Exception {
		MainActivity m = main();
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// False from dispatchKeyEvent means the key was not consumed, so the system still handles
		// it.
		assertFalse(login.dispatchKeyEvent(volume));
		assertFalse(Robolectric.setupActivity(ChangePwdActivity.class).dispatchKeyEvent(volume));
		for (int id : new int[]{R.id.main_radio_history, R.id.main_radio_collect, R.id.main_radio_user, R.id.main_radio_filter}) {
			m.findViewById(id).performClick();
			assertFalse(m.getLocalActivityManager().getCurrentActivity().dispatchKeyEvent(volume));
		}
	}

	@Test
	public void userTabScrollsUntilLogoutShowsAboveTheTabBar() throws Exception {
		MainActivity m = main();
		m.findViewById(R.id.main_radio_user).performClick();
		// Idling runs the tab's pending layout and posted work before the logout button is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		View logout = m.getLocalActivityManager().getCurrentActivity().findViewById(R.id.user_content_logout_btn);
		((ScrollView) logout.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
		// Lets the scroll and the layout it triggers settle before screen positions are read.
		shadowOf(Looper.getMainLooper()).idle();
		int[] button = new int[2], bar = new int[2];
		logout.getLocationOnScreen(button);
		((View) m.findViewById(R.id.main_radio_user).getParent()).getLocationOnScreen(bar);
		// The button's bottom (top y plus height) must not pass the top of the radio buttons'
		// parent; the message prints both numbers when it does.
		assertTrue(button[1] + logout.getHeight() + " > " + bar[1], button[1] + logout.getHeight() <= bar[1]);
	}
}
