// Plain stand-in for the video player SDK's view (com.dortefen.wplayer, not served): hands the path to Android's MediaPlayer and
// reports its states with the SDK's numbers (2 prepared, 3 playing, 4 paused, 5 completed, 6 buffering).
package com.dortefen.wplayer.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.dortefen.wplayer.player.IMediaPlayer;

public class WPlayerVideoView extends FrameLayout implements SurfaceHolder.Callback, IMediaPlayer {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;

    private static final long PROGRESS_MS = 500;

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private int currentState = STATE_IDLE;
    private boolean startWhenPrepared;
    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnPlayProgressListener onPlayProgressListener;
    private OnCompletionListener onCompletionListener;
    private OnPlayerStatusListener onPlayerStatusListener;

    public WPlayerVideoView(Context context) {
        this(context, null);
    }

    public WPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoPath(String path) {
        releasePlayer();
        startWhenPrepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            currentState = STATE_PREPARED;
            if (onPreparedListener != null) onPreparedListener.onPrepared(this);
            if (startWhenPrepared) start();
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) currentState = STATE_BUFFERING;
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) currentState = mp.isPlaying() ? STATE_PLAYING : STATE_PAUSED;
            return onInfoListener != null && onInfoListener.onInfo(this, what, extra);
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(this, percent);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            currentState = STATE_COMPLETED;
            removeCallbacks(progress);
            if (onCompletionListener != null) onCompletionListener.onCompletion(this);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            currentState = STATE_ERROR;
            return true;
        });
        try {
            mediaPlayer.setDataSource(path);
            if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            if (onPlayerStatusListener != null) onPlayerStatusListener.onMediaPlayerPreparing(this);
        } catch (Exception e) {
            currentState = STATE_ERROR;
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState >= STATE_PREPARED && currentState <= STATE_BUFFERING;
    }

    public void start() {
        if (!isInPlaybackState()) {
            startWhenPrepared = true;
            return;
        }
        mediaPlayer.start();
        currentState = STATE_PLAYING;
        if (onPlayerStatusListener != null) onPlayerStatusListener.onMediaPlayerPlaying(this);
        removeCallbacks(progress);
        post(progress);
    }

    public void restart() {
        seekTo(0);
        start();
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
            removeCallbacks(progress);
            if (onPlayerStatusListener != null) onPlayerStatusListener.onMediaPlayerPaused(this);
        }
        startWhenPrepared = false;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }

    public int getCurrentState() {
        return currentState;
    }

    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) mediaPlayer.seekTo(msec);
    }

    public void stopPlayback() {
        if (mediaPlayer != null && currentState != STATE_IDLE) {
            mediaPlayer.stop();
            currentState = STATE_IDLE;
            removeCallbacks(progress);
            if (onPlayerStatusListener != null) onPlayerStatusListener.onMediaPlayerIdle();
        }
    }

    /** Reports the release once; a second call does nothing. */
    public void release(boolean clearTargetState) {
        if (releasePlayer() && onPlayerStatusListener != null) {
            onPlayerStatusListener.onMediaPlayerRelease();
        }
    }

    private boolean releasePlayer() {
        if (mediaPlayer == null) return false;
        removeCallbacks(progress);
        MediaPlayer old = mediaPlayer;
        mediaPlayer = null;
        currentState = STATE_IDLE;
        old.release();
        return true;
    }

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) return;
            int duration = getDuration();
            long position = getCurrentPosition();
            if (onPlayProgressListener != null && duration > 0) {
                onPlayProgressListener.onPlayProgress(WPlayerVideoView.this, position, position / (float) duration);
            }
            postDelayed(this, PROGRESS_MS);
        }
    };

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnPlayProgressListener(OnPlayProgressListener listener) {
        onPlayProgressListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnPlayerStatusListener(OnPlayerStatusListener listener) {
        onPlayerStatusListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) mediaPlayer.setDisplay(null);
    }
}
