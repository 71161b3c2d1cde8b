/*
 * Tests EditActivity with maxLength 8. The initial value causes no toast, ten typed characters are
 * cut to eight with a hint toast, and save finishes with RESULT_OK and the text in the "value"
 * extra.
 */
package com.syrario.banxue365;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syrario.banxue365.activity.EditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EditActivityTest extends AppTestCase {

	@Test
	public void cutsToMaxLengthWithHintAndSaveReturnsValue() throws Exception {
		Intent i = new Intent(context, EditActivity.class).putExtra("value", "张三").putExtra("title", "修改昵称").putExtra("maxLength", 8);
		EditActivity a = Robolectric.buildActivity(EditActivity.class, i).setup().get();
		EditText et = a.findViewById(R.id.edit_page_et);
		// The initial value "张三" is within the limit, so no toast has appeared yet.
		assertNull(ShadowToast.getLatestToast());
		et.setText("一二三四五六七八九十");
		// The eight-character limit keeps only the first eight of the ten typed characters.
		assertEquals("一二三四五六七八", et.getText().toString());
		assertEquals("最多输入8个字", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.edit_title_save_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("一二三四五六七八", shadowOf(a).getResultIntent().getStringExtra("value"));
		assertTrue(a.isFinishing());
	}
}
