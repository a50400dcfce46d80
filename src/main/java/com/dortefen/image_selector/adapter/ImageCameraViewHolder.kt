/*
 * Makes the whole camera entry row clickable and forwards each tap to the listener given at
 * construction; if that listener is null, a tap does nothing.
 */
package com.dortefen.image_selector.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 相机添加的view holder
 */
class ImageCameraViewHolder(itemView: View, onAddClickListener: OnAddByCameraListener?) :
    RecyclerView.ViewHolder(itemView) {
    init {
        itemView.setOnClickListener {
            onAddClickListener?.onAddClicked()
        }
    }
}
