/*
 * Turns the page's dialog JSON into a DialogBean. It maps "type" to SINGLE or DOUBLE and copies
 * the text fields and the callback; missing keys become empty strings through optString.
 */
package com.dortefen.android.hybrid.action.dialog;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class DialogParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) {
        return parseDialog(jsonObject);
    }
    
    public DialogBean parseDialog(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        DialogBean dialogBean = new DialogBean();
        String type = jsonObject.optString("type");
        // Only the exact lowercase strings "single" and "double" set a type. Any other value,
        // including "Single", leaves the type null.
        if ("single".equals(type)) {
            dialogBean.setType(DialogBean.DialogType.SINGLE);
        } else if ("double".equals(type)) {
            dialogBean.setType(DialogBean.DialogType.DOUBLE);
        }

        dialogBean.setTitle(jsonObject.optString("title"));
        dialogBean.setContent(jsonObject.optString("content"));
        dialogBean.setFirstTxt(jsonObject.optString("first_txt"));
        dialogBean.setSecondTxt(jsonObject.optString("second_txt"));
        dialogBean.setCallback(jsonObject.optString("callback"));
        return dialogBean;
    }
}
