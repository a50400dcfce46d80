/*
 * Single no-argument callback, invoked when its add control is clicked.
 */
package com.dortefen.image_selector.adapter;

// 拍照(拍摄)添加
public interface OnAddByCameraListener {
    void onAddClicked();
}
