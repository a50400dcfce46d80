/*
 * Carries out a page's "go back" request on the UI thread, either by leaving the hosting activity
 * or by simulating a back press. With backToRoot set, an activity started from the launcher first
 * opens the home screen, then finishes with a slide-left transition; any other activity simply
 * finishes. Without backToRoot, pending events on the optional DeviceEventCtrl are cleared before
 * onBackPressed runs.
 */
package com.dortefen.android.hybrid.goback;

import android.app.Activity;

import com.dortefen.android.hybrid.ActivityUtils;
import com.dortefen.android.hybrid.LaunchChecker;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.action.device.DeviceEventCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public class GoBackCtrl extends ActionCtrl {

    private Activity activity;
    /**
     * May be null; goBack checks it before clearing events.
     */
    private DeviceEventCtrl backListener;

    public GoBackCtrl(Activity activity, DeviceEventCtrl backListener) {
        this.activity = activity;
        this.backListener = backListener;
    }

    @Override
    public Class<GoBackParser> getActionParserClass(String actionType) {
        return GoBackParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
        goBack((GoBackBean) bean, webView, callBack);
    }

    public void goBack(final GoBackBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
        // The bean must be non-null, since its flag is read with no check.
        if (bean.getBackToRoot()) {
            // The launcher case also starts the home screen, so leaving does not just reveal
            // whatever sat below this activity.
            if (LaunchChecker.isLaunchedFromLauncher(activity)) {
                ActivityUtils.startHome(activity);
                activity.finish();
                ActivityUtils.overrideTransition(activity, R.anim.hybrid_slide_left_in, R.anim.hybrid_slide_left_out);
            } else {
                activity.finish();
            }
        } else {
            if (backListener != null) {
                backListener.clearEvents();
            }
            activity.onBackPressed();
        }
    }
}
