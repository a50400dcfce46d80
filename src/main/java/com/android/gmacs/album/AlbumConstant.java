/*
 * Shared constants for the album screens: grid limits per conversation, two request codes, string
 * keys, marker strings, and the image and video type names.
 */
package com.android.gmacs.album;

public final class AlbumConstant {
    /**
     * Preview grid limits: 4 columns by 3 rows gives at most 12 cells per conversation.
     */
    public static final int MAX_COLUMN_COUNT_PER_TALK = 4;
    public static final int MAX_ROW_COUNT_PER_TALK = 3;

    public static final String FUNC = "func";
    public static final String IS_PREVIEW = "isPreview";
    public final static String LAUNCHED_FROM_ALBUM = "launchedFromAlbum";
    public static final String FUNC_UPDATE = "update";
    public static final String FUNC_OK = "ok";
    // request
    public static final int REQUEST_CODE_ALBUM = 0x1000;
    public static final int REQUEST_CODE_ALBUM_BROWSER = 0x1001;
    public static final String FROM_SCAN_LATEST_PHOTO = "fromLatestPhoto";
    public static final String FROM_CAMERA = "fromCamera";

    public static final String MEDIA_COUNT = "mediaCount";
    public static final String KEY_MEDIA_POSITION = "media_position";

    public static final String KEY_SELECTED_MEDIA_DATA = "selected_media_data";
    public static final String EXTRA_MEDIA_MAX_COUNT = "mediaMaxCount";
    public static final String ANIMATE_OVERCLIP = "overClip";
    public static final String BEGIN_LOCAL_ID = "beginLocalId";
    public static final String ALBUM_TITLE = "albumTitle";
    public static final String MEDIA_LOCAL_ID = "mediaLocalId";

    public static final String RAW_PICTURE = "raw";
    /**
     * Each marker uses its own delimiter characters, so the markers do not match one another.
     */
    public static final String THUMBNAIL = "$thumbnail$";
    public static final String DURATION = "&duration&";
    public static final String THUMBNAIL_WIDTH = "@thumbnail_w@";
    public static final String THUMBNAIL_HEIGHT = "%thumbnail_h%";

    /**
     * Image and video type names, in that order.
     */
    public static final String[] FETCHING_TYPE = {
            "image",
            "video"
    };
}
