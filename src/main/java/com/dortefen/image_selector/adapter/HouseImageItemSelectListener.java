/*
 * Callback that receives the int position of the item the user selected.
 */
package com.dortefen.image_selector.adapter;

public interface HouseImageItemSelectListener {
    
    void onItemSelect(int position);
}
