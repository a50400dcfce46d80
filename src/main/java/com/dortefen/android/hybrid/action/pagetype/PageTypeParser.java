/*
 * Turns the action JSON into a PageTypeBean named hybrid_page_type, reading only the "callback"
 * field.
 */
package com.dortefen.android.hybrid.action.pagetype;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class PageTypeParser extends WebActionParser {
    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) {
        return parsePageType(jsonObject);
    }
    public PageTypeBean parsePageType(JSONObject jsonObject) {

        // A null JSON object gives a null bean.
        if (jsonObject == null) {
            return null;
        }

        PageTypeBean pageTypeBean = new PageTypeBean("hybrid_page_type");
        // optString yields "" when callback is absent, which PageTypeCtrl's pattern rejects, so
        // the action then does nothing.
        pageTypeBean.setCallback(jsonObject.optString("callback"));
        return pageTypeBean;

    }
}
