/*
 * Tests HistoryActivity over the local database, with no server involved, so idling the looper is
 * enough. It covers twelve recorded videos shown in pages of ten, playing a tapped row after
 * confirming, and deleting checked rows, first cancelled and then confirmed.
 */
package com.syrario.banxue365;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;
import android.widget.ListView;

import com.syrario.banxue365.activity.HistoryActivity;
import com.syrario.banxue365.db.DBAction;
import com.syrario.banxue365.utils.ConstantsHolder;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class HistoryActivityTest extends AppTestCase {

	/**
	 * Idling after the tap lets the dialog's posted work complete before the assertions.
	 */
	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Checks the rows, then taps 删除 in the action mode they start and answers the dialog. */
	private static void delete(ListView lv, int button, int... positions) {
		for (int p : positions)
			lv.setItemChecked(p, true);
		// Checking rows starts the action mode; idling lets it be created before its field is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ActionMode mode = ReflectionHelpers.getField(lv, "mChoiceActionMode");
		mode.getMenu().performIdentifierAction(R.id.action_mode_delete, 0);
		click(button);
	}

	@Test
	public void listsPagesPlaysTheTappedRowAndDeletesTheSelectedRows() throws Exception {
		DBAction.init(context);
		// Videos are recorded oldest first, so page 1 holds 1 to 10 and page 2 holds 11 and 12.
		DBActionTest.add(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
		Intent i = new Intent(context, HistoryActivity.class).putExtra("video_url", ConstantsHolder.HISTORY_VIDEO_URL);
		HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class, i).setup().get();
		ListView lv = a.findViewById(R.id.video_list);
		assertEquals(11, lv.getCount()); // the header row and the first page
		// Position 10 is the last of 11 rows, which loads page 2: header plus 12 videos gives 13.
		lv.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(13, lv.getCount());
		// Position 2 is video 2, a non-CC id (2 % 3 is not 0), so its address is the flv url.
		lv.performItemClick(null, 2, 0);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://video.example/flv/2.flv", shadowOf(a).getNextStartedActivity().getStringExtra("videoAddress"));
		// The negative answer cancels, so page 2 still holds two videos.
		delete(lv, DialogInterface.BUTTON_NEGATIVE, 1);
		assertEquals(2, DBActionTest.ids(2).size());
		// Positions 1 and 2 are videos 1 and 2; removing them leaves 3 to 12, which all fit on
		// page 1, so the list shows header plus ten, or 11 rows.
		delete(lv, DialogInterface.BUTTON_POSITIVE, 1, 2);
		assertEquals(List.of(3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, 12L), DBActionTest.ids(1));
		assertTrue(DBActionTest.ids(2).isEmpty());
		assertEquals(11, lv.getCount());
	}
}
