/*
 * Data holder for a bottom bar: the selected tab, active and inactive colours, and tabs with
 * index, title, page address and tint.
 */
package com.dortefen.house.commercial.model;

import java.util.List;

public class BottomBar {

    public int selectTab;
    public String inActiveColor;
    public String activeColor;
    public List<Tab> tabs;

    public static class Tab {
        public boolean enable;
        public int index;
        public int size;
        public String pageUrl;
        public String title;
        public String tintColor;
    }
}
