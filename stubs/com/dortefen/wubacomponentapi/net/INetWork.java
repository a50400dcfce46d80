// Plain stand-in for the network component API's interface (com.dortefen.wubacomponentapi, not served): the calls a host's network layer implements for the hybrid container.
package com.dortefen.wubacomponentapi.net;

import java.io.File;
import java.util.Map;

import rx.Observable;

public interface INetWork {

    enum Method {
        GET, POST
    }

    Observable<String> httpAsync(String url, Method method, Map<String, String> headers, Map<String, String> body);

    String httpSync(String url, Method method, Map<String, String> headers, Map<String, String> body);

    Observable<File> downFileAsync(String url, Method method, String basePath, Map<String, String> headers, Map<String, String> params);

    File downFileSync(String url, Method method, String basePath, Map<String, String> headers, Map<String, String> params);

    Observable<String> uploadFileAsync(String url, Map<String, String> headers, Map<String, String> body, String key, String name, File file);

    String uploadFileSync(String url, Map<String, String> headers, Map<String, String> body, String key, String name, File file);
}
