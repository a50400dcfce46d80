/*
 * Public entry point for the hybrid web module. with() hands a Config to HybridManager, add()
 * fills the ActionRegistry singleton and injectHeaderAndCookie() fills the HeaderCookieManager
 * singleton. openUrl() and open() start CommonWebActivity with a JSON protocol string in the
 * "protocol" extra, which the activity passes to CommonWebFragment as arguments. SimpleConfig
 * gives defaults for every Config method except networkApi() and city().
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.android.hybrid.external.IBackPressHandler;
import com.dortefen.android.hybrid.external.RegisterTitleBar;
import com.dortefen.android.hybrid.external.RegisterWebError;
import com.dortefen.android.hybrid.external.RegisterWebProgress;
import com.dortefen.android.hybrid.external.RegisterWhiteList;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.IRequsetMonitor;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.util.Map;
import java.util.Set;

/**
 * 外部调用入口
 */
public class Hybrid {

	/**
	 * openUrl fills $url and $title by plain text replacement, and the URL gets no JSON escaping,
	 * so it must not contain quotes or backslashes for the result to parse. The page type is fixed
	 * to "common" and all other options start empty or false.
	 */
	private static final String DEFAULT_PROTOCOL = "{\n" +
			"    \"url\": \"$url\",\n" +
			"    \"title\": \"$title\",\n" +
            "    \"list_name\": \"\",\n" +
			"    \"pagetype\": \"common\",\n" +
			"    \"categoryid\": \"\",\n" +
			"    \"loadingtype\": \"0\",\n" +
			"    \"backtoroot\": \"false\",\n" +
			"    \"domainTips\": \"\",\n" +
			"    \"backprotocal\": \"\",\n" +
			"    \"webType\": \"\",\n" +
			"    \"save_step\": false,\n" +
			"    \"pullRefresh\": false,\n" +
			"    \"settings\": {\n" +
			"        \"hide_title_panel\": false,\n" +
			"        \"contain_status_bar\": true,\n" +
			"        \"status_bar_mode\": \"\",\n" +
			"        \"status_bar_color\": \"\"\n" +
			"    }\n" +
			"}";
    /**
     * 打开一个url对应的web界面
     *
     * @param context
     * @param url     目标页面的链接地址
     * @return
     */
    public static boolean openUrl(Context context, String url) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        // Both replacements cover the whole string, so "$url" is replaced first and a URL that
        // itself contains "$title" loses that text in the second replacement.
        String protocol = DEFAULT_PROTOCOL.replace("$url", url).replace("$title", "");
        intent.putExtra("protocol", protocol);
        context.startActivity(intent);
        // Always returns true; a failure in startActivity surfaces as an exception, not as false.
        return true;
    }

    /**
     * 根据传入的未压缩过的protocol，打开对应的web页面
     *
     * @param context    上下文
     * @param protocol 参数
     * @return
     */
    public static boolean open(Context context, String protocol) {
        // The protocol is passed through unchanged and is expected to be uncompressed JSON shaped
        // like DEFAULT_PROTOCOL.
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("protocol", protocol);
        context.startActivity(intent);
        return true;
    }

    /**
     * 配置入口
     *
     * @param context 上下文
     * @param config  配置内容
     */
    public static void with(Context context, Config config) {
        HybridManager.getInstance().init(context, config);
    }

    /**
     * 业务方向Hybrid注册自定义cookie和header注入接口
     *
     * @param domainSuffix 域名后缀
     * @param inject       Cookie和Header的注入
     */
    public static void injectHeaderAndCookie(String domainSuffix, HeaderCookieInject inject) {
        HeaderCookieManager.getInstance().registerInjector(domainSuffix, inject);
    }


    /**
     * 业务方注册外部的自定义Ctrl
     *
     * @param ctrlMap
     */
    public static void add(Map<String, Class<? extends RegisteredActionCtrl>> ctrlMap) {
        // Does nothing for a null or empty map. Entries are registered in the map's iteration
        // order, and the first rejected name throws DuplicateKeyException, leaving the entries
        // registered before it in place.
        if (ctrlMap == null || ctrlMap.size() <= 0) {
            return;
        }
        Set<Map.Entry<String, Class<? extends RegisteredActionCtrl>>> entrySet = ctrlMap.entrySet();
        for (Map.Entry<String, Class<? extends RegisteredActionCtrl>> entry : entrySet) {
            ActionRegistry.getInstance().registerAction(entry.getKey(), entry.getValue());
        }
    }


    /**
     * 提供当前界面导致的事件流。绑定会被生命周期自动管理。
     *
     * @param activity Hybrid界面所在的activity
     * @param receiver 返回的事件
     */
    public static void observe(Activity activity, EventReceiver receiver) {
        // Registration is delegated to HybridManager together with the activity the events belong
        // to.
        HybridManager.getInstance().registerEventReceiver(activity, receiver);
    }


    /**
     * Hybrid配置
     *
     */
    public interface Config {

        /**
         * not null
         *
         * @return
         */
        INetWork networkApi();

        /**
         * @return
         */
        String ua();

        /**
         * 网络请求的监听
         *
         * @return
         */
        IRequsetMonitor getRequestMonitor();

        /**
         * 获取页面通用的requestHeader
         *
         * @param context 当前上下文
         * @param url 请求的url
         * @return 需要添加的header的Map
         */
        Map<String, String> onWebPageReadCommonHeader(Context context, String url);

        /**
         * 更新Cookie
         *
         * @param context
         */
        void updateCommonCookie(Context context);

        /**
         * 返回true，表示用户已登录，否则未登录
         *
         * @return
         */
        boolean isLogin(Context context);

        /**
         * @return
         */
        Class<? extends Activity> feedback();

        /**
         * 白名单更新接口
         *
         * @return
         */
        Class<? extends RegisterWhiteList> whitelist();

        /**
         * @return
         */
        Class<? extends RegisterTitleBar> titleBar();

        /**
         * @return
         */
        Class<? extends RegisterWebProgress> progress();

        /**
         * @return
         */
        Class<? extends RegisterWebError> error();

        /**
         * @return
         */
        Map<String, Class<? extends RegisteredActionCtrl>> actions();

        boolean enableOverrideInternalActions();

        boolean enableUseUnnecessaryInternalActions();

        boolean debugEnabled();

        String city();

        /**
         * log接口
         *
         * @param clazz 当前类
         * @param msg 参数
         */
        void writeLog(Class<?> clazz, Object... msg);

        /**
         * 数据埋点
         *
         * @param context
         * @param protocol
         * @param prefix 'sidDict.'
         * @param paramsKey 'sidDict'
         */
        void actionLog(Context context, String protocol, String prefix, String... paramsKey);

        /**
         * 是否支持backurlhandler
         *
         * @return true/false
         */
        boolean enableBackUrlConfirm();

        /**
         * back方法事件拦截
         *
         * @param context
         */
        void handleBackUrlConformEvent(Context context);

        /**
         * 自定义点击时间拦截
         */
        public IBackPressHandler getBackPressHander();
    }

    /**
     * 业务方若有按照一个一个实现Config中我们的接口，此类提供方便，直接默认处理一些接口。
     */
    public abstract static class SimpleConfig implements Config {
        /**
         * SimpleConfig's methods return null or false, or do nothing, except enableBackUrlConfirm,
         * which returns true.
         */
        @Override
        public IRequsetMonitor getRequestMonitor() {
            return null;
        }

        @Override
        public IBackPressHandler getBackPressHander() {
            return null;
        }

        @Override
        public String ua() {
            return null;
        }

        @Override
        public void updateCommonCookie(Context context) {

        }

        @Override
        public Map<String, String> onWebPageReadCommonHeader(Context context, String url) {
            return null;
        }

        /**
         * By default the user is reported as not logged in.
         */
        @Override
        public boolean isLogin(Context context) {
            return false;
        }

        @Override
        public Class<? extends Activity> feedback() {
            return null;
        }

        @Override
        public Class<? extends RegisterWhiteList> whitelist() {
            return null;
        }

        @Override
        public Class<? extends RegisterTitleBar> titleBar() {
            return null;
        }

        @Override
        public Class<? extends RegisterWebProgress> progress() {
            return null;
        }

        @Override
        public Class<? extends RegisterWebError> error() {
            return null;
        }

        /**
         * By default no extra action controllers are supplied.
         */
        @Override
        public Map<String, Class<? extends RegisteredActionCtrl>> actions() {
            return null;
        }

        /**
         * By default reserved action names stay protected.
         */
        @Override
        public boolean enableOverrideInternalActions() {
            return false;
        }

        @Override
        public boolean enableUseUnnecessaryInternalActions() {
            return false;
        }

        @Override
        public boolean debugEnabled() {
            return false;
        }

        @Override
        public void actionLog(Context context, String protocol, String prefix, String... paramsKey) {

        }

        /**
         * This default is true, so back URL confirmation is on unless a subclass overrides it,
         * while the handler below does nothing by default.
         */
        @Override
        public boolean enableBackUrlConfirm() {
            return true;
        }

        @Override
        public void handleBackUrlConformEvent(Context context) {
        }

        @Override
        public void writeLog(Class<?> clazz, Object... msg) {

        }
    }


    /**
     * 事件接收器
     */
    public interface EventReceiver {
        /**
         * 事件达到
         *
         * @param event
         * @param data
         */
        void onEvent(String event, Bundle data);
    }
}
