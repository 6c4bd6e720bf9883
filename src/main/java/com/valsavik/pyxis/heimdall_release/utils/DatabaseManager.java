/*
 * Stores the app's local records in one SQLite file with five tables: search history, request read
 * history, upload entries, saved video files and time alarms. Each table has a nested row class
 * whose getContentValues turns its filled-in fields into column values. The generic insert,
 * update, delete and select methods check the runtime type of the object passed in to pick the
 * table. select builds fresh row objects, including the auto-assigned id in mIndex, and callers
 * pass that id back to update or delete. SQLiteOpenHelper creates the tables through onCreate the
 * first time the database is opened.
 */
package com.valsavik.pyxis.heimdall_release.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper opens the file lazily on the first getWritableDatabase or getReadableDatabase
 * call. It runs onCreate when the file is new, and onUpgrade when the stored version is lower than
 * DATABASE_VERSION.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * All five tables live in this single database file, so they share one connection and one
     * version number.
     */
    private final static String DATABASE_NAME = "heimdall.db";
    /**
     * Raising this number makes every existing install run onUpgrade the next time the database is
     * opened.
     */
    private final static int DATABASE_VERSION = 2;
    /**
     * The string, spelling included, is the table name that onCreate creates and every query uses.
     * Changing it would make the code address a different table than the one that already holds
     * the rows.
     */
    private final static String DATABASE_SEARCH_HISTORY_TABLE = "SEARCH_HITORY";   //検索履歴一覧
    private final static String DATABASE_REQUEST_READ_HISTORY_TABLE = "REQUEST_READ_HISTORY";   //リクエスト履歴一覧
    private final static String DATABASE_UPLOAD_FILE_LIST_TABLE = "UPLOAD_VIDEO_FILE_LIST"; //アップロード情報一覧
    private final static String DATABASE_SAVE_FILE_LIST_TABLE = "SAVE_VIDEO_FILE_LIST"; //ビデオ保存ファイル情報一覧
    /**
     * The same constant is used by onCreate, insert, delete and select, so the alarm table name
     * only has to change here.
     */
    private final static String DATABASE_ALARM_TIME_LIST_TABLE = "SHOT_ALARM_TIME_LIST";  //タイムアラーム情報一覧

    //検索履歴用のTable(クラス)
    public static class DatabaseSearchHistoryTable {
        //DBからのkey
        public int mIndex = 0;
        //そのユーザーのuid
        public int mUid = 0;
        //単語
        public String mWord = null;

        /**
         * mUid defaults to 0, which passes the >= 0 test, so uid 0 is written unless the caller
         * sets a negative value. A null word is left out. mIndex is never written, because SQLite
         * assigns the id.
         */
        protected ContentValues getContentValues() {
            ContentValues contentValues = new ContentValues();
            if (mUid >= 0) {
                contentValues.put("uid", mUid);
            }
            if (mWord != null) {
                contentValues.put("word", mWord);
            }

            return contentValues;
        }
    }

    //リクエスト履歴用のTable(クラス)
    public static class DatabaseRequestReadHistoryTable {
        //DBからのkey
        public int mIndex = 0;
        //そのユーザーのuid
        public int mUid = 0;
        //リクエストID
        public int mRequestId = -1;
        //リクエストしたリクエストの投稿終了時間
        public int mRequestEndTime = -1;

        /**
         * A negative value means unset, which is why mRequestId and mRequestEndTime start at -1.
         * An untouched row therefore yields only uid 0, and an update with it changes only the uid
         * column.
         */
        protected ContentValues getContentValues() {
            ContentValues contentValues = new ContentValues();
            if (mUid >= 0) {
                contentValues.put("uid", mUid);
            }
            if (mRequestId >= 0) {
                contentValues.put("requestId", mRequestId);
            }
            if (mRequestEndTime >= 0) {
                contentValues.put("requestEndTime", mRequestEndTime);
            }

            return contentValues;
        }
    }

    //アップロード用のTable(クラス)
    public static class DatabaseUploadFileListTable {
        //DBからのkey
        public int mIndex = 0;
        //そのユーザーのuid
        public int mUid = -1;
        //ファイル保存するためのKey
        public int mSaveIndex = 0;
        //ファイルアップロード状態
        public int mUploadStatus = -1;
        //アップロードしたビデオのID
        public int mUploadId = -1;
        //投稿用のタイトル
        public String mTitle = null;
        //アップロードするためのKey(動画投稿ファイル指定))
        public int mAcceptId = -1;
        //アップロードするファイルのパス
        public String mFilePath = null;
        //投稿用のタグ
        public String mTag = null;
        //投稿用の動画内容
        public String mDescription = null;
        //投稿住所
        public String mAddress = null;
        //投稿場所
        public String mPlace = null;
        // 投稿Latitude
        public double mLatitude = Double.NaN;
        // 投稿Longitude
        public double mLongitude = Double.NaN;
        //投稿時間
        public int mShootingTime = -1;
        //再生時間
        public int mPlayTime = -1;
        //再生回転方向
        public String mOrientation = null;
        //投稿の公開設定
        public int mOpenStatus = -1;
        //撮影方法
        public String mUploadVideoType = null;
        //フォルダのBucketPath
        public String mBucketPath = null;
        //hashcode
        public String mUploadVideoHash = null;

        /**
         * Every negative number and every null string counts as unset and is left out, so an
         * update changes only the columns that were filled in (the coordinates, which may be
         * negative, count as unset when NaN). mIndex is never written, because
         * SQLite assigns the id and it is used only in the where clause. The keys here must match
         * the column names in onCreate exactly.
         */
        protected ContentValues getContentValues() {
            ContentValues contentValues = new ContentValues();
            if (mUid >= 0) {
                contentValues.put("uid", mUid);
            }
            // mSaveIndex starts at 0, not -1, so it passes this test and is written on every
            // insert or update unless the caller sets it negative.
            if (mSaveIndex >= 0) {
                contentValues.put("saveIndex", mSaveIndex);
            }
            // Upload status uses -1 as unset. An update that should only change the status can
            // fill in just this field, and the other columns stay as they are.
            if (mUploadStatus >= 0) {
                contentValues.put("uploadStatus", mUploadStatus);
            }
            if (mUploadId >= 0) {
                contentValues.put("uploadId", mUploadId);
            }
            if (mTitle != null) {
                contentValues.put("title", mTitle);
            }
            if (mAcceptId >= 0) {
                contentValues.put("acceptId", mAcceptId);
            }
            if (mFilePath != null) {
                contentValues.put("filePath", mFilePath);
            }
            if (mTag != null) {
                contentValues.put("tag", mTag);
            }
            if (mDescription != null) {
                contentValues.put("description", mDescription);
            }
            if (mAddress != null) {
                contentValues.put("address", mAddress);
            }
            if (mPlace != null) {
                contentValues.put("place", mPlace);
            }
            if (!Double.isNaN(mLatitude)) {
                contentValues.put("latitude", mLatitude);
            }
            if (!Double.isNaN(mLongitude)) {
                contentValues.put("longitude", mLongitude);
            }
            if (mShootingTime >= 0) {
                contentValues.put("shootingTime", mShootingTime);
            }
            if (mPlayTime >= 0) {
                contentValues.put("playTime", mPlayTime);
            }
            if (mOrientation != null) {
                contentValues.put("orientation", mOrientation);
            }
            if (mOpenStatus >= 0) {
                contentValues.put("openStatus", mOpenStatus);
            }
            if (mUploadVideoType != null) {
                contentValues.put("uploadVideoType", mUploadVideoType);
            }
            if (mBucketPath != null) {
                contentValues.put("bucketPath", mBucketPath);
            }
            if (mUploadVideoHash != null) {
                contentValues.put("uploadVideoHash", mUploadVideoHash);
            }

            return contentValues;
        }
    }

    //ファイル保存用のTable(クラス)
    public static class DatabaseSaveFileListTable {
        //DBからのkey
        public int mIndex = 0;
        //投稿用のタイトル
        public String mTitle = null;
        //アップロードするファイルのパス
        public String mFilePath = null;
        //投稿用のタグ
        public String mTag = null;
        //投稿用の動画内容
        public String mDescription = null;
        // 投稿Latitude
        public double mLatitude = Double.NaN;
        // 投稿Longitude
        public double mLongitude = Double.NaN;
        //投稿時間
        public int mShootingTime = -1;
        //再生時間
        public int mPlayTime = -1;
        //再生回転方向
        public String mOrientation = null;
        //投稿の公開設定
        public int mOpenStatus = -1;
        //撮影方法
        public String mUploadVideoType = null;
        //hashCode
        public String mHashCode = null;
        //FileSize
        public int mFileSize = 0;

        /**
         * Same unset rules as the upload row, except there is no uid. mFileSize starts at 0, so
         * fileSize is always written unless set negative; an update with an otherwise empty row
         * still overwrites fileSize with 0.
         */
        protected ContentValues getContentValues() {
            ContentValues contentValues = new ContentValues();
            if (mTitle != null) {
                contentValues.put("title", mTitle);
            }
            if (mFilePath != null) {
                contentValues.put("filePath", mFilePath);
            }
            if (mTag != null) {
                contentValues.put("tag", mTag);
            }
            if (mDescription != null) {
                contentValues.put("description", mDescription);
            }
            if (!Double.isNaN(mLatitude)) {
                contentValues.put("latitude", mLatitude);
            }
            if (!Double.isNaN(mLongitude)) {
                contentValues.put("longitude", mLongitude);
            }
            if (mShootingTime >= 0) {
                contentValues.put("shootingTime", mShootingTime);
            }
            if (mPlayTime >= 0) {
                contentValues.put("playTime", mPlayTime);
            }
            if (mOrientation != null) {
                contentValues.put("orientation", mOrientation);
            }
            if (mOpenStatus >= 0) {
                contentValues.put("openStatus", mOpenStatus);
            }
            if (mUploadVideoType != null) {
                contentValues.put("uploadVideoType", mUploadVideoType);
            }
            if (mHashCode != null) {
                contentValues.put("hashCode", mHashCode);
            }
            if (mFileSize >= 0) {
                contentValues.put("fileSize", mFileSize);
            }

            return contentValues;
        }
    }

    //タイムアラーム用のTable(クラス)
    public static class DatabaseAlarmTimeListTable {
        //DBからのkey
        public int mIndex = 0;
        //そのユーザーのuid
        public int mUid = 0;
        //タイムアラームのtitle
        public String mTitle = null;
        //タイムアラームのtime
        public long mTime = -1;

        /**
         * mTime is a long and is stored in a BIGINT column, so times beyond the int range fit. A
         * time of -1 (the default) is treated as unset and left out.
         */
        protected ContentValues getContentValues() {
            ContentValues contentValues = new ContentValues();
            if (mUid >= 0) {
                contentValues.put("uid", mUid);
            }
            if (mTitle != null) {
                contentValues.put("title", mTitle);
            }
            if (mTime >= 0) {
                contentValues.put("time", mTime);
            }

            return contentValues;
        }
    }


    /**
     * Only records the file name and version; no file is opened or created until the first
     * database access.
     */
    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Each statement is assembled by string concatenation. The column names here must match
        // the keys used in getContentValues and the names passed to getColumnIndex in select, or
        // writes and reads will not find the column.
        String table;

        //検索履歴
        table  = "CREATE TABLE IF NOT EXISTS " + DATABASE_SEARCH_HISTORY_TABLE + "(";
        // AUTOINCREMENT ids increase and are never reused. This is why select's "id DESC" returns
        // the most recently inserted rows first, and why an id from select still points at the
        // same row later.
        table += "id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        table += "uid INTEGER, ";
        table += "word TEXT);";
        database.execSQL(table);

        //リクエスト履歴
        table  = "CREATE TABLE IF NOT EXISTS " + DATABASE_REQUEST_READ_HISTORY_TABLE + "(";
        table += "id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        table += "uid INTEGER, ";
        table += "requestId INTEGER, ";
        table += "requestEndTime INTEGER);";
        database.execSQL(table);

        //アップロード情報一覧
        table  = "CREATE TABLE IF NOT EXISTS " + DATABASE_UPLOAD_FILE_LIST_TABLE + "(";
        table += "id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        table += "uid INTEGER, ";
        table += "saveIndex INTEGER, ";        //ファイル保存するためのKey
        table += "uploadStatus INTEGER,";        //ファイルアップロード状態
        table += "uploadId INTEGER, ";        //アップロードしたビデオのID
        table += "title TEXT, ";            //投稿のタイトル
        table += "acceptId INTEGER, ";        //AcceptID
        table += "filePath TEXT, ";        //アップロードするファイルのパス
        table += "tag TEXT, ";        //タグ
        table += "description TEXT, "; //投稿内容
        table += "address TEXT,";  //住所
        table += "place TEXT, ";  //投稿場所
        // SQLite gives DECIMAL columns numeric affinity and does not enforce the (32,10)
        // precision, so the double from ContentValues is kept as a floating-point value.
        table += "latitude DECIMAL(32,10), "; // 投稿Latitude
        table += "longitude DECIMAL(32,10),"; // 投稿Longitude
        table += "shootingTime INTEGER, ";  //投稿時間
        table += "playTime INTEGER, ";  //再生時間
        table += "orientation TEXT,";  //再生回転方向
        table += "openStatus INTEGER, ";  //投稿公開設定
        table += "uploadVideoType TEXT, ";  //撮影方法
        table += "bucketPath TEXT, ";  //フォルダのBucketPath
        table += "uploadVideoHash TEXT);";  //アップロード時に使用するHashCode
        // Runs the upload table statement. The save-file table below has no uid column, which
        // select relies on when it skips the uid filter for that table.
        database.execSQL(table);

        //ビデオ保存ファイル情報一覧
        table  = "CREATE TABLE IF NOT EXISTS " + DATABASE_SAVE_FILE_LIST_TABLE + "(";
        table += "id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        table += "title TEXT, ";            //投稿のタイトル
        table += "filePath TEXT, ";        //アップロードするファイルのパス
        table += "tag TEXT, ";        //タグ
        table += "description TEXT,"; //投稿内容
        table += "latitude DECIMAL(32,10), "; // 投稿Latitude
        table += "longitude DECIMAL(32,10),"; // 投稿Longitude
        table += "shootingTime INTEGER, ";  //投稿時間
        table += "playTime INTEGER, ";  //再生時間
        table += "orientation TEXT,";  //再生回転方向
        table += "openStatus INTEGER, ";  //投稿公開設定
        table += "uploadVideoType TEXT, ";  //撮影方法
        table += "hashCode TEXT, ";  //ハッシュコード
        table += "fileSize INTEGER)";  //FileSize
        database.execSQL(table);

        //タイムアラーム情報一覧
        table  = "CREATE TABLE IF NOT EXISTS " + DATABASE_ALARM_TIME_LIST_TABLE + " (";
        table += "id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        table += "uid INTEGER, ";
        table += "title TEXT,";
        // BIGINT gets integer affinity in SQLite, which holds the full 64-bit range of mTime.
        table += "time BIGINT);";
        database.execSQL(table);
    }

    /**
     * Runs onCreate again. Because every CREATE uses IF NOT EXISTS, only tables that are missing
     * get created, and existing tables and their rows stay as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        onCreate(sqLiteDatabase);
    }

    /**
     * Only the object's runtime type picks the table, and its getContentValues supplies the
     * columns. The result is the new row id from SQLiteDatabase.insert, or -1 if that insert fails
     * or the object is not one of the five row classes.
     */
    public long insert(Object object) {
        long ret = -1;
        SQLiteDatabase database = getWritableDatabase();
        String table;
        ContentValues contentValues;

        if (object instanceof DatabaseSearchHistoryTable) {
            table = DATABASE_SEARCH_HISTORY_TABLE;
            contentValues = ((DatabaseSearchHistoryTable) object).getContentValues();
        } else if (object instanceof DatabaseRequestReadHistoryTable) {
            table = DATABASE_REQUEST_READ_HISTORY_TABLE;
            contentValues = ((DatabaseRequestReadHistoryTable) object).getContentValues();
        } else if (object instanceof DatabaseUploadFileListTable) {
            table = DATABASE_UPLOAD_FILE_LIST_TABLE;
            contentValues = ((DatabaseUploadFileListTable) object).getContentValues();
        } else if (object instanceof DatabaseSaveFileListTable) {
            table = DATABASE_SAVE_FILE_LIST_TABLE;
            contentValues = ((DatabaseSaveFileListTable) object).getContentValues();
        } else if (object instanceof DatabaseAlarmTimeListTable) {
            table = DATABASE_ALARM_TIME_LIST_TABLE;
            contentValues = ((DatabaseAlarmTimeListTable) object).getContentValues();
        } else {
            return ret;
        }

        // The null second argument gives SQLite no column to fill with NULL. The row's values come
        // only from the ContentValues built above.
        ret = database.insert(table, null, contentValues);

        return ret;
    }

    /**
     * index is the row id, normally mIndex of a row returned by select. Only the fields that count
     * as set are changed, and the return value is the number of rows changed, so it is 0 when no
     * row has that id. Only four row types are listed, so an alarm row or any other object returns
     * -1 without touching the database.
     */
    public int update(int index, Object object) {
        int ret = -1;
        SQLiteDatabase database = getReadableDatabase();
        String table;
        ContentValues contentValues;

        if (object instanceof DatabaseSearchHistoryTable) {
            table = DATABASE_SEARCH_HISTORY_TABLE;
            contentValues = ((DatabaseSearchHistoryTable) object).getContentValues();
        } else if (object instanceof DatabaseRequestReadHistoryTable) {
            table = DATABASE_REQUEST_READ_HISTORY_TABLE;
            contentValues = ((DatabaseRequestReadHistoryTable) object).getContentValues();
        } else if (object instanceof DatabaseUploadFileListTable) {
            table = DATABASE_UPLOAD_FILE_LIST_TABLE;
            contentValues = ((DatabaseUploadFileListTable) object).getContentValues();
        } else if (object instanceof DatabaseSaveFileListTable) {
            table = DATABASE_SAVE_FILE_LIST_TABLE;
            contentValues = ((DatabaseSaveFileListTable) object).getContentValues();
        } else {
            return ret;
        }

        // The id is bound as a string argument instead of being pasted into the SQL. SQLite
        // compares it against the integer id column.
        String whereClause = "id=?";
        String[] whereArg = {String.valueOf(index)};
        ret = database.update(table, contentValues, whereClause, whereArg);

        return ret;
    }

    /**
     * The object serves only to pick the table; none of its field values are read. Deletes the row
     * whose id equals index and returns the number of rows removed: 1 when it existed, 0
     * otherwise, and -1 for an unrecognized type.
     */
    public int delete(int index, Object object) {
        int ret = -1;
        SQLiteDatabase database = getReadableDatabase();
        String table;

        if (object instanceof DatabaseSearchHistoryTable) {
            table = DATABASE_SEARCH_HISTORY_TABLE;
        } else if (object instanceof DatabaseRequestReadHistoryTable) {
            table = DATABASE_REQUEST_READ_HISTORY_TABLE;
        } else if (object instanceof DatabaseUploadFileListTable) {
            table = DATABASE_UPLOAD_FILE_LIST_TABLE;
        } else if (object instanceof DatabaseSaveFileListTable) {
            table = DATABASE_SAVE_FILE_LIST_TABLE;
        }  else if (object instanceof DatabaseAlarmTimeListTable) {
            table = DATABASE_ALARM_TIME_LIST_TABLE;
        } else {
            return ret;
        }

        String whereClause = "id=?";
        String[] whereArg = {String.valueOf(index)};
        ret = database.delete(table, whereClause, whereArg);

        return ret;
    }

    /**
     * The passed object only selects the table and the type of the returned rows. Each element is
     * a new instance of that same class with every column copied in, including mIndex, so callers
     * cast the elements back to that class.
     */
    public ArrayList<Object> select(Object object, int uid) {
        SQLiteDatabase database = getReadableDatabase();
        ArrayList<Object> objectArrayList = new ArrayList<>();
        String table    = null;

        if (object instanceof DatabaseSearchHistoryTable) {
            table = DATABASE_SEARCH_HISTORY_TABLE;
        } else if (object instanceof DatabaseRequestReadHistoryTable) {
            table = DATABASE_REQUEST_READ_HISTORY_TABLE;
        } else if (object instanceof DatabaseUploadFileListTable) {
            table = DATABASE_UPLOAD_FILE_LIST_TABLE;
        } else if (object instanceof DatabaseSaveFileListTable) {
            table = DATABASE_SAVE_FILE_LIST_TABLE;
        } else if (object instanceof DatabaseAlarmTimeListTable) {
            table = DATABASE_ALARM_TIME_LIST_TABLE;
        } else {
            return objectArrayList;
        }

        String whereClause = "uid = ?";
        // uid is converted to a string for binding. For example, uid 7 becomes "7", which matches
        // rows stored with the integer 7.
        String whereArgs[] = {"" + uid};
        Cursor cursor;
        String orderBy = "id DESC";
        // A uid of zero or below means no filter, so rows of every user are returned. For example,
        // select(x, 0) lists all search history and select(x, 7) lists only rows with uid 7. The
        // save-file table has no uid column, so it is never filtered.
        if (uid > 0 && !(object instanceof DatabaseSaveFileListTable)) {
            cursor = database.query(table, null, whereClause, whereArgs, null, null, orderBy);
        } else {
            cursor = database.query(table, null, null, null, null, null, orderBy);
        }
        // A null cursor gives an empty list rather than an exception, just like an unknown type
        // above.
        if (cursor == null) {
            return objectArrayList;
        }

        // moveToFirst returns false on an empty result, so no rows means an empty list. Otherwise
        // the do-while visits each row in id-descending order.
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                Object insertObject = null;
                if (object instanceof DatabaseSearchHistoryTable) {
                    // Every column is looked up by name for each row. The names must stay
                    // identical to those in onCreate.
                    DatabaseSearchHistoryTable row = new DatabaseSearchHistoryTable();
                    //id項目
                    row.mIndex = cursor.getInt(cursor.getColumnIndex("id"));
                    //uid項目
                    row.mUid = cursor.getInt(cursor.getColumnIndex("uid"));
                    //word項目
                    row.mWord = cursor.getString(cursor.getColumnIndex("word"));

                    insertObject = row;
                } else if (object instanceof DatabaseRequestReadHistoryTable) {
                    DatabaseRequestReadHistoryTable row = new DatabaseRequestReadHistoryTable();
                    //id項目
                    row.mIndex = cursor.getInt(cursor.getColumnIndex("id"));
                    //uid項目
                    row.mUid = cursor.getInt(cursor.getColumnIndex("uid"));
                    //requestId項目
                    row.mRequestId = cursor.getInt(cursor.getColumnIndex("requestId"));
                    //requestEndTime項目
                    row.mRequestEndTime = cursor.getInt(cursor.getColumnIndex("requestEndTime"));

                    insertObject = row;
                } else if (object instanceof DatabaseUploadFileListTable) {
                    // Reads back every upload column, so the row object holds the stored values
                    // rather than the class defaults. This makes it suitable as the basis for a
                    // later update.
                    DatabaseUploadFileListTable row = new DatabaseUploadFileListTable();
                    //id項目
                    row.mIndex = cursor.getInt(cursor.getColumnIndex("id"));
                    //uid項目
                    row.mUid = cursor.getInt(cursor.getColumnIndex("uid"));
                    //ファイル保存するためのKey
                    row.mSaveIndex = cursor.getInt(cursor.getColumnIndex("saveIndex"));
                    //UploadStatus項目
                    row.mUploadStatus = cursor.getInt(cursor.getColumnIndex("uploadStatus"));
                    //Upload Id
                    row.mUploadId = cursor.getInt(cursor.getColumnIndex("uploadId"));
                    //タイトル項目
                    row.mTitle = cursor.getString(cursor.getColumnIndex("title"));
                    //Accept Id
                    row.mAcceptId = cursor.getInt(cursor.getColumnIndex("acceptId"));
                    //ファイルのパス
                    row.mFilePath = cursor.getString(cursor.getColumnIndex("filePath"));
                    //タグ
                    row.mTag = cursor.getString(cursor.getColumnIndex("tag"));
                    //投稿内容
                    row.mDescription = cursor.getString(cursor.getColumnIndex("description"));
                    //投稿住所
                    row.mAddress = cursor.getString(cursor.getColumnIndex("address"));
                    //投稿場所
                    row.mPlace = cursor.getString(cursor.getColumnIndex("place"));
                    //投稿Latitude
                    row.mLatitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    //投稿Longitude
                    row.mLongitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    //投稿時間
                    row.mShootingTime = cursor.getInt(cursor.getColumnIndex("shootingTime"));
                    //再生時間
                    row.mPlayTime = cursor.getInt(cursor.getColumnIndex("playTime"));
                    //再生回転方向
                    row.mOrientation = cursor.getString(cursor.getColumnIndex("orientation"));
                    //投稿公開設定
                    row.mOpenStatus = cursor.getInt(cursor.getColumnIndex("openStatus"));
                    //撮影方法
                    row.mUploadVideoType = cursor.getString(cursor.getColumnIndex("uploadVideoType"));
                    //フォルダのBucketPath
                    row.mBucketPath = cursor.getString(cursor.getColumnIndex("bucketPath"));
                    //hashcode
                    row.mUploadVideoHash = cursor.getString(cursor.getColumnIndex("uploadVideoHash"));

                    insertObject = row;
                } else if (object instanceof DatabaseSaveFileListTable) {
                    // This row class has no uid field to fill because the save-file table has no
                    // uid column.
                    DatabaseSaveFileListTable row = new DatabaseSaveFileListTable();
                    //id項目
                    row.mIndex = cursor.getInt(cursor.getColumnIndex("id"));
                    //タイトル項目
                    row.mTitle = cursor.getString(cursor.getColumnIndex("title"));
                    //ファイルのパス
                    row.mFilePath = cursor.getString(cursor.getColumnIndex("filePath"));
                    //タグ
                    row.mTag = cursor.getString(cursor.getColumnIndex("tag"));
                    //投稿内容
                    row.mDescription = cursor.getString(cursor.getColumnIndex("description"));
                    //投稿Latitude
                    row.mLatitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    //投稿Longitude
                    row.mLongitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    //投稿時間
                    row.mShootingTime = cursor.getInt(cursor.getColumnIndex("shootingTime"));
                    //再生時間
                    row.mPlayTime = cursor.getInt(cursor.getColumnIndex("playTime"));
                    //再生回転方向
                    row.mOrientation = cursor.getString(cursor.getColumnIndex("orientation"));
                    //投稿公開設定
                    row.mOpenStatus = cursor.getInt(cursor.getColumnIndex("openStatus"));
                    //撮影方法
                    row.mUploadVideoType = cursor.getString(cursor.getColumnIndex("uploadVideoType"));
                    //HashCode
                    row.mHashCode = cursor.getString(cursor.getColumnIndex("hashCode"));
                    //FileSize
                    row.mFileSize = cursor.getInt(cursor.getColumnIndex("fileSize"));

                    insertObject = row;
                } else if (object instanceof DatabaseAlarmTimeListTable) {
                    // time is read with getLong to keep the full value stored in the BIGINT
                    // column.
                    DatabaseAlarmTimeListTable row = new DatabaseAlarmTimeListTable();
                    //id項目
                    row.mIndex = cursor.getInt(cursor.getColumnIndex("id"));
                    //uid項目
                    row.mUid = cursor.getInt(cursor.getColumnIndex("uid"));
                    //タイトル項目
                    row.mTitle = cursor.getString(cursor.getColumnIndex("title"));
                    //タイムアラームのtime
                    row.mTime = cursor.getLong(cursor.getColumnIndex("time"));

                    insertObject = row;
                } else {
                    Object row = new Object();
                    insertObject = row;
                }
                objectArrayList.add(insertObject);
            } while (cursor.moveToNext());
        }
        // The cursor is closed only after every row has been copied into its own object, so the
        // returned list stays usable afterwards.
        cursor.close();
        return objectArrayList;
    }
}
