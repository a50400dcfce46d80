/*
 * Handles the "commercial_jump_action" web action. CommercialJumpParser turns the page's JSON into
 * a CommercialJumpBean, and dealActionInUIThread hands its jumpAction string to
 * PageTransferManager. The jump starts from the activity on top of the stack, not from the web
 * view passed in.
 */
package com.dortefen.house.commercial.hybrid;

import android.os.Handler;
import android.os.Looper;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.house.commercial.hybrid.bean.CommercialJumpBean;
import com.dortefen.house.commercial.hybrid.parser.CommercialJumpParser;
import com.dortefen.house.commonlib.util.ActivityStackHelper;
import com.dortefen.house.jumpcenterlib.PageTransferManager;

/**
 * 跳转处理类
 */
public class CommercialJumpAction extends RegisteredActionCtrl<CommercialJumpBean> {
    public static final String ACTION = "commercial_jump_action";
    private static final String TAG = "CommercialJumpAction";

    private Handler handler = new Handler(Looper.getMainLooper());

    public CommercialJumpAction(CommonWebDelegate commonWebDelegate) {
        super(commonWebDelegate);
    }


    @Override
    public Class getActionParserClass(String s) {
        return CommercialJumpParser.class;
    }


    @Override
    public void dealActionInUIThread(CommercialJumpBean webAction, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageCallBack) throws Exception {
        String jumpAction = webAction.getJumpAction();
        // No check is made here, so an empty jumpAction, which is what a missing JSON key gives,
        // is still passed on.
        PageTransferManager.jump(ActivityStackHelper.getInstance().getTopStackActivity(), jumpAction);
    }
}
