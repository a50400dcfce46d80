/*
 * Parses a picker action's JSON into an InputBean with top-level settings and a list of InputItem
 * entries. Several keys land on setters of other names: callback becomes the title, action_handler
 * the info, full_path the unit, selectedCor the placeholder and hbarColor the hint. JSONException
 * from mistyped values and NumberFormatException from non-numeric length fields propagate to the
 * caller.
 */
package com.dortefen.android.hybrid.input;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickerActionParser extends WebActionParser {
    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) throws JSONException {
        return parseBean(jsonObject);
    }

    /**
     * 解析JSONObject为实体
     */
    public InputBean parseBean(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        InputBean inputBean = new InputBean();

        // PickerSelectCtrl uses the title of the picker's result as the JavaScript function name.
        if (jsonObject.has("callback")) {
            inputBean.setTitle(jsonObject.getString("callback"));
        }

        if (jsonObject.has("action_handler")) {
            inputBean.setInfo(jsonObject.getString("action_handler"));
        }

        if (jsonObject.has("full_path")) {
            inputBean.setUnit(jsonObject.optString("full_path"));
        }

        // Both dataArrSel and its value key must exist; optInt gives 0 for a value that is not a
        // number, and getJSONObject throws if dataArrSel is not an object.
        if (jsonObject.has("dataArrSel") && jsonObject.getJSONObject("dataArrSel").has("value")) {
            inputBean.setSelectedIndex(jsonObject.getJSONObject("dataArrSel").optInt("value"));
        }

        if (jsonObject.has("selectedCor")) {
            inputBean.setPlaceholder(jsonObject.getString("selectedCor"));
        }

        if (jsonObject.has("hbarColor")) {
            inputBean.setHint(jsonObject.getString("hbarColor"));
        }

        // An absent or empty dataArr leaves items unset rather than setting an empty list.
        if (jsonObject.has("dataArr")) {
            JSONArray jsonArray = jsonObject.getJSONArray("dataArr");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<InputBean.InputItem> items = parseItems(jsonArray);
                inputBean.setItems(items);
            }
        }

        return inputBean;
    }

    /**
     * 解析一级列表
     */
    private List<InputBean.InputItem> parseItems(JSONArray jsonArray) throws JSONException {
        List<InputBean.InputItem> items = new ArrayList<>();
        // Each element must be an object; getJSONObject throws otherwise, aborting the whole
        // parse.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject != null) {
                InputBean.InputItem item = parseItem(jsonObject);
                items.add(item);
            }
        }

        return items;
    }

    /**
     * 解析每个item
     */
    private InputBean.InputItem parseItem(JSONObject jsonObject) throws JSONException {
        // Item keys are renamed too: title fills info, placeholder fills title, defaultValue fills
        // result, selectedCor fills rightHint and type fills subtitle.
        InputBean.InputItem item = new InputBean.InputItem();
        if (jsonObject.has("suggest")) {
            item.suggestion = jsonObject.getString("suggest");
        }

        if (jsonObject.has("suggestCor")) {
            item.suggestionColor = jsonObject.getString("suggestCor");
        }

        if (jsonObject.has("suggestError")) {
            item.errorText = jsonObject.getString("suggestError");
        }

        if (jsonObject.has("suggestErrorCor")) {
            item.errorColor = jsonObject.getString("suggestErrorCor");
        }

        if (jsonObject.has("title")) {
            item.info = jsonObject.getString("title");
        }

        if (jsonObject.has("unit")) {
            item.unit = jsonObject.getString("unit");
        }

        if (jsonObject.has("placeholder")) {
            item.title = jsonObject.getString("placeholder");
        }

        if (jsonObject.has("defaultValue")) {
            item.result = jsonObject.getString("defaultValue");
        }

        if (jsonObject.has("selectedCor")) {
            item.rightHint = jsonObject.getString("selectedCor");
        }

        if (jsonObject.has("type")) {
            item.subtitle = jsonObject.getString("type");
        }


        // optString gives an empty string for a missing key, so absent numbers are skipped;
        // "intNum": 8 or "8" gives maxLength 8, while "8.5" throws NumberFormatException.
        String intNum = jsonObject.optString("intNum");
        if (!TextUtils.isEmpty(intNum)) {
            item.maxLength = Integer.parseInt(intNum);
        }

        String decimal = jsonObject.optString("decimal");
        if (!TextUtils.isEmpty(decimal)) {
            item.decimalPlaces = Integer.parseInt(decimal);
        }

        // intMinNum maps to minLength, beside intNum to maxLength and decimal to decimalPlaces.
        String intMinNum = jsonObject.optString("intMinNum");
        if (!TextUtils.isEmpty(intMinNum)) {
            item.minLength = Integer.parseInt(intMinNum);
        }
        return item;
    }
}
