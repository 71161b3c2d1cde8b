/*
 * Drives CollectionActivity against the API server for user 1001. It covers loading favourites, a
 * failed pull-down refresh followed by one that works, paging when the last row is shown, playing
 * a tapped row after confirming, and deleting checked rows on the server. The list counts one
 * header row, so 11 means the first page of ten and 13 means all twelve favourites.
 */
package com.syrario.banxue365;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;
import android.widget.ListView;

import com.syrario.banxue365.activity.CollectionActivity;
import com.syrario.banxue365.domain.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class CollectionActivityTest extends AppTestCase {

	@Test
	public void listsPagesPlaysTappedRowAndDeletesOnServer() throws Exception {
		shadowOf(login("zhangsan", "123456")).clearNextStartedActivities();
		server.favorites(1001).addAll(List.of(3L, 4L, 5L, 6L, 7L, 8L, 9L, 11L, 12L));
		Intent i = new Intent(context, CollectionActivity.class).putExtra("video_url", "user/favorite");
		CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class, i).setup().get();
		ListView lv = a.findViewById(R.id.video_list);
		// 11 rows are the header plus the first page of ten favourites.
		waitFor(() -> lv.getCount() == 11);
		// While down is set the server fails requests, and the refresh shows exactly one toast.
		server.down = true;
		pullDown(lv);
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		server.down = false;
		pullDown(lv); // a failed refresh leaves pull-down working
		waitFor(() -> lv.getCount() == 11);
		// Position 10 is the last row of 11, which loads the second page: header plus 12
		// favourites gives 13.
		lv.setSelection(10); // the last row fires the pull-up
		waitFor(() -> lv.getCount() == 13);
		assertEquals(server.favorites(1001), ids(lv));
		// Position 2 is the second favourite, whose stored address is the flv for video 2; the
		// play waits for the confirm dialog.
		lv.performItemClick(null, 2, 0);
		confirm();
		assertEquals("http://video.example/flv/2.flv", shadowOf(a).getNextStartedActivity().getStringExtra("videoAddress"));
		// Checking positions 1 and 3 starts the multi-choice action mode, whose delete item is
		// then triggered through the list's private field.
		lv.setItemChecked(1, true);
		lv.setItemChecked(3, true);
		((ActionMode) ReflectionHelpers.getField(lv, "mChoiceActionMode")).getMenu().performIdentifierAction(R.id.action_mode_delete, 0);
		confirm();
		// Removing two of the twelve leaves ten on the server, and the list must show the same ids
		// in the same order.
		waitFor(() -> server.favorites(1001).size() == 10);
		assertEquals("[2, 3, 4, 5, 6, 7, 8, 9, 11, 12]", server.favorites(1001).toString());
		assertEquals(server.favorites(1001), ids(lv));
	}

	/**
	 * Taps the positive button of the newest dialog and idles so the work it posts runs.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts at 1 to skip the header row at position 0.
	 */
	private static List<Long> ids(ListView lv) {
		List<Long> l = new ArrayList<>();
		for (int p = 1; p < lv.getAdapter().getCount(); p++)
			l.add(((VideoInfo) lv.getItemAtPosition(p)).getVideoid());
		return l;
	}
}
