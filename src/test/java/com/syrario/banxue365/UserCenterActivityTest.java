/*
 * Tests UserCenterActivity after a login. It clears the intents that login left queued, so
 * getNextStartedActivity afterwards sees only what the user center starts. The first test reads
 * the profile lines and changes the nickname through an EditActivity result and the section
 * through a dialog. It then logs out and logs in again, to show the server kept both changes. The
 * second test expects three payment records for zhangsan and a no-records toast for lisi.
 */
package com.syrario.banxue365;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syrario.banxue365.activity.EditActivity;
import com.syrario.banxue365.activity.LoginActivity;
import com.syrario.banxue365.activity.ShowPayHistoryActivity;
import com.syrario.banxue365.activity.UserCenterActivity;
import com.syrario.banxue365.domain.UserInfo;
import com.syrario.banxue365.utils.ConstantsHolder;
import com.syrario.banxue365.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserCenterActivityTest extends AppTestCase {

	@Test
	public void showsProfileChangesReachServerAndLogoutClears() throws Exception {
		shadowOf(login("zhangsan", "123456")).clearNextStartedActivities();
		UserCenterActivity a = Robolectric.setupActivity(UserCenterActivity.class);
		// The lines and the texts shown on them are paired by index.
		int[] lines = {R.id.user_content_nickname_line, R.id.user_content_usersex_line, R.id.user_content_section_line, R.id.user_content_address_line, R.id.user_content_limit_date_line};
		String[] shown = {"张三", "男", "小学", "北京市海淀区", "2027-12-31"};
		for (int i = 0; i < lines.length; i++)
			assertEquals(shown[i], text(a, lines[i]));
		a.findViewById(lines[0]).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("张三", edit.getStringExtra("value"));
		// The nickname editor is given a limit of 8 characters along with the current value.
		assertEquals(8, edit.getIntExtra("maxLength", 0));
		// Hands back a result as if EditActivity had returned it; the line changes only after the
		// server answers, so the test waits for it.
		shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("value", "小张"));
		waitFor(() -> text(a, lines[0]).equals("小张"));
		a.findViewById(lines[2]).performClick();
		// Picks the 初中 option in the section dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.edit_info_section_chuzhong).performClick();
		waitFor(() -> text(a, lines[2]).equals("初中"));
		a.findViewById(R.id.user_content_logout_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Logout empties both the stored user info and the token.
		assertEquals("", SPUtils.get(context, ConstantsHolder.SP_USER_INFO, ""));
		assertEquals("", SPUtils.get(context, ConstantsHolder.SP_TOKEN, ""));
		login("zhangsan", "123456");
		// UserInfo is filled from the new login's answer, and uid 1001 shows that answer has
		// arrived before its fields are read.
		waitFor(() -> UserInfo.getInstence(context).getUid() == 1001);
		assertEquals("小张", UserInfo.getInstence(context).getNickName());
		assertEquals("初中", UserInfo.getInstence(context).getSection());
	}

	@Test
	public void payHistoryListsRecordsOrToastsNone() throws Exception {
		shadowOf(login("zhangsan", "123456")).clearNextStartedActivities();
		UserCenterActivity a = Robolectric.setupActivity(UserCenterActivity.class);
		a.findViewById(R.id.user_content_pay_history_line).performClick();
		// ShowPayHistoryActivity is started only once the request answers, so the test waits for
		// the intent.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Activity p = Robolectric.buildActivity(ShowPayHistoryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals(3, ((ListView) p.findViewById(R.id.pay_history_list)).getCount());
		// A second login, as lisi, in the same test; the server has no payments for that user.
		shadowOf(login("lisi", "123456")).clearNextStartedActivities();
		UserCenterActivity b = Robolectric.setupActivity(UserCenterActivity.class);
		b.findViewById(R.id.user_content_pay_history_line).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("您的账户暂时没有充值记录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	/**
	 * Reads the value TextView inside a line by its text_value tag.
	 */
	private static String text(Activity a, int line) {
		return ((TextView) a.findViewById(line).findViewWithTag("text_value")).getText().toString();
	}
}
