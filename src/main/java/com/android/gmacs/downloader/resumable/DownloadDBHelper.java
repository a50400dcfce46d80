/*
 * Stores download records in the table DownloadDB.TABLE_NAME and reads them back as DownloadInfo
 * objects, so a download can be found again by its URL, resumed and have its progress saved.
 * Lookups, updates and deletes all match rows on urlMD5, the MD5 of the URL, so callers pass plain
 * URLs and the hash is recomputed on each call. Each database method opens a new DownloadDB and a
 * writable database, runs its statement, and closes both in a finally block, so no connection is
 * kept between calls and the only setup a caller needs is a Context. Caught exceptions are logged
 * rather than rethrown, and only insert can report a failure back, through DBCallback. Reads turn
 * the stored integer state back into a DownloadState by comparing it with each constant's
 * getValue().
 */
package com.android.gmacs.downloader.resumable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.common.gmacs.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录的数据库操作类
 */
public class DownloadDBHelper {

    private String TAG = DownloadDBHelper.class.getSimpleName();

    /**
     * Called by insert only when the write fails, with errCode -1 and the exception message; it is
     * not called on success.
     */
    public interface DBCallback {
        void callback(int errCode, String errMsg);
    }

    /**
     * Eager singleton; the instance holds no database state, since every method opens and closes
     * its own connection.
     */
    private static DownloadDBHelper instance = new DownloadDBHelper();

    public static DownloadDBHelper getInstance() {
        return instance;
    }

    private DownloadDBHelper() {
    }

    public void insert(final DownloadInfo downloadInfo, final Context context) {
        insert(downloadInfo, context, null);
    }

    /**
     * Returns without writing, and without calling callback, when downloadInfo is null or its url
     * is null or empty. responseCode and description are not stored. A null state makes getValue()
     * throw NullPointerException, which the catch turns into callback(-1, message).
     */
    public void insert(DownloadInfo downloadInfo, Context context, DBCallback callback) {
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.url)) {
            return;
        }

        DownloadDB dbhelper = null;
        SQLiteDatabase db = null;
        try {
            dbhelper = new DownloadDB(context);
            db = dbhelper.getWritableDatabase();
            ContentValues value = new ContentValues();
                                value.put("fileName", downloadInfo.fileName);
            value.put("filepath", downloadInfo.filePath);
            value.put("url", downloadInfo.url);
            // Other methods look the row up by this hash, so the URL passed to them later must
            // match this one exactly.
            value.put("urlMD5", StringUtil.MD5(downloadInfo.url));
            value.put("totalLength", downloadInfo.totalLength);
            value.put("currentLength", downloadInfo.currentLength);
            value.put("state", downloadInfo.state.getValue());
            // replaceOrThrow deletes a row that conflicts with the table's constraints and inserts
            // this one, and throws SQLException instead of returning -1 on failure, which lets the
            // catch block report it.
            db.replaceOrThrow(DownloadDB.TABLE_NAME, null, value);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            if (callback != null) {
                callback.callback(-1, e.getMessage());
            }
        } finally {
            // The database is closed before its helper; this runs whether the write succeeded or
            // threw.
            if (db != null && db.isOpen()) {
                db.close();
            }

            if (dbhelper != null) {
                dbhelper.close();
            }
        }
    }

    /**
     * Returns null when no row matches or a SQLException is thrown. Only the first matching row is
     * read. The url field is taken from the argument, not from the stored url column.
     */
    public DownloadInfo query(String url, Context context) {
        DownloadInfo downloadInfo = null;

        DownloadDB dbhelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dbhelper = new DownloadDB(context);
            db = dbhelper.getWritableDatabase();

            // The hash is bound as a query argument rather than written into the SQL text.
            cursor = db.rawQuery("SELECT * FROM " + DownloadDB.TABLE_NAME
                            + " WHERE urlMD5 = ?",
                    new String[]{StringUtil.MD5(url)});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    downloadInfo = new DownloadInfo();
                    String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                    String filePath = cursor.getString(cursor.getColumnIndex("filepath"));
                    long totalLength = cursor.getLong(cursor.getColumnIndex("totalLength"));
                    long currentLength = cursor.getLong(cursor.getColumnIndex("currentLength"));
                    downloadInfo.fileName = fileName;
                    downloadInfo.filePath = filePath;
                    downloadInfo.url = url;

                    int state = cursor.getInt(cursor.getColumnIndex("state"));
                    if (state == DownloadState.finished.getValue()) {
                        downloadInfo.state = DownloadState.finished;
                    } else if (state == DownloadState.loading.getValue()) {
                        downloadInfo.state = DownloadState.loading;
                    } else if (state == DownloadState.paused.getValue()) {
                        downloadInfo.state = DownloadState.paused;
                    } else if (state == DownloadState.failed.getValue()) {
                        downloadInfo.state = DownloadState.failed;
                    } else {
                        // A stored value that matches none of the four states sets state to null,
                        // overriding the DownloadInfo default of paused; queryAll keeps paused in
                        // the same case.
                        downloadInfo.state = null;
                    }
                    downloadInfo.totalLength = totalLength;
                    downloadInfo.currentLength = currentLength;

                }
            }
        } catch (final SQLException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage());
                }
            }

            if (db != null && db.isOpen()) {
                db.close();
            }

            if (dbhelper != null) {
                dbhelper.close();
            }
        }

        return downloadInfo;
    }

    /**
     * Returns an empty list for an empty table, and null if an exception is thrown before the list
     * is created; if it is thrown later, the rows read so far are returned.
     */
    public List<DownloadInfo> queryAll(final Context context) {
        List<DownloadInfo> downloadInfos = null;

        DownloadDB dbhelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dbhelper = new DownloadDB(context);
            db = dbhelper.getWritableDatabase();

            cursor = db.rawQuery("SELECT * FROM " + DownloadDB.TABLE_NAME, null);
            if (cursor != null) {
                downloadInfos = new ArrayList<DownloadInfo>();
                while (cursor.moveToNext()) {
                    DownloadInfo downloadInfo = new DownloadInfo();

                    String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                    String filePath = cursor.getString(cursor.getColumnIndex("filepath"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    // Reads the hash column and discards the value.
                    cursor.getString(cursor.getColumnIndex("urlMD5"));
                    long totalLength = cursor.getLong(cursor.getColumnIndex("totalLength"));
                    long currentLength = cursor.getLong(cursor.getColumnIndex("currentLength"));

                    int state = cursor.getInt(cursor.getColumnIndex("state"));
                    if (state == DownloadState.finished.getValue()) {
                        downloadInfo.state = DownloadState.finished;
                    } else if (state == DownloadState.loading.getValue()) {
                        downloadInfo.state = DownloadState.loading;
                    } else if (state == DownloadState.paused.getValue()) {
                        downloadInfo.state = DownloadState.paused;
                    } else if (state == DownloadState.failed.getValue()) {
                        // An unrecognised state value leaves the DownloadInfo default, paused.
                        downloadInfo.state = DownloadState.failed;
                    }
                    downloadInfo.fileName = fileName;
                    downloadInfo.filePath = filePath;
                    downloadInfo.url = url;
                    downloadInfo.totalLength = totalLength;
                    downloadInfo.currentLength = currentLength;

                    downloadInfos.add(downloadInfo);
                }
                // Closed here on success; the finally block checks isClosed() and isOpen() so
                // these are not closed twice.
                cursor.close();
                db.close();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (dbhelper != null) {
                dbhelper.close();
            }
        }

        return downloadInfos;
    }

    /**
     * state must not be null: getValue() would throw, the catch logs it, and null is returned.
     * Each result receives the requested state object instead of decoding the column.
     */
    public List<DownloadInfo> queryByState(DownloadState state, final Context context) {
        List<DownloadInfo> downloadInfos = null;

        DownloadDB dbhelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dbhelper = new DownloadDB(context);
            db = dbhelper.getWritableDatabase();

            // Example: if paused.getValue() were 2, the SQL would end with "WHERE state = 2".
            cursor = db.rawQuery("SELECT * FROM " + DownloadDB.TABLE_NAME + " WHERE state = "
                    + state.getValue(), null);
            if (cursor != null) {
                downloadInfos = new ArrayList<DownloadInfo>();
                while (cursor.moveToNext()) {
                    DownloadInfo downloadInfo = new DownloadInfo();

                    String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                    String filePath = cursor.getString(cursor.getColumnIndex("filepath"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    cursor.getString(cursor.getColumnIndex("urlMD5"));
                    long totalLength = cursor.getLong(cursor.getColumnIndex("totalLength"));
                    long currentLength = cursor.getLong(cursor.getColumnIndex("currentLength"));
                    downloadInfo.fileName = fileName;
                    downloadInfo.filePath = filePath;
                    downloadInfo.url = url;
                    downloadInfo.totalLength = totalLength;
                    downloadInfo.currentLength = currentLength;
                    downloadInfo.state = state;

                    downloadInfos.add(downloadInfo);
                }
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (dbhelper != null) {
                dbhelper.close();
            }
        }

        return downloadInfos;
    }

    /**
     * Rewrites every row whose state is loading to paused in one statement; rows in other states
     * are untouched. Only the message is logged here, without a stack trace.
     */
    public void clearLoadingState(final Context context) {
        DownloadDB dbhelper = null;
        SQLiteDatabase db = null;
        try {
            dbhelper = new DownloadDB(context);
            db = dbhelper.getWritableDatabase();
            db.execSQL("UPDATE " + DownloadDB.TABLE_NAME + " SET state"
                    +" = " + DownloadState.paused.getValue() + " WHERE state = " + DownloadState.loading.getValue());
            db.close();
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }

            if (dbhelper != null) {
                dbhelper.close();
            }
        }
    }

    /**
     * A URL with no stored row changes nothing and raises no error. A null state throws
     * NullPointerException while building the SQL, which the catch logs.
     */
    public void updateState(String url, DownloadState state, final Context context) {
        DownloadDB dbhelper = null;
        SQLiteDatabase db = null;
        try {
            dbhelper = new DownloadDB(context);
            db = dbhelper.getWritableDatabase();
            String sql = "UPDATE " + DownloadDB.TABLE_NAME + " SET state"
                    + " = " + state.getValue() + " WHERE urlMD5 = '" + StringUtil.MD5(url) + "'";
            db.execSQL(sql);
            db.close();
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }

            if (dbhelper != null) {
                dbhelper.close();
            }
        }
    }

    /**
     * Only SQLException is caught here, so any other runtime exception reaches the caller after
     * the finally block has closed the database.
     */
    public void updateCurrentLength(String url, long currentLength, final Context context) {
        DownloadDB dbhelper = null;
        SQLiteDatabase db = null;
        try {
            dbhelper = new DownloadDB(context);
            db = dbhelper.getWritableDatabase();
            String sql = "UPDATE " + DownloadDB.TABLE_NAME + " SET currentLength"
                    + " = " + currentLength + " where urlMD5 = '" + StringUtil.MD5(url) + "'";
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }

            if (dbhelper != null) {
                dbhelper.close();
            }
        }
    }

    /**
     * Both columns are set in a single UPDATE, so a reader never sees the new length with the old
     * state. Only SQLException is caught, so a null state throws NullPointerException to the
     * caller.
     */
    public void updateCurrentLengthAndState(String url, long currentLength, DownloadState state, final Context context) {
        DownloadDB dbhelper = null;
        SQLiteDatabase db = null;
        try {
            dbhelper = new DownloadDB(context);
            db = dbhelper.getWritableDatabase();
            String sql = "UPDATE " + DownloadDB.TABLE_NAME
                    + " SET currentLength = " + currentLength
                    + ", state = " + state.getValue()
                    + " where urlMD5 = '" + StringUtil.MD5(url) + "'";
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }

            if (dbhelper != null) {
                dbhelper.close();
            }
        }
    }

    /**
     * Removes every row whose urlMD5 matches the URL's hash; the file at filePath is not touched.
     */
    public void delete(String url, final Context context) {
        DownloadDB dbhelper = null;
        SQLiteDatabase db = null;
        try {
            dbhelper = new DownloadDB(context);
            db = dbhelper.getWritableDatabase();
            db.execSQL("DELETE FROM " + DownloadDB.TABLE_NAME + " WHERE urlMD5 = '" + StringUtil.MD5(url) + "'");
        } catch (final SQLException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }

            if (dbhelper != null) {
                dbhelper.close();
            }
        }
    }


}
