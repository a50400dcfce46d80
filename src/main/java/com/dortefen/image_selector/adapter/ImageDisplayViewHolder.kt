/*
 * Binds one picture item to a recycled row. It loads the thumbnail from the item's file path
 * through ImageUtils, then shows either the unchecked icon or a badge with checkedIndex. It also
 * wires two click targets that report the bind-time adapter position to the adapter's listeners.
 */
package com.dortefen.image_selector.adapter

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.house.commonlib.util.ImageUtils
import com.dortefen.image_selector.R
import com.dortefen.image_selector.model.HousePicItem
import java.io.File

/**
 * 显示图片内容的 view holder
 */
class ImageDisplayViewHolder(itemView: View) : RecyclerView.ViewHolder(
    itemView
) {
    private val imageView: ImageView = itemView
        .findViewById(R.id.iv_image_item_display)
    private val mUncheckedIv: ImageView = itemView
        .findViewById(R.id.iv_un_checked_item_display)
    private val mCheckedCountTv: TextView = itemView
        .findViewById(R.id.tv_checked_item_display)

    fun bindView(
        picItem: HousePicItem,
        houseImageItemSelectListener: HouseImageItemSelectListener?,
        addClickListener: ImageAddClickListener?, position: Int
    ) {
        showThumb(Uri.fromFile(File(picItem.path?: "")), imageView)
        // Both views are set on every bind because rows are recycled, and a badge left from an
        // earlier item would otherwise stay visible.
        if (picItem.checked) {
            mUncheckedIv.visibility = View.GONE
            mCheckedCountTv.visibility = View.VISIBLE
            mCheckedCountTv.text = picItem.checkedIndex.toString()
        } else {
            mUncheckedIv.visibility = View.VISIBLE
            mCheckedCountTv.visibility = View.GONE
            mCheckedCountTv.text = "0"
        }
        // The listeners are replaced on each bind, and the position they capture is the one this
        // bind received.
        itemView.setOnClickListener {
            houseImageItemSelectListener?.onItemSelect(position)
        }
        // A tap on the unchecked icon goes to addClickListener, while a tap elsewhere on the row
        // goes to the select listener. Once the item is checked, the icon is GONE, so only the row
        // tap remains.
        mUncheckedIv.setOnClickListener {
            addClickListener?.onItemClick(position)
        }
    }

    /**
     * 显示缩略图
     */
    private fun showThumb(uri: Uri, imageView: ImageView) {
        ImageUtils.loadImage(imageView, uri)
    }
}
