/*
 * Process-wide table of header and cookie injectors keyed by domain suffix. For a URL,
 * splitHostSuffixes lists the host's suffixes from the shortest to the full host, and
 * injectCookies and buildHeaders run the matching injectors in that order. Injectors for more
 * specific suffixes therefore run later and can overwrite entries written by broader ones. Cookies
 * are synced through CookieSynchronizer after each matching injector, while headers start from
 * HybridManager's common headers.
 */
package com.dortefen.android.hybrid;

import android.content.Context;
import android.net.Uri;

import com.dortefen.android.hybrid.util.CookieSynchronizer;
import com.dortefen.android.hybrid.util.DuplicateKeyException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Header与Cookie注入管理器，请通过这个类来实现Cookie与Header的统一管理
 */
public class HeaderCookieManager {

    private HeaderCookieManager() {
        injectors = new HashMap<>();
    }

    private static class HeaderCookieHolder {
        public static HeaderCookieManager instance = new HeaderCookieManager();
    }

    public static HeaderCookieManager getInstance() {
        return HeaderCookieHolder.instance;
    }

    /**
     * 注册Cookie和Header的注入地址
     *
     * @param domainSuffix 注入的域名后缀
     * @param cookieInject 具体注入的实现
     */
    public void registerInjector(String domainSuffix, HeaderCookieInject cookieInject) {
        // One injector per suffix; registering the same suffix again throws DuplicateKeyException.
        if (injectors.containsKey(domainSuffix)) {
            throw new DuplicateKeyException("HybridHeaderCookieInjector", domainSuffix);
        }
        injectors.put(domainSuffix, cookieInject);
    }

    public HeaderCookieInject getInjector(String key) {
        return injectors.get(key);
    }

    private HashMap<String, HeaderCookieInject> injectors;

    /**
     * 将所有与当前域名后缀匹配的注入器的Cookie注入到WebView的Cookie中
     *
     * @param url 当前地址
     */
    void injectCookies(Context context, String url) {
        // One map is shared by all suffixes, and each sync sends everything gathered so far under
        // the current suffix, so cookies added for example.com are synced again for
        // account.example.com. Sync failures are ignored.
        HashMap<String, String> cookieMap = new HashMap<>();
        // Uri.getHost returns null for a URL without a host, and splitHostSuffixes then throws a
        // NullPointerException on host.split.
        String host = Uri.parse(url).getHost();
        ArrayList<String> domainSuffixList = splitHostSuffixes(host);
        for (int i = 0; i < domainSuffixList.size(); i++) {
            String key = domainSuffixList.get(i);
            HeaderCookieInject injector = HeaderCookieManager.getInstance().getInjector(key);
            // 先放到Map中，保证Cookie数据按优先级是连续的
            if (injector != null) {
                injector.injectCookie(context, cookieMap);
                try {
                    CookieSynchronizer.syncCookies(context, key, cookieMap);
                } catch (Exception ignored) {

                }
            }
        }

    }

    /**
     * 加载页面进行覆盖，本地通过key匹配注入Header
     */
    Map<String, String> buildHeaders(Context context, String url) {
        // A null result is swapped for an empty map, so each injector always receives a map to add
        // to.
        Map<String, String> headers = HybridManager.getInstance().getCommonHeaders(context.getApplicationContext(), url);
        if (headers == null) {
            headers = new HashMap<>();
        }

        String host = Uri.parse(url).getHost();
        ArrayList<String> domainSuffixList = splitHostSuffixes(host);
        for (int i = 0; i < domainSuffixList.size(); i++) {
            String key = domainSuffixList.get(i);
            HeaderCookieInject injector = HeaderCookieManager.getInstance().getInjector(key);
            if (injector != null) {
                injector.injectHeader(context, headers);
            }
        }
        return headers;
    }

    /**
     * 获取到一组域名后缀列表，不含顶级域名，完整域名排在最后，
     * 比如 account.example.com : [example.com] [account.example.com]
     *
     * @param host 当前域名
     * @return 按优先级排序的域名列表
     */
    static ArrayList<String> splitHostSuffixes(String host) {
        ArrayList<String> resultList = new ArrayList<>();
        // The number of labels sets how many partial suffixes are built: labels minus two.
        // Example: "a.b.example.com" has 4 labels, so it gives 2 partial suffixes plus the full
        // host. "example.com" and "localhost" give only the host itself.
        String[] domains = host.split("\\.");
        // 移除掉顶级域名
        int domainSize = domains.length - 1;
        // 从头开始分析优先级
        int start = host.lastIndexOf(".");
        // Starts the search just before the last dot, so the dot before the top-level domain is
        // never used as a split point.
        start = start - 1;
        for (int i = 0; i < domainSize - 1; i++) {
            // 获取到下一个（点号）的位置
            start = host.lastIndexOf(".", start);
            String domain = host.substring(start + 1);
            resultList.add(domain);
            // 减掉1是为了让下一次在正确的位置重新获取
            start = start - 1;
        }

        // 最后添加上完整域名
        resultList.add(host);
        return resultList;
    }
}
