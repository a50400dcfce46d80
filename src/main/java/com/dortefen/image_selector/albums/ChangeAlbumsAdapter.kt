/*
 * Shows album folders as rows in a RecyclerView and reports which folder was tapped. Assigning
 * mDataList swaps in a whole new list and redraws every row, and a null list shows zero rows. Each
 * ViewHolder receives the onItemClickListener that is current when the holder is created. The
 * listener therefore has to be set before rows are created, or those rows report no taps.
 */
package com.dortefen.image_selector.albums

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.house.commonlib.util.ImageUtils
import com.dortefen.image_selector.R
import com.dortefen.image_selector.model.HousePicFolderItem

import java.io.File

class ChangeAlbumsAdapter(private val mContext: Context) :
    RecyclerView.Adapter<ChangeAlbumsAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    /**
     * The setter stores the given list reference as is and calls notifyDataSetChanged, so every
     * visible row rebinds. Null is accepted, and getItemCount then returns 0.
     */
    var mDataList: MutableList<HousePicFolderItem>? = ArrayList<HousePicFolderItem>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_albums_change_content, parent, false)
        // The listener is captured per holder at creation time, so replacing onItemClickListener
        // later does not reach holders that already exist.
        return ViewHolder(view, onItemClickListener)
    }

    override fun getItemCount(): Int {
        return if (mDataList == null) 0 else {
            mDataList!!.size
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mDataList?.let {
            it[position]?.also {
                holder.bindViews(it)
            }
        }

    }

    class ViewHolder(itemView: View, private val onItemClickListener: OnItemClickListener?) :
        RecyclerView.ViewHolder(itemView) {

        private val imageView: ImageView = itemView.findViewById(R.id.iv_cover_item_album)
        private val titleTv: TextView = itemView.findViewById(R.id.tv_title_item_album)
        private val countTv: TextView = itemView.findViewById(R.id.tv_count_item_album)

        /**
         * The cover is loaded from coverImagePath as a file Uri, and the count is wrapped in
         * parentheses, so 12 becomes "(12)". The click listener is reassigned on every bind so
         * that a recycled row reports the item it currently shows.
         */
        fun bindViews(item: HousePicFolderItem) {
            val coverUri = Uri.fromFile(File(item.coverImagePath))
            ImageUtils.loadImage(imageView, coverUri)
            titleTv.text = item.name
            countTv.text = "(${item.count})"
            itemView.setOnClickListener {
                onItemClickListener?.onItemClick(item)
            }
        }

    }

    interface OnItemClickListener {
        fun onItemClick(item: HousePicFolderItem)
    }
}
