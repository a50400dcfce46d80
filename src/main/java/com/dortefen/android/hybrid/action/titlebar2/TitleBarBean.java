/*
 * Holds a title bar button request under the action name "extend_btn": the buttons to show, the
 * callback that reports taps, the layout type, whether the first item is a search bar, and the
 * badge for the overflow button. ExtendItem describes one button and ExtendBadge describes its
 * badge. The badge getters fill in defaults, so callers never read an empty type or colour. check
 * and help both return null.
 */
package com.dortefen.android.hybrid.action.titlebar2;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;

import java.util.ArrayList;

public class TitleBarBean extends ActionBean {
    private ArrayList<ExtendItem> items;
    private String callback;
    /**
     * "horizontal" selects the icon layout in TitleBarCtrl; any other value, including an empty
     * one, gets the vertical text layout.
     */
    private String type;
    /**
     * Set by the parser only when the first item's icon is "search-bar".
     */
    private boolean searchBar;
    /**
     * Badge drawn on the overflow (more) button rather than on any single item.
     */
    private ExtendBadge collapseBadge;

    public TitleBarBean() {
        super("extend_btn");
    }

    public ArrayList<ExtendItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ExtendItem> items) {
        this.items = items;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSearchBar() {
        return searchBar;
    }

    public void setSearchBar(boolean searchBar) {
        this.searchBar = searchBar;
    }

    public ExtendBadge getCollapseBadge() {
        return collapseBadge;
    }

    public void setCollapseBadge(ExtendBadge collapseBadge) {
        this.collapseBadge = collapseBadge;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }
    
    /**
     * One button or menu row. icon is a URL or a drawable name, txt is the label, txtcolor is the
     * label colour for a text button, and key is the value passed back to the page on a tap.
     */
    public static class ExtendItem {
        String icon;
        String txt;
        String txtcolor;
        String key;
        private ExtendBadge badge;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public ExtendBadge getBadge() {
            return badge;
        }

        public void setBadge(ExtendBadge badge) {
            this.badge = badge;
        }

        public String getTxtColor() {
            return txtcolor;
        }

        public void setTxtColor(String txtcolor) {
            this.txtcolor = txtcolor;
        }
    }
    
    public static class ExtendBadge {
        String type;

        private String defaultBackgroundColor = "#FF4F4F";
        private String defaultTextColor = "#FFFFFF";
        
        String backgroundColor;
        String textColor;
        String text;

        /**
         * Stores "point" into the field when the type is empty, so this read and all later reads
         * return it. A badge with no type is therefore drawn as a dot.
         */
        public String getType() {
            if (TextUtils.isEmpty(type)) {
                setType("point");
            }
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Same lazy default: an empty background colour becomes #FF4F4F and stays that way.
         * getTextColor does the same with #FFFFFF.
         */
        public String getBackgroundColor() {
            if (TextUtils.isEmpty(backgroundColor)) {
                setBackgroundColor(defaultBackgroundColor);
            }
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getTextColor() {
            if (TextUtils.isEmpty(textColor)) {
                setTextColor(defaultTextColor);
            }
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
