/*
 * Reads the page's title bar JSON into a TitleBarBean: the callback and type, each "config" entry
 * as an ExtendItem with its optional badge, and an optional "collapse_badge" for the overflow
 * button. Plain strings are read with optString, so missing keys become empty strings that the
 * ExtendBadge getters later replace with defaults. Structured values use the throwing getters, so
 * a malformed config or badge aborts the whole parse with a JSONException.
 */
package com.dortefen.android.hybrid.action.titlebar2;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleBarParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) throws JSONException {
        return parseTitleBar(jsonObject);
    }
    
    public TitleBarBean parseTitleBar(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        TitleBarBean titleBarBean = new TitleBarBean();
        titleBarBean.setCallback(jsonObject.optString("callback"));
        titleBarBean.setType(jsonObject.optString("type"));
        // Without "config" the items stay null, which TitleBarCtrl treats as an empty bar.
        if (jsonObject.has("config")) {
            JSONArray itemsArr = jsonObject.getJSONArray("config");
            ArrayList<TitleBarBean.ExtendItem> items = new ArrayList<>();
            for (int i = 0, size = itemsArr.length(); i < size; i++) {
                JSONObject itemJson = itemsArr.getJSONObject(i);
                TitleBarBean.ExtendItem item = new TitleBarBean.ExtendItem();
                // Only the first entry can turn on search mode. A "search-bar" icon in any other
                // position is kept as an ordinary icon name.
                if (i == 0 && TextUtils.equals("search-bar", itemJson.optString("icon"))) {
                    titleBarBean.setSearchBar(true);
                }
                item.setTxt(itemJson.optString("txt"));
                item.setIcon(itemJson.optString("icon"));
                item.setKey(itemJson.optString("key"));
                if (itemJson.has("badge")) {
                    item.setBadge(parseBadge(itemJson.getJSONObject("badge")));
                }
                item.setTxtColor(itemJson.optString("txtcolor"));
                items.add(item);
            }
            titleBarBean.setItems(items);
        }
        
        if (jsonObject.has("collapse_badge")) {
            titleBarBean.setCollapseBadge(parseBadge(jsonObject.getJSONObject("collapse_badge")));
        }
        
        return titleBarBean;
    }
    
    /**
     * The JSON keys differ from the field names: "background_color" fills the background colour
     * and "color" fills the text colour.
     */
    private TitleBarBean.ExtendBadge parseBadge(JSONObject jsonObject) {
        TitleBarBean.ExtendBadge badge = new TitleBarBean.ExtendBadge();
        badge.setType(jsonObject.optString("type"));
        badge.setBackgroundColor(jsonObject.optString("background_color"));
        badge.setTextColor(jsonObject.optString("color"));
        badge.setText(jsonObject.optString("text"));
        return badge;
    }
}
