/*
 * Grabs one frame from a local video file at a time given in milliseconds, sized toward a target
 * width and height and rotated by an angle the caller gives. A target side of 0 falls back to the
 * video's own size. The target is swapped when its orientation disagrees with the way the video is
 * displayed. Below API 27 the full frame is scaled with a matrix; from 27 on, the retriever scales
 * it and only the rotation is applied here. A null result means an empty path, a missing file, a
 * time past the duration, or no frame.
 */
package com.dortefen.image_selector.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;

import java.io.File;
import java.io.IOException;

public class VideoCoverUtil {

    private static final String TAG = "VideoCoverUtil";

    /**
     * 获取制定时间的视频帧
     *
     * @param path 视频路径
     * @param timeMs 帧的时间
     * @return 返回帧bitmp
     */
    public static Bitmap getFrameAtTime(String path, long timeMs, int targetWidth, int targetHeight) {
        return getFrameAtTime(path, timeMs, targetWidth, targetHeight, 0);
    }


    /**
     * 获取制定时间的视频帧
     *
     * @param path 视频路径
     * @param timeMs 帧的时间
     * @return 返回帧bitmp
     */
    public static Bitmap getFrameAtTime(String path, long timeMs, int targetWidth, int targetHeight, int rotation) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        if (!file.exists()) {
            LOGGER.d(TAG, "file not exist");
            return null;
        }
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        // The retriever is released on every way out, a return or a throw alike.
        try {
            media.setDataSource(path);

            // The duration is in milliseconds, the same unit as timeMs; a missing value makes
            // parseLong throw NumberFormatException, which leaves the method after the retriever
            // is released.
            long duration = Long.parseLong(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (timeMs > duration) {
                LOGGER.d(TAG, "time is over duration");
                return null;
            }

            // 未指定目标宽高时使用视频原始宽高
            if (targetWidth == 0) {
                targetWidth = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            }

            if (targetHeight == 0) {
                targetHeight = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }

            int degress = Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

            int videoWidth = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // The stored size becomes the displayed one: a 1920x1080 stream with rotation 90
            // counts as 1080x1920.
            if (degress == 90 || degress == 270) {
                int temp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = temp;
            }

            // The three XORs exchange the two targets: for that portrait video a 640x360 target
            // becomes 360x640, while a square video or a square target is never swapped.
            if ((videoWidth > videoHeight && targetWidth < targetHeight) || (videoWidth < videoHeight && targetWidth > targetHeight)) {
                targetWidth = targetWidth ^ targetHeight;
                targetHeight = targetHeight ^ targetWidth;
                targetWidth = targetWidth ^ targetHeight;
            }

            Bitmap bitmap;
            if (Build.VERSION.SDK_INT < 27) {
                // The time is passed in microseconds, and OPTION_CLOSEST_SYNC takes the nearest
                // sync frame, so the picture can come from slightly before or after timeMs.
                bitmap = getImageBitmap(media.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC),
                        targetWidth, targetHeight, rotation);
            }else {
                bitmap = getImageBitmap(media.getScaledFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                        targetWidth, targetHeight), rotation);
            }
            return bitmap;
        } finally {
            try {
                media.release();
            } catch (IOException e) {
                LOGGER.e(TAG, "release", e);
            }
        }
    }

    /**
     * 缩放和旋转图片
     */
    private static Bitmap getImageBitmap(Bitmap bMap, int targetWidth, int targetHeight, float rotation) {
        if (bMap == null) {
            return null;
        }
        Bitmap bMapRotate;
        int bmpWidth = bMap.getWidth();
        int bmpHeight = bMap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own to the exact target size, so the aspect ratio is not kept
        // when the target's differs from the frame's. The rotation is applied after scaling, and
        // the original frame is recycled.
        matrix.postScale((float) targetWidth / bmpWidth, (float) targetHeight / bmpHeight); // 长和宽放大缩小的比例
        matrix.postRotate(rotation);
        bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bmpWidth, bmpHeight, matrix, true);
        bMap.recycle();
        return bMapRotate;
    }


    /**
     * 旋转图片
     */
    private static Bitmap getImageBitmap(Bitmap bMap, float rotation) {
        if (bMap == null) {
            return null;
        }
        Bitmap bMapRotate;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix,false);
        bMap.recycle();
        return bMapRotate;
    }
}
