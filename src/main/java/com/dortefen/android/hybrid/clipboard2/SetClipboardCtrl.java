/*
 * Runs the "set_clipboard" action for a web page. The framework hands in the bean that
 * SetClipboardParser built, and the text is placed on the system clipboard. The same text is also
 * saved in preferences under a fixed key.
 */
package com.dortefen.android.hybrid.clipboard2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dortefen.android.hybrid.utils.PreferenceUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * Web页面设置剪贴板　
 */
public class SetClipboardCtrl extends ActionCtrl {
	
	private Context context;

	public SetClipboardCtrl(Context context) {
		this.context = context;
	}

	@Override
	public void dealActionInUIThread(ActionBean bean, WubaWebView uiTarget,
			WubaWebView.WebPageLoadCallBack callBack) {
		copyToClipboard((SetClipboardBean) bean, uiTarget, callBack);

	}

	@Override
	public Class getActionParserClass(String action) {
		return SetClipboardParser.class;
	}

	/**
	 * 设置剪贴板，并保存所复制的文本
	 */
	public void copyToClipboard(SetClipboardBean bean, WubaWebView uiTarget,
			WubaWebView.WebPageLoadCallBack callBack) {
		// If the page sent no "data" field, the parser leaves data null, so the clipboard and
		// saved text stay unchanged. An empty string is still copied.
		if (bean == null || bean.data == null) {
			return;
		}
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cmb == null) {
			return;
		}
		// The clip gets a null label, so only the plain text is stored.
		cmb.setPrimaryClip(ClipData.newPlainText(null, bean.data));
		// This overwrites the text saved by the previous copy, so only the latest copied text is
		// kept.
		PreferenceUtils.saveString(context,"wuba_hybrid_copy_clipboard_text",bean.data);
	}
}
