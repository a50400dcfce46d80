/*
 * Turns the JSON of a data_range_input action into a DataRangeBean. Scalar options are read with
 * defaults, and the min and max objects become RangeLimit values. Each element of the validator
 * array becomes a ValidatorItem. Optional keys that are missing leave their bean field at its
 * initial value. When a present value has the wrong JSON type, the resulting JSONException is
 * passed up to the caller.
 */
package com.dortefen.android.hybrid.datarange;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * data_range_input 协议解析类
 */
public class DataRangeParser extends WebActionParser {

    public static String actionName = "data_range_input";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws JSONException {
        return parseDataRange(json);
    }

    /**
     * Returns null for null input; otherwise it builds a fresh bean on every call.
     */
    public DataRangeBean parseDataRange(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        DataRangeBean dataRangeBean = new DataRangeBean();
        // The callback is stored even when empty; DataRangeCtrl later checks the name before using
        // it.
        if (json.has("callback")) {
            String callback = json.optString("callback");
            dataRangeBean.callback = callback;
        }
        // An empty title is skipped, so the bean's title stays null rather than "".
        if (json.has("title")) {
            String titlecallback = json.optString("title");
            if(!TextUtils.isEmpty(titlecallback)){
                dataRangeBean.title = titlecallback;
            }
        }
        // These defaults (true and false) match the bean's field initialisers, so a missing key
        // and a fresh bean agree.
        dataRangeBean.spaceTapDismiss = json.optBoolean("space_tap_dismiss", true);
        dataRangeBean.dotExist = json.optBoolean("is_dot_exist", false);
        // getJSONObject throws JSONException when "max" is present but is not an object, and that
        // aborts the whole parse.
        if (json.has("max")) {
            dataRangeBean.max = parseRangeLimit(json.getJSONObject("max"));
        }
        if (json.has("min")) {
            dataRangeBean.min = parseRangeLimit(json.getJSONObject("min"));
        }

        // getJSONArray and getJSONObject(i) throw when the value or an element has the wrong type,
        // so one bad element fails the whole request.
        if (json.has("validator")) {
            JSONArray jsonArray = json.getJSONArray("validator");
            // The list is created whenever the key is present, so an empty array gives an empty
            // list, while a missing key leaves validators null.
            dataRangeBean.validators = new ArrayList<ValidatorItem>();
            if (jsonArray != null && jsonArray.length() > 0) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    ValidatorItem at = parseValidator(jsonArray.getJSONObject(i));
                    if (at != null) {
                        dataRangeBean.validators.add(at);
                    }
                }
            }
        }
        return dataRangeBean;
    }

    /**
     * 解析一个 RangeLimit 对象
     */
    private RangeLimit parseRangeLimit(JSONObject json) {
        if (json != null) {
            RangeLimit limit = new RangeLimit();
            // optString yields "" for missing keys, so each RangeLimit field is non-null when the
            // limit object exists.
            limit.title = json.optString("title");
            limit.defaultValue = json.optString("default_value");
            limit.placeholder = json.optString("placeholder");
            limit.rule = json.optString("rule");
            limit.unit = json.optString("unit");
            limit.warning = json.optString("warning");
            return limit;
        }
        return null;
    }

    /**
     * 解析一个 Validator 对象
     */
    private ValidatorItem parseValidator(JSONObject json) {
        if (json != null) {
            ValidatorItem validatorItem = new ValidatorItem();
            validatorItem.name = json.optString("name");
            validatorItem.warning = json.optString("warning");
            return validatorItem;
        }
        return null;
    }
}
