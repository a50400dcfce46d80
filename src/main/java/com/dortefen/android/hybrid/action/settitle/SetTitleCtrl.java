/*
 * Handles the page's set_title action. getActionParserClass names Parser, which reads the action's
 * JSON into a SetTitleBean. dealActionInUIThread then stores that bean's title and writes it into
 * the title bar's center text view. getTitle returns the last title applied, or null before any
 * set_title has run.
 */
package com.dortefen.android.hybrid.action.settitle;

import com.dortefen.android.hybrid.external.ICompatTitleBarView;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * set_title: the page sets the title bar text; it wins over the document title.
 */
public class SetTitleCtrl extends ActionCtrl<SetTitleCtrl.SetTitleBean> {
    private final ICompatTitleBarView titleBar;
    private String title;

    public SetTitleCtrl(ICompatTitleBarView titleBar) {
        this.titleBar = titleBar;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public Class getActionParserClass(String action) {
        return Parser.class;
    }

    @Override
    public void dealActionInUIThread(SetTitleBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
        // The title is kept in the field so that getTitle can report what the page set after the
        // text view changes again.
        title = bean.title;
        titleBar.getCenterTitleTextView().setText(title);
    }

    public static class SetTitleBean extends ActionBean {
        String title;

        public SetTitleBean() {
            super("set_title");
        }

        @Override
        protected WebActionErr check() {
            return judgeValueLegal("title", title);
        }

        @Override
        public String help() {
            return "{\"action\":\"set_title\",\"title\":\"\"}";
        }
    }

    public static class Parser extends WebActionParser<SetTitleBean> {
        @Override
        public SetTitleBean parseWebjson(JSONObject json) {
            SetTitleBean bean = new SetTitleBean();
            // If the "title" key is missing, optString gives an empty string instead of null.
            bean.title = json.optString("title");
            return bean;
        }
    }
}
