/*
 * Shows local photos in a three-column grid, lets the user tick up to a limit, and returns the
 * ticked paths to the host activity. Images load through PhotoCollectionHelper one page at a time:
 * loadAlbumsByPage subscribes, and addImageData appends the page and requests the next one while
 * pages stay full. mImageList keeps a camera tile at index 0 followed by the loaded images, and
 * the adapter is given that list. The ticked paths are kept in selectImageList, which the adapter,
 * preview and camera screens receive. handleSelectPicsResult sends them back under
 * EXTRA_IMAGE_LIST and finishes the activity. Results from the folder picker, camera and preview
 * screens come back through onActivityResult, which routes them by the companion's request codes.
 */
package com.dortefen.image_selector

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.house.commonlib.util.PermissionManager
import com.dortefen.house.commonlib.util.ToastUtils
import com.dortefen.image_selector.adapter.AlbumImageItemAdapter
import com.dortefen.image_selector.adapter.HouseImageItemSelectListener
import com.dortefen.image_selector.adapter.ImageAddClickListener
import com.dortefen.image_selector.adapter.OnAddByCameraListener
import com.dortefen.image_selector.albums.PublishChangeAlbumActivity
import com.dortefen.image_selector.camera.PublishCameraActivity
import com.dortefen.image_selector.model.HousePicFlowData
import com.dortefen.image_selector.model.HousePicFolderItem
import com.dortefen.image_selector.model.HousePicItem
import com.dortefen.image_selector.preview.BigPicPreviewActivity
import com.dortefen.image_selector.utils.AlbumUtils
import com.dortefen.rx.utils.RxWubaSubsriber
import com.dortefen.wmda.autobury.WmdaAgent
import rx.Subscriber
import rx.Subscription

class CameraAlbumFragment : Fragment() {

    /**
     * Rows of the grid, read by adapter position through mImageList[position]. After
     * resetImageList, index 0 is the camera tile.
     */
    private val mImageList = ArrayList<HousePicItem>()
    var mGridLayoutManager: GridLayoutManager? = null
    var albumImageItemAdapter: AlbumImageItemAdapter? = null

    /**
     * Ticked paths in the order they were ticked. checkedIndex is taken from this list's size, and
     * the list is handed to the adapter when the adapter is built.
     */
    private var selectImageList: ArrayList<String> = ArrayList()
    /**
     * Folder currently shown. It can become null when the picker's result lacks "extra_fold_name",
     * and initLoadImage then loads nothing.
     */
    private var mCurFolderName: String? = "所有照片"
    /**
     * Selection limit for this screen. onViewCreated reduces it by startIndex.
     */
    private var maxCount: Int = MAX_COUNT
    private val PERMISSION_REQUEST = 2002

    private var mConfirmBtn: TextView? = null
    private var mContentRv: RecyclerView? = null
    private var mBackIv: ImageView? = null
    private var mTitleTv: TextView? = null
    private var mTitleRightTv: TextView? = null

    // ---------------------------- data

    private var mCurPageIndex = 0
    /**
     * Set to true when the user switches album, so pages from the earlier paged load are dropped
     * in addImageData. initLoadImage sets it back to false.
     */
    private var mInterrupted = false
    /**
     * Subscription of the page load currently running. Each page replaces it.
     */
    private var mAlbumSubscription: Subscription? = null

    /**
     * 改变影集页面时 需要做数量平移
     */
    private var startIndex = START_INDEX

    override fun onCreate(savedInstanceState: Bundle?) {
        WmdaAgent.onSupportFragmentCreated(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this)
        // Cancels a pending page so addImageData is not called after the fragment is gone.
        mAlbumSubscription?.unsubscribe()
        mAlbumSubscription = null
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

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)

    }

    /**
     * Views must be bound before initViews, because it sets the layout manager and adapter on
     * mContentRv.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.layout_album_fragment, container, false)
        mConfirmBtn = rootView.findViewById(R.id.tv_select_comfirm)
        mContentRv = rootView.findViewById(R.id.gv_image_select)
        mBackIv = rootView.findViewById(R.id.iv_image_back)
        mTitleTv = rootView.findViewById(R.id.tv_image_title)
        mTitleRightTv = rootView.findViewById(R.id.tv_image_right)

        initViews()

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Example: with extras start 3 and max 9, maxCount becomes 6. With no extras or no
        // activity it is 15 - 0 = 15.
        startIndex = activity?.intent?.getIntExtra("extra_start_index", START_INDEX) ?: START_INDEX
        maxCount = activity?.intent?.getIntExtra("extra_max_count", MAX_COUNT) ?: MAX_COUNT
        maxCount -= startIndex
        initData()
    }

    private fun initData() {
        mCurFolderName = "所有照片"
        initLoadImage()
    }

    /**
     * Restarts loading from page 0 with only the camera tile in the list. Because mCurPageIndex is
     * 0, onStart shows loading.
     */
    private fun initLoadImage() {
        resetImageList()
        albumImageItemAdapter?.clearData()
        mCurPageIndex = 0
        mInterrupted = false
        // Cancels the previous load so it cannot append old pages into the list that was just
        // reset.
        if (mAlbumSubscription != null && mAlbumSubscription?.isUnsubscribed == false) {
            mAlbumSubscription?.unsubscribe()
        }
        mAlbumSubscription = null

        mCurFolderName?.let { loadAlbumsByPage(it) }
    }

    /**
     * Builds the grid and its adapter and wires every click handler. It is called from
     * onCreateView, before onViewCreated starts loading, because addImageData dereferences the
     * adapter with !!.
     */
    private fun initViews() {
        mGridLayoutManager = GridLayoutManager(context, 3)
        mContentRv?.layoutManager = mGridLayoutManager

        var adapter: AlbumImageItemAdapter? = null
        context?.let {
            albumImageItemAdapter = AlbumImageItemAdapter(it, selectImageList)
            adapter = albumImageItemAdapter?.also { albumAdapter ->
                albumAdapter.selectListener = HouseImageItemSelectListener {
                    val housePicItem = mImageList[it]
                    BigPicPreviewActivity.startActivityForResult(
                        this@CameraAlbumFragment,
                        mCurFolderName,
                        ArrayList(selectImageList),
                        housePicItem.path,
                        HousePicFlowData().apply {
                            this.maxImageSize = maxCount
                        },
                        true,
                        false
                    )
                }
            }
        }
        adapter?.apply {
            onAddByCameraListener = OnAddByCameraListener {
                checkCameraPermission()
            }
        }

        // Toggles a tile by flipping checked first and undoing the flip when the limit is hit.
        // Example: with maxCount 6 and 6 ticked, a 7th tap resets checked, shows a toast and
        // returns before the confirm button changes.
        adapter?.imageAddClickListener = ImageAddClickListener {
            val item = mImageList[it]
            item.checked = !item.checked
            if (item.checked) {
                if (selectImageList.size >= maxCount) {
                    item.checked = false
                    ToastUtils.showToast(activity, getString(R.string.select_max, maxCount))
                    return@ImageAddClickListener
                }
                selectImageList.add(item.path)
                // Gives a 1-based order number. Ticking a third image with 2 already ticked gives
                // checkedIndex 3.
                item.checkedIndex = selectImageList.size
                adapter?.notifyItemChanged(it)
            } else {
                selectImageList.remove(item.path)
                // Refreshes the whole grid on untick rather than a single item, so every visible
                // tile is redrawn.
                adapter?.notifyDataSetChanged()
            }
            setConfirmStatusByNum(selectImageList.size)
        }

        // Assumes onCreateView found the RecyclerView; otherwise this throws.
        mContentRv!!.adapter = adapter
        mContentRv!!.addItemDecoration(GridItemDecoration(context))

        mConfirmBtn?.setOnClickListener {
            handleSelectPicsResult()
        }

        // Opens the folder picker. Its choice arrives under Album_CHANGE_REQUEST_CODE.
        mTitleRightTv?.setOnClickListener {
            val activity = activity
            activity?.let {
                val intent = Intent()
                intent.setClass(it, PublishChangeAlbumActivity::class.java)
                startActivityForResult(intent, Album_CHANGE_REQUEST_CODE)
            }
        }

        mBackIv?.setOnClickListener {
            activity?.finish()
        }
    }

    /**
     * Launches the camera screen with the remaining limit and the current selection. The selection
     * goes under "extra_camera_album_path", the same key read back for result 38.
     */
    private fun jumpCamera() {
        val intent = Intent(activity, PublishCameraActivity::class.java)
        val data = HousePicFlowData()
        data.setMaxImageSize(maxCount)
        AlbumUtils.wrapPicFlowData(intent, data)
        intent.putExtra(
            "extra_camera_album_path",
            selectImageList
        )
        startActivityForResult(
            intent,
            CAMERA_REQUEST_CODE
        )
        activity?.overridePendingTransition(R.anim.slide_in_bottom, 0)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The camera opens only from the grant callback. If the permission is refused, only a toast is
     * shown.
     */
    private fun checkCameraPermission() {
        PermissionManager.requestPermissions(requireActivity(),
                mutableListOf(Manifest.permission.CAMERA),
                mutableListOf("相机权限使用说明"),
                mutableListOf("我们需要您的相机权限,将用于拍照、视频录制、视频通话、内容发布"),
                {
                    jumpCamera()
                },
                {
                    ToastUtils.showToast(activity, "获取权限失败")
                })
    }

    /**
     * Returns a new list holding the same paths, so the result intent does not hold
     * selectImageList itself.
     */
    private fun getAllLocalPaths(): ArrayList<String> {
        val allPaths = ArrayList<String>()
        for (file in selectImageList) {
            allPaths.add(file)
        }
        return allPaths
    }

    /**
     * 设置确认按钮
     * @param num
     */
    private fun setConfirmStatusByNum(num: Int) {
        mConfirmBtn?.let {
            it.isEnabled = num != 0
        }
        mConfirmBtn?.let {
            val sb = StringBuilder()
            sb.append("确定")
            if (num > 0) {
                sb.append("(")
                sb.append(num)
                sb.append(")")
            }
            it.text = sb.toString()
        }
    }

    /**
     * Requests page mCurPageIndex of the folder. Each matching folder item emitted is passed to
     * addImageData, which may call back here for the next page.
     */
    private fun loadAlbumsByPage(foldName: String) {
        mAlbumSubscription = PhotoCollectionHelper.loadAlbumsByPage(foldName, mCurPageIndex)
            .subscribe(object : RxWubaSubsriber<HousePicFolderItem?>() {
                override fun onStart() {
                    if (mCurPageIndex == 0) {
                        showLoading(true)
                    }
                }

                override fun onNext(folderItem: HousePicFolderItem?) {
                    folderItem?.let { addImageData(it, foldName) }
                }
            })
    }

    /**
     * Wraps each path as an image row with fromType 2, appends it, and hands the whole list back
     * to the adapter. Example: pages of 200, 200 and 37 paths use page indices 0, 1 and 2, which
     * gives 437 images after the camera tile.
     */
    private fun addImageData(folderItem: HousePicFolderItem, foldName: String) {
        if (mCurPageIndex == 0) {
            showLoading(false)
        }
        // When interrupted, the page is discarded and no next page is requested, which ends the
        // old chain.
        if (!mInterrupted) {
            for (i in folderItem.imagePathList.indices) {
                val housePicItem = HousePicItem(HousePicItem.ITEM_TYPE_IMG)
                housePicItem.path = folderItem.imagePathList[i]
                housePicItem.fromType = 2

                mImageList.add(housePicItem)
            }

            albumImageItemAdapter!!.housePicItems = mImageList
            // a full page means more images may follow
            if (folderItem.imagePathList.size >= 200) {
                mCurPageIndex++
                loadAlbumsByPage(foldName)
            }
        }
    }

    /**
     * Routes each returning screen by request code. Each branch replaces list or selection state
     * and then refreshes the adapter or finishes the activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            Album_CHANGE_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    resetImageList()
                    albumImageItemAdapter?.clearData()
                    showLoading(true)
                    mCurFolderName = data.getStringExtra("extra_fold_name")
                    // Stops the paged load that may still be running for the previous folder. In
                    // the branch that calls initLoadImage the flag is cleared again.
                    mInterrupted = true

                    // Example: a selected-folder count of 600, or the all-photos name, triggers a
                    // full paged reload of that folder. A count of 20 loads the listed directories
                    // in one stream instead. If "extra_selected_dirs_path" is missing, the grid
                    // keeps only the camera tile.
                    if (data.getIntExtra("extra_selected_folder_count", 0) > 500 ||
                            "所有照片" == mCurFolderName) {
                        initLoadImage()
                    } else {
                        data.getStringArrayListExtra("extra_selected_dirs_path")?.let { dirs ->
                            PhotoCollectionHelper
                                .loadAlbumsByDirs(*dirs.toTypedArray())
                                .subscribe(object : Subscriber<List<String>?>() {
                                    override fun onCompleted() {
                                        showLoading(false)
                                    }

                                    override fun onError(e: Throwable) {
                                        showLoading(false)
                                    }

                                    override fun onNext(pictureFiles: List<String>?) {
                                        for (s in pictureFiles!!.indices) {
                                            val housePicItem = HousePicItem(HousePicItem.ITEM_TYPE_IMG)
                                            housePicItem.path = pictureFiles[s]
                                            housePicItem.fromType = 2
                                            mImageList.add(housePicItem)
                                        }
                                        albumImageItemAdapter?.housePicItems = mImageList
                                    }
                                })
                        }
                    }
                }
            }
            // Result codes 38 and 37 from the camera screen are handled separately. Any other code
            // leaves everything unchanged.
            CAMERA_REQUEST_CODE -> {
                when (resultCode) {
                    38 -> {
                        if (data == null) {
                            ToastUtils.showToast(activity, R.string.assistant_toast_add_fail)
                            return
                        }
                        // Replaces the selection with the list the camera screen returned, then
                        // finishes with it straight away.
                        selectImageList = data.getStringArrayListExtra("extra_camera_album_path") as ArrayList<String>
                        handleSelectPicsResult()
                    }
                    37 -> {
                        val newAddList: List<String>? = data!!.getStringArrayListExtra("album_new_added_camera_list")
                        // New shots are added only when the all-photos or camera folder is
                        // showing. Inserting them at index 1 keeps the camera tile first and puts
                        // the newest shots right after it.
                        if (newAddList != null && !newAddList.isEmpty() && ("所有照片" == mCurFolderName || PhotoCollectionHelper.CAMERA == mCurFolderName)) {
                            val cameraList: ArrayList<HousePicItem> = ArrayList()
                            for (path in newAddList) {
                                cameraList.add(HousePicItem(path, 1))
                            }
                            mImageList.addAll(1, cameraList)
                            if (albumImageItemAdapter == null) {
                                return
                            }
                            albumImageItemAdapter?.housePicItems = mImageList
                        }
                    }
                }
            }
            // Copies the preview's selection into the existing list in place, so the same list
            // object is kept. Result code 10 finishes the screen with that selection. Any other
            // code only pushes the selection to the adapter.
            PREVIEW_REQUEST_CODE -> {
                if (data != null) {
                    val list: List<String>? = data.getStringArrayListExtra("key_select_list")
                    if (list == null) {
                        return
                    }

                    selectImageList.clear()
                    selectImageList.addAll(list)
                    if(resultCode == 10){
                        handleSelectPicsResult()
                    }else{
                        if (albumImageItemAdapter == null) {
                            return
                        }
                        albumImageItemAdapter?.selectedItems = selectImageList
                    }
                }
            }
        }
    }

    /**
     * Sends the ticked paths to the host as RESULT_OK under EXTRA_IMAGE_LIST and closes the
     * activity.
     */
    private fun handleSelectPicsResult() {
        val data = Intent()
        data.putStringArrayListExtra(EXTRA_IMAGE_LIST, getAllLocalPaths())
        activity?.setResult(Activity.RESULT_OK, data)
        activity?.finish()
    }

    /**
     * Keeps the camera tile at index 0, which is why new camera shots are inserted at index 1.
     */
    private fun resetImageList() {
        mImageList.clear()
        val housePicItem = HousePicItem(HousePicItem.ITEM_TYPE_CAMERA)
        housePicItem.fromType = 1
        mImageList.add(0, housePicItem)
    }

    private fun showLoading(isShow: Boolean) {}

    companion object {
        /**
         * The request codes differ so onActivityResult can tell the three returning screens apart.
         */
        const val CAMERA_REQUEST_CODE = 10002
        const val PREVIEW_REQUEST_CODE = 10003

        private const val MAX_COUNT = 15
        private const val START_INDEX = 0
        const val Album_CHANGE_REQUEST_CODE = 10001

        const val EXTRA_IMAGE_LIST = "extra_image_list"

        private val TAG: String = CameraAlbumFragment::class.java.simpleName
        /**
         * The arguments bundle stays empty. Start index and limit are read from the host
         * activity's intent in onViewCreated.
         */
        @JvmStatic
        fun newInstance(): CameraAlbumFragment {
            return CameraAlbumFragment().apply {
                arguments = Bundle().apply {

                }
            }
        }
    }
}
