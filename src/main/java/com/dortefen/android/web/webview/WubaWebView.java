/*
 * Hosts a WebView inside a pull-to-refresh layout and routes every page load, loading/error
 * overlay change and JavaScript bridge call through one place. Loads go through loadUrl,
 * loadHtmlData or postUrl, which may let the WubaWebViewClient take the URL first, optionally
 * rewrite it with UrlFormatter, record it as the html URL and attach headers from the
 * WebPageLoadCallBack. The inner WebViewClient turns page start, finish and error events into
 * WebLoadingView state changes and host callbacks, with the shared mReceiveError flag suppressing
 * success handling after a failure. Page scripts call the nested JsObject, which parses a JSON
 * action, picks an ActionCtrl and runs it partly on the bridge thread and partly through mHandler.
 * A WebPageLoadCallBack must be set before loading, and setWubaLoadingView must run before
 * overlays appear.
 */
package com.dortefen.android.web.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dortefen.android.hybrid.pagefinish.PageFinishCtrl2;
import com.dortefen.android.hybrid.reload.ReloadCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.parse.ctrl.PageRetryCtrl;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.internal.Agent;
import com.dortefen.android.web.webview.internal.SweetWebView;
import com.dortefen.android.web.webview.internal.UrlFormatter;
import com.dortefen.android.web.webview.internal.WebErrorView;
import com.dortefen.android.web.webview.internal.WebLoadingView;
import com.dortefen.android.web.webview.internal.WebProgressView;
import com.dortefen.android.web.webview.internal.WubaHandler;
import com.dortefen.android.web.webview.internal.WubaRuntimeException;
import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All web operations should be done within this class.
 * 
 * Web JsbridgeProtocol:
 * <p>
 * {"action":"setTitle",
 * "params":{"callback":"title_callback","title":"嗨抛"}}
 * 
 */
@SuppressWarnings("deprecation")
public class WubaWebView extends SmartRefreshLayout implements UrlFormatter.UrlFormatterCallBack {
	/**
	 * Has the same value as TAG; used for the info-level load trace lines, while TAG is used for
	 * debug and error output.
	 */
	private static final String KEY_TAG = WubaWebView.class.getName();

	/** Tag. */
	private static final String TAG = WubaWebView.class.getName();

	/** WebPageLoadCallBack */
	private WebPageLoadCallBack mPageLoadCallBack;

	/** JS bridge access proxy */
	private BridgeAccessProxy.IBridgeAccess mAccessProxy = BridgeAccessProxy.newProxy();

	/** Web WubaWebViewClient */
	private WubaWebViewClient mWubaWebViewClient;

	/** WebView container */
	private FrameLayout mContentView;

	/** Web view operation */
	protected SweetWebView mWebView;

	/** Web settings */
	private WubaWebSetting mWebSetting;

	/**
	 * Full-size overlay stacked above the WebView; while visible it consumes every touch so the
	 * page can't be interacted with (see allowTouch).
	 */
	private FrameLayout mInterceptTouchLayout;

	/** UrlFormatter */
	private UrlFormatter mUrlFormatter;

	/** Recycled state */
	private boolean mRecycled;

	/** Show loading when loading **/
	private boolean mShowLoadingView;

	/** Show loading always after page finished if loading is not end. */
	private boolean mShowLoadingAlways = false;
	/** Loading view **/
	private WebLoadingView mLoadingView;

	/** Redirect Its ErrorView When Receive Error */
	private boolean mShowErrorOnReceiveError = true;

	/** Loading hide delay **/
	private long mLoadingHideDelay = 0;
	private long mBeginLoadTime;

	/** Mark the app is whether on onPause()*/
	private boolean mIsOnPause;

	/**
	 * Reports itself finished when there is no context or the host Activity is finishing; a
	 * non-Activity context never counts as finished.
	 */
	private WubaHandler mHandler = new WubaHandler() {

		@Override
		public boolean isFinished() {
			if (getContext() == null) {

				return true;
			}
			if (getContext() instanceof Activity) {
				return ((Activity) getContext()).isFinishing();
			}
			return false;
		}
	};

	private TextView hintTextView;
	private boolean isClickedDuringNoNetwork;

	public WubaWebView(Context context) {
		super(context);
		init(context);
	}

	public WubaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * A context that implements WebPageLoadCallBack becomes the callback automatically;
	 * setWebLoadPageListener can replace it later.
	 */
	private void init(Context context) {
		if (context instanceof WebPageLoadCallBack) {
			mPageLoadCallBack = (WebPageLoadCallBack) context;
		}
		// The formatter gets this view as its callback so it can ask for the city dir through
		// getCityDir.
		mUrlFormatter = new UrlFormatter(getContext(), this);
		initWebView(context);
	}

	private void initWebView(Context context) {

		mContentView = new FrameLayout(context);
		// -1 is MATCH_PARENT; all child views (WebView, touch blocker, progress, error and cover
		// views) stack in this container in the order they are added.
		addView(mContentView, -1, -1);

		mWebView = createWebView(context);
		// A download is not fetched in place; its URL is handed to whatever Activity handles
		// ACTION_VIEW, and a failure such as no matching Activity is only logged.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mWebView.getContext().startActivity(intent);
				}catch (Exception e){
					WebLogger.INSTANCE.e(TAG,"",e);
				}
			}
		});

		Agent.init(context);
		mWebSetting = new WubaWebSetting(mWebView.getSettings());
		mWebSetting.setDefaultSetting();
		// 设置渲染优先级
		mWebSetting.setHighRenderPriority();
		// 关闭域名防钓鱼限制
		mWebSetting.setSafeBrowsingEnabled(false);
		// Installs the WebViewClient that drives loading state, cache reads and errors; it must
		// exist before any load begins.
		setDefaultClient();

		// add webView to contentView
		mContentView.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));

		// Added after the WebView so it sits on top; it starts GONE, so touches reach the page
		// until allowTouch(false).
		mInterceptTouchLayout = new FrameLayout(context);
		mInterceptTouchLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mInterceptTouchLayout.setVisibility(GONE);
		mContentView.addView(mInterceptTouchLayout, new FrameLayout.LayoutParams(-1, -1));
		// The surrounding refresh layout is used only as a container, so pull-to-refresh and
		// over-scroll dragging start disabled.
		setEnableRefresh(false);
		setEnableOverScrollDrag(false);
		fixSecurityLeaks();
		disableAccessibility(context);
	}

	/**
	 * 系统无障碍 - Google - WebView被系统无障碍服务接管导致post消息响应缓慢 - BUG - Android 4.2
	 *
	 * @param context
	 */
	private void disableAccessibility(Context context) {
		// Runs only on API 17; when accessibility is enabled it reflectively calls the manager's
		// declared setState with 0, and any reflection failure is logged and ignored.
		if (Build.VERSION.SDK_INT == 17) {
			try {
				AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
				if (!am.isEnabled()) {
					return;
				}

				Method set = am.getClass().getDeclaredMethod("setState", int.class);
				set.setAccessible(true);
				set.invoke(am, 0);
			} catch (Exception e) {
				WebLogger.INSTANCE.e(TAG, "disableAccessibility error", e);
			}
		}
	}


	/**
	 * Only stored and read through the two accessors below.
	 */
	private boolean mHasIntercepteWhileLoading = false;

	public void setInterceptWhileLoading(boolean has) {
		mHasIntercepteWhileLoading = has;
	}

	public boolean hasInterceptWhileLoading() {
		return mHasIntercepteWhileLoading;
	}

	/**
	 * Protocol result came back.
	 *
	 * @param ctrl
	 *            action control
	 * @param obj
	 *            protocol bean
	 */
	public void onDealActionBean(ActionCtrl ctrl,
			ActionBean obj) {

		mPageLoadCallBack.onDealActionSuccess(ctrl, obj);
	}

	/**
	 * action control bind.
	 *
	 * @param action
	 * @return action controller
	 */
	public ActionCtrl matchActionCtrl(String action) {
		// The three built-in actions are matched first, so the host callback is never asked for
		// page_finish, retry or reload.
		if ("page_finish".equals(action)) {
			return new PageFinishCtrl2();
		}

		if ("retry".equals(action)) {
			return new PageRetryCtrl();
		}

		if ("reload".equals(action)) {
			return new ReloadCtrl();
		}

		// Any other action is resolved by the host callback; a null result makes JsObject report
		// error code 3.
		return mPageLoadCallBack.matchActionCtrl(action);
	}

	/**
	 * action error message.
	 *
	 * @param action
	 *            action
	 * @param errorCode
	 *            error code
	 * @param errorMsg
	 *            error message
	 */
	public void sendWebActionErrMsg(String action, int errorCode, String errorMsg) {
		WebLogger.INSTANCE.i("WebView", "check web action protocol err: " + errorMsg);

		mPageLoadCallBack.onDealActionError(action, errorCode, errorMsg);
	}

	/**
	 * action message.
	 *
	 * @param msg
	 *            message content
	 * @param callback
	 *            javascript callback
	 */
	public void sendWebActionHelpMsg(final String msg, final String callback) {
		// Runs on mHandler and is skipped once the view is recycled. With callback "cb" and msg
		// "ok" the script is "javascript:cb && cb('ok')", so the call is made only when cb exists
		// in the page.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mRecycled) {
					return;
				}
				StringBuilder builder = new StringBuilder();
				builder.append("javascript:");
				builder.append(callback);
				builder.append(" && ");
				builder.append(callback);
				builder.append("('");
				builder.append(escapeJsString(msg));
				builder.append("')");
				directLoadUrl(builder.toString());

			}
		});
	}

	/**
	 * send local info.
	 *
	 * @param dataMsg
	 *            message content
	 * @param callback
	 *            javascript callback
	 */
	public void sendLocalInfoMsg(final String dataMsg, final String callback) {
		// Same script shape as sendWebActionHelpMsg, with dataMsg escaped as the single argument.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mRecycled) {
					return;
				}
				StringBuilder builder = new StringBuilder();
				builder.append("javascript:");
				builder.append(callback);
				builder.append(" && ");
				builder.append(callback);
				builder.append("('");
				builder.append(escapeJsString(dataMsg));
				builder.append("')");
				directLoadUrl(builder.toString());

			}
		});
	}

	/**
	 * Escapes text for use inside a single-quoted javascript string literal.
	 */
	private static String escapeJsString(String value) {
		// Null becomes the bare text null, which inside the surrounding quotes reaches the
		// callback as the string 'null'.
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\':
					sb.append("\\\\");
					break;
				case '\'':
					sb.append("\\'");
					break;
				case '"':
					sb.append("\\\"");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				default:
					if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	/**
	 * get local infolist.
	 *
	 * @return info map
	 */
	public Map<String, String> getLocalInfo() {
		// Returns the host header map for a fixed portal URL; getCommonHeader in JsObject uses the
		// same URL.
		return mPageLoadCallBack.onWebPageReadHeader("https://portal.example");
	}

	/**
	 * Acts only after onPause succeeded; WebView.onResume is looked up and called reflectively,
	 * and any failure is swallowed.
	 */
	public void onResume() {
		try {
			if (mIsOnPause) {
				if (mWebView != null) {
					Method method = mWebView.getClass().getMethod("onResume");
					method.invoke(mWebView);
				}
				mIsOnPause = false;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * mIsOnPause is set only after the reflective onPause call returns, so a failed pause leaves
	 * onResume a no-op.
	 */
	public void onPause() {
		try {
			if (mWebView != null) {
				Method method = mWebView.getClass().getMethod("onPause");
				method.invoke(mWebView);
				mIsOnPause = true;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Set by onReceivedError and cleared by loadUrlNoCheck, reload and nativeReload; while set,
	 * onPageStarted does nothing and onPageFinished skips the finish callback and the loading
	 * hide.
	 */
	private boolean mReceiveError = false;

	private void setDefaultClient() {
		mWebView.setWebViewClient(new WebViewClient() {

			private static final String TAG = "WebViewClient";

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				WebLogger.INSTANCE.d(TAG, "shouldOverrideUrlLoading : " + url);

				if (mWubaWebViewClient != null) {
					return mWubaWebViewClient
							.wubaShouldOverrideUrlLoading(WubaWebView.this,
									url);
				}

				return false;
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				// The request-based overload only reports the request to the monitor and then
				// delegates by URL string to the overload below.
				if(request == null || request.getUrl() == null){
					return null;
				}
				if(mRequestMonitor != null){
					mRequestMonitor.requsetWebRes(request);
				}

				return shouldInterceptRequest(view, request.getUrl().toString());
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(final WebView view,
					final String url) {

				WebResourceResponse result = null;
				WebLogger.INSTANCE.d(TAG, "shouldInterceptRequest : " + url + ", "
						+ mWebView.getHtmlUrl());

				// Only the main document, whose URL equals the recorded html URL, is offered to
				// the host cache; subresources go to the WubaWebViewClient instead.
				if (mWebView.getHtmlUrl().toString().equals(url)) {
					WebLogger.INSTANCE.d(TAG,
							"shouldInterceptRequest**************************Try to Read htmlCache");
					result = mPageLoadCallBack.onWebPageReadCache(url);
					if (result == null) {
						WebLogger.INSTANCE.d(TAG,
								"shouldInterceptRequest**************************HtmlCache is Null");
					}
				} else if (mWubaWebViewClient != null) {
					result = mWubaWebViewClient.shouldInterceptRequest(
							WubaWebView.this, url);
				}

				// A null answer from either source falls back to the WebView's normal network
				// load.
				if (result == null) {
					return super.shouldInterceptRequest(view, url);
				}
				return result;
			}

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
				WebLogger.INSTANCE.d(TAG, "onPageStarted : " + url);
				WebLogger.INSTANCE.i(TAG,"web_native onPageStarted,"+url);

				// After an error, further page starts are ignored until a new load clears
				// mReceiveError.
				if (mReceiveError) {
					return;
				}

				// Returning true from the client means it handled the start itself, so the loading
				// view and onWebPageLoadStart are skipped.
				if (mWubaWebViewClient != null) {
					boolean b = mWubaWebViewClient.onPageStarted(
							WubaWebView.this, url, bitmap);
					if (b) {
						return;
					}
				}

				showLoadingView(null);
				// setVisibility is overridden below to act on the inner WebView, not on this
				// layout.
				setVisibility(VISIBLE);

				mPageLoadCallBack.onWebPageLoadStart();
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				WebLogger.INSTANCE.d(TAG, "onPageFinished : " + url + ", "
						+ getVisibility() + ", " + mWebView.getVisibility());
				WebLogger.INSTANCE.i(KEY_TAG,"web_native onPageFinished url="+url);

				// An empty back-forward list while the finished URL is still the html URL is
				// treated as content that could not be displayed, so the error view is shown and
				// no finish callback follows.
				if (mWebView != null && mWebView.copyBackForwardList().getSize() < 1
								&& url.equals(mWebView.getHtmlUrl().toString())) {

					WebLogger.INSTANCE.e(TAG, "onPageFinished : content"
							+ " can not be displayed !! url: " + url);
					showErrorView("当前页面无法加载", null);
					return;
				}

				if (mWubaWebViewClient != null) {

					boolean b = mWubaWebViewClient.onPageFinished(
							WubaWebView.this, url);
					if (b) {
						return;
					}
				}
				// Restores error display that reloadUrl turned off, so only the load started by
				// reloadUrl hides its errors; a client that consumes onPageFinished leaves it off.
				mShowErrorOnReceiveError = true;

				if (!mReceiveError) {

					mPageLoadCallBack.onWebPageLoadFinish();
					setVisibility(VISIBLE);
					if (!mShowLoadingAlways) {
						WebLogger.INSTANCE.d(TAG, "hide loading");
						// The loading view is hidden 400 ms after finish; hideLoadingView keeps
						// the error view if one is showing by then.
						postDelayed(new Runnable() {

							@Override
							public void run() {
								hideLoadingView();
							}
						}, 400);

					}
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				WebLogger.INSTANCE.d(TAG, "onLoadResource : " + url);

				boolean b = false;
				if (mWubaWebViewClient != null) {
					b = mWubaWebViewClient
							.onLoadResource(WubaWebView.this, url);
				}
				if (b) {
				} else {

				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				WebLogger.INSTANCE.d(TAG, "onReceivedError : " + failingUrl + ", "
						+ errorCode + ", " + description);
				WebLogger.INSTANCE.i(KEY_TAG,"web_native onReceivedError " +
						"url="+failingUrl+
						"errorCode="+errorCode+
						"description="+description);

				// Stopping the load and setting the flag makes the later onPageStarted and
				// onPageFinished for this failed load skip their success work.
				mReceiveError = true;
				mWebView.stopLoading();

				// The error view gets the numeric code as text, for example -2 becomes "-2"; the
				// host callback and client are notified whether or not the view is shown.
				if (mShowErrorOnReceiveError) {
					showErrorView(null, ""+errorCode);
				}

				mPageLoadCallBack.onWebPageLoadError(errorCode, description);

				if (mWubaWebViewClient != null) {
					mWubaWebViewClient.onReceivedError(WubaWebView.this,
							errorCode, description, failingUrl);
				}
			}
		});
	}

	/**
	 * Remove WebView Security Leaks
	 */
	private void fixSecurityLeaks() {
		// Each removal has its own try so a failure on the first name still lets the other two be
		// removed.
		try {
			// removeJavascriptInterface searchBoxJavaBridge_ security leaks
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		} catch (Exception e) {
			WebLogger.INSTANCE.e(TAG,"remove searchBoxJavaBridge_ error ",e);
		}
		try {
			// removeJavascriptInterface accessibility security leaks
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		} catch (Exception e) {
			WebLogger.INSTANCE.e(TAG,"remove accessibility error ",e);
		}
	}

	private SweetWebView createWebView(Context context) {
		return new SweetWebView(context);
	}

	/**
	 * setWebLoadPageListener
	 *
	 * @param listener
	 */
	public void setWebLoadPageListener(WebPageLoadCallBack listener) {
		mPageLoadCallBack = listener;
	}

	private IRequsetMonitor mRequestMonitor;
	/**
	 * The monitor sees each request that reaches the request-based shouldInterceptRequest with a
	 * non-null URL, before cache or client lookup.
	 */
	public void setRequestMonitorListener(IRequsetMonitor monitor){
		mRequestMonitor = monitor;
	}

	/**
	 * setWubaWebViewClient
	 * 
	 * @param client
	 */
	public void setWubaWebViewClient(WubaWebViewClient client) {
		WebLogger.INSTANCE.d(TAG, "setWubaWebViewClient");
		mWubaWebViewClient = client;
	}

	/**
	 * setWebChromeClient
	 * 
	 * @param client
	 */
	public void setWebChromeClient(WebChromeClient client) {
		WebLogger.INSTANCE.d(TAG, "setWebChromeClient");
		if (mWebView != null) {
			mWebView.setWebChromeClient(client);

			// The chrome client gets the same access proxy as JsObject, so setJsBridgeEnable
			// switches both at once.
			if (client instanceof BaseWebChromeClient) {
				((BaseWebChromeClient) client).attachBridgeAccess(mAccessProxy);
			}
		}
	}

	/**
	 * setWubaLoadingView
	 * 
	 * @param progressView
	 */
	public void setWubaLoadingView(WebProgressView progressView, final WebErrorView errorView) {
		WebLogger.INSTANCE.d(TAG, "setWubaLoadingView");
		// Both views are required; a null one throws WubaRuntimeException before anything is
		// changed.
		if (progressView == null) {
			throw new WubaRuntimeException("WubaLoadingView mustn't be null");
		}

		if(errorView == null){
			throw new WubaRuntimeException("WubaErrorView mustn't be null");
		}

		// Both overlays start hidden; WebLoadingView switches them on when a load or error begins.
		if(progressView.getVisibility() != View.GONE){
			progressView.setVisibility(View.GONE);
		}
		if(errorView.getVisibility() != View.GONE){
			errorView.setVisibility(View.GONE);
		}

		errorView.getErrView().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WmdaAgent.onViewClick(v);
				WebErrorView.OnErrorClickListener onErrorClickListener = errorView.getOnErrorClickListener();
				// A custom error click listener returning true takes over the click completely.
				if(onErrorClickListener != null && onErrorClickListener.onClick(v)){
					return;
				}
				// With no recorded html URL there is nothing to retry, so the click does nothing.
				if (TextUtils.isEmpty(getUrl())) {
					return;
				}

				try {
					mWebView.clearView();
				}catch (Exception e){}

				// Offline, the click only sets isClickedDuringNoNetwork and shows the
				// progress-to-error transition; the timeout listener then shows the error view and
				// clears the flag.
				if(!WubaUtility.isNetworkAvailable(getContext())){
					isClickedDuringNoNetwork = true;
					mLoadingView.statusFromProgressToError();

				}else{
					// If the WebView itself has no URL, a full reload repeats URL checking,
					// formatting and headers; otherwise the WebView just reloads its current page.
					if(TextUtils.isEmpty(getCurrentUrl())){
						reload();
					}else{
						nativeReload();
					}
				}
			}
		});

		// Views already attached elsewhere are not added again, so calling this twice doesn't
		// stack duplicates, though a new WebLoadingView replaces the old one.
		if (progressView.getView().getParent() == null){
			WebLogger.INSTANCE.d(TAG, ">>>add progress view");
			mContentView.addView(progressView.getView(), new FrameLayout.LayoutParams(-1, -1));
		}
		if (errorView.getView().getParent() == null){
			WebLogger.INSTANCE.d(TAG, ">>>add error view");
			mContentView.addView(errorView.getView(), new FrameLayout.LayoutParams(-1, -1));
		}

		mLoadingView = new WebLoadingView(mTimeOutListener, progressView, errorView);
	}

	/**
	 * getWubaWebSetting
	 * 
	 * @return
	 */
	public WubaWebSetting getWubaWebSetting() {
		return mWebSetting;
	}

	/**
	 * setDefaultJavascriptInterfaceName
	 * 
	 * @param name
	 */
	public void setDefaultJavascriptInterfaceName(String name) {
		// Each call registers a new bridge object under the given name; all of them share
		// mAccessProxy, so setJsBridgeEnable applies to every one.
		JsObject jsObject = new JsObject(this, mAccessProxy);
		mWebView.addJavascriptInterface(jsObject, name);
	}

	/**
	 * Weather Need Show ErrorView
	 * 
	 * @return
	 */
	public boolean isLoadFailed() {
		// Prefers the overlay's error state and falls back to mReceiveError when no loading view
		// was set.
		if (mLoadingView != null) {
			return mLoadingView.isShowErrorView();
		}
		return mReceiveError;
	}

	/**
	 * Weather Need Show Loading When Load Url
	 * 
	 * @return
	 */
	public boolean isShowLoadingView() {
		if(mLoadingView != null){
			return mLoadingView.isShowLoadingView();
		}
		return false;
	}

	public WubaUri getWubaUri() {
		return mWebView.getHtmlUrl();
	}

	/**
	 * getUrl
	 * 
	 * @return
	 */
	public String getUrl() {
		// Null when no html URL has been recorded yet; that is the URL loads set, not necessarily
		// the page the WebView shows now.
		if (getWubaUri() == null) {
			return null;
		}
		return getWubaUri().toString();
	}

	/**
	 * The WebView's own URL, which can differ from getUrl after in-page navigation or redirects.
	 */
	public String getCurrentUrl(){
		return mWebView.getUrl();
	}

	/**
	 * getWebView
	 * 
	 * @return SweetWebView
	 */
	public SweetWebView getSweetWebView() {
		return mWebView;
	}

	/**
	 * showWaitLoadingView
	 * 
	 * @param loadingTxt
	 *            等待时显示的文字
	 */
	public void showWaitLoadingView(String loadingTxt) {
		if (mLoadingView != null) {
			mLoadingView.statusToInWaiting(loadingTxt);
		}
	}

	/**
	 * directLoadUrl
	 *
	 * @param url
	 */
	public void directLoadUrl(String url) {
		directLoadUrl(url, false);
	}

	/**
	 * directLoadUrl
	 * 
	 * @param url
	 * @param showLoadingView
	 */
	public void directLoadUrl(String url, boolean showLoadingView) {
		// Throws WubaRuntimeException when no WebPageLoadCallBack is set, even for script calls.
		assertConfigWebPageLoadCallBack();

		// showLoadingView can set false
		if (mLoadingView != null && showLoadingView) {
			mLoadingView.setShowLoadingView(true);
		}
		if (TextUtils.isEmpty(url)) {
			showErrorView();
			return;
		}

		WebLogger.INSTANCE.d(TAG, "directLoad" + " url = " + url);

		try {
			// From API 19 on, strings starting with javascript are run through evaluateJavascript
			// with no result callback; older releases and other URLs go through loadUrl, and
			// failures are logged.
			if (Build.VERSION.SDK_INT >= 19) {
				if (url != null && url.startsWith("javascript")) {
					mWebView.evaluateJavascript(url, null);
				} else {
					mWebView.loadUrl(url);
				}
			} else {
				mWebView.loadUrl(url);
			}
		} catch (Exception e) {
			WebLogger.INSTANCE.e(TAG,"",e);
		}

	}

	/**
	 * nativeReload
	 */
	public void nativeReload() {
		// Clears the error flag first so the reload's page events are handled again, then reloads
		// the WebView's current page without headers or formatting.
		mReceiveError = false;
		mWebView.reload();
	}

	/**
	 * reload
	 * 
	 */
	public void reload() {
		// Uses the showLoadingView value of the last loadUrlNoCheck call, false before any load.
		reload(mShowLoadingView);
	}

	/**
	 * reload
	 * 
	 * @param showLoadingView
	 */
	public void reload(boolean showLoadingView) {
		WebLogger.INSTANCE.d(TAG, "reload" + " = " + showLoadingView + ", " + getUrl() + ", " + mWebView.getUrl());
		// Reloads the recorded html URL through loadUrl, so the client may intercept it again and
		// headers and formatting are reapplied.
		mReceiveError = false;
		loadUrl(getUrl(), showLoadingView);
	}

	/**
	 * reloadUrl
	 * 
	 * @param url
	 */
	public void reloadUrl(String url) {
		// Turns off the error view for this load only; onPageFinished turns it back on.
		mShowErrorOnReceiveError = false;
		loadUrl(new WubaUri(url), false);
	}

	/**
	 * loadUrl
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		loadUrl(new WubaUri(url));
	}

	/**
	 * loadUrl
	 * 
	 * @param url
	 */
	public void loadUrl(WubaUri url) {
		loadUrl(url, true);
	}

	/**
	 * loadUrl
	 * 
	 * @param url
	 * @param showLoadingView
	 */
	public void loadUrl(String url, boolean showLoadingView) {
		loadUrl(new WubaUri(url), showLoadingView);
	}

	/**
	 * Loads without asking the client first; loadUrl and reload both reach here once checkUrl lets
	 * them through.
	 */
	public void loadUrlNoCheck(WubaUri wubaUri, boolean showLoadingView) {
		mReceiveError = false;
		assertConfigWebPageLoadCallBack();

		// Stored so a later reload() repeats the same loading view choice.
		mShowLoadingView = showLoadingView;

		// showLoadingView can set false
		if (mLoadingView != null) {
			mLoadingView.setShowLoadingView(mShowLoadingView);
		}

		// An empty URL shows the error view and loads nothing.
		if (TextUtils.isEmpty(wubaUri.toString())) {
			showErrorView();
			return;
		}

		showLoadingView(null);
		// The host returns true to keep the URL as given; false lets UrlFormatter rewrite it.
		if (!mPageLoadCallBack.onWebPageLoadUrl(wubaUri.toString())) {
			wubaUri = mUrlFormatter.formatUrl(wubaUri);
		}

		WebLogger.INSTANCE.d(TAG, "loadUrl" + " url=" + wubaUri.toString() + ", showLoadingView = "
				+ mShowLoadingView);
		WebLogger.INSTANCE.i(KEY_TAG,"web_native loadUrl url="+wubaUri+" showLoadingView="+mShowLoadingView);

		// Recording the final URL before loading lets shouldInterceptRequest recognize the main
		// document for the cache lookup, and lets getUrl and reload reuse it.
		mWebView.setHtmlUrl(wubaUri);
		mWebView.pageUp(true);
		try {
			// Headers are asked for the final URL, and any exception from the callback or loadUrl
			// is logged rather than thrown.
			Map<String, String> header = mPageLoadCallBack
					.onWebPageReadHeader(wubaUri.toString());
			mWebView.loadUrl(wubaUri.toString(), header);
		} catch (Exception e) {
			WebLogger.INSTANCE.e(TAG,"",e);
		}
	}

	/**
	 * loadUrl
	 * 
	 * @param wubaUri
	 * @param showLoadingView
	 */
	public void loadUrl(WubaUri wubaUri, boolean showLoadingView) {
		// A true answer from the client means it took the URL, so no load happens.
		if (checkUrl(wubaUri)) {
			return;
		}

		loadUrlNoCheck(wubaUri, showLoadingView);
	}

	private boolean checkUrl(WubaUri wubaUri) {
		if (mWubaWebViewClient != null) {
			return mWubaWebViewClient.wubaShouldOverrideUrlLoading(
					WubaWebView.this, wubaUri.toString());
		}
		return false;
	}

	public void setJsBridgeEnable(boolean enable) {
		if (mAccessProxy != null) {
			mAccessProxy.setJsEnable(enable);
		}
	}

	/**
	 * loadHtmlData
	 * 
	 * @param baseUrl
	 * @param data
	 * @param mimeType
	 * @param encoding
	 */
	public void loadHtmlData(WubaUri baseUrl, String data, String mimeType, String encoding) {
		loadHtmlData(baseUrl, data, mimeType, encoding, true);
	}

	/**
	 * loadHtmlData
	 * 
	 * @param baseUrl
	 * @param data
	 * @param mimeType
	 * @param encoding
	 */
	public void loadHtmlData(String baseUrl, String data, String mimeType, String encoding) {
		loadHtmlData(new WubaUri(baseUrl), data, mimeType, encoding, true);
	}

	/**
	 * loadHtmlData
	 * 
	 * @param baseUrl
	 * @param data
	 * @param mimeType
	 * @param encoding
	 * @param showLoadingView
	 */
	public void loadHtmlData(WubaUri baseUrl, String data, String mimeType, String encoding, boolean showLoadingView) {
		assertConfigWebPageLoadCallBack();
		// showLoadingView can set false
		if (mLoadingView != null) {
			mLoadingView.setShowLoadingView(showLoadingView);
		}
		// A base URL without an authority is rejected with the error view instead of being loaded.
		if (TextUtils.isEmpty(baseUrl.getAuthority())) {
			showErrorView();
			return;
		}

		showLoadingView(null);

		if (!mPageLoadCallBack.onWebPageLoadUrl(baseUrl.toString())) {
			baseUrl = mUrlFormatter.formatUrl(baseUrl);
		}

		mWebView.setHtmlUrl(baseUrl);
		mWebView.pageUp(true);
		// The data loads with the formatted base URL and no history URL; unlike loadUrl, no client
		// check and no headers apply.
		mWebView.loadDataWithBaseURL(baseUrl.toString(), data, mimeType, encoding, null);
	}

	/**
	 * postUrl
	 * 
	 * @param wubaUri
	 * @param showLoadingView
	 */
	public void postUrl(WubaUri wubaUri, boolean showLoadingView) {
		if (checkUrl(wubaUri)) {
			return;
		}
		assertConfigWebPageLoadCallBack();

		// showLoadingView can set false
		if (mLoadingView != null) {
			mLoadingView.setShowLoadingView(showLoadingView);
		}

		// Same flow as loadUrlNoCheck, but the client check comes first and the URL must have an
		// authority.
		if (TextUtils.isEmpty(wubaUri.getAuthority())) {
			showErrorView();
			return;
		}

		showLoadingView(null);

		if (!mPageLoadCallBack.onWebPageLoadUrl(wubaUri.toString())) {
			wubaUri = mUrlFormatter.formatUrl(wubaUri);
		}

		mWebView.setHtmlUrl(wubaUri);
		mWebView.pageUp(true);
		try {
			// The query is removed from the target and moved into the body. With header {a=1} and
			// query b=2 the body is "a=1&b=2"; with no query it ends in "a=1&".
			String newUrl = wubaUri.getScheme() + "://"
					+ wubaUri.getAuthority() + wubaUri.getPath();
			Map<String, String> params = mPageLoadCallBack
					.onWebPageReadHeader(newUrl);

			StringBuilder builder = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.append(entry.getKey()).append("=")
						.append(entry.getValue()).append("&");
			}
			if (wubaUri.getQuery() != null) {
				builder.append(wubaUri.getQuery());
			}
			// The body is turned into bytes with EncodingUtils and posted to the query-less URL;
			// any failure, including a null header map, is only logged.
			byte[] data = EncodingUtils.getBytes(builder.toString(), "BASE64");
			mWebView.postUrl(newUrl, data);
		} catch (Exception e) {
			WebLogger.INSTANCE.e(TAG,"",e);
		}
	}

	/**
	 * goBack
	 */
	public void goBack() {
		WebLogger.INSTANCE.d(TAG, "goBack");
		mWebView.goBack();
	}

	/**
	 * stopLoading
	 */
	public void stopLoading() {
		WebLogger.INSTANCE.d(TAG, "stopLoading");
		if (mWebView != null) {
			mWebView.stopLoading();
		}
	}

	/**
	 * Frees memory but leaves the WebView attached and usable; on releases before KitKat the
	 * memory cache is cleared too, keeping disk files.
	 */
	public void destory() {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				mWebView.clearCache(false);
			}
			mWebView.freeMemory();
		} catch (Exception e) {
			WebLogger.INSTANCE.e(TAG,"",e);
		}
	}

	/**
	 * canGoBack
	 * 
	 * @return
	 */
	public boolean canGoBack() {
		return mWebView.canGoBack();
	}

	/**
	 * isRecycled
	 * 
	 * @return
	 */
	public boolean isRecycled() {
		return mRecycled;
	}

	/**
	 * Called by WebLoadingView when a request times out; does nothing once recycled.
	 */
	private WebLoadingView.TimeOutListener mTimeOutListener = new WebLoadingView.TimeOutListener() {

		@Override
		public void onTimeOut() {
			if (mRecycled || mWebView == null) {
				return;
			}

			// A retry tapped while offline ends in the error view, and the flag is cleared so the
			// next timeout behaves normally.
			if(isClickedDuringNoNetwork){
				mLoadingView.statusToError(null, null);
				isClickedDuringNoNetwork = false;
				return;
			}
			// Otherwise the overlay returns to normal and the host is told the load finished.
			mLoadingView.statusToNormal();

			mPageLoadCallBack.onWebPageLoadFinish();
		}
	};

	/**
	 * Runs once; mRecycled also makes posted scripts, timeouts and bridge calls return early from
	 * then on.
	 */
	private void recycleWebView() {
		if (!mRecycled) {
			mRecycled = true;
		} else {
			return;
		}
		stopLoading();

		if (mLoadingView != null) {
			mLoadingView.recycle();
		}

		// Removing the clients and turning JavaScript off stops further page events and script
		// bridge calls from reaching this view.
		mWebView.setWebChromeClient(null);
		mWebView.setWebViewClient(null);
		mWebView.getSettings().setJavaScriptEnabled(false);

		// Before KitKat the cache is cleared including disk files, unlike destory, which keeps
		// them.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			mWebView.clearCache(true);
		}
	}

	/**
	 * recycle
	 */
	public void destroyOnPause() {
		WebLogger.INSTANCE.d(TAG, "recycle");

		recycleWebView();
	}

	/**
	 * Also detaches and destroys the WebView, even when destroyOnPause already recycled it; after
	 * this the view must not be used again.
	 */
	public void destroyOnDestroy(){
		WebLogger.INSTANCE.d(TAG, "recycle");

		recycleWebView();

		ViewGroup parent = (ViewGroup) mWebView.getParent();
		if (parent != null) {
			parent.removeView(mWebView);
		}

		// Any Throwable from removeAllViews or destroy is ignored so teardown never throws.
		try {
			mWebView.removeAllViews();
			mWebView.destroy();
		} catch (final Throwable billion) {

		}
	}
	
	/**
	 * Both timeout settings are ignored until setWubaLoadingView has created the loading view.
	 */
	public void setRequestTimeOutDisabled() {
		if(mLoadingView != null) {			
			mLoadingView.disableRequestTimeOut();
		}
	}

	public void setRequestTimeoutMs(long timeoutMs){
		if(mLoadingView != null) {
			mLoadingView.setRequestTimeoutMs(timeoutMs);
		}
	}

	public void setBrowseMode(UrlFormatter.BROWSE_MODE browse_mode) {
		mUrlFormatter.setBrowseMode(browse_mode);
	}

	public void setSlideMode(UrlFormatter.SLIDE_MODE slide_mode) {
		mUrlFormatter.setSlideMode(slide_mode);
	}

	/**
	 * setLoadingHideDelayed
	 *
	 */
	public void setLoadingHideDelayed(long delayed) {
		mLoadingHideDelay = delayed;
	}

	public long getLoadingHideDelayed() {
		return mLoadingHideDelay; 
	}

	public void showLoadingView() {
		showLoadingView(null);
	}

	/**
	 * showLoadingView
	 *
	 */
	public void showLoadingView(String msg) {
		WebLogger.INSTANCE.d(TAG, "showLoadingView 0: " + msg);
		// Without a loading view nothing is shown; the message is handed to the loading state.
		if (mLoadingView != null) {
			WebLogger.INSTANCE.d(TAG, "showLoadingView 1: " + msg);
			 mLoadingView.statusToInLoading(msg);
		}
	}

	/**
	 * showErrorView
	 * 
	 */
	public void showErrorView() {
		showErrorView(null, null);
	}

	/**
	 * showErrorView
	 * 
	 * @param msg
	 */
	public void showErrorView(String msg, String code) {
		if (mLoadingView != null) {
			mLoadingView.statusToError(msg, code);
		}
	}

	/**
	 * hideLoadingView
	 */
	public void hideLoadingView() {
		if (mLoadingView != null) {
			// An error view that is already showing stays up; only the loading state returns to
			// normal.
			if (!mLoadingView.isShowErrorView()) {
				mLoadingView.statusToNormal();
			}
		}
	}

	/**
	 * Cover views are added last to the container, so they sit above the WebView and the overlays
	 * added before them.
	 */
	public void addCoverView(View view) {
		mContentView.addView(view);
	}

	public void removeCoverView(View view) {
		mContentView.removeView(view);
	}

	@Override
	public String getCityDir() {
		return mPageLoadCallBack.onWebPageReadCityDir();
	}

	/**
	 * Guards the load paths; most other paths use mPageLoadCallBack without a null check.
	 */
	private void assertConfigWebPageLoadCallBack() {
		if (mPageLoadCallBack == null) {
			throw new WubaRuntimeException(
					"You must set the WebPageLoadCallBack");
		}
	}

	public int getWubaWebViewScrollY() {
		return mWebView.getScrollY();
	}

	public boolean pageUp(boolean top) {
		return mWebView.pageUp(top);
	}

	public boolean pageDown(boolean bottom) {
		return mWebView.pageDown(bottom);
	}

	public void hideScrollBar() {
		mWebView.setVerticalScrollBarEnabled(false);
	}

	public void clearHistory() {
		mWebView.clearHistory();
	}

	public void setUrl(String url) {
		mWebView.setHtmlUrl(new WubaUri(url));
	}

	public int getContentHeight() {
		return mWebView.getContentHeight();
	}

	public float getScale() {
		return mWebView.getScale();
	}

	/**
	 * Affects the inner WebView only; the layout itself keeps its visibility, which is why the
	 * page clients call this to show the page.
	 */
	@Override
	public void setVisibility(int visibility) {
		mWebView.setVisibility(visibility);
	}

	public void setShowErrorOnReceiveError(boolean show) {
		mShowErrorOnReceiveError = show;
	}

	public void setShowLoadingAlways(boolean show) {
		mShowLoadingAlways = show;
	}

	/**
	 * false shows the touch-blocking overlay, so touches never reach the WebView; true hides it
	 * again.
	 */
	public void allowTouch(boolean allow) {
		if (allow) {
			mInterceptTouchLayout.setVisibility(GONE);
		} else {
			mInterceptTouchLayout.setVisibility(VISIBLE);
		}
	}

	public long getBeginLoadTime(){
		return mBeginLoadTime;
	}

	/**
	 * Needs setWubaLoadingView to have run first, since mLoadingView is used without a null check.
	 */
	public void changeProgressValue(int progress){
		mLoadingView.changeProgress(progress);
	}

	public String getTitle(){
		return mWebView.getTitle();
	}

	public void addOnScrollChangedListener(com.dortefen.android.web.webview.OnScrollChangeListener mOnScrollChangeListener) {
		mWebView.addOnScrollChangeListener(mOnScrollChangeListener);
	}

	/**
	 * WebPageLoadCallBack
	 *
	 */
	public static interface WebPageLoadCallBack {

		/**
		 * Callback when page load start
		 * 
		 */
		void onWebPageLoadStart();

		/**
		 * Callback when page load finish
		 * 
		 */
		void onWebPageLoadFinish();

		/**
		 * Provide customer cache operation.
		 *
		 * @param url
		 * @return
		 */
		WebResourceResponse onWebPageReadCache(String url);

		/**
		 * Provide commom param.
		 * 
		 * @param url
		 * @return Map
		 */
		Map<String, String> onWebPageReadHeader(String url);

		/**
		 * Return Current CityDir(Used By the UrlFormatter)
		 * 
		 * @return
		 */
		String onWebPageReadCityDir();

		/**
		 * Check whether to deal url
		 * 
		 * @param url
		 * @return true to use the url as it is, false to format it with the UrlFormatter
		 */
		boolean onWebPageLoadUrl(String url);

		/**
		 * Callback When Error
		 *
		 * @param errorCode
		 * @param desc
		 */
		void onWebPageLoadError(int errorCode, String desc);

		/**
		 * Request timeout callback
		 */
		void onWebPageTimeOut();

		/**
		 * nativeAction callback
		 *
		 * @param obj  request params
		 */
		void onWebPageAction(ActionBean obj);

		/**
		 * Protocol result match
		 *
		 * @param action
		 * @return Controller for current action
		 */
		ActionCtrl matchActionCtrl(String action);

		/**
		 * Protocol result came back.
		 *
		 * @param ctrl
		 * @param obj
		 */
		void onDealActionSuccess(ActionCtrl ctrl,
				ActionBean obj);

		/**
		 * Protocol error message.
		 * 
		 * @param action
		 *            Current action
		 * @param errorCode
		 *            error code
		 * @param errorMsg
		 *            error message
		 */
		void onDealActionError(String action,
							   int errorCode, String errorMsg);

		/**
		 * post track
		 * @param url
		 */
		void onPostTrack(String url);
	}

	/**
	 * Bridge object for page scripts. It holds the view weakly so the object registered in the
	 * WebView doesn't keep this view reachable.
	 */
	protected static class JsObject {

		private static final String TAG = "JsObject";

		private WeakReference<WubaWebView> mRef;

		private BridgeAccessProxy.IBridgeAccess mAccess;

		public JsObject(WubaWebView view, BridgeAccessProxy.IBridgeAccess access) {
			mRef = new WeakReference<WubaWebView>(view);
			mAccess = access;
		}

		@JavascriptInterface
		public void jsCallMethod(String jsonStr) {
			// A disabled bridge rejects every call before anything is parsed.
			if (mAccess != null && !mAccess.isJsEnable()) {
				WebLogger.INSTANCE.e(TAG, "url is not trusted");
				return;
			}
			// Returns silently once the view is gone or recycled; the same check is repeated
			// inside the posted task because recycling can happen in between.
			if (mRef == null || mRef.get() == null || mRef.get().mRecycled) {
				return;
			}

			if(TextUtils.isEmpty(jsonStr)){
				return;
			}
			WebLogger.INSTANCE.d(TAG, "jsCallMethod : " + jsonStr);

			final String action;
			JSONObject jsonObject = null;

			try {
				jsonObject = new JSONObject(jsonStr);

				// Error codes: 1 for a missing or empty action, 4 for JSON or parser failures, 3
				// for an unsupported action, 5 for exceptions while handling.
				if (!jsonObject.has("action")) {
					mRef.get().sendWebActionErrMsg("", 1, "protocal has not action key");
					return;
				}
				action = jsonObject.getString("action");
				if (TextUtils.isEmpty(action)) {
					mRef.get().sendWebActionErrMsg("", 1, "the value of 'action' is null");
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
                mRef.get().sendWebActionErrMsg("", 4, "err occured when parse action protocol:" + e.getMessage());

                return;
			}

			// Built-in actions come first, then the host callback, as in matchActionCtrl.
			final ActionCtrl actionCtrl = mRef.get().matchActionCtrl(action);
			if (actionCtrl == null) {
                mRef.get().sendWebActionErrMsg(action, 3, "the 【" + action + "】 action is not supported in current fragment");
				return;
			}

			ActionBean bean;
			try {
				// Parsing and dealActionBeforeDistrubute run on the thread that called the bridge,
				// not the UI thread; a null bean counts as a parser error.
				bean = actionCtrl.parserInBackground(action, jsonObject);
				if (bean != null) {
					if (!TextUtils.isEmpty(bean.help())) {
						WebLogger.INSTANCE.i("action帮助文档：",bean.help());
					}
				}else{
                    mRef.get().sendWebActionErrMsg(action,4, "【" + action + "】 action protocol parser err");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
                mRef.get().sendWebActionErrMsg(action,4, "【" + action + "】 action protocol　parser err:" + e.getMessage());
				return;
			}

			try {
				actionCtrl.dealActionBeforeDistrubute(bean, mRef.get());
			} catch (Exception e) {
                mRef.get().sendWebActionErrMsg(bean.getAction(), 5, "【" + bean.getAction() + "】 action protocol deal exception:" + e.getMessage());
				return;
			}

			final ActionBean bean2 = bean;
			// The UI-thread step goes through mHandler; only after dealActionInUIThread succeeds
			// is the host told through onDealActionBean.
			mRef.get().mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mRef == null || mRef.get() == null || mRef.get().mRecycled) {
						return;
					}
					WebLogger.INSTANCE.d(TAG, "**************Post To Main Thread : " + bean2.getAction());
					try {
						actionCtrl.dealActionInUIThread(bean2, mRef.get(), mRef.get().mPageLoadCallBack);
						mRef.get().onDealActionBean(actionCtrl, bean2);
					} catch (Exception e) {
                        mRef.get().sendWebActionErrMsg(action, 5, "【" + action + "】 action protocol deal exception:" + e.getMessage());
					}
				}
			});
		}

		@JavascriptInterface
		public String getCommonHeader() {
			// A missing or recycled view yields "", a disabled bridge "{}", and any failure while
			// building the JSON "".
			if (mRef == null || mRef.get() == null || mRef.get().mRecycled) {
				return "";
			}

			if (mAccess != null && !mAccess.isJsEnable()) {
				WebLogger.INSTANCE.e(TAG, "url is not trusted");
				return "{}";
			}

			WebLogger.INSTANCE.d(TAG, "getCommonHeader");
			try {
				// The same header map as getLocalInfo, returned as a JSON object string.
				Map<String, String> map = mRef.get().mPageLoadCallBack
						.onWebPageReadHeader("https://portal.example");
				return new JSONObject(map).toString();
			} catch (final Throwable birl) {
				;
			}
			return "";
		}
		@JavascriptInterface
		public void postTrack(String url){
			if(mRef == null || mRef.get() ==null||mRef.get().mRecycled){
				return;
			}

			if(url == null){
				return;
			}

			try {
				// Only absolute http or https URLs reach onPostTrack; anything else is dropped
				// silently.
				if(url.startsWith("http://") || url.startsWith("https://")){
					if(mRef.get().mPageLoadCallBack!=null){
						mRef.get().mPageLoadCallBack.onPostTrack(url);
					}
				}
			}catch (Exception e){
				WebLogger.INSTANCE.e("WebView","postTrack() is null",e);
			}
		}
	}
}
