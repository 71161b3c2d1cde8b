/*
 * Tests BanxueUtils.playVideo from a HistoryActivity. A dialog comes up first, and play() clicks
 * one of its buttons and returns the intent that was started. Videos come from DBActionTest.video,
 * so id 1 is an FLV address and id 3 (a multiple of three) is a CC id. The watch history is read
 * back through DBActionTest.ids.
 */
package com.syrario.banxue365;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.syrario.banxue365.activity.CCViewActivity_sdk;
import com.syrario.banxue365.activity.FLVViewActivity;
import com.syrario.banxue365.activity.HistoryActivity;
import com.syrario.banxue365.utils.BanxueUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlayTest extends AppTestCase {

	/**
	 * Asserts nothing starts before the dialog is answered, clicks the button, idles the looper
	 * and returns the next started intent, or null if none started.
	 */
	private Intent play(Activity a, long id, int button) {
		BanxueUtils.playVideo(a, DBActionTest.video(id));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(shadowOf(a).getNextStartedActivity());
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void offWifiAsksThenRecordsOnceAndOpensThePlayerOfTheType() {
		Activity a = Robolectric.setupActivity(HistoryActivity.class);
		// Declining starts no player, and the next line checks it records no history.
		assertNull(play(a, 1, DialogInterface.BUTTON_NEGATIVE));
		assertTrue(DBActionTest.ids(1).isEmpty());
		Intent i = play(a, 1, DialogInterface.BUTTON_POSITIVE);
		assertEquals(FLVViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://video.example/flv/1.flv", i.getStringExtra("videoAddress"));
		// Video 1 is played a second time; the final assertion expects it to still take one
		// history row.
		play(a, 1, DialogInterface.BUTTON_POSITIVE);
		i = play(a, 3, DialogInterface.BUTTON_POSITIVE);
		assertEquals(CCViewActivity_sdk.class.getName(), i.getComponent().getClassName());
		assertEquals("CC3", i.getStringExtra("videoId"));
		// Page 1 of the history holds one row each for 1 and 3, in the order they were played.
		assertEquals(List.of(1L, 3L), DBActionTest.ids(1));
	}
}
