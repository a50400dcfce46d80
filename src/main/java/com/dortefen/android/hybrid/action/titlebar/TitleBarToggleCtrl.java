/*
 * Shows or hides the hybrid page's title bar on request from the page, and switches the window
 * between a normal layout and one drawn under the status bar. execute records the keep-through
 * flag, sets the window mode, then shows or hides the title bar. restoreTitleBar later undoes both
 * unless the last action asked to keep them. The delegate's fragment must be a CommonWebFragment,
 * because the constructor and setFullScreen cast it to reach the web view and the activity window.
 */
package com.dortefen.android.hybrid.action.titlebar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.android.hybrid.external.ICompatTitleBarView;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.WubaWebView;

public class TitleBarToggleCtrl extends ActionCtrl {
    private CommonWebDelegate webDelegate;


    private ICompatTitleBarView titleBarView;

    private RelativeLayout fakeTitleBar;

    /**
     * Holds keep_through from the most recent execute; restoreTitleBar reads it.
     */
    private boolean keepThrough;

    /**
     * Links the title bar view to the fake title bar and to the fragment's web view once, at
     * construction. The title bar holder must be non-null here, even though later methods check it
     * for null.
     */
    public TitleBarToggleCtrl(CommonWebDelegate commonWebDelegate) {
        titleBarView = commonWebDelegate.getTitlebarHolder();
        fakeTitleBar = commonWebDelegate.getFakeTitlebarHolder();
        titleBarView.setFakeTitle(commonWebDelegate.getFakeTitlebarHolder());
        titleBarView.setWebView(((CommonWebFragment) commonWebDelegate.getFragment()).getWubaWebView());
        webDelegate = commonWebDelegate;
    }

    @Override
    public Class getActionParserClass(String proName) {
        return TitleBarToggleParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        execute((TitleBarToggleBean) actionBean, wubaWebView, webPageLoadCallBack);
    }

    public void execute(TitleBarToggleBean bean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack loadCallBack) {
        if (bean == null) {
            return;
        }
        keepThrough = bean.isKeepThrough();

        // Full screen applies only when the command is not "show" and the status bar is included.
        // For example, cmd "hide" with contain_status_bar true gives full screen, while cmd "show"
        // never does. Any other cmd, including null, is treated as hide.
        boolean fullScreen = !("show".equals(bean.getCmd())) && bean.isContainStatusBar();
        setFullScreen(webDelegate, fullScreen);
        applyTitleBarVisibility(bean);
    }


    private void applyTitleBarVisibility(TitleBarToggleBean bean) {
        boolean isShow = "show".equals(bean.getCmd());
        // 0-2000
        int duration = 300;
        // Parsing runs before the titleBarView null check. For example, "800" gives 800, "3000" or
        // "-1" keep 300, and a missing value makes parseInt throw, which is logged and also keeps
        // 300.
        try {
            int parseDuration = Integer.parseInt(bean.getDuration());
            if (parseDuration >= 0 && parseDuration <= 2000) {
                duration = parseDuration;
            }
        } catch (Exception e) {
            WebLogger.INSTANCE.d("TitleBarSwitchCtrl", "format-error", e);
        }
        if (titleBarView == null) {
            return;
        }
        if (isShow) {
            titleBarView.showTitle(duration);
        } else {
            titleBarView.hideTitle(duration);
        }
    }


    /**
     * 在webview内部发生跳转时，自动恢复默认navibar样式
     */
    public void restoreTitleBar() {
        // The page asked for its title bar state to survive navigation, so nothing is reset.
        if (keepThrough) {
            return;
        }
        // 恢复全屏模式
        setFullScreen(webDelegate, false);
        if (titleBarView != null) {
            //恢复导航栏状态
            titleBarView.setVisibility(View.VISIBLE);
        }
        if (fakeTitleBar != null) {
            //恢复导航栏状态
            fakeTitleBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Does nothing below API 19. On API 19 and 20 only the translucent status flag is toggled.
     * From API 21 the decor view is also laid out behind a transparent status bar, and from API 23
     * the light status bar flag requests dark status icons. Turning full screen off keeps
     * LAYOUT_STABLE and drops the other UI flags. The content view is then asked to lay out again
     * so the new insets take effect.
     */
    private void setFullScreen(CommonWebDelegate webDelegate, boolean fullScreen) {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }

        Activity activity = ((CommonWebFragment) webDelegate.getFragment()).getActivity();
        Window window = activity.getWindow();

        // KITKAT只需要设置FLAG_TRANSLUCENT_STATUS参数即可，更高版本的需要以下属性

        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = window.getDecorView();
            if (fullScreen) {
                int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    uiOption |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(uiOption);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                // Clearing the system bar background flag returns status bar drawing to the window
                // default.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }

        ((CommonWebFragment) webDelegate.getFragment()).getActivity().getWindow().findViewById(android.R.id.content).requestLayout();
    }
}
