/*
 * Feeds the board's ListView from the shared WmdaBean list, one row per entry, with the position
 * used as the id. getView inflates a row only when no recycled view is offered. It stores a
 * ViewHolder in the view's tag so findViewById runs once per inflated row. The list is held by
 * reference, so entries the board adds appear after notifyDataSetChanged.
 */
package com.dortefen.house.commonlib.wmda

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dortefen.house.commonlib.R

/**
 * description: 面板适配器
 */
class WmdaBoardAdapter(val context: Context, val dataList: List<WmdaBoard.WmdaBean>) :
    BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val contentView: View
        // A new row is inflated with attachToRoot false, because the ListView attaches it itself.
        if (convertView == null) {
            contentView =
                LayoutInflater.from(context).inflate(R.layout.item_wmda_board, parent, false)
            val viewHolder = ViewHolder(contentView)
            viewHolder.bindView(getItem(position))
            contentView.tag = viewHolder
        } else {
            // A recycled row's tag always holds the ViewHolder set when it was inflated, and it is
            // rebound to the new position.
            contentView = convertView
            val viewHolder = contentView.tag as ViewHolder
            viewHolder.bindView(getItem(position))
        }
        return contentView
    }

    override fun getItem(position: Int): WmdaBoard.WmdaBean {
        return dataList[position]
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Looks up both text views once at construction, so rebinding only sets text.
     */
    class ViewHolder(val contentView: View) {
        var titleTv: TextView = contentView.findViewById(R.id.tv_wmda_id)
        var contentTv: TextView = contentView.findViewById(R.id.tv_wmda_params)

        fun bindView(wmdaBean: WmdaBoard.WmdaBean) {
            titleTv.text = "id = ${wmdaBean.title}"
            contentTv.text = "params = ${wmdaBean.params}"
        }
    }
}
