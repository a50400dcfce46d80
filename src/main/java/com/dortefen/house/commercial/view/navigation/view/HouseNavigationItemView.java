/*
 * Ordinary navigation item that inflates item_layout_house_navigation through data binding,
 * passing in the BottomNavItem model and itself as the click listener. Check state and unread
 * count are written straight into that shared model rather than into views, so the layout shows
 * them through the bottomNavItem binding variable. onClick reports the view to WmdaAgent and then
 * forwards the stored position to the registered callback.
 */
package com.dortefen.house.commercial.view.navigation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortefen.house.commercial.R;
import com.dortefen.house.commercial.view.navigation.BottomNavItem;
import com.dortefen.house.commercial.view.navigation.BottomNavItemClickListener;
import com.dortefen.house.commonlib.BR;
import com.dortefen.wmda.autobury.WmdaAgent;

public class HouseNavigationItemView implements INavigationView, View.OnClickListener {

    private Context mContext;
    private BottomNavItem bottomNavItem;
    int position = 0;
    private BottomNavItemClickListener bottomNavItemClickListener;

    public HouseNavigationItemView(Context context, BottomNavItem bottomNavItem) {
        this.mContext = context;
        this.bottomNavItem = bottomNavItem;
    }


    @Override
    public void setUnReadCount(int count) {
        bottomNavItem.setUnReadCount(count);
    }

    @Override
    public View onCreateView(Context mContext, ViewGroup container, int position) {
        // Keeps the index supplied by the manager so onClick can report it. The mContext parameter
        // shadows the field of the same name.
        this.position = position;
        ViewDataBinding binding;
        binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.item_layout_house_navigation, container, false);
        binding.setVariable(BR.bottomNavItem, bottomNavItem);
        binding.setVariable(BR.clickListener, this);
        View view = binding.getRoot();
        return view;
    }

    @Override
    public void setChecked(boolean checked) {
        bottomNavItem.setChecked(checked);
    }

    @Override
    public void onClickCallback(BottomNavItemClickListener bottomNavItemClickListener) {
        this.bottomNavItemClickListener = bottomNavItemClickListener;
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // With no callback registered, the click is only reported to WmdaAgent.
        if (bottomNavItemClickListener != null) {
            bottomNavItemClickListener.onItemClick(position);
        }
    }
}
