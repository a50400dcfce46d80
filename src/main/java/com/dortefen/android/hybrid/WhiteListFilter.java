/*
 * Decides whether a URL's scheme, its host, or the URL as a download target may be used, by asking
 * a RegisterWhiteList that HybridManager creates on first use. Each check has its own small LRU
 * cache, keyed by scheme, by host and by the whole cleaned URL, so repeated answers skip the white
 * list. If no white list can be created, every check returns true. If parsing or the white list
 * throws, the check returns false.
 */
package com.dortefen.android.hybrid;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.dortefen.android.hybrid.external.RegisterWhiteList;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.internal.WubaUri;

public class WhiteListFilter {
    private RegisterWhiteList whiteList;

    /**
     * Each cache holds five entries; adding a sixth key evicts the least recently used one.
     */
    private LruCache<String, Boolean> hostCache = new LruCache<>(5);
    private LruCache<String, Boolean> schemeCache = new LruCache<>(5);
    private LruCache<String, Boolean> downloadCache = new LruCache<>(5);

    /**
     * The white list is created lazily and kept once it is non-null; a null result is retried on
     * the next call. The context argument is not used here.
     */
    private boolean ensureWhiteList(Context context) {
        if (this.whiteList == null) {
            whiteList = HybridManager.getInstance().createWhiteList();
        }
        return whiteList != null;
    }

    /**
     * scheme黑白名单，是否允许加载该scheme的页面
     */

    public boolean isSchemeAllowed(Context context, String url) {
        if (!ensureWhiteList(context)) {
            return true;
        } else {
            try {
                String scheme = Uri.parse(url).getScheme();
                scheme = scheme == null ? "" : scheme;
                Boolean allowed = schemeCache.get(scheme);
                if (allowed == null) {
                    allowed = whiteList.allowScheme(context, url);
                    if (!TextUtils.isEmpty(scheme)) {
                        schemeCache.put(scheme, allowed);
                    }
                } else {
                    WebLogger.INSTANCE.i("WhiteList", "use cache: " + url);
                }
                return allowed;
            } catch (Exception e) {
                HybridLogger.logException("WhiteList", "invalid url", e);
            }
            return false;
        }
    }

    /**
     * host黑白名单，是否允许加载该host的页面
     */

    public boolean isHostAllowed(Context context, String url) {
        if (!ensureWhiteList(context)) {
            return true;
        } else {
            try {
                // Both the host lookup and allowHost see the cleaned URL; the raw url is used only
                // for logging.
                String cleanUrl = WubaUri.removeBackSlantInUri(url);
                String scheme = Uri.parse(cleanUrl).getHost();
                scheme = scheme == null ? "" : scheme;
                // The key is the host despite the local variable's name, so every URL on the same
                // host shares one cached answer whatever its path.
                Boolean allowed = hostCache.get(scheme);
                if (allowed == null) {
                    allowed = whiteList.allowHost(context, cleanUrl);
                    if (!TextUtils.isEmpty(scheme)) {
                        hostCache.put(scheme, allowed);
                    }
                } else {
                    WebLogger.INSTANCE.i("WhiteList", "use cache: " + url);
                }
                return allowed;
            } catch (Exception e) {
                HybridLogger.logException("WhiteList", "invalid url", e);
            }
            return false;
        }
    }

    /**
     * 下载白名单，是否允许下载该路径的文件
     */

    public boolean isDownloadAllowed(Context context, String url) {
        if (!ensureWhiteList(context)) {
            return true;
        } else {
            try {
                String cleanUrl = WubaUri.removeBackSlantInUri(url);
                // Here the key is the whole cleaned URL, so only an exact repeat hits the cache.
                Boolean allowed = downloadCache.get(cleanUrl);
                if (allowed == null) {
                    allowed = whiteList.allowDownload(context, cleanUrl);
                    if (!TextUtils.isEmpty(cleanUrl)) {
                        downloadCache.put(cleanUrl, allowed);
                    }
                } else {
                    WebLogger.INSTANCE.i("WhiteList", "use cache: " + url);
                }
                return allowed;
            } catch (Exception e) {
                HybridLogger.logException("WhiteList", "invalid url", e);
            }
            return false;
        }
    }

}
