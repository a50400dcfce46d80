/*
 * Shows a native dialog described by a DialogBean and reports the tapped button back to the page
 * by calling its JavaScript callback with the button's index. The dialog field holds the last
 * dialog built. handleDialog checks it first, so a new request is dropped while a dialog is still
 * on screen. The context given at construction builds every dialog.
 */
package com.dortefen.android.hybrid.action.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dortefen.android.web.webview.WubaDialog;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.regex.Pattern;

public class DialogCtrl extends ActionCtrl {
    /**
     * Same dotted-identifier rule as the other controllers: only a name such as "page.onDialog" is
     * spliced into the URL, and anything else means no callback.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private Dialog dialog;
    private Context context;

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        DialogBean dialogBean = (DialogBean) actionBean;
        handleDialog(dialogBean, webView, webPageLoadCallBack);
    }

    public DialogCtrl (Context context) {
        this.context = context;
    }

    @Override
    public Class getActionParserClass(String s) {
        return DialogParser.class;
    }

    /**
     * Calls the page's function with the button index. For example, callback "onPick" with which =
     * 1 loads javascript:onPick(1). A null or non-matching name sends nothing.
     */
    private void callBack(WubaWebView webView, String callback, int which) {
        if (callback != null && CALLBACK_NAME.matcher(callback).matches()) {
            webView.directLoadUrl("javascript:" + callback + "(" + which + ")");
        }
    }

    public void handleDialog(final DialogBean dialogBean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack)  {

        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // An empty title falls back to a fixed default, so the dialog never shows a blank heading.
        String title = TextUtils.isEmpty(dialogBean.getTitle())?"提示":dialogBean.getTitle();

        switch (dialogBean.getType()) {
            case SINGLE:
                WubaDialog.Builder builder = new WubaDialog.Builder(context);
                builder.setTitle(title).setMessage(dialogBean.getContent()).setPositiveButton(dialogBean.getFirstTxt(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Each click is reported to WmdaAgent first, and the dialog is dismissed
                        // before the page is notified.
                        WmdaAgent.onDialogClick(dialogInterface, i);

                        dialogInterface.dismiss();
                        callBack(webView, dialogBean.getCallback(), 0);
                    }
                });

                dialog =  builder.create();
                // Touches outside the dialog leave it open, so such taps produce no callback.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            case DOUBLE:
                builder = new WubaDialog.Builder(context);
                builder.setTitle(title).setMessage(dialogBean.getContent()).setPositiveButton(dialogBean.getFirstTxt(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        WmdaAgent.onDialogClick(dialogInterface, i);

                        dialogInterface.dismiss();
                        callBack(webView, dialogBean.getCallback(), 0);
                    }
                }).setNegativeButton(dialogBean.getSecondTxt(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        WmdaAgent.onDialogClick(dialogInterface, i);

                        dialogInterface.dismiss();
                        // The second button reports index 1, which lets the page tell it apart
                        // from the first button's 0.
                        callBack(webView, dialogBean.getCallback(), 1);
                    }
                });
                dialog =  builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
        }
    }
}
