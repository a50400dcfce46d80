/*
 * Binds one broker row: it sets the binding's item, loads the avatar as a circle with a default
 * placeholder, and styles the tag label from the item's colour strings when a tag is present.
 */
package com.dortefen.commercial.map.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.commercial.map.R
import com.dortefen.commercial.map.databinding.ItemMapContentLayoutBinding
import com.dortefen.commercial.map.model.BrokersPointBean
import com.dortefen.house.commonlib.util.ImageUtils

class ViewHolder(private val viewBinding: ItemMapContentLayoutBinding) :
    RecyclerView.ViewHolder(viewBinding.root) {
    fun bindView(item: BrokersPointBean) {
        viewBinding.item = item
        ImageUtils.loadCircleImage(
            viewBinding.ivAvatarBroker,
            item.avatarUrl,
            R.drawable.ic_default_avatar
        )
        setBrokerTag(item)
    }

    private fun setBrokerTag(item: BrokersPointBean) {
        val tag = item.tag ?: return
        val drawable = GradientDrawable()
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws on anything it
        // cannot parse.
        drawable.setColor(Color.parseColor(tag.bgColor))
        // The border is 1 pixel wide, because setStroke takes pixels rather than dp.
        drawable.setStroke(1, Color.parseColor(tag.borderColor))
        viewBinding.tvBrokerTag.setTextColor(Color.parseColor(tag.textColor))
        viewBinding.tvBrokerTag.background = drawable
    }
}
