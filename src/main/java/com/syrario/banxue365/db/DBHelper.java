/*
 * Opens the "video_info" SQLite database at version 1 and creates its single table, table_history,
 * when the database is first created. Tables and TableColumns hold the names that DBAction uses in
 * its SQL. getInstance hands out one helper shared by the whole process.
 */
package com.syrario.banxue365.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "video_info";
    private static final int DATABASE_VERSION = 1;
    /**
     * Table names used by DBAction.
     */
    public interface Tables {
    	//浏览记录表
        String TB_HISTORY = "table_history";
    }
    /**
     * Column names; they must match the columns built in doCreateTable.
     */
    public interface TableColumns {
    	String ID = "id";
    	String VIDEO_ID = "videoid";
    	String VIDEO_NAME = "videoname";
    	String IMAGE_PATH = "imagepath";
    	String UPLOAD_TIME = "uploadtime";
    	String VIDEO_TYPE ="videotype";
    	String PART_ID = "partid";
    	String FILE_PATH = "filepath";
    	String VIDEO_PATH = "videopath";
    	String TAB_PATH = "tabpath";
    	String WATCH_TIME = "watchtime";
    }
    /**
     * Created lazily by getInstance and never replaced.
     */
    private static DBHelper instance = null;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file does not exist yet.
        doCreateTable(db);
    }

    /**
     * Uses no cursor factory and the fixed DATABASE_VERSION.
     */
    public DBHelper(Context context, String name, boolean dbUpgrade) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 获取数据库实例
     */
    public synchronized static DBHelper getInstance(Context context) {
        // The method is synchronized, so concurrent first calls create one helper; the context
        // passed on later calls is ignored.
        if (instance == null) {
            instance = new DBHelper(context, DB_NAME, true);
        }
        return instance;
    }
    
    
    private static void doCreateTable(SQLiteDatabase db) {
        	StringBuilder s = new StringBuilder();
            // IF NOT EXISTS makes a repeated create harmless. videoid has no unique constraint, so
            // one row per video holds only through addVideo's check.
            s.append("CREATE TABLE IF NOT EXISTS ");
            s.append(Tables.TB_HISTORY);
            s.append(" (");
            s.append(TableColumns.ID);
            s.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
            s.append(TableColumns.VIDEO_ID);
            s.append(" INTEGER,");  //视频id
            s.append(TableColumns.VIDEO_NAME);
            s.append(" TEXT,"); //视频名称
            s.append(TableColumns.IMAGE_PATH);//视频简介图片
            s.append(" TEXT,"); 
            s.append(TableColumns.UPLOAD_TIME);
            s.append(" INTEGER,");//上传时间
            s.append(TableColumns.VIDEO_TYPE);
            s.append(" TEXT,");//视频类型
            s.append(TableColumns.PART_ID);
            s.append(" TEXT,");//部件编号
            s.append(TableColumns.FILE_PATH);
            s.append(" TEXT,");//文件路径
            s.append(TableColumns.VIDEO_PATH);
            s.append(" TEXT,");//视频路径
            s.append(TableColumns.TAB_PATH);
            s.append(" TEXT,");//标签路径
            s.append(TableColumns.WATCH_TIME);
            // Under SQLite's affinity rules, a LONG column gets NUMERIC affinity, so millisecond
            // values are stored as integers.
            s.append(" LONG");//观看时间
            s.append(");");
            db.execSQL(s.toString());
    }

 
}
