/*
 * Tests that VideoListActivity picks its source from the video_url extra: HISTORY_VIDEO_URL lists
 * the local watch history recorded through DBAction, while RECOMMEND_VIDEO_URL lists the server's
 * recommended videos. list() builds the activity and returns its video_list. ids() skips position
 * 0, the pull-to-refresh header, and collects the video ids after it.
 */
package com.syrario.banxue365;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.syrario.banxue365.activity.VideoListActivity;
import com.syrario.banxue365.db.DBAction;
import com.syrario.banxue365.domain.VideoInfo;
import com.syrario.banxue365.utils.ConstantsHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideoListActivityTest extends AppTestCase {

	private ListView list(String url) {
		Intent i = new Intent(context, VideoListActivity.class).putExtra("video_url", url);
		return Robolectric.buildActivity(VideoListActivity.class, i).setup().get().findViewById(R.id.video_list);
	}

	private static List<Long> ids(ListView lv) {
		List<Long> l = new ArrayList<>();
		// Starts at 1 because position 0 is the header row, not a VideoInfo.
		for (int p = 1; p < lv.getCount(); p++)
			l.add(((VideoInfo) lv.getItemAtPosition(p)).getVideoid());
		return l;
	}

	@Test
	public void historyUrlListsTheWatchHistory() throws Exception {
		// The database helper was reset before the test, so DBAction has to be initialised before
		// anything is recorded.
		DBAction.init(context);
		DBActionTest.add(5, 2);
		ListView lv = list(ConstantsHolder.HISTORY_VIDEO_URL);
		// A count above 1 means at least one video has been listed after the header.
		waitFor(() -> lv.getCount() > 1);
		// The history lists 5 before 2, in the order they were recorded.
		assertEquals(List.of(5L, 2L), ids(lv));
	}

	@Test
	public void otherUrlListsTheRecommendedVideos() throws Exception {
		ListView lv = list(ConstantsHolder.RECOMMEND_VIDEO_URL);
		waitFor(() -> lv.getCount() > 1);
		assertEquals(List.of(1L, 10L, 19L, 28L, 37L), ids(lv));
	}
}
