/*
 * Hosts a web page in a WebView, taking URL, title and a title-visibility flag from Intent extras.
 * initData sets the native title bar, wires its close and back controls, and loads the URL. Back
 * navigation walks the WebView history before leaving the activity, while the close text leaves at
 * once. Permission and activity results are forwarded to the ShopManageWebChromeClient that the
 * WebView uses as its chrome client.
 */
package com.android.gmacs.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.gmacs.R;
import com.android.gmacs.utils.ShopManageWebChromeClient;
import com.dortefen.wmda.autobury.WmdaAgent;

public class WChatShopManageActivity extends BaseActivity{

    public static final String SHOP_MANAGE_URL = "shop_manage_url";

    public static final String SHOP_MANAGE_TITLE = "shop_manage_title";

    public static final String SHOP_MANAGE_IS_SHOW_TITLE = "shop_manage_is_show_title";

    private final String TAG = "WChatShopManageActivity";

    /**
     * Appended unchanged when the page header should be hidden, so a URL ending in "?id=1" becomes
     * "...?id=1&show_head=false".
     */
    private final String NO_TITLE = "&show_head=false";

    private WebView mWebView;
    private ShopManageWebChromeClient mWebChromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wchat_activity_shop_manage);
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.wb_shop_manage);
    }

    @Override
    protected void initData() {
        String shopManageUrl = getIntent().getStringExtra(SHOP_MANAGE_URL);
        String title = getIntent().getStringExtra(SHOP_MANAGE_TITLE);
        // Defaults to false, so without the extra the page's own header is hidden.
        boolean isShowTitle = getIntent().getBooleanExtra(SHOP_MANAGE_IS_SHOW_TITLE, false);
        setTitle(title);
        // The left text becomes a close button that leaves regardless of WebView history, unlike
        // the back view.
        mTitleBar.mLeftTextView.setVisibility(View.VISIBLE);
        mTitleBar.mLeftTextView.setText(R.string.close);
        mWebChromeClient = new ShopManageWebChromeClient(this);

        addListener();
        loadWeb(isShowTitle ? shopManageUrl : shopManageUrl + NO_TITLE);
    }

    private void loadWeb(String webUrl) {
        //支持js、文件访问和DOM存储
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        // Only http and https URLs are loaded; a null extra with the flag false becomes
        // "null&show_head=false", which has no such scheme, so the WebView stays blank.
        if (isWebUrl(webUrl)) {
            mWebView.loadUrl(webUrl);
        }
        // Attached whether or not a URL was loaded.
        mWebView.setWebChromeClient(mWebChromeClient);
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        // Comparison ignores case, so "HTTPS" passes too.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * 设置标题栏关闭和返回按钮的点击事件
     */
    private void addListener(){
        mTitleBar.mLeftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                onBackPressed();
            }
        });

        mTitleBar.mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The chrome client receives these results directly; the activity adds no handling of its
        // own.
        mWebChromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back mirrors the title bar back view: history first, then normal back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
