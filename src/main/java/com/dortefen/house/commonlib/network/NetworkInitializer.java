/*
 * Sets up the shared Rx HTTP engine and storage for the current process, and supplies the common
 * headers sent with requests. initRxDataManager first builds an OkHttp client whose network
 * interceptor asks getHttpHeaders for a fresh map on each request, then hands that client to
 * RxDataManager. That way login changes are picked up without rebuilding the client. Storage is
 * then prepared the way the current process needs: the main process subscribes to an asynchronous
 * setup, and any other process calls the sub-process setup directly.
 */
package com.dortefen.house.commonlib.network;

import android.content.Context;
import android.util.Log;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.house.commonlib.constant.GlobalConfig;
import com.dortefen.house.commonlib.model.CommercialLoginBean;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.house.commonlib.util.DeviceUtil;
import com.dortefen.house.commonlib.util.ProcessUtil;
import com.dortefen.rx.RxDataManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Subscriber;

public class NetworkInitializer {

    public static void initRxDataManager(final Context context) {
        // Read up front only so that a network setup failure can be logged with the process name.
        String processName = ProcessUtil.getProcessName();
        try {
            /////Hybrid网络初始化
            RxHttpEngineBuilder httpEngineBuilder = new RxHttpEngineBuilder(context);
            // 添加HTTP头
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            // Connect, write and read timeouts are each 60 seconds, and
            // retryOnConnectionFailure(false) stops OkHttp from silently retrying a failed
            // connection.
            httpBuilder.connectTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS).addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder requestBuilder = chain.request().newBuilder();
                    // The headers are recomputed for every request, so the current broker id and
                    // ticket are sent. Because addHeader appends, a header the request already
                    // carries is sent twice rather than replaced.
                    Map<String, String> httpHeaders = NetworkInitializer.getHttpHeaders();
                    for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                        requestBuilder.addHeader(entry.getKey(), entry.getValue());
                    }
                    return chain.proceed(requestBuilder.build());
                }
            }).retryOnConnectionFailure(false);
            httpEngineBuilder.setOkHttpClient(httpBuilder.build());
            RxDataManager.prepareNet(httpEngineBuilder.build());
        } catch (Throwable throwable) {
            LOGGER.d("initRxDataManager", "initRxDataManager.withNet processName=" + processName,
                    throwable);
        }

        if (ProcessUtil.isMainProcess(context)) {
            // Only onError does anything: setup failures are logged and the emitted values are
            // ignored.
            RxDataManager.getInstance().prepareStorageInMainProcess(context)
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LOGGER.e(Log.getStackTraceString(e));
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {

                        }
                    });
        } else {
            RxDataManager.getInstance().prepareStorageInSubProcess(context);
        }
    }

    /**
     * Values that can be null become empty strings: a missing broker id or ticket turns into "",
     * and a missing login bean leaves cityId and companyId empty. The login service is looked up
     * once for each value read.
     */
    public static Map<String, String> getHttpHeaders() {
        String brokerId = CommercialServicesManager.getInstance().getService(ILoginService.class)
                .getBrokerId();
        String ticket = CommercialServicesManager.getInstance().getService(ILoginService.class)
                .getTicket();
        CommercialLoginBean loginBean = CommercialServicesManager.getInstance()
                .getService(ILoginService.class).getCommercialLoginBean();
        String cityId = loginBean == null ? "" : loginBean.getCityId();
        String companyId = loginBean == null ? "" : loginBean.getCompanyId();
        Map<String, String> Headers = new HashMap<>();
        Headers.put("58ua", "zhaoshangApp");
        Headers.put("platform", "android");
        Headers.put("os", "android");
        Headers.put("brokerId", brokerId == null ? "" : brokerId);
        Headers.put("ticket", ticket == null ? "" : ticket);
        Headers.put("version", GlobalConfig.getInstance().getVersionName());
        Headers.put("uniqueid", DeviceUtil.INSTANCE.getAndroidId());
        Headers.put("cityId", cityId);
        Headers.put("companyId", companyId);
        return Headers;
    }
}
