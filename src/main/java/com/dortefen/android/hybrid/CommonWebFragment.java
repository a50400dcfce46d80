/*
 * Hosts a WubaWebView for hybrid pages. onCreate parses the "protocol" argument into a
 * WebPageJumpBean and rewrites its URL, onCreateView builds the title bar and web view, and
 * onActivityCreated starts the load. While a page loads, the web view calls back into
 * pageLoadCallback, which drives loading state, title and scroll restore, and maps each page
 * action name to an ActionCtrl. It tries ActionCtrlFetcher first, then a chain of names handled
 * here, some cached in fields so later requests reuse one instance. Back presses pass through
 * isAllowBackPressed, which asks an external handler, the left-button and device-event controllers
 * and web history before letting the activity close.
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortefen.android.hybrid.checkinstall.CheckInstallCtrl;
import com.dortefen.android.hybrid.clipboard.ClipboardCtrl;
import com.dortefen.android.hybrid.comment.CommentInputCtrl;
import com.dortefen.android.hybrid.action.custom.CustomAction;
import com.dortefen.android.hybrid.action.custom.CustomActionCtrl;
import com.dortefen.android.hybrid.datarange.DataRangeCtrl;
import com.dortefen.android.hybrid.datarange.DataRangeParser;
import com.dortefen.android.hybrid.action.device.DeviceEventCtrl;
import com.dortefen.android.hybrid.action.dialog.DialogCtrl;
import com.dortefen.android.hybrid.action.getstatusbar.GetStatusBarCtrl;
import com.dortefen.android.hybrid.goback.GoBackCtrl;
import com.dortefen.android.hybrid.input.PickerSelectCtrl;
import com.dortefen.android.hybrid.installapp.InstallAppCtrl;
import com.dortefen.android.hybrid.keyboard.SysKeyboardCtrl;
import com.dortefen.android.hybrid.leftbutton.LeftButtonBean;
import com.dortefen.android.hybrid.leftbutton.LeftButtonCtrl;
import com.dortefen.android.hybrid.loading.LoadingBarCtrl;
import com.dortefen.android.hybrid.loading.ProgressViewFactory;
import com.dortefen.android.hybrid.location.LocationSettingCtrl;
import com.dortefen.android.hybrid.loginaction.LoginCheckCtrl;
import com.dortefen.android.hybrid.openapp.OpenAppCtrl;
import com.dortefen.android.hybrid.pagefinish.PageFinishCtrl2;
import com.dortefen.android.hybrid.action.pagetype.PageTypeCtrl;
import com.dortefen.android.hybrid.progress.ProgressActionCtrl;
import com.dortefen.android.hybrid.reload.ReloadCtrl;
import com.dortefen.android.hybrid.clipboard2.SetClipboardCtrl;
import com.dortefen.android.hybrid.action.setstatusbar.SetStatusBarCtrl;
import com.dortefen.android.hybrid.action.settitle.SetTitleCtrl;
import com.dortefen.android.hybrid.action.titlebar.TitleBarToggleCtrl;
import com.dortefen.android.hybrid.action.titlebar2.TitleBarCtrl;
import com.dortefen.android.hybrid.action.toast.ToastCtrl;
import com.dortefen.android.hybrid.userinfo.UserInfoCtrl;
import com.dortefen.android.hybrid.vibrate.VibrateCtrl;
import com.dortefen.android.hybrid.vibrate.VibrateParser;
import com.dortefen.android.hybrid.error.CustomErrorView;
import com.dortefen.android.hybrid.error.DefaultErrorView;
import com.dortefen.android.hybrid.external.IBackPressHandler;
import com.dortefen.android.hybrid.external.ICompatTitleBarView;
import com.dortefen.android.hybrid.external.RegisterTitleBar;
import com.dortefen.android.hybrid.external.RegisterWebError;
import com.dortefen.android.hybrid.ui.DomainTipsHeader;
import com.dortefen.android.hybrid.ui.DomainTipsListener;
import com.dortefen.android.hybrid.ui.LoadingCallback;
import com.dortefen.android.hybrid.ui.PullRefreshHeader;
import com.dortefen.android.hybrid.ui.StatusBarIconHelper;
import com.dortefen.android.hybrid.widget.DefaultTitleBar;
import com.dortefen.android.web.delegate.WubaBrowserInterface;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.parse.ctrl.PageRetryCtrl;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.BaseWebChromeClient;
import com.dortefen.android.web.webview.OnScrollChangeListener;
import com.dortefen.android.web.webview.PromptActionDispatcher;
import com.dortefen.android.web.webview.WebChromeClientFactory;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.grant.PermissionsManager;
import com.dortefen.android.web.webview.internal.SweetWebView;
import com.dortefen.android.web.webview.internal.WebErrorView;
import com.dortefen.android.web.webview.internal.WebProgressView;
import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.Map;

import org.json.JSONException;

/**
 * 通用Hybrid中转页面
 * <p>
 * 主要功能: <br>
 * 1.加载URL地址，支持从缓存中加载网页 <br>
 * 2.将前端协议分发到对应的ActionCtrl <br>
 */
public class CommonWebFragment extends Fragment implements View.OnClickListener, CommonWebDelegate, OnBackPressedListener {
    public static final String TAG = CommonWebFragment.class.getSimpleName();

    private static final String CLASS_NAME = "com.dortefen.android.hybrid.CommonWebFragment";

    /**
     * The hosting activity, set in onCreate before initFromArguments runs; normalizeUrl and most
     * controllers built in matchActionCtrl depend on it.
     */
    private Context context;

    /**
     * Chosen in initTitleBar, either from the registered factory or a DefaultTitleBar, and always
     * also a View because it is added to the layout.
     */
    private ICompatTitleBarView titleBar;
    /**
     * Hidden together with titleBar when the page settings ask to hide the title panel.
     */
    private RelativeLayout fakeTitleBar;

    // WebView
    private WubaWebView webView;

    /**
     * Created in initWebView. It replays custom-scheme URLs as actions, gets the first look at
     * activity results, and is destroyed in onDestroy unless view reuse is enabled.
     */
    private BaseWebChromeClient chromeClient;

    /**
     * Taken from the "pagetype" argument, with "common" used when it is empty; stays null when
     * there are no arguments at all.
     */
    private String pageType;
    /**
     * Parsed from the "protocol" argument; when it is still null after initFromArguments, the
     * activity is finished instead of loading.
     */
    private WebPageJumpBean pageJumpBean;

    /**
     * True when initFromArguments failed; onCreate finishes the activity and onActivityCreated
     * then skips the load.
     */
    private boolean shouldFinish = false;

    private boolean requestPending = false;
    /**
     * Cleared at each load start and set on the next finish, so onFirstPageLoad runs once per load
     * even if the finish callback fires several times.
     */
    private boolean pageLoadFinished = false;

    //WebView复用
    private View rootView;
    /**
     * True when onCreateView handed back the cached rootView; onActivityCreated then skips loading
     * so the shown page is kept.
     */
    private boolean viewReused = false;

    /**
     * Read back from "scroll_y" in the saved state, which onSaveInstanceState writes; when
     * non-zero, each load finish scrolls the page to it.
     */
    private int scrollY = 0;

    /**
     * Created in onCreate; it is the first place matchActionCtrl looks for a controller, and it is
     * told of lifecycle, load and activity-result events.
     */
    private ActionCtrlFetcher ctrlManager;

    private LoadingCallback loadingCallback = new LoadingCallback();

    // 注册在CommonWebFragment中的Ctrl
    private DeviceEventCtrl deviceEventCtrl;
    /**
     * These controllers start null and are created lazily by matchActionCtrl the first time the
     * page asks for their action, so one instance serves all later requests; other methods
     * null-check them because a page may never ask.
     */
    private TitleBarCtrl extendBtnCtrl;
    private ProgressActionCtrl publishInputProgressCtrl;
    private LeftButtonCtrl setLeftBtnCtrl;
    private LoadingBarCtrl loadingBarCtrl;
    private DialogCtrl dialogCtrl;
    private SetTitleCtrl setTitleCtrl;
    private SetStatusBarCtrl setStatusBarCtrl;
    private TitleBarToggleCtrl toggleTitlePanelCtrl;
    private GetStatusBarCtrl statusBarCtrl;
    private PickerSelectCtrl hawInputCtrl;
    private CommentInputCtrl commentInputBoxCtrl;

    /**
     * The ctrlManager exists before initFromArguments, so it is set even when the arguments are
     * unusable and the activity is being finished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);

        this.context = getActivity();
        ctrlManager = new ActionCtrlFetcher(this);

        shouldFinish = !initFromArguments(savedInstanceState, getArguments());
        if (shouldFinish) {
            getActivity().finish();
        }
    }

    @Override
    public String getPageType() {
        return pageType;
    }

    /**
     * Permission results go to the shared PermissionsManager together with the hosting activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(getActivity(), permissions, grantResults);
    }

    /**
     * With enableSwitchDontRefreshUrl true, only the first call inflates and initialises the
     * layout, and later calls return the same rootView so the web view and its page survive; with
     * false, as in this class, every call builds a fresh view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (enableSwitchDontRefreshUrl()) {
            //WebView复用
            if (rootView == null) {
                rootView = inflater.inflate(getLayout(), container, false);
                initViews(rootView);
                viewReused = false;
            } else {
                viewReused = true;
            }
        } else {
            rootView = inflater.inflate(getLayout(), container, false);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * Loading starts here, after the views exist, and only for a freshly built view; a reused view
     * keeps the page it already shows.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!viewReused) {
            if (shouldFinish) {
                getActivity().finish();
                return;
            }
            tryToLoadUrl();
        }
    }

    /**
     * Returns true only when a jump bean exists. For arguments with an empty "pagetype", pageType
     * becomes "common"; a JSONException from the parser is logged and the code falls back to
     * createPageJumpBean. The saved scroll position is read only on success, and the URL is
     * normalised last.
     */
    boolean initFromArguments(Bundle savedInstanceState, Bundle arguments) {

        if (arguments != null) {
            this.pageType = arguments.getString("pagetype");
            if (TextUtils.isEmpty(pageType)) {
                pageType = "common";
            }
            String pageProtocol = arguments.getString("protocol");
            try {
                WebPageJumpBeanParser parser = new WebPageJumpBeanParser();
                pageJumpBean = parser.parseJumpBean(pageProtocol);
            } catch (JSONException e) {
                HybridLogger.logException(TAG, "parse jump content protocol error", e);
            }
        }

        if (pageJumpBean == null) {
            pageJumpBean = createPageJumpBean(arguments);
        }

        if (pageJumpBean == null) {
            HybridLogger.logDebug(TAG, "PageJumpBean is null");
            return false;
        }

        if (savedInstanceState != null) {
            scrollY = savedInstanceState.getInt("scroll_y");
        }

        normalizeUrl();
        return true;
    }

    private void normalizeUrl() {
        String url = pageJumpBean.getUrl();

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("content://com.dortefen.hybrid.localfile")) {
            url = WebCacheManager.rewriteLocalFileUrl(url);
        }

        if (url.contains("@local@")) {
            // cityDir如果没有返回的话，就当做是bj
            String cityCode = getCityCode(context.getApplicationContext());
            url = url.replace("@local@", cityCode);
        }

        pageJumpBean.setUrl(url);
    }

    WebPageJumpBean createPageJumpBean(Bundle bundle) {
        WebPageJumpBean bean = null;

        return bean;
    }

    /**
     * Reads the city from HybridManager and falls back to "bj" when it is empty.
     */
    static String getCityCode(Context context) {
        String cityCode = HybridManager.getInstance().getCity();
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = "bj";
        }
        return cityCode;
    }

    /**
     * The title bar must exist before setTitleBarConfig can hide it, and onContentViewCreated
     * receives the root only after the web view is set up. The settings are null when there is no
     * jump bean, and then nothing is applied.
     */
    private void initViews(View root) {
        initTitleBar(root);
        initWebView(root);
        onContentViewCreated(root);

        WebPageJumpBean.PageSettings pageSettings = pageJumpBean != null ? pageJumpBean.getConfig() : null;
        setTitleBarConfig(pageSettings);
    }

    /**
     * The registered factory gets the wrapper as parent, and the wrapper is then emptied before
     * the chosen view is added. The default bar is used when the factory is missing or returns
     * null.
     */
    private void initTitleBar(View root) {
        RelativeLayout titleBarWrapper = (RelativeLayout) root.findViewById(R.id.titlebar);

        ICompatTitleBarView titleBarView = null;
        RegisterTitleBar registerTitleBar = HybridManager.getInstance().createTitleBar();
        if (registerTitleBar != null) {
            titleBarView = registerTitleBar.onCreateView(titleBarWrapper);
        }

        titleBarWrapper.removeAllViews(); // TODO remove all the children is dangerous
        if (titleBarView == null) {
            titleBarView = new DefaultTitleBar(root.getContext());
        }

        // The title bar is cast to View for addView, so any other implementation is rejected here.
        if (!(titleBarView instanceof View)) {
            throw new RuntimeException("TitleBar must extends View!");
        }

        titleBarWrapper.addView((View) titleBarView);
        titleBar = titleBarView;
        fakeTitleBar = (RelativeLayout) root.findViewById(R.id.fake_titlebar);

        // The initial title comes from the jump bean; onWebPageLoadFinish swaps in the page's own
        // title only when this and the set_title title are both empty.
        if (pageJumpBean != null) {
            titleBar.getCenterTitleTextView().setText(pageJumpBean.getTitle());
        }

        // A title-bar tap passes isConfirm true, and the activity is finished only when
        // isAllowBackPressed allows it.
        titleBar.getLeftBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if (isAllowBackPressed(true)) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * containStatusBar is honoured only when the title panel is hidden. A hidden status bar skips
     * all status-bar changes, and a mode of "dark" selects dark icons.
     */
    private void setTitleBarConfig(WebPageJumpBean.PageSettings pageSettings) {

        if (pageSettings == null) {
            return;
        }

        boolean containStatusBar = false;

        if (pageSettings.isHideTitlePanel()) {
            titleBar.setVisibility(View.GONE);
            fakeTitleBar.setVisibility(View.GONE);
            containStatusBar = pageSettings.isContainStatusBar();
        }

        // change statusBarColor and icon color
        if (pageSettings.isStatusBarHidden()) {
            return;
        }

        boolean dark = "dark".equals(pageSettings.getStatusBarMode());
        String scolor = pageSettings.getStatusBarColor();
        applyStatusBar(scolor, dark, containStatusBar);
    }

    /**
     * Builds the system UI flags and the status bar colour from three inputs. With dark on API 23
     * and up, the light-status-bar flag is set and the default colour is white; otherwise
     * layout-stable is set and the default is black. A non-empty scolor such as "#3366FF" replaces
     * the default, and an unparsable one is logged with the default kept.
     */
    private void applyStatusBar(String scolor, boolean dark, boolean containStatusBar) {
        // Android6及以上才支持深色状态栏图标
        int visibility = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && dark) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }

        int color = Color.BLACK;
        if (dark) {
            color = 0xFFFFFFFF;
        }

        // Content is laid out under the status bar, and the bar itself is made transparent further
        // down.
        if (containStatusBar) {
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        try {
            if (!TextUtils.isEmpty(scolor)) {
                color = Color.parseColor(scolor);
            }
        } catch (Exception e) {
            WebLogger.INSTANCE.e(TAG, "invalid color: " + scolor, e);
        }

        // Nothing is applied when the fragment has no activity or window.
        if (getActivity() != null && getActivity().getWindow() != null) {
            Window window = getActivity().getWindow();
            // Before Lollipop, only the translucent-status flag can be toggled; the colour and
            // flags set above are not used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.getDecorView().setSystemUiVisibility(visibility);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(containStatusBar ? Color.TRANSPARENT : color);
            } else {
                if (containStatusBar) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }

            StatusBarIconHelper.setDarkIcon(getActivity(), dark);
        }
    }

    /**
     * Throws when the layout has no WubaWebView at getWebViewRes, because everything below
     * configures that view.
     */
    private void initWebView(View root) {
        webView = (WubaWebView) root.findViewById(getWebViewRes());

        if (null == webView) {
            throw new RuntimeException("cannot find WubaWebView, please check it in xml");
        }

        // step1: wuba loading wuba view
        webView.setWubaLoadingView(createLoadingView(), createErrorView());
        // step2: load web page callback
        webView.setWebLoadPageListener(pageLoadCallback);
        webView.setRequestMonitorListener(HybridManager.getInstance().getRequestMonitor());

        // step3: WubaWebViewClient, called when load page/load url etc.
        webView.setWubaWebViewClient(new HybridWebViewClient() {
            @Override
            public boolean wubaShouldOverrideUrlLoading(WubaWebView view, String url) {
                // On every navigation, the controller manager is told, device events are cleared
                // and the left button is reset before the scheme check. This keeps handlers
                // registered by the previous page from acting on the next one.
                if (ctrlManager != null) {
                    ctrlManager.onShouldOverrideUrlLoading();
                }
                if (deviceEventCtrl != null) {
                    deviceEventCtrl.clearEvents();
                }

                if (setLeftBtnCtrl != null) {
                    setLeftBtnCtrl.resetAndRefresh();
                }

                if (handleCustomScheme(view, url)) {
                    return true;
                }
                return super.wubaShouldOverrideUrlLoading(view, url);
            }
        });

        // The chrome client's PromptActionDispatcher gets the same pageLoadCallback that the web
        // view uses.
        chromeClient = WebChromeClientFactory.createChromeClient(this, new PromptActionDispatcher(webView, pageLoadCallback));
        // step4: WebChromeClient, use to handle WebProgressView
        chromeClient.setInfoListener(new BaseWebChromeClient.WebViewInfoListener() {
            @Override
            public void onProgressChanged(int progress) {
                webView.changeProgressValue(progress);
            }

            @Override
            public void onReceiveTitle(String title) {
            }

            @Override
            public void onRequestLocationPermission(String permission) {
                //hybrid页面请求位置权限
                HybridManager.getInstance().logAction(context, "hybrid", "locpermission", permission == null ? "" : permission);
            }
        });
        webView.setWebChromeClient(chromeClient);

        initPullRefresh();

        // setWebContentsDebuggingEnabled exists from API 19; it follows HybridManager's debug
        // flag.
        if (Build.VERSION.SDK_INT >= 19) {
            SweetWebView.setWebContentsDebuggingEnabled(HybridManager.getInstance().isDebugEnabled());
        }

        // Captured once while the view is built, or -1 without an activity; scroll events are
        // dispatched under this key.
        final int activityHash = getActivity() != null ? getActivity().hashCode() : -1;
        webView.addOnScrollChangedListener(new OnScrollChangeListener() {

            // One Bundle is reused for every event, so its values are overwritten on the next
            // scroll.
            Bundle bundle = new Bundle();

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                bundle.putInt("scrollX", scrollX);
                bundle.putInt("scrollY", scrollY);
                bundle.putInt("oldScrollX", oldScrollX);
                bundle.putInt("oldScrollY", oldScrollY);
                HybridManager.getInstance().dispatchEvent(activityHash, "onScrollChange", bundle);
            }
        });
    }

    private boolean handleCustomScheme(WubaWebView view, String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("call-app-method://")
                || url.startsWith("openanjuke://")
                || url.startsWith("wvjbscheme://"))) {
            chromeClient.mockAction(view.getSweetWebView(), url);
            return true;
        }
        return false;
    }

    /**
     * 初始化下拉刷新
     */
    private void initPullRefresh() {

        // Sets up one of two modes. Pages that support pull refresh get a PullRefreshHeader whose
        // refresh reloads the current URL; otherwise, pages whose domain tip is "1" get a
        // DomainTipsHeader in pure scroll mode with a grey background and no refresh listener.
        if (getPageJumpBean() != null) {

            if (getPageJumpBean().isSupportPullRefresh()) {

                // 设置支持下拉刷新
                PullRefreshHeader fishRefreshHeader = new PullRefreshHeader(getActivity());
                webView.setRefreshHeader(fishRefreshHeader);

                // 设置刷新头高度
                webView.setHeaderHeight(60.0F);

                // 设置刷新监听器
                webView.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        if (getPageJumpBean() != null) {
                            // The "webRefresh" log parameter is sent as an empty string when
                            // absent.
                            String logParam = (String) getPageJumpBean().getLogParamMap().get("webRefresh");
                            if (logParam == null) {
                                logParam = "";
                            }
                            HybridManager.getInstance().logAction(getActivity(), "other", "refresh",
                                    logParam);
                        }
                        // The flag is false here, while the first load in tryToLoadUrl passes
                        // true.
                        webView.loadUrl(webView.getCurrentUrl(), false);
                    }
                });
            } else if ("1".equals(getPageJumpBean().getDomainTips())) {
                DomainTipsHeader fishRefreshHeader = new DomainTipsHeader(getActivity());
                fishRefreshHeader.setUrl(getPageJumpBean().getUrl());
                webView.setRefreshHeader(fishRefreshHeader);

                // 设置刷新头高度
                webView.setHeaderHeight(60.0F);

                webView.setEnablePureScrollMode(true);
                webView.setEnableOverScrollDrag(true);
                webView.setEnableRefresh(true);
                webView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                webView.setOnMultiPurposeListener(new DomainTipsListener());
            }
        }
    }

    /**
     * Called on both load finish and load error so the pull-refresh spinner stops either way;
     * pages without pull refresh are untouched.
     */
    private void finishRefreshIfNeeded() {
        if (getPageJumpBean() != null && getPageJumpBean().isSupportPullRefresh()) {
            webView.setEnableRefresh(true);
            webView.finishRefresh();
        }
    }

    /**
     * Loads the jump URI with the default load type and the cache flag set to true.
     */
    @Deprecated
    public void tryToLoadUrl() {
        loadUrlByType(getDefaultLoadType(), getJumpUri(), true);
    }

    /**
     * Does nothing once webView is null. A non-null URI is logged as a "web show" action and
     * copied via its string form. AUTO loads, POST posts, LATER only shows the loading view
     * without loading, and other types do nothing.
     */
    void loadUrlByType(WubaBrowserInterface.LoadType type, WubaUri uri, boolean fromCache) {
        if (null == webView) { // 避免destory()后或其他原因webView=null造成的空指针
            return;
        }

        HybridLogger.logDebug(TAG, "tryToLoadUrl : " + type);

        if (uri != null) {
            HybridManager.getInstance().logAction(getActivity(), "web", "show", uri.toString());
            uri = new WubaUri(uri.toString());
        }

        switch (type) {
            case AUTO:
                webView.loadUrl(uri, fromCache);
                break;

            case POST:
                webView.postUrl(uri, fromCache);
                break;

            case LATER:
                webView.showLoadingView(null);
                break;
            default:
                break;
        }

    }

    /**
     * Runs from onWebPageLoadFinish the first time a load finishes.
     */
    void onFirstPageLoad() {
        resetLoadState();
    }

    void resetLoadState() {
        setLoadingVisible(false);
        requestPending = false;
    }

    /**
     * Does nothing in this class; onWebPageLoadError calls it after stopping the refresh spinner.
     */
    void onWebPageError(int errorCode, String description) {
    }

    /**
     * onPause calls this when the activity is gone or finishing.
     */
    public void recycleWebViewOnPause() {
        if (webView != null) {
            webView.destroyOnPause();
        }
    }

    /**
     * onDestroy calls this only when view reuse is disabled.
     */
    public void recycleWebViewOnDestroy() {
        if (webView != null) {
            webView.destroyOnDestroy();
        }
    }


    @Override
    public ICompatTitleBarView getTitlebarHolder() {
        return titleBar;
    }

    @Override
    public RelativeLayout getFakeTitlebarHolder() {
        return fakeTitleBar;
    }

    @Override
    public WebPageJumpBean getPageJumpBean() {
        return pageJumpBean;
    }

    @Override
    public WubaWebView getWebView() {
        return this.webView;
    }

    /**
     * Returns only controllers already cached by ctrlManager and never creates one; controllers
     * held in this fragment's own fields are not returned here.
     */
    @Override
    public ActionCtrl fetchActivatedCtrl(String action) {
        if (ctrlManager != null) {
            return ctrlManager.getCachedCtrl(action);
        }
        return null;
    }

    public WubaWebView getWubaWebView() {
        return webView;
    }

    /**
     * The system back path, which passes isConfirm false.
     */
    @Override
    public boolean isAllowBackPressed() {
        return isAllowBackPressed(false);
    }

    /**
     * Returns true only when the caller may close the page; every false means the press was
     * consumed. The order is: external handler veto, hide the loading bar, the page's left-button
     * config, the device goback event, web history, and finally the launcher check. For example, a
     * left button that is visible but not deviceBackEnabled runs the page callback on a title-bar
     * tap, while system back is swallowed.
     */
    public boolean isAllowBackPressed(boolean isConfirm) {

        IBackPressHandler handler = HybridManager.getInstance().getBackPressHandler();
        if (handler != null && !handler.isAllowBackPressed(isConfirm, this)) {
            return false;
        }

        //加载中关闭加载框
        if (loadingBarCtrl != null) {
            loadingBarCtrl.hideProgress(getWubaWebView());
        }

        if (setLeftBtnCtrl != null) {
            // Once the page has set a left button, the device goback event is dropped, so only the
            // left-button config and web history decide from here on.
            if (setLeftBtnCtrl.bean != null) {
                if (deviceEventCtrl != null) {
                    deviceEventCtrl.removeGoBack();
                }
                final LeftButtonBean.BackButtonConfig backButton = setLeftBtnCtrl.bean.backButton;
                // 根据setleftbutton的visible的值设置titlebar的左键是否有返回的功能
                if (backButton.visible || backButton.deviceBackEnabled) {
                    if (!isConfirm && !backButton.deviceBackEnabled) {
                        return false;
                    }
                    boolean runOK = setLeftBtnCtrl.runBackCallback(getWubaWebView(), isConfirm);
                    if (runOK) {
                        return false;
                    }
                } else {
                    // A left button that is neither visible nor device-back enabled blocks both
                    // back paths.
                    return false;
                }
            }
        }

        if (deviceEventCtrl != null && deviceEventCtrl.callGoBack(getWubaWebView())) {
            return false;
        }

        // goBackOrDestroy destroys the web view whenever it does not step back, so from here on
        // the page is torn down.
        if (goBackOrDestroy()) {
            return false;
        }

        Intent intent = getActivity().getIntent();
        if (intent != null && "push".equals(getActivity().getIntent().getStringExtra("source"))) {
            logPushIntent(intent);
        }

        Activity activity = getActivity();

        // When LaunchChecker reports a launcher start, the home screen is opened and the activity
        // is finished here, so false stops the caller from finishing it a second time.
        if (LaunchChecker.isLaunchedFromLauncher(activity)) {
            ActivityUtils.startHome(activity);
            activity.finish();

            // explicitly overriding the transition for this specific case
            ActivityUtils.overrideTransition(activity, R.anim.hybrid_slide_left_in, R.anim.hybrid_slide_left_out);
            return false;
        }

        return true;
    }

    /**
     * An enabled button maps to a hidden loading state.
     */
    public void setRightBtnEnableIfNeed(boolean enable) {
        setLoadingVisible(!enable);
    }

    /**
     * Stops loading first, then returns true only when it stepped back in history. With no jump
     * bean, or with backToRoot set, or with no history, the web view is destroyed. When history
     * exists but getCurrentUrl equals getUrl, it is also destroyed rather than going back.
     */
    boolean goBackOrDestroy() {

        webView.stopLoading();
        if (pageJumpBean == null) {
            if (webView.isShowLoadingView()) {
                webView.hideLoadingView();
            }
            webView.destory();
            return false;
        } else if (webView.canGoBack() && !pageJumpBean.isBackToRoot()) {
            String currUrl = webView.getCurrentUrl();
            String oldUrl = webView.getUrl();
            if (!currUrl.equals(oldUrl)) {
                webView.goBack();
                return true;
            } else {
                webView.destory();
                return false;
            }
        } else {
            webView.destory();
            return false;
        }
    }

    /**
     * A result the chrome client reports as handled is not passed to ctrlManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null != chromeClient && chromeClient.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (ctrlManager != null) {
            ctrlManager.onActivityResult(requestCode, resultCode, data, getWubaWebView());
        }
    }

    /**
     * Saves the inner SweetWebView's scroll offset; initFromArguments reads it into scrollY, and
     * the next load finish applies it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null && webView.getSweetWebView() != null) {
            outState.putInt("scroll_y", webView.getSweetWebView().getScrollY());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The web view resumes before the page-show event is sent to the page and before ctrlManager
     * is told.
     */
    @Override
    public void onResume() {
        WmdaAgent.onSupportFragmentResumed(this);
        super.onResume();
        HybridManager.getInstance().writeLog(CommonWebFragment.class, this, " onResume");
        if (webView != null) {
            webView.onResume();
        }
        if (deviceEventCtrl != null) {
            deviceEventCtrl.callPageShow(getWubaWebView());
        }
        if (ctrlManager != null) {
            ctrlManager.onResume();
        }
    }

    /**
     * When the activity is finishing, the web view is recycled here, before onDestroy.
     */
    @Override
    public void onPause() {
        WmdaAgent.onSupportFragmentPaused(this);
        super.onPause();
        HybridManager.getInstance().writeLog(CommonWebFragment.class, this, " onPause");
        if (webView != null) {
            webView.onPause();
        }
        if (deviceEventCtrl != null) {
            deviceEventCtrl.callPageDisappear(getWubaWebView());
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            recycleWebViewOnPause();
        }
        if (ctrlManager != null) {
            ctrlManager.onPause();
        }
    }

    /**
     * With view reuse enabled, the web view and chrome client are kept because onCreateView may
     * hand rootView out again; ctrlManager and the extend button are released in both cases.
     */
    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();

        //WebView复用
        if (!enableSwitchDontRefreshUrl()) {
            if (chromeClient != null) {
                chromeClient.destroy();
            }
            recycleWebViewOnDestroy();
        }

        if (ctrlManager != null) {
            ctrlManager.onDestroy();
        }
        if (extendBtnCtrl != null) {
            extendBtnCtrl.release();
        }
    }

    /**
     * Only URIs accepted by WebCacheManager.stripCacheVersion are served synchronously from
     * ResourceLoader as text/html; every other URL gets null.
     */
    WebResourceResponse readHtmlCache(String url) {

        WubaUri uri = new WubaUri(url);
        if (WebCacheManager.stripCacheVersion(uri)) {
            return ResourceLoader.loadSyncResource(getActivity(), uri, "text/html");
        } else {
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "is not cache uri");
        }

        return null;
    }

    /**
     * An error view from the host's registered handler takes precedence over DefaultErrorView.
     */
    WebErrorView createErrorView() {
        // 优先判断，外部宿主是否提供了自定义错误界面
        RegisterWebError webError = HybridManager.getInstance().createErrorHandler();
        WebErrorView errorView;
        if (webError == null) {
            errorView = new DefaultErrorView(getActivity());
        } else {
            errorView = new CustomErrorView(getActivity(), webError);
        }
        View view = errorView.getDignoseView();
        final Class feedbackClass = HybridManager.getInstance().getFeedbackClass();
        // Without a feedback class, the diagnose view is hidden but still gets the listener. A tap
        // opens the feedback activity with the jump URL under "url", and the activity still starts
        // if reading the URL throws.
        if (view != null) {
            if (feedbackClass == null) {
                WebLogger.INSTANCE.e("WebView", "Please provide your custom Activity, Config#feedback");
                view.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    Intent intent = new Intent(getActivity(), feedbackClass);
                    try {
                        String url = getJumpUri().toString();
                        intent.putExtra("url", url);
                    } catch (Exception exp) {
                        WebLogger.INSTANCE.e("WebView", "get url failed", exp);
                    }
                    startActivity(intent);
                }
            });

        }
        return errorView;

    }

    /**
     * Loading type "0" is used when there is no jump bean; ProgressViewFactory picks the view from
     * it.
     */
    WebProgressView createLoadingView() {
        String loadingType = "0";
        if (getPageJumpBean() != null) {
            loadingType = getPageJumpBean().getLoadingType();
        }
        return ProgressViewFactory.create(context, loadingType, loadingCallback);
    }

    /**
     * Returns the URI unchanged in this class; getJumpUri passes every jump URI through it.
     */
    WubaUri resolveUri(WubaUri uri) {
        return uri;
    }

    WubaBrowserInterface.LoadType getDefaultLoadType() {
        return WubaBrowserInterface.LoadType.getDefault();
    }

    /**
     * Built from an empty string when there is no jump bean.
     */
    private WubaUri getJumpUri() {
        String jumpUrl = getJumpUrl();
        WubaUri uri = resolveUri(new WubaUri(jumpUrl));
        return uri;
    }

    String getJumpUrl() {
        return getPageJumpBean() == null ? "" : getPageJumpBean().getUrl();
    }

    /**
     * The layout must hold the view ids used by initTitleBar and initWebView, or those methods
     * fail.
     */
    public int getLayout() {
        return R.layout.hybrid_web_container_layout;
    }

    public int getWebViewRes() {
        return R.id.content_webview;
    }

    /**
     * Does nothing in this class; it runs last in onWebPageLoadStart.
     */
    void onLoadStart() {

    }

    /**
     * Does nothing in this class; onWebPageTimeOut calls it.
     */
    void onLoadTimeout() {

    }

    /**
     * Does nothing in this class. It is called with true at load start and false on load error and
     * in resetLoadState.
     */
    void setLoadingVisible(boolean visible) {

    }


    /**
     * Does nothing in this class; onWebPageLoadUrl calls it after the cookie sync.
     */
    void onUrlLoading(String url) {

    }

    private void logPushIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        String pushid = intent.getStringExtra("pushId");
        String cateid = intent.getStringExtra("cateid");
        String pushsource = intent.getStringExtra("pushsource");

    }

    /**
     * Its result is what onWebPageLoadUrl returns to the web view; this class returns false.
     */
    boolean shouldOverrideLoad() {
        return false;
    }

    /**
     * Called from initViews after the title bar and web view are set up and before the title-bar
     * config is applied.
     */
    void onContentViewCreated(View view) {

    }

    /**
     * The page callbacks use this to drop events that arrive after the activity has gone away.
     */
    boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * False in this class, so each onCreateView inflates a new view and onDestroy tears the web
     * view down; true switches both to reuse.
     */
    public boolean enableSwitchDontRefreshUrl() {
        return false;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * The single callback given to both the web view and the chrome client's
     * PromptActionDispatcher.
     */
    private WubaWebView.WebPageLoadCallBack pageLoadCallback = new WubaWebView.WebPageLoadCallBack() {

        @Override
        public boolean onWebPageLoadUrl(String url) {

            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onWebPageLoadUrl(): url=", url);

            // Cookies are synced before the load proceeds, so the request carries them.
            saveCookies(url);

            onUrlLoading(url);

            return shouldOverrideLoad();
        }

        @Override
        public void onWebPageLoadStart() {

            setLoadingVisible(true);
            pageLoadFinished = false;

            HybridLogger.logDebug(TAG, "handleWebPageLoadStart");
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onWebPageLoadStart(): web page load start, url=",
                    webView.getCurrentUrl());
            if (ctrlManager != null) {
                ctrlManager.onWebPageLoadStart();
            }

            //切换网页时重置该命令对应的状态
            if (extendBtnCtrl != null) {
                extendBtnCtrl.reset();
            }
            if (toggleTitlePanelCtrl != null) {
                toggleTitlePanelCtrl.restoreTitleBar();
            }
            CommonWebFragment.this.onLoadStart();
        }

        @Override
        public void onWebPageLoadFinish() {

            if (isActivityGone()) {
                return;
            }

            if (ctrlManager != null) {
                ctrlManager.onWebPageLoadFinish();
            }
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onWebPageLoadFinish(): web page load finish, url=",
                    webView.getCurrentUrl());

            if (!pageLoadFinished) {
                pageLoadFinished = true;
                setLoadingVisible(true);
                CommonWebFragment.this.onFirstPageLoad();
            }

            // scrollY is not cleared after use, so every finish with a non-zero value scrolls
            // there.
            if (scrollY != 0) {
                webView.scrollTo(0, scrollY);
            }

            // 由h5页面传递的title优先
            if (TextUtils.isEmpty(pageJumpBean.getTitle()) && (setTitleCtrl == null || TextUtils.isEmpty(setTitleCtrl.getTitle()))) {
                CommonWebFragment.this.titleBar.getCenterTitleTextView().setText(webView.getTitle());
            }

            finishRefreshIfNeeded();
        }

        @Override
        public void onWebPageLoadError(int errorCode, String description) {

            if (isActivityGone()) {
                return;
            }

            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onWebPageLoadError(): errorCode=", errorCode, ", description=", description);

            finishRefreshIfNeeded();

            setLoadingVisible(false);
            CommonWebFragment.this.onWebPageError(errorCode, description);
        }

        @Override
        public void onWebPageTimeOut() {

            if (isActivityGone()) {
                return;
            }
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onWebPageTimeOut(): web page timeout");
            onLoadTimeout();
        }

        @Override
        public WebResourceResponse onWebPageReadCache(String url) {

            // Returns null after the activity is gone, the same as a cache miss.
            if (isActivityGone()) {
                return null;
            }
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onWebPageReadCache(): start try load html cache url=", url);
            WebResourceResponse response = readHtmlCache(url);
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onWebPageReadCache(): html cache response is null==", response == null);

            return response;
        }

        @Override
        public Map<String, String> onWebPageReadHeader(String url) {
            // HeaderCookieManager builds the request headers for each URL.
            HeaderCookieManager manager = HeaderCookieManager.getInstance();

            return manager.buildHeaders(context, url);
        }

        @Override
        public String onWebPageReadCityDir() {
            // Returns the raw city, without the "bj" fallback that getCityCode applies.
            return HybridManager.getInstance().getCity();
        }

        @Override
        public void onWebPageAction(ActionBean action) {
        }

        @Override
        public ActionCtrl matchActionCtrl(String action) {

            if (isActivityGone()) {
                return null;
            }

            HybridLogger.logDebug(TAG, "action=" + action);
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "start fetch action ctrl from ctrlMap, action=", action);
            ActionCtrl actionCtrl = ctrlManager.fetchOrCreateCtrl(action);

            if (actionCtrl != null) {
                return actionCtrl;
            }

            HybridManager.getInstance().writeLog(CommonWebFragment.class, "start fetch action ctrl from CommonWebFragment, action=", action);

            //CommonWebFragment注册

            if ("device_event".equals(action)) {
                if (deviceEventCtrl == null) {
                    deviceEventCtrl = new DeviceEventCtrl();
                }

                actionCtrl = deviceEventCtrl;

            } else if ("page_finish".equals(action)) {
                actionCtrl = new PageFinishCtrl2();

            } else if ("reload".equals(action)) {
                actionCtrl = new ReloadCtrl();

            } else if ("set_clipboard".equals(action)) {
                actionCtrl = new SetClipboardCtrl(context);
            } else if ("get_clipboard".equals(action)) {
                actionCtrl = new ClipboardCtrl(context);

            } else if ("goback".equals(action)) {
                // deviceEventCtrl is still null here unless the page asked for device_event
                // earlier.
                actionCtrl = new GoBackCtrl(getActivity(), deviceEventCtrl);

            } else if ("get_status_bar".equals(action)) {
                if (statusBarCtrl == null) {
                    statusBarCtrl = new GetStatusBarCtrl(CommonWebFragment.this);
                }
                actionCtrl = statusBarCtrl;

            } else if ("set_status_bar".equals(action)) {
                if (setStatusBarCtrl == null) {
                    setStatusBarCtrl = new SetStatusBarCtrl(CommonWebFragment.this);
                }
                actionCtrl = setStatusBarCtrl;

            } else if ("is_install_app".equals(action)) {
                actionCtrl = new CheckInstallCtrl(context);

            } else if ("install_app".equals(action)) {
                actionCtrl = new InstallAppCtrl(context);
            } else if ("open_app".equals(action)) {
                actionCtrl = new OpenAppCtrl(context);
            } else if (!HybridManager.getInstance().isUnnecessaryActionsEnabled()) {
                HybridManager.getInstance().writeLog(CommonWebFragment.class, "can not fetch action ctrl from CommonWebFragment, action=", action);
                return null;
            } else if ("toggle_title_panel".equals(action)) {
                if (toggleTitlePanelCtrl == null) {
                    toggleTitlePanelCtrl = new TitleBarToggleCtrl(CommonWebFragment.this);
                }

                actionCtrl = toggleTitlePanelCtrl;

            } else if ("extend_btn".equals(action)) {
                if(extendBtnCtrl == null) {
                    // The controller keeps the titleBar that exists when it is first created.
                    extendBtnCtrl = new TitleBarCtrl(context, titleBar);
                }

                actionCtrl = extendBtnCtrl;
            } else if ("publish_input_progress".equals(action)) {
                if (publishInputProgressCtrl == null) {
                    publishInputProgressCtrl = new ProgressActionCtrl(titleBar);
                }
                actionCtrl = publishInputProgressCtrl;

            } else if ("set_left_btn".equals(action)) {
                if (setLeftBtnCtrl == null) {
                    setLeftBtnCtrl = new LeftButtonCtrl(CommonWebFragment.this);
                }
                actionCtrl = setLeftBtnCtrl;

            } else if ("loadingbar".equals(action)) {
                if (loadingBarCtrl == null) {
                    loadingBarCtrl = new LoadingBarCtrl(CommonWebFragment.this);
                }
                actionCtrl = loadingBarCtrl;

            } else if ("dialog".equals(action)) {
                if (dialogCtrl == null) {
                    dialogCtrl = new DialogCtrl(CommonWebFragment.this.context);
                }
                actionCtrl = dialogCtrl;

            } else if ("retry".equals(action)) {
                actionCtrl = new PageRetryCtrl();

            } else if ("toast".equals(action)) {
                actionCtrl = new ToastCtrl(context);

            } else if ("set_title".equals(action)) {
                if (setTitleCtrl == null) {
                    setTitleCtrl = new SetTitleCtrl(titleBar);
                }
                actionCtrl = setTitleCtrl;

            } else if ("haw_input".equals(action)) {
                if (hawInputCtrl == null) {
                    hawInputCtrl = new PickerSelectCtrl(CommonWebFragment.this);
                }
                actionCtrl = hawInputCtrl;

            } else if ("comment_input_box".equals(action)) {
                if (commentInputBoxCtrl == null) {
                    commentInputBoxCtrl = new CommentInputCtrl(getActivity());
                }
                actionCtrl = commentInputBoxCtrl;

            } else if (DataRangeParser.actionName.equals(action)) {
                actionCtrl = new DataRangeCtrl(CommonWebFragment.this);

            } else if (CustomAction.actionName.equals(action)) {
                actionCtrl = new CustomActionCtrl(CommonWebFragment.this);

            } else if ("check_location_setting".equals(action)) {
                actionCtrl = new LocationSettingCtrl(CommonWebFragment.this);

            } else if ("get_user_info".equals(action)) {
                actionCtrl = new UserInfoCtrl();

            } else if ("is_login".equals(action)) {
                actionCtrl = new LoginCheckCtrl(context);

            } else if ("sys_keyboard".equals(action)) {
                actionCtrl = new SysKeyboardCtrl();
            } else if (VibrateParser.actionName.equals(action)) {
                actionCtrl = new VibrateCtrl(CommonWebFragment.this);
            } else if ("hybrid_page_type".equals(action)) {
                actionCtrl = new PageTypeCtrl(pageType, CommonWebFragment.this);
            } else {
                HybridManager.getInstance().writeLog(CommonWebFragment.class, "can not fetch action ctrl from CommonWebFragment, action=", action);
            }

            return actionCtrl;
        }

        @Override
        public void onDealActionError(String action, int errType, String errMsg) {
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onDealActionError(): deal action failed, action=",
                    action, ", errType=", errType, ", errMsg=", errMsg);
        }

        @Override
        public void onDealActionSuccess(ActionCtrl actionCtrl, ActionBean action) {
            HybridManager.getInstance().writeLog(CommonWebFragment.class, "onDealActionSuccess(): deal action succeed, action=",
                    action.getAction(), ", actionCtrl=", actionCtrl == null ? "null" : actionCtrl.getClass().getName());
        }

        @Override
        public void onPostTrack(String url) {

        }
    };

    /**
     * From API 21, third-party cookies are accepted on the inner SweetWebView. Errors from the
     * HybridManager sync are logged, not thrown, so the page load continues.
     */
    private void saveCookies(String url) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView.getSweetWebView(), true);
        }

        try {
            HybridManager.getInstance().syncCookies(context, url);
        } catch (Exception e) {
            HybridLogger.logException(TAG, "save cookies to portal.example exception", e);
        }

    }

    /**
     * Only reports the click to WmdaAgent; no other click handling happens here.
     */
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reported to WmdaAgent before the super call, as the other lifecycle overrides do.
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
