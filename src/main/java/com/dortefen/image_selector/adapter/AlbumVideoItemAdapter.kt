/*
 * Feeds a RecyclerView with videos in the same way as the picture adapter: items whose itemType is
 * 1 become a camera entry relabelled for video, and every other item becomes a video thumbnail.
 * mDataList can be replaced through its setter or extended with addVideoList. mSelectedList is
 * fixed at construction, and only its first entry marks a video as checked.
 */
package com.dortefen.image_selector.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.image_selector.R
import com.dortefen.image_selector.model.HouseVideoItem

class AlbumVideoItemAdapter(
    private val mContext: Context,
    private val mSelectedList: List<HouseVideoItem> // 已选择的视频列表
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * 设置数据并更新UI
     */
    var mDataList: MutableList<HouseVideoItem>? = ArrayList()
        set(value) {
            // The given list itself is stored, not a copy, and null is accepted, which makes
            // getItemCount return 0.
            field = value
            notifyDataSetChanged()
        }
    var selectListener: HouseImageItemSelectListener? = null
    var onAddByCameraListener: OnAddByCameraListener? = null

    /**
     * 增加数据
     */
    fun addVideoList(dataList: List<HouseVideoItem>) {
        // If mDataList is null, the new items are dropped, but the view is still refreshed.
        mDataList?.apply {
            addAll(dataList)
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return mDataList?.get(position)?.itemType ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) { // 头部数据
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_camera_add_layout, parent, false)
            // The shared camera layout is reused, and only its label is swapped for the video
            // text.
            val textView: TextView = view.findViewById(R.id.tv_camera_add_album_item)
            textView.setText(R.string.camera_add_video)
            ImageCameraViewHolder(view, onAddByCameraListener)
        } else {// 视频内容
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_album_display_layout, parent, false)
            VideoDisplayViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return mDataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoDisplayViewHolder) {
            // The checked mark is one-way: a match sets isChecked to true, and a non-match leaves
            // any earlier value in place.
            getImageCheckedState(mDataList!![position])
            holder.bindView(mDataList!![position], selectListener, position)
        }
    }

    /**
     * 判断视频是否被选择，如果被选择就标记状态
     */
    private fun getImageCheckedState(houseVideoItem: HouseVideoItem) {
        if (mSelectedList.isEmpty()) return
        // Only the first selected video is compared, so at most one path can show as checked.
        if (mSelectedList[0].path == houseVideoItem.path) {
            houseVideoItem.isChecked = true
        }
    }
}
