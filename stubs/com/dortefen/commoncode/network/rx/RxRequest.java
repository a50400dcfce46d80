// Working replacement for the network SDK's request (com.dortefen.commoncode.network, not served): url, method, headers, params and parser of one call.
package com.dortefen.commoncode.network.rx;

import com.dortefen.commoncode.network.rx.parser.RxParser;

import java.util.LinkedHashMap;
import java.util.Map;

public class RxRequest<T> {
    public static final int GET = 0;
    public static final int POST = 1;

    private String url;
    private int method = GET;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private RxParser<?> parser;

    public RxRequest<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    /** 0 = GET (params go into the query), 1 = POST (params go into a form body). */
    public RxRequest<T> setMethod(int method) {
        this.method = method;
        return this;
    }

    public int getMethod() {
        return method;
    }

    public RxRequest<T> addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RxRequest<T> addParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public RxRequest<T> addParamMap(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** Without a parser the engine hands back the response body as a String. */
    public RxRequest<T> setParser(RxParser<?> parser) {
        this.parser = parser;
        return this;
    }

    public RxParser<?> getParser() {
        return parser;
    }
}
