// Working replacement for the network SDK's parser contract (com.dortefen.commoncode.network, not served).
package com.dortefen.commoncode.network.rx.parser;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;

import org.apache.http.cookie.Cookie;

import java.util.List;

public interface RxParser<T> {
    /** Reads rxResponse.in and sets rxResponse.result. */
    void parse(RxRequest<T> rxRequest, RxResponse<T> rxResponse) throws Throwable;

    T setCookies(T result, List<Cookie> cookies) throws Throwable;
}
