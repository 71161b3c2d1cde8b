/*
 * Tests login. The right password opens MainActivity and saves the token, the password and the
 * user. Empty fields bring a format toast. A wrong password shows the server's message and saves
 * no token.
 */
package com.syrario.banxue365;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syrario.banxue365.activity.LoginActivity;
import com.syrario.banxue365.activity.MainActivity;
import com.syrario.banxue365.domain.UserInfo;
import com.syrario.banxue365.utils.ConstantsHolder;
import com.syrario.banxue365.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LoginActivityTest extends AppTestCase {

	@Test
	public void rightPasswordOpensMainAndSavesUserAndToken() throws Exception {
		LoginActivity a = login("zhangsan", "123456");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse("".equals(SPUtils.get(context, ConstantsHolder.SP_TOKEN, "")));
		assertEquals("123456", SPUtils.get(context, "password", ""));
		// Clearing the cached instance makes getInstence parse the saved JSON, which proves the
		// user was stored and not just held in memory.
		ReflectionHelpers.setStaticField(UserInfo.class, "instence", null); // read back what login saved
		assertEquals("小学", UserInfo.getInstence(context).getSection());
		// 1001 is the uid the server gives this account, the same uid the collection test uses.
		assertEquals(1001, UserInfo.getInstence(context).getUid());
	}

	@Test
	public void emptyFieldSendsNothing() throws Exception {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		// The toast is checked right after the click with no looper run, so it comes from a check
		// made before any server answer.
		a.findViewById(R.id.login_login_btn).performClick();
		assertEquals("您输入的用户名或密码格式不对，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		LoginActivity a = login("zhangsan", "wrong");
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login leaves the token key unset.
		assertTrue("".equals(SPUtils.get(context, ConstantsHolder.SP_TOKEN, "")));
	}
}
