/*
 * Carries the parameters of a tabbed numeric input dialog ("haw_input"): one InputItem per tab,
 * plus the tab selected when it opens. TabInputController reads items and selectedIndex and writes
 * each item's result in place as the user types. toResultJson then turns those results back into a
 * JSON array for the page.
 */
package com.dortefen.android.hybrid.input;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹出tab输入框参数
 */

public class InputBean extends ActionBean {

    private String title;
    private String info;
    /**
     * TabInputController needs this list to be non-null with at least one item: the tab count
     * comes from its size, and the screen width is divided by that count.
     */
    private List<InputItem> items;
    private String placeholder;
    private String hint;
    private String unit;
    private int selectedIndex;  // 打开时默认选中的tab位置

    public InputBean() {
        super("haw_input");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<InputItem> getItems() {
        return items;
    }

    public void setItems(List<InputItem> items) {
        this.items = items;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }


    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Builds one object per item, in list order, with resultStr and unit. For example, results
     * "12" and "3.5" with units "cm" and "kg" give
     * [{"resultStr":"12","unit":"cm"},{"resultStr":"3.5","unit":"kg"}]. A null value removes its
     * key under org.json's put, and a null items list throws.
     */
    public String toResultJson() throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            JSONObject itemJson = new JSONObject();
            itemJson.put("resultStr", items.get(i).result);
            itemJson.put("unit", items.get(i).unit);
            result.put(itemJson);
        }
        return result.toString();
    }

    @Override
    public String help() {
        return null;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    /**
     * Settings and the current value for one tab; the controller writes result on every keystroke
     * and on validation.
     */
    public static class InputItem {
        public String title;
        public String info;
        public String subtitle;
        public String rightHint;
        public String unit;
        public String result;  // resultStr
        public String suggestion;
        public String suggestionColor;
        /**
         * Limits on the number of digits before the decimal point, checked in validateInput;
         * onTextChanged also cuts input without a point down to maxLength.
         */
        public int maxLength = 3;
        public int minLength = 1;
        public String errorText;
        public String errorColor;
        /**
         * Above zero, this switches the keyboard to one with a decimal point and caps the digits
         * after the point; zero means whole numbers only.
         */
        public int decimalPlaces;
    }
}
