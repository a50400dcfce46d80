/*
 * Maps versioned remote resource URLs to entries in a ResourceCache under the app data directory
 * and tracks their cached versions. stripCacheVersion marks a URL as cache-served and moves a _vN
 * path suffix into a wubacdnver query parameter; buildVersionedUrl reverses that when
 * downloadResource fetches the file through the configured INetWork. openCacheStream,
 * getCachedVersion and downloadResource all derive the same key from toCacheKey, so a resource has
 * to keep its authority and path across those calls. isCacheValid compares the cachevers query
 * value with the version stored alongside the cached entry.
 */
package com.dortefen.android.hybrid;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.hybrid.util.AppInfo;
import com.dortefen.android.hybrid.util.HybridUtils;
import com.dortefen.android.hybrid.util.ResourceCache;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 远程资源缓存管理
 */
class WebCacheManager {
    private static final String TAG = "com.dortefen.android.hybrid.WebCacheManager";

    private static ResourceCache cacheStore = null;

    static {
        // Built once at class load from AppInfo.dataDir, so HybridManager.init must have set that
        // field before this class is first touched. A later change to dataDir does not affect
        // cacheStore.
        cacheStore = new ResourceCache(new File(getCacheDirPath()));
    }

    private static String getCacheDirPath() {
        return AppInfo.dataDir + File.separator + "wbcache";
    }

    /**
     * 抽取版本信息
     *
     * @param url 资源所在地址
     * @return 是否需要采用缓存访问
     */
    public static boolean stripCacheVersion(WubaUri url) {
        if (null == url) {
            return false;
        }

        if ("file".equals(url.getScheme())) {
            return false;
        }

        // Only URLs carrying cachevers are served from cache, and the result is true even when no
        // _vN segment is found.
        if (url.containQueryParamer("cachevers")) {
            String path = url.getPath();
            if (null == path) {
                return false;
            }

            // The trailing slash is removed only from the local copy; the URL loses it only when a
            // version segment is rewritten below.
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }

            // Example: the path /js/app_v12.js matches "_v12.", so the path becomes /js/app.js and
            // wubacdnver=12 is appended. Only the first match is rewritten.
            Pattern p = Pattern.compile("_v(\\d+)\\.");
            Matcher m = p.matcher(path);
            if (m.find()) {
                // 去掉路径中的版本号，改为wubacdnver参数
                String p1 = m.group();
                path = path.substring(0, m.start()) + "." + path.substring(m.end());
                String p2 = p1.substring(2, p1.length() - 1);
                url.setPath(path);
                url.appendQueryParameter("wubacdnver", p2);
            }
            return true;
        }

        return false;
    }

    /**
     * 获取资源缓存版本号，缺省为"0"
     */
    public static String getCacheVersion(WubaUri url) {
        String version = url.getQueryParameter("cachevers");
        // A missing or empty cachevers counts as version "0".
        if (TextUtils.isEmpty(version)) {
            version = "0";
        }

        return version;
    }

    /**
     * 生成缓存key
     */
    public static String toCacheKey(WubaUri url) {
        // Example: host h with path /a/b.js gives the key h.a.b.js; a path ending in / is trimmed
        // first, so /a/ gives h.a. The query is ignored, so parameters never change the key.
        String u = url.getAuthority() + url.getPath();
        // Keys for this one host get a fixed html suffix before slashes become dots.
        if (u.contains("rail-partner.example")) {
            u += "html";
        }
        if (!u.contains("/")) {
            return u; // 没有路径，不需要处理
        }

        if (u.endsWith("/")) {
            u = u.substring(0, u.length() - 1);
        }

        u = u.replaceAll("/", ".");
        return u;
    }

    private static String cacheFilePath(WubaUri url) {
        String key = toCacheKey(url);
        return getCacheDirPath() + File.separator + key;
    }

    public static InputStream openCacheStream(WubaUri url) {
        return cacheStore.getStream(toCacheKey(url));
    }

    public static String getUrlWithoutQuery(WubaUri uri) {
        return uri.toStringNoQueryAndFragment();
    }

    public static boolean isCacheValid(WubaUri url) {
        String cacheVer = getCacheVersion(url);
        String noQueryPath = getUrlWithoutQuery(url);
        String cacheFilePathString = cacheFilePath(url);
        File cacheFilePathFile = new File(cacheFilePathString);
        // "-1" accepts the cache without any version check, even when no cached entry exists.
        if ("-1".equals(cacheVer)) { // 特殊标识，直接读取缓存
            HybridLogger.logDebug(TAG, "web_nativeread_cache_success" +
                    "current version is -1, directly read cache");
            return true;
        }

        String localVer = getCachedVersion(url);
        // Plain string equality, not a numeric comparison. A missing entry yields "", which never
        // matches, because getCacheVersion never returns an empty string.
        if (cacheVer.equals(localVer)) {
            HybridLogger.logDebug(TAG, "web_nativeread_cache_success" +
                    "url=" + url);
            return true;
        } else {
            HybridLogger.logDebug(TAG, "web_nativeread_cache_failed" +
                    "url=" + url + " currentVersion:" + cacheVer + " is greater than cacheVersion:" + localVer);
            return false;
        }
    }


    public static boolean downloadResource(Context context, WubaUri url) {
        // These parameters are added to the caller's WubaUri itself and remain on it afterwards.
        // toCacheKey ignores the query, so the key does not change.
        url.appendQueryParameter("os", "android");
        url.appendQueryParameter("cversion", AppInfo.appVersion);
        String requestUrl = buildVersionedUrl(url);
        // Deletes any old file at the key's path under the cache directory; the returned path is
        // used only in the log lines.
        String cacheFileLog = prepareCacheFile(url);

        String version = getCacheVersion(url);
        boolean result = false;

        Map<String, String> headers = new HashMap<>();
        headers.put("X-Wap-Proxy-Cookie", "none");
        headers.put("Accept-Encoding", "gzip,deflate"); // 标示可接受压缩数据
        // cpu
        try {
            // The CPU string is formatted, URL-encoded and formatted again; any failure sends "-1"
            // instead.
            headers.put("cpu", HybridUtils.formatValue(URLEncoder.encode(
                    HybridUtils.formatValue(HybridUtils.getCpuInfo()), "utf-8")));
        } catch (Exception e) {
            headers.put("cpu", "-1");
        }
        try {
            // The download goes to a "-raw" temporary file in the context's cache dir and is then
            // stored in cacheStore under the key.
            String cacheTmpFileName = toCacheKey(url) + "-raw";
            File cacheTmpFile = new File(context.getCacheDir(), cacheTmpFileName);
            File file = HybridManager.getInstance().getNetworkApi().downFileSync(requestUrl, INetWork.Method.GET,
                    cacheTmpFile.getAbsolutePath(), headers, null);
            if (file != null && file.length() > 0) {
                Map<String, String> cacheInfo = new HashMap<>();
                // Version "0" (no cachevers) is stored without a version entry, which
                // getCachedVersion later reads back as "".
                if (!"0".equals(version)) {
                    cacheInfo.put("version", String.valueOf(version));
                }
                FileInputStream is = new FileInputStream(file);
                result = cacheStore.put(toCacheKey(url), cacheInfo, is);
                // The temporary file is deleted only after a successful put.
                if (result) {
                    file.delete();
                }
            } else {
                result = false;
            }
        } catch (Throwable e) {
            // Any failure, including a null network API, is logged and leaves result false.
            WebLogger.INSTANCE.e("WebView", "download failed", e);
        }
        if (result) {
            HybridLogger.logInfo(TAG, "web_native", "download_res_success %s %s %s"
                    , "cacheFile=" + cacheFileLog, "version=" + version, " requestUrl=" + requestUrl);
        } else {
            HybridLogger.logInfo(TAG, "web_native", "download_res_failed %s %s %s"
                    , "cacheFile=" + cacheFileLog, "version=" + version, " requestUrl=" + requestUrl);
        }
        return result;
    }

    private static String buildVersionedUrl(WubaUri resUrl) {
        // 203.0.113.1/common/1.js?wubacdnver=1 ---> 203.0.113.1/common/1_v1.js
        if (resUrl.containQueryParamer("wubacdnver")) {
            String version = resUrl.removeQueryParameter("wubacdnver");
            String path = resUrl.getPath();

            int lastDot = path.lastIndexOf(".");
            // A path with no dot keeps its name unchanged; only the wubacdnver parameter is
            // dropped from the rebuilt URL.
            if (lastDot >= 0) {
                String nameBody = path.substring(0, lastDot);
                String lastName = path.substring(lastDot);

                path = nameBody + "_v" + version + lastName;
            }
            return WubaUri.composeUrl(resUrl.getScheme(), resUrl.getAuthority(), path
                    , resUrl.getQuery(), resUrl.getFragment());
        } else {
            return resUrl.toString();
        }
    }

    /**
     * 将本地文件content地址替换为https地址
     */
    public static String rewriteLocalFileUrl(String oldContent) {
        return oldContent.replaceAll("content://com.dortefen.hybrid.localfile/\\d*.", "https://");
    }

    public static String getCachedVersion(WubaUri uri) {
        // Returns "" when there is no entry or no version key, "0" when the stored version is
        // empty, and otherwise the stored value.
        String result = "";
        String path = toCacheKey(uri);
        Map<String, String> localInfo = cacheStore.getInfo(path);
        if (null != localInfo && localInfo.containsKey("version")) {
            if (TextUtils.isEmpty(localInfo.get("version"))) {
                result = "0";
            } else {
                result = localInfo.get("version");
            }
        }
        if ("0".equals(result)) {
            HybridLogger.logDebug(TAG, "web_nativeread_cache_failed" +
                    "url=" + uri + " file:" + path + " contains no version info");
        }
        return result;
    }

    /**
     * 准备缓存文件路径，已有缓存文件则删除它
     *
     * @param url WubaUri
     */
    public static String prepareCacheFile(WubaUri url) {
        String path = cacheFilePath(url);
        File cacheFile = new File(path);
        File cacheFileDir = cacheFile.getParentFile();
        // Creates the cache directory on first use.
        if (!cacheFileDir.exists()) {
            cacheFileDir.mkdirs();
        }

        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        return path;
    }
}
