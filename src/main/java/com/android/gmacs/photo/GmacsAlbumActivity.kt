/*
 * Lets the user pick images from local media directories and returns the chosen paths to the
 * caller. initView builds the title bar, a drop-down directory list and the grid, and initData
 * calls updateData, which resets the shared lists and starts fetchPhoto on an IO scope.
 * directoryList, dataList and selectedDataList are handed by reference to the two adapters, so
 * each change to them is followed by notifyDataSetChanged. A grid tap or Preview opens
 * GmacsAlbumBrowserActivity for a result, whose reply either ends the flow through onOk or
 * replaces the selection and raw flag. onOk passes the list through GmacsMediaProvider.retouchUrls
 * and finishes with RESULT_OK.
 */
package com.android.gmacs.photo

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.gmacs.R
import com.android.gmacs.activity.BaseActivity
import com.android.gmacs.utils.GmacsUtils
import com.android.gmacs.utils.ToastUtil
import com.android.gmacs.utils.UIKitEnvi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GmacsAlbumActivity : BaseActivity() {
    /**
     * Directories from the last scan. The same list instance backs albumListAdapter, so it is
     * cleared and refilled in place rather than reassigned.
     */
    private val directoryList = ArrayList<GmacsMediaProvider.MediaDirectory>()
    /**
     * Media of the directory shown in the grid, shared with albumAdapter and replaced whenever the
     * directory changes.
     */
    private val dataList = ArrayList<MediaDataModel>()
    /**
     * Selected media paths, shared with albumAdapter. Its size decides whether Send and Preview
     * act or only show a toast.
     */
    private val selectedDataList = ArrayList<String>()

    private var mGridView: GridView? = null
    internal var albumAdapter: GmacsAlbumAdapter? = null
    internal var albumListAdapter: AlbumListAdapter? = null

    private var mRawBtn: ImageView? = null
    /**
     * Flips the raw flag, keeping the button's Boolean tag, its icon and rawPicture in step. The
     * tag must already hold a Boolean, which initView sets, because `as Boolean` throws on a null
     * tag.
     */
    private val mRawClickListener = View.OnClickListener {
        val raw = mRawBtn?.tag as Boolean
        if (raw) {
            mRawBtn?.tag = false
            mRawBtn?.setImageResource(R.drawable.wchat_btn_radio_unselected_white)
            rawPicture = false
        } else {
            mRawBtn?.tag = true
            mRawBtn?.setImageResource(R.drawable.wchat_btn_radio_selected)
            rawPicture = true
        }
    }

    /**
     * Sent with every browser launch and with the final result. It is seeded from the caller's
     * "raw" extra and replaced by the browser's "update" reply.
     */
    private var rawPicture: Boolean = false

    private var mSendBtn: TextView? = null
    private var mPreviewBtn: TextView? = null
    /**
     * Selection limit from the "mediaMaxCount" extra, defaulting to 10, and forwarded to both the
     * adapter and the browser.
     */
    private var mMaxCount: Int = 0
    private var mAlbumListView: FrameLayout? = null
    private var mAlbumList: RecyclerView? = null

    /**
     * Runs the media scan off the main thread. It is cancelled in onDestroy so that its job ends
     * with the activity.
     */
    private var ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    private var pullDownMenuBtnText: TextView? = null
    private var pullDownMenuBtnImg: ImageView? = null

    /**
     * Rotates the arrow and slides the directory list in from the top, then shows the overlay;
     * closeAlbumList mirrors it with reverse animations. The overlay's visibility is the only
     * open/closed state, read by the title click and by onBackPressed.
     */
    private fun openAlbumList() {
        val rotateAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.wchat_rotate_180)
        val lin = LinearInterpolator()
        rotateAnim.interpolator = lin
        pullDownMenuBtnImg?.startAnimation(rotateAnim)

        val listSlideDown = AnimationUtils.loadAnimation(applicationContext, R.anim.albumlist_slide_in_from_top)
        mAlbumList?.startAnimation(listSlideDown)
        mAlbumListView?.visibility = View.VISIBLE
    }

    private fun closeAlbumList() {
        val rotateAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.wchat_rotate_180_reverse)
        val lin = LinearInterpolator()
        rotateAnim.interpolator = lin
        pullDownMenuBtnImg?.startAnimation(rotateAnim)

        val listSlideUp = AnimationUtils.loadAnimation(applicationContext, R.anim.albumlist_slide_out_to_top)
        mAlbumList?.startAnimation(listSlideUp)
        mAlbumListView?.visibility = View.GONE
    }

    override fun initView() {
        this.setBackEnabled(false)
        // Bar colours can be set only from Lollipop. Clearing systemUiVisibility on M and above
        // drops any light-status-bar flag, so icons stay light on the dark bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.parseColor("#ff363433")
            window.navigationBarColor = Color.parseColor("#ff363433")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = 0
        }
        mTitleBar.setBackgroundColor(Color.parseColor("#ff363433"))
        mTitleBar.mLeftTextView.visibility = View.VISIBLE
        mTitleBar.mLeftTextView.setTextColor(Color.WHITE)
        mTitleBar.mLeftTextView.text = getText(R.string.cancel)
        mTitleBar.setBackViewVisibility(View.GONE)
        // The cast holds only while the title bar lays this view out in a RelativeLayout. The
        // negative margin pulls the Cancel text toward the edge.
        val layoutParams = mTitleBar.mLeftTextView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(GmacsUtils.dipToPixel(-10f), 0, 0, 0)
        // Cancel finishes without setting a result, sliding out to the bottom.
        mTitleBar.mLeftTextView.setOnClickListener {
            this@GmacsAlbumActivity.overridePendingTransition(
                    0,
                    R.anim.gmacs_slide_out_to_bottom
            )
            this@GmacsAlbumActivity.finish()
        }
        mTitleBar.mCenterCustomView.visibility = View.VISIBLE
        mTitleBar.mTitleView.visibility = View.GONE
        // Inflates the album selector into the title's custom slot; the two findViewById calls
        // below depend on this happening first.
        LayoutInflater.from(this@GmacsAlbumActivity).inflate(
                R.layout.wchat_album_selector_btn,
                mTitleBar.mCenterCustomView as ViewGroup
        )
        pullDownMenuBtnText = findViewById(R.id.album_btn_text)
        pullDownMenuBtnImg = findViewById(R.id.ablum_pull_down_img)
        mTitleBar.mCenterCustomView.setOnClickListener {
            if (mAlbumListView!!.visibility == View.VISIBLE) {
                closeAlbumList()
            } else {
                openAlbumList()
            }
        }

        albumListAdapter = AlbumListAdapter(this@GmacsAlbumActivity, directoryList)
        // Switching directory copies that directory's media into dataList, records it as current
        // in GmacsMediaProvider, retitles the selector, moves the highlight and closes the list.
        // selectedDataList is kept, so selections made in other directories carry over; unlike
        // fetchPhoto, this path does not sort dataList.
        albumListAdapter!!.setOnItemClickListener { position ->
            dataList.clear()
            dataList.addAll(directoryList[position].mediaList)
            GmacsMediaProvider.setCurrentDirectory(directoryList[position])
            pullDownMenuBtnText!!.text = directoryList[position].directoryName
            albumAdapter!!.notifyDataSetChanged()
            albumListAdapter!!.setSelectedPos(position)
            albumListAdapter!!.notifyDataSetChanged()
            closeAlbumList()
        }

        mAlbumList = findViewById(R.id.rv_album_list)
        mAlbumList?.layoutManager = LinearLayoutManager(
                this@GmacsAlbumActivity,
                RecyclerView.VERTICAL,
                false
        )
        mAlbumList?.adapter = albumListAdapter
        mAlbumListView = findViewById(R.id.album_list)
        mAlbumListView?.setOnClickListener { closeAlbumList() }
        // Read before the adapter is built because the count is passed into its constructor.
        mMaxCount = intent.getIntExtra("mediaMaxCount", 10)
        albumAdapter = GmacsAlbumAdapter(
                this@GmacsAlbumActivity,
                dataList,
                selectedDataList,
                mMaxCount
        )
        // The adapter reports the new selection count so the Send and Preview buttons can be
        // restyled.
        albumAdapter?.setOnItemClickListener { count -> notifyCountInfo(count) }
        mGridView = findViewById(R.id.grid_view)
        mGridView?.adapter = albumAdapter
        // A grid tap opens the browser over the whole directory at the tapped position.
        mGridView?.setOnItemClickListener { adapterView, view, position, l ->
            startMediaBrowserActivity(
                    position,
                    false
            )
        }
        // The label and the radio icon share one listener, so tapping either flips the flag.
        findViewById<TextView>(R.id.raw_text).setOnClickListener(mRawClickListener)
        mPreviewBtn = findViewById(R.id.preview_button)
        mPreviewBtn?.setOnClickListener {
            // Preview opens the browser over the selection only, starting at its first item.
            if (selectedDataList.size > 0) {
                startMediaBrowserActivity(0, true)
            } else {
                ToastUtil.showToast(R.string.select_picture_first)
            }
        }
        mSendBtn = findViewById(R.id.send_button)
        // Send hands the selection straight to onOk with the current raw flag.
        mSendBtn?.setOnClickListener {
            if (selectedDataList.size > 0) {
                onOk(selectedDataList, rawPicture)
            } else {
                ToastUtil.showToast(R.string.select_picture_first)
            }
        }
        mRawBtn = findViewById(R.id.raw)
        mRawBtn?.setOnClickListener(mRawClickListener)
        // The tag is set here for the first time, which the raw click listener's cast relies on.
        rawPicture = intent.getBooleanExtra("raw", false)
        if (rawPicture) {
            mRawBtn?.tag = true
            mRawBtn?.setImageResource(R.drawable.wchat_btn_radio_selected)
        } else {
            mRawBtn?.tag = false
            mRawBtn?.setImageResource(R.drawable.wchat_btn_radio_unselected_white)
        }
    }

    override fun initData() {
        updateData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gmacs_activity_album)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 4097 is the request code startMediaBrowserActivity uses. Every result still reaches the
        // superclass at the end.
        if (resultCode == Activity.RESULT_OK && requestCode == 4097 && data != null) {
            val result = data.getParcelableExtra<MediaUrlArrayListWrapper>("selected_media_data")
            // Cleared before either branch; only the "update" branch refills it from the browser's
            // list.
            selectedDataList.clear()
            if ("ok" == data.getStringExtra("func")) {
                result?.let {
                    // For "ok", the browser's list goes back to the caller with the browser's raw
                    // flag or, if that extra is absent, the current one.
                    onOk(it.mList, data.getBooleanExtra("raw", rawPicture))
                }
            } else if ("update" == data.getStringExtra("func")) {
                // For "update", the browser's raw flag and selection are adopted, then the grid
                // and buttons are refreshed.
                rawPicture = data.getBooleanExtra("raw", false)
                if (rawPicture) {
                    mRawBtn?.tag = true
                    mRawBtn?.setImageResource(R.drawable.wchat_btn_radio_selected)
                } else {
                    mRawBtn?.tag = false
                    mRawBtn?.setImageResource(R.drawable.wchat_btn_radio_unselected_white)
                }

                result?.mList?.let {
                    selectedDataList.addAll(it)
                }
                albumAdapter?.notifyDataSetChanged()
                notifyCountInfo(selectedDataList.size)
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun updateData() {
        // Empties the grid and the selection and restyles the buttons as empty before rescanning.
        // directoryList is left as is until fetchPhoto replaces it.
        dataList.clear()
        selectedDataList.clear()
        albumAdapter?.notifyDataSetChanged()
        notifyCountInfo(0)

        fetchPhoto()
    }

    private fun startMediaBrowserActivity(position: Int, isPreview: Boolean) {
        val intent = Intent(this@GmacsAlbumActivity, GmacsAlbumBrowserActivity::class.java)
        // The first visible grid child gives the thumbnail size for the browser. With no child,
        // the size extras are omitted.
        val itemView = mGridView?.getChildAt(0)
        if (itemView != null) {
            intent.putExtra("thumbnailWidth", itemView.width)
            intent.putExtra("thumbnailHeight", itemView.height)
        }
        // The selection travels wrapped under the same key that onActivityResult reads the reply
        // from.
        intent.putExtra("selected_media_data", MediaUrlArrayListWrapper(selectedDataList))
        intent.putExtra("isPreview", isPreview)
        intent.putExtra("media_position", position)
        intent.putExtra("raw", rawPicture)
        intent.putExtra("mediaMaxCount", mMaxCount)
        startActivityForResult(intent, 4097)
    }

    /**
     * With a count of 3, the Send text is the send_count format filled with 3, the button looks
     * active and Preview is enabled. A count of 0 or less restores the plain label and dimmed text
     * and disables Preview.
     */
    private fun notifyCountInfo(count: Int) {
        if (count > 0) {
            mSendBtn?.let {
                it.text = String.format(getString(R.string.send_count), count)
            }
            mSendBtn?.background = resources.getDrawable(R.drawable.wchat_bg_rounded_button_activated)
            mSendBtn?.setTextColor(Color.WHITE)
            mPreviewBtn?.isEnabled = true
        } else {
            mSendBtn?.setText(R.string.send)
            mSendBtn?.background = resources.getDrawable(R.drawable.wchat_album_rounded_button)
            mSendBtn?.setTextColor(Color.parseColor("#33FFFFFF"))
            mPreviewBtn?.isEnabled = false
        }
    }

    /**
     * Scans on the IO dispatcher and shows the first directory, sorted. If no directory is found
     * or the first one has no media, both lists are emptied and a toast is shown. The lists behind
     * the adapters are filled and the adapters notified on the main thread. onDestroy cancels
     * ioScope, which stops this job.
     */
    private fun fetchPhoto(): Job = ioScope.launch {
        // This local directoryList shadows the field, hence the qualified names below.
        val directoryList = GmacsMediaProvider.scanLocalMedia(UIKitEnvi.appContext.contentResolver)
        // Both lists back adapters, so they are changed only on the main thread.
        withContext(Dispatchers.Main) {
            if (directoryList.isNotEmpty() && directoryList[0].mediaList.isNotEmpty()) {
                this@GmacsAlbumActivity.dataList.clear()
                this@GmacsAlbumActivity.dataList.addAll(directoryList[0].mediaList)
                GmacsMediaProvider.setCurrentDirectory(directoryList[0])
                // dataList holds its own copy of the elements, so sorting it by MediaDataModel's
                // natural order leaves directoryList[0].mediaList in scan order.
                this@GmacsAlbumActivity.dataList.sort()
                this@GmacsAlbumActivity.directoryList.clear()
                this@GmacsAlbumActivity.directoryList.addAll(directoryList)
            } else {
                this@GmacsAlbumActivity.dataList.clear()
                this@GmacsAlbumActivity.directoryList.clear()
                ToastUtil.showToast(R.string.no_available_picture)
            }
            this@GmacsAlbumActivity.albumListAdapter?.notifyDataSetChanged()
            this@GmacsAlbumActivity.albumAdapter?.notifyDataSetChanged()
        }
    }

    override fun onBackPressed() {
        // Back first closes an open drop-down; only a second press leaves, with the same slide-out
        // as Cancel.
        if (mAlbumListView?.visibility == View.VISIBLE) {
            closeAlbumList()
        } else {
            super.onBackPressed()
            overridePendingTransition(0, R.anim.gmacs_slide_out_to_bottom)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the directory recorded by setCurrentDirectory. The try discards any throwable
        // raised while cancelling the scan scope.
        GmacsMediaProvider.clearCurrentDirectory()
        try {
            ioScope.cancel()
        } catch (t: Throwable) {
        }
    }

    private fun onOk(list: ArrayList<String>, raw: Boolean) {
        // The callback is moved to the UI thread before the result is set and the activity
        // finishes. runOnUiThread runs the block at once when already on the UI thread and posts
        // it otherwise.
        GmacsMediaProvider.retouchUrls(list) { listFix ->
            this@GmacsAlbumActivity.runOnUiThread {
                val resultIntent = Intent()
                resultIntent.putExtra("selected_media_data", MediaUrlArrayListWrapper(listFix))
                resultIntent.putExtra("raw", raw)
                this@GmacsAlbumActivity.setResult(Activity.RESULT_OK, resultIntent)
                this@GmacsAlbumActivity.finish()
            }
        }
    }
}
