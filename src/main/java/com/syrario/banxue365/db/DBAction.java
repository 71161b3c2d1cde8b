/*
 * Reads and writes watch history in the table_history SQLite table through one shared DBHelper.
 * init must run first, or the other methods throw NullPointerException on the null helper. Every
 * method that touches the database holds mSyncLock. addVideo inserts a row or refreshes its watch
 * time, queryVideo loads one row by video id, delVideo removes rows by video id, and queryAllVideo
 * returns pages of ten rows ordered by watch time.
 */
package com.syrario.banxue365.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.syrario.banxue365.db.DBHelper.TableColumns;
import com.syrario.banxue365.db.DBHelper.Tables;
import com.syrario.banxue365.domain.VideoInfo;
import com.syrario.banxue365.utils.ZLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作
 * 
 */
public class DBAction {

    /**
     * Null until init runs; every database method dereferences it.
     */
    private static DBHelper sqliteHelper;
    private static final String TAG = "DBAction";
    
    public static void init(Context context) {
        // Later calls keep the first helper and ignore their context.
        if (sqliteHelper == null) {
            sqliteHelper = DBHelper.getInstance(context);
        }
    }
    
    /**
     * One lock is shared by all database methods, so addVideo's select and then write cannot
     * interleave with another call.
     */
    private final static Object mSyncLock = new Object();

    /**
     * Errors while closing are logged and swallowed, so the caller carries on.
     */
    private static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable tr) {
            ZLog.e(TAG,
                    "关闭数据库操作失败"+tr);
        }
    }
    /**
     * 添加视频记录
     */
    public static void addVideo(VideoInfo vi){
    	// A null video is ignored without touching the database.
    	if (null == vi) {
    		return;
    	}
    	synchronized (mSyncLock) {
    	SQLiteDatabase db = sqliteHelper.getWritableDatabase();
    	// The numeric videoid is concatenated into one where clause, which both the select and the
    	// update use.
    	String whereClaus = "videoid = " + vi.getVideoid();
    	String qsql = "select id from table_history where " + whereClaus + ";";
    	Cursor c;
			try {
				c = db.rawQuery(qsql, null);
				// The count is read and the cursor closed before any write happens.
				int count = c.getCount();
				closeCursor(c);
				// An existing row only gets watchtime set to now and keeps its other stored
				// fields. Otherwise a full row is inserted with watchtime now, so repeated calls
				// leave one row per videoid.
				if (count > 0) {
					String s = "update table_history set watchtime = " + System.currentTimeMillis() + " where " + whereClaus + ";";
					db.execSQL(s);
				} else {
					ContentValues values = new ContentValues();
					values.put(TableColumns.VIDEO_ID, vi.getVideoid());
					values.put(TableColumns.VIDEO_NAME, vi.getVideoname());
					values.put(TableColumns.IMAGE_PATH, vi.getImagepath());
					values.put(TableColumns.UPLOAD_TIME, vi.getUploadtime());
					values.put(TableColumns.VIDEO_TYPE, vi.getVideotype());
					values.put(TableColumns.FILE_PATH, vi.getFilepath());
					values.put(TableColumns.VIDEO_PATH, vi.getVideopath());
					values.put(TableColumns.TAB_PATH, vi.getTabpath());
					values.put(TableColumns.PART_ID, vi.getPartid());
					values.put(TableColumns.WATCH_TIME,System.currentTimeMillis());
					db.insert(Tables.TB_HISTORY, null, values);
				}
			} catch (SQLiteException e) {
				// SQLite errors are only logged, and the caller gets no signal that the write
				// failed.
				ZLog.e(TAG,"" + e.getMessage());
			}
    	}
    }

    /**
     * 根据VideoId 查询VideoInfo
     */
    public static VideoInfo queryVideo(long videoID) {
        // limit 1 takes the first matching row; if none matches, the method returns null.
        String sql="select * from table_history where videoid=" + videoID + " limit 1;";
            synchronized (mSyncLock) {
            SQLiteDatabase db = sqliteHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            ZLog.e(TAG, "queryCmTable:cursor:" + cursor);
            VideoInfo videoInfo = null;
            try {
                if (cursor.moveToFirst()) {
                	videoInfo = new VideoInfo();
                	// videoid comes from the argument, not from the cursor.
                	videoInfo.setVideoid(videoID);
                	videoInfo.setFilepath(cursor.getString(cursor.getColumnIndex(TableColumns.FILE_PATH)));
                	videoInfo.setImagepath(cursor.getString(cursor.getColumnIndex(TableColumns.IMAGE_PATH)));
                	videoInfo.setPartid(cursor.getString(cursor.getColumnIndex(TableColumns.PART_ID)));
                	videoInfo.setTabpath(cursor.getString(cursor.getColumnIndex(TableColumns.TAB_PATH)));
                	videoInfo.setUploadtime(cursor.getLong(cursor.getColumnIndex(TableColumns.UPLOAD_TIME)));
                	videoInfo.setVideoname(cursor.getString(cursor.getColumnIndex(TableColumns.VIDEO_NAME)));
                	videoInfo.setVideopath(cursor.getString(cursor.getColumnIndex(TableColumns.VIDEO_PATH)));
                	videoInfo.setVideotype(cursor.getString(cursor.getColumnIndex(TableColumns.VIDEO_TYPE)));
                	videoInfo.setWatchtime(cursor.getLong(cursor.getColumnIndex(TableColumns.WATCH_TIME)));
        }
            } finally {
                // The finally block closes the cursor and the database even if reading a column
                // throws.
                closeCursor(cursor);
                db.close();
            }
            return videoInfo;
        }
    }
    /**
     *根据vid删除记录
     */
    public static void delVideo(long videoID){
    	synchronized (mSyncLock) {
    		SQLiteDatabase db = sqliteHelper.getWritableDatabase();
    		// A bound argument is used, and every row with that videoid is removed.
    		String whereClaus = TableColumns.VIDEO_ID + "=?";
    		db.delete(Tables.TB_HISTORY, whereClaus, new String[]{String.valueOf(videoID)});
    	}
    }
    /**
     * 查询历史记录
     */
    public static List<VideoInfo> queryAllVideo(int pageNO) {
        // Pages hold 10 rows: pageNO 1 gives offset 0 (rows 1–10) and pageNO 3 gives offset 20.
        // The default ascending order puts the earliest watchtime first.
        String sql="select * from table_history order by watchtime limit "+(pageNO-1)*10+",10;";
            List<VideoInfo> videolist = new ArrayList<VideoInfo>();
            synchronized (mSyncLock) {
            SQLiteDatabase db = sqliteHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            // Each row becomes a new VideoInfo; an empty page returns an empty list, not null.
            while(cursor.moveToNext()) {
            	VideoInfo videoInfo = new VideoInfo();
            	videoInfo.setVideoid(cursor.getLong(cursor.getColumnIndex(TableColumns.VIDEO_ID)));
            	videoInfo.setFilepath(cursor.getString(cursor.getColumnIndex(TableColumns.FILE_PATH)));
            	videoInfo.setImagepath(cursor.getString(cursor.getColumnIndex(TableColumns.IMAGE_PATH)));
            	videoInfo.setPartid(cursor.getString(cursor.getColumnIndex(TableColumns.PART_ID)));
            	videoInfo.setTabpath(cursor.getString(cursor.getColumnIndex(TableColumns.TAB_PATH)));
            	videoInfo.setUploadtime(cursor.getLong(cursor.getColumnIndex(TableColumns.UPLOAD_TIME)));
            	videoInfo.setVideoname(cursor.getString(cursor.getColumnIndex(TableColumns.VIDEO_NAME)));
            	videoInfo.setVideopath(cursor.getString(cursor.getColumnIndex(TableColumns.VIDEO_PATH)));
            	videoInfo.setVideotype(cursor.getString(cursor.getColumnIndex(TableColumns.VIDEO_TYPE)));
            	videoInfo.setWatchtime(cursor.getLong(cursor.getColumnIndex(TableColumns.WATCH_TIME)));
            	videolist.add(videoInfo);
            }
            closeCursor(cursor);
            return videolist;
        }
    }

}
