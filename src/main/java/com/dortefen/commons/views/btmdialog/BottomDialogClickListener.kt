/*
 * Lets the bottom dialog report which option was tapped, by its zero-based list position.
 */
package com.dortefen.commons.views.btmdialog

interface BottomDialogClickListener {
    /**
     * 每个选项点击回调函数
     */
    fun onItemClick(position: Int)
}
