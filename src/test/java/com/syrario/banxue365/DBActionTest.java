package com.syrario.banxue365;

import static org.junit.Assert.*;

import com.syrario.banxue365.db.DBAction;
import com.syrario.banxue365.domain.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DBActionTest extends AppTestCase {

	/** A video as the API stand-in serves it: every third id is a CC id. */
	static VideoInfo video(long id) {
		VideoInfo v = new VideoInfo();
		v.setVideoid(id);
		v.setVideoname("第" + id + "讲");
		v.setUploadtime(id);
		v.setVideotype(id % 3 == 0 ? "2" : "1");
		v.setFilepath(id % 3 == 0 ? "CC" + id : "http://video.example/flv/" + id + ".flv");
		return v;
	}

	/** Records the videos in turn, each at a later millisecond. */
	static void add(long... ids) {
		for (long id : ids) {
			long t = System.currentTimeMillis();
			while (System.currentTimeMillis() == t);
			DBAction.addVideo(video(id));
		}
	}

	static List<Long> ids(int page) {
		List<Long> l = new ArrayList<>();
		for (VideoInfo v : DBAction.queryAllVideo(page))
			l.add(v.getVideoid());
		return l;
	}

	@Test
	public void oneRowPerVideoPagedByTenOldestWatchFirst() {
		DBAction.init(context);
		add(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 1);
		assertEquals(List.of(2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L), ids(1));
		assertEquals(List.of(12L, 1L), ids(2));
		assertTrue(ids(3).isEmpty());
	}
}
