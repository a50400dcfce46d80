/*
 * Keeps download records in memory keyed by url, up to 50 entries, and evicts the least recently
 * accessed one past that limit. Reads go through getDownloadInfo. On a miss it loads from sqlite
 * through DownloadRequestManager, then from SharedPreferences, and caches whatever it finds.
 * Writes go through putDownloadInfo, which caches the record at once and persists it on a
 * background thread. Falling back to SharedPreferences happens from the insert callback. One
 * read-write lock guards the map, and each operation that touches it takes the write lock.
 */
package com.android.gmacs.downloader.resumable;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.gmacs.utils.UIKitEnvi;
import com.common.gmacs.utils.GLog;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 描述：
 * DownloadInfo的内存缓存，缓存未命中时依次查询sqlite和SharedPreferences。
 */
public class DownloadInfoCache extends LinkedHashMap<String, SoftReference<DownloadInfo>> {
    /**
     * 缓存容量。
     */
    private final int capacity = 50;

    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    private String TAG = DownloadInfoCache.class.getSimpleName();

    private ReentrantReadWriteLock.WriteLock writeLock = readWriteLock.writeLock();

    private ReentrantReadWriteLock.ReadLock readLock = readWriteLock.readLock();

    private ThreadPoolExecutor executor;

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the singleton
     * is created lazily and only once.
     */
    private static class DownloadInfoCacheHolder {
        public static DownloadInfoCache instance = new DownloadInfoCache();
    }

    private DownloadInfoCache() {
        // Passing true selects access order, so each get or put moves the key to the tail and the
        // head is the least recently used entry.
        super(16, 0.75F, true);
        // Core size 0, one maximum thread and an unbounded queue run persistence tasks one at a
        // time on at most one thread, which exits after 10 idle seconds.
        executor = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
    }

    public static DownloadInfoCache getInstance() {
        return DownloadInfoCacheHolder.instance;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<String, SoftReference<DownloadInfo>> eldest) {
        // Called by put after each insert; with a limit of 50, the 51st distinct url drops the
        // head entry, the one accessed longest ago.
        return super.size() > capacity;
    }


    /**
     * Sqlite and then SharedPreferences are queried when the url has no entry in memory, as after
     * a restart, or its soft reference has been cleared. Returns null when neither has it.
     */
    DownloadInfo getDownloadInfo(String url) {
        try {
            // The write lock is needed even for this lookup, because get on an access-ordered map
            // relinks the entry.
            writeLock.lock();
            SoftReference<DownloadInfo> softReference = super.get(url);
            // The garbage collector may clear a soft reference under memory pressure, and that is
            // treated the same as a missing entry.
            DownloadInfo downloadInfo = softReference != null ? softReference.get() : null;
            //查询缓存，若不存在，则查询sqlite，存在，放进缓存中
            // 若sqlite不存在，查询 SharedPreferences，存在，放进缓存中
            if (null == downloadInfo) {
                // queryDownloadInfoByUrl also resets currentLength from the file actually on disk.
                downloadInfo = DownloadRequestManager.queryDownloadInfoByUrl(url);
                if (null != downloadInfo) {
                    super.put(url, new SoftReference<>(downloadInfo));
                } else {
                    downloadInfo = readFromSharepreferences(url);
                    if (downloadInfo != null) {
                        super.put(url, new SoftReference<>(downloadInfo));
                    }
                }
            }
            return downloadInfo;
        } finally {
            writeLock.unlock();
        }
    }

    void putDownloadInfo(final String url, final DownloadInfo downloadInfo) {
        writeLock.lock();
        // Empty urls and null records are ignored, though the lock is still taken and released.
        if (!TextUtils.isEmpty(url) && downloadInfo != null) {
            //缓存
            super.put(url, new SoftReference<>(downloadInfo));
            //落地
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The callback runs only when the sqlite write fails, and then writes the
                    // fallback copy to SharedPreferences.
                    DownloadDBHelper.getInstance().insert(downloadInfo, DownloadRequestManager.getContext(), new DownloadDBHelper.DBCallback() {
                        @Override
                        public void callback(int resultCode, String msg) {
                            // 保存进SharedPreferences中
                            saveToSharepreferences(downloadInfo);
                        }
                    });
                }
            });
        }
        writeLock.unlock();
    }

    public void delete(String url) {
        writeLock.lock();
        // Only the memory entry is removed; sqlite and SharedPreferences copies stay, so a later
        // getDownloadInfo can reload it.
        super.remove(url);
        writeLock.unlock();
    }

    @Override
    public void clear() {
        writeLock.lock();
        super.clear();
        writeLock.unlock();
    }

    private void saveToSharepreferences(DownloadInfo downloadInfo) {
        GLog.i(TAG, "saveToSharepreferences");
        // Mode 0 is Context.MODE_PRIVATE; entries are keyed by url and hold the record as JSON,
        // the same form readFromSharepreferences parses.
        SharedPreferences mPreferences = UIKitEnvi.appContext.getSharedPreferences("downloadinfo_db", 0);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(downloadInfo.url, downloadInfo.toJson());
        editor.apply();
    }

    private DownloadInfo readFromSharepreferences(String url) {
        GLog.i(TAG, "readFromSharepreferences");
        SharedPreferences mPreferences = UIKitEnvi.appContext.getSharedPreferences("downloadinfo_db", 0);
        // A missing key yields the empty default, which becomes null so the caller treats it as
        // not found.
        String downloadInfoStr = mPreferences.getString(url, "");
        return TextUtils.isEmpty(downloadInfoStr) ? null : DownloadInfo.createdByJson(downloadInfoStr);
    }
}
