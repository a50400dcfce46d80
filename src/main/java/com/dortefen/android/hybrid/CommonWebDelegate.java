/*
 * Gives action controllers access to the page that hosts them: its fragment, the title bar
 * holders, the web view, the page's jump bean, its page type and other active controllers.
 * ActionCtrlFetcher passes an instance to each controller's constructor.
 */
package com.dortefen.android.hybrid;

import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.external.ICompatTitleBarView;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public interface CommonWebDelegate {

    Fragment getFragment();

    ICompatTitleBarView getTitlebarHolder();

    RelativeLayout getFakeTitlebarHolder();

    WubaWebView getWebView();

    WebPageJumpBean getPageJumpBean();

    ActionCtrl fetchActivatedCtrl(String action);

    String getPageType();
}
