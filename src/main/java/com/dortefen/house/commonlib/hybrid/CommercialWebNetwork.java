/*
 * Adapts the hybrid layer's network interface to the shared Rx HTTP engine. httpAsync and httpSync
 * build the same request from the URL, method, headers and fields: one returns an Observable and
 * the other blocks until the response string arrives. Every method other than POST is sent as GET.
 */
package com.dortefen.house.commonlib.hybrid;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.rx.RxDataManager;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.io.File;
import java.util.Map;

import rx.Observable;

public class CommercialWebNetwork implements INetWork {

    @Override
    public Observable<String> httpAsync(String url, Method method, Map<String, String> headers,
            Map<String, String> body) {
        // The page's method, headers and fields go with the request; the fields form the body of a POST.
        RxRequest rxRequest = new RxRequest().setUrl(url)
                .setMethod(method == Method.POST ? RxRequest.POST : RxRequest.GET).addParamMap(body);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                rxRequest.addHeader(header.getKey(), header.getValue());
            }
        }
        // Nothing is caught here, so failures are left to the engine and to whoever subscribes to
        // the returned Observable.
        return RxDataManager.getHttpEngine().exec(rxRequest);
    }

    @Override
    public String httpSync(String url, Method method, Map<String, String> headers, Map<String, String> body) {
        // Stays null when the call throws, so callers must treat null as failure.
        String result = null;
        // Built the same way as in httpAsync, so a change to one request setup should be matched
        // in the other.
        RxRequest rxRequest = new RxRequest().setUrl(url)
                .setMethod(method == Method.POST ? RxRequest.POST : RxRequest.GET).addParamMap(body);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                rxRequest.addHeader(header.getKey(), header.getValue());
            }
        }
        try {
            // Blocks the calling thread until the engine returns, and the cast assumes the engine
            // yields a String for this request.
            result = (String) RxDataManager.getHttpEngine().execSync(rxRequest).exec();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    @Override
    public Observable<File> downFileAsync(String url, Method method, String basePath, Map<String, String> headers,
            Map<String, String> params) {
        return null;
    }

    @Override
    public File downFileSync(String url, Method method, String basePath, Map<String, String> headers,
            Map<String, String> params) {
        return null;
    }

    @Override
    public Observable<String> uploadFileAsync(String url, Map<String, String> headers, Map<String, String> body,
            String key, String name, File file) {
        return null;
    }

    @Override
    public String uploadFileSync(String url, Map<String, String> headers, Map<String, String> body, String key,
            String name, File file) {
        return null;
    }
}
