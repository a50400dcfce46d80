/*
 * Decides how the hybrid WebView handles navigations and resource requests.
 * wubaShouldOverrideUrlLoading routes each URL through handleUrlOverride: disallowed schemes are
 * blocked with a toast, http/https/file links are checked against the host whitelist and
 * optionally the back-URL confirm router, tel: opens the dialer, and any other scheme goes to an
 * external ACTION_VIEW intent. shouldInterceptRequest answers css/js from IP hosts with empty
 * bodies and serves versioned URLs from the WebCacheManager cache through ResourceLoader.
 * onPageStarted and onPageFinished reset the per-page flags and counter that the override logic
 * reads.
 */
package com.dortefen.android.hybrid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.widget.Toast;

import com.dortefen.android.hybrid.util.HybridUtils;
import com.dortefen.android.hybrid.util.UrlRouter;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebViewClient;
import com.dortefen.android.web.webview.internal.WubaUri;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class HybridWebViewClient implements WubaWebViewClient {
    private static final String TAG = "HybridWebViewClient";
    /**
     * This class only clears these two flags, in onPageFinished. While either one is true,
     * whitelisted http/https/file links, and non-whitelisted ones when back-URL confirm is off,
     * are intercepted instead of loaded.
     */
    protected boolean pendingRedirect = false;
    protected boolean redirectBlocked = false;
    /**
     * Supplies the scheme check, and the host whitelist used both for link handling and for
     * enabling the JS bridge.
     */
    private WhiteListFilter urlHandler = new WhiteListFilter();
    private boolean pageStarted = false;
    /**
     * Counts override checks since the last onPageStarted; it is only advanced by
     * checkNavigationCount.
     */
    private int navigationCount = 0;

    public HybridWebViewClient() {

    }

    @Override
    public boolean wubaShouldOverrideUrlLoading(WubaWebView view, String url) {
        if (handleUrlOverride(view, url)) {
            // Records on the view whether this URL was consumed here or left to the WebView.
            view.setInterceptWhileLoading(true);
            return true;
        } else {
            view.setInterceptWhileLoading(false);
            return false;
        }
    }

    /**
     * Trace after onPageStarted: the first call sees pageStarted, clears it and returns true. The
     * second call raises the count to 1 and returns false. The third raises it to 2 and returns
     * true. The result becomes the third argument of UrlRouter.interceptBackUrl.
     */
    private boolean checkNavigationCount() {
        if (pageStarted) {
            // 一个页面导航可能会经过多级跳转,excel:
            // aa.html - >bb.html - >cc.html,但这中间的每级调转都会经过shouldOverrideUrlLoading,所以判
            // 断每次导航经过的步骤数需要新一个页面调转的开始为基点。再检查时，一旦重置，要恢复ready状态
            pageStarted = false;
            return true;
        } else {
            navigationCount++;
            return navigationCount > 1;
        }
    }

    private boolean handleUrlOverride(WubaWebView view, String url) {
        try {
            HybridLogger.logDebug(TAG, "url = " + url);
            // 非法scheme拦截
            if (!urlHandler.isSchemeAllowed(view.getContext(), url)) {
                Toast.makeText(view.getContext(), view.getResources()
                        .getString(R.string.hybrid_un_support_tips), Toast.LENGTH_SHORT).show();
                return true;

            } else if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
                // Whitelisted hosts load normally unless a redirect flag is set, so the back-URL
                // confirm branch below applies only to hosts outside the whitelist.
                if (this.canDialPhone(view.getContext(), url)) {
                    return redirectBlocked || pendingRedirect;
                } else if (HybridManager.getInstance()
                        .isBackUrlConfirmEnabled()) {
                    // target远程webview，拦截回退
                    return UrlRouter.interceptBackUrl(view, url, checkNavigationCount());
                } else {
                    return redirectBlocked || pendingRedirect;
                }

            } else if (url.startsWith("tel:")) {
                // 拨打电话
                boolean succ = dialPhone(view.getContext(), url);
                // The tel: URL is always consumed, even when the dialer could not be opened, so
                // the WebView never tries to load it as a page.
                HybridLogger.logDebug(TAG, "open tel_dial success : " + succ);
                return true;
            }
        } catch (Exception e) {
            // Any exception during these checks returns false, which lets the WebView load the URL
            // itself.
            HybridLogger.logException(TAG, null, e);
            return false;
        }

        // 其他scheme交给系统处理
        try {
            // Reached only for schemes the filter allows that are not http, https, file or tel. If
            // no app handles the intent, the error is ignored and the URL still counts as
            // consumed.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 目标地址的域名是否在白名单内
     */
    private boolean canDialPhone(Context context, String url) {

        return urlHandler.isHostAllowed(context, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WubaWebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // uri is mutable: stripCacheVersion below may rewrite its path and add a query parameter
        // before it reaches ResourceLoader.
        WubaUri uri = new WubaUri(url);

        // css/js from a bare IPv4 host get an empty body with the matching MIME type, so the
        // WebView does not fetch them from the network.
        if (isCacheableResource(uri)) {
            String mime = HybridUtils.getMimeType(uri.getPath());
            return new WebResourceResponse(mime, "urf-8", new ByteArrayInputStream("".getBytes()));

        } else if (WebCacheManager.stripCacheVersion(uri)) {
            // 支持版本的缓存访问
            if (uri.isImageUrl()) {
                // Image URLs use the asynchronous loader with a fixed JPEG MIME type; all other
                // types are loaded synchronously below with the MIME type derived from the path.
                HybridLogger.logDebug(TAG, "web_nativecacheread image cache:" + uri);
                // 图片专用缓存
                return ResourceLoader.loadAsyncResource(view.getContext(), uri, "image/jpeg");
            }

            String mimeType = HybridUtils.getMimeType(uri.getPath());
            if ("text/css".equals(mimeType) || "text/javascript".equals(mimeType)) {
                HybridManager.getInstance().writeLog(HybridWebViewClient.class,
                        "load resource from cache: ", uri.getPath());
            }

            HybridLogger.logDebug(TAG, "web_nativecacheread " + mimeType + " cache:" + uri);
            return ResourceLoader.loadSyncResource(view.getContext(), uri, mimeType);

        } else {
            HybridLogger.logDebug(TAG, "web_nativecachelocal cache invalid:" + uri);
        }

        // Returning null lets the WebView fetch the resource from the network as usual.
        return null;
    }

    @Override
    public boolean onPageStarted(WubaWebView view, String url, Bitmap favicon) {
        // Opens a new navigation window for checkNavigationCount. The JS bridge is then enabled
        // only when the view's current URL has a whitelisted host.
        pageStarted = true;
        navigationCount = 0;

        // 仅白名单域名开启jsbridge
        view.setJsBridgeEnable(canDialPhone(view.getContext(), view.getCurrentUrl()));

        return false;
    }

    @Override
    public boolean onPageFinished(WubaWebView view, String url) {
        // Clears the redirect flags so they only affect navigations within one page load.
        pageStarted = false;
        redirectBlocked = false;
        pendingRedirect = false;
        return false;
    }

    @Override
    public boolean onLoadResource(WubaWebView view, String url) {
        if (!TextUtils.isEmpty(url) && (url.endsWith(".css") || url.endsWith(".js"))) {
            HybridManager.getInstance().writeLog(HybridWebViewClient.class,
                    "load resource from remote: ", url);
        }
        return false;
    }

    @Override
    public boolean onReceivedError(WubaWebView view, int errorCode, String description, String
            failingUrl) {
        HybridManager.getInstance().writeLog(HybridWebViewClient.class,
                "onReceivedError(), errorCode=", errorCode, ", failingUrl=", failingUrl, ", desc=", description);
        return false;
    }

    /**
     * 判断是否为IP地址下的css/js资源URL
     */
    private boolean isCacheableResource(WubaUri uri) {
        String path = uri.getPath();
        if (path.endsWith(".css") || path.endsWith(".js")) {
            Pattern p = Pattern.compile("^(((\\d{1,2})|(1\\d{2,2})|" +
                    "(2[0-4][0-9])|(25[0-5]))\\.){3,3}" +
                    "((\\d{1,2})|(1\\d{2,2})|(2[0-4][0-9])|(25[0-5]))(.*)");
            Matcher m = p.matcher(uri.getAuthority());
            if (m.find()) {
                // A matching resource is stubbed unless its query has nof=1; nof=0 or a missing
                // nof still stubs it.
                return !uri.containQueryParamer("nof") || !"1".equals(uri.getQueryParameter("nof"));
            }
        }

        return false;
    }

    /**
     * dialPhone.(打电话)
     *
     * @param phoneNum 电话号码
     */
    private boolean dialPhone(Context context, String phoneNum) {
        // phoneNum is the whole tel: URL, which becomes the dial intent's data. ACTION_DIAL opens
        // the dialer with the number filled in but does not place the call. The method returns
        // true only when the activity started; each failure shows a toast and returns false.
        if (!TextUtils.isEmpty(phoneNum)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(phoneNum));
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                HybridLogger.logDebug("DetailBaseActivity", "the activity responsed to " +
                        "android.intent.action.DIALis not found");
                Toast.makeText(context, "您的设备不支持拨打电话", Toast.LENGTH_SHORT).show();
            } catch (SecurityException e) {
                Toast.makeText(context, "没有拨打电话权限", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(context, "您的设备不支持拨打电话", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

}
