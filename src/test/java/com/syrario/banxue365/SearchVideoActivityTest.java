/*
 * Tests SearchVideoActivity against the API server after logging in as zhangsan, whose favorites
 * the server keeps under uid 1001. open() starts the activity on video/getrecommendedvideo and
 * waits for the first answer. Adapter position 0 is the pull-to-refresh header, so item() and
 * row() add one, and a count of 6 means five videos. The tests cover reloading on pull-down and on
 * resume, the filter menu down to a leaf and then a second page, recovery after failed requests,
 * the collect star, and the thumbnail cache.
 */
package com.syrario.banxue365;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.syrario.banxue365.activity.SearchVideoActivity;
import com.syrario.banxue365.domain.VideoInfo;
import com.syrario.banxue365.images.FileCache;
import com.syrario.banxue365.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchVideoActivityTest extends AppTestCase {
	/**
	 * Kept so a test can drive the lifecycle (pause then resume) of the running activity.
	 */
	private ActivityController<SearchVideoActivity> ctl;
	private SearchVideoActivity a;
	private ListView lv;

	private void open() throws Exception {
		login("zhangsan", "123456");
		start();
		// More than one child means video rows are laid out, not only the header, so row() can
		// find them.
		waitFor(() -> lv.getAdapter().getCount() == 6 && lv.getChildCount() > 1);
	}

	private void start() {
		Intent i = new Intent(context, SearchVideoActivity.class).putExtra("video_url", "video/getrecommendedvideo");
		ctl = Robolectric.buildActivity(SearchVideoActivity.class, i).setup();
		a = ctl.get();
		lv = a.findViewById(R.id.video_list);
	}

	private VideoInfo item(int row) {
		// Position 0 is the header, so video row 0 is adapter item 1.
		return (VideoInfo) lv.getAdapter().getItem(row + 1);
	}

	private void reloaded(int iscollect) throws Exception {
		// Waits for a list of five videos whose third video (id 19) shows the expected collect
		// flag. A mere count of 6 would already be true before the reload arrives.
		waitFor(() -> lv.getAdapter().getCount() == 6 && item(2).getIscollect() == iscollect);
	}

	private View row(int row) {
		// getChildAt indexes only visible children, so the adapter position (row + 1) is shifted
		// by the first visible position.
		return lv.getChildAt(row + 1 - lv.getFirstVisiblePosition());
	}

	private static void pick(ListView l, String text) {
		// Clicks the first position whose item equals text and fails with that text if none
		// matches; the click passes no view.
		for (int i = 0; i < l.getCount(); i++)
			if (text.equals(l.getItemAtPosition(i))) {
				l.performItemClick(null, i, i);
				return;
			}
		fail(text);
	}

	@Test
	public void listsRecommendedAndReloadsOnPullDownAndReturn() throws Exception {
		open();
		// The recommended videos arrive as ids 1, 10, 19, 28 and 37, each nine apart.
		long[] ids = {1, 10, 19, 28, 37};
		for (int i = 0; i < 5; i++)
			assertEquals(ids[i], (long) item(i).getVideoid());
		assertEquals(0, item(2).getIscollect());
		// Marks video 19 as a favorite on the server, so only a reload can flip its flag to 1.
		server.favorites(1001).add(19L);
		pullDown(lv);
		reloaded(1);
		server.favorites(1001).remove(19L);
		ctl.pause().resume(); // coming back reloads it without doubling the rows
		reloaded(0);
		lv.performItemClick(null, 5, 5); // the last row plays its own video
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://video.example/flv/37.flv", shadowOf(a).getNextStartedActivity().getStringExtra("videoAddress"));
	}

	@Test
	public void filterDownToALeafLoadsItsVideosAndPullUpPages() throws Exception {
		open();
		// The menu shows nothing until the tab list is stored under tabs_primary, so the test
		// waits for it first.
		waitFor(() -> !"".equals(SPUtils.get(context, "tabs_primary", "")));
		a.findViewById(R.id.video_title_menu_btn).performClick();
		// The first level is listed in the dialog, and each pick on it fills the popup list read
		// below.
		ListView tabs = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
		pick(tabs, "名师在线培优");
		ListView arc = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		pick(arc, "类型");
		pick(tabs, "名师讲堂");
		pick(arc, "栏目");
		pick(tabs, "阅读写作");
		// 11 is the header plus a first page of ten videos, ids 1 through 10.
		waitFor(() -> lv.getAdapter().getCount() == 11 && item(0).getVideoid() == 1 && item(9).getVideoid() == 10);
		// Making the last position visible is what PullToRefreshListView.onScroll waits for before
		// asking for the next page; 13 is the header plus twelve videos.
		lv.setSelection(10);
		waitFor(() -> lv.getAdapter().getCount() == 13);
		// Runs main-looper work due within the next second before the dim is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1f, a.getWindow().getAttributes().alpha, 0f); // the popup is gone, so the screen is no longer dimmed
	}

	@Test
	public void failedRequestsLeaveTheMenuAndPullDownWorking() throws Exception {
		login("zhangsan", "123456");
		// From here every request fails until down is set back to false.
		server.down = true;
		start();
		waitFor(() -> ShadowToast.shownToastCount() == 2); // the tab list and the videos
		a.findViewById(R.id.video_title_menu_btn).performClick(); // no tab list yet: nothing to show
		pullDown(lv);
		// The third toast is the failed pull-down. The later reload can only start if that failure
		// ended the refresh, because PullToRefreshListView ignores pulls while mRefreshing is set.
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		server.down = false;
		pullDown(lv);
		waitFor(() -> lv.getAdapter().getCount() == 6);
	}

	@Test
	public void starCollectsAndUncollects() throws Exception {
		open();
		// Row 2 is video 19, which starts uncollected, so it shows icon_collect_d.
		ImageView star = row(2).findViewById(R.id.video_item_collect_btn);
		assertEquals(R.drawable.icon_collect_d, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_collect_n);
		assertTrue(server.favorites(1001).contains(19L));
		// Binds adapter position 3 (row 2) into a fresh view, so the check sees the adapter's data
		// and not only the clicked image.
		ImageView bound = lv.getAdapter().getView(3, null, lv).findViewById(R.id.video_item_collect_btn); // the row bound again
		assertEquals(R.drawable.icon_collect_n, shadowOf(bound.getDrawable()).getCreatedFromResId());
		star.performClick();
		waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_collect_d);
		assertFalse(server.favorites(1001).contains(19L));
	}

	@Test
	public void thumbnailIsCachedAndShown() throws Exception {
		open();
		String url = "http://www.cdn.example/img/1.png";
		ImageView img = row(0).findViewById(R.id.video_item_image);
		// The width of 8 marks the server's PNG as opposed to a placeholder, and the image arrives
		// later, so the test waits.
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 8); // the server's PNG
		assertTrue(FileCache.getIntence(context).getFile(url).isFile());
		// The stream gives four 'x' bytes and then throws on the fifth read, like a download cut
		// short.
		File broken = FileCache.getIntence(context).getFile("http://www.cdn.example/img/3.png");
		FileCache.getIntence(context).putFile("http://www.cdn.example/img/3.png", new InputStream() {
			int n;

			@Override
			public int read() throws IOException {
				if (n++ >= 4)
					throw new IOException("connection reset");
				return 'x';
			}
		}, broken);
		assertFalse(broken.exists()); // a broken download leaves nothing to be taken for a cached image
		// Row 1 (video 10) is expected to show the no_pictures placeholder.
		ImageView none = row(1).findViewById(R.id.video_item_image);
		assertEquals(R.drawable.no_pictures, shadowOf(none.getDrawable()).getCreatedFromResId());
	}
}
