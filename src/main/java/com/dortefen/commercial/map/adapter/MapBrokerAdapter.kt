/*
 * Shows broker entries in a RecyclerView followed by one trailing "more" row. Assigning dataList
 * refreshes the whole list. The count is the data size plus one, or zero when the list is null or
 * empty, so the footer never appears alone. The last position is given the footer type and
 * inflated from a plain layout, while the other rows use a data-bound holder tied to the
 * activity's lifecycle.
 */
package com.dortefen.commercial.map.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.commercial.map.R
import com.dortefen.commercial.map.databinding.ItemMapContentLayoutBinding
import com.dortefen.commercial.map.model.BrokersPointBean

class MapBrokerAdapter(val activity: AppCompatActivity): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object{
        const val TYPE_ITEM_MORE = 1
    }
    var dataList: List<BrokersPointBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        // With three brokers the count is 4, so position 3 is the footer.
        if(position == itemCount - 1){
            return TYPE_ITEM_MORE
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == TYPE_ITEM_MORE){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_map_list_more,parent,false)
            return object : RecyclerView.ViewHolder(view){}
        }
        val binding: ItemMapContentLayoutBinding = DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.item_map_content_layout, parent, false
        )
        binding.lifecycleOwner = activity
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        val count = dataList?.size?:0
        if(count >0){
            return count + 1
        }
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Skips the footer, which has no data to bind.
        if(position < itemCount -1){
            val item = dataList?.get(position)?:return
            (holder as? ViewHolder)?.bindView(item)
        }

    }


}
