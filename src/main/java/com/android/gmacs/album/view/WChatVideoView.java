/*
 * A FrameLayout that plays a video from a URL with a MediaPlayer drawing onto a TextureView, with
 * a bottom bar holding a seek bar, time labels and play/pause buttons. Starting takes two passes:
 * startPlaying first adds a TextureView, then onSurfaceTextureAvailable wraps its texture in a
 * Surface and calls startPlaying again, which creates the player and prepares it asynchronously.
 * Playback begins in onPrepared. A handler that holds the view weakly refreshes progress every 100
 * ms and hides the bar after five seconds. Destroying the texture or calling stopPlaying releases
 * the surface and the player, so the next start goes through both passes again.
 */
package com.android.gmacs.album.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.utils.UIKitEnvi;
import com.common.gmacs.utils.StringUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class WChatVideoView extends FrameLayout implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Message codes for TimerHandler, plus the delay in milliseconds before the bottom bar hides
     * itself.
     */
    private final static int UPDATE_PROGRESS = 0x01;
    private static final int AUTO_HIDE_CONTROL_BAR = 0x02;
    private static final int AUTO_HIDE_CONTROL_BAR_TIME_COUNT = 5000;
    private SeekBar mSeekBar;
    private TextView mCurrentTime, mTotalTime;
    private ImageView mPlayOrPause, mFullScreenPlay;
    private LinearLayout mBottomBar;
    private MediaPlayer mMediaPlayer;
    private String mUrl;
    private OnLongClickListener longClickListener;
    private OnClickListener onClickListener;
    private CoverListener coverListener;
    /**
     * True while the user drags the seek bar; while it is set, onPlay and showBar do not schedule
     * the auto-hide.
     */
    private boolean isDragging;
    /**
     * hideBar sets this true and showBar sets it false, so a tap shows the bar when it is true and
     * hides it otherwise.
     */
    private boolean isShowBar = true;
    /**
     * Guards every start call, because prepareAsync returns before the player can play.
     */
    private boolean isPrepared;
    /**
     * When true, taps toggle the bar and progress updates run; when false, taps toggle play and
     * pause directly.
     */
    private boolean isShowBtn;
    private boolean isMute;
    private Handler handler = new TimerHandler(this);
    private FrameLayout mTextureContainer;
    private TextureView mTextureView;
    /**
     * Non-null only after the texture became available; startPlaying uses it to pick its branch.
     */
    private Surface mSurface;

    public WChatVideoView(Context context) {
        super(context);
        initView(context);
    }

    public WChatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WChatVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only the first availability starts playback; release clears mSurface, so a rebuilt
        // texture starts again.
        if (mSurface == null) {
            mSurface = new Surface(surface);
            startPlaying(mUrl, isShowBtn, isMute);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView free its SurfaceTexture, so the player and Surface
        // tied to it are released first.
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        // The duration is in milliseconds and is rounded to whole seconds, e.g. 61500 ms becomes
        // 61.5 and then 62.
        mTotalTime.setText(StringUtil.secondsToClockTime(Math.round((float)mMediaPlayer.getDuration() / 1000)));
        onPlay();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (isPrepared) {
            mPlayOrPause.setImageResource(R.drawable.wchat_btn_video_play);
            // The bar shows full while the player rewinds to 0, so the next start replays from the
            // beginning.
            mSeekBar.setProgress(mSeekBar.getMax());
            mMediaPlayer.seekTo(0);
            mFullScreenPlay.setVisibility(VISIBLE);
            if (coverListener != null) {
                coverListener.showCover();
            }
            hideBar();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the calls in setProgress report fromUser as false and are ignored
        // here.
        if (mMediaPlayer != null && fromUser) {
            updateSeek(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mMediaPlayer == null) {
            return;
        }
        isDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mMediaPlayer == null) {
            return;
        }
        isDragging = false;
        // The final thumb position is applied once more on release, which also reschedules the
        // auto-hide because isDragging is now false.
        updateSeek(seekBar.getProgress());
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        if (isShowBtn) {
            if (isShowBar) {
                showBar();
            } else {
                hideBar();
            }
        } else {
            // Taps before preparation finishes do nothing to playback but still reach the extra
            // click listener.
            if (mMediaPlayer != null && isPrepared) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    mFullScreenPlay.setVisibility(VISIBLE);
                } else {
                    mMediaPlayer.start();
                    mFullScreenPlay.setVisibility(GONE);
                }
            }
        }
        if(onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(longClickListener != null)
            longClickListener.onLongClick(v);
        // The long click is always consumed, even with no listener set.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // The cover is hidden only once the first video frame is drawn, so no blank texture shows.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (coverListener != null) {
                coverListener.hideCover();
            }
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mTextureView == null) {
            return;
        }
        // Fit the texture inside the view keeping the video's aspect ratio; equal ratios leave the layout as is
        int zoomWidth = 0;
        int zoomHeight = 0;

        // Example: a 1080x1920 view with a 1280x720 video fails this test (777600 < 2457600) but
        // passes the next, giving 1080x607 centered. Before layout both sizes are 0, neither test
        // passes and the layout stays unchanged.
        if (height * getWidth() > getHeight() * width) {
            zoomWidth = (int) (1f * width * getHeight() / height);
            zoomHeight = getHeight();
        } else if (width * getHeight() > getWidth() * height) {
            zoomWidth = getWidth();
            zoomHeight = (int) (1f * height * getWidth() / width);
        }
        if (zoomWidth != 0 && zoomHeight != 0) {
            LayoutParams layoutParams = new LayoutParams(zoomWidth, zoomHeight);
            layoutParams.gravity = Gravity.CENTER;
            mTextureView.setLayoutParams(layoutParams);
        }
    }

    public void addOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public boolean isShowBar() {
        return isShowBar;
    }

    public void startPlaying(String url, boolean isShowBtn, boolean isMute) {
        // An empty URL returns before any state changes, keeping the previous URL and flags.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mUrl = url;
        this.isShowBtn = isShowBtn;
        this.isMute = isMute;
        // First pass: no Surface yet, so only the TextureView is built; its listener calls back
        // into this method.
        if (mSurface == null) {
            setVisibility(VISIBLE);
            mTextureContainer.removeAllViews();
            mTextureView =  new TextureView(getContext());
            mTextureView.setSurfaceTextureListener(this);
            mTextureContainer.addView(mTextureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            isPrepared = false;
            try {
                mMediaPlayer.setDataSource(url);
                mMediaPlayer.setSurface(mSurface);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnInfoListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
            } catch (IOException e) {
                e.printStackTrace();
                // On a data-source failure the player is dropped, so a later call with a Surface
                // creates a fresh one.
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } else {
            // Third case: the player already exists, so playback resumes if prepared and the cover
            // is hidden at once.
            onPlay();
            if (coverListener != null) {
                coverListener.hideCover();
            }
        }
    }

    public void stopPlaying() {
        // Releasing clears the Surface, so the next startPlaying rebuilds the texture from
        // scratch.
        release();
        if (coverListener != null) {
            coverListener.showCover();
        }
        hideBar();
    }

    public void setCoverListener(CoverListener coverListener) {
        this.coverListener = coverListener;
    }

    public void setLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wchat_video_player_layout, this);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mCurrentTime = (TextView) findViewById(R.id.tv_begin_time);
        mTotalTime = (TextView) findViewById(R.id.tv_total_time);
        mPlayOrPause = (ImageView) findViewById(R.id.iv_play_or_pause);
        mFullScreenPlay = (ImageView) findViewById(R.id.iv_full_screen_play);
        mBottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
        // On KitKat and later the bar is padded by the navigation bar height so it stays above
        // that bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mBottomBar.setPadding(0, 0, 0, UIKitEnvi.navigationBarHeight);
        }
        mTextureContainer = (FrameLayout) findViewById(R.id.texture_container);
        setOnClickListener(this);
        setOnLongClickListener(this);
        setHapticFeedbackEnabled(false);
        mSeekBar.setOnSeekBarChangeListener(this);
        mPlayOrPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Pausing here cancels the pending auto-hide, so the bar stays visible while
                // paused.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    mPlayOrPause.setImageResource(R.drawable.wchat_btn_video_play);
                    mFullScreenPlay.setVisibility(GONE);
                    handler.removeMessages(AUTO_HIDE_CONTROL_BAR);
                } else {
                    onPlay();
                }
            }
        });
        mFullScreenPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                onPlay();
            }
        });
    }

    /**
     * Runs only while playing; the seek bar range is kept in milliseconds with the player's
     * duration as its maximum.
     */
    private void setProgress() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            int currentPosition = mMediaPlayer.getCurrentPosition();
            int duration = mMediaPlayer.getDuration();
            mSeekBar.setProgress(currentPosition);
            mSeekBar.setMax(duration);
            // The label shows whole seconds, e.g. 4600 ms rounds to 5.
            mCurrentTime.setText(StringUtil.secondsToClockTime(Math.round((float)currentPosition / 1000)));
        }
    }

    /**
     * progress is in milliseconds, matching the seek bar range set by setProgress.
     */
    private void updateSeek(int progress) {
        int duration = mMediaPlayer.getDuration();
        mCurrentTime.setText(StringUtil.secondsToClockTime(Math.round((float)progress / 1000)));
        mMediaPlayer.seekTo(progress);
        // Seeking to the very end does not restart playback, leaving onCompletion to reset the
        // controls.
        if(progress < duration) {
            onPlay();
        }
    }

    /**
     * Does nothing until the player exists and is prepared; mute is reapplied on every start.
     */
    private void onPlay() {
        if (mMediaPlayer != null && isPrepared) {
            mMediaPlayer.start();
            if (isMute) {
                mMediaPlayer.setVolume(0, 0);
            }
            mPlayOrPause.setImageResource(R.drawable.wchat_btn_video_pause);
            mFullScreenPlay.setVisibility(GONE);
            if (isShowBtn) {
                // The progress loop runs only when the controls are in use.
                handler.sendEmptyMessage(UPDATE_PROGRESS);
            }
            // Any earlier auto-hide is cancelled so the five-second countdown restarts from this
            // call.
            handler.removeMessages(AUTO_HIDE_CONTROL_BAR);
            if (!isDragging) {
                handler.sendEmptyMessageDelayed(AUTO_HIDE_CONTROL_BAR, AUTO_HIDE_CONTROL_BAR_TIME_COUNT);
            }
        }
    }

    private void hideBar() {
        isShowBar = true;
        mBottomBar.setVisibility(GONE);
    }

    private void showBar() {
        // Cancelling first keeps a stale timer from hiding the bar just after it was shown.
        handler.removeMessages(AUTO_HIDE_CONTROL_BAR);
        isShowBar = false;
        mBottomBar.setVisibility(VISIBLE);
        if (mMediaPlayer != null && mMediaPlayer.isPlaying() && !isDragging) {
            handler.sendEmptyMessageDelayed(AUTO_HIDE_CONTROL_BAR, AUTO_HIDE_CONTROL_BAR_TIME_COUNT);
        }
    }

    private void release() {
        // The texture view is removed before the Surface and player are freed, and every reference
        // is nulled so startPlaying begins from its first branch.
        mTextureContainer.removeAllViews();
        mTextureView = null;
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Holds the view weakly so pending delayed messages do not keep a detached view alive.
     */
    private static class TimerHandler extends Handler {
        private WeakReference<WChatVideoView> viewWeakReference;

        TimerHandler(WChatVideoView view) {
            super();
            viewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            WChatVideoView view = viewWeakReference.get();
            if (view != null) {
                switch (msg.what) {
                    case UPDATE_PROGRESS:
                        view.setProgress();
                        if (view.mMediaPlayer != null && view.mMediaPlayer.isPlaying()) {
                            // Reschedules itself every 100 ms only while playing; pausing or
                            // releasing ends the loop.
                            view.handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 100);
                        }
                        break;
                    case AUTO_HIDE_CONTROL_BAR:
                        view.hideBar();
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Lets the host show a cover image while no video frame is visible and hide it once rendering
     * starts.
     */
    public interface CoverListener {
        void showCover();
        void hideCover();
    }
}
