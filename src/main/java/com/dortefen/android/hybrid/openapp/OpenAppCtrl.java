/*
 * Launches another app for a web page. The scheme must first pass the WhiteListFilter, or a toast
 * is shown. An intent is then built from the bean: an explicit component when both package and
 * class are given, and a VIEW intent when a scheme is given. An explicit component is launched
 * only if its package resolves that scheme and the activity is exported.
 */
package com.dortefen.android.hybrid.openapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.WhiteListFilter;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.WubaWebView;

/**
 *H5打本地app(Action接口)
 */
public class OpenAppCtrl extends ActionCtrl {

	/**
	 * Created once per controller and consulted on every openApp call.
	 */
	private WhiteListFilter helper = new WhiteListFilter();
	
	private Context context;
	
	public OpenAppCtrl(Context context){
		this.context = context;
	}

	@Override
	public void dealActionInUIThread(ActionBean bean, WubaWebView uiTarget,
			WubaWebView.WebPageLoadCallBack callBack) {
		openApp((OpenAppBean) bean, uiTarget, callBack);
	}

	@Override
	public Class getActionParserClass(String action) {
		return OpenAppParser.class;
	}
	
	public void openApp(OpenAppBean bean, WubaWebView uiTarget, WubaWebView.WebPageLoadCallBack callBack) {
		String pkName = bean.getPackageName();
		String clsName = bean.getMainCls();
		String scheme = bean.getUrlSchema();
		
		// This runs before the intent is built, so a scheme that is refused stops the launch
		// however the package and class are set.
		if(!helper.isSchemeAllowed(context, scheme)){
        	Toast.makeText(context, R.string.hybrid_install_app_friendly_tip, Toast.LENGTH_SHORT).show();
        	return;
        }

		Intent i = new Intent();

		// Package and class must both be non-empty for an explicit target. Otherwise the system
		// resolves the launch from the scheme alone.
		if (!TextUtils.isEmpty(pkName) && !TextUtils.isEmpty(clsName)) {
			i.setComponent(new ComponentName(bean.getPackageName(), bean.getMainCls()));
		}
		// A scheme adds ACTION_VIEW with the scheme parsed as data. With a component set as well,
		// both apply to the same intent.
		if (!TextUtils.isEmpty(bean.getUrlSchema())) {
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse(bean.getUrlSchema()));
		}
	
		// NEW_TASK is set because the context may not be an Activity, and starting an activity
		// from another context needs this flag.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ComponentName component = i.getComponent();
			if (component != null) {
				// An explicit component with an empty scheme always stops here, because
				// handlesScheme returns false for an empty scheme.
				if (!handlesScheme(component, scheme)) {
					WebLogger.INSTANCE.e("CommonOpenAppCtrl", "component does not handle scheme: " + component.flattenToShortString());
					return;
				}
				// getActivityInfo throws when the package or class is not installed. The catch
				// below logs that case.
				ActivityInfo info = context.getPackageManager().getActivityInfo(component, 0);
				// An activity that is not exported cannot be started by another app, so its launch
				// is stopped and logged.
				if (!info.exported) {
					WebLogger.INSTANCE.e("CommonOpenAppCtrl", "activity not exported: " + component.flattenToShortString());
					return;
				}
			}
			context.startActivity(i);
		} catch (Exception e) {
			WebLogger.INSTANCE.e("CommonOpenAppCtrl", "尚未安装app: " + e.getMessage());
		}
	}

	private boolean handlesScheme(ComponentName component, String scheme) {
		if (TextUtils.isEmpty(scheme)) {
			return false;
		}
		Intent query = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
		// queryIntentActivities returns an empty list when nothing handles the scheme, so the
		// result is false.
		for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(query, 0)) {
			if (ri.activityInfo != null && component.getPackageName().equals(ri.activityInfo.packageName)) {
				return true;
			}
		}
		return false;
	}
}
