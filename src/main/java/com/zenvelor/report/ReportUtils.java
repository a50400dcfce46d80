/*
 * Reads a media file's properties into a VideoComposite and turns raw platform values into short
 * labels. resolverVideo opens the file twice. MediaMetadataRetriever supplies size, duration,
 * rotation and overall bitrate, while MediaExtractor supplies per-track codec, bitrate, frame rate
 * and sample rate. Both are released before the method returns. The getInterpret helpers are also
 * called directly by other code to normalize values that callers supply.
 */
package com.zenvelor.report;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.zenvelor.report.bean.VideoComposite;

import java.io.IOException;

public class ReportUtils {

    /**
     * 用于解析视频，返回视频信息，已确定是否存在
     *
     * @param url 视频地址
     * @return VideoComposite
     */
    public static VideoComposite resolverVideo(String url) {
        // A null url returns null; any other url always yields a new VideoComposite carrying that
        // url, with nothing else set when the file cannot be opened.
        if (url == null) {
            return null;
        }
        VideoComposite composite = new VideoComposite();
        composite.url = url;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(url);
        } catch (IllegalArgumentException e) {
            // A url the retriever cannot open has no metadata to read: the composite keeps the url alone.
            e.printStackTrace();
            media.release();
            return composite;
        }

        String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String rotation = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

        // Metadata comes back as strings, so each value is parsed first; a width of 1920 and a
        // height of 1080 give the resolution "1920*1080".
        int widthValue = Integer.valueOf(width);
        int heightValue = Integer.valueOf(height);

        long durationValue = Long.valueOf(duration);
        int orientValue = Integer.valueOf(rotation);

        composite.resolution = widthValue + "*" + heightValue;
        // The duration is in milliseconds, and dividing by 1000F keeps the fraction, so 12345
        // becomes 12.345 seconds.
        composite.duration = durationValue / 1000F;

        composite.orient = getInterpretOrient(orientValue);

        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        boolean realBitrate = false;
        int trackCount = extractor.getTrackCount();

        // Read codec information from the video and audio tracks.
        for (int i = 0; i < trackCount; ++i) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // Tracks are told apart by their MIME prefix, and a track that is neither video nor
            // audio is skipped. If a file has several tracks of one kind, the later track
            // overwrites the earlier one's values.
            if (mime.startsWith("video/")) {
                extractor.selectTrack(i);
                if (format.containsKey(MediaFormat.KEY_MIME)) {
                    composite.video_mine = getInterpretVideoMime(format.getString(MediaFormat.KEY_MIME));
                }
                if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    // This flag records that a video track supplied its own bitrate, so the
                    // fallback below runs only when none did.
                    realBitrate = true;
                    composite.video_bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                }
                if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    composite.fps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
            } else if (mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                if (format.containsKey(MediaFormat.KEY_MIME)) {
                    composite.audio_mine = getInterpretAudioMime(format.getString(MediaFormat.KEY_MIME));
                }
                if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    composite.audio_bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                }
                if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    composite.audio_simple_rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
            }
        }

        if (!realBitrate) {
            // No video bitrate in the track: derive it from the overall bitrate minus the audio bitrate.
            String bitRate = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            int bitRateValue = Integer.valueOf(bitRate);
            // This runs after the loop, so audio_bitrate is already filled in. An overall 2000000
            // with an audio 128000 gives a video bitrate of 1872000.
            composite.video_bitrate = bitRateValue - composite.audio_bitrate;
        }

        extractor.release();
        media.release();

        return composite;
    }

    /**
     * Maps common Android video MIME types to codec names, so "video/avc" becomes "h264". Any
     * other type is returned unchanged, and null returns a fixed message string.
     */
    public static String getInterpretVideoMime(String videoMime) {

        if (videoMime == null) {
            return "没有获取到video_mime";
        }

        switch (videoMime) {
            case "video/avc":
                videoMime = "h264";
                break;
            case "video/hevc":
                videoMime = "h265";
                break;
            case "video/x-vnd.on2.vp8":
                videoMime = "vp8";
                break;
            case "video/x-vnd.on2.vp9":
                videoMime = "vp9";
                break;
        }

        return videoMime;
    }

    /**
     * Only "audio/mp4a-latm" is shortened, to "aac". Other types pass through as given, and null
     * returns a fixed message string.
     */
    public static String getInterpretAudioMime(String audioMime) {
        if (audioMime == null) {
            return "没有获取到audio_mime";
        }

        if ("audio/mp4a-latm".equals(audioMime)) {
            audioMime = "aac";
        }
        return audioMime;
    }


    /**
     * Adding 360 before the modulo turns a negative rotation positive: -90 gives 270, 90 stays 90,
     * and 450 gives 90. Any value from -360 upward ends up in 0 to 359.
     */
    public static int getInterpretOrient(int orientValue) {
        return (orientValue + 360) % 360;
    }
}
