/*
 * Plays one video whose address comes from a JSON "protocol" intent extra, with controls for play
 * and pause, mute, seeking, rotating to landscape and toggling a mask. The address is read lazily,
 * and http addresses go through a local caching proxy before reaching the video view. Player
 * callbacks write an integer playerState whose setter redraws the loading spinner and the play
 * button, so the state and the UI stay in step. Progress and buffering callbacks share one updater
 * for both bars and both time labels. Muting saves the music-stream volume, which is put back on
 * unmute or destroy.
 */
package com.dortefen.commercial.previewLib.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.zenvelor.videocache.HttpProxyCacheServer
import com.dortefen.commercial.previewLib.R
import com.dortefen.commercial.previewLib.util.VideoUtils
import com.dortefen.commons.log.LOGGER
import com.dortefen.house.base.mvp.BaseSimpleActivity
import com.dortefen.wplayer.player.IMediaPlayer
import com.dortefen.wplayer.widget.WPlayerVideoView
import org.json.JSONObject

public open class CommercialVideoActivity : BaseSimpleActivity() {

    /**
     * Gives an empty string when the protocol has no "url" key, and startVideo then hands that
     * empty path to the view unchanged.
     */
    private val videoPath by lazy {
        if (protocol.has(EXTRA_VIDEO_PATH))
            protocol[EXTRA_VIDEO_PATH] as String
        else
            ""
    }

    private val videoView by lazy {
        findViewById<WPlayerVideoView>(R.id.wvv_detail_preview)
    }

    private val bottomProgress by lazy {
        findViewById<ProgressBar>(R.id.pb_video_preview_bottom_progress)
    }

    private val videoSeekBar by lazy {
        findViewById<SeekBar>(R.id.sb_video_bottom_played_duration)
    }

    private val loadingProgress by lazy {
        findViewById<ProgressBar>(R.id.pb_video_preview_loading)
    }

    private val maskView by lazy {
        findViewById<View>(R.id.cl_video_mask_view)
    }

    private val clickableView by lazy {
        findViewById<View>(R.id.v_foreground_click_view)
    }

    private val mVideoDurationTv by lazy {
        findViewById<TextView>(R.id.tv_video_bottom_played_duration)
    }

    private val mVideoTotalTv by lazy {
        findViewById<TextView>(R.id.tv_video_bottom_played_total_duration)
    }

    private val mVideoPlayerBtn by lazy {
        findViewById<ImageView>(R.id.iv_video_preview_play)
    }
    private val mVoiceIv by lazy {
        findViewById<ImageView>(R.id.iv_video_preview_voice)
    }
    private val mFullScreenBtn by lazy {
        findViewById<ImageButton>(R.id.ibtn_video_bottom_rotate)
    }

    /**
     * Uses the same view id as videoSeekBar, so the seek listener and the progress updates act on
     * one SeekBar.
     */
    private val mPlaySeekBar by lazy {
        findViewById<SeekBar>(R.id.sb_video_bottom_played_duration)
    }

    private val mBackIv by lazy {
        findViewById<ImageView>(R.id.iv_video_close)
    }

    private val mAudioManager by lazy {
        getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    /**
     * Holds the volume saved by silentSwitchOff, which is written back on unmute and in onDestroy.
     */
    protected var mCurrentVolume = 0
    protected var isSilence = false

    // 播放状态：2 准备完成，3 播放中，4 暂停，5 播放完成，6 加载中
    private var playerState = 0
        set(value) {
            field = value
            changUiByState(value)
        }

    private val videoUtils by lazy {
        VideoUtils()
    }

    /**
     * A missing extra parses as an empty object, which sends videoPath to its empty fallback.
     */
    private val protocol by lazy {
        JSONObject(intent.getStringExtra("protocol") ?: "{}")
    }

    // 新建一个代理
    private val cacheServer by lazy {
        HttpProxyCacheServer(this)
    }

    /**
     * The layout must be inflated before setupViews, because every lazy view field calls
     * findViewById on first use. The listeners are attached before startVideo so the preparing and
     * prepared callbacks are not missed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_commercial_video_preview)
        setupViews()
        startVideo()
    }

    private fun setupViews() {
        /**
         * 蒙层点击事件
         * */
        clickableView.setOnClickListener {
            if (maskView.visibility == View.VISIBLE) {
                maskView.visibility = View.GONE
            } else {
                maskView.visibility = View.VISIBLE
            }
        }

        /**
         * 视频播放按钮点击事件
         * */
        mVideoPlayerBtn.setOnClickListener {
            // A paused video resumes, and state 5 (completed) restarts from the beginning. Any
            // other state pauses.
            if (videoView.isPaused) {
                videoView.start()
            } else {
                if (playerState == 5) {
                    videoView.restart()
                } else {
                    videoView.pause()
                }
            }
        }

        /**
         * 声音设置
         * */
        mVoiceIv.setOnClickListener {
            // isSilence true means the sound is muted now, so the click turns it back on.
            if (isSilence) {
                silentSwitchOn()
            } else {
                silentSwitchOff()
            }
        }

        /**
         * 全屏
         * */
        mFullScreenBtn.setOnClickListener {
            if (isFullScreen()) {
                exitFullScreen()
            } else {
                enterFullScreen()
            }
        }

        /**
         * seekBar回调
         * */
        mPlaySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    // Treats progress as a percentage of the duration. For example, progress 40 on
                    // a duration of 60000 gives 24000.
                    val currentTime = it.progress * 1.0 / 100 * videoView.duration
                    videoView.seekTo(currentTime.toInt())
                }
            }

        })

        /**
         * 返回按钮
         * */
        mBackIv.setOnClickListener {
            onBackPressed()
        }

        setupVideoPlayer()
    }

    /**
     * 开启声音
     * */
    private fun silentSwitchOn() {
        isSilence = false
        mVoiceIv.setImageResource(R.drawable.hc_video_voice_open_ic)
        // Flag 0 changes the volume without showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0)
    }

    /**
     * 静音
     * */
    private fun silentSwitchOff() {
        isSilence = true
        mVoiceIv.setImageResource(R.drawable.hc_video_voice_close_ic)
        // 存储当前音量
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
    }

    /**
     * 启动视频播放
     * */
    private fun startVideo() {
        // Only addresses starting with "http" are proxied for caching. Other paths go straight to
        // the view.
        if (!TextUtils.isEmpty(videoPath) && videoPath.startsWith("http")) {
            val proxyUrl = cacheServer.getProxyUrl(videoPath);
            LOGGER.d("代理后的播放地址：$proxyUrl");
            videoView.setVideoPath(proxyUrl)
        } else {
            videoView.setVideoPath(videoPath)
        }
        videoView.start()
    }

    private fun setupVideoPlayer() {
        videoView.apply {
            setOnPreparedListener {
                playerState = 2
            }
            // 701 and 702 are the standard media-info codes for buffering start and buffering end.
            setOnInfoListener { _, what, _ ->
                when (what) {
                    // 缓冲开始
                    701 -> {
                        playerState = 6
                    }
                    // 缓冲结束
                    702 -> {
                        playerState = if (isPlaying) {
                            3
                        } else {
                            // After buffering ends while not playing, the view's own currentState
                            // value is copied as is.
                            currentState
                        }
                    }
                }
                false
            }

            // Passes 0 as the play progress, which updateProgressBar reads as "leave unchanged",
            // so only the secondary buffer bar moves.
            setOnBufferingUpdateListener { _, percent ->
                updateProgressBar(0, percent)
            }

            // A fraction such as 0.37 becomes progress 37, and the buffer value 0 leaves the
            // secondary bar alone.
            setOnPlayProgressListener { _, _, percent ->
                updateProgressBar((percent * 100).toInt(), 0)
            }

            setOnCompletionListener {
                playerState = currentState
            }

            setOnPlayerStatusListener(object : IMediaPlayer.OnPlayerStatusListener {
                override fun onMediaPlayerPlaying(p0: IMediaPlayer?) {
                    playerState = 3
                }

                // A release reported by the player also runs tearDown, the same cleanup that
                // onDestroy performs.
                override fun onMediaPlayerRelease() {
                    LOGGER.e("onMediaPlayerRelease")
                    tearDown()
                }

                override fun onMediaPlayerPreparing(p0: IMediaPlayer?) {
                    playerState = 6
                }

                override fun onMediaPlayerPaused(p0: IMediaPlayer?) {
                    playerState = 4
                }

                override fun onMediaPlayerIdle() {
                }

            })
        }
    }

    /**
     * In landscape, back rotates to portrait instead of closing the screen.
     */
    override fun onBackPressed() {
        if (isFullScreen()) {
            exitFullScreen()
            return
        }
        super.onBackPressed()
    }

    private fun changUiByState(value: Int) {
        changeProgressByState(value)
        changePlayingBtnByState(value)
    }

    /**
     * States other than 3, 4 and 5 leave the icon as it is.
     */
    private fun changePlayingBtnByState(value: Int) {
        when (value) {
            3 -> mVideoPlayerBtn.setImageResource(R.drawable.hc_video_btn_pause)
            4, 5 -> mVideoPlayerBtn.setImageResource(R.drawable.hc_video_btn_play)
        }
    }

    private fun changeProgressByState(playerState: Int) {
        if (playerState == 6) {
            loadingProgress.visibility = View.VISIBLE
        } else {
            loadingProgress.visibility = View.GONE
        }
    }

    /**
     * 更新进度条
     * @param progress 正常播放进度
     * @param percent 缓冲进度
     * */
    private fun updateProgressBar(progress: Int, percent: Int) {
        // Once the video has completed, later callbacks leave the bars and labels untouched.
        if (playerState == 5) return
        // Zero means "no update" for either argument, so a genuine play progress of 0 never resets
        // the bars.
        if (progress != 0) {
            videoSeekBar.progress = progress
            bottomProgress.progress = progress
        }
        // Buffering above 94 snaps to 100, so 95 shows a full buffer while 94 stays 94.
        val second = if (percent > 94) 100 else percent
        if (percent != 0) {
            videoSeekBar.secondaryProgress = second
            bottomProgress.secondaryProgress = second
        }

        // The labels are refreshed on every progress or buffering callback. The current time is
        // skipped while the position is still 0.
        mVideoTotalTv.text = videoUtils.positionOfTime(videoView.duration)
        if (videoView.currentPosition > 0)
            mVideoDurationTv.text = videoUtils.positionOfTime(videoView.currentPosition)

    }

    /**
     * 判断是否横屏全屏
     * @return 全屏状态：true；非全屏状态：false
     * */
    protected open fun isFullScreen(): Boolean {
        // Landscape is detected by the display being wider than it is tall, not by the requested
        // orientation.
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        return (dm.widthPixels > dm.heightPixels)
    }

    /**
     * 设置成横屏
     * */
    open fun enterFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    }

    /**
     * 设置成竖屏
     * */
    open fun exitFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    private fun tearDown() {
        videoView.stopPlayback()
        videoView.release(true)
    }

    /**
     * Only a playing video is paused, so a paused or completed state is not disturbed when the
     * screen is hidden.
     */
    override fun onStop() {
        super.onStop()
        if (videoView.isPlaying) {
            videoView.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Puts back the volume saved at mute time, so leaving while muted does not leave the music
        // stream at zero.
        if (isSilence) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0)
        }
        tearDown()
    }

    /**
     * Keeps the voice icon and isSilence in line with volume changes made outside the screen. It
     * does not update mCurrentVolume, so a later unmute restores the volume saved by the last
     * in-app mute.
     */
    inner class VolumeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "android.media.VOLUME_CHANGED_ACTION") {
                val currentMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                if (currentMusicVolume > 0) {
                    mVoiceIv.setImageResource(R.drawable.hc_video_voice_open_ic)
                    isSilence = false
                } else {
                    mVoiceIv.setImageResource(R.drawable.hc_video_voice_close_ic)
                    isSilence = true
                }
            }
        }

    }

    companion object {
        /**
         * The protocol JSON key that holds the video address.
         */
        const val EXTRA_VIDEO_PATH = "url"
    }
}
