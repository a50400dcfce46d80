/*
 * Callback that receives the int position of a clicked item.
 */
package com.dortefen.image_selector.adapter;

public interface ImageAddClickListener {
    void onItemClick(int position);
}
