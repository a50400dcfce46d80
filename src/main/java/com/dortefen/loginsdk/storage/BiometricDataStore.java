/*
 * Stores biometric bindings in the SQLite table biometric, keyed by uid and scene. Every call runs
 * on the calling thread. Queries return rows newest first by rowid, so the single-row lookups hand
 * their callback the most recent match, or null when nothing matches. Writes answer an
 * ILoginCallback with a PassportCommonBean whose code is 0 on success and -1 on failure.
 */
package com.dortefen.loginsdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.external.ILoginCallback;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.reqparams.WubaSetting;
import com.dortefen.loginsdk.task.callback.ICallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The biometric bindings of this device in a small SQLite table, one row per user and scene.
 * Each call answers its callback before it returns.
 */
public final class BiometricDataStore {
    private static BiometricDataStore instance;
    private final Context context;
    private final SQLiteOpenHelper helper;

    private BiometricDataStore() {
        context = WubaSetting.applicationContext;
        // Version 1 with an empty onUpgrade; the table is created when a new database file is
        // first opened, which happens lazily on the first read or write.
        helper = new SQLiteOpenHelper(context, "loginsdk_biometric.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE biometric (uid TEXT NOT NULL, scene INTEGER NOT NULL, type INTEGER,"
                        + " token TEXT, mobile TEXT, user_name TEXT, PRIMARY KEY (uid, scene))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized BiometricDataStore getInstance() {
        // Compares references: a different application context yields a new store and helper over
        // the same database file.
        if (instance == null || instance.context != WubaSetting.applicationContext) {
            instance = new BiometricDataStore();
        }
        return instance;
    }

    /**
     * A null where matches every row, and the args fill the ? placeholders in order; the cursor is
     * closed even if a column lookup throws.
     */
    private List<UserBiometricBean> query(String where, String... args) {
        List<UserBiometricBean> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("biometric", null, where, args, null, null, "rowid DESC")) {
            while (c.moveToNext()) {
                UserBiometricBean bean = new UserBiometricBean();
                bean.setUid(c.getString(c.getColumnIndexOrThrow("uid")));
                bean.setBiometricSceneId(c.getInt(c.getColumnIndexOrThrow("scene")));
                bean.setBiometricType(c.getInt(c.getColumnIndexOrThrow("type")));
                bean.setBiometricToken(c.getString(c.getColumnIndexOrThrow("token")));
                bean.setMobile(c.getString(c.getColumnIndexOrThrow("mobile")));
                bean.setUserName(c.getString(c.getColumnIndexOrThrow("user_name")));
                list.add(bean);
            }
        }
        return list;
    }

    private static ContentValues values(UserBiometricBean bean) {
        ContentValues values = new ContentValues();
        values.put("uid", bean.getUid());
        values.put("scene", bean.getBiometricSceneId());
        values.put("type", bean.getBiometricType());
        values.put("token", bean.getBiometricToken());
        values.put("mobile", bean.getMobile());
        values.put("user_name", bean.getUserName());
        return values;
    }

    /**
     * A null callback is skipped; only the code is set on the bean.
     */
    private static void answer(ILoginCallback<PassportCommonBean> callback, boolean ok) {
        if (callback != null) {
            PassportCommonBean bean = new PassportCommonBean();
            bean.setCode(ok ? 0 : -1);
            callback.onResult(bean);
        }
    }

    public void getByOpenToken(String openToken, int sceneId, ICallback<UserBiometricBean> callback) {
        // String.valueOf turns a null token into the text "null". The token column is not unique,
        // so if two uids share a token the newest row wins.
        List<UserBiometricBean> list = query("token = ? AND scene = ?", String.valueOf(openToken), String.valueOf(sceneId));
        callback.call(list.isEmpty() ? null : list.get(0));
    }

    /**
     * The primary key allows at most one row per uid and scene.
     */
    public void getByUid(String uid, int sceneId, ICallback<UserBiometricBean> callback) {
        List<UserBiometricBean> list = query("uid = ? AND scene = ?", String.valueOf(uid), String.valueOf(sceneId));
        callback.call(list.isEmpty() ? null : list.get(0));
    }

    /**
     * The list is passed even when empty.
     */
    public void queryAllBiometric(int sceneId, ICallback<List<UserBiometricBean>> callback) {
        callback.call(query("scene = ?", String.valueOf(sceneId)));
    }

    /**
     * Counts rows across all scenes by reading every row.
     */
    public int count() {
        return query(null).size();
    }

    public void insert(UserBiometricBean bean, ILoginCallback<PassportCommonBean> callback) {
        // When a row for the same uid and scene exists, SQLiteDatabase.insert returns -1 instead
        // of throwing, so the answer is code -1.
        answer(callback, helper.getWritableDatabase().insert("biometric", null, values(bean)) != -1);
    }

    public void update(UserBiometricBean bean, ILoginCallback<PassportCommonBean> callback) {
        // Replaces every column of the matching row; with no such row nothing is written and the
        // answer is -1.
        answer(callback, helper.getWritableDatabase().update("biometric", values(bean), "uid = ? AND scene = ?",
                new String[]{bean.getUid(), String.valueOf(bean.getBiometricSceneId())}) > 0);
    }

    public void deleteByUid(String uid, int sceneId, ICallback<Boolean> callback) {
        int rows = helper.getWritableDatabase().delete("biometric", "uid = ? AND scene = ?",
                new String[]{String.valueOf(uid), String.valueOf(sceneId)});
        // True only when a row was removed; unlike the lookups, a null callback is allowed here.
        if (callback != null) callback.call(rows > 0);
    }
}
