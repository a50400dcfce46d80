package com.dortefen.loginsdk.external;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra HTTP headers the host adds to every request of the SDK.
 */
public interface IReqExtendParamsService {
    void addHeaderParam(String key, String value);

    void addHeaderParams(Map<String, String> params);

    HashMap<String, String> getHeaderParams();

    void removeHeader(String key);
}
