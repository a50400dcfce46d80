/*
 * Checks the video player against ShadowMediaPlayer, which gets a 65-second media entry for the
 * path before the page opens. One test opens through a commercialVideo jump and checks the
 * duration text, the play and pause icon, the mute toggle and rotation. The other builds the
 * intent directly, mutes, then pauses, stops and destroys the page to check its orientation and
 * restored volume. Volume is read from the music stream of AudioManager.
 */
package com.dortefen.commercial.previewLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.commercial.previewLib.activity.CommercialVideoActivity;
import com.dortefen.house.jumpcenterlib.PageTransferManager;
import com.dortefen.house.jumpcenterlib.TransferHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.time.Duration;

/**
 * The video player (page type commercialVideo): it plays the given video at once, shows its length,
 * pauses, mutes and turns to landscape.
 */
@RunWith(RobolectricTestRunner.class)
public class CommercialVideoActivityTest {

    @Test
    public void playsPausesMutesAndTurns() throws Exception {
        String path = "/videos/office-tour.mp4";
        // Registered under the same data source as the path passed in the protocol; 65,000 ms of
        // duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65_000, 0));
        PageTransferManager.registerTransferHandler(TransferHandler.getInstance());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PageTransferManager.jump(caller, "wbHouseCommercial://jump/house/commercialVideo?params="
                + URLEncoder.encode("{\"url\":\"" + path + "\"}", "UTF-8"));
        Intent opened = shadowOf(caller).getNextStartedActivity();

        CommercialVideoActivity player = Robolectric.buildActivity(CommercialVideoActivity.class, opened).setup().get();
        // One second of looper time lets preparation and the first progress update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 65,000 ms is 1 minute 5 seconds, shown as mm:ss, 01:05.
        assertEquals("01:05", ((TextView) player.findViewById(R.id.tv_video_bottom_played_total_duration)).getText().toString());
        ImageView play = player.findViewById(R.id.iv_video_preview_play);
        // Playing starts at once, so the button shows the pause icon; after the click it shows
        // play.
        assertEquals(R.drawable.hc_video_btn_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick();
        assertEquals(R.drawable.hc_video_btn_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Volume 6 with no flags; the voice button first mutes to 0 and then restores 6, so the
        // level from before muting is kept.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        player.findViewById(R.id.iv_video_preview_voice).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.findViewById(R.id.iv_video_preview_voice).performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        player.findViewById(R.id.ibtn_video_bottom_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void leavingKeepsTheOrientationAndGivesBackTheMutedVolume() {
        String path = "/videos/office-tour.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65_000, 0));
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), CommercialVideoActivity.class)
                .putExtra("protocol", "{\"url\":\"" + path + "\"}");
        // The intent is built directly with the protocol extra, without going through the jump
        // handler.
        ActivityController<CommercialVideoActivity> controller = Robolectric.buildActivity(CommercialVideoActivity.class, opened).setup();
        AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        controller.get().findViewById(R.id.iv_video_preview_voice).performClick();

        // Pause then stop, as when leaving the page; leaving must not switch it to landscape.
        controller.pause().stop();
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
        // Destroying the page gives back the volume that mute had set to 0, so it reads 6 again.
        controller.destroy();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
