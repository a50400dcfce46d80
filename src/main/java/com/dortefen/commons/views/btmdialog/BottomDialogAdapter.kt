/*
 * Feeds a list of DialogItem entries into a RecyclerView, one inflated item_bottom_dialog row per
 * entry, and passes taps to one shared BottomDialogClickListener by row position. Assigning
 * mDataList redraws every row, and a null list gives zero rows.
 */
package com.dortefen.commons.views.btmdialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.house.commonlib.R

class BottomDialogAdapter(val context: Context) : RecyclerView.Adapter<BottomDialogAdapter.ViewHolder>() {
    var clickListener: BottomDialogClickListener? = null

    var mDataList: List<DialogItem>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_bottom_dialog, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mDataList?.size?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mDataList?.run {
            holder.bindData(get(position), position, clickListener)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTv = itemView.findViewById<TextView>(R.id.tv_title_item_dialog)

        fun bindData(item: DialogItem, position: Int, clickListener: BottomDialogClickListener?) {
            titleTv.text = item.text
            // Color.parseColor throws IllegalArgumentException when textColor is not a color
            // string it accepts, such as "#FF0000" or "red", so bad data fails while the row is
            // bound.
            titleTv.setTextColor(Color.parseColor(item.textColor))
            titleTv.setOnClickListener {
                // The position is captured when the row is bound, so a tap reports the index the
                // row had at that moment.
                clickListener?.onItemClick(position)
            }
        }
    }
}
