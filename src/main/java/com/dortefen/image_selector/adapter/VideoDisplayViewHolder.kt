/*
 * Binds one video item to a recycled row. It loads the thumbnail from the item's file path through
 * ImageUtils and switches between the unchecked icon and a badge based on isChecked. Unlike the
 * picture holder, it wires only a row tap, which reports the bind-time position.
 */
package com.dortefen.image_selector.adapter

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.house.commonlib.util.ImageUtils
import com.dortefen.image_selector.R
import com.dortefen.image_selector.model.HouseVideoItem
import java.io.File

/**
 * 显示视频内容的view holder
 */
class VideoDisplayViewHolder(itemView: View) : RecyclerView.ViewHolder(
    itemView
) {
    private val imageView: ImageView = itemView.findViewById(R.id.iv_image_item_display)

    private val mUncheckedIv: ImageView = itemView.findViewById(R.id.iv_un_checked_item_display)
    private val mCheckedCountTv: TextView = itemView.findViewById(R.id.tv_checked_item_display)

    fun bindView(
        videoItem: HouseVideoItem,
        houseImageItemSelectListener: HouseImageItemSelectListener?, position: Int
    ) {
        showThumb(Uri.fromFile(File(videoItem.path?: "")), imageView)
        // Both views are reset on every bind so that a recycled row does not keep the previous
        // video's state.
        if(videoItem.isChecked) {
            mUncheckedIv.visibility = View.GONE
            mCheckedCountTv.visibility = View.VISIBLE
            // The badge is fixed at "1" because the video adapter marks at most one video as
            // checked.
            mCheckedCountTv.text = "1"
        } else {
            mUncheckedIv.visibility = View.VISIBLE
            mCheckedCountTv.visibility = View.GONE
            mCheckedCountTv.text = "0"
        }
        // This listener replaces the previous one on each bind, so a tap reports the position of
        // the latest bind.
        itemView.setOnClickListener { v: View? ->
            houseImageItemSelectListener?.onItemSelect(position)
        }
    }

    /**
     * 显示缩略图
     */
    private fun showThumb(uri: Uri, imageView: ImageView) {
        ImageUtils.loadImage(imageView, uri)
    }
}
