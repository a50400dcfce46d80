/*
 * Callback through which each navigation view reports the position it was clicked at.
 */
package com.dortefen.house.commercial.view.navigation;

public interface BottomNavItemClickListener {

    void onItemClick(int position);
}
