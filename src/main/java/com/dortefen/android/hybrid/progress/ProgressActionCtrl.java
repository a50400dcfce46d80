/*
 * Shows a page's publish_input_progress updates in the title bar as a progress bar and a small
 * subtitle. The first update fetches both views from the supplied title bar, styles them and makes
 * them visible. Later updates reuse the cached views and change only their values.
 */
package com.dortefen.android.hybrid.progress;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.external.ICompatTitleBarView;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * Shows the publish progress and its subtitle in the title bar
 */
public class ProgressActionCtrl extends ActionCtrl {
	private TextView subTitleView;
	private ProgressBar progressBar;
	private ICompatTitleBarView titleBar;
	

	public ProgressActionCtrl(ICompatTitleBarView titleBar) {
		super();
		this.titleBar = titleBar;
	}

	@Override
	public Class getActionParserClass(String actionType) {
		return PublishProgressParser.class;
	}

	@Override
	public void dealActionInUIThread(ActionBean actionBean, WubaWebView mWebView,
			WubaWebView.WebPageLoadCallBack loadCallBack) {
		updateProgress((PublishProgressBean) actionBean, mWebView, loadCallBack);
	}

	public void updateProgress(PublishProgressBean progressBean, WubaWebView mWebView, WubaWebView.WebPageLoadCallBack loadCallBack) {
		if (progressBean == null) {
			return;
		}
		// subTitleView also serves as the initialized flag, so the title bar must return non-null
		// views on the first call.
		if (subTitleView == null) {
			subTitleView = titleBar.getCenterSubTitleView();
			subTitleView.setTextSize(10.0F);
			subTitleView.setTextColor(Color.parseColor("#ff552e"));
			subTitleView.setVisibility(View.VISIBLE);
			
			progressBar = titleBar.getBottomProgressBar();
			progressBar.setProgressDrawable(mWebView.getResources().getDrawable(R.drawable.hybrid_common_web_progress_color));
			progressBar.setVisibility(View.VISIBLE);
		}
		// The progress value is applied exactly as parsed. An empty subtitle, which the parser
		// gives for a missing key, leaves the previous text in place.
		progressBar.setProgress(progressBean.progress);
		if (!TextUtils.isEmpty(progressBean.subTitle)) {
			subTitleView.setText(progressBean.subTitle);
		}
	}

}
