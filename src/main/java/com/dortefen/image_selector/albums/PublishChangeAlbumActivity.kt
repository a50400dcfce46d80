/*
 * Lists the device's album folders and returns the tapped folder to the calling screen. setupViews
 * attaches the adapter and then starts loading the folders on the IO scheduler, with results
 * delivered on the main thread. A tap puts the folder name, count and parent path list into a
 * RESULT_OK intent and finishes the activity. onDestroy cancels the load so that a late result
 * does not reach this destroyed activity.
 */
package com.dortefen.image_selector.albums

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.image_selector.PhotoCollectionHelper
import com.dortefen.image_selector.R
import com.dortefen.image_selector.StatusBarUtil
import com.dortefen.image_selector.model.HousePicFolderItem
import com.dortefen.rx.utils.RxWubaSubsriber

import java.io.Serializable

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

//图片选择：切换相册目录
class PublishChangeAlbumActivity : FragmentActivity() {

    /**
     * These keys name the result intent extras, which the caller reads back after this activity
     * finishes.
     */
    companion object {
        const val EXTRA_FOLD_NAME = "extra_fold_name"

        const val EXTRA_SELECTED_FOLDER_COUNT = "extra_selected_folder_count"

        const val EXTRA_SELECTED_DIRS_PATH = "extra_selected_dirs_path"
    }

    private val mBackIv by lazy {
        findViewById<ImageView>(R.id.iv_image_back)
    }
    private val mContentRv by lazy {
        findViewById<RecyclerView>(R.id.rv_content_album_change)
    }

    var mAlbumsAdapter: ChangeAlbumsAdapter? = null

    private var mLoadSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        StatusBarUtil.fitSystemBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_albums_change)

        mBackIv.setOnClickListener { finish() }
        setupViews()
    }

    private fun setupViews() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        mContentRv.layoutManager = manager
        mAlbumsAdapter = ChangeAlbumsAdapter(this)
        // The listener is set before the adapter is attached, so every ViewHolder the adapter
        // creates receives it.
        mAlbumsAdapter?.onItemClickListener = object : ChangeAlbumsAdapter.OnItemClickListener {
            override fun onItemClick(item: HousePicFolderItem) {
                val result = Intent()
                result.putExtra(EXTRA_FOLD_NAME, item.name)
                result.putExtra(EXTRA_SELECTED_FOLDER_COUNT, item.count)
                // parentPathList is stored as a Serializable extra, so the caller reads it back
                // with getSerializableExtra.
                result.putExtra(EXTRA_SELECTED_DIRS_PATH, item.parentPathList as Serializable?)
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        }
        mContentRv.adapter = mAlbumsAdapter
        mContentRv.addItemDecoration(AlbumsItemDividerDecoration(this))

        //获取相册目录列表
        mLoadSubscription = PhotoCollectionHelper.loadAlbumFolders()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxWubaSubsriber<List<HousePicFolderItem>>() {
                override fun onNext(list: List<HousePicFolderItem>?) {
                    // Assigning mDataList goes through the adapter's setter, which refreshes all
                    // rows at once.
                    mAlbumsAdapter?.mDataList = list as MutableList<HousePicFolderItem>?
                }

                // On failure the error is only printed, and the list stays as it was (empty at
                // first).
                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                }

            })
    }

    override fun onDestroy() {
        // Unsubscribing stops a pending load from delivering to the adapter after the activity is
        // gone.
        mLoadSubscription?.unsubscribe()
        mLoadSubscription = null
        super.onDestroy()
    }

}
