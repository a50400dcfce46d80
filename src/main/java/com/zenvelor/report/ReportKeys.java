/*
 * Holds string keys whose values are the lowercase, underscore form of each constant's name, so
 * VIDEO_MIME is "video_mime". The constants are public static but not final. Any assignment
 * anywhere therefore changes the key for every later reader. Because they are not compile-time
 * constants, they cannot be used as switch case labels.
 */
package com.zenvelor.report;

/**
 * Has only static members, so nothing here needs an instance.
 */
public class ReportKeys {

    public static String VIDEO_MIME = "video_mime";
    public static String AUDIO_BITRATE = "audio_bitrate";
    public static String AUDIO_MIME = "audio_mime";
    public static String ACTIONS = "actions";
    public static String EXTEND_JSON = "extend_json";
    public static String DURATION = "duration";
    public static String SPEED = "speed";
    public static String ERROR_CODE = "error_code";

    public static String ELAPSED_TIME = "elapsed_time";
    public static String ORIENT = "orient";
    public static String MIN_TIME = "min_time";
    public static String MAX_TIME = "max_time";
    public static String RECORD_DEVICE_ROTATE = "record_device_rotate";
    public static String CAMERA_SIDE = "camera_side";

    public static String COMPOSITE_DURATION = "composite_duration";
    public static String PRESET_SPEED = "preset_speed";
    public static String PRESET_ORIENT = "preset_orient";

    public static String NAME = "name";
    public static String CROP_DURATION = "crop_duration";
    public static String IMG_NUM = "img_num";
    public static String DISPLAY_MODE = "display_mode";

    public static String MUSIC_URL = "music_url";
    public static String RESOLUTION = "resolution";
    public static String MUSIC_START = "music_start";
    public static String SIZE = "size";
    public static String ORIGINAL_VOLUME = "original_volume";
    public static String MUSIC_VOLUME = "music_volume";
    public static String URL = "url";
    public static String WATERMARK = "watermark";
    public static String VIDEO_BITRATE = "video_bitrate";
    public static String GIF = "gif";

    public static String ERROR_MSG = "error_msg";

    public static String BASE = "base";
    public static String BIZ = "biz";
    public static String DEVICE_MODEL = "device_model";
    public static String DEVICE_ID = "device_id";
    public static String OS_VERSION = "os_version";
    public static String SDK_VERSION = "sdk_version";
    public static String OS_TYPE = "os_type";

    /**
     * RAW_VIDEOS and RAW_VIDEO differ only by the trailing s, so using one in place of the other
     * silently produces a different key.
     */
    public static String SECTION = "section";
    public static String RAW_VIDEOS = "raw_videos";
    public static String RAW_VIDEO = "raw_video";
    public static String RAW_IMAGES = "raw_images";
    public static String PRESET = "preset";
    public static String COMPOSITE = "composite";
    public static String FPS = "fps";
    public static String AUDIO_SAMPLE_RATE = "audio_sample_rate";
    public static String CODEC_TYPE = "codec_type";
}
