/*
 * Starts each player activity directly, with the extra it reads: videoAddress for FLVViewActivity
 * and videoId for CCViewActivity_sdk. It checks that the given video reaches the player, and that
 * an empty value finishes the activity with the empty-address toast. Player state is read by
 * reflection: mUri on the FLV view, and the videoId and player fields on the CC side.
 */
package com.syrario.banxue365;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cc.player.CCPlayer;
import com.syrario.banxue365.activity.CCViewActivity_sdk;
import com.syrario.banxue365.activity.FLVViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PlayerActivityTest extends AppTestCase {

	/**
	 * Builds the activity from an intent carrying one string extra and runs it through setup
	 * (create, start, resume).
	 */
	private <T extends Activity> T start(Class<T> c, String key, String value) {
		return Robolectric.buildActivity(c, new Intent(context, c).putExtra(key, value)).setup().get();
	}

	private static void assertClosedWithToast(Activity a) {
		assertTrue(a.isFinishing());
		assertEquals("视频播放地址不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void flvPlaysTheUrlOnTheResolvedAddressAndEmptyCloses() throws Exception {
		FLVViewActivity a = start(FLVViewActivity.class, "videoAddress", "http://video.example/flv/3.flv");
		Object view = a.findViewById(R.id.buffer);
		// The URI is set later, not during setup, so the main looper is run until the field is
		// filled.
		waitFor(() -> ReflectionHelpers.getField(view, "mUri") != null);
		assertEquals("http://127.0.0.1/flv/3.flv", ReflectionHelpers.getField(view, "mUri").toString());
		assertClosedWithToast(start(FLVViewActivity.class, "videoAddress", ""));
	}

	@Test
	public void ccPlaysItsIdThePlayButtonPausesAndEmptyCloses() {
		CCViewActivity_sdk a = start(CCViewActivity_sdk.class, "videoId", "CC3");
		// Runs the runnable that CCPlayer.prepareAsync posted to the main looper, so onPrepared
		// fires before playback is checked.
		shadowOf(Looper.getMainLooper()).idle();
		CCPlayer p = ReflectionHelpers.getField(a, "player");
		assertEquals("CC3", ReflectionHelpers.getField(p, "videoId"));
		assertTrue(p.isPlaying());
		// With the player running, the play button acts as pause.
		a.findViewById(R.id.btnPlay).performClick();
		assertFalse(p.isPlaying());
		assertClosedWithToast(start(CCViewActivity_sdk.class, "videoId", ""));
	}
}
