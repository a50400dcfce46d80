/*
 * Fluent builder that gathers item settings and copies them into a new BottomNavItem when build()
 * is called; each setter returns the builder so calls can be chained.
 */
package com.dortefen.house.commercial.view.navigation;

public class BottomNavBuilder {
    private int iconRes;
    private int iconActiveRes;
    private String title;
    private String iconUrl;
    private int unReadCount;
    private boolean isChecked;
    /**
     * Item 类型. 0=普通item, 1=发布item
     */
    private int type;


    public BottomNavBuilder setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public BottomNavBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomNavBuilder setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public BottomNavBuilder setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
        return this;
    }

    public BottomNavBuilder setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    public BottomNavBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public BottomNavBuilder setIconActiveRes(int iconActiveRes) {
        this.iconActiveRes = iconActiveRes;
        return this;
    }

    /**
     * Each call makes a fresh item, so one builder can produce several items. Unset fields keep
     * Java defaults (0, null, false), so type stays 0 and BottomNavigationManager shows the
     * ordinary item view. iconActiveRes is copied through setIconResActive.
     */
    public BottomNavItem build() {
        BottomNavItem item = new BottomNavItem();
        item.setChecked(isChecked);
        item.setIconRes(iconRes);
        item.setIconUrl(iconUrl);
        item.setTitle(title);
        item.setUnReadCount(unReadCount);
        item.setType(type);
        item.setIconResActive(iconActiveRes);
        return item;
    }
}
