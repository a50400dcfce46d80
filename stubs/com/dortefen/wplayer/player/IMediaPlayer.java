// Plain stand-in for the video player SDK's player type and its callbacks (com.dortefen.wplayer, not served).
package com.dortefen.wplayer.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer player, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer player, int percent);
    }

    interface OnPlayProgressListener {
        void onPlayProgress(IMediaPlayer player, long position, float percent);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    interface OnPlayerStatusListener {
        void onMediaPlayerIdle();

        void onMediaPlayerPreparing(IMediaPlayer player);

        void onMediaPlayerPlaying(IMediaPlayer player);

        void onMediaPlayerPaused(IMediaPlayer player);

        void onMediaPlayerRelease();
    }
}
