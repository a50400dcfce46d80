/*
 * Creates the SQLite file gmacs_download.db at schema version 1 with one table of download rows.
 */
package com.android.gmacs.downloader.resumable;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloads table: one row per url, with its file, lengths and state.
 */
public class DownloadDB extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "download_info";

    public DownloadDB(Context context) {
        super(context, "gmacs_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // urlMD5 is UNIQUE, so SQLite allows at most one row per url hash; totalLength and
        // currentLength hold byte counts, and state an integer.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (fileName TEXT, filepath TEXT, url TEXT, urlMD5 TEXT UNIQUE,"
                + " totalLength INTEGER, currentLength INTEGER, state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
