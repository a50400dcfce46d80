/*
 * Shows a full-screen gallery of images whose URLs and starting index come from a JSON string
 * extra, and lets the user save the page currently shown. getIntentData fills imagePaths before
 * the ImagePreviewAdapter is built, so the pager opens with all pages. Saving runs as a chain:
 * click, then a storage permission request, then ImageUtilsOld.rxSaveImage on the current page's
 * URL, then a toast on the main thread. The close button finishes the activity, and tapping a page
 * does the same through the adapter.
 */
package com.dortefen.commercial.previewLib.activity

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.tbruyelle.rxpermissions3.RxPermissions
import com.dortefen.commercial.previewLib.R
import com.dortefen.commercial.previewLib.adapter.ImagePreviewAdapter
import com.dortefen.commercial.previewLib.util.ImageUtilsOld
import com.dortefen.house.base.mvp.BaseSimpleActivity
import com.dortefen.house.commonlib.util.ToastUtils
import com.dortefen.rx.utils.RxWubaSubsriber
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers

class CommercialImageActivity: BaseSimpleActivity() {

    private val previewVp: ViewPager by lazy { findViewById<ViewPager>(R.id.vp_image_preview) }
    private val downloadIv: ImageView by lazy { findViewById<ImageView>(R.id.iv_image_preview_save) }
    private val closeIv: ImageView by lazy { findViewById<ImageView>(R.id.iv_image_preview_back) }
    private var adapter : ImagePreviewAdapter? = null
    private val imageUtils : ImageUtilsOld by lazy { ImageUtilsOld() }
    /**
     * Starts empty. getIntentData appends to this same list object, and the adapter is then given
     * this reference.
     */
    private var imagePaths: MutableList<String>? = mutableListOf()
    /**
     * Page to open first, taken from "currentIndex". It stays 0 when that key or the whole extra
     * is absent.
     */
    private var currentPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_commercial_image_preview)
        getIntentData()
        previewVp.apply {
            // Setting imagePaths on the adapter triggers notifyDataSetChanged. The adapter is also
            // kept in the field.
            adapter = ImagePreviewAdapter().apply { imagePaths = this@CommercialImageActivity.imagePaths}.also { this@CommercialImageActivity.adapter = it }

            // This runs after the adapter is set so the pager has pages. ViewPager clamps an index
            // outside 0..count-1 into that range.
            currentItem = currentPosition
        }
        downloadIv.setOnClickListener { 
            // Nothing happens for an empty list, so the indexing below always has an element to
            // read.
            imagePaths?.takeIf { it.isNotEmpty() }?.let { paths ->
                RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe{ isGrant ->
                    if (isGrant) {
                        // Reads the pager's current item when permission is granted, not
                        // currentPosition, so the page the user swiped to is the one saved.
                        imageUtils.rxSaveImage(this, Uri.parse(paths[previewVp.currentItem]))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : RxWubaSubsriber<String>(){
                                override fun onNext(imagePath: String) {
                                    ToastUtils.showToast(this@CommercialImageActivity, "保存成功")
                                } 
                            })
                    } else {
                        ToastUtils.showToast(this, "保存失败，请开启存储权限")
                    }
                }
            }
        }
        closeIv.setOnClickListener { finish() }
    }

    private fun getIntentData() {
        // Expects a JSON object holding "currentIndex" and an "imgUrlList" array. A string that is
        // not valid JSON makes the JSONObject constructor throw JSONException, which is not caught
        // here.
        intent?.getStringExtra("protocol")?.let { 
            JSONObject(it).apply { 
                currentPosition = optInt("currentIndex")
                imagePaths = imagePaths ?: mutableListOf()
                val jsonArray = optJSONArray("imgUrlList")
                jsonArray?.length()?.let { index ->
                    for (i in 0 until index) {
                        // Entries are appended in array order. optString turns a non-string value
                        // into its string form and gives an empty string for null.
                        imagePaths?.add(jsonArray.optString(i))
                    }
                }
            }
        }
    }
}
