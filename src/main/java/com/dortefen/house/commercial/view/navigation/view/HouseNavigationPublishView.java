/*
 * Publish entry that inflates item_layout_publish_navigation and only reports clicks. It keeps no
 * model, so unread counts and check state are ignored.
 */
package com.dortefen.house.commercial.view.navigation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.house.commercial.R;
import com.dortefen.house.commercial.view.navigation.BottomNavItemClickListener;

public class HouseNavigationPublishView implements INavigationView {


    private Context mContext;
    BottomNavItemClickListener bottomNavigationItem;


    @Override
    public void setUnReadCount(int count) {
        //do nothing
    }

    @Override
    public View onCreateView(Context mContext, ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_publish_navigation, container, false);
        // The listener field is read when the click happens, so onClickCallback must have run by
        // then; BottomNavigationManager does this before onCreateView.
        view.setOnClickListener(v -> {
            bottomNavigationItem.onItemClick(position);
        });
        return view;
    }

    @Override
    public void setChecked(boolean checked) {
        //do nothing
    }

    @Override
    public void onClickCallback(BottomNavItemClickListener bottomNavigationItem) {
        this.bottomNavigationItem = bottomNavigationItem;
    }
}
