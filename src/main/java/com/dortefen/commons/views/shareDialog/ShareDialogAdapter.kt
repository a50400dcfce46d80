/*
 * Inflates item_share_dialog through data binding for each ShareItemBean and reports a tap as that
 * item's position to clickListener. Assigning dataList redraws the whole list at once, and a null
 * list shows no items.
 */
package com.dortefen.commons.views.shareDialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.commons.views.btmdialog.BottomDialogClickListener
import com.dortefen.house.commonlib.BR
import com.dortefen.house.commonlib.R
import com.dortefen.house.commonlib.databinding.ItemShareDialogBinding

class ShareDialogAdapter(val context: Context) : RecyclerView.Adapter<ShareDialogAdapter.ViewHolder>() {

    var clickListener: BottomDialogClickListener? = null
    var dataList: List<ShareItemBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            DataBindingUtil.inflate<ItemShareDialogBinding>(
                LayoutInflater.from(context),
                R.layout.item_share_dialog,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Returns without binding when dataList is null, which cannot happen in practice because
        // getItemCount is then zero.
        val item = dataList?.get(position) ?: return
        holder.bindView(item,position,clickListener)
    }

    override fun getItemCount(): Int = dataList?.size ?: 0

    class ViewHolder(private val viewBinding: ViewDataBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {


        /**
         * Binds the item to the layout's item variable. The click listener keeps the position
         * given at bind time and passes that number to onItemClick.
         */
        fun bindView(itemBean: ShareItemBean, position: Int,clickListener: BottomDialogClickListener?) {
            viewBinding.setVariable(BR.item,itemBean)
            viewBinding.root.setOnClickListener{
                clickListener?.onItemClick(position)
            }

        }

    }

}
