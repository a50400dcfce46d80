// Working replacement for the network SDK's response holder (com.dortefen.commoncode.network, not served): body stream, headers and parsed result.
package com.dortefen.commoncode.network.rx;

import java.io.InputStream;
import java.util.Map;

public class RxResponse<T> {
    public int code;
    public InputStream in;
    /** Header names are matched without regard to case. */
    public Map<String, String> headers;
    public T result;
}
