package com.dortefen.image_selector.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zenvelor.core.preview.CustomGLSurfaceView
import com.zenvelor.core.recorder.BaseFrame
import com.zenvelor.recorder.RecorderParameters
import com.zenvelor.recorder.wrapper.RecorderPresenter
import com.dortefen.commons.log.LOGGER
import com.dortefen.house.commonlib.util.FileUtils
import com.dortefen.house.commonlib.util.ToastUtils
import com.dortefen.house.commonlib.util.WubaHandler
import com.dortefen.image_selector.R
import com.dortefen.image_selector.utils.VideoCoverUtil
import com.dortefen.rx.utils.RxWubaSubsriber
import com.dortefen.wmda.autobury.WmdaAgent

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Hosts the camera recorder screen: it drives a RecorderPresenter through the start, stop and
 * compose clicks, and receives the presenter's callbacks as the IRecorderViewWrapper.
 * mCurrentState holds the progress through the flow. 0 is reset, 1 is started, 2 is recording, 3
 * is stopped, 4 is composing with progress, 5 is compose begun and 6 is compose finished.
 */
class CommercialRecordFragment : Fragment(), IRecorderViewWrapper, View.OnClickListener {

    companion object {
        private val TAG = "CommercialRecordFragment"

        /**
         * Message code for the once-a-second time refresh. The handler reposts itself under this
         * code, and onPause and onClick cancel the loop by removing messages with this same value.
         */
        private val UPDATE_RECORD_TIME = 6

        /**
         * Passed to FileUtils.getFileDir both for the presenter's working directory and for cover
         * images, so the video output and its cover are kept under the same subdirectory.
         */
        private val CACHE_DIR = "commercial/video"

        /**
         * The arguments bundle is empty. Nothing in this class reads it.
         */
        fun newInstance(): CommercialRecordFragment {

            val args = Bundle()

            val fragment = CommercialRecordFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * All of these lazy views are looked up in mContentView on first access. They must not be
     * touched before onCreateView assigns that lateinit field, or the access throws.
     */
    private val previewView by lazy {
        mContentView.findViewById<CustomGLSurfaceView>(R.id.glsv_video_record_preview)
    }

    private val closeIv by lazy {
        mContentView.findViewById<ImageView>(R.id.iv_close_record_preview)
    }

    private val recordTimeIv by lazy {

        mContentView.findViewById<ImageView>(R.id.iv_time_tag_record_preview)
    }

    private val recordTimeTv by lazy {

        mContentView.findViewById<TextView>(R.id.tv_time_record_preview)
    }

    private val recordStartIv by lazy {

        mContentView.findViewById<ImageView>(R.id.iv_start_record_preview)
    }

    private val recordStartTv by lazy {

        mContentView.findViewById<TextView>(R.id.tv_start_record_preview)
    }

    private val loadingTv by lazy {
        mContentView.findViewById<TextView>(R.id.tv_loading_video_compress)
    }

    private lateinit var mContentView: View

    /**
     * Only appears in the toast text. The length check in onClick compares against a literal 5 *
     * 1000 ms, so changing this value changes only the message.
     */
    private var minTime: Long = 5 //录制的最小时间

    /**
     * In seconds. initViews multiplies it by 1000 for the presenter, so 180 becomes 180000.
     */
    private var maxTime: Long = 180 //最大录制时长

    /**
     * Overwritten in initViews with a fixed recording size. The same size is then used for the
     * recorder parameters and for the cover frame.
     */
    private var mWidth = 0

    private var mHeight = 0

    /**
     * Filled from the "out_path" field of the compose result JSON. It stays empty until a compose
     * finishes.
     */
    private var mVideoPath: String = ""

    /**
     * Set when the user stops before 5000 ms. onRecordStop then returns to state 0 without
     * composing and clears the flag, and while the flag is set, state 0 shows the restart label.
     */
    private var lessFiveSeconds = false // 录制是否小于5s

    /**
     * True only between onResume and onPause. The compose callbacks do nothing while it is false.
     */
    private var isForeground = false // 是否在前台显示中

    /**
     * Holds a compose result that arrived while paused. onResume clears it before replaying it, so
     * the result is handled once.
     */
    private var mPendingComposeJson: String? = null

    /**
     * Every assignment re-runs the UI update, even when the value is unchanged. Only states 0, 1,
     * 2, 3 and 5 have a UI branch.
     */
    private var mCurrentState = 0
        set(value) {
            field = value
            changeRecordUIByState(field)
        }

    private var mPresenter: RecorderPresenter<CommercialRecordFragment>? = null

    /**
     * The last duration reported by onRecording, treated as milliseconds by parseTimeString and by
     * the 5-second check.
     */
    private var mRecordedTime = 0L

    /**
     * Each UPDATE_RECORD_TIME message writes the elapsed time and schedules the next one 1000 ms
     * later. The loop runs until its messages are removed.
     */
    private val mHandler = object : WubaHandler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == UPDATE_RECORD_TIME) {
                //更新录制时间
                recordTimeTv.text = parseTimeString(getRecordTime())
                val msg = this.obtainMessage(UPDATE_RECORD_TIME)
                this.sendMessageDelayed(msg, 1000)
            }
        }

        override fun isFinished(): Boolean {

            // Reports whether the host activity is finishing. When the fragment is detached and
            // activity is null, it reports false.
            activity?.let {
                return it.isFinishing
            }
            return false
        }
    }

    /**
     * Example: 125000 ms gives 2 minutes and 5 seconds, so the result is "02:05". Minutes are not
     * capped, so 6000000 ms gives "100:00".
     */
    private fun parseTimeString(time: Long): String {
        val minute = (time / 1000 / 60).toInt()
        val second = (time / 1000 % 60).toInt()
        val minuteStr = String.format(Locale.CHINA, "%02d", minute)
        val secondStr = String.format(Locale.CHINA, "%02d", second)
        return "$minuteStr:$secondStr"
    }

    /**
     * A single shared instance that fades from opaque to transparent over 500 ms and repeats
     * without end, which makes the time tag blink. States 0 and 3 clear it.
     */
    private val mAlphaAnimation: AlphaAnimation by lazy {

        AlphaAnimation(1F, 0F).apply {
            duration = 500
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mContentView = inflater.inflate(R.layout.layout_video_record_fragment, container, false)

        initViews(savedInstanceState)
        return mContentView
    }

    private fun initViews(savedInstanceState: Bundle?) {

        val dm = resources.displayMetrics

        mWidth = dm.widthPixels

        mHeight = dm.heightPixels

        // Picks the size by pixel count. A 1080x1920 screen has 2073600 pixels, above 921600, so
        // it gets 432x768. A 720x1280 screen is exactly 921600, not greater, so it gets 360x640.
        if (mWidth * mHeight > 1280 * 720) {
            mWidth = 432
            mHeight = 768
        } else {
            mWidth = 360
            mHeight = 640
        }

        val fileWorkDir = FileUtils.getFileDir(context, CACHE_DIR)

        // The presenter gets the maximum duration in milliseconds and the cache directory. It is
        // attached and given the saved state here, then driven by onResume, onPause and onDestroy.
        mPresenter = RecorderPresenter<CommercialRecordFragment>(1000L, maxTime * 1000,
                fileWorkDir, false).apply {
            attachView(this@CommercialRecordFragment)
            onCreate(savedInstanceState)
        }

        // Finishes without calling setResult, so the caller gets Android's default canceled
        // result.
        closeIv.setOnClickListener {
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Called only from the mCurrentState setter.
     */
    private fun changeRecordUIByState(state: Int) {
        when (state) {
            //重置
            0 -> {
                if (lessFiveSeconds) {
                    recordStartTv.setText(resources.getString(R.string.house_video_record_restart))
                } else {
                    recordStartTv.setText(resources.getString(R.string.house_video_record_start))
                }
                recordStartTv.visibility = View.VISIBLE

                recordTimeTv.text = "00:00"

                recordStartIv.isSelected = false

                recordTimeIv.clearAnimation()

            }
            //开始录制
            1 -> {
                recordStartTv.visibility = View.INVISIBLE

                recordStartIv.isSelected = true

                recordTimeIv.startAnimation(mAlphaAnimation)
            }
            //录制中，定时刷新录制时间
            2 -> {
                // Entering state 2 starts the time refresh loop.
                val msg = mHandler.obtainMessage(UPDATE_RECORD_TIME)
                mHandler.sendMessageDelayed(msg, 1000)
            }
            //开始合成
            5 -> {
                // Compose begin reuses the same look as state 1.
                recordStartTv.visibility = View.INVISIBLE

                recordStartIv.isSelected = true

                recordTimeIv.startAnimation(mAlphaAnimation)
            }
            //录制结束
            3 -> {
                recordTimeIv.clearAnimation()

                recordStartTv.setText(resources.getString(R.string.house_video_record_restart))

                recordStartTv.visibility = View.VISIBLE

                recordStartIv.isSelected = false
            }
        }
    }

    /**
     * isForeground must be true before the pending result is replayed, because onComposeFinish
     * returns early otherwise.
     */
    override fun onResume() {
        WmdaAgent.onSupportFragmentResumed(this)
        super.onResume()

        mPresenter?.onResume()

        isForeground = true

        mPendingComposeJson?.let {
            mPendingComposeJson = null
            onComposeFinish(it)
        }
    }

    override fun onPause() {
        WmdaAgent.onSupportFragmentPaused(this)
        super.onPause()

        mPresenter?.onPause()

        isForeground = false

        // Stops the time loop. The last shown time stays on screen.
        mHandler.removeMessages(UPDATE_RECORD_TIME)
    }

    override fun onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this)
        super.onDestroy()
        mPresenter?.onDestroy()
    }

    private fun setupViews() {
        recordStartIv.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        WmdaAgent.onViewClick(v)

        if (v == recordStartIv) {
            // 录制中则停止录制，否则开始录制
            if (mCurrentState == 2) {
                val recordTime: Long = getRecordTime()
                // The flag is set before stopping so that onRecordStop, reached through the
                // presenter, sees it.
                if (recordTime < 5 * 1000) {//录制时长小于5秒

                    ToastUtils.showToast(activity, getString(R.string.house_video_record_tip_less_sec, minTime))
                    lessFiveSeconds = true
                }
                onStopRecord()
                mHandler.removeMessages(UPDATE_RECORD_TIME)
            } else {
                // onStartRecord checks the current state, so it must run before mCurrentState is
                // overwritten with 2 on the next line.
                onStartRecord()
                mCurrentState = 2

                recordTimeIv.startAnimation(mAlphaAnimation)
                val msg = mHandler.obtainMessage(UPDATE_RECORD_TIME)
                mHandler.sendMessageDelayed(msg, 1000)
            }
        }

    }


    override fun getPreview(): CustomGLSurfaceView {
        return previewView
    }

    override fun getRecorderParameters(): RecorderParameters {
        val parameters = RecorderParameters.Builder()
                .setWidth(mWidth)
                .setHeight(mHeight)
                .setUseEffect(false)
                .setEncoderFormat(1)
                .build()
        return parameters
    }

    override fun onStartRecord() {
        // 仅在重置、录制结束或合成完成后才能开始录制
        if (mCurrentState == 0 || mCurrentState == 3 || mCurrentState == 6) {
            mPresenter?.recordClick()
        }
    }

    override fun onStopRecord() {
        mPresenter?.stopClick()
    }

    override fun onCameraSwitched(isFront: Boolean) {
    }

    override fun onFocused(success: Boolean) {
    }

    override fun onRecordingFrame(baseFrame: BaseFrame?) {
    }

    override fun onRecording(index: Int, duration: Long) {
        // The state is assigned only when it changes, because each assignment of 2 queues another
        // timer message.
        if (mCurrentState != 2) {
            mCurrentState = 2
        }
        mRecordedTime = duration
    }

    override fun onJsonLoaded(soul: JSONObject?) {

    }

    override fun getRecordTime(): Long {
        return mRecordedTime
    }

    override fun onRecordStart(index: Int) {
        mCurrentState = 1
    }

    override fun onRecordStop(index: Int) {
        // A short take returns to reset without composing. A normal stop in the foreground moves
        // to state 3 and starts composing. A stop while in the background resets, and no compose
        // is requested.
        if (lessFiveSeconds) {
            mCurrentState = 0
            lessFiveSeconds = false
        } else {
            if (isForeground) {
                mCurrentState = 3
                mPresenter?.composeClick()
            } else {
                mCurrentState = 0
            }
        }
    }

    /**
     * Turns the compose result into a video path and a cover image, then returns both to the
     * calling activity.
     */
    override fun onComposeFinish(json: String) {
        LOGGER.d(TAG, "onComposeFinish$json")

        if (!isForeground) {
            // Kept for onResume only when composing was shown, not for a stop caused by leaving.
            if (mCurrentState == 5) mPendingComposeJson = json
            return
        }
        // State 6 lets onStartRecord accept a new recording.
        mCurrentState = 6

        try {
            // optString gives an empty string when "out_path" is missing. On malformed JSON the
            // exception is only printed, and mVideoPath keeps its previous value.
            mVideoPath = JSONObject(json).optString("out_path")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Cover extraction and the file write run on the io scheduler, and the result is delivered
        // on the main thread where views are touched.
        Observable.just(mVideoPath)
                .map {
                    // 截取第一帧
                    val frame: Bitmap = VideoCoverUtil.getFrameAtTime(mVideoPath, 1, mWidth, mHeight)
                    val coverFile = generateCameraPath()
                    // The name carries a millisecond timestamp. If such a file already exists, its
                    // path is reused and nothing is written.
                    if (!coverFile.exists()) {
                        FileUtils.saveImage(coverFile.absolutePath, frame)
                    } else {
                        coverFile.absolutePath
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxWubaSubsriber<String>() {
                    // Hides the loading text, puts the video path and cover path into the result
                    // intent, and finishes the activity.
                    override fun onNext(imagePath: String?) {
                        loadingTv.visibility = View.GONE
                        val data = Intent().apply {
                            putExtra("extra_video_path", mVideoPath)
                            putExtra("extra_video_cover", imagePath)
                        }
                        activity?.setResult(Activity.RESULT_OK, data)
                        activity?.finish()
                    }
                })
    }

    private fun generateCameraPath(): File {
        // The file name follows the pattern date_hour.minute.second.millis.jpg, so names sort by
        // creation time.
        val formatter = SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.CHINA)
        val now = formatter.format(Date(System.currentTimeMillis()))
        val imageName = "$now.jpg"

        val mImageDir = FileUtils.getFileDir(context, CACHE_DIR)

        return File(mImageDir, imageName)
    }

    override fun onComposeBegin() {
        LOGGER.d(TAG, "onComposeBegin")
        if (!isForeground) {
            return
        }
        // State 5 is the only compose state that marks a result for replay after a pause.
        mCurrentState = 5
        // 正在合成中，显示合成进度条
        loadingTv.visibility = View.VISIBLE

    }

    override fun onCameraOpened(success: Boolean) {
    }

    /**
     * Sets state 4 on every progress callback. The progress value is not used, and state 4 has no
     * UI branch.
     */
    override fun onComposing(progress: Int) {
        LOGGER.d(TAG, "onComposing")
        if (!isForeground) {
            return
        }
        mCurrentState = 4

    }

    override fun onCameraPreviewed(success: Boolean) {
    }

    override fun onCameraClosed(success: Boolean) {
    }

    override fun onClipStateChanged(index: Int, state: Int) {
    }

    override fun onFlashChanged(on: Boolean) {
    }

    override fun onError(error: Int, msg: String?) {
        // Errors are only logged. The state and UI are left as they were.
        LOGGER.d(TAG, "onError$msg")
    }

    override fun onClipAdded(index: Int) {
    }

    override fun onClipDeleted(index: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The analytics call is made before super.onCreate, matching the order in the other
        // lifecycle overrides.
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden)
    }
}
