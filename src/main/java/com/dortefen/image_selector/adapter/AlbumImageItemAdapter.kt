/*
 * Feeds a RecyclerView with album pictures: items whose itemType is 1 become a camera entry, and
 * every other item becomes a thumbnail with a selection badge. Assigning housePicItems copies the
 * list into the adapter's own list, hands the paths to PhotoCollectionHelper and refreshes the
 * view. During binding, selectedItems decides each picture's checked flag and badge number.
 */
package com.dortefen.image_selector.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.image_selector.PhotoCollectionHelper
import com.dortefen.image_selector.R
import com.dortefen.image_selector.model.HousePicItem

class AlbumImageItemAdapter(
    private val mContext: Context,
    selectedItems: List<String>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 设置数据列表并更新视图。
     */
    var housePicItems: MutableList<HousePicItem>? = null
        set(value) {
            // Assigning null keeps the current list and leaves PhotoCollectionHelper untouched, so
            // the backing field stays non-null once init has run.
            if (value == null) return
            if (field == null) {
                field = ArrayList()
            }
            // The copy is taken before clear() so that reassigning the adapter's own list instance
            // does not empty it before addAll reads from it.
            val items = ArrayList(value)
            field?.clear()
            field?.addAll(items)
            PhotoCollectionHelper.storeAlbumsDataList(value.map { it.path })
            notifyDataSetChanged()
        }
    var selectedItems: List<String>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var selectListener: HouseImageItemSelectListener? = null
    var onAddByCameraListener: OnAddByCameraListener? = null
    var imageAddClickListener: ImageAddClickListener? = null
    /**
     * Inside init, the bare name selectedItems is the constructor parameter, so this line routes
     * it through the property setter; the empty list set just above also goes through its setter.
     */
    init {
        this.housePicItems = ArrayList()
        this.selectedItems = selectedItems
    }

    /**
     * Clears the list in place without going through the setter, so the path list stored in
     * PhotoCollectionHelper is left unchanged.
     */
    fun clearData() {
        if (housePicItems == null) {
            housePicItems = ArrayList()
        }
        housePicItems!!.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The non-null assertion holds because the setter ignores null and init always assigns a
        // list.
        return housePicItems!!.size
    }

    /**
     * 获取对象类型
     */
    override fun getItemViewType(position: Int) = housePicItems!![position].itemType

    /**
     * 创建视图
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 类型 1 为拍照入口
        return if (viewType == 1) {
            // The camera listener is read when the holder is created, so assigning
            // onAddByCameraListener later does not reach holders that already exist.
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_camera_add_layout, parent, false)
            ImageCameraViewHolder(view, onAddByCameraListener)
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_album_display_layout, parent, false)
            ImageDisplayViewHolder(view)
        }
    }

    /**
     * 初始化视图数据
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only picture rows are bound; the camera entry has no per-position data.
        if (holder is ImageDisplayViewHolder) {
            val housePicItem = housePicItems!![position]
            // This updates the item's checked and checkedIndex fields before bindView reads them.
            getImageCheckedState(housePicItem)
            holder.bindView(housePicItem, selectListener, imageAddClickListener, position)
        }
    }

    private fun getImageCheckedState(housePicItem: HousePicItem) {
        // When selectedItems is null or empty, the flags already on the item are left as they are.
        if (selectedItems != null && selectedItems!!.isNotEmpty()) {
            if (selectedItems!!.contains(housePicItem.path)) {
                housePicItem.checked = true
                // The badge number is the 1-based position in selectedItems; for example, with
                // selectedItems ["a", "b"], item "b" gives indexOf 1 + 1 = 2.
                housePicItem.checkedIndex = selectedItems!!.indexOf(housePicItem.path)+1
            } else {
                housePicItem.checked = false
                housePicItem.checkedIndex = 0
            }
        }
    }
}
