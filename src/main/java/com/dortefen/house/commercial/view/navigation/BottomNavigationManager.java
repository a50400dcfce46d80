/*
 * Builds a bottom navigation bar inside a given ViewGroup from a list of BottomNavItem and keeps
 * the selected state in step. setBottomNavItems stores the list and, for each item, creates a view
 * object by type, registers this manager as its click callback, inflates its View and appends it
 * to the container. A click goes from a view to onItemClick, which first notifies the optional
 * ItemClickListener and then, for items other than publish items, checks only the clicked view.
 * Each item yields exactly one view, so indices in navigationViews match item positions.
 */
package com.dortefen.house.commercial.view.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.house.commercial.view.navigation.view.HouseNavigationItemView;
import com.dortefen.house.commercial.view.navigation.view.HouseNavigationPublishView;
import com.dortefen.house.commercial.view.navigation.view.INavigationView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationManager implements BottomNavItemClickListener {
    List<BottomNavItem> bottomNavItems = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private Context mContext;
    ViewGroup contentView;
    List<INavigationView> navigationViews;

    public BottomNavigationManager(Context mContext,ViewGroup contentView) {
        this.mContext = mContext;
        this.contentView = contentView;
    }

    public void setBottomNavItems(List<BottomNavItem> bottomNavItems) {
        this.bottomNavItems = bottomNavItems;
        initViews();
    }

    /**
     * Returns before navigationViews is created when there is no container, so later
     * setUnreadCount and check-state calls then do nothing.
     */
    private void initViews() {
        if (contentView == null)
            return;
        navigationViews = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            INavigationView navigationView = getItemView(i);
            if (navigationView != null) {
                navigationViews.add(navigationView);
                // The callback is registered before onCreateView, because the publish view's click
                // lambda calls it without a null check.
                navigationView.onClickCallback(this);
                ViewGroup container = this.contentView;
                if (container != null) {
                    View view = navigationView.onCreateView(mContext, container, i);
                    this.contentView.addView(view);
                }
            }
        }
    }

    /**
     * Type 1 yields the publish view. Type 0 and every other value fall back to the ordinary item
     * view, so for example type 2 gives a HouseNavigationItemView.
     */
    private INavigationView getItemView(int position) {
        if (bottomNavItems.size() < position)
            return null;
        if (bottomNavItems.get(position).getType() == 0) {
            return new HouseNavigationItemView(mContext, bottomNavItems.get(position));
        } else if (bottomNavItems.get(position).getType() == 1) {
            return new HouseNavigationPublishView();
        }else{
            return new HouseNavigationItemView(mContext, bottomNavItems.get(position));
        }
    }

    public int getCount() {
        return bottomNavItems != null ? bottomNavItems.size() : 0;
    }

    @Override
    public void onItemClick(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
        // Publish items (type 1) report the click but leave the current selection unchanged.
        if (bottomNavItems.get(position).getType() != 1)
            changeItemCheckState(position);

    }

    /**
     * 修改item的状态
     *
     * @param index
     */
    private void changeItemCheckState(int index) {
        for (int i = 0; i < getCount(); i++) {
            // Guards against calls made before initViews, or when there are fewer views than
            // items.
            if (navigationViews != null && navigationViews.size() > i) {
                navigationViews.get(i).setChecked(i == index);
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }


    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setUnreadCount(int position, int count) {
        // Positions outside the built views are ignored.
        if (navigationViews != null && navigationViews.size() > position) {
            navigationViews.get(position).setUnReadCount(count);
        }
    }
}
