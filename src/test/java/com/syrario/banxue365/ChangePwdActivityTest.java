/*
 * Tests password change. A mismatched confirmation brings a toast and no navigation. A matching
 * change sends the user to LoginActivity and leaves the stored password, user and token empty.
 * Afterwards only the new password logs in.
 */
package com.syrario.banxue365;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.syrario.banxue365.activity.ChangePwdActivity;
import com.syrario.banxue365.activity.LoginActivity;
import com.syrario.banxue365.activity.MainActivity;
import com.syrario.banxue365.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangePwdActivityTest extends AppTestCase {

	@Test
	public void differingNewRefusedGoodChangeLogsOutAndNewPasswordWorks() throws Exception {
		// Clears the MainActivity start queued by the login, so the later checks see only starts
		// caused by the change.
		shadowOf(login("zhangsan", "123456")).clearNextStartedActivities();
		ChangePwdActivity a = Robolectric.setupActivity(ChangePwdActivity.class);
		// The confirmation differs in its last character, so the activity refuses it before any
		// request.
		submit(a, "abcdef", "abcdeg");
		assertEquals("新密码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		submit(a, "abcdef", "abcdef");
		// The server's answer arrives on the main looper, so the test waits for the start to
		// LoginActivity.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		for (String k : new String[]{"password", "SP_USER_INFO", "LOGIN_TOKEN"})
			assertEquals("", SPUtils.get(context, k, ""));
		// login waits until some toast exists, so an old toast left here would end its wait early.
		ShadowToast.reset();
		assertEquals(MainActivity.class.getName(), shadowOf(login("zhangsan", "abcdef")).getNextStartedActivity().getComponent().getClassName());
		// The old password now fails: the login starts no activity.
		assertNull(shadowOf(login("zhangsan", "123456")).getNextStartedActivity());
	}

	/**
	 * Fills the form with old password "123456" and the given new password twice, then taps
	 * submit.
	 */
	private static void submit(ChangePwdActivity a, String n, String again) {
		((EditText) a.findViewById(R.id.changepwd_oldpwd)).setText("123456");
		((EditText) a.findViewById(R.id.changepwd_newpwd)).setText(n);
		((EditText) a.findViewById(R.id.changepwd_newpwd_again)).setText(again);
		a.findViewById(R.id.changepwd_submit_btn).performClick();
	}
}
