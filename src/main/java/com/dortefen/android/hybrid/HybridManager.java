/*
 * Holds the one process-wide hybrid configuration and exposes it to the web layer. init stores the
 * Hybrid.Config once, pushes its debug flag, user agent and custom JS actions into their
 * registries, fills AppInfo with the data dir, package name and app version, and then runs
 * HybridInitializer. Most other methods forward to that config, so init must run before them or
 * they hit a null config. The create* methods build a new instance of a configured class on each
 * call. Event receivers are keyed by the host Activity's hashCode and hold the Activity only
 * weakly, so dispatchEvent can drop entries whose Activity is gone.
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.dortefen.android.hybrid.util.AppInfo;
import com.dortefen.android.hybrid.util.HybridUtils;
import com.dortefen.android.hybrid.external.IBackPressHandler;
import com.dortefen.android.hybrid.init.HybridInitializer;
import com.dortefen.android.hybrid.util.CookieSynchronizer;
import com.dortefen.android.hybrid.external.RegisterTitleBar;
import com.dortefen.android.hybrid.external.RegisterWebError;
import com.dortefen.android.hybrid.external.RegisterWebProgress;
import com.dortefen.android.hybrid.external.RegisterWhiteList;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.IRequsetMonitor;
import com.dortefen.android.web.webview.WubaWebSetting;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HybridManager {
    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static HybridManager sInstance = new HybridManager();

    /**
     * Null until init runs; the null check at the top of init makes every later init call a no-op.
     */
    private Hybrid.Config config;
    /**
     * Created lazily on first registration. Keys are Activity hash codes, and each value pairs a
     * weak host reference with its receiver.
     */
    private SparseArray<Pair<WeakReference<Activity>, Hybrid.EventReceiver>> eventReceivers;

    public static HybridManager getInstance() {
        return sInstance;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    void init(Context context, Hybrid.Config config) {
        // Only the first init takes effect; a later call with a different config or context is
        // ignored entirely.
        if (this.config != null) {
            return;
        }
        this.config = config;

        // 设置日志开关
        WebLogger.INSTANCE.setDebugEnable(this.config.debugEnabled());

        // 设置UA
        if (!TextUtils.isEmpty(config.ua())) {
            // A null or empty ua leaves the shared WubaWebSetting.UA unchanged.
            WubaWebSetting.UA = config.ua();
        }

        // 注册自定义jsaction
        Map actions = this.config.actions();
        // The raw map's keys are cast to String action names and its values to Class handlers, so
        // an entry of the wrong type fails with ClassCastException during init.
        if (null != actions && actions.size() > 0) {
            Set<Map.Entry> entrys = actions.entrySet();
            for (Map.Entry entry : entrys) {
                ActionRegistry.getInstance().registerAction((String) entry.getKey(), (Class) entry.getValue());
            }
        }

        // This must be set before WebCacheManager is first used, because that class's static
        // initializer builds its cache directory from dataDir; a null value would give a path
        // beginning with "null".
        AppInfo.dataDir = context.getApplicationInfo().dataDir;
        AppInfo.packageName = context.getPackageName();
        AppInfo.appVersion = HybridUtils.getAppVersion(context);

        HybridInitializer.init(context.getApplicationContext());

    }

    public void handleBackUrlConfirm(Context activity) {
        config.handleBackUrlConformEvent(activity);
    }

    void registerEventReceiver(Activity host, Hybrid.EventReceiver receiver) {
        if (eventReceivers == null) {
            eventReceivers = new SparseArray<>();
        }
        // Registering again for the same Activity replaces the earlier receiver, since the key is
        // the same hashCode.
        eventReceivers.put(host.hashCode(), new Pair<>(new WeakReference<>(host), receiver));
    }

    public String getCity() {
        return config.city();
    }

    public boolean isInternalActionsOverridden() {
        return config.enableOverrideInternalActions();
    }

    public IBackPressHandler getBackPressHandler() {
        return config.getBackPressHander();
    }

    public IRequsetMonitor getRequestMonitor() {
        return config.getRequestMonitor();
    }

    public boolean isBackUrlConfirmEnabled() {
        return config.enableBackUrlConfirm();
    }

    public boolean isUnnecessaryActionsEnabled() {
        return config.enableUseUnnecessaryInternalActions();
    }

    /**
     * Each call instantiates a new handler with newInstance. Any failure, including a class that
     * is not a RegisterWebError, is printed and turned into null.
     */
    public RegisterWebError createErrorHandler() {
        try {
            return config.error() != null ? (RegisterWebError) config.error().newInstance() : null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public Class<? extends Activity> getFeedbackClass() {
        return config.feedback();
    }

    public RegisterTitleBar createTitleBar() {
        try {
            return config.titleBar() != null ? (RegisterTitleBar) config.titleBar().newInstance() : null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public RegisterWebProgress createWebProgress() {
        try {
            return config.progress() != null ? (RegisterWebProgress) config.progress().newInstance() : null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public RegisterWhiteList createWhiteList() {
        try {
            return config.whitelist() != null ? (RegisterWhiteList) config.whitelist().newInstance() : null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public INetWork getNetworkApi() {
        return config.networkApi();
    }

    /**
     * Returns a new map on each call holding one fixed cookie pair, which syncCookies writes for
     * its fixed host.
     */
    Map<String, String> getCommonCookies() {
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("58ua", "58app");
        return cookies;
    }

    public void syncCookies(Context context, String url) {
        // Header cookies for the page URL are injected first, then the common cookies for one
        // fixed host. An exception in either step is printed and skipped, but updateCommonCookie
        // on the config still runs afterwards.
        try {
            HeaderCookieManager.getInstance().injectCookies(context, url);
            CookieSynchronizer.syncCookies(context, "app-host.example", getCommonCookies());
        } catch (Exception e) {
            e.printStackTrace();
        }
        config.updateCommonCookie(context);
    }

    public Map<String, String> getCommonHeaders(Context context, String url) {
        return config.onWebPageReadCommonHeader(context, url);
    }

    public void logAction(Context context, String page, String event, String... params) {
        config.actionLog(context, page, event, params);
    }

    public boolean isLogin(Context context) {
        return config.isLogin(context);
    }

    public boolean isDebugEnabled() {
        return config.debugEnabled();
    }

    /**
     * host is the Activity hashCode used as the key in registerEventReceiver. Unknown hosts and
     * null receivers are ignored silently.
     */
    public void dispatchEvent(int host, String event, Bundle eventInfo) {
        if (eventReceivers == null) {
            return;
        }

        Pair<WeakReference<Activity>, Hybrid.EventReceiver> holder = eventReceivers.get(host);
        if (holder == null) {
            return;
        }

        // Because the reference is weak, an Activity that has been collected leaves a stale entry,
        // and that entry is removed here on the first event aimed at it.
        if (holder.first == null || holder.first.get() == null) {
            eventReceivers.remove(host);
            WebLogger.INSTANCE.i("Hybrid", "remove EventReceiver as host " +
                    "Activity invalid:" + host);
            return;
        }

        Hybrid.EventReceiver receiver = holder.second;
        if (receiver == null) {
            return;
        }

        // Receiver exceptions are logged and swallowed, so a failing listener does not propagate
        // into the caller that dispatched the event.
        try {
            receiver.onEvent(event, eventInfo);
        } catch (Throwable e) {
            WebLogger.INSTANCE.e("Hybrid", "消息监听处理异常，请修复", e);
        }
    }

    public void writeLog(Class<?> clazz, Object... msgs) {
        config.writeLog(clazz, msgs);
    }


}
