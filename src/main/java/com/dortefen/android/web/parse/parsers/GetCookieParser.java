/*
 * Fills a GetCookieBean from the params. An absent key becomes an empty string, which the bean
 * reads as a request for every value.
 */
package com.dortefen.android.web.parse.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.beans.GetCookieBean;

import org.json.JSONObject;

public class GetCookieParser extends WebActionParser<GetCookieBean> {
    @Override
    public GetCookieBean parseWebjson(JSONObject json) {
        GetCookieBean bean = new GetCookieBean();
        bean.setKey(json.optString("key"));
        bean.setCallback(json.optString("callback"));
        return bean;
    }
}
