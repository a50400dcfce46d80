/*
 * Data binding adapter: any ImageView with an imgUrl attribute gets that URL loaded as a circular
 * image through ImageUtils.
 */
package com.dortefen.commercial.map.adapter

import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.dortefen.house.commonlib.util.ImageUtils

object ImageViewAttrAdapter {

    @BindingAdapter(value = ["imgUrl"], requireAll = true)
    @JvmStatic
    fun loadImage(imageView: ImageView, imgUrl: String?) {
        ImageUtils.loadCircleImage(imageView, imgUrl)
    }

}
