/*
 * Shows publish-type choices as data-bound rows, each with a circle-cropped icon. setData replaces
 * the adapter's own list and redraws every row. Row clicks are forwarded with their position to
 * the listener that the fragment installs.
 */
package com.dortefen.publish.start

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.house.commonlib.util.ImageUtils
import com.dortefen.publish.BR
import com.dortefen.publish.R
import com.dortefen.publish.databinding.ItemPublishStartLayoutBinding
import com.dortefen.publish.model.PublishStartItemBean

class PublishStartChoiceAdapter(var mContext: Context) : RecyclerView.Adapter<PublishStartChoiceAdapter.ViewHolder>() {

    interface ItemClickListener {
        fun onItemClickListener(v: View, position: Int)
    }

    /**
     * Null until the first setData call; getItemCount treats null as zero rows.
     */
    var list: MutableList<PublishStartItemBean>? = null

    var itemClickListener: ItemClickListener? = null

    fun setData(dataList: MutableList<PublishStartItemBean>) {
        if (list == null) {
            list = mutableListOf()
        }
        // Items are copied into the adapter's own list, so later changes to dataList do not show
        // up here.
        list?.clear()
        list?.addAll(dataList)

        // Full redraw with no item diffing.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates through data binding and casts to the binding class generated for
        // item_publish_start_layout.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(mContext), R.layout.item_publish_start_layout, parent, false)
                as ItemPublishStartLayoutBinding
        val root = binding.root
        return ViewHolder(root, binding)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binds the item to the layout variable itemBean. list is non-null here because rows exist
        // only after setData.
        holder.dataBinding.setVariable(BR.itemBean, list!![position])

        // The listener is read at click time, so one set after binding still gets clicks. The
        // position is the one captured when the row was bound.
        holder.itemView.setOnClickListener { v ->
            itemClickListener?.onItemClickListener(v, position)
        }

        // The icon is loaded outside the binding, as a circle image.
        ImageUtils.loadCircleImage(holder.dataBinding.ivIcon, list?.get(position)?.icon)
    }

    class ViewHolder(itemView: View, var dataBinding: ItemPublishStartLayoutBinding) : RecyclerView.ViewHolder(itemView)

}
