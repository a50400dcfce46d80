/*
 * Contract shared by the item view and the publish view: BottomNavigationManager registers a click
 * callback, creates the View for a position, and then pushes check state and unread counts to it.
 */
package com.dortefen.house.commercial.view.navigation.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.house.commercial.view.navigation.BottomNavItemClickListener;

public interface INavigationView {
    void setUnReadCount(int count);

    View onCreateView(Context mContext, ViewGroup container, int position);

    void setChecked(boolean checked);


    void onClickCallback(BottomNavItemClickListener bottomNavigationItem);
}
