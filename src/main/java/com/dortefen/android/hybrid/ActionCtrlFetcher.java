/*
 * Creates one action controller per action name for a single page delegate, caches it, and passes
 * page and lifecycle callbacks on to the cached controllers. fetchOrCreateCtrl looks up the
 * controller class in the ActionRegistry singleton and builds an instance by reflection through a
 * constructor that takes a CommonWebDelegate. It stores that instance so later calls for the same
 * action reuse it, while getCachedCtrl only reads the cache. The lifecycle, page-state and
 * activity-result methods walk the cache, so only controllers already created by fetchOrCreateCtrl
 * receive them.
 */
package com.dortefen.android.hybrid;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.android.hybrid.external.ActivityResultHandler;
import com.dortefen.android.hybrid.external.CtrlLifeCycle;
import com.dortefen.android.hybrid.external.IWebPageStateHandler;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ActionCtrlFetcher implements ActivityResultHandler, CtrlLifeCycle, IWebPageStateHandler {

    private CommonWebDelegate delegate;

    /**
     * Keyed by action name; entries are only added, in fetchOrCreateCtrl, so a controller stays
     * cached as long as this fetcher.
     */
    private ConcurrentHashMap<String, RegisteredActionCtrl> ctrlCache;

    /**
     * 构造函数
     *
     * @param delegate CommonWebDelegate
     */
    public ActionCtrlFetcher(CommonWebDelegate delegate) {
        this.delegate = delegate;
        ctrlCache = new ConcurrentHashMap<>();
    }

    /**
     * Never creates anything; returns null for a null or empty action, or when no controller has
     * been built for it yet.
     */
    public RegisteredActionCtrl getCachedCtrl(String action) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        if (ctrlCache.containsKey(action)) {
            HybridLogger.logDebug("HybridCtrlFetcher", "hit cache" + action);
            return ctrlCache.get(action);
        }
        return null;
    }

    public RegisteredActionCtrl fetchOrCreateCtrl(String action) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        if (ctrlCache.containsKey(action)) {
            HybridLogger.logDebug("HybridCtrlFetcher", "hit cache" + action);
            return ctrlCache.get(action);
        }

        // On a cache miss the action must have been registered through
        // ActionRegistry.registerAction first; otherwise the miss is logged and null is returned.
        Class<? extends RegisteredActionCtrl> ctrlClass = ActionRegistry.getInstance().getActionClass(action);
        if (ctrlClass == null) {
            HybridManager.getInstance().writeLog(ActionCtrlFetcher.class, "fetch action ctrl from ctrlMap failed, ctrlClass is null, action=", action);
            return null;
        }

        try {
            HybridManager.getInstance().writeLog(ActionCtrlFetcher.class, "fetch action ctrl from ctrlMap succeed, action=", action, "ctrlClass=", ctrlClass.getName());
            // The class needs a constructor taking exactly one CommonWebDelegate; if it has none,
            // or the constructor throws, the exception is logged, nothing is cached and the next
            // call tries again.
            Constructor<? extends RegisteredActionCtrl> ctrlConstructor = ctrlClass.getDeclaredConstructor(CommonWebDelegate.class);
            RegisteredActionCtrl ctrl = ctrlConstructor.newInstance(delegate);
            ctrlCache.put(action, ctrl);
            HybridManager.getInstance().writeLog(ActionCtrlFetcher.class, "create action ctrl from ctrlMap succeed, action=", action, ", ctrlClass=", ctrlClass.getName());
            return ctrl;
        } catch (Exception e) {
            HybridManager.getInstance().writeLog(ActionCtrlFetcher.class, "create action ctrl catch exception: ", Log.getStackTraceString(e));
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onResume() {
        for (Map.Entry<String, RegisteredActionCtrl> entry : ctrlCache.entrySet()) {
            entry.getValue().onResume();
        }
    }

    @Override
    public void onWebPageLoadStart() {
        for (Map.Entry<String, RegisteredActionCtrl> entry : ctrlCache.entrySet()) {
            entry.getValue().onWebPageLoadStart();
        }
    }

    @Override
    public void onWebPageLoadFinish() {
        for (Map.Entry<String, RegisteredActionCtrl> entry : ctrlCache.entrySet()) {
            entry.getValue().onWebPageLoadFinish();
        }
    }

	@Override
	public void onShouldOverrideUrlLoading() {
		for (Map.Entry<String, RegisteredActionCtrl> entry : ctrlCache.entrySet()) {
            entry.getValue().onShouldOverrideUrlLoading();
        }
	}

    @Override
    public void onPause() {
        for (Map.Entry<String, RegisteredActionCtrl> entry : ctrlCache.entrySet()) {
            entry.getValue().onPause();
        }
    }

    @Override
    public void onDestroy() {
        for (Map.Entry<String, RegisteredActionCtrl> entry : ctrlCache.entrySet()) {
            entry.getValue().onDestroy();
        }
    }

    /**
     * Offers the result to cached controllers in ConcurrentHashMap iteration order, which is
     * unspecified, and stops at the first that returns true; with an empty cache the result is
     * false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView wubaWebView) {
        for (Map.Entry<String, RegisteredActionCtrl> entry : ctrlCache.entrySet()) {
            if (entry.getValue().onActivityResult(requestCode, resultCode, data, wubaWebView)) {
                return true;
            }
        }
        return false;
    }

}
