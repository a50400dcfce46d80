/*
 * Lets the user pick a single video from the device's paged video list, or record a new one, and
 * returns the choice to the host activity. After the view is created, scanVideo fills mVideoList
 * and the adapter page by page, putting a camera entry at position 0 of the first page. Taps
 * toggle isChecked, but selectVideoList never holds more than one item, and the confirm button is
 * enabled only while it holds one. Confirming puts the video path and a cover image path in the
 * result intent. A finished recording is passed straight through as the activity result.
 */
package com.dortefen.image_selector

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.house.commonlib.util.FileUtils
import com.dortefen.house.commonlib.util.PermissionManager
import com.dortefen.house.commonlib.util.ToastUtils
import com.dortefen.image_selector.adapter.AlbumVideoItemAdapter
import com.dortefen.image_selector.adapter.HouseImageItemSelectListener
import com.dortefen.image_selector.adapter.OnAddByCameraListener
import com.dortefen.image_selector.camera.CommercialRecordActivity
import com.dortefen.image_selector.model.HouseVideoItem
import com.dortefen.image_selector.utils.VideoCoverUtil
import com.dortefen.wmda.autobury.WmdaAgent
import java.io.File
import rx.Subscriber
import rx.Subscription

class VideoAlbumFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(): VideoAlbumFragment {
            val fragment = VideoAlbumFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * Keys under which the confirm button puts the selected video's path and cover path in the
         * result intent.
         */
        const val EXTRA_VIDEO_PATH = "extra_video_path"
        const val EXTRA_VIDEO_COVER = "extra_video_cover"
        /**
         * Request code for the recorder screen; onActivityResult handles only results carrying it.
         */
        const val REQUEST_RECORD_CODE = 10003
    }

    private lateinit var mContentView: View

    private val mBackIv: ImageView by lazy { mContentView.findViewById(R.id.iv_image_back) }

    private val mConfirmBtn: TextView by lazy { mContentView.findViewById(R.id.tv_select_comfirm) }

    private val mContentRv: RecyclerView by lazy { mContentView.findViewById(R.id.gv_image_select) }

    private val mTitleTv: TextView by lazy { mContentView.findViewById(R.id.tv_image_title) }

    private val mTitleRightTv: TextView by lazy { mContentView.findViewById(R.id.tv_image_right) }

    /**
     * Built on first access and shares the selectVideoList reference, so additions made here are
     * seen by the adapter.
     */
    private val mAdapter: AlbumVideoItemAdapter by lazy { activity?.let { AlbumVideoItemAdapter(it, selectVideoList) }!! }

    /**
     * Mirrors the adapter's data, including the camera entry at index 0, so a clicked adapter
     * position can index it directly.
     */
    private val mVideoList: MutableList<HouseVideoItem> = ArrayList()

    private var selectVideoList: MutableList<HouseVideoItem> = ArrayList()

    /**
     * Page number passed to the loader; 0 means the first page, which resets the list and shows
     * the camera entry.
     */
    private var mCurPageVideoIndex = 0
    private var mInterrupted = false
    /**
     * The current page load; while it is still subscribed, scanVideo will not start another.
     */
    private var mVideoSubscription: Subscription? = null
    var mGridLayoutManager: GridLayoutManager? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mContentView = inflater.inflate(R.layout.layout_album_fragment, container, false)
        mTitleTv?.setText(R.string.video_album_title)
        mBackIv?.setOnClickListener {
            activity?.finish()
        }
        initViews()
        return mContentView
    }

    private fun initViews() {
        // All views are resolved lazily from mContentView, so this must run after inflation in
        // onCreateView.
        mContentRv?.apply {
            mGridLayoutManager = GridLayoutManager(this@VideoAlbumFragment.context, 3)
            layoutManager = mGridLayoutManager
            addItemDecoration(GridItemDecoration(this@VideoAlbumFragment.context))
            adapter = mAdapter
        }
        // Keeps at most one selection. With nothing selected, tapping position 3 checks it, adds
        // it and enables confirm. A later tap on position 5 flips it to checked, finds one item
        // already selected, unchecks it again, shows the limit toast and returns before the button
        // state changes.
        mAdapter.selectListener = HouseImageItemSelectListener {
            val item = mVideoList[it]
            item.isChecked = !item.isChecked
            if (item.isChecked) {
                if (selectVideoList.size >= 1) {
                    item.isChecked = false
                    ToastUtils.showToast(activity, getString(R.string.video_select_max, 1))
                    return@HouseImageItemSelectListener
                } else {
                    selectVideoList.add(item)
                    mAdapter.notifyItemChanged(it)
                }
            } else {
                // Unchecking can only apply to the single selected item, so the whole list is
                // cleared and every row is redrawn.
                selectVideoList.clear()
                mAdapter.notifyDataSetChanged()
            }
            setConfirmStatusByNum(selectVideoList.size)
        }
        mAdapter.onAddByCameraListener = OnAddByCameraListener {
            // The recorder opens only when both camera and microphone are granted; the strings are
            // the explanation titles and texts shown for each permission, and the last lambda
            // handles a refusal.
            PermissionManager.requestPermissions(
                requireActivity(),
                mutableListOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                mutableListOf("相机权限使用说明", "麦克风权限使用说明"),
                mutableListOf("我们需要您的相机权限,将用于拍照、视频录制、视频通话、内容发布", "我们需要您的麦克风权限,将用于音视频通话、音视频录制、内容发布"),
                {
                    activity?.let {
                        startActivityForResult(
                            Intent().apply {
                                setClass(it, CommercialRecordActivity::class.java)
                            },
                            REQUEST_RECORD_CODE
                        )
                    }
                },
                {
                    ToastUtils.showToast(activity, "获取权限失败")
                }
            )
        }

        mTitleRightTv.visibility = View.GONE

        mConfirmBtn.setOnClickListener {
            val intent = Intent()
            // With nothing selected the intent still goes back as RESULT_OK but carries no extras.
            if (selectVideoList.size > 0) {
                intent.putExtra(EXTRA_VIDEO_PATH, selectVideoList[0].path)
                intent.putExtra(EXTRA_VIDEO_COVER, getVideoCoverPath(selectVideoList[0]))
            }
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    /**
     * Returns the path of a JPEG cover for the video, grabbed from its frame at time 1 and saved
     * under commercial/video_editor as the item's title plus .jpg.
     */
    private fun getVideoCoverPath(viewItem: HouseVideoItem): String {
        val xMediaMetadataRetriever = MediaMetadataRetriever()
        xMediaMetadataRetriever.setDataSource(viewItem.path)
        var width: Int = Integer.valueOf(
            xMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        )
        var height: Int = Integer.valueOf(
            xMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        )
        val degree: Int = Integer.valueOf(
            xMediaMetadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
            )
        )
        xMediaMetadataRetriever.release()
        // Only the rotation affects the frame size: the measured width and height are overwritten,
        // 90 or 270 degrees giving a 432x768 portrait frame and any other value 768x432.
        if (degree == 90 || degree == 270) {
            width = 432
            height = 768
        } else {
            width = 768
            height = 432
        }
        val bitmap: Bitmap = VideoCoverUtil.getFrameAtTime(viewItem.path, 1, width, height)
        val coverPath: String
        val newFrame = File(FileUtils.getFileDir(activity, "commercial/video_editor"), "${viewItem.title}.jpg")
        // A file with that name that already exists is returned as is, without writing the new
        // bitmap.
        if (!newFrame.exists()) {
            coverPath = FileUtils.saveImage(newFrame.absolutePath, bitmap)
        } else {
            coverPath = newFrame.absolutePath
        }
        return coverPath
    }

    private fun setConfirmStatusByNum(num: Int) {
        // Called after each selection change, so confirm is enabled exactly while one video is
        // selected.
        mConfirmBtn?.isEnabled = num != 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Starts loading from the page index held in mCurPageVideoIndex, which is 0 on first
        // creation.
        scanVideo()
    }

    private fun scanVideo() {
        // A fresh scan from page 0 drops any earlier items so the list is rebuilt from scratch.
        if (mCurPageVideoIndex == 0) {
            mVideoList.clear()
        }
        // Skips the call while a load is still running or once mInterrupted is set, so two loads
        // never feed the lists at once.
        if (mVideoSubscription != null && !mVideoSubscription!!.isUnsubscribed
            || mInterrupted
        ) {
            return
        }
        // Pages are delivered to onNext; each full page triggers the next load from inside that
        // callback.
        mVideoSubscription = PhotoCollectionHelper.loadAlbumsVideoByPage(mCurPageVideoIndex)
            .subscribe(object :
                Subscriber<List<HouseVideoItem>>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    showLoading(false)
                }

                override fun onNext(houseVideoItems: List<HouseVideoItem>) {
                    if (mCurPageVideoIndex == 0) {
                        showLoading(false)
                    }
                    if (mInterrupted) return
                    // Only the first page replaces the adapter data and gets a camera entry made
                    // with HouseVideoItem(1) at index 0; later pages are appended.
                    if (mCurPageVideoIndex == 0) {
                        //首位插入拍摄入口
                        val videoItem = HouseVideoItem(1)
                        (houseVideoItems as MutableList<HouseVideoItem>).add(0, videoItem)
                        mAdapter.mDataList = houseVideoItems
                    } else {
                        mAdapter.addVideoList(houseVideoItems as MutableList<HouseVideoItem>)
                    }
                    // Runs after the camera entry is inserted, keeping mVideoList positions
                    // aligned with adapter positions.
                    mVideoList.addAll(houseVideoItems)
                    //本页已满时继续扫描下一页
                    if (houseVideoItems.size >= 200) {
                        // A page of 200 or more items is taken to mean more may follow; the
                        // current subscription is ended first so the guard in scanVideo lets the
                        // next page load.
                        mVideoSubscription?.unsubscribe()
                        mCurPageVideoIndex++
                        scanVideo()
                    }
                }

                override fun onStart() {
                    if (mCurPageVideoIndex == 0) {
                        showLoading(true)
                    }
                }
            })
    }

    private fun showLoading(isShow: Boolean) {

    }

    //录制视频返回后，回传结果并关闭页面
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful recording skips selection: the recorder's own result intent is handed back
        // unchanged and the screen closes.
        if (requestCode == REQUEST_RECORD_CODE && resultCode == Activity.RESULT_OK && data != null) {
            activity?.setResult(Activity.RESULT_OK, data)
            activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle callback reports to WmdaAgent before calling the superclass method.
        WmdaAgent.onSupportFragmentCreated(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this)
        // Ends any page load still running so its callbacks cannot touch the adapter or lists
        // after destruction.
        mVideoSubscription?.unsubscribe()
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        WmdaAgent.onSupportFragmentPaused(this)
        super.onPause()
    }

    override fun onResume() {
        WmdaAgent.onSupportFragmentResumed(this)
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
