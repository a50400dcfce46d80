/*
 * Feeds a ViewPager one zoomable PhotoView per entry of imagePaths. Pages are built on demand and
 * removed when the pager drops them, and each view is its own page key. Tapping any page finishes
 * the hosting activity when the context is an Activity.
 */
package com.dortefen.commercial.previewLib.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import uk.co.senab.photoview.PhotoView
import com.dortefen.house.commonlib.util.ImageUtils

class ImagePreviewAdapter : PagerAdapter() {

    var imagePaths : List<String>? = null
        set(value) {
            field = value
            // Replacing the list makes the pager re-read getCount and rebuild its pages.
            notifyDataSetChanged()
        }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = PhotoView(container.context).apply {
            setOnClickListener {
                (container.context as? Activity)?.finish()
            }
        }

        // The holder is kept as the view's tag, and loading of the image starts as soon as the
        // page is created.
        imageView.tag = ViewHolder().apply {
            initView(container, imageView)
            setData(imagePaths?.get(position))
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (`object` as? View)?.let {
            container.removeView(it)
        }
    }

    /**
     * The key returned by instantiateItem is the view itself, so a plain equality check identifies
     * the page.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun getCount(): Int = imagePaths?.size ?: 0 

    class ViewHolder{
        var position = 0
        var imageView : PhotoView? = null

        fun initView(container: ViewGroup, v : PhotoView) {
            imageView = v
        }
        
        fun setData(imagePath : String?) {
            ImageUtils.loadImage(imageView, imagePath, 0, false) 
        }
    } 
}
