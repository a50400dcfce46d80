/*
 * Holds one bottom bar entry's display state for data binding. Setters of bindable properties call
 * notifyPropertyChanged with their BR id, so a bound view refreshes just that value. iconUrl and
 * type have plain setters, so bound views do not hear about changes to them.
 */
package com.dortefen.house.commercial.view.navigation;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.dortefen.house.commercial.BR;

/**
 * One bottom bar entry. The bound item view redraws when a bindable property changes.
 */
public class BottomNavItem extends BaseObservable {
    /**
     * Selected state; the bound view can pick iconResActive over iconRes from it.
     */
    private boolean checked;
    private int iconRes;
    private int iconResActive;
    private String iconUrl;
    private String title;
    /**
     * Unread count for the entry's badge.
     */
    private int unReadCount;
    /**
     * 0 = ordinary item, 1 = publish item.
     */
    private int type;

    @Bindable
    public boolean isChecked() {
        return checked;
    }

    /**
     * Each bindable setter notifies even if the value is unchanged.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        notifyPropertyChanged(BR.checked);
    }

    @Bindable
    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
        notifyPropertyChanged(BR.iconRes);
    }

    @Bindable
    public int getIconResActive() {
        return iconResActive;
    }

    public void setIconResActive(int iconResActive) {
        this.iconResActive = iconResActive;
        notifyPropertyChanged(BR.iconResActive);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(BR.title);
    }

    @Bindable
    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
        notifyPropertyChanged(BR.unReadCount);
    }

    public int getType() {
        return type;
    }

    /**
     * No notify: type is read by code, such as MainFragment's start-tab search, rather than
     * through binding.
     */
    public void setType(int type) {
        this.type = type;
    }
}
